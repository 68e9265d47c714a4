/*
 * Maps a fragment taken from a pager to the one to treat as real. A fragment whose tag starts with
 * "android:switcher", ignoring case, resolves to its parent fragment when it has one; otherwise
 * the fragment itself comes back.
 */
package com.yixia.utils;

import com.yixia.base.ui.BaseFragment;

/**
 * 解析viewpager里的fragment,解决fragment复用问题
 */
public class ViewPagerFragmentUtils {

    /**
     * 解析ViewPage中Fragment的真实状态
     */
    public static BaseFragment resolveFragment(BaseFragment f) {
        if (f == null) {
            return null;
        } else if (f.getTag() != null && f.getTag().toLowerCase().startsWith("android:switcher")
                && f.getParentFragment() != null) {
            return (BaseFragment)f.getParentFragment();
        } else {
            return f;
        }
    }
}
