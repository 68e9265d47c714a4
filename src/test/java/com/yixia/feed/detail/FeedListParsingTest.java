package com.yixia.feed.detail;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.bean.feed.base.FeedBean;

import org.junit.Test;

import java.util.List;

/** A feed page from the backend, filtered and sorted into card layouts. */
public class FeedListParsingTest {

    private static final String PAGE = "["
            + "{\"smid\":\"pic\",\"likes_count\":12,\"user\":{\"suid\":\"a\",\"nick\":\"A\"},"
            + " \"meta_data\":[{\"type\":\"image\",\"pics\":{\"l\":\"http://img/l.jpg\"}}]},"
            + "{\"smid\":\"video\",\"meta_data\":[{\"type\":\"video\",\"play_urls\":{\"m\":\"http://v/m.mp4\"}}]},"
            + "{\"smid\":\"album\",\"meta_data\":[{\"type\":\"image\",\"pics\":{\"webp\":\"1.webp\"}},"
            + "                          {\"type\":\"image\",\"pics\":{\"interlace\":\"2.jpg\"}}]},"
            + "{\"smid\":\"noPics\",\"meta_data\":[{\"type\":\"image\",\"pics\":{}}]},"
            + "{\"smid\":\"noUrls\",\"meta_data\":[{\"type\":\"video\"}]},"
            + "{\"smid\":\"empty\",\"meta_data\":[]}"
            + "]";

    @Test
    public void unusableFeedsAreDroppedAndTheRestGetTheirCardType() {
        List<FeedBean> feeds = new Gson().fromJson(PAGE, new TypeToken<List<FeedBean>>() {
        }.getType());

        FeedUiTypeFilter.filterMediaItems(feeds);

        assertEquals(3, feeds.size());
        assertEquals("pic", feeds.get(0).getSmid());
        assertEquals(12, feeds.get(0).getLikes_count());
        assertEquals("A", feeds.get(0).getUser().getNick());
        assertEquals(0, feeds.get(0).getItemType());
        assertEquals("video", feeds.get(1).getSmid());
        assertEquals("http://v/m.mp4", feeds.get(1).getMeta_data().get(0).getPlay_urls().getM());
        assertEquals(1, feeds.get(1).getItemType());
        assertEquals("album", feeds.get(2).getSmid());
        assertEquals(2, feeds.get(2).getItemType());
    }
}
