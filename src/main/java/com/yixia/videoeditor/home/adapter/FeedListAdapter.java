/*
 * Maps each mixed feed item to a view type and builds the matching holder. getItemViewType picks
 * the type from the item's class, and also uses the feed bean's own type and the flags on friend
 * and phone beans, then createHolder switches on that type. Holders are configured from the
 * adapter's fields at creation time, so bindViews and the setters must run before the list
 * inflates. The primitive settings mode, loadComplete and showFollowButton are passed by value, so
 * later changes never reach holders already built.
 */
package com.yixia.videoeditor.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.FeedHeadBean;
import com.yixia.bean.feed.base.FeedItemWelcomeBean;
import com.yixia.bean.feed.base.FeedNoFollowBean;
import com.yixia.bean.feed.base.FeedNoLoginBean;
import com.yixia.bean.feed.base.FeedRecommendFriendPhoneBean;
import com.yixia.bean.feed.base.FeedRecommendTitleBean;
import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.utils.RelationHelper;
import com.yixia.video.videoeditor.bean.RecommendFriendBean;
import com.yixia.video.videoeditor.bean.RecommendUserBean;
import com.yixia.video.videoeditor.recommend.click.RecommendActionListener;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.BaseAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.action.FeedApi;
import com.yixia.videoeditor.home.holder.FeedDefaultErrorHolder;
import com.yixia.videoeditor.home.holder.FeedItemADHolder;
import com.yixia.videoeditor.home.holder.FeedItemHeaderRecommendHolder;
import com.yixia.videoeditor.home.holder.FeedItemMoreHolder;
import com.yixia.videoeditor.home.holder.FeedItemNoDataWelcomeHolder;
import com.yixia.videoeditor.home.holder.FeedItemNoFollowBHolder;
import com.yixia.videoeditor.home.holder.FeedItemNoLoginBHolder;
import com.yixia.videoeditor.home.holder.FeedItemPicHolder;
import com.yixia.videoeditor.home.holder.FeedItemPlayHolder;
import com.yixia.videoeditor.home.holder.FeedItemRecommendAHolder;
import com.yixia.videoeditor.home.holder.FeedItemRecommendHolder;
import com.yixia.videoeditor.home.holder.FeedItemRecommendPhoneAHolder;
import com.yixia.videoeditor.home.holder.FeedItemRecommendWeiboAHolder;
import com.yixia.videoeditor.home.holder.FeedItemTitleHolder;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.MEditText;

public class FeedListAdapter extends BaseAdapter {
    /**
     * The image view, fragment and presenter are shared by many holders and are set together
     * through bindViews.
     */
    private MpImageView imageView;
    private BaseFeedFragment recommendView;
    private FeedApi feedPresenter;
    private RecommendActionListener recommendListener;
    private RelationHelper.FollowCallback userClickListener;
    private MEditText.OnDispatchTouchListener editTextListener;
    private boolean showFollowButton = false;
    /**
     * Handed to the picture, play, more and ad holders; it stays 1 until setMode is called.
     */
    private int mode = 1;
    /**
     * Only ever set to true, by setLoadComplete, and nothing resets it. The ad holder does not
     * receive it.
     */
    private boolean loadComplete = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Builds one holder for each type from getItemViewType. The -1 returned for unrecognised
     * items, and any other unmatched value, falls to the default error holder rather than
     * throwing.
     */
    public BaseHolder<BaseItemData> createHolder(final ViewGroup parent, int viewType) {
        BaseHolder itemView = null;
        switch (viewType) {
            // Types 0 to 2 are the media holders: each gets the shared views, presenter, mode,
            // load flag and edit-text listener, plus the follow-button flag.
            case 0:
                FeedItemPicHolder itemPicHolder = new FeedItemPicHolder(parent);
                itemPicHolder.setupPicHolder(imageView, recommendView, feedPresenter, mode, loadComplete, editTextListener);
                itemPicHolder.setRecommend(showFollowButton);
                itemView = itemPicHolder;
                break;
            case 1:
                FeedItemPlayHolder itemPlayHolder = new FeedItemPlayHolder(parent);
                itemPlayHolder.bindHolder(imageView, recommendView, feedPresenter, mode, loadComplete, editTextListener);
                itemPlayHolder.setRecommend(showFollowButton);
                itemView = itemPlayHolder;
                break;
            case 2:
                FeedItemMoreHolder itemMoreHolder = new FeedItemMoreHolder(parent);
                itemMoreHolder.bindItemView(imageView, recommendView, feedPresenter, mode, loadComplete, editTextListener);
                itemMoreHolder.setRecommend(showFollowButton);
                itemView = itemMoreHolder;
                break;
            // Types 3 and 4 build the same holder, but as separate view types the empty and
            // non-empty friend lists are recycled in separate pools.
            case 3:
                FeedItemRecommendHolder itemRecommendHolder = new FeedItemRecommendHolder(parent);
                itemRecommendHolder.setListener(recommendListener);
                itemView = itemRecommendHolder;
                break;
            case 4:
                FeedItemRecommendHolder itemRecommendHolder4 = new FeedItemRecommendHolder(parent);
                itemRecommendHolder4.setListener(recommendListener);
                itemView = itemRecommendHolder4;
                break;
            // For types 5 to 7 and 10 to 12, recommendView serves as the constructor argument,
            // host, UI callback or fragment.
            case 5:
                FeedItemRecommendAHolder itemRecommendAHolder = new FeedItemRecommendAHolder(
                        parent, recommendView, userClickListener);
                itemView = itemRecommendAHolder;
                break;
            case 6:
                FeedItemRecommendWeiboAHolder itemRecommendWeiboAHolder = new FeedItemRecommendWeiboAHolder(parent);
                itemRecommendWeiboAHolder.setHost(recommendView);
                itemView = itemRecommendWeiboAHolder;
                break;
            case 7:
                FeedItemRecommendPhoneAHolder phoneAHolder = new FeedItemRecommendPhoneAHolder(parent);
                phoneAHolder.setUiCallback(recommendView);
                itemView = phoneAHolder;
                break;
            // Types 8 and 9 need nothing beyond the parent.
            case 8:
                FeedItemTitleHolder itemTitleHolder = new FeedItemTitleHolder(parent);
                itemView = itemTitleHolder;
                break;
            case 9:
                FeedItemNoLoginBHolder loginBHolder = new FeedItemNoLoginBHolder(parent);
                itemView = loginBHolder;
                break;
            case 10:
                FeedItemNoFollowBHolder noFollowBHolder = new FeedItemNoFollowBHolder(parent);
                noFollowBHolder.setUiHost(recommendView);
                itemView = noFollowBHolder;
                break;
            case 11:
                FeedItemNoDataWelcomeHolder welcomeHolder = new FeedItemNoDataWelcomeHolder(parent);
                welcomeHolder.setFragment(recommendView);
                itemView = welcomeHolder;
                break;
            case 12:
                FeedItemHeaderRecommendHolder recommend = new FeedItemHeaderRecommendHolder(parent);
                recommend.setFragment(recommendView);
                itemView = recommend;
                break;
            // Reached only through a FeedBean whose item type is 13; this holder gets no load flag
            // and no follow-button flag.
            case 13:
                FeedItemADHolder adHolder = new FeedItemADHolder(parent);
                adHolder.setupHolder(imageView, recommendView, feedPresenter, mode, editTextListener);
                itemView = adHolder;
                break;
            default:
                FeedDefaultErrorHolder defaultErrorHolder = new FeedDefaultErrorHolder(parent);
                itemView = defaultErrorHolder;
                break;
        }
        return itemView;
    }

