/*
 * Lists another user's follow activity, one row per PoFollowingBean, with the row kind taken from
 * the bean's own item type. createHolder builds the holder for that kind and gives it the fragment
 * from setDataManager as its listener or callback, so that fragment receives the actions from
 * every row. setDataManager has to be called before rows are created, because each holder takes
 * the field's value at the moment it is built.
 */
package com.yixia.videoeditor.user.follow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.page.FollowingListFragment;
import com.yixia.videoeditor.user.follow.holder.FollowdefaultHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingCommentHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingMarkCommentHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingMarkHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingOtherFollowTopicHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingSendTopicHolder;
import com.yixia.videoeditor.user.follow.holder.FollowingUserHolder;

/**
 * 他人关注的适配器
 */

public class FollowingAdapter extends BaseAdapter {

    private Context context;
    /**
     * Passed to every non-default holder; it stays null until setDataManager is called.
     */
    private FollowingListFragment dataManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public FollowingAdapter(Context context) {
        this.context = context;
    }

    /**
     * The known kinds are 1, 2, 3, 5, 6 and 10. Every other number, such as 4 or 9, gets a
     * FollowdefaultHolder with no fragment attached. Holders of kinds 1 and 2 take the fragment
     * through setListener, and the others take it through setCallback.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup viewGroup, int viewType) {
        BaseHolder holder;
        FollowingSendTopicHolder sendTopicHolder;
        FollowingUserHolder folflowingUserHolder;
        FollowingCommentHolder followingCommentHolder;
        switch (viewType) {
            case 1:
                holder = new FollowingSendTopicHolder(viewGroup);
                sendTopicHolder = (FollowingSendTopicHolder) holder;
                sendTopicHolder.setListener(dataManager);
                break;
            case 2:
                holder = new FollowingUserHolder(viewGroup);
                folflowingUserHolder = (FollowingUserHolder) holder;
                folflowingUserHolder.setListener(dataManager);
                break;
            case 3:
                holder = new FollowingCommentHolder(viewGroup);
                followingCommentHolder = (FollowingCommentHolder) holder;
                followingCommentHolder.setCallback(dataManager);
                break;
            case 5:
                holder = new FollowingMarkHolder(viewGroup);
                FollowingMarkHolder followingMarkHolder = (FollowingMarkHolder) holder;
                followingMarkHolder.setCallback(dataManager);
                break;
            case 6:
                holder = new FollowingMarkCommentHolder(viewGroup);
                FollowingMarkCommentHolder followingMarkCommentHolder = (FollowingMarkCommentHolder) holder;
                followingMarkCommentHolder.setCallback(dataManager);
                break;
            case 10:
                holder = new FollowingOtherFollowTopicHolder(viewGroup);
                ((FollowingOtherFollowTopicHolder) holder).setCallback(dataManager);
                break;

            default:
                holder = new FollowdefaultHolder(viewGroup);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a PoFollowingBean, because this cast throws ClassCastException on any
        // other item type. A bean whose item type is 3, for instance, returns 3 and is shown by a
        // FollowingCommentHolder.
        PoFollowingBean bean = (PoFollowingBean) getItemData(position);
        int type = bean.getItemType();
        return type;
    }

    @Override
    public BaseItemData getItemData(int position) {
        return super.getItemData(position);
    }

    /**
     * Affects only holders created after this call.
     */
    public void setDataManager(FollowingListFragment dataManager) {
        this.dataManager = dataManager;
    }
}
