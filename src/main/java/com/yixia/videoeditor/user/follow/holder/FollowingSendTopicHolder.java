/*
 * Renders one feed entry in which a user shared media: avatar, verified badge, time, a caption
 * with the nickname in bold, and either one right-hand picture or a grid of pictures. initView
 * looks up the views and sets up the grid's RecyclerView. afterInitView creates three click
 * listeners and attaches them to views. fillContent, reached through bindData, fills the views and
 * then rebinds those listeners to the new item. The FollowingListFragment given to setListener is
 * passed to the grid adapter, to SpanLinkHelper and to every click listener, so it should be set
 * before data is bound.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.yixia.videoeditor.user.follow.adapter.FollowingGrideItemListAdapter;
import com.yixia.videoeditor.user.follow.click.ItemFollowClickListener;
import com.yixia.videoeditor.user.follow.click.MediaFollowClickListener;
import com.yixia.videoeditor.user.follow.click.UserFollowClickListener;
import com.yixia.videoeditor.user.follow.navigation.SpanLinkHelper;
import com.yixia.videoeditor.user.follow.page.FollowingListFragment;
import com.yixia.videoeditor.user.follow.view.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class FollowingSendTopicHolder extends BaseHolder {
    private RecyclerView mediaRecyclerView;
    private MpImageView avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private MpImageView rightImageView;
    /**
     * Wraps gridAdapter and is the adapter the RecyclerView holds; media lists are pushed through
     * it with notifyChange, while gridAdapter itself is only given the data manager in
     * fillContent.
     */
    private WrapperAdapter mediaAdapter;
    private FollowingGrideItemListAdapter gridAdapter;
    private RelativeLayout rootView;
    private UserFollowClickListener userClickListener;
    private MediaFollowClickListener mediaClickListener;
    private ItemFollowClickListener postClickListener;
    private FollowingListFragment listener;
    private ImageView verifiedIcon;

    public FollowingSendTopicHolder(View view) {
        super((ViewGroup) view, R.layout.mpuser_following_sendtopic_item);
    }

    @Override
    protected void initView() {
        mediaRecyclerView = (RecyclerView) this.findViewById(R.id.mRecyclerview);
        avatarView = (MpImageView) this.findViewById(R.id.img_user_icon_iv);
        avatarView.setRoundBound();
        nicknameView = (TextView) this.findViewById(R.id.tv_nickname);
        timeView = (TextView) this.findViewById(R.id.tv_updatetime);
        rightImageView = (MpImageView) this.findViewById(R.id.img_rigth);
        verifiedIcon = (ImageView) this.findViewById(R.id.icon_sina_v);
        // Without a context the grid gets no layout manager, adapter or decoration, and
        // gridAdapter and mediaAdapter stay null.
        if (getContext() != null) {
            // The value 6 is passed both to the layout manager and to GridSpacingDecoration below;
            // keep the two in step when changing either.
            BaseGridLayoutManager mBaseGridLayoutManager = new BaseGridLayoutManager(getContext(), 6);
            mediaRecyclerView.setLayoutManager(mBaseGridLayoutManager);
            gridAdapter = new FollowingGrideItemListAdapter(getContext());
            mediaAdapter = new WrapperAdapter(gridAdapter);
            // 添加decoration
            GridSpacingDecoration decoration = new GridSpacingDecoration(6);
            mediaRecyclerView.addItemDecoration(decoration);
            mediaRecyclerView.setAdapter(mediaAdapter);
        }
        rootView = (RelativeLayout) this.findViewById(R.id.mpuser_following_sendtopic_rootview);
    }

    @Override
    public void afterInitView() {
        // The listeners are created once per holder and attached only here; each fillContent call
        // rebinds the same objects to the current item instead of creating new ones.
        userClickListener = new UserFollowClickListener();
        mediaClickListener = new MediaFollowClickListener();
        postClickListener = new ItemFollowClickListener();
        // Root taps go to the post listener, avatar taps to the user listener, and taps on the
        // single right-hand picture to the media listener.
        rootView.setOnClickListener(postClickListener);
        avatarView.setOnClickListener(userClickListener);
        rightImageView.setOnClickListener(mediaClickListener);
    }

    private void bindClickActions(PoFollowingBean data) {
        // Each listener gets the context, its part of the item and the fragment from setListener,
        // which is still null if setListener has not been called.
        userClickListener.bind(getContext(), data.getFrom_user(), listener);
        postClickListener.bind(getContext(), data, listener);
        // The media listener is bound to the first media item when the list is non-empty and to
        // null otherwise, so no media from an earlier item stays bound after rebinding.
        if (data.getObject_data() != null && data.getObject_data().getMedia() != null && data.getObject_data().getMedia() != null && data.getObject_data().getMedia().size() > 0) {
            mediaClickListener.bind(getContext(), data.getObject_data().getMedia().get(0), listener);
        } else {
            mediaClickListener.bind(getContext(), null, listener);
        }
    }

    public void setListener(FollowingListFragment listener) {
        this.listener = listener;
    }


    public void fillContent(PoFollowingBean data) {
        // The data manager is handed over on every bind, so a fragment set after initView still
        // reaches the grid; this is skipped when initView had no context.
        if (gridAdapter != null) {
            gridAdapter.setDataManager(listener);
        }
        if (data != null) {
            // Stays empty unless the first media item has pics, and is passed as is to
            // PhotoUtils.setImage further down.
            String imageUrl = "";
            // With no object data or a null or empty media list neither branch runs, so the grid
            // is hidden and the nickname text is cleared here first.
            mediaRecyclerView.setVisibility(View.GONE);
            nicknameView.setText("");
            if (data.getObject_data() != null && data.getObject_data().getMedia() != null) {
                //只有一张图片时
                if (data.getObject_data().getMedia().size() == 1) {
                    if (data.getObject_data().getMedia().get(0).getPics() != null)
                        imageUrl = data.getObject_data().getMedia().get(0).getPics().getPic();
                    rightImageView.setVisibility(View.VISIBLE);
                    mediaRecyclerView.setVisibility(View.GONE);
                    if (data != null && data.getFrom_user() != null && StringUtils.isNotEmpty(data.getFrom_user().getNick())) {
                        SpannableString nicknameString;
                        if (data.getObject_data() != null && data.getObject_data().getMedia() != null && data.getObject_data().getMedia().size() > 0 && data.getObject_data().getMedia().get(0) != null && data.getObject_data().getMedia().get(0).getLocation() != null && StringUtils.isNotEmpty(data.getObject_data().getMedia().get(0).getLocation().getText())) {
                            nicknameString = new SpannableString(getContext().getString(R.string.following_share_media_map_format, data.getFrom_user().getNick(), data.getObject_data().getMedia().get(0).getLocation().getText()));
                        } else {
                            nicknameString = new SpannableString(getContext().getString(R.string.following_share_media_format, data.getFrom_user().getNick()));
                        }
                        // The bold span covers the first startUserCount characters, which is the
                        // nickname only if the format text starts with it; a 4-character nickname
                        // bolds indexes 0 to 3. The guard needs the text to be at least that long,
                        // so the span end never passes the text.
                        int startUserCount = data.getFrom_user().getNick().length();
                        if (nicknameString.toString().length() > 0 &&
                                nicknameString.toString().length() > startUserCount - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    0, startUserCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nicknameView.setText(nicknameString);
                    }
                } else if (data.getObject_data().getMedia().size() > 1) {
                    if (data.getObject_data().getMedia().get(0).getPics() != null)
                        imageUrl = data.getObject_data().getMedia().get(0).getPics().getPic();
                    rightImageView.setVisibility(View.GONE);
                    mediaRecyclerView.setVisibility(View.VISIBLE);
                    //当多图是设置未gridview
                    if (data.getObject_data().getMedia().size() > 8) {
                        List<FollowMediaBean> datas = new ArrayList<>();
                        datas.addAll(data.getObject_data().getMedia().subList(0, 7));
                        mediaAdapter.notifyChange(datas);
                    } else {
                        mediaAdapter.notifyChange(data.getObject_data().getMedia());
                    }
                    if (data != null && data.getFrom_user() != null && StringUtils.isNotEmpty(data.getFrom_user().getNick())) {
                        SpannableString nicknameString = new SpannableString(getContext().getString(R.string.following_share_media_format_more, data.getFrom_user().getNick(), String.valueOf(data.getObject_data().getMedia().size())));
                        int startUserCount = data.getFrom_user().getNick().length();
                        if (nicknameString.toString().length() > 0 &&
                                nicknameString.toString().length() > startUserCount - 1)
                            nicknameString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                                    0, startUserCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nicknameView.setText(nicknameString);
                    }
                }
            }
            // Runs for every non-null item, so in the grid case the hidden right image is still
            // loaded with the first picture's URL.
            PhotoUtils.setImage(rightImageView, imageUrl);
            //设置跟随关系，如用户名等。
            SpanLinkHelper.setUserLinksWithOwner(getContext(), nicknameView, getContext().getResources().getColor(R.color.color_24242C), data.getFrom_user(), data.getTo_users(), listener);
            //设置用户avatar
            PhotoUtils.setImage(avatarView, data.getFrom_user() == null ? "" : data.getFrom_user().getAvatar());
            if (verifiedIcon != null && data != null && data.getFrom_user() != null) {
                VerifiedBadgeUtils.setVipSmallIcon(verifiedIcon, data.getFrom_user().getV());
            }
            timeView.setText(data.getFormat_time());
            // Rebinding comes last, after the views show the new item, so the listeners refer to
            // the same item that is displayed.
            bindClickActions(data);
        }
    }

    @Override
    public void bindData(Object data) {
        // The cast is unchecked, so the adapter must hand this holder a PoFollowingBean; a null
        // item leaves the views as they were.
        fillContent((PoFollowingBean) data);
    }

}
