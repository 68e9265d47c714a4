// Stand-in for com.lzy.widget's HeaderScrollHelper: the container type that names the view a header
// pager follows.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
