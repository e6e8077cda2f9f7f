package com.ixretra.aircondition.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time helpers for moving a schedule time between the phone's time zone and the device's.
 */
public class BLDateUtils {

    private BLDateUtils() {
    }

    /** Today at hour:minute:second in the phone's time zone, in milliseconds. */
    public static long dateToMillis(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Moves date by the difference of the zones' offsets (daylight saving included), so a clock
     * time of oldZone becomes the clock time newZone shows at the same moment: 08:00 of GMT+8
     * becomes 10:00 for GMT+10.
     */
    public static Date changeTimeZone(Date date, TimeZone oldZone, TimeZone newZone) {
        if (date == null) {
            return null;
        }
        long time = date.getTime();
        return new Date(time + newZone.getOffset(time) - oldZone.getOffset(time));
    }

    /** The day of the week of millis in the phone's time zone: 0 Sunday to 6 Saturday. */
    public static int getWeekDayByMill(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