    /**
     * The instanceof checks run in order, so an item that matches an earlier class never reaches a
     * later branch, and a null item matches none and yields -1. Example: a
     * FeedRecommendFriendPhoneBean whose type equals PHONE_TYPE gives 7, which createHolder turns
     * into FeedItemRecommendPhoneAHolder.
     */
    @Override
    public int getItemViewType(int position) {
        int itemViewType = -1;
        BaseItemData data = getItemData(position);
        if (data instanceof FeedBean) {
            FeedBean feed = (FeedBean) data;
            // The feed bean's own type is used as-is, so it must match one of createHolder's
            // cases: 0 gives a picture holder, 13 an ad holder, and an unmatched value the error
            // holder.
            itemViewType = feed.getItemType();
        } else if (data instanceof RecommendFriendBean) {
            //根据自定义type判断，3:list为空，4:list有数据
            RecommendFriendBean friends = (RecommendFriendBean) data;
            // A friend bean that is neither login-without-data nor login-with-data keeps -1 and is
            // shown by the error holder.
            if (friends.isLoginNoData()) {
                itemViewType = 3;
            } else if (friends.isLoginHasData()) {
                itemViewType = 4;
            }
        } else if (data instanceof RecommendUserBean) {
            itemViewType = 5;
        } else if (data instanceof FeedRecommendFriendPhoneBean) {
            FeedRecommendFriendPhoneBean phoneBean = (FeedRecommendFriendPhoneBean) data;
            // Any other phone bean type becomes view type 6.
            if (phoneBean.type == FeedRecommendFriendPhoneBean.PHONE_TYPE) {
                itemViewType = 7;
            } else {
                itemViewType = 6;
            }
        } else if (data instanceof FeedRecommendTitleBean) {
            itemViewType = 8;
        } else if (data instanceof FeedNoLoginBean) {
            itemViewType = 9;
        } else if (data instanceof FeedNoFollowBean) {
            itemViewType = 10;
        } else if (data instanceof FeedItemWelcomeBean) {
            itemViewType = 11;
        } else if (data instanceof FeedHeadBean) {
            itemViewType = 12;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Holders created before this call receive null for these three references, so it must run
     * before the first layout.
     */
    public void bindViews(MpImageView imageView, BaseFeedFragment recommendView, FeedApi feedPresenter) {
        this.imageView = imageView;
        this.recommendView = recommendView;
        this.feedPresenter = feedPresenter;
    }

    /**
     * Read only by the picture, play and more holders, when they are created.
     */
    public void setShowFollowButton(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRecommendListener(RecommendActionListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public void setUserClickListener(RelationHelper.FollowCallback userListener) {
        this.userClickListener = userListener;
    }

    /**
     * Takes no argument and only affects holders created after the call.
     */
    public void setLoadComplete() {
        this.loadComplete = true;
    }

    public boolean isLoadComplete() {
        return loadComplete;
    }

    public void setEditTextListener(MEditText.OnDispatchTouchListener listener) {
        editTextListener = listener;
    }
}
