package com.ixretra.aircondition.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScheduleInfoTest {

    @Test
    public void entryIsTheSixteenCharactersTheDeviceKeepsInFieldOrder() {
        ScheduleInfo info = new ScheduleInfo();
        info.setDay("03");
        info.setHour("07");
        info.setMinute("30");
        info.setMode("01");
        info.setMark("02");
        info.setTemp("24");
        info.setTempUnit("01");
        info.setModel("00");
        assertEquals("0307300102240100", info.getSchInfo());
        assertEquals(16, info.getSchInfo().length());
    }
}
