package com.yixia.feedhost;

import com.yixia.base.ui.BaseFragment;

/**
 * A page that hosts post cards; FeedCollectListener only asks whether its host is one. Nothing in
 * the app shows this page yet.
 */
public class FeedHostFragment extends BaseFragment {
}
