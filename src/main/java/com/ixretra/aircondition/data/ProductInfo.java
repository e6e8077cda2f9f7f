package com.ixretra.aircondition.data;

/**
 * A product as the cloud describes it: its model number, the pid of its device type, its profile
 * (JSON of the device's interfaces, see BLDevProfileInfo) and the picture and text of its reset
 * instructions.
 */
public class ProductInfo {
    /**
     * The model number is the one shown to the user. The pid names the device type, so products of
     * one type share it.
     */
    private String model;
    private String pid;
    /**
     * The profile is kept as raw JSON text and is not parsed here.
     */
    private String profile;
    private String resetpic;
    private String resettext;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getResetpic() {
        return resetpic;
    }

    public void setResetpic(String resetpic) {
        this.resetpic = resetpic;
    }

    public String getResettext() {
        return resettext;
    }

    public void setResettext(String resettext) {
        this.resettext = resettext;
    }
}
