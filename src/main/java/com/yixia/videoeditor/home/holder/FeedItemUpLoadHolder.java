/*
 * Shows the status of a pending video upload as a list row: a thumbnail plus one of four visual
 * states. The states are waiting, progress bar, success, and failure with retry and close icons.
 * Both bindData overloads end in bindUpLoad, which loads the local thumbnail and picks the state
 * from upType. Close and retry clicks read the currently bound item and forward it to the fragment
 * passed to setListener, but only when that fragment is a HomeFeedFragment. Before any data is
 * bound, initView puts the row in the waiting state.
 */
package com.yixia.videoeditor.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.home.ui.BaseFeedFragment;
import com.yixia.videoeditor.home.ui.HomeFeedFragment;

import java.util.List;

public class FeedItemUpLoadHolder<T extends HomeUpLoadBean> extends BaseHolder<T> {


    private MpImageView icon;
    private TextView    uploadText;// 上传失败时显示
    private TextView    loadingText;// 正在上传
    private TextView    successText;// 上传成功
    private ImageView   retryIcon;//重试图片
    private ImageView   closeIcon;//关闭上传
    private ProgressBar progressBar;//上传条
    private ProgressBar loadingBar;//上传等待条
    /**
     * Null until setListener runs; the close and retry clicks do nothing while it is null.
     */
    private BaseFeedFragment listener;

    @Override
    public void bindData(T obj) {
        bindUpLoad(obj);
    }

    @Override
    public void bindData(T obj, List<Object> list) {
        bindUpLoadWithPayloads(obj, list);
    }

    public FeedItemUpLoadHolder(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView() {
        icon = (MpImageView) findViewById(R.id.feed_item_up_load_icon);

        uploadText = (TextView) findViewById(R.id.feed_item_up_load_tv);
        loadingText = (TextView) findViewById(R.id.feed_item_up_loading_tv);
        successText = (TextView) findViewById(R.id.feed_item_up_load_success_tv);
        closeIcon = (ImageView) findViewById(R.id.feed_item_up_load_close_iv);
        retryIcon = (ImageView) findViewById(R.id.feed_item_up_load_again_iv);
        progressBar = (ProgressBar) findViewById(R.id.feed_item_up_load_progres_bar);
        loadingBar = (ProgressBar) findViewById(R.id.feed_item_up_load_loading_bar);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time, so the click acts on whatever bean the recycled
                // row shows now.
                HomeUpLoadBean bean = getItemData();
                if (listener instanceof HomeFeedFragment) {
                    ((HomeFeedFragment) listener).deleteUpload(bean);
                }
            }
        });
        retryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeUpLoadBean bean = getItemData();
                if (listener instanceof HomeFeedFragment) {
                    ((HomeFeedFragment) listener).reUpload(bean);
                }
            }
        });
        showLoading();
    }

    /**
     * Only the fragment is stored; the bean parameter is ignored, since clicks read the bound item
     * instead.
     */
    public void setListener(BaseFeedFragment listener, HomeUpLoadBean bean) {
        this.listener = listener;
    }

    public void bindUpLoad(HomeUpLoadBean bean) {
        if (bean != null) {
            // The thumbnail comes from the local file path in upIcon, not from a URL.
            PhotoUtils.setImage(icon, PhotoUtils.getFileUri(bean.upIcon), 72, 72, 2);
            // upType maps 0 to waiting, 1 to progress, 2 to success and 3 to failed. Any other
            // value, for example 7, falls back to the waiting state.
            if (bean.upType == 0) {
                showLoading();
            } else if (bean.upType == 1) {
                showProgress(bean);
            } else if (bean.upType == 2) {
                showSuccess();
            } else if (bean.upType == 3) {
                showFailed();
            } else {
                showLoading();
            }
        }
    }

    /**
     * The payload list is ignored, so a partial update still does a full rebind, thumbnail
     * included.
     */
    public void bindUpLoadWithPayloads(HomeUpLoadBean bean, List<Object> list) {
        bindUpLoad(bean);
    }


    //切换进度显示
    public void showLoading() {
        icon.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        retryIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        uploadText.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void showProgress(HomeUpLoadBean bean) {
        icon.setVisibility(View.VISIBLE);
        retryIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        uploadText.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        // upProgres is passed as is; how full the bar looks depends on the bar's max set in the
        // layout.
        progressBar.setProgress(bean.upProgres);
    }

    public void showSuccess() {
        // Returns early when the row already shows success (loading bar hidden, success text
        // shown), so repeated upType 2 binds skip the visibility work.
        if (loadingBar.getVisibility() == View.GONE && successText.getVisibility() == View.VISIBLE) return;
        icon.setVisibility(View.VISIBLE);
        retryIcon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        uploadText.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        successText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    public void showFailed() {
        // Returns early when the row already shows failure (retry visible, success hidden).
        if (retryIcon.getVisibility() == View.VISIBLE && successText.getVisibility() == View.GONE) return;
        icon.setVisibility(View.VISIBLE);
        retryIcon.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.VISIBLE);
        uploadText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    public String getUpId() {
        HomeUpLoadBean bean = getItemData();
        // An empty string stands for no bound item, so callers can compare ids without a null
        // check.
        return bean != null ? bean.upId : "";
    }

    public HomeUpLoadBean getUpItem() {
        return getItemData();
    }
}
