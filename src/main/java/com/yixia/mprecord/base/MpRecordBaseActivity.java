/*
 * Base screen for the record flow that runs setup in a fixed order: subclass parameters, an
 * optional layout, the media and record objects from the router bundle, then the view, listener,
 * adapter and data hooks. Both objects fall back to new instances, so the later hooks can use them
 * without null checks.
 */
package com.yixia.mprecord.base;

import android.os.Bundle;
import android.view.View;

import com.yixia.base.ui.BaseActivity;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.record.manager.MpRecordMedia;

public abstract class MpRecordBaseActivity extends BaseActivity {
    /**
     * receive MpRecordMedia of bundle
     **/
    public MpRecordMedia media;
    public MpRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        // A layout id of 0 skips setContentView and leaves the content to the subclass.
        if (0 != getLayoutId()) {
            setContentView(getLayoutId());
        }
        // A missing bundle or a wrong type throws and is caught, and a missing key gives null; the
        // null check below covers all three cases.
        try {
            media = (MpRecordMedia) getIntent().getBundleExtra("RouterBundle").getSerializable("extra_media_object");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (media == null)
            media = new MpRecordMedia();
        try {
            record = (MpRecord) getIntent().getBundleExtra("RouterBundle").getSerializable("extra_record");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (record == null)
            record = new MpRecord();

        initView();
        initListener();
        initAdapter();
        initData();
    }

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initParams();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initAdapter();

    protected abstract void initData();
}
