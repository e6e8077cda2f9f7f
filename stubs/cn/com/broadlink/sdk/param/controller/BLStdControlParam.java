/*
 * Stand-in for the vendor device SDK (a "get" or "set" control request; callers serialise it with
 * fastjson). The SDK is served by no registry, so this small in-memory version takes its place.
 */
package cn.com.broadlink.sdk.param.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;

import java.util.ArrayList;
import java.util.List;

/**
 * act is "get" or "set"; params and vals pair up by position, one value list per parameter.
 */
public class BLStdControlParam {

    private String act;
    private List<String> params = new ArrayList<String>();
    private List<List<BLStdData.Value>> vals = new ArrayList<List<BLStdData.Value>>();

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public List<List<BLStdData.Value>> getVals() {
        return vals;
    }

    public void setVals(List<List<BLStdData.Value>> vals) {
        this.vals = vals;
    }
}
