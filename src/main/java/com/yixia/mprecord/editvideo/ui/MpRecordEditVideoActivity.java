/*
 * Previews a recorded video or photo inside a square area and applies edits from the attached edit
 * panel: filters, photo-edit intensity, background music, video volume and cover choice. Both exit
 * paths write the cover bitmap on an IO thread, then save the edit project on the main thread. The
 * next button forwards the record to the next screen, and the save-draft choice on back stores a
 * Draft row and finishes. The player reports readiness, completion and progress back here, and the
 * playback position is kept relative to the trim start so paused playback can resume. The setup
 * hooks depend on order: screen size must be read before the preview is laid out, and source paths
 * must be split before the player is built.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.FileUtil;
import com.yixia.base.util.MediaFileUtil;
import com.yixia.base.util.ProjectUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.MpRecordFilter;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;
import com.yixia.mprecord.common.BitmapUtil;
import com.yixia.mprecord.common.EditRouterService;
import com.yixia.mprecord.db.DraftDao;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.mprecord.record.manager.RecordManager;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.widget.dialog.ConfirmDialog;
import com.yixia.widget.toast.ToastUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 视频编辑界面
 */
public class MpRecordEditVideoActivity extends MpRecordBaseActivity implements View.OnClickListener, MpRecordEditVideoPlayView.PlayCallback, EditCallback {

    private TextView nextButton;
    private TextView finishButton;
    private TextView titleText;
    private ImageView titleIcon;
    private ImageView playButton;
    private MpImageView previewImage;
    private RelativeLayout previewArea;
    /**
     * Edit panel that reports filter, music, photo-edit, status and cover events back through the
     * EditCallback methods below.
     */
    private MpRecordEditVideoView editView;
    private MpRecordEditVideoPlayView playView;

    /**
     * These two flags, together with a non-empty musicPath, decide whether back press asks to save
     * a draft.
     */
    private boolean hasFilter = false;
    private boolean hasPhotoEdit = false;
    /**
     * Set by captureFrame; when still null, both exit paths seek to time 0 and save that frame
     * instead.
     */
    private Bitmap coverBitmap = null;
    /**
     * Snapshot taken once, one second after player setup, and shown over the player while it is
     * long-pressed.
     */
    private Bitmap previewBitmap = null;
    private MpRecordEditVideoView.EditStatus editStatus = MpRecordEditVideoView.EditStatus.FILTER;
    /**
     * Set to true only on exit paths and reset to false in onResume; onPause releases the player
     * only when it is true.
     */
    private boolean saveDraftOnExit = true;
    private ConfirmDialog saveDraftDialog;
    private MpRecordFilter currentFilter;
    private String musicPath;
    private boolean volumeOn = true;
    private float musicVolume = 1.0f;

    private String[] sourcePaths;
    private RecordManager recordManager;

    /**
     * These start as the screen size and are replaced by the play view's own size in
     * layoutPreview; all later play, seek and frame calls use that size.
     */
    private int viewWidth;
    private int viewHeight;
    private float sequenceDuration;
    /**
     * Playback position relative to media.mStartTime, written from the player's progress callback
     * and read by seekAndPlay(false).
     */
    private volatile float seekTime;

    private boolean isLongPressing;

