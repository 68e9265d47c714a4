/*
 * Shows a mixed recommendation list in which each item's bean class picks the kind of row.
 * getItemViewType maps SimpleUserBean to 1, AddFriendTypeBean to 2 and RecommendTitleBean to 3.
 * onCreateViewHolder passes that number to createHolder, which builds the matching holder and
 * gives it the follow callback, click listener or fragment passed to the constructor.
 */
package com.yixia.videoeditor.user.setting.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.setting.ui.holder.AddFriendUserHolder;
import com.yixia.videoeditor.user.setting.ui.holder.RecomendTitleHolder;
import com.yixia.videoeditor.user.setting.ui.holder.RecommendUserHolder;
import com.yixia.videoeditor.user.setting.ui.po.AddFriendTypeBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendTitleBean;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;

public class RecommendAdapter extends BaseAdapter {
    private RelationHelper.FollowCallback listener;
    private View.OnClickListener clickListener;
    private BaseFragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecommendAdapter(RelationHelper.FollowCallback listener, View.OnClickListener clickListener, BaseFragment fragment) {
        this.listener = listener;
        this.clickListener = clickListener;
        this.fragment = fragment;
    }

    /**
     * Type 1 builds a user row with the follow callback and fragment, and type 2 an add-friend row
     * with only the click listener. Type 3 builds a title row with neither. Any other number,
     * including the 0 that getItemViewType returns for an unknown bean, returns null.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup parent, int viewType) {
        BaseHolder viewHolder = null;
        if (viewType == 1) {
            RecommendUserHolder userViewHolder = new RecommendUserHolder(parent);
            userViewHolder.setListener(listener);
            userViewHolder.setFragment(this.fragment);
            viewHolder = userViewHolder;
        }
        if (viewType == 2) {
            AddFriendUserHolder addFriendUserHolder = new AddFriendUserHolder(parent);
            addFriendUserHolder.setClickListener(clickListener);
            viewHolder = addFriendUserHolder;
        }
        if (viewType == 3) {
            viewHolder = new RecomendTitleHolder(parent);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so a bean matching several classes takes the first. Example: a
        // SimpleUserBean item gives 1, and createHolder turns that into a RecommendUserHolder.
        BaseItemData baseItemData = getItemData(position);
        if (baseItemData instanceof SimpleUserBean) {
            return 1;
        } else if (baseItemData instanceof AddFriendTypeBean) {
            return 2;
        } else if (baseItemData instanceof RecommendTitleBean) {
            return 3;
        }
        return 0;
    }
}
