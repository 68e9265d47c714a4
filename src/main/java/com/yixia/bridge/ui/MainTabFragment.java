package com.yixia.bridge.ui;

import com.yixia.base.ui.BaseFragment;

/**
 * A page that stands directly as a tab of the main screen. Grid items whose host sits in such a
 * tab open the detail page from the host itself.
 */
public class MainTabFragment extends BaseFragment {
}
