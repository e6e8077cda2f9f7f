package com.ixretra.aircondition.data;

/**
 * Adds to BaseResult a taskinfo value held as one raw string, which this class never parses.
 */
public class GetSchduleInfoResult extends BaseResult {
    private String taskinfo;


    public String getTaskinfo() {
        return taskinfo;
    }

    public void setTaskinfo(String taskinfo) {
        this.taskinfo = taskinfo;
    }
}