    private YXVideoEditInterface videoEditInterface;


    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_editvideo_activity;
    }

    @Override
    protected void initListener() {
        playView = findView(R.id.view_play);
        previewImage = findView(R.id.iv_pre);
        editView = findView(R.id.view_edit);
        previewArea = findView(R.id.rl_preview_area);
        playButton = findView(R.id.iv_play);
        nextButton = findView(R.id.tv_next);
        finishButton = findView(R.id.iv_finish);
        titleText = findView(R.id.tv_record_title);
        titleIcon = findView(R.id.iv_record_title);

        // Photos get a text title; videos get the sound toggle icon, which starts selected to
        // match volumeOn being true.
        if (record.recordType == MpRecord.RECORD_TYPE_PHOTO) {
            // 1 表示 图片
            titleText.setVisibility(View.VISIBLE);
            titleIcon.setVisibility(View.GONE);
            titleText.setText("图片美化");
        } else {
            titleText.setVisibility(View.GONE);
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(R.drawable.mprecord_edit_sound_selector);
            titleIcon.setSelected(true);
        }

        // layoutPreview reads viewWidth, so initEditEnvironment (called from initParams) must
        // already have filled it.
        layoutPreview();

    }


    @Override
    protected void initData() {
        // sourcePaths comes from initView, which must have run before this.
        editView.setFirstPath(sourcePaths[0]);
        editView.setType(record.recordType);
        setupPlayer();

        // 计算媒体媒体持续时间
        updateDuration();
    }

    private void updateDuration() {
        media.duration = computeDurationMs();
    }

    @Override
    protected void initParams() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before layoutPreview because it supplies the screen width used to size the
        // preview area.
        initEditEnvironment();
        recordManager = RecordManager.getInstance(this);
    }

    @Override
    protected void initAdapter() {
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        editView.setEditCallBack(this);
        titleIcon.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // Returning false leaves the event unconsumed; the touch listener below uses
        // isLongPressing to hide the snapshot on release.
        playView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.i("Click", "Long Down");
                isLongPressing = true;
                previewImage.setVisibility(View.VISIBLE);
                return false;
            }
        });


        // On release, this ends a long press or toggles playback for videos. Returning false lets
        // the view's own touch handling run, and that handling is what detects the long click.
        playView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isLongPressing) {
                        isLongPressing = false;
                        Log.i("Click", "Long Up");
                        previewImage.setVisibility(View.GONE);
                    } else {
                        Log.i("Click", "Short Click");
                        if (record.recordType == MpRecord.RECORD_TYPE_VIDEO) {
                            if (playView.isPlaying()) {
                                playButton.setVisibility(View.VISIBLE);
                                pausePlayback();
                            } else {
                                playButton.setVisibility(View.GONE);
                                seekAndPlay(false);
                            }
                        }
                    }

                }
                return false;
            }
        });
    }


    @Override
    protected void initView() {
        // When mSize is 3, the whole sourcePath is one file. Otherwise it is split on commas, so
        // "a.mp4,b.mp4" gives two entries.
        if (media.mSize == 3) {
            sourcePaths = new String[]{record.sourcePath};
        } else {
            // 多个源文件路径以逗号分隔
            sourcePaths = record.sourcePath.split(",");
        }
    }

    /**
     * 设置编辑环境
     */
    private void initEditEnvironment() {
        videoEditInterface = YXVideoEditInterface.getInstance();
        viewWidth = ScreenUtil.getScreenWidth((Context) this);
        viewHeight = ScreenUtil.getScreenHeight(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps its window from outliving the activity.
        if (saveDraftDialog != null) {
            if (saveDraftDialog.isShowing()) {
                saveDraftDialog.dismiss();
            }
            saveDraftDialog = null;
        }
    }

    @Override
    public void onRenderReady() {
        seekAndPlay(true);//开始预览视频
    }

    @Override
    public void onPlayCompleted() {
        seekAndPlay(true);//循环预览
    }

    @Override
    public void onProgress(float time) {
        // For example, a player time of 4.0 with mStartTime 1.5 stores 2.5, so seekAndPlay(false)
        // resumes at 4.0.
        seekTime = time - media.mStartTime;
    }

    /**
     * Does nothing while choosing a cover, so the captured frame stays on screen. reset plays from
     * the trim start; otherwise playback resumes at seekTime, in both cases up to mEndTime.
     */
    synchronized public void seekAndPlay(boolean reset) {
        if (editStatus != MpRecordEditVideoView.EditStatus.CHANGE_COVER) {
            playButton.setVisibility(View.GONE);
            if (reset) {
                playView.play(media.mStartTime, media.mEndTime, viewWidth, viewHeight);
            } else {
                playView.play(seekTime + media.mStartTime, media.mEndTime, viewWidth, viewHeight);
            }
        }

    }

    private void pausePlayback() {
        // The play button is shown only outside cover mode, but the player is paused in every
        // mode.
        if (editStatus != MpRecordEditVideoView.EditStatus.CHANGE_COVER) {
            playButton.setVisibility(View.VISIBLE);
        }
        playView.pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the remembered filter and music when coming back to this screen, and shows
        // the next button again after it was hidden by a tap.
        saveDraftOnExit = false;
        nextButton.setVisibility(View.VISIBLE);
        if (currentFilter != null) {
            onFilterSelected(currentFilter);
        }

        if (ProjectUtil.isNotEmpty(musicPath)) {
            onMusicSelected(musicPath);
        }

        playView.setVisibility(View.VISIBLE);
        BitmapUtil.onActivityResume(this);
        playView.setMusicVolume(musicVolume);

    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
        playView.setVisibility(View.INVISIBLE);
        // The player is released only when leaving for good, so a temporary pause keeps its state
        // for onResume.
        if (saveDraftOnExit) {
            playView.release();
        }
    }

    /**
     * The preview area is a square of screen width. The play view is square when mSize is 2, 4:5
     * when mSize is 0, and otherwise fits the media aspect ratio. For example, 1920x1080 media on
     * a 1080-wide screen gives rat 1.78, width 1080 and height 607. The resulting size then
     * becomes viewWidth/viewHeight and is copied to the snapshot image.
     */
    private void layoutPreview() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewArea.getLayoutParams();
        layoutParams.height = viewWidth;
        layoutParams.width = viewWidth;
        previewArea.setLayoutParams(layoutParams);
        layoutParams = (RelativeLayout.LayoutParams) playView.getLayoutParams();
        if (media.mSize == 2) {
            layoutParams.height = viewWidth;
            layoutParams.width = viewWidth;
        } else if (media.mSize == 0) {
            layoutParams.height = viewWidth;
            layoutParams.width = viewWidth * 4 / 5;
        } else {
            float rat = (float) record.mediaWidth / (float) record.mediaHeight;
            if (rat > 1) {
                //横版视频
                layoutParams.width = viewWidth;
                layoutParams.height = (int) (layoutParams.width / rat);
            } else if (rat < 1) {
                //竖版视频
                layoutParams.height = viewWidth;
                layoutParams.width = (int) (layoutParams.height * rat);
            } else {
                //正方形
                layoutParams.height = viewWidth;
                layoutParams.width = viewWidth;
            }
        }

        playView.setLayoutParams(layoutParams);
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;

        layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        previewImage.setLayoutParams(layoutParams);

        previewImage.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressedSupport() {

        // 有编辑操作时询问是否保存草稿
        if (hasFilter || ProjectUtil.isNotEmpty(musicPath) || hasPhotoEdit) {
            saveDraftDialog = new ConfirmDialog.ConfirmDialogBuilder(this)
                    .setMessage(getString(R.string.mprecord_edit_save_draft))
                    .setNegativeButton(getString(R.string.mprecord_record_camera_cancel_dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding still sets saveDraftOnExit, so onPause releases the
                            // player.
                            saveDraftOnExit = true;
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.sharevideo_saveto_draft), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The cover is written on an IO thread. When no cover was chosen, the
                            // frame at time 0 is captured first.
                            Observable.create(new Observable.OnSubscribe() {
                                @Override
                                public void call(Object o) {
                                    saveCover((Subscriber<? super MpRecordFilter>) o);
                                }

                                public void saveCover(Subscriber<? super MpRecordFilter> subscriber) {
                                    // 没有选定封面时取第 0 秒的帧作为封面
                                    if (coverBitmap != null) {
                                        MediaFileUtil.saveBitmap(record.coverPath, coverBitmap);
                                    } else {
                                        playView.seek(0, viewWidth, viewHeight);
                                        coverBitmap = playView.getCurrentFrame(viewWidth, viewHeight);
                                        MediaFileUtil.saveBitmap(record.coverPath, coverBitmap);
                                    }
                                    subscriber.onCompleted();
                                }

                            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                                @Override
                                public void onCompleted() {
                                    saveProject();
                                    saveDraft(record);// 保存草稿
                                    saveDraftOnExit = true;
                                    finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.show(MpRecordEditVideoActivity.this, "保存失败");
                                }

                                @Override
                                public void onNext(Object o) {
                                    applyFilter((MpRecordFilter) o);
                                }

                                public void applyFilter(MpRecordFilter filter) {

                                }
                            });
                        }
                    })
                    .create();
            // The dialog is not shown if the activity is already finishing or the dialog is
            // already showing.
            if (!isFinishing() && !saveDraftDialog.isShowing()) {
                saveDraftDialog.show();
            }
        } else {
            saveDraftOnExit = true;
            finish();
        }
    }

    /**
     * When no project path exists, the source file's extension is swapped for .xml, so "/sd/a.mp4"
     * gives "/sd/a.xml". The chosen path is stored on the record for the draft and the next
     * screen.
     */
    private void saveProject() {
        // 工程路径为空时，由第一个源文件路径生成 xml 工程路径
        String projectPath = record.projectPath;
        if (ProjectUtil.isEmpty(record.projectPath)) {
            String name = new File(sourcePaths[0]).getName();
            String ext = name.substring(name.lastIndexOf(".") + 1);
            projectPath = sourcePaths[0].replace("." + ext, ".xml");
        }
        //保存工程文件
        YXVideoEditInterface.getInstance().saveProject(projectPath);
        record.projectPath = projectPath;
    }

    /**
     * Copies the record's paths, type, size, duration and description into a new Draft row; each
     * call inserts another row.
     */
    private void saveDraft(MpRecord info) {
        DraftDao draftDao = new DraftDao(Draft.class);
        Draft draft = new Draft();
        draft.coverPath = info.coverPath;
        draft.mediaPath = info.sourcePath;
        draft.mediaType = info.recordType;
        draft.mediaWidth = info.mediaWidth;
        draft.mediaHeight = info.mediaHeight;
        draft.targetPath = info.targetPath;
        draft.projectPath = info.projectPath;
        draft.duration = info.duration;
        draft.desc = info.desc;
        draftDao.insert(draft);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_next) {
            // Hidden to block repeated taps while saving; it reappears on error or in onResume.
            nextButton.setVisibility(View.GONE);
            Observable.create(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    saveCover((Subscriber<? super Bitmap>) o);
                }

                public void saveCover(Subscriber<? super Bitmap> subscriber) {
                    if (coverBitmap != null) {
                        MediaFileUtil.saveBitmap(record.coverPath, coverBitmap);
                    } else {
                        playView.seek(0, viewWidth, viewHeight);
                        coverBitmap = playView.getCurrentFrame(viewWidth, viewHeight);
                        MediaFileUtil.saveBitmap(record.coverPath, coverBitmap);
                    }
                    subscriber.onCompleted();
                }

            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    saveProject();
                    // Runs after saveProject so the next screen gets record.projectPath. The
                    // activity is not finished here.
                    dispatchRecord(record, media);
                }

                @Override
                public void onError(Throwable e) {
                    nextButton.setVisibility(View.VISIBLE);
                    ToastUtils.show(MpRecordEditVideoActivity.this, "保存失败");
                }

                @Override
                public void onNext(Object o) {
                    applyBitmap((Bitmap) o);
                }

                public void applyBitmap(Bitmap bitmap) {

                }
            });
        } else if (id == R.id.iv_record_title) {
            // 视频声音按钮
            volumeOn = !volumeOn;
            titleIcon.setSelected(volumeOn);
            if (volumeOn) {
                ToastUtils.show(this, "视频声音：开");
                setVideoVolume(1.0F, false);
            } else {
                ToastUtils.show(this, "视频声音：关");
                setVideoVolume(0.0F, false);
            }
        } else if (id == R.id.iv_finish) {
            // The close icon takes the same path as the back button, including the draft prompt.
            onBackPressedSupport();
        } else if (id == R.id.iv_play) {
            // Play toggling applies only to videos; photos have nothing to play.
            if (record.recordType == MpRecord.RECORD_TYPE_VIDEO) {
                // 如果是视频
                if (playView.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                    pausePlayback();
                } else {
                    playButton.setVisibility(View.GONE);
                    seekAndPlay(false);
                }
            }
        }
    }

    private int computeDurationMs() {
        // Converts the trimmed range from seconds to whole milliseconds, truncating any fraction.
        return (int) ((media.mEndTime - media.mStartTime) * 1000);
    }

    /**
     * The next screen is reached through a router-created EditRouterService, which receives the
     * record and its media.
     */
    public void dispatchRecord(MpRecord record, MpRecordMedia media) {
        EditRouterService service = new YxRouter().createRouterService(this, EditRouterService.class);
        service.goNext(record, media);
    }

    @Override
    public void onMusicSelected(String musicPath) {
        // Remembered so that onResume re-applies it and back press treats it as an edit.
        this.musicPath = musicPath;
        playView.addBackgroundMusic(musicPath);
        seekAndPlay(true);
    }

    @Override
    public void onFilterSelected(MpRecordFilter filter) {
        // Any filter with a non-empty name counts as an edit for the draft prompt.
        hasFilter = !"".equals(filter.useName);

        if (filter.isMvFilter) {
            playView.changeMvFilter(filter.useName, filter.localPath);
        } else {
            playView.changeFilter(filter.useName, filter.localPath);
        }
        seekAndPlay(true);
        // Kept so that onResume can re-apply it and onFilterProgress can record the slider value
        // on it.
        this.currentFilter = filter;

    }

    @Override
    public void onStatusChanged(MpRecordEditVideoView.EditStatus editStatus) {
        // Only cover mode pauses playback; other statuses are just stored, and leaving cover mode
        // does not restart playback.
        this.editStatus = editStatus;
        switch (editStatus) {
            case CHANGE_COVER:
                pausePlayback();
                break;
        }
    }

    public void setVideoVolume(float rate, boolean isSaveAudio) {
        // 音量 0 ~ 1
        playView.setVolume(rate, true);
    }

    @Override
    public void onMusicRemoved() {
        // An empty path makes isNotEmpty false, so onResume skips music and back press no longer
        // counts it as an edit.
        musicPath = "";
        playView.removeBackgroundMusic();
        seekAndPlay(true);
    }

    @Override
    public void onPhotoEditSelected(MpRecordPhotoEdit photoEdit) {
        // 插入美化滤镜，初始强度为 0
        playView.insertFilter(photoEdit.useName, FileUtil.getResourceDir(this) + File.separator + "PhotoEdit");
        // The intensity starts at 0 and uses the same parameter key as the progress callbacks,
        // which later raise it.
        playView.changeFilterParam(photoEdit.useName, "MPT cube 3D lut intensity", 0.00F);
        seekAndPlay(true);
    }

    @Override
    public void onPhotoEditProgress(MpRecordPhotoEdit photoEdit, float value) {
        // Selecting a photo edit alone does not count as an edit; only moving its intensity does.
        hasPhotoEdit = true;
        playView.changeFilterParam(photoEdit.useName, "MPT cube 3D lut intensity", value);
        // A paused player is restarted at seekTime so the change shows, unless cover mode makes
        // seekAndPlay do nothing.
        if (!playView.isPlaying()) {
            seekAndPlay(false);
        }
    }


    @Override
    public void onFilterProgress(MpRecordFilter filter, float value) {
        // Writes to currentFilter, not the filter argument, so onFilterSelected must have run
        // first. The value is stored shifted by 100, so 0.25 is stored as 125.
        currentFilter.progress = (int) (value * 100) + 100;
        playView.changeFilterParam(filter.useName, "MPT cube 3D lut intensity", value);
        if (!playView.isPlaying()) {
            seekAndPlay(false);
        }
    }

    @Override
    public Bitmap captureFrame(float time) {
        // The captured frame becomes coverBitmap, so both exit paths save it instead of the frame
        // at time 0.
        playView.seek(time, viewWidth, viewHeight);
        coverBitmap = playView.getCurrentFrame(viewWidth, viewHeight);
        return coverBitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the edit panel, which started the request.
        editView.onActivityResult(requestCode, resultCode, data);
    }

    private void setupPlayer() {
        // Uses the play-view size from layoutPreview, so initListener must run before initData.
        float aspectRatio = (float) viewWidth / (float) viewHeight;

        // 设置原视频
        playView.init(sourcePaths, this, viewWidth, viewHeight, aspectRatio);

        sequenceDuration = videoEditInterface.getSequenceDuration();
        if (record.recordType == MpRecord.RECORD_TYPE_PHOTO) {
            // A photo is its own cover and is written to an image output path; a video uses a
            // saved thumbnail as its cover and goes to a video output path.
            playView.importImage(record.isFontCamera && !record.isUseFace);
            if (media.mSize != 3) {
                playView.updateClipPosition(record.isUseFace);
            }
            record.coverPath = sourcePaths[0];
            record.targetPath = media.getOutputImgPath();
        } else {
            record.coverPath = playView.saveThumbnail();
            record.targetPath = media.getOutputVideoPath();
        }
        if (media.mStartTime == 0) {
            media.mStartTime = 0;
        }
        // An end of 0 means no trim, so the whole sequence is played.
        if (media.mEndTime == 0) {
            media.mEndTime = sequenceDuration;
        }
        record.duration = sequenceDuration;
        // Duration is first set to the full sequence; updateDuration later narrows it to the
        // trimmed range.
        media.duration = (int) (sequenceDuration * 1000);
        playView.setVideoMode(1);
        editView.setData(media);
        //获取预览图片
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (previewBitmap == null) {
                    previewBitmap = playView.getCurrentFrame(viewWidth, viewHeight);
                    previewImage.setImageBitmap(previewBitmap);
                }
            }
        }, 1000);

    }

    @Override
    public void finish() {
        super.finish();
        // Plays the left-in/right-out transition on every finish path.
        overridePendingTransition(R.anim.mprecord_common_activity_left_in, R.anim.mprecord_common_activity_right_out);
    }
}
