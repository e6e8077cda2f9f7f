/*
 * Stand-in for the vendor device SDK (a family with its modules and devices). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.family;

import java.util.ArrayList;
import java.util.List;

/**
 * A family, its modules (the tiles the app shows, each naming its devices) and its devices.
 * shareFlag is 0 for a family the signed-in user owns and 1 for one whose units were shared with
 * that user; a shared family lists only the shared units.
 */
public class BLFamilyAllInfo {

    private BLFamilyInfo familyInfo;
    private int shareFlag;
    private List<BLFamilyModuleInfo> moduleInfos = new ArrayList<BLFamilyModuleInfo>();
    private List<BLFamilyDeviceInfo> deviceInfos = new ArrayList<BLFamilyDeviceInfo>();

    public BLFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(BLFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }

    public int getShareFlag() {
        return shareFlag;
    }

    public void setShareFlag(int shareFlag) {
        this.shareFlag = shareFlag;
    }

    public List<BLFamilyModuleInfo> getModuleInfos() {
        return moduleInfos;
    }

    public void setModuleInfos(List<BLFamilyModuleInfo> moduleInfos) {
        this.moduleInfos = moduleInfos;
    }

    public List<BLFamilyDeviceInfo> getDeviceInfos() {
        return deviceInfos;
    }

    public void setDeviceInfos(List<BLFamilyDeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
    }
}
