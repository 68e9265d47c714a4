/*
 * Fills one feed row about a user's activity with the acting user's avatar, a bolded description,
 * a time, and either a six-column grid of media thumbnails or a single picture on the right. The
 * views come from initView and the three click listeners from afterInitView, so both must have run
 * before showFollowing, which uses them without checks. The fragment given to setCallback is only
 * stored; showFollowing passes it to the grid adapter and to each listener, so it must be set
 * before binding. showFollowing clears the row, picks a layout from the number of target users and
 * media items, builds the text, then loads images, adds links and rebinds the listeners to the
 * current item.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.utils.ConvertToUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.follow.FollowMediaBean;
import com.yixia.bean.follow.PoFollowingBean;
import com.yixia.mpuser.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.WrapperAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.videoeditor.user.follow.adapter.FollowingGrideItemAdapter;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.MediaFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.page.FollowingListFragment;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注标注的holder
 */
public class FollowingMarkHolder extends BaseHolder {
    /**
     * Casts without a type check, so data of any other type throws ClassCastException; null passes
     * through and showFollowing then changes nothing.
     */
    @Override
    public void bindData(Object data) {
        showFollowing((PoFollowingBean) data);
    }

    public FollowingMarkHolder(View parent) {
        super((ViewGroup) parent, R.layout.mpuser_following_mark_item);
    }

    /**
     * 父类对象，包含回调等信息
     *
     * @param fragment
     */
    public void setCallback(FollowingListFragment fragment) {
        // Only stored; adapters and listeners get it at the next showFollowing, not at once.
        callback = fragment;
    }

