/*
 * Routes a tap on a follow feed item to a user profile, a media detail page or a comment screen.
 * bind must run before onClick to supply the context, the item and the fragment used for
 * navigation. onClick picks a path by the item's runtime class: PoFollowingBean uses getItemType
 * and PoFollowMineBean uses the type of its object data. Both map codes 1, 5, 6 and 9 to
 * loadMedia, 2, 7 and 8 to loadFromUser, and 3 and 4 to openComment. Each target method reads its
 * ids differently for the two bean classes, and it does nothing when a field it needs is missing.
 */
package com.yixia.videoeditor.user.follow.click;

import android.content.Context;
import android.view.View;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.follow.CommonUserBean;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.bean.itemdata.TypeItemData;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.videoeditor.user.follow.navigation.FollowNavigator;

public class ItemFollowClickListener implements View.OnClickListener {
    /**
     * Set only by bind; while it is null, onClick does nothing.
     */
    private TypeItemData itemData;
    private Context context;
    /**
     * Fragment handed to FollowNavigator for profile and media pages. loadFromUser, loadMedia and
     * openComment all return without action when it is null, although openComment navigates with
     * context instead.
     */
    private BaseFragment callback;

    /**
     * Replaces all three fields, so one listener instance can be rebound when a row is reused; a
     * click before any bind is ignored.
     */
    public void bind(Context context, TypeItemData itemData, BaseFragment callback) {
        this.context = context;
        this.itemData = itemData;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        //通知
        if (itemData != null) {
            // The two instanceof checks are independent; an item of any other class is ignored.
            if (itemData instanceof PoFollowingBean) {
                PoFollowingBean data = (PoFollowingBean) itemData;
                if (data != null) {
                    onFollowingClick(data);
                }
            }

            if (itemData instanceof PoFollowMineBean) {
                PoFollowMineBean data = (PoFollowMineBean) itemData;
                if (data != null) {
                    onMineClick(data);
                }
            }


        }
    }


    /**
     * Each code is tested in turn with no else, so exactly one branch runs for codes 1 to 9 and
     * none runs for any other value. For example, type 7 goes to loadFromUser and opens the
     * profile of from_user.
     */
    public void onFollowingClick(PoFollowingBean data) {
        if (data.getItemType() == 1) {
            loadMedia(data);
        }

        if (data.getItemType() == 2) {
            loadFromUser(data);
        }

        if (data.getItemType() == 3) {
            openComment(data);
        }

        if (data.getItemType() == 4) {
            openComment(data);
        }

        if (data.getItemType() == 5) {
            loadMedia(data);
        }

        if (data.getItemType() == 6) {
            loadMedia(data);
        }

        if (data.getItemType() == 7) {
            loadFromUser(data);
        }

        if (data.getItemType() == 8) {
            loadFromUser(data);
        }

        if (data.getItemType() == 9) {
            loadMedia(data);
        }
    }

    /**
     * Uses the same code table as onFollowingClick, but reads the code from
     * getObject_data().getType(); a null object data skips everything.
     */
    public void onMineClick(PoFollowMineBean data) {
        if (data.getObject_data() != null) {

            if (data.getObject_data().getType() == 1) {
                loadMedia(data);
            }

            if (data.getObject_data().getType() == 2) {
                loadFromUser(data);
            }

            if (data.getObject_data().getType() == 3) {
                openComment(data);
            }

            if (data.getObject_data().getType() == 4) {
                openComment(data);
            }

            if (data.getObject_data().getType() == 5) {
                loadMedia(data);
            }

            if (data.getObject_data().getType() == 6) {
                loadMedia(data);
            }

            if (data.getObject_data().getType() == 7) {
                loadFromUser(data);
            }

            if (data.getObject_data().getType() == 8) {
                loadFromUser(data);
            }

            if (data.getObject_data().getType() == 9) {
                loadMedia(data);
            }

        }
    }

