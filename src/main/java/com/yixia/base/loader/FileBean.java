package com.yixia.base.loader;

/**
 * One row of the gallery grid: a picture or video of the device, a draft, or a title row.
 */
public class FileBean {
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 4;

    /**
     * 0 a media cell, 1 the drafts title, 2 the pictures title.
     */
    private int itemType;
    private int mediaType;
    private String path;
    /**
     * Length of a video in ms.
     */
    private long duration;
    private boolean selected;
    private boolean draft;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * TYPE_IMAGE or TYPE_VIDEO.
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDraft() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }
}
