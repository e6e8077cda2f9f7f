/*
 * Stand-in for the vendor device SDK (answer of Family.queryLoginUserFamilyIdList). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.family.BLFamilyIdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The families of the signed-in user, owned ones first; never null.
 */
public class BLFamilyIdListGetResult extends BLBaseResult {

    private List<BLFamilyIdInfo> idInfoList = new ArrayList<BLFamilyIdInfo>();

    public List<BLFamilyIdInfo> getIdInfoList() {
        return idInfoList;
    }

    public void setIdInfoList(List<BLFamilyIdInfo> idInfoList) {
        this.idInfoList = idInfoList;
    }
}
