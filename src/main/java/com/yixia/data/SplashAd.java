/*
 * Holds one launch-screen ad as deserialized fields: an int type, the is_show and show_type ints,
 * a show_param string and four image URLs. equals compares all eight fields, while hashCode uses
 * only show_param and image_url_s, which equal ads always share.
 */
package com.yixia.data;

import java.io.Serializable;

/**
 * 启动页广告
 */
public class SplashAd implements Serializable {
    private int type;
    private int is_show;
    private int show_type;
    private String show_param;
    private String image_url_s;
    private String image_url_m;
    private String image_url_b;
    private String image_url_h;

    public int getType() {
        return type;
    }

    public int getIs_show() {
        return is_show;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getShow_param() {
        return show_param;
    }

    public String getImage_url_s() {
        return image_url_s;
    }

    public String getImage_url_m() {
        return image_url_m;
    }

    public String getImage_url_b() {
        return image_url_b;
    }

    public String getImage_url_h() {
        return image_url_h;
    }

    /**
     * 同一条广告：所有字段都相同
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof SplashAd)) {
            return false;
        }
        SplashAd ad = (SplashAd) o;
        return type == ad.type && is_show == ad.is_show && show_type == ad.show_type
                && same(show_param, ad.show_param) && same(image_url_s, ad.image_url_s)
                && same(image_url_m, ad.image_url_m) && same(image_url_b, ad.image_url_b)
                && same(image_url_h, ad.image_url_h);
    }

    @Override
    public int hashCode() {
        // Hashing a subset of the fields that equals compares keeps the hash consistent with
        // equals. String.valueOf turns a null show_param into "null", and string concatenation
        // does the same for a null image_url_s.
        return (String.valueOf(show_param) + image_url_s).hashCode();
    }

    /**
     * Null-safe string equality: two nulls are equal, but null and "" are not.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
