package com.yixia.miaopai.faxian;

import android.app.Application;

import com.google.gson.Gson;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.discovery.DiscoveryFeedBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFragment;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * How the Discover grid lays pages of posts into rows: three to a row, every third row with a big
 * cell that alternates sides every nine posts, and the posts that don't fill a row held for the
 * next page, keeping each cell's index into the full list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoveryGridRulesTest {

    @Test
    public void rowsOfThreeAlternateTheirBigCellAndTheRemainderStartsTheNextPage() {
        DiscoveryFragment grid = new DiscoveryFragment();
        grid.creatUIData(page("a", 20));
        assertEquals("[3, 1, 1, 2, 1, 1]", types(grid.feedUIBeenAll));
        assertEquals("[a18, a19]", smids(grid.feedbeanCache));

        grid.creatUIData(page("b", 4));
        assertEquals("[3, 1, 1, 2, 1, 1, 3, 1]", types(grid.feedUIBeenAll));
        assertEquals(0, grid.feedbeanCache.size());
        FeedDiscoveryHolderBean row = (FeedDiscoveryHolderBean) grid.feedUIBeenAll.get(6);
        // The held posts come first, in their order in the full list, then the new page.
        assertEquals("a18 18, a19 19, b0 20", row.feedDiscoveryItemBean1.smid + " " + row.feedDiscoveryItemBean1.ALL_BEANS_POSTION
                + ", " + row.feedDiscoveryItemBean2.smid + " " + row.feedDiscoveryItemBean2.ALL_BEANS_POSTION
                + ", " + row.feedDiscoveryItemBean3.smid + " " + row.feedDiscoveryItemBean3.ALL_BEANS_POSTION);
    }

    private static DiscoveryFeedBean page(String prefix, int n) {
        StringBuilder json = new StringBuilder("{\"list\":[");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append("{\"smid\":\"").append(prefix).append(i)
                    .append("\",\"meta_data\":[{\"type\":\"image\",\"pics\":{\"l\":\"p\"}}]}");
        }
        return new Gson().fromJson(json.append("]}").toString(), DiscoveryFeedBean.class);
    }

    private static String types(List<BaseItemData> rows) {
        List<Integer> out = new ArrayList<>();
        for (BaseItemData row : rows) out.add(((FeedDiscoveryHolderBean) row).FEED_HOLDER_TYPE);
        return out.toString();
    }

    private static String smids(List<FeedBean> posts) {
        List<String> out = new ArrayList<>();
        for (FeedBean post : posts) out.add(post.getSmid());
        return out.toString();
    }
}
