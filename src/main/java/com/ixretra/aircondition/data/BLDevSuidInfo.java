package com.ixretra.aircondition.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One sub-device of a profile: its interfaces (the keys it takes, e.g. "ac_mode"), each with the
 * values it allows.
 */
public class BLDevSuidInfo {
    private Map<String, List<BLDevProfileInftsValueInfo>> intfs = new LinkedHashMap<String, List<BLDevProfileInftsValueInfo>>();

    /** The names of the interfaces. */
    public List<String> getIntfsList() {
        return new ArrayList<String>(intfs.keySet());
    }

    /** The value descriptions of interface name; null when the sub-device has no such interface. */
    public List<BLDevProfileInftsValueInfo> getIntfValue(String name) {
        return intfs.get(name);
    }

    public Map<String, List<BLDevProfileInftsValueInfo>> getIntfs() {
        return intfs;
    }

    public void setIntfs(Map<String, List<BLDevProfileInftsValueInfo>> intfs) {
        this.intfs = intfs == null ? new LinkedHashMap<String, List<BLDevProfileInftsValueInfo>>() : intfs;
    }
}
