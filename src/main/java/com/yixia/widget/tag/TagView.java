package com.yixia.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yixia.bean.record.TagInfo;

/**
 * A tag laid over a photo, showing one TagInfo. Tapping it reports the tag; when a remove
 * listener is set, the tag shows a remove control that takes it off its parent.
 */
public abstract class TagView extends LinearLayout {
    protected TagInfo tagInfo;
    private TagViewListener tagViewListener;
    private OnRemoveListener onRemoveListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagViewListener != null) {
                    tagViewListener.onTagClick(TagView.this, tagInfo);
                }
            }
        });
    }

    public interface TagViewListener {
        void onTagClick(View view, TagInfo tagInfo);
    }

    public interface OnRemoveListener {
        void onTagRemove(View view, TagInfo tagInfo);
    }

    public void setData(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        showData(tagInfo);
    }

    public void setTagViewListener(TagViewListener tagViewListener) {
        this.tagViewListener = tagViewListener;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
        showRemove(onRemoveListener != null);
    }

    /**
     * Takes this tag off its parent and tells the remove listener.
     */
    protected void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (onRemoveListener != null) {
            onRemoveListener.onTagRemove(this, tagInfo);
        }
    }

    protected abstract void showData(TagInfo tagInfo);

    protected abstract void showRemove(boolean show);
}
