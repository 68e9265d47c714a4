package com.yixia.utils.update;

/**
 * The newest release: version code (as text), release notes, apk location, whether ads are on
 * and whether the update must be taken.
 */
public class UpdateBean {
    private String ver;
    private String text;
    private String location;
    private boolean isADOpen;
    private boolean force;

    public String getVer() {
        return ver;
    }

    public String getText() {
        return text;
    }

    public String getLocation() {
        return location;
    }

    public boolean isADOpen() {
        return isADOpen;
    }

    public boolean isForce() {
        return force;
    }
}