    private RecyclerView recyclerView;
    private RelativeLayout rootView;
    private MpImageView avatarView;
    private TextView nicknameView, timeView;
    /**
     * Wraps mediaAdapter. Media lists reach the grid through this wrapper's notifyChange, while
     * mediaAdapter itself only receives the fragment as its data manager.
     */
    private WrapperAdapter adapter;
    private FollowingGrideItemAdapter mediaAdapter;
    private UserFollowClickListener userClickListener;
    private ItemFollowClickListener bodyClickListener;
    private MediaFollowClickListener mediaClickListener;
    private FollowingListFragment callback;
    private MpImageView rightImage;
    private ImageView verifyIcon;// 忠实认证图标信息

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerview);
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        timeView = (TextView) findViewById(R.id.tv_updatetime);
        rightImage = (MpImageView) findViewById(R.id.img_rigth);
        verifyIcon = (ImageView) findViewById(R.id.icon_sina_v);
        // With no context, the grid gets no layout manager or adapter and both adapter fields stay
        // null, so the grid branches of showFollowing depend on a context being available here.
        if (getContext() != null) {
            // Six columns; the spacing decoration is built with the same count so gaps match the
            // span.
            BaseGridLayoutManager mLayoutManager = new BaseGridLayoutManager(getContext(), 6);
            recyclerView.setLayoutManager(mLayoutManager);

            mediaAdapter = new FollowingGrideItemAdapter(getContext());
            adapter = new WrapperAdapter(mediaAdapter);
            GridSpacingDecoration decoration = new GridSpacingDecoration(6);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter);
        }
        rootView = (RelativeLayout) findViewById(R.id.mpuser_follow_mark_rootview);
    }

    @Override
    public void afterInitView() {
        userClickListener = new UserFollowClickListener();
        mediaClickListener = new MediaFollowClickListener();
        bodyClickListener = new ItemFollowClickListener();
        // The row, the avatar and the right picture each get a separate listener. They are created
        // once and only rebound per item in bindListeners.
        rootView.setOnClickListener(bodyClickListener);
        avatarView.setOnClickListener(userClickListener);
        rightImage.setOnClickListener(mediaClickListener);
    }

    /**
     * 信息绑定
     *
     * @param item
     */
    private void bindListeners(PoFollowingBean item) {
        // The user listener gets the acting user, which may be null; the row listener gets the
        // whole item.
        userClickListener.bind(getContext(), item.getFrom_user(), callback);
        bodyClickListener.bind(getContext(), item, callback);
        //显示最多处理一张图片 故取0
        if (item.getObject_data() != null && item.getObject_data().getMedia() != null &&
                item.getObject_data().getMedia() != null && item.getObject_data().getMedia().size() > 0) {
            // Only the first media item is bound, matching the single right picture.
            mediaClickListener.bind(getContext(), item.getObject_data().getMedia().get(0), callback);
        } else {
            // Binding null when there is no media keeps the right picture from opening the
            // previous item's media.
            mediaClickListener.bind(getContext(), null, callback);

        }
    }

    /**
     * 显示关注标注的描述信息
     *
     * @param item
     */
    public void showFollowing(PoFollowingBean item) {
        // A null item changes nothing, so the row keeps whatever it showed before.
        if (item != null) {
            String rightPicUrl = "";
            if (mediaAdapter != null) {
                mediaAdapter.setDataManager(callback);
            }
            // Cleared first, so a path below that shows no grid, picture or text leaves none of
            // the previous item's.
            recyclerView.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
            nicknameView.setText("");
            // Exactly one target user with more than one media shows the grid and a text naming
            // both users plus the media count. Exactly one target user whose first media has
            // pictures shows the right picture and a two-name text. Any other non-null target
            // list, or a null one, shows the grid with a text naming only the acting user and the
            // count when there is more than one media. Every other case keeps the cleared state.
            if (item.getTo_users() != null) {
                if (item.getTo_users().size() == 1) {
                    if (item.getTo_users().get(0) != null && item.getObject_data() != null &&
                            item.getObject_data().getMedia() != null && item.getObject_data().getMedia().size() > 1) {
                        //用户和媒体切换
                        recyclerView.setVisibility(View.VISIBLE);
                        rightImage.setVisibility(View.GONE);
                        //媒体超过8个时只显示前7个
                        if (item.getObject_data().getMedia().size() > 8) {
                            List<FollowMediaBean> media = new ArrayList<FollowMediaBean>();
                            media.addAll(item.getObject_data().getMedia().subList(0, 7));
                            adapter.notifyChange(media);
                        } else {
                            adapter.notifyChange(item.getObject_data().getMedia());
                        }
                        // Both nicknames must be non-empty, otherwise the text stays cleared while
                        // the grid still shows.
                        if (item != null && item.getFrom_user() != null &&
                                StringUtils.isNotEmpty(item.getFrom_user().getNick()) &&
                                StringUtils.isNotEmpty(item.getTo_users().get(0).getNick())) {
                            SpannableString familiarStr = new SpannableString(getContext().getString(R.string.following_mark_media_format_touser
                                    , item.getFrom_user().getNick(), item.getTo_users().get(0).getNick()
                                    , String.valueOf(item.getObject_data().getMedia().size())));
                            int familiarLength = item.getFrom_user().getNick().length();
                            // The check amounts to text length at least the nickname length, so
                            // bolding [0, nickname length) stays inside the text. It expects the
                            // acting user's nickname to open the formatted string.
                            if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                                familiarStr.setSpan(new StyleSpan(Typeface.BOLD), 0, familiarLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // Assumes four characters of format text between the two nicknames.
                            // With acting nickname "Ann" (3) and target "Bea" (3), the second bold
                            // span is 7 to 10, applied only if the text is at least 10 long.
                            int start = familiarLength + 4;
                            int toNickLength = item.getTo_users().get(0).getNick().length();
                            if (familiarStr.toString().length() > start && familiarStr.toString().length() >= start + toNickLength) {
                                familiarStr.setSpan(new StyleSpan(Typeface.BOLD), start, start + toNickLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            nicknameView.setText(familiarStr);
                        }
                    } else if (item.getTo_users().get(0) != null && item.getObject_data() != null &&
                            item.getObject_data().getMedia() != null && item.getObject_data().getMedia().size() > 0
                            && item.getObject_data().getMedia().get(0).getPics() != null) {
                        // The only place a picture URL is set; every other path passes the empty
                        // string to PhotoUtils below.
                        rightPicUrl = item.getObject_data().getMedia().get(0).getPics().getPic();
                        recyclerView.setVisibility(View.GONE);
                        rightImage.setVisibility(View.VISIBLE);
                        // Same nickname requirement as the grid case; the picture is shown even
                        // when the text stays empty.
                        if (item != null && item.getFrom_user() != null && item.getTo_users() != null && item.getTo_users().size() > 0
                                && StringUtils.isNotEmpty(item.getFrom_user().getNick()) &&
                                StringUtils.isNotEmpty(item.getTo_users().get(0).getNick())) {
                            SpannableString familiarStr = new SpannableString(getContext().getString(R.string.following_mark_single_media_format
                                    , item.getFrom_user().getNick(), item.getTo_users().get(0).getNick()));
                            int familiarLength = item.getFrom_user().getNick().length();
                            if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                                familiarStr.setSpan(new StyleSpan(Typeface.BOLD), 0, familiarLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // Uses the same four-character offset as the grid case to locate the
                            // target nickname.
                            int start = familiarLength + 4;
                            int length = start + item.getTo_users().get(0).getNick().length();
                            if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                                familiarStr.setSpan(new StyleSpan(Typeface.BOLD), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            nicknameView.setText(familiarStr);
                        }
                    }
                } else {
                    // Reached for an empty list or several target users; only the acting user is
                    // named.
                    if (item.getObject_data() != null && item.getObject_data().getMedia() != null && item.getObject_data().getMedia().size() > 1) {
                        //用户和媒体切换
                        recyclerView.setVisibility(View.VISIBLE);
                        rightImage.setVisibility(View.GONE);
                        //媒体超过8个时只显示前7个
                        if (item.getObject_data().getMedia().size() > 8) {
                            List<FollowMediaBean> media = new ArrayList<FollowMediaBean>();
                            media.addAll(item.getObject_data().getMedia().subList(0, 7));
                            adapter.notifyChange(media);
                        } else {
                            adapter.notifyChange(item.getObject_data().getMedia());
                        }
                        if (item != null && item.getFrom_user() != null &&
                                StringUtils.isNotEmpty(item.getFrom_user().getNick())) {
                            SpannableString familiarStr = new SpannableString(getContext().getString(R.string.following_mark_media_format
                                    , item.getFrom_user().getNick(), String.valueOf(item.getObject_data().getMedia().size())));
                            int familiarLength = item.getFrom_user().getNick().length();
                            if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                                familiarStr.setSpan(new StyleSpan(Typeface.BOLD), 0, familiarLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            nicknameView.setText(familiarStr);
                        }
                    }
                }
            } else {
                // A null target list is treated like several targets.
                if (item.getObject_data() != null && item.getObject_data().getMedia() != null && item.getObject_data().getMedia().size() > 1) {
                    //用户和媒体切换
                    recyclerView.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.GONE);
                    //媒体超过8个时只显示前7个
                    if (item.getObject_data().getMedia().size() > 8) {
                        List<FollowMediaBean> media = new ArrayList<FollowMediaBean>();
                        media.addAll(item.getObject_data().getMedia().subList(0, 7));
                        adapter.notifyChange(media);
                    } else {
                        adapter.notifyChange(item.getObject_data().getMedia());
                    }
                    if (item != null && item.getFrom_user() != null &&
                            StringUtils.isNotEmpty(item.getFrom_user().getNick())) {
                        SpannableString familiarStr = new SpannableString(getContext().getString(R.string.following_mark_media_format
                                , item.getFrom_user().getNick(), String.valueOf(item.getObject_data().getMedia().size())));
                        int familiarLength = item.getFrom_user().getNick().length();
                        if (familiarStr.toString().length() > 0 && familiarStr.toString().length() > familiarLength - 1) {
                            familiarStr.setSpan(new StyleSpan(Typeface.BOLD), 0, familiarLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        nicknameView.setText(familiarStr);
                    }
                }
            }
            // Runs on every path, including when the picture is hidden; both images are requested
            // at 46dp converted to pixels.
            PhotoUtils.setImage(rightImage, rightPicUrl, ConvertToUtils.dp2Px(46), ConvertToUtils.dp2Px(46));
            // Runs after the text is set so the links apply to the final text. It gets the acting
            // user and all target users even when the text is empty.
            SpanLinkHelper.setUserLinksWithOwner(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C), item.getFrom_user(), item.getTo_users(), callback);
            // A missing acting user loads an empty URL into the avatar.
            PhotoUtils.setImage(avatarView, item.getFrom_user() != null ? item.getFrom_user().getAvatar() : "", ConvertToUtils.dp2Px(46), ConvertToUtils.dp2Px(46));
            timeView.setText(item.getFormat_time());
            //昵称前面显示忠实头像标记
            if (verifyIcon != null && item != null && item.getFrom_user() != null) {
                VerifiedBadgeUtils.setVipSmallIcon(verifyIcon, item.getFrom_user().getV());
            }
            //信息绑定
            bindListeners(item);
        }
    }
}
