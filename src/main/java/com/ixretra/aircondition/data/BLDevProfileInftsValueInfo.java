package com.ixretra.aircondition.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The values one interface of a profile allows. "in" starts with its kind, then the values: for a
 * range [kind, min, max], for a choice [kind, value, value ...].
 */
public class BLDevProfileInftsValueInfo {
    private List<Integer> inValues;

    /** A copy on each call: the screens drop the kind with remove(0) every time they read it. */
    public List<Integer> getIn() {
        return inValues == null ? null : new ArrayList<Integer>(inValues);
    }

    public void setIn(List<Integer> in) {
        this.inValues = in;
    }
}
