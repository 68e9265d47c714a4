/*
 * Holds what a player needs for one clip: an id, a svid, the play and json addresses, pixel size,
 * cover images and two flags. Each constructor fills a different subset, so fields outside the
 * chosen constructor stay null, 0 or false. playUrl, width, height, cover and the full-screen flag
 * can be changed later through setters. Equality and hashing depend on playUrl alone, so two
 * instances with the same playUrl count as equal whatever their ids or sizes.
 */
package com.yixia.bean.player;

import com.yixia.bean.DontObs;

public class POPlayer implements DontObs {
    private String id; // 视频scid
    private String svid;
    private String playUrl; // 视频播放地址
    private String jsonUrl; // 视频json文件地址
    private int width; // 视频宽
    private int height; // 视频高
    private String cover; // 视频封面
    private String loadingCover; // loading封面
    /**
     * Only the five-argument constructor sets this and there is no setter, so every other path
     * leaves it false.
     */
    private boolean isLocalVideo = false;
    private boolean isEnableFullScreenPolarspace = false; //全屏是否允许极轴切换

    public POPlayer() {
    }

    /**
     * 只有scid时使用此构造
     */
    public POPlayer(String id, String svid) {
        this.id = id;
        this.svid = svid;
    }

    public POPlayer(String id, String playUrl, int width, int height) {
        this.id = id;
        this.playUrl = playUrl;
        this.width = width;
        this.height = height;
    }

    public POPlayer(String id, String playUrl, int width, int height, boolean isLocalVideo) {
        this.id = id;
        this.playUrl = playUrl;
        this.width = width;
        this.height = height;
        this.isLocalVideo = isLocalVideo;
    }

    public boolean isEnableFullScreenPolarspace() {
        return isEnableFullScreenPolarspace;
    }

    public void setEnableFullScreenPolarspace(boolean enableFullScreenPolarspace) {
        isEnableFullScreenPolarspace = enableFullScreenPolarspace;
    }

    /**
     * 设置视频封面
     */
    public void setImgUrl(String url) {
        this.cover = url;
    }

    public String getImgUrl() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPoPlayerWidth() {
        return width;
    }

    public int getPoPlayerHeight() {
        return height;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Returns the same id as getId; there is no separate smid field.
     */
    public String getSmid() {
        return id;
    }

    public String getSvid() {
        return svid;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
    
    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null, so equals(null) is false.
        if (!(o instanceof POPlayer)) {
            return false;
        }
        // A null playUrl makes the instance unequal to every object but itself, even to another
        // POPlayer whose playUrl is also null.
        return this.playUrl != null && this.playUrl.equals(((POPlayer) o).playUrl);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when playUrl is null, which matches equals treating such
        // instances as equal only to themselves.
        return playUrl != null ? playUrl.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        return "POPlayer{" +
                "id='" + id + '\'' +
                ", svid='" + svid + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", jsonUrl='" + jsonUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", cover='" + cover + '\'' +
                ", loadingCover='" + loadingCover + '\'' +
                ", isLocalVideo=" + isLocalVideo +
                ", isEnableFullScreenPolarspace=" + isEnableFullScreenPolarspace +
                '}';
    }
}
