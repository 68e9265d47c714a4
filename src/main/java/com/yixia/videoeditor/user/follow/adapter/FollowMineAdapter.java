/*
 * Builds the "my follows" list, choosing one row holder per item from the item's class and, for
 * server follow items, from the type the item carries. getItemViewType turns each item into a
 * number. onCreateViewHolder hands that number to createHolder, which builds the matching holder
 * and wires in the fragment and the click listeners given to the constructor. The listeners are
 * stored once and the same instances go to every holder that is created, so they must be ready
 * when the adapter is constructed.
 */
package com.yixia.videoeditor.user.follow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.follow.page.FollowMineFragment;
import com.yixia.videoeditor.user.follow.holder.FollowMineAtHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMineCommentHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMineMarkCommentHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMineMarkHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMinePlayHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMineRePlayCommentHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMineTagHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMineUserHolder;
import com.yixia.videoeditor.user.follow.holder.FollowdefaultHolder;
import com.yixia.videoeditor.user.setting.ui.holder.NotificationHolder;
import com.yixia.videoeditor.user.setting.ui.holder.RecomendMoreHolder;
import com.yixia.videoeditor.user.setting.ui.holder.RecomendTitleHolder;
import com.yixia.videoeditor.user.setting.ui.holder.RecommendUserHolder;
import com.yixia.videoeditor.user.setting.ui.po.FollowmineNotificationBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendMoreBean;
import com.yixia.videoeditor.user.setting.ui.po.RecommendTitleBean;
import com.yixia.videoeditor.user.setting.ui.po.SimpleUserBean;

/**
 * 我的关注
 */

public class FollowMineAdapter extends BaseAdapter {

    private Context context;
    //数据管理类
    private FollowMineFragment mineDataManager;
    /**
     * Shared by the followed-user rows (type 2) and the recommended-user rows (type 13), so a
     * single callback receives follow actions from both kinds of row.
     */
    private RelationHelper.FollowCallback userActionListener;
    /**
     * Given only to the "see more" footer holder, view type 12.
     */
    private View.OnClickListener moreClickListener;
    /**
     * This listener and the next one go together to the notification holder, view type 14, as its
     * first and second click targets.
     */
    private View.OnClickListener notificationFirstListener;
    private View.OnClickListener notificationSecondListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The viewType here is the number produced by getItemViewType, so the two methods must
        // agree on every code.
        return createHolder(viewGroup, viewType);
    }

    public FollowMineAdapter(Context context, FollowMineFragment mineDataManager, RelationHelper.FollowCallback userActionListener,
                             View.OnClickListener moreClickListener, View.OnClickListener notificationFirstListener, View.OnClickListener notificationSecondListener) {
        this.context = context;
        this.mineDataManager = mineDataManager;
        this.userActionListener = userActionListener;
        this.moreClickListener = moreClickListener;
        this.notificationFirstListener = notificationFirstListener;
        this.notificationSecondListener = notificationSecondListener;
    }


    /**
     * Maps a view type to a new holder. Types 2 to 9 are follow-activity rows that receive the
     * fragment. Types 11 to 14 are the recommendation and notification rows, which get their
     * listeners after construction. Any other number, including 0, 1 and 10, falls through to
     * FollowdefaultHolder. For example, a type of 8 yields a FollowMineAtHolder bound to the
     * fragment.
     */
    public BaseHolder<BaseItemData> createHolder(ViewGroup viewGroup, int viewType) {
        BaseHolder holder;
        switch (viewType) {
            case 2:
                holder = new FollowMineUserHolder(viewGroup, mineDataManager, userActionListener);
                break;
            case 3:
                holder = new FollowMineCommentHolder(viewGroup, mineDataManager);
                break;
            case 4:
                holder = new FollowMineRePlayCommentHolder(viewGroup, mineDataManager);
                break;
            case 5:
                holder = new FollowMineMarkHolder(viewGroup, mineDataManager);
                break;
            case 6:
                holder = new FollowMineMarkCommentHolder(viewGroup, mineDataManager);
                break;
            case 7:
                holder = new FollowMineTagHolder(viewGroup, mineDataManager);
                break;
            case 8:
                holder = new FollowMineAtHolder(viewGroup, mineDataManager);
                break;
            case 9:
                holder = new FollowMinePlayHolder(viewGroup, mineDataManager);
                break;
            case 11://推荐关注头部
                holder = new RecomendTitleHolder(viewGroup);
                break;
            case 12://推荐关注底部查看更多
                holder = new RecomendMoreHolder(viewGroup);
                ((RecomendMoreHolder) holder).setClickListener(moreClickListener);
                break;
            case 13://推荐用户
                // The recommended-user row needs both the follow callback and the fragment cast to
                // BaseFragment, and both are set before the holder is returned.
                holder = new RecommendUserHolder(viewGroup);
                ((RecommendUserHolder) holder).setListener(userActionListener);
                ((RecommendUserHolder) holder).setFragment((BaseFragment) mineDataManager);
                break;
            case 14://开启粉丝通知
                holder = new NotificationHolder(viewGroup);
                ((NotificationHolder) holder).setClickListeners(notificationFirstListener, notificationSecondListener);
                break;
            // Catches every code that has no row of its own, so a type number this switch does not
            // know still gets a holder.
            default:
                holder = new FollowdefaultHolder(viewGroup);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks classes in order. A PoFollowMineBean passes through the type stored in its
        // object_data, the local beans get the fixed codes 13, 12, 11 and 14, and anything else
        // becomes 0 and so the default holder. Because follow items bring their own number, a
        // PoFollowMineBean whose type were 11 to 14 would be drawn with a recommendation or
        // notification holder; the two ranges share one number space.
        return getItemData(position) instanceof PoFollowMineBean ? ((PoFollowMineBean) getItemData(position)).getObject_data().getType() :
                getItemData(position) instanceof SimpleUserBean ? 13 :
                        getItemData(position) instanceof RecommendMoreBean ? 12 :
                                getItemData(position) instanceof RecommendTitleBean ? 11 :
                                        getItemData(position) instanceof FollowmineNotificationBean ? 14 :
                                                0;
    }

    @Override
    public BaseItemData getItemData(int position) {
        return super.getItemData(position);
    }
}
