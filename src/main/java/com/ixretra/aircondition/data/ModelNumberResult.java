package com.ixretra.aircondition.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a model number list to BaseResult. The list starts empty rather than null, but the setter
 * stores any argument, null included.
 */
public class ModelNumberResult extends BaseResult {
    private List<String> modelnumberList=new ArrayList<>();

    public List<String> getModelnumberList() {
        return modelnumberList;
    }

    public void setModelnumberList(List<String> modelnumberList) {
        this.modelnumberList = modelnumberList;
    }
}
