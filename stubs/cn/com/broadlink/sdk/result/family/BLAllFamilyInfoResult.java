/*
 * Stand-in for the vendor device SDK (answer of Family.queryAllFamilyInfos). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.family.BLFamilyAllInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The families asked for that the signed-in user may see; never null.
 */
public class BLAllFamilyInfoResult extends BLBaseResult {

    private List<BLFamilyAllInfo> allInfos = new ArrayList<BLFamilyAllInfo>();

    public List<BLFamilyAllInfo> getAllInfos() {
        return allInfos;
    }

    public void setAllInfos(List<BLFamilyAllInfo> allInfos) {
        this.allInfos = allInfos;
    }
}
