/*
 * Binds one video search result to a list row: title, cover image, author name, play count, a
 * video-type badge and a delete button. initView caches the row's child views, setClickListeners
 * attaches the caller's handlers, and bindBean (reached through bindData) fills the views from a
 * VideoInfoSearchBean. bindBean stores the bean as the tag of the row layout and of the delete
 * icon, so the shared click listeners read the clicked item from the view they receive.
 */
package com.yixia.search.holder;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.mpsearch.R;
import com.yixia.search.bean.VideoInfoSearchBean;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

/**
 * 视频信息holder
 *
 */
public class VideoInfoHolder extends BaseHolder {

    /**
     * 所有视频信息的layout
     */
    private LinearLayout itemGroupLayout;

    /**
     * 视频封面
     */
    private MpImageView videoIcon;

    /**
     * 视频icon
     */
    private ImageView videoTypeIcon;

    /**
     * 视频标题
     */
    private TextView videoTitle;

    /**
     * 视频用户名
     */
    private TextView videoName;

    /**
     * 视频播放次数
     */
    private TextView videoPlayTime;

    /**
     * 删除
     */
    private ImageView deleteIcon;

    //holder点击事件
    public View.OnClickListener groupClickListener;
    /**
     * Receives clicks on the delete icon, which bindBean shows only for cached entries; the
     * clicked bean is the view's tag.
     */
    public View.OnClickListener deleteClickListener ;

    /**
     * 视频封面实际展示尺寸 宽
     */
    private int picWidth = 0 ;

    /**
     * 视频封面实际展示尺寸 高
     */
    private int picHeight = 0 ;

    /**
     * The adapter passes untyped data; anything other than a VideoInfoSearchBean fails the cast
     * with ClassCastException.
     */
    @Override
    public void bindData(Object data) {
        bindBean((VideoInfoSearchBean) data);
    }

    /**
     * The item view is cast to ViewGroup and passed with the row layout id, so callers must pass a
     * ViewGroup.
     */
    public VideoInfoHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mp_search_video_item_layout);
    }

    @Override
    protected void initView() {
        itemGroupLayout = (LinearLayout) findViewById(R.id.search_item_group_layout);
        videoIcon = (MpImageView) findViewById(R.id.search_video_icon);
        videoTypeIcon = (ImageView) findViewById(R.id.search_video_type_icon);
        videoTitle = (TextView) findViewById(R.id.search_video_title);
        videoName = (TextView) findViewById(R.id.search_video_name);
        videoPlayTime = (TextView) findViewById(R.id.search_video_play_time);
        deleteIcon = (ImageView) findViewById(R.id.mp_search_video_delet);
        // Without a context the cover sizes keep their default of 0.
        if(getContext() != null){
            picWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_width);
            picHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_height);
        }
    }

    /**
     * Call after initView has found the views; a null view or a null listener is skipped, so
     * nothing is attached in that case.
     */
    public void setClickListeners(View.OnClickListener groupClick , View.OnClickListener deleteClick){

        this.groupClickListener = groupClick;
        this.deleteClickListener = deleteClick;
        if(itemGroupLayout != null && groupClickListener != null){
            itemGroupLayout.setOnClickListener(groupClickListener);
        }
        if(deleteIcon != null && deleteClickListener != null){
            deleteIcon.setOnClickListener(deleteClickListener);
        }

    }

    /**
     * Returns without touching any view on a null bean or a missing context.
     */
    public void bindBean(VideoInfoSearchBean searchBean) {
        if (searchBean == null  ||  getContext() == null) {
            return;
        }
        // The tags are how the group and delete listeners learn which bean was clicked.
        itemGroupLayout.setTag(searchBean);
        deleteIcon.setTag(searchBean);

        if(searchBean.isCache){
            deleteIcon.setVisibility(View.VISIBLE);
        }else{
            deleteIcon.setVisibility(View.GONE);
        }

        // Title, cover and name are set only when non-empty; otherwise the view keeps whatever it
        // already shows.
        if (StringUtils.isNotEmpty(searchBean.getVideo_title())) {//标题
            videoTitle.setText(searchBean.getVideo_title());
        }

        if (StringUtils.isNotEmpty(searchBean.getVideo_pic())) {//封面图
            PhotoUtils.setImage(videoIcon, Uri.parse(searchBean.getVideo_pic())
                    , getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_width)
                    , getContext().getResources().getDimensionPixelOffset(R.dimen.video_info_pic_height)
                    );
        }

        if (StringUtils.isNotEmpty(searchBean.getVideo_name())) {//用户昵称
            videoName.setText(searchBean.getVideo_name());
        }
        // video_play_time must be a decimal integer string, since Long.valueOf throws
        // NumberFormatException on anything else; the formatted count gets the viewing suffix
        // appended.
        if (StringUtils.isNotEmpty(searchBean.video_play_time)) {
            videoPlayTime.setVisibility(View.VISIBLE);
            videoPlayTime.setText(DeviceUtils.parseCount(Long.valueOf(searchBean.video_play_time)) + "次观看");
        }else{
            videoPlayTime.setVisibility(View.GONE);
        }
        if (searchBean.isVideo()) {//类型 图文/视频
            videoTypeIcon.setVisibility(View.VISIBLE);
        }else{
            videoTypeIcon.setVisibility(View.GONE);

        }

    }


}
