/*
 * Stand-in for the vendor device SDK (a module, the tile of one or more devices in a family). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.family;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of a family: its name, type, order and flags, and the devices it stands for.
 */
public class BLFamilyModuleInfo {

    /**
     * One device of a module, by did, with its place in the module.
     */
    public static class ModuleDeviceInfo {

        private String did;
        private int order;

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }
    }

    private String moduleId;
    private String familyId;
    private String name;
    private int moduleType;
    private int order;
    private int flag;
    private int followDev;
    private List<ModuleDeviceInfo> moduleDevs = new ArrayList<ModuleDeviceInfo>();

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFollowDev() {
        return followDev;
    }

    public void setFollowDev(int followDev) {
        this.followDev = followDev;
    }

    public List<ModuleDeviceInfo> getModuleDevs() {
        return moduleDevs;
    }

    public void setModuleDevs(List<ModuleDeviceInfo> moduleDevs) {
        this.moduleDevs = moduleDevs;
    }
}
