/*
 * Wires up the shared title bar once the fragment's view exists. It finds the left, centre and
 * right views, gives the left text a back-arrow drawable, and makes tapping it pop this fragment.
 * The public view fields and setTitleText work only after onViewCreated has run, because the
 * fields are null until then.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.mpuser.R;

/**
 * Desc:标题栏Fragment
 */

public class TitleBarFragment extends BaseFragment {
    public TextView titleLeftView;
    public TextView titleTextView;
    public ImageView titleRightImage;
    public TextView titleRightTextView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleLeftView = (TextView) view.findViewById(R.id.titleLeft);
        titleRightImage = (ImageView) view.findViewById(R.id.titleRight);
        titleRightTextView = (TextView) view.findViewById(R.id.titleRightTextView);
        Drawable drawable = getResources().getDrawable(R.drawable.mpuser_title_back_left_selector);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleLeftView.setCompoundDrawables(drawable, null, null, null);
        titleTextView = (TextView) view.findViewById(R.id.titleText);
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
    }

    public void setTitleText(int resId) {
        titleTextView.setText(resId);
    }

}
