package com.yixia.mprecord.faceverify;

import android.widget.ImageView;

import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.common.BitmapUtil;

/**
 * The face-verify ("PK") shoot from a picture: opened by MpRecordLauncher.openFaceVerifyActivity
 * with the record ("extra_record") whose sourcePath is the feed picture downloaded for it, which
 * this screen shows. Its callers start it for no result and pass nothing else.
 */
public class MpRecordFaceVerifyActivity extends MpRecordBaseActivity {
    private ImageView pictureView;

    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_faceverify_activity;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        pictureView = findView(R.id.iv_picture);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void initData() {
        pictureView.setImageBitmap(BitmapUtil.decodeFile(record.sourcePath));
    }
}
