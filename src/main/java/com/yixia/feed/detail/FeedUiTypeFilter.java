/*
 * Two in-place prunes of a feed list that compare entry types with FeedDataType constants.
 * filterMediaItems keeps image entries with a non-empty webp, interlace or l, and video entries
 * with play_urls; filterVideoItems keeps only video entries with play_urls. Both then remove any
 * item that is null, had no meta_data, or is left with none, so callers see the same list object
 * shrink rather than receiving a new list.
 */
package com.yixia.feed.detail;

import com.yixia.base.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;

import java.util.List;

/**
 * 过滤文章列表中非法的 item 数据
 */
public class FeedUiTypeFilter {
    /*
    *   meta_data
    *   1.可能为空在过滤。
    *   2.type  不为 image/video 则删除
    *   3.image 的 webp/interlace/l 至少一个不为空
    *   4.video.play_urls 不为空
    * */
    public static void filterMediaItems(List<FeedBean> dataList) {
        boolean is_accord = false;
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                is_accord = false;
                // A null item, null meta_data or empty meta_data skips the inner loop and marks
                // the item for removal.
                if (dataList.size() > i && dataList.get(i) != null && dataList.get(i).getMeta_data() != null && dataList.get(i).getMeta_data().size() > 0) {//删除空数据
                    for (int j = 0; j < dataList.get(i).getMeta_data().size(); j++) {
                        if (dataList.get(i).getMeta_data().get(j).getType().equals(FeedDataType.TYPE_IMAGE)) {
                            is_accord = dataList.get(i).getMeta_data().get(j).getPics() != null && (StringUtils.isNotEmpty(dataList.get(i).getMeta_data().get(j).getPics().getWebp())
                                    || StringUtils.isNotEmpty(dataList.get(i).getMeta_data().get(j).getPics().getInterlace())
                                    || StringUtils.isNotEmpty(dataList.get(i).getMeta_data().get(j).getPics().getL()));
                        } else if (dataList.get(i).getMeta_data().get(j).getType().equals(FeedDataType.TYPE_VIDEO)) {
                            is_accord = dataList.get(i).getMeta_data().get(j).getPlay_urls() != null;
                        } else {
                            is_accord = false;
                        }
                        if (!is_accord) {
                            dataList.get(i).getMeta_data().remove(j);
                            // Decrement j after removing so the entry now shifted into slot j is
                            // not skipped; with entries [bad, ok], removing index 0 leaves ok at 0
                            // and j comes back to 0.
                            j--;
                        }
                    }
                    // Decided only after pruning, so an item whose entries were all invalid is
                    // removed as well.
                    is_accord = !dataList.get(i).getMeta_data().isEmpty();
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

    /*
    *   meta_data
    *   1.可能为空在过滤。
    *   2.type 为 image 则删除
    *   3.video.play_urls 不为空
    * */
    public static void filterVideoItems(List<FeedBean> dataList) {
        boolean is_accord = false;
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                is_accord = false;
                // Same null and empty checks as filterMediaItems; such items go straight to
                // removal.
                if (dataList.size() > i && dataList.get(i) != null && dataList.get(i).getMeta_data() != null && dataList.get(i).getMeta_data().size() > 0) {//删除空数据
                    for (int j = 0; j < dataList.get(i).getMeta_data().size(); j++) {
                        // Reset for each entry so the previous entry's result cannot carry over;
                        // any type other than video stays false and is removed.
                        is_accord = false;
                        if (dataList.get(i).getMeta_data().get(j).getType().equals(FeedDataType.TYPE_IMAGE)) {
                            // Image entries are dropped here even when their pictures are valid.
                            is_accord = false;
                        }
                        if (dataList.get(i).getMeta_data().get(j).getType().equals(FeedDataType.TYPE_VIDEO)) {
                            // A video entry is kept only when play_urls is non-null; for an item
                            // with [image, video with urls], only the video remains.
                            is_accord = dataList.get(i).getMeta_data().get(j).getPlay_urls() != null;
                        }
                        if (!is_accord) {
                            dataList.get(i).getMeta_data().remove(j);
                            // Step back so the entry that moved into slot j is examined on the
                            // next pass.
                            j--;
                        }
                    }
                    // An item holding only images is empty by now and is removed below.
                    is_accord = !dataList.get(i).getMeta_data().isEmpty();
                } else {
                    is_accord = false;
                }

                if (!is_accord) {
                    dataList.remove(i);
                    // Keeps i on the item that slid into this index after removal.
                    i--;
                }
            }
        }
    }

}
