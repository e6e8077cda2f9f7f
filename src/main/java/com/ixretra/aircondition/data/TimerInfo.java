package com.ixretra.aircondition.data;

/**
 * One timer of the air conditioner: after hour:minute ("HH", "MM") it turns power on ("01") or
 * off ("00").
 */
public class TimerInfo {
    /**
     * Example: hour "01", minute "30", power "00" turns the unit off after one hour thirty
     * minutes.
     */
    private String hour;
    private String minute;
    private String power;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
