/*
 * Stand-in for the vendor device SDK (answer of Family.getFamilyMemberInfos). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.sdk.param.family.BLFamilyMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The owner and the share members of a family; never null.
 */
public class BLFamilyMemberInfoGetResult extends BLBaseResult {

    private List<BLFamilyMemberInfo> memberInfos = new ArrayList<BLFamilyMemberInfo>();

    public List<BLFamilyMemberInfo> getMemberInfos() {
        return memberInfos;
    }

    public void setMemberInfos(List<BLFamilyMemberInfo> memberInfos) {
        this.memberInfos = memberInfos;
    }
}
