/*
 * Wraps the award rank response as a list of rank items, each holding a name and a feed.
 */
package com.yixia.video.videoeditor.bean.redmoney;

import com.yixia.bean.feed.base.FeedBean;

import java.io.Serializable;
import java.util.List;

public class RedMoneyawardRankBean implements Serializable {

    private List<RankItem> list;

    public List<RankItem> getList() {
        return list;
    }

    public void setList(List<RankItem> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each RankItem needs an enclosing bean instance; it exposes
     * getters only.
     */
    public class RankItem {
        private FeedBean feed;
        private String name;

        public String getName() {
            return name;
        }

        public FeedBean getFeed() {
            return feed;
        }
    }
}
