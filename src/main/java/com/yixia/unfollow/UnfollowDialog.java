/*
 * Confirmation dialog showing the user's avatar, an optional title, an unfollow action and a
 * cancel button. It is shown full width and can be dismissed by touching outside. The avatar URL
 * is fixed at construction. The title must be set with setTitleText before the dialog is first
 * created, because onCreate reads it only there. Any click other than cancel goes to the listener
 * from setOnButtonClickListener, then the dialog closes.
 */
package com.yixia.unfollow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.example.mp_business.R;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

public class UnfollowDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener clickListener;
	private Context context;
	private TextView titleView;
	private TextView unfollowView;
	private MpImageView avatarView;
	private String avatarUrl;
	private String title;

	public void setOnButtonClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public UnfollowDialog(Context context, int theme, String avatarUrl) {
		super(context, theme);
		this.context = context;
		this.avatarUrl = avatarUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_select_unfollow_dialog);
		unfollowView = (TextView) findViewById(R.id.tv_unfollow);
		titleView = (TextView) findViewById(R.id.mpbussiness_unfollow_dialog_title);
		avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
		findViewById(R.id.cancel_button).setOnClickListener(this);
		unfollowView.setOnClickListener(this);
		PhotoUtils.setImage(avatarView , avatarUrl);
		setDialogWidth();
		setCanceledOnTouchOutside(true);
		// Only a non-empty title replaces the text from the layout.
		if(StringUtils.isNotEmpty(title)){
			titleView.setText(title);
		}
	}

	/**
	 * Sets the window gravity before showing; for example, Gravity.BOTTOM places the dialog at the
	 * bottom edge.
	 */
	public void showAtGravity(int gravity) {
		Window windowInstance = getWindow();
		windowInstance.setGravity(gravity);
		show();
	}

	/**
	 * Stretches the window to full width with the height fitting its content. It is called from
	 * onCreate after the content view is set.
	 */
	public void setDialogWidth() {
		Window dialogWindow = getWindow();
		LayoutParams p = dialogWindow.getAttributes();
		p.width = LayoutParams.MATCH_PARENT;
		p.height = LayoutParams.WRAP_CONTENT;
		dialogWindow.setLayout(p.width, p.height);
	}

	@Override
	public void onClick(View v) {
		// The listener sees the clicked view first, and the dialog is dismissed whether or not a
		// listener is set.
		if (v.getId() == R.id.cancel_button) {
			this.dismiss();
		} else {
			if(clickListener != null){
				clickListener.onClick(v);
			}
			this.dismiss();
		}
	}

	public void setTitleText(String text) {
		this.title = text;
	}
}
