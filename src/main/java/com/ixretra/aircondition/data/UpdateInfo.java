package com.ixretra.aircondition.data;

/**
 * The newest app release: its version code, its version name and what it changes.
 */
public class UpdateInfo {
    /**
     * version is the numeric release code; versionName is only the text shown for it.
     */
    private int version;
    private String versionName;
    private String updates;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdates() {
        return updates;
    }

    public void setUpdates(String updates) {
        this.updates = updates;
    }
}
