/*
 * Shows the current user's profile link as a square QR code with a round avatar, and shares that
 * code image to social targets. onViewCreated does all setup, and only when arguments exist: it
 * reads the user, wires the title bar, then runs initAvatar, initData, initLayout, initQrImage and
 * initShareButtons in that order. The order matters: initData fills qrContent and avatarUrl,
 * initLayout sizes the image, and initQrImage encodes qrContent at that size. Taps arrive at
 * onClick, which either pops the fragment or hands the button id to shareCard, which shares the
 * bitmap currently in qrCodeImage.
 */
package com.yixia.videoeditor.user.setting.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.yixia.base.UrlBuilder;
import com.yixia.base.qrcode.QrCodeEncoder;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.share.POShare;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.share.ShareHelper;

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
    	// Without arguments nothing below runs: no view is looked up, no code is drawn and no
    	// click listener is set.
    	if (getArguments() != null) {
    	    // initData dereferences this user, so the "user" argument must hold a POUser.
    	    user = (POUser) getArguments().getSerializable("user");
	        leftTitle = (TextView) view.findViewById(R.id.titleLeft);
	        Drawable drawable = getResources().getDrawable(R.drawable.mpuser_title_back_left_selector);
	        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
	        // minimum size first or the back icon would have empty bounds.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        leftTitle.setCompoundDrawables(drawable, null, null, null);
	        titleText = (TextView) view.findViewById(R.id.titleText);
	        leftTitle.setOnClickListener(this);
	        titleText.setText(R.string.setting_QRcode_title);
	        qrCodeImage = (ImageView) view.findViewById(R.id.qrcode);
	        imgLayout = (ViewGroup) view.findViewById(R.id.img_layout);
	        iconView = (SimpleDraweeView) view.findViewById(R.id.icon);
	        initAvatar();
	        // Must come before initQrImage and the avatar check below, which both read the strings
	        // it fills.
	        initData();
	        // Must come before initQrImage, which reads the width and height this sets on the
	        // image's layout params.
	        initLayout();
	        initQrImage();
	        initShareButtons();
	        initHeader();
	        // The avatar is requested only when both the profile link and the avatar URL are
	        // non-empty.
	        if(StringUtils.isNotEmpty(qrContent)
	        		&& StringUtils.isNotEmpty(avatarUrl)) {
	        	loadAvatar(avatarUrl);
	        }
    	}
    }

    @Override
    public void onClick(View view) {
        // The back title pops this fragment; a share button shares the card.
        if (view.getId() == R.id.titleLeft) {
            pop();
        } else {
            shareCard(view.getId());
        }
    }

    /**
     * The card's picture (its QR code, saved as a file) with the profile link, to the tapped
     * target, as a picture share.
     */
    private void shareCard(int id) {
        POShare share = new POShare();
        share.setTitle(user.getNick());
        share.setLink_url(qrContent);
        // The cast relies on initQrImage having set the image with setImageBitmap, which ImageView
        // wraps in a BitmapDrawable.
        Bitmap card = ((BitmapDrawable) qrCodeImage.getDrawable()).getBitmap();
        share.setImg("file://" + ShareHelper.getInstance().saveQrPicture(getContext(), card));
        share.setIssharePic(true);
        ShareHelper helper = ShareHelper.from(share);
        // Each listed id picks one target; an id outside this chain builds the share and saves the
        // file but sends nothing.
        if (id == R.id.sina_weibo) {
            helper.shareToSina(getActivity());
        } else if (id == R.id.weixin) {
            // Both WeChat targets are given the card bitmap's own width and height.
            helper.shareWeixinSession(getActivity(), card.getWidth(), card.getHeight());
        } else if (id == R.id.weixin_friend) {
            helper.shareWeixinTimeline(getActivity(), card.getWidth(), card.getHeight());
        } else if (id == R.id.qq) {
            helper.shareToQQ(getActivity());
        } else if (id == R.id.qq_zone) {
            helper.shareToQzone(getActivity());
        }
    }

    private void initQrImage() {
        QrCodeEncoder encoder = new QrCodeEncoder();
        // The encoder size is the pixel side set by initLayout, so the bitmap matches the view.
        encoder.setWidth(qrCodeImage.getLayoutParams().width);
        encoder.setHeight(qrCodeImage.getLayoutParams().height);
        qrCodeImage.setImageBitmap(encoder.encode(qrContent));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initAvatar() {
        iconView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    private void initShareButtons() {
        for (int id : new int[]{R.id.sina_weibo, R.id.weixin, R.id.weixin_friend, R.id.qq, R.id.qq_zone}) {
            // Runs from onViewCreated, where getView() already returns the inflated layout.
            getView().findViewById(id).setOnClickListener(this);
        }
    }

    private void initHeader() {

    }

    /**
     * The code holds the user's profile link (as a profile share carries it).
     */
    private void initData() {
        // user must be non-null here.
        qrContent = UrlBuilder.personPageUrl(user.getSuid());
        avatarUrl = user.getAvatar();
    }

    /**
     * The code is square, two thirds of the screen's width.
     */
    private void initLayout() {
        // Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 2160
        // / 3 = 720; 1081 gives 2162 / 3 = 720, the remainder dropped.
        int side = getResources().getDisplayMetrics().widthPixels * 2 / 3;
        qrCodeImage.getLayoutParams().width = side;
        qrCodeImage.getLayoutParams().height = side;
    }

    private void loadAvatar(String avatarUrl) {
        // The drawee loads the avatar itself from the parsed URI, drawn as the circle set in
        // initAvatar.
        iconView.setImageURI(Uri.parse(avatarUrl));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
