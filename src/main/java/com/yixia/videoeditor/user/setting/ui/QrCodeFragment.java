package com.yixia.videoeditor.user.setting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;

/**
 * 二维码
 */
public class QrCodeFragment extends BaseFragment implements View.OnClickListener {
	private TextView leftTitle;
	private TextView titleText;
	private ImageView qrCodeImage;
	private ViewGroup imgLayout;
	private SimpleDraweeView iconView;

	private POUser user;
	private String qrContent = "";
	private String avatarUrl;
	private boolean loadFailed = false;

	/**
	 * Failure only sets loadFailed; a successful bitmap is ignored.
	 */
	private BaseBitmapDataSubscriber imageSubscriber = new BaseBitmapDataSubscriber() {

        @Override
        public void onNewResultImpl(Bitmap bitmap) {

        }

        @Override
        public void onFailureImpl(DataSource dataSource) {
            loadFailed = true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_qrcode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// Without arguments no views are looked up and no listeners are set, so even the back
    	// title stays inert.
    	if (getArguments() != null) {
    	    user = (POUser) getArguments().getSerializable("user");
	        leftTitle = (TextView) view.findViewById(R.id.titleLeft);
	        Drawable drawable = getResources().getDrawable(R.drawable.mpuser_title_back_left_selector);
	        // setCompoundDrawables draws nothing unless bounds are set, so the minimum size is
	        // applied first.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        leftTitle.setCompoundDrawables(drawable, null, null, null);
	        titleText = (TextView) view.findViewById(R.id.titleText);
	        leftTitle.setOnClickListener(this);
	        titleText.setText(R.string.setting_QRcode_title);
	        qrCodeImage = (ImageView) view.findViewById(R.id.qrcode);
	        imgLayout = (ViewGroup) view.findViewById(R.id.img_layout);
	        iconView = (SimpleDraweeView) view.findViewById(R.id.icon);
	        initAvatar();
	        initData();
	        initLayout();
	        initQrImage();
	        initShareButtons();
	        initHeader();
	        // Avatar loading needs both a non-empty qrContent and avatarUrl; qrContent starts as
	        // the empty string.
	        if(StringUtils.isNotEmpty(qrContent)
	        		&& StringUtils.isNotEmpty(avatarUrl)) {
	        	loadAvatar(avatarUrl);
	        }
	        // Share buttons get a no-op listener, so taps are consumed without any action.
	        view.findViewById(R.id.sina_weibo).setOnClickListener(emptyClickListener);
	        view.findViewById(R.id.weixin).setOnClickListener(emptyClickListener);
	        view.findViewById(R.id.weixin_friend).setOnClickListener(emptyClickListener);
	        view.findViewById(R.id.qq).setOnClickListener(emptyClickListener);
	        view.findViewById(R.id.qq_zone).setOnClickListener(emptyClickListener);
    	}
    }

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void onClick(View view) {
        // Only the back title is handled; it pops this fragment.
        if (view.getId() == R.id.titleLeft) {
            pop();
        }
    }

    private void initQrImage() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAvatar() {

    }

    private void initShareButtons() {

    }

    private void initHeader() {

    }

    private void initData() {

    }

    private void initLayout() {

    }

    private void loadAvatar(String avatarUrl) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
