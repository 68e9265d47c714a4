/*
 * Renders a section-title row from a PoFollowSelectionBean. The bean's toString supplies the
 * title, and its top-divider flag shows or hides the divider above.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.follow.PoFollowSelectionBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FollowTitleHolder extends BaseHolder {

    private TextView titleText;
    private View dividerView;

    public FollowTitleHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_follow_my_item_title);
    }

    @Override
    protected void initView() {
        titleText = (TextView) findViewById(R.id.tv_follow_my_title);
        dividerView = findViewById(R.id.follow_title_divider);
    }

    /**
     * selection must be non-null; both toString and isTopDivider are called on it directly.
     */
    public void bindTitle(PoFollowSelectionBean selection) {
        // The title is whatever toString returns, so changing that method changes the text shown
        // here.
        titleText.setText(selection.toString());

        // GONE rather than INVISIBLE, so a hidden divider takes up no space in the row.
        dividerView.setVisibility(selection.isTopDivider() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindData(Object data) {
        bindTitle((PoFollowSelectionBean) data);
    }

}
