package com.ixretra.aircondition.data;

import java.util.List;

/**
 * Reply of the shared-family member query: the ids of the users the family is shared with.
 */
public class QueryFamilyMemberResult extends BaseResult {
    /**
     * Stays null when the reply carries no userids.
     */
    private List<String> userids;

    public List<String> getUserids() {
        return userids;
    }

    public void setUserids(List<String> userids) {
        this.userids = userids;
    }
}