    /**
     * A following item uses its single from_user. A mine item uses only the first entry of
     * from_users, and an empty list opens nothing.
     */
    public void loadFromUser(TypeItemData data) {
        if (data != null && callback != null) {
            if (data instanceof PoFollowingBean) {
                PoFollowingBean temp = (PoFollowingBean) data;
                if (temp.getFrom_user() != null) {
                    FollowNavigator.openUserProfile(temp.getFrom_user().getSuid(), callback);
                }
            }

            if (data instanceof PoFollowMineBean) {
                PoFollowMineBean temp = ((PoFollowMineBean) data);
                if (temp.getFrom_users() != null && temp.getFrom_users().size() > 0) {
                    FollowNavigator.openUserProfile(temp.getFrom_users().get(0).getSuid(), callback);
                }

            }
        }

    }

    /**
     * A following item carries a list of media, and the first entry's smid is opened. A mine item
     * carries one media object, whose smid is used directly.
     */
    public void loadMedia(TypeItemData data) {
        if (data != null && callback != null) {
            if (data instanceof PoFollowingBean) {
                PoFollowingBean temp = (PoFollowingBean) data;
                if (temp.getObject_data() != null && temp.getObject_data().getMedia() != null && temp.getObject_data().getMedia().size() > 0) {
                    FollowNavigator.openMediaDetail(context, temp.getObject_data().getMedia().get(0).getSmid(), callback);
                }
            }

            if (data instanceof PoFollowMineBean) {
                PoFollowMineBean temp = ((PoFollowMineBean) data);
                if (temp.getObject_data() != null && temp.getObject_data().getMedia() != null) {
                    FollowNavigator.openMediaDetail(context, temp.getObject_data().getMedia().getSmid(), callback);
                }
            }

        }
    }

    /**
     * Opens the comment screen for the same smid that loadMedia would open. It passes the acting
     * user's suid and a statistics bean holding that same smid.
     */
    public void openComment(TypeItemData data) {
        if (data != null && callback != null) {
            if (data instanceof PoFollowingBean) {
                PoFollowingBean temp = (PoFollowingBean) data;
                if (temp.getObject_data() != null && temp.getObject_data().getMedia() != null && temp.getObject_data().getMedia().size() > 0) {
                    if (temp.getFrom_user() != null) {
                        String suid = temp.getFrom_user().getSuid();
                        FeedCommentStatisticsBean statisticsBean = new FeedCommentStatisticsBean();
                        // Source and module are fixed to the string forms of
                        // DeliverConstants.ContentType.music and PlayState.end for every comment
                        // screen opened from here.
                        statisticsBean.setSource(String.valueOf(DeliverConstants.ContentType.music));
                        statisticsBean.setModule(String.valueOf(DeliverConstants.PlayState.end));
                        statisticsBean.setSmid(temp.getObject_data().getMedia().get(0).getSmid());
                        FollowNavigator.openFeedComment(context, temp.getObject_data().getMedia().get(0).getSmid(), suid, statisticsBean);
                    }
                }
            }

            if (data instanceof PoFollowMineBean) {
                PoFollowMineBean temp = ((PoFollowMineBean) data);
                // Needs both the media object and a non-empty from_users list; the first user is
                // then null-checked separately before its suid is read.
                if (temp.getObject_data() != null && temp.getObject_data().getMedia() != null && temp.getFrom_users() != null && temp.getFrom_users().size() > 0) {
                    CommonUserBean commonUserBean = temp.getFrom_users().get(0);
                    if (commonUserBean != null) {
                        String suid = commonUserBean.getSuid();
                        FeedCommentStatisticsBean statisticsBean = new FeedCommentStatisticsBean();
                        statisticsBean.setSource(String.valueOf(DeliverConstants.ContentType.music));
                        statisticsBean.setModule(String.valueOf(DeliverConstants.PlayState.end));
                        statisticsBean.setSmid(temp.getObject_data().getMedia().getSmid());
                        FollowNavigator.openFeedComment(context, temp.getObject_data().getMedia().getSmid(), suid, statisticsBean);
                    }
                }

            }

        }
    }

}
