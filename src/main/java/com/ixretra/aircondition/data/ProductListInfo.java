package com.ixretra.aircondition.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of a category list: the model numbers (QR codes) it is sold under and its icon.
 */
public class ProductListInfo {
    /**
     * Starts empty, so a product without codes gives an empty list. Passing null to setQrcodes
     * undoes that.
     */
    private List<String> qrcodes = new ArrayList<String>();
    private String shortcuticon;

    public List<String> getQrcodes() {
        return qrcodes;
    }

    public void setQrcodes(List<String> qrcodes) {
        this.qrcodes = qrcodes;
    }

    public String getShortcuticon() {
        return shortcuticon;
    }

    public void setShortcuticon(String shortcuticon) {
        this.shortcuticon = shortcuticon;
    }
}
