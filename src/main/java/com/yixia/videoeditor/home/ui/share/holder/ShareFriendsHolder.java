/*
 * Row holder for one friend in the share list. It shows the avatar, nickname, description,
 * verified badge and a check mark, and turns a tap into a check or uncheck request. The row never
 * flips its own state. It reads the item's check flag and asks the OnFriendActionListener to check
 * or uncheck the item, leaving the change itself to that listener.
 */
package com.yixia.videoeditor.home.ui.share.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.mpfeed.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.IAgent;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.ui.share.itemdata.FriendsItemData;

public class ShareFriendsHolder extends BaseHolder {

    private MpImageView userIcon;

    private ImageView selectIcon;

    private TextView descView;

    private TextView nickView;

    private ImageView sinaIcon;

    private OnFriendActionListener listener;

    public ShareFriendsHolder(View parent, IAgent agent) {
        super((ViewGroup) parent, R.layout.mpfeed_share_friends_item, agent);
    }

    public void setListener(OnFriendActionListener listener) {
        this.listener = listener;
    }

    public OnFriendActionListener getListener() {
        return listener;
    }

    @Override
    protected void initView() {
        userIcon = (MpImageView) findViewById(R.id.iv_feed_item_user_icon);
        selectIcon = (ImageView) findViewById(R.id.iv_friend_select);
        descView = (TextView) findViewById(R.id.tv_user_desc);
        nickView = (TextView) findViewById(R.id.tv_user_nick);
        sinaIcon = (ImageView) findViewById(R.id.icon_sina_v);

        // The listener is read from the proxy holder once, when the views are created, so it must
        // be set on that holder before rows are built. With no proxy holder, taps are not handled
        // at all.
        ShareFriendsHolder friendsHolder = (ShareFriendsHolder)getProxyHolder();
        if(friendsHolder != null) {
            final OnFriendActionListener friendListener = friendsHolder.getListener();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendsItemData itemData = (FriendsItemData) getItemData();
                    // A checked item asks for uncheck and an unchecked one asks for check; the
                    // listener sees the item as it was before the tap.
                    if (itemData.isCheck()) {
                        if (friendListener != null) {
                            friendListener.onUncheck(itemData);
                        }
                    } else {
                        if (friendListener != null) {
                            friendListener.onCheck(itemData);
                        }
                    }
                }
            });
        }
    }

    public void bindFriend(FriendsItemData itemData){
        // The avatar is loaded at 46 dp square, converted to pixels for this device.
        PhotoUtils.setImage(userIcon, itemData.getUserIconUrl(), DeviceUtils.dipToPX(getContext(), 46.0F), DeviceUtils.dipToPX(getContext(), 46.0F));
        descView.setText(itemData.getUserDesc());
        nickView.setText(itemData.getUserNick());
        // The select icon mirrors the item's check flag each time the row is bound.
        if(itemData.isCheck()) {
            selectIcon.setImageResource(R.drawable.mpfeed_icon_select_friend);
        } else {
            selectIcon.setImageResource(R.drawable.mpfeed_icon_unselect_friend);
        }
        VerifiedBadgeUtils.setVipSmallIcon(sinaIcon, itemData.getSinaV());
    }

    @Override
    public void bindData(Object data) {
        // Data passed here must be a FriendsItemData, or the cast fails.
        bindFriend((FriendsItemData) data);
    }

    public interface OnFriendActionListener{
        void onCheck(FriendsItemData friendsItemData);
        void onUncheck(FriendsItemData friendsItemData);
    }
}
