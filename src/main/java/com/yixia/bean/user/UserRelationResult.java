/*
 * Pairs a relation value with a UserSearchResult.
 */
package com.yixia.bean.user;

import com.yixia.bean.itemdata.BaseItemData;

public class UserRelationResult extends BaseItemData {

    /**
     * Separate from the relation stored inside user; setting one leaves the other unchanged.
     */
    private int              relation;
    private UserSearchResult user;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public UserSearchResult getUser() {
        return user;
    }

    public void setUser(UserSearchResult user) {
        this.user = user;
    }

    @Override
    public Object[] itemSameCompare() {
        // Uses the user's suid as the identity key, or an empty string when no user is set, so two
        // results without users share the same key.
        return new Object[]{user != null ? user.getSuid() : ""};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
