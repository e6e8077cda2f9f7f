/*
 * Holds one process-wide reconnect counter in an AtomicInteger, which increase and setTimes
 * change, and maps its value to a waiting time through getWaitingTime.
 */
package com.oblatix.push.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class DelayTime {

    private final static DelayTime delayTime = new DelayTime();

    /**
     * 重连次数
     */
    private AtomicInteger times = new AtomicInteger(0);

    public static void setTimes(int times) {
        delayTime.times.set(times);
    }

    public static int getTimes() {
        return delayTime.times.get();
    }

    public static void increase() {
        delayTime.times.incrementAndGet();
    }

    public static int getWaitingTime() {
        int time = delayTime.times.get();
        Logger.d("DelayTime", "getWaitingTime time:" + time);
        // Counts 0 to 3 give 10 times the count (0, 10, 20, 30); 4-5 give 30, 6-9 give 60, 10-19
        // give 180, 20-29 give 600, and 30 or more give 1200.
        if (time <= 3) {
            return 10 * time;

        } else if (time < 6)
            return 30;
        else if (time < 10)
            return 60;
        else if(time<20)
            return 180;
        else if(time<30)
            return  600;
        else
            return 1200;
    }

}
