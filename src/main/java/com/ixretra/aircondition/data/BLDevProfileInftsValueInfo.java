package com.ixretra.aircondition.data;

import java.util.List;

/**
 * The values one interface of a profile allows. "in" starts with its kind, then the values: for a
 * range [kind, min, max], for a choice [kind, value, value ...].
 */
public class BLDevProfileInftsValueInfo {
    private List<Integer> inValues;

    public List<Integer> getIn() {
        return inValues;
    }

    public void setIn(List<Integer> in) {
        this.inValues = in;
    }
}
