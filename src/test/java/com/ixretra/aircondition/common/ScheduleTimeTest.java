package com.ixretra.aircondition.common;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** Schedule times (day 00 Sunday..06, hour, minute) move between the phone's zone and the unit's GMT+8. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTimeTest {

    /**
     * Captured when the test is created, so every zone set below can be undone after the test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dayFollowsTheTimeAcrossTheWeekEnds() {
        // GMT-5 is 13 hours behind the unit. Saturday 21:00 plus 13 h goes past midnight, so the
        // day wraps from 06 to 00.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // Saturday 21:00 is Sunday 10:00 at the unit, and back.
        assertEquals("001000", ACCommonUtils.getServerTime("062100"));
        assertEquals("062100", ACCommonUtils.getLocalTime("001000"));
        // Wednesday 12:30 is Thursday 01:30.
        assertEquals("040130", ACCommonUtils.getServerTime("031230"));

        // GMT+10 is 2 hours ahead. Sunday 01:00 minus 2 h wraps the day back from 00 to 06.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+10:00"));
        // Sunday 01:00 is Saturday 23:00 at the unit.
        assertEquals("062300", ACCommonUtils.getServerTime("000100"));
        assertEquals("000100", ACCommonUtils.getLocalTime("062300"));

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // In the unit's own zone nothing moves, even at 23:59.
        assertEquals("042359", ACCommonUtils.getServerTime("042359"));
    }
}
