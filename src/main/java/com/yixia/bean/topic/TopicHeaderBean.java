/*
 * Header data for one topic: id, name, a post-count text, an avatar address, related topics and a
 * followed flag. The four string fields start with fixed non-null values, and a freshly built
 * header returns them from its getters until setters overwrite them. Both diff methods return
 * empty arrays.
 */
package com.yixia.bean.topic;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;
import java.util.List;

public class TopicHeaderBean extends BaseItemData implements Serializable {

    private String        stid         = "232323";//话题ID
    private String        name         = "#猫奴你不懂#";//话题名字
    /**
     * Kept as display text with number and label in one String, so this bean offers no numeric
     * count.
     */
    private String        tieCount     = "232323 篇帖子";//话题下的帖子数目
    private String        avatar       = "http://wx.qlogo.cn/mmopen/vi_32/Q0j4TwGTfTKkcMSribPxBaK9DGWXHM9bZVBOGpfHrCC2HjbYmvjy4JsWYaXzoOzGNZge5ewUpmkaGJqxKyHReow/132";//头像
    private List<TopicHeaderRelationBean> relationTopic;//相关话题

    /**
     * 是否关注该话题
     */
    private int is_followed;

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTieCount() {
        return tieCount;
    }

    public void setTieCount(String tieCount) {
        this.tieCount = tieCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List<TopicHeaderRelationBean> getRelationTopic() {
        return relationTopic;
    }

    public void setRelationTopic(List<TopicHeaderRelationBean> relationTopic) {
        this.relationTopic = relationTopic;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }


    /**
     * Separate from TopicBean's own is_followed; setting one does not update the other.
     */
    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }
}
