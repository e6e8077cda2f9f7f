package com.ixretra.aircondition.data;

/**
 * Adds to BaseResult one devtype string, which is null until the setter fills it.
 */
public class PidResult extends BaseResult {

    private String devtype;

    public String getDevtype() {
        return devtype;
    }

    public void setDevtype(String devtype) {
        this.devtype = devtype;
    }
}
