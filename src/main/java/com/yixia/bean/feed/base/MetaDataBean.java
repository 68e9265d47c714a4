/*
 * Serializable metadata for one media item: ids, a picture set, play URLs, a view count, upload
 * info, a type string and a list of marks. Every field is read and written only through plain
 * getters and setters, which store any value unchecked.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;
import java.util.List;

public class MetaDataBean implements Serializable {

    /**
     * simgid : 31a5c2fc837649f3a48714a64de4d9ca
     * svid : 0b423ff6d1c44569aef6b5cafdf277ca
     * views_count : 0
     * type : video
     */
    private String simgid;
    private String svid;
    /**
     * Holds a PicsBean, whose getPic and getGridPic pick a usable image URL from its variants.
     */
    private PicsBean pics;
    private PlayUrlsBean play_urls;
    /**
     * Starts at 0 because it is a primitive int, so an unset count reads as 0 rather than null.
     */
    private int views_count;
    private UploadBean upload;
    private String type;
    /**
     * Has no default, so getMarks returns null until setMarks is called.
     */
    private List<MarksBean> marks;

    public String getSimgid() {
        return simgid;
    }

    public void setSimgid(String simgid) {
        this.simgid = simgid;
    }

    public String getSvid() {
        return svid;
    }

    public void setSvid(String svid) {
        this.svid = svid;
    }

    public PicsBean getPics() {
        return pics;
    }

    public void setPics(PicsBean pics) {
        this.pics = pics;
    }

    public PlayUrlsBean getPlay_urls() {
        return play_urls;
    }

    public void setPlay_urls(PlayUrlsBean play_urls) {
        this.play_urls = play_urls;
    }

    public int getViews_count() {
        return views_count;
    }

    public void setViews_count(int views_count) {
        this.views_count = views_count;
    }

    public UploadBean getUpload() {
        return upload;
    }

    public void setUpload(UploadBean upload) {
        this.upload = upload;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<MarksBean> getMarks() {
        return marks;
    }

    public void setMarks(List<MarksBean> marks) {
        this.marks = marks;
    }
}
