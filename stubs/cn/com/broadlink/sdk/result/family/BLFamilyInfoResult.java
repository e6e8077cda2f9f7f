/*
 * Stand-in for the vendor device SDK (answer of Family.createNewFamily). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.family.BLFamilyInfo;

/**
 * The family just created, with its id and first version.
 */
public class BLFamilyInfoResult extends BLBaseResult {

    private BLFamilyInfo familyInfo;

    public BLFamilyInfo getFamilyInfo() {
        return familyInfo;
    }

    public void setFamilyInfo(BLFamilyInfo familyInfo) {
        this.familyInfo = familyInfo;
    }
}
