/*
 * Stand-in for the vendor device SDK (answer of Family.addModuleToFamily and modifyModuleFromFamily). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;

/**
 * The module added or changed and the family version the change produced.
 */
public class BLModuleControlResult extends BLBaseResult {

    private String moduleId;
    private String version;

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
