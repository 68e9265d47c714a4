package com.yixia.base.download.download;

/**
 * One file to download: a flag that keys the task, the URL, the target directory and file name,
 * the progress in percent, and a caller's tag.
 */
public class DownloadInfo {
    private final String falg;
    private final String url;
    private final String path;
    private final String name;
    private int curtenProgress;
    private Object tag;

    public DownloadInfo(String falg, String url, String path, String name) {
        this.falg = falg;
        this.url = url;
        this.path = path;
        this.name = name;
    }

    public String getFalg() {
        return falg;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setCurtenProgress(int curtenProgress) {
        this.curtenProgress = curtenProgress;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
