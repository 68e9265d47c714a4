/*
 * Serializable set of picture URL variants, with two pickers that each return the first non-empty
 * variant in a different priority order.
 */
package com.yixia.bean.feed.base;

import java.io.Serializable;

public class PicsBean implements Serializable {

    /**
     * interlace :
     * l :
     * webp :
     */
    private String interlace;
    private String l;
    private String webp;

    public String getInterlace() {
        return interlace;
    }

    public void setInterlace(String interlace) {
        this.interlace = interlace;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getWebp() {
        return webp;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }

    /**
     * Order is interlace, then webp, then l, else ""; e.g. interlace "null", webp "" and l "a.jpg"
     * gives "a.jpg".
     */
    public String getPic() {
        return !isEmpty(interlace) ? interlace : (!isEmpty(webp) ? webp : (!isEmpty(l) ? l : ""));
    }

    //获取封面展示用的图
    public String getGridPic() {
        // Puts webp ahead of interlace, then falls back to l, else "".
        return !isEmpty(webp) ? webp : (!isEmpty(interlace) ? interlace : (!isEmpty(l) ? l : ""));
    }

    private boolean isEmpty(String bitmap) {
        // Treats the text "null" in any letter case as empty, as well as null and "".
        return bitmap == null || bitmap.length() == 0 || bitmap.equalsIgnoreCase("null");
    }
}
