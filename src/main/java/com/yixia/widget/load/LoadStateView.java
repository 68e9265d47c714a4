package com.yixia.widget.load;

import android.view.View;

/**
 * A full-page state (load failed, network error, empty): an icon, a title, a subtitle, a
 * progress spinner and a tappable description line. Implementations are Views.
 */
public interface LoadStateView {
    void setTitle(String title);

    void setSubTitle(String subTitle);

    void setDesc(String desc);

    void setIcon(int resId);

    void setDescOnClickListener(View.OnClickListener listener);

    void setShowTitle(boolean show);

    void setShowSubTitle(boolean show);

    void setShowDesc(boolean show);

    void setShowProgress(boolean show);

    /**
     * Empty mode draws the title in the muted colour, for pages that simply have no content.
     */
    void setEmptyMode(boolean emptyMode);
}
