/*
 * Abstract header and footer holder whose only constructor inflates a layout from a Context, with
 * no parent ViewGroup.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.base.holder;

import android.content.Context;

/**
 * @desc:头尾视图Holder
 */

public abstract class HeaderFooterTempletHolder<T> extends BaseHolder<T> {
    public HeaderFooterTempletHolder(Context parent, int resource) {
        super(parent, resource);
    }

}
