/*
 * Stand-in for the vendor device SDK (answer of Controller.deviceAPList). The SDK is served by no
 * registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.data.controller;

import cn.com.broadlink.base.BLBaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the unit reported; never null.
 */
public class BLGetAPListResult extends BLBaseResult {

    private List<BLAPInfo> list = new ArrayList<BLAPInfo>();

    public List<BLAPInfo> getList() {
        return list;
    }

    public void setList(List<BLAPInfo> list) {
        this.list = list;
    }
}
