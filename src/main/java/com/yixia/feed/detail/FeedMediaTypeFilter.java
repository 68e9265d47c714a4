/*
 * Prunes a feed list in place. Within each item it drops meta_data entries that are not a usable
 * image or video, then drops the item itself if it was null, had no meta_data, or has none left
 * after pruning.
 */
package com.yixia.feed.detail;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;

import java.util.List;

/**
 * 过滤文章列表中非法的 item 数据
 */
public class FeedMediaTypeFilter {

    public static void filterMediaItems(List<FeedBean> dataList) {
        boolean is_accord = false;
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                is_accord = false;
                // A null item, null meta_data or empty meta_data skips the inner loop and falls to
                // the else branch, which marks the item for removal.
                if (dataList.size() > i && dataList.get(i) != null && dataList.get(i).getMeta_data() != null && dataList.get(i).getMeta_data().size() > 0) {//删除空数据
                    for (int j = 0; j < dataList.get(i).getMeta_data().size(); j++) {
                        if (dataList.get(i).getMeta_data().get(j).getType().equals("image")) {
                            // An image entry passes when its pics object exists and at least one
                            // of webp, interlace or l is non-empty.
                            is_accord = dataList.get(i).getMeta_data().get(j).getPics() != null && (StringUtils.isNotEmpty(dataList.get(i).getMeta_data().get(j).getPics().getWebp())
                                    || StringUtils.isNotEmpty(dataList.get(i).getMeta_data().get(j).getPics().getInterlace())
                                    || StringUtils.isNotEmpty(dataList.get(i).getMeta_data().get(j).getPics().getL()));
                        } else if (dataList.get(i).getMeta_data().get(j).getType().equals("video")) {
                            is_accord = dataList.get(i).getMeta_data().get(j).getPlay_urls() != null;
                        } else {
                            is_accord = false;
                        }
                        if (!is_accord) {
                            dataList.get(i).getMeta_data().remove(j);
                            // Step j back after removing so the entry that shifted into slot j is
                            // checked next; removing index 1 of three entries moves the old index
                            // 2 to index 1.
                            j--;
                        }
                    }
                    // Decided only after pruning, so an item whose entries were all invalid ends
                    // up removed too.
                    is_accord = dataList.get(i).getMeta_data().size() > 0;
                } else {
                    is_accord = false;
                }

                if (!is_accord) {
                    dataList.remove(i);
                    // Same step-back as for j: the following item has shifted into index i.
                    i--;
                }
            }
        }
    }
}
