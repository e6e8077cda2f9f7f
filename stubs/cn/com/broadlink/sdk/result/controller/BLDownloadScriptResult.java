/*
 * Stand-in for the vendor device SDK (answer of Controller.downloadScript). The SDK is served by no registry, so this small
 * in-memory version takes its place.
 */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.base.BLBaseResult;

/**
 * Status of a control-script download and the file it was saved to.
 */
public class BLDownloadScriptResult extends BLBaseResult {

    private String savePath;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
