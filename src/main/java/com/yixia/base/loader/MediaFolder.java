package com.yixia.base.loader;

import java.util.ArrayList;

/**
 * The gallery files of one directory.
 */
public class MediaFolder {
    public final String path;
    public final ArrayList<FileBean> files = new ArrayList<>();

    public MediaFolder(String path) {
        this.path = path;
    }
}
