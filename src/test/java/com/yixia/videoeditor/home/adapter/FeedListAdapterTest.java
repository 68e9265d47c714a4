package com.yixia.videoeditor.home.adapter;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.base.FeedItemWelcomeBean;
import com.yixia.bean.feed.base.FeedNoFollowBean;
import com.yixia.bean.feed.base.FeedNoLoginBean;
import com.yixia.bean.feed.base.FeedRecommendFriendPhoneBean;
import com.yixia.bean.feed.base.FeedRecommendTitleBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.bean.RecommendUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The card the home feed's adapter picks for each kind of item: 0 picture, 1 video, 2 several
 * pictures, 13 ad, 3/4 the recommended-friends card (empty feed / in the feed), 5 a recommended
 * user, 6/7 the Weibo and phone prompts, 8-12 the title, guest, no-follow, welcome and header
 * rows; anything else the error card (-1).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedListAdapterTest {

    @Test
    public void picksTheCardForEachItem() {
        RecommendFriendBean empty = new RecommendFriendBean();
        empty.type = RecommendFriendBean.FEED_LOGIN_NO_DATA_TYPE;
        RecommendFriendBean inFeed = new RecommendFriendBean();
        inFeed.type = RecommendFriendBean.RECOMMEND_LOGIN_HAS_DATA_TYPE;
        RecommendFriendBean other = new RecommendFriendBean();
        other.type = RecommendFriendBean.OTHER_DATA_TYPE;
        FeedRecommendFriendPhoneBean phone = new FeedRecommendFriendPhoneBean();
        phone.type = 2;
        FeedRecommendFriendPhoneBean weibo = new FeedRecommendFriendPhoneBean();
        weibo.type = 1;
        List<BaseItemData> items = new ArrayList<>(Arrays.asList(
                feed("image"), feed("video"), feed("image", "image"), feed("ad"), new FeedBean(),
                empty, inFeed, other, new RecommendUserBean(), weibo, phone, new FeedRecommendTitleBean(),
                new FeedNoLoginBean(), new FeedNoFollowBean(), new FeedItemWelcomeBean(), new FeedHeadBean()));
        FeedListAdapter adapter = new FeedListAdapter();
        adapter.setUiDatas(items);
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        assertEquals("[0, 1, 2, 13, -1, 3, 4, -1, 5, 6, 7, 8, 9, 10, 11, 12]", types.toString());
    }

    private static FeedBean feed(String... metaTypes) {
        List<MetaDataBean> meta = new ArrayList<>();
        for (String type : metaTypes) {
            MetaDataBean m = new MetaDataBean();
            m.setType(type);
            meta.add(m);
        }
        FeedBean feed = new FeedBean();
        feed.setMeta_data(meta);
        return feed;
    }
}
