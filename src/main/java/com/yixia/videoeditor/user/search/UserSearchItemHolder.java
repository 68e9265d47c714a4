/*
 * Shows one search result row: it binds nick, description, avatar and verification badge from a
 * UserSearchResult and handles the row tap. The adapter injects the search view and presenter
 * after construction. On a tap the view's click listener wins if it has one; otherwise the holder
 * returns the user as the screen's result, hides the keyboard and closes.
 */
package com.yixia.videoeditor.user.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.utils.VerifiedBadgeUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class UserSearchItemHolder extends BaseHolder {

    private View itemLayout;
    private TextView descView;
    private TextView nameView;
    private MpImageView avatarView;
    private ImageView vipIcon;
    private UserSearchPresenter presenter;
    private UserSearchView searchView;

    public UserSearchItemHolder(View parent) {
        // The parent passed in must be a ViewGroup, or the cast throws.
        super((ViewGroup) parent, R.layout.mpuser_search_item);
    }
    @Override
    protected void initView() {
        itemLayout = findViewById(R.id.user_search_item);
        descView = (TextView) findViewById(R.id.user_search_desc);
        nameView = (TextView) findViewById(R.id.user_search_name);
        avatarView = (MpImageView) findViewById(R.id.user_search_avatar);
        vipIcon = (ImageView) findViewById(R.id.icon_sina_v);
    }


    public void bindItem(final UserSearchResult item) {
        descView.setText(item.getDesc());
        nameView.setText(item.getNick());
        PhotoUtils.setImage(avatarView, item.getAvatar());
        VerifiedBadgeUtils.setVipBigIcon(vipIcon, item.getV());
        // The listener is replaced on every bind, so a recycled row always reports the item it was
        // bound to last.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no search view was injected, the tap is ignored.
                if (searchView != null) {
                    UserSearchClickListener clickListener = searchView.getClickListener();
                    if (clickListener != null) {
                        clickListener.onClickUser(item);
                    } else {
                        searchView.setUserResult(item);
                        // This fallback needs the presenter injected. The keyboard is hidden
                        // before closing.
                        presenter.hideKeyboard();
                        searchView.close();
                    }
                }
            }
        });
    }

    public void setSearchView(UserSearchView searchView) {
        this.searchView = searchView;
    }

    public void setPresenter(UserSearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindData(Object data) {
        // Data that is not a UserSearchResult throws ClassCastException here.
        bindItem((UserSearchResult) data);
    }
}
