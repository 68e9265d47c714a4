package com.yixia.router.manager;

/**
 * One link of an interceptor chain: the interceptor's name and the priority it runs at.
 */
public class InterceptLinkPoint {
    private String link;
    private int priority;

    public void setLink(String link) {
        this.link = link;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
