/*
 * Grid cell for one draft, holding a thumbnail, a type badge and a checkbox that bindDraft fills.
 * setEdit must be called before bindDraft, because the checkbox visibility is decided only there.
 * The checked look comes from the draft's isCheck flag. Pictures show the thumbnail alone, and
 * every other media type also gets the video badge.
 */
package com.yixia.mprecord.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.base.util.MediaFileUtil;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

/**
 * 草稿箱小图条目视图
 */
public class MpRecordDraftSmallItemView extends RelativeLayout {

    /**
     * Read only in bindDraft, so changing it alone does not update a view that is already bound.
     */
    private boolean editMode = false;

    public MpImageView thumbImage;
    /**
     * item的类型标示
     */
    public ImageView typeIcon;
    public ImageView checkBox;


    /**
     * Kept for inflation in initView, which every constructor calls.
     */
    public Context context;


    public MpRecordDraftSmallItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MpRecordDraftSmallItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MpRecordDraftSmallItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflated with attachToRoot true, so v is this view itself and the lookups search its new
        // children.
        View v = LayoutInflater.from(context).inflate(R.layout.mprecord_small_item_layout, this, true);
        thumbImage = (MpImageView) v.findViewById(R.id.mp_search_small_item_pic_face);
        typeIcon = (ImageView) v.findViewById(R.id.mprecord_draft_icon);
        checkBox = (ImageView) v.findViewById(R.id.cb_check);
    }

    /**
     * The cell width and height go straight to the image loader for either media type.
     */
    public void bindDraft(Draft draft, final int mCellWidth, final int mCellHeight) {

        if (editMode) {
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }
        //设置选中状态
        checkBox.setSelected(draft.isCheck);

        // Any type other than RECORD_TYPE_PHOTO is treated as video, so an unknown type still gets
        // the video badge.
        if (draft.mediaType == MpRecord.RECORD_TYPE_PHOTO) {
            loadImage(draft.coverPath, mCellWidth, mCellHeight);
        } else {
            /**视频显示封面和视频标识*/
            loadVideoImage(draft.coverPath, mCellWidth, mCellHeight);
        }
    }

    public void loadImage(String path, final int mCellWidth, final int mCellHeight) {
        MediaFileUtil.displayImage(thumbImage, MediaFileUtil.toImageUri(path), mCellWidth, mCellHeight);
        // Hidden explicitly so that a view bound earlier to a video drops its badge.
        typeIcon.setVisibility(GONE);
    }

    public void loadVideoImage(String path, final int mCellWidth, final int mCellHeight) {
        MediaFileUtil.displayImage(thumbImage, MediaFileUtil.toImageUri(path), mCellWidth, mCellHeight);
        typeIcon.setVisibility(View.VISIBLE);
        typeIcon.setImageResource(R.drawable.mpuilibs_falg_video);
    }

    public void setEdit(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Changes only the checkbox look and leaves the Draft's isCheck flag untouched.
     */
    public void setItemCheck(boolean isChecked) {
        checkBox.setSelected(isChecked);
    }
}
