/*
 * Lets the user tap points on a record's cover image, attach a searched user to each point as a
 * draggable tag, and hand the resulting tag list back to the caller. initListener sizes the image
 * area from the media aspect ratio inside a square as wide as the screen, using screenWidth set in
 * initParams. initData restores any tags passed in through the router bundle. A tap on the photo
 * stores the tap point and opens a user search for result; onActivityResult turns the chosen user
 * into a tag at that point. Each tag's TagInfo and view sit in two parallel lists, and "完成"
 * returns the TagInfo list under "extra_mark_user".
 */
package com.yixia.mprecord.publish;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ListUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.MediaFileUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.base.utils.TagUtil;
import com.yixia.bean.record.TagInfo;
import com.yixia.bean.record.TagList;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.router.UserSearchFragmentRuter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.tag.TagView;
import com.yixia.widget.tag.TagViewLeft;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记用户.
 */
public class MarkUserActivity extends MpRecordBaseActivity implements TagView.TagViewListener, TagView.OnRemoveListener {

    private RelativeLayout imageLayout;
    private MpImageView photoView;
    private TextView titleView;
    private TextView nextView;
    private RelativeLayout atLayout;

    private Boolean isMarking = false;
    /**
     * Last tap on the photo, in photo-view pixels; read later by addUserTag when the search result
     * arrives.
     */
    private float tapX = 0;
    private float tapY = 0;

    /**
     * Kept parallel to tagInfos: addTagView appends to both and onTagRemove removes from both.
     */
    private List<TagView> tagViews = new ArrayList<TagView>();

    private int screenWidth;

    /**
     * Finger position inside the dragged tag at ACTION_DOWN, used to keep the tag's top and bottom
     * inside the image while moving.
     */
    private float touchX;
    private float touchY;
    /**
     * Raw screen coordinates with a fixed 44dp subtracted from Y; rawX minus lastRawX is the
     * per-move delta applied to the tag's margins.
     */
    private float lastRawX;
    private float lastRawY;
    private float rawX;
    private float rawY;
    /**
     * Static, but rewritten on every getOffsetPx call.
     */
    private static int offsetPx;
    private Uri coverUri;

    /**
     * Press position, compared with the final raw position to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Displayed image size in pixels, taken from the layout params; these are the bounds tags may
     * be dragged within.
     */
    private int imageWidth;
    private int imageHeight;
    private ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();
    private float density = 0;

    @Override
    protected int getLayoutId() {
        return com.yixia.mprecord.R.layout.mprecord_publish_mark_user_activity;
    }

