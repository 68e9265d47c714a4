/*
 * Mutable pair of an enabled flag and a keyword; they start as false and null until their setters
 * run.
 */
package com.yixia.bean.search.option;

public class SearchOption {
    private boolean enabled;

    private String keyword;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
