/*
 * Stand-in for the vendor device SDK (answer of Family.chargeDevicesHavaFamilyConfiged). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.family;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Those of the dids asked about that already belong to a family; never null.
 */
public class BLFamilyConfigedDevicesResult extends BLBaseResult {

    private List<String> didList = new ArrayList<String>();

    public List<String> getDidList() {
        return didList;
    }

    public void setDidList(List<String> didList) {
        this.didList = didList;
    }
}
