package com.yixia.miaopai.feedlist;

import com.yixia.base.ui.BaseFragment;

/**
 * A list page of post cards; FeedCollectListener only asks whether its host is one. Nothing in
 * the app shows this page yet.
 */
public class FeedListFragment extends BaseFragment {
}
