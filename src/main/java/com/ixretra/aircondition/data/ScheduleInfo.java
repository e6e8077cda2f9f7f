package com.ixretra.aircondition.data;

/**
 * One schedule entry of the air conditioner (ac_timingtime). Every field is two characters: day
 * ("00" Sunday to "06"), hour, minute, mode, fan mark, temperature, temperature unit and model.
 */
public class ScheduleInfo {
    /**
     * Each field must be exactly two characters, or every later field shifts within the entry. A
     * null field joins as "null".
     */
    private String day;
    private String hour;
    private String minute;
    private String mode;
    private String mark;
    private String temp;
    private String tempUnit;
    private String model;

    /** The 16-character entry the device keeps: the fields in the order above. */
    public String getSchInfo() {
        // Example: "01","07","30","02","01","18","00","00" gives "0107300201180000", sixteen
        // characters.
        return day + hour + minute + mode + mark + temp + tempUnit + model;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
