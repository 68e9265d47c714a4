/*
 * Shows one add-friend option row with an icon, title, description and action text taken from an
 * AddFriendTypeBean. The constructor inflates the row layout through BaseHolder, initView caches
 * the four child views, and bindData casts the item and hands it to bindItem. The click listener
 * is kept on the holder and attached to the action view on each bind, with the bean stored as that
 * view's tag so a shared listener can read which row was tapped.
 */
package com.yixia.videoeditor.user.setting.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.user.setting.ui.po.AddFriendTypeBean;

/**
 * 添加好友
 */
public class AddFriendUserHolder extends BaseHolder {

    public ImageView iconView;
    public TextView titleView;
    public TextView desView;
    public TextView actionView;

    /**
     * Attached only inside bindItem, so a listener set after a bind takes effect on the next bind.
     */
    public View.OnClickListener clickListener;

    @Override
    public void bindData(Object data) {
        AddFriendTypeBean bean = (AddFriendTypeBean) data;
        bindItem(bean);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AddFriendUserHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_list_item_add_friend_type);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.add_friend_type_icon);
        titleView = (TextView) findViewById(R.id.add_friend_type_title);
        desView = (TextView) findViewById(R.id.add_friend_type_des);
        actionView = (TextView) findViewById(R.id.add_friend_type_action);
    }

    public void bindItem(AddFriendTypeBean bean) {
        if (bean == null) {
            return;
        }
        actionView.setTag(bean);
        iconView.setImageResource((int) bean.imgId);
        titleView.setText(bean.title);
        desView.setText(bean.des);
        actionView.setText(bean.action);
        actionView.setOnClickListener(clickListener);
    }
}
