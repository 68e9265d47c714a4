package com.yixia.router.manager;

/**
 * A registered route: its full path (prefix included) and the Activity or Fragment class it opens.
 */
public class Address {
    private final String path;
    private final Class<?> target;
    private int extras;

    public Address(String path, Class<?> target) {
        this.path = path;
        this.target = target;
    }

    public String getPath() {
        return path;
    }

    public Class<?> getTarget() {
        return target;
    }

    /**
     * A number registered with the route (the puzzle screens set 2); the router does not read it.
     */
    public void setExtras(int extras) {
        this.extras = extras;
    }
}
