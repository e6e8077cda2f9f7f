package com.ixretra.aircondition.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BLCommonUtilsTest {

    @Test
    public void accountAndPasswordChecks() {
        assertTrue(BLCommonUtils.isPhone("0412345678"));
        assertFalse(BLCommonUtils.isPhone("+61412345678"));
        assertFalse(BLCommonUtils.isPhone("04123"));
        assertFalse(BLCommonUtils.isPhone("kim@example.com"));
        assertFalse(BLCommonUtils.isPhone(null));

        assertTrue(BLCommonUtils.strContainCNChar("pass密码"));
        assertFalse(BLCommonUtils.strContainCNChar("pässword-1"));
    }

    @Test
    public void listOfItemsTakesATitleInFront() {
        // The list alerts put their title before the items.
        List<String> items = BLCommonUtils.stringsToList(new String[]{"Edit", "Delete"});
        items.add(0, "Device");
        assertEquals("[Device, Edit, Delete]", items.toString());
        assertTrue(BLCommonUtils.stringsToList(null).isEmpty());
    }
}
