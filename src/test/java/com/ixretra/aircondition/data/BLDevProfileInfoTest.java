package com.ixretra.aircondition.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class BLDevProfileInfoTest {

    private static final String PROFILE = "{\"ver\":\"1\",\"suids\":[{\"suid\":\"00000000000000000000000000000000\","
            + "\"intfs\":{\"ac_mode\":[{\"idx\":1,\"ro\":0,\"in\":[2,0,1,2,3,4]}],"
            + "\"temp\":[{\"idx\":1,\"ro\":0,\"in\":[1,16,32,1]}],"
            + "\"markdisplay\":[{\"idx\":1,\"ro\":0,\"in\":[2,0]}]}}]}";

    @Test
    public void profileGivesInterfacesTheirValuesAndNullForAMissingOne() {
        BLDevSuidInfo suid = JSON.parseObject(PROFILE, BLDevProfileInfo.class).getSuids().get(0);
        List<String> intfs = suid.getIntfsList();
        assertEquals(3, intfs.size());
        assertTrue(intfs.containsAll(Arrays.asList("ac_mode", "temp", "markdisplay")));
        // The control screen takes the temperature range from in[1] and in[2].
        assertEquals(Arrays.asList(1, 16, 32, 1), suid.getIntfValue("temp").get(0).getIn());
        assertNull(suid.getIntfValue("8cdisplay"));
    }
}
