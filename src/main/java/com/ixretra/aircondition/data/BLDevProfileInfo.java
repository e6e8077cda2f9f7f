package com.ixretra.aircondition.data;

import java.util.List;

/**
 * A product's profile (ProductInfo.getProfile): the interfaces of each of its sub-devices.
 */
public class BLDevProfileInfo {
    private List<BLDevSuidInfo> suids;

    public List<BLDevSuidInfo> getSuids() {
        return suids;
    }

    public void setSuids(List<BLDevSuidInfo> suids) {
        this.suids = suids;
    }
}