    @Override
    protected void initListener() {
        photoView = (MpImageView) findView(R.id.iv_photo);
        titleView = (TextView) findView(R.id.tv_record_title);
        nextView = (TextView) findView(R.id.tv_next);

        findView(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(MarkUserActivity.this);
            }
        });
        titleView.setText("标记用户");

        nextView.setText("完成");

        photoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP acts, but returning true keeps the photo receiving the whole
                // gesture, so each finished tap opens the search once.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        tapX = event.getX();
                        tapY = event.getY();
                        RouterCall call = new YxRouter().createRouterService(MarkUserActivity.this, UserSearchFragmentRuter.class)
                                .startActivity();
                        // 234 is the request code matched in onActivityResult.
                        call.needActForResult(RESULT_OK, 234);
                        try {
                            call.go();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        break;
                }
                return true;
            }
        });

        imageLayout = (RelativeLayout) findViewById(R.id.at_image_layout);
        atLayout = (RelativeLayout) findViewById(R.id.at_layout);

        RelativeLayout.LayoutParams imageLayoutParam = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        RelativeLayout.LayoutParams photoLayoutParam = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        RelativeLayout.LayoutParams atLayoutParam = (RelativeLayout.LayoutParams) atLayout.getLayoutParams();

        // screenWidth comes from initParams; if it were still 0 here, every size below would be 0.
        atLayoutParam.height = screenWidth;
        atLayoutParam.width = screenWidth;
        atLayout.setLayoutParams(atLayoutParam);

        // Width over height picks the branch. For 1280x720 media on a 1080px screen: scale ≈ 1.78,
        // width 1080, height 1080 / 1.78 ≈ 607. For 720x1280: scale 0.5625, height 1080, width
        // 607.
        float scale = ((float) record.mediaWidth / (float) record.mediaHeight);
        // 宽图
        if (scale > 1) {
            imageLayoutParam.width = screenWidth;
            photoLayoutParam.width = screenWidth;
            imageLayoutParam.height = (int) (imageLayoutParam.width / scale);
            photoLayoutParam.height = (int) (imageLayoutParam.width / scale);

        }
        // 窄图
        else if (scale < 1) {
            imageLayoutParam.height = atLayoutParam.height;
            photoLayoutParam.height = atLayoutParam.height;
            imageLayoutParam.width = (int) (atLayoutParam.height * scale);
            photoLayoutParam.width = (int) (atLayoutParam.height * scale);
        }
        // 方图
        else {
            imageLayoutParam.height = screenWidth;
            photoLayoutParam.height = screenWidth;
            imageLayoutParam.width = screenWidth;
            photoLayoutParam.width = screenWidth;
        }

        imageLayout.setLayoutParams(imageLayoutParam);
        // Read from the params rather than the view, because the view has not been laid out yet at
        // this point.
        imageWidth = imageLayoutParam.width;
        imageHeight = imageLayoutParam.height;
        photoView.setLayoutParams(photoLayoutParam);
    }

    @Override
    protected void initData() {
        coverUri = MediaFileUtil.getUri(record.coverPath);
        MediaFileUtil.loadImage(photoView, MediaFileUtil.getUri(record.coverPath), ScreenUtil.getScreenWidth((Context) this),
                ScreenUtil.getScreenWidth((Context) this));

        // 获取标签
        TagList tagList = null;
        try {
            // If the intent has no "RouterBundle", getBundleExtra returns null and the next line
            // throws; the catch then leaves tagList null, so no tags are restored.
            Bundle bundle = getIntent().getBundleExtra("RouterBundle");
            tagList = (TagList) bundle.getSerializable("extra_taglist");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each restored tag goes through addTagView, which also appends it to tagInfos, so it is
        // returned with the result unless removed.
        if (tagList != null && ListUtil.isNotEmpty(tagList.tagInfos)) {
            for (int i = 0; i < tagList.tagInfos.size(); i++) {
                addTagView(tagList.tagInfos.get(i));
            }
        }
    }

    @Override
    protected void initParams() {
        // 保持屏幕常亮状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screenWidth = ScreenUtil.getScreenWidth((Context) this);
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    protected void initAdapter() {
        nextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                TagList tagList = new TagList();
                // Hands over the live tagInfos list, not a copy.
                tagList.tagInfos = tagInfos;
                intent.putExtra("extra_mark_user", tagList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
    }

    /**
     * 添加用户标签.
     */
    private void addUserTag(UserSearchResult userSearchResult) {
        TagInfo tagInfo = new TagInfo();
        tagInfo.bid = 2;
        tagInfo.bname = userSearchResult.getNick();
        tagInfo.direct = TagUtil.getDirect(tapX, tagInfo.bname, this);
        // Ratios from displayed pixels to media pixels. With 1280px-wide media shown 1080px wide,
        // sp ≈ 1.185, so a tap at x = 540 gives pic_x ≈ 640.
        float mp = record.mediaHeight * 1.0f / imageLayout.getHeight();
        float sp = record.mediaWidth * 1.0f / imageLayout.getWidth();
        tagInfo.pic_x = tapX * sp;
        tagInfo.pic_y = tapY * mp;
        tagInfo.type = TagUtil.getType();
        tagInfo.suid = userSearchResult.getSuid();
        // Puts the tag's top-left 15dp up and left of the tap; at density 3 a tap at (540, 300)
        // gives margins (495, 255).
        tagInfo.leftMargin = (int) (tapX - (15 * density));
        tagInfo.topMargin = (int) (tapY - (15 * density));
        tagInfo.rightMargin = 0;
        tagInfo.bottomMargin = 0;
        addTagView(tagInfo);
    }

    private void addTagView(final TagInfo tagInfo) {
        TagView tagView = new TagViewLeft(this, null);
        tagView.setData(tagInfo);
        tagView.setOnRemoveListener(this);
        tagView.setTagViewListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
        imageLayout.addView(tagView, params);
        tagView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                switch (event.getAction()) {
                    // 触摸开始
                    case MotionEvent.ACTION_DOWN:
                        // All three position pairs start equal, so the first move's delta is
                        // measured from the press point.
                        touchX = event.getX();
                        touchY = event.getY();
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getOffsetPx();
                        rawX = event.getRawX();
                        rawY = event.getRawY() - getOffsetPx();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY() - getOffsetPx();
                        break;
                    // 拖动中
                    case MotionEvent.ACTION_MOVE:
                        rawX = event.getRawX();
                        rawY = event.getRawY() - getOffsetPx();
                        // 上下边界限制
                        if (rawY - touchY < 0) {
                            rawY = touchY;
                        } else if (rawY + v.getHeight() - touchY > imageHeight) {
                            rawY = imageHeight - v.getHeight() + touchY;
                        }
                        // updateTagPosition reads rawX/rawY and lastRawX/lastRawY, so it must run
                        // before the last values are advanced.
                        updateTagPosition(v, tagInfo);
                        lastRawX = rawX;
                        lastRawY = rawY;
                        break;
                    // 触摸结束
                    case MotionEvent.ACTION_UP:
                        float mp = record.mediaHeight * 1.0f / imageLayout.getHeight();
                        float sp = record.mediaWidth * 1.0f / imageLayout.getWidth();
                        // Media coordinates are stored from the tag's horizontal center and its
                        // top edge, scaled by the same ratios as in addUserTag.
                        tagInfo.pic_x = sp * (v.getLeft() + v.getWidth() / 2 * 1.0f);
                        tagInfo.pic_y = mp * (v.getTop() * 1.0f);
                        // Under 5px of travel on both axes counts as a tap; returning false then
                        // passes the event on to the view's own handling, while a drag is
                        // consumed. With no move at all, rawX/rawY still hold their ACTION_DOWN
                        // values, so this counts as a tap.
                        if (Math.abs(downRawX - rawX) < 5 && Math.abs(downRawY - rawY) < 5) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                        break;
                }
                return flag;
            }

        });
        tagInfos.add(tagInfo);
        tagViews.add(tagView);
    }

    /**
     * 更新标签位置.
     */
    private void updateTagPosition(View v, TagInfo tagInfo) {
        // The delta is added to the stored margins, then each axis is clamped to [0, image size -
        // tag size]; a 200px-wide tag in a 1080px image can sit at left margin 0 to 880.
        float offsetX = rawX - lastRawX;
        float offsetY = rawY - lastRawY;
        int width = v.getWidth();
        tagInfo.leftMargin = (int) (offsetX + tagInfo.leftMargin);
        tagInfo.topMargin = (int) (offsetY + tagInfo.topMargin);
        if (tagInfo.leftMargin < 0) {
            tagInfo.leftMargin = 0;
        } else if (tagInfo.leftMargin + width > imageWidth) {
            tagInfo.leftMargin = imageWidth - width;
        }

        if (tagInfo.topMargin < 0) {
            tagInfo.topMargin = 0;
        } else if (tagInfo.topMargin + v.getHeight() > imageHeight) {
            tagInfo.topMargin = imageHeight - v.getHeight();
        }

        // New params are built on every move from the updated margins stored in tagInfo.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(tagInfo.leftMargin, tagInfo.topMargin, tagInfo.rightMargin, tagInfo.bottomMargin);
        v.setLayoutParams(params);
    }

    @Override
    public void onTagClick(View view, TagInfo tagInfo) {
        // Every tag view made here is a TagViewLeft, so a tag click toggles between expanded and
        // collapsed.
        if (view instanceof TagViewLeft) {
            if (((TagViewLeft) view).isExpanded()) {
                ((TagViewLeft) view).collapse();
            } else {
                ((TagViewLeft) view).expand();
            }
        }
    }

    /**
     * 获取Y轴偏移量.
     */
    private int getOffsetPx() {
        // A fixed 44dp is recomputed on every call, so the touch handler subtracts the same amount
        // each time.
        offsetPx = DensityUtil.dp2px(44);
        return offsetPx;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; the search's answer is used whenever data carries a
        // "USER_RESULT".
        switch (requestCode) {
        // 搜索用户页面返回
            case 234:
                if (data != null) {
                    UserSearchResult userSearchResult = (UserSearchResult) data.getSerializableExtra("USER_RESULT");
                    if (userSearchResult != null) {
                        addUserTag(userSearchResult);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTagRemove(View view, TagInfo tagInfo) {
        // Removes the entries from both parallel lists so the tag is left out of the returned
        // result.
        tagViews.remove(view);
        tagInfos.remove(tagInfo);
    }

}
