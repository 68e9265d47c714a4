/*
 * Shows the device's photos and videos, plus saved drafts, in a four-column grid and previews the
 * chosen item above it. Photos are previewed in a cropper and videos in a looping player. onResume
 * queries the drafts and starts the media loader. onLoadFinished then fills the one shared items
 * list: an optional drafts title and draft rows, a picture title, then the loaded media. It also
 * auto-selects the first usable entry. selectItem parses the selection's media info into a field
 * that setVideoMode and onClick later read for sizes. Next builds the activity's record and opens
 * its editor or publish screen. The view must be created with an MpRecordActivity context and set
 * up before onResume runs.
 */
package com.yixia.mprecord.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.loader.FileBean;
import com.yixia.base.loader.LocalMediaManager;
import com.yixia.base.loader.MediaFolder;
import com.yixia.base.loader.MediaLoader;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.FileUtil;
import com.yixia.base.util.ListUtil;
import com.yixia.base.util.MediaFileUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.base.utils.TimeUtil;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.bridge.player.PlayerBridge;
import com.yixia.miaopai.poi.PoiManager;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MediaInfo;
import com.yixia.mprecord.db.DraftDao;
import com.yixia.mprecord.record.holder.DraftsTitleViewHolder;
import com.yixia.mprecord.record.holder.LocalVideoViewHolder;
import com.yixia.mprecord.record.holder.PictureTitleViewHolder;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.mprecord.common.BitmapUtil;
import com.yixia.router.MpRecordRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.uilibs.nocropper.CropCallback;
import com.yixia.video.videoeditor.uilibs.nocropper.CropperView;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoeditor.player.impl.VideoPlayerImpl;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MpRecordLocalVideoView extends LinearLayout implements View.OnClickListener, MediaLoader.LoadCallback {
    private static final String TAG = MpRecordLocalVideoView.class.getName();
    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView nextView;
    private CropperView cropper;
    private TextView finishView;
    private View cropModeView;
    /**
     * Preview player shared by selection, tap-to-pause, reloadPlayer and the lifecycle hooks. Each
     * constructor creates it before init, because init attaches it to the player container.
     */
    PlayerBridge player;
    private FrameLayout playerContainer;
    /**
     * Parsed media info of the current selection, replaced in selectItem. setVideoMode, onClick
     * and reloadPlayer read its video size, so it is null until a first selection succeeds.
     */
    private MediaInfo mediaInfo;
    private LocalMediaManager loaderManager;
    private final MediaLoader mediaLoader = new MediaLoader();
    private MpRecordActivity activity;
    /**
     * Adapter position of selectedFile. The two are kept together so the previous row can be
     * redrawn unselected when another item is picked.
     */
    private int selectedPosition;
    private FileBean selectedFile;
    /**
     * True means the preview and the output are a square cut from the video; false keeps the whole
     * frame. selectItem resets it to true for each new selection.
     */
    private boolean fullWidthMode = true;
    private LocalVideoAdapter adapter;
    private View emptyView;
    private boolean loadFinished = false;
    /**
     * Tap-to-pause state of the preview, flipped only by taps on the player container.
     */
    private boolean playing = true;
    /**
     * Single list behind the grid, holding draft title and drafts, picture title, then media.
     * setItems hands the adapter this same list, and the span lookup above reads it directly.
     */
    private ArrayList<FileBean> items = new ArrayList<>();
    private AppBarLayout appBarLayout;
    private LocalVideoHelper helper = new LocalVideoHelper();
    /**
     * Last vertical offset of the app bar. 0 means fully expanded, and only then are crop-mode
     * taps acted on and cropper touches enabled.
     */
    private int scrollOffset = 0;
    // title rows take the whole row, media items one of four columns
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Example: a picture title of item type 2 spans 4, a whole row. A media bean of type 0
            // spans 1, so four thumbnails share a row. Positions past the end of the list fall
            // back to 1.
            return items != null && items.size() > position && items.get(position).getItemType() != 0 ? 4 : 1;
        }
    };

    /**
     * Each constructor creates the player before init, because init attaches it. init casts the
     * context, so any context other than MpRecordActivity fails there.
     */
    public MpRecordLocalVideoView(Context context) {
        super(context);
        player = new VideoPlayerImpl();
        init(context);
    }


    public MpRecordLocalVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        player = new VideoPlayerImpl();
        init(context);
    }

    public MpRecordLocalVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        player = new VideoPlayerImpl();
        init(context);
    }


    /**
     * Index 0 shows the video in a screen-width square; any other index fits the whole frame.
     * Example on a 1080 px wide screen: a 1920x1080 video in mode 1 gets 1080 x (1080/1920*1080) =
     * 1080x607. A 720x1280 video gets 864x1080, that is 0.8 of the width by the full width. The
     * mode is stored in fullWidthMode, which onClick uses to size the output.
     */
    private void setVideoMode(int index) {

        player.resume();
        int width = mediaInfo.videoWidth;
        int height = mediaInfo.videoHeight;

        if (index == 0) {
            player.setDisplaySize(ScreenUtil.getScreenWidth(getContext()), ScreenUtil.getScreenWidth(getContext()));
            fullWidthMode = true;
        } else {
            if (width > height) {
                player.setDisplaySize(ScreenUtil.getScreenWidth(getContext()), (int) ((float) height / (float) width * ScreenUtil.getScreenWidth(getContext())));
            } else {
                player.setDisplaySize((int) (ScreenUtil.getScreenWidth(getContext()) * 0.8f), ScreenUtil.getScreenWidth(getContext()));
            }
            fullWidthMode = false;
        }
    }

    /**
     * Views are looked up first, then the grid is configured, then the player is attached to the
     * inflated container, which must exist by that point.
     */
    private void init(Context context) {
        activity = (MpRecordActivity) context;

        LayoutInflater.from(activity).inflate(R.layout.mprecord_record_view_localvideo, this, true);

        initViews();
        setupRecyclerView();
        player.attach(getContext(), (ViewGroup) findViewById(R.id.player_container), 3);

    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.localRecyclerView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        cropper = (CropperView) findViewById(R.id.crop_image);
        playerContainer = (FrameLayout) findViewById(R.id.player_container);
        cropModeView = findViewById(R.id.mprecord_crop_image_mode);
        titleView = (TextView) findViewById(R.id.tv_record_title);
        nextView = (TextView) findViewById(R.id.tv_next);
        finishView = (TextView) findViewById(R.id.iv_finish);

        titleView.setText(activity.getString(R.string.mprecord_record_photo));
        emptyView = (View) findViewById(R.id.noLocalvideoView);
        // Consuming every touch keeps taps on the empty-state view from reaching views beneath it.
        emptyView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Cropper gestures are on only while the app bar is fully expanded (offset 0), so dragging
        // a collapsed header cannot move the crop.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.e("appBarLayout", "verticalOffset = " + verticalOffset);
                scrollOffset = verticalOffset;
                cropper.setEnableTouchEvent(verticalOffset == 0);
            }
        });


        // A collapsed app bar is expanded first, and the button acts only once it is fully open.
        // Photos toggle the cropper's crop mode. Videos flip between square and whole-frame
        // preview, except square videos, where width equals height.
        cropModeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollOffset == 0) {
                    if (selectedFile == null) {
                        return;
                    }
                    if (selectedFile.getMediaType() == FileBean.TYPE_IMAGE) {
                        toggleCropMode();
                    } else {
                        int width = mediaInfo.videoWidth;
                        if (mediaInfo.videoHeight != width) {
                            // Full-width mode switches to 1 (whole frame), otherwise back to 0
                            // (square).
                            setVideoMode(!fullWidthMode ? 0 : 1);
                        }
                    }
                } else {
                    appBarLayout.setExpanded(true, true);
                }
            }
        });


        // The cropper is made as tall as the screen is wide, giving a square crop area.
        ViewGroup.LayoutParams params = cropper.getLayoutParams();
        params.height = ScreenUtil.getScreenWidth(getContext());
        cropper.setLayoutParams(params);

        // The player container is given the same screen-width square, centred in its parent, to
        // match the cropper.
        RelativeLayout.LayoutParams playerContainerparams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        playerContainerparams.width = ScreenUtil.getScreenWidth(getContext());
        playerContainerparams.height = ScreenUtil.getScreenWidth(getContext());
        playerContainerparams.addRule(RelativeLayout.CENTER_IN_PARENT);


        // Next, finish and the player container all go to the onClick dispatcher below.
        nextView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        playerContainer.setOnClickListener(this);

    }


    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private GridSpacingItemDecoration itemDecoration;

    /**
     * Also creates the draft store that onResume queries, so this must run before onResume.
     * Thumbnail example: on a 1080 px screen with 1 dp = 3 px, (1080 - 3*3) / 4 = 267 px, leaving
     * room for the three 1 dp gaps between four columns.
     */
    private void setupRecyclerView() {
        draftStore = new DraftDao(Draft.class);
        adapter = new LocalVideoAdapter(activity);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        thumbSize = (ScreenUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 1.0F) * 3) / 4;
        itemDecoration = new GridSpacingItemDecoration(DensityUtil.dpToPxGlobal(1));
        recyclerView.addItemDecoration(itemDecoration);
        loaderManager = LocalMediaManager.getInstance();
        // Registers this view as the loader callback. Results arrive in onLoadFinished after
        // onResume calls startLoad.
        mediaLoader.init((BaseActivity) getContext(), this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_next) {
            if (selectedFile != null) {
                // Next stays hidden after a press until onResume shows it again.
                nextView.setVisibility(GONE);


                if (selectedFile.getMediaType() == FileBean.TYPE_IMAGE) {
                    // Cropping delivers its result in a callback, and the photo record is filled
                    // only there, from the cropped bitmap's size.
                    cropper.crop(new CropCallback() {

                        @Override
                        public void onCropped(Bitmap bitmap) {
                            MpRecordMedia record = activity.getMedia();
                            MpRecord mpRecord = activity.getRecord();
                            // The photo is saved as a .bmp at the media part path, and the project
                            // path replaces .bmp with .xml, so a path ending 0.bmp gives 0.xml.
                            MpRecordMedia.MediaPart mediaPart = record.buildPathPhoto(0, ".bmp");
                            mpRecord.sourcePath = mediaPart.mediaPath;
                            YXVideoEditInterface.getInstance().saveBitMapToImg(bitmap, bitmap.getWidth(), bitmap.getHeight(), mpRecord.sourcePath);
                            mpRecord.mediaWidth = bitmap.getWidth();
                            mpRecord.mediaHeight = bitmap.getHeight();
                            mpRecord.recordType = MpRecord.RECORD_TYPE_PHOTO;
                            mpRecord.targetPath = record.getOutputImgPath();
                            mpRecord.coverPath = mpRecord.sourcePath;
                            record.mSize = 3;
                            mpRecord.projectPath = mediaPart.mediaPath.replace(".bmp", ".xml");

                            // Devices reporting GLSL 3.0 support go to the editor; the rest go
                            // straight to publishing.
                            if (YXVideoEditInterface.getInstance().isSupportGLSL30()) {
                                activity.openEditor(mpRecord, record);
                            } else {
                                activity.openPublish(mpRecord, record);
                            }
                        }
                    });
                } else {


                    MpRecordMedia mediaRecord = activity.getMedia();
                    // This local mediaInfo is the activity's MpRecord and hides the field;
                    // this.mediaInfo is the parsed info of the selection.
                    MpRecord mediaInfo = activity.getRecord();

                    int screenWidth = this.mediaInfo.videoWidth;
                    int screenHeight = this.mediaInfo.videoHeight;


                    MpRecordMedia.MediaPart mediaPart = mediaRecord.buildMediaPart(0, ".mp4");
                    mediaInfo.projectPath = mediaPart.mediaPath.replace(".mp4", ".xml");
                    mediaInfo.sourcePath = selectedFile.getPath();
                    // Example: a 1920x1080 source in square mode gives a 1080x1080 output, the
                    // smaller side on both axes.
                    if (fullWidthMode) {
                        //上下2边切
                        mediaRecord.videoWidth = Math.min(screenWidth, screenHeight);
                        mediaInfo.mediaWidth = Math.min(screenWidth, screenHeight);

                        mediaRecord.videoHeight = Math.min(screenWidth, screenHeight);
                        mediaInfo.mediaHeight = Math.min(screenWidth, screenHeight);
                    } else {
                        //两边切

                        if (screenWidth > screenHeight) {
                            mediaRecord.videoWidth = (int) (screenWidth);
                            mediaInfo.mediaWidth = (int) (screenWidth);
                            mediaRecord.videoHeight = (int) ((float) screenHeight / (float) screenWidth * screenWidth);
                            mediaInfo.mediaHeight = (int) ((float) screenHeight / (float) screenWidth * screenWidth);
                        } else {
                            mediaRecord.videoWidth = (int) (screenWidth * 0.8f);
                            mediaInfo.mediaWidth = (int) (screenWidth * 0.8f);
                            mediaRecord.videoHeight = screenWidth;
                            mediaInfo.mediaHeight = screenWidth;
                        }

                    }

                    mediaInfo.recordType = MpRecord.RECORD_TYPE_VIDEO;
                    // duration is during divided by one million, so 15,000,000 becomes 15.0.
                    mediaInfo.duration = (float) this.mediaInfo.during / 1000000f;
                    mediaInfo.targetPath = mediaRecord.getOutputVideoPath();
                    mediaInfo.coverPath = mediaInfo.sourcePath;
                    mediaRecord.mSize = 3;
                    // Anything longer than 60 * 1000 in FileBean's duration, or any device without
                    // GLSL 3.0, goes to publish; everything else goes to the editor.
                    if (selectedFile.getDuration() > 60 * 1000 || !YXVideoEditInterface.getInstance().isSupportGLSL30()) {
                        activity.openPublish(mediaInfo, mediaRecord);
                    } else {
                        activity.openEditor(mediaInfo, mediaRecord);
                    }

                }


            }
        } else if (id == R.id.player_container) {
            // Pause and resume only flip the player and the flag; the source stays loaded.
            if (playing) {
                player.pause();
                playing = false;
            } else {
                player.resume();
                playing = true;
            }
        } else if (id == R.id.iv_finish) {
            activity.onBackPressedSupport();
        }


    }

    private long lastClickTime = 0;

    /**
     * Returns true for a tap within 500 ms of the last accepted tap. Only accepted taps move
     * lastClickTime. Example: taps at 0, 300 and 600 ms are accepted, ignored and accepted.
     */
    private boolean isFastClick() {
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - lastClickTime > 500) {
            lastClickTime = time;
            return false;
        }
        return true;

    }

    /**
     * Previews item and makes it the selection. The native editor returns media info as JSON,
     * which Gson parses into mediaInfo. On any exception the previous media info and mode come
     * back, but steps already done, such as pausing the player, are not undone.
     */
    private void selectItem(final FileBean item, final int position) {

        final MediaInfo previousInfo = mediaInfo;
        final boolean previousFullWidthMode = fullWidthMode;
        try {

            fullWidthMode = true;
            player.pause();
            // Expanding the app bar brings the preview into view and sets the offset to 0, which
            // re-enables cropper touches.
            appBarLayout.setExpanded(true, true);
            String mMediaInfo = YXVideoEditInterface.getInstance().getMediaInfo(item.getPath());

            mediaInfo = new Gson().fromJson(mMediaInfo, new TypeToken<MediaInfo>() {
            }.getType());
            if (item.getMediaType() == FileBean.TYPE_IMAGE) {
                playerContainer.setVisibility(View.GONE);
                cropper.setVisibility(View.VISIBLE);
                // mediaInfo.orientation is turned into a rotation by orientationToDegrees before
                // the image is shown.
                cropper.setImage(item.getPath(), orientationToDegrees(mediaInfo.orientation));
                // look up a location for the photo from its EXIF coordinates
                Observable<Bitmap> observable = Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        try {

                            ExifInterface exif = new ExifInterface(item.getPath());
                            float[] latLong = new float[2];
                            exif.getLatLong(latLong);
                            List<MpPoiBean> mpPoiBeen = null;
                            // A latitude or longitude of exactly 0 counts as no GPS data, so no
                            // search runs.
                            if (latLong[0] != 0f && latLong[1] != 0f) {
                                mpPoiBeen = PoiManager.getInstance().searchNearby(latLong[0], latLong[1]).searchPois();
                            }
                            // Only the first search result is kept, as the location of the
                            // activity's record.
                            if (mpPoiBeen != null && mpPoiBeen.size() > 0) {
                                activity.getRecord().location = mpPoiBeen.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Completes without emitting anything and the subscriber's callbacks are
                        // empty. The location lookup matters only for its effect on the record.
                        subscriber.onCompleted();
                    }
                });

                Subscriber<Bitmap> subscriber = new Subscriber<Bitmap>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {

                    }
                };
                // Runs on the io scheduler so EXIF reading and the POI search stay off the main
                // thread.
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

            } else {
                playerContainer.setVisibility(View.VISIBLE);
                cropper.setVisibility(View.GONE);
                // Any current video is stopped before the new source is set. The new one loops
                // until paused or replaced.
                player.stop();
                POPlayer mPlayBean = new POPlayer("", item.getPath(), mediaInfo.videoWidth, mediaInfo.videoHeight, true);
                player.setDataSource(mPlayBean, null);
                player.start();
                player.setLooping(true);
            }

            // A first selection only marks its own row. Later ones also clear the old row's flag,
            // and both rows are redrawn with the bean as payload.
            if (selectedFile == null) {
                selectedFile = item;
                selectedPosition = position;
                selectedFile.setSelected(true);
                adapter.notifyItemChanged(selectedPosition, selectedFile);

            } else {
                selectedFile.setSelected(false);
                item.setSelected(true);
                adapter.notifyItemChanged(selectedPosition, selectedFile);
                adapter.notifyItemChanged(position, item);
                selectedFile = item;
                selectedPosition = position;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaInfo = previousInfo;
            fullWidthMode = previousFullWidthMode;
        }

    }

    private void toggleCropMode() {
        Log.e(TAG, "toggleCropMode");
        cropper.toggleCropMode();
    }

    /**
     * Edge of each square thumbnail in pixels, set in setupRecyclerView and applied to every media
     * row.
     */
    private int thumbSize;

    /**
     * Shows three row types chosen by FileBean item type: 0 for a media thumbnail, 1 for the
     * drafts title, 2 for the picture title. After setItems its list is the view's items list, so
     * any change there needs a notify call.
     */
    public class LocalVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private Context context;
        private List<FileBean> items;

        public void setItems(List<FileBean> items) {
            this.items = items;
        }

        public LocalVideoAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Item types other than 0, 1 and 2 get no holder here.
            if (viewType == 0) {
                LocalVideoViewHolder itemHolder = new LocalVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.mprecord_record_list_item_localvideo, parent, false));
                holder = itemHolder;
            } else if (viewType == 1) {
                holder = new DraftsTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.mprecord_record_list_item_localvideo_draftstitle, parent, false));

            } else if (viewType == 2) {
                holder = new PictureTitleViewHolder(LayoutInflater.from(context).inflate(R.layout.mprecord_record_list_item_localvideo_pictitle, parent, false));
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof LocalVideoViewHolder) {

                LocalVideoViewHolder itemHolder = (LocalVideoViewHolder) holder;
                final FileBean item = items.get(position);
                ViewGroup.LayoutParams layoutParams = itemHolder.itemLayout.getLayoutParams();
                // Row height is set to thumbSize so each cell is square.
                layoutParams.height = thumbSize;
                itemHolder.itemLayout.setLayoutParams(layoutParams);
                MediaFileUtil.loadImage(itemHolder.thumbnailView,
                        MediaFileUtil.toFileUri(item.getPath()),
                        thumbSize,
                        thumbSize
                        , 2);
                if (item.getMediaType() == FileBean.TYPE_VIDEO) {
                    // The video's duration is divided by 1000 before formatting. Other items clear
                    // the label, because recycled holders would otherwise keep a previous
                    // duration.
                    itemHolder.durationView.setText(TimeUtil.formatDuration(item.getDuration() / 1000));
                } else {
                    itemHolder.durationView.setText("");
                }

                if (item.isSelected()) {
                    itemHolder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.selectedView.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 500 ms of the previous accepted tap are dropped.
                        if (isFastClick()) return;

                        // A draft opens publishing directly, with a record copied from the stored
                        // draft and a new empty MpRecordMedia; it is not previewed.
                        if (item.isDraft()) {
                            // drafts follow the drafts title row, so the list index is shifted by one
                            MpRecord item1 = new MpRecord();
                            item1.sourcePath = drafts.get(position - 1).mediaPath;
                            item1.coverPath = drafts.get(position - 1).coverPath;
                            item1.recordType = drafts.get(position - 1).mediaType;
                            item1.mediaWidth = drafts.get(position - 1).mediaWidth;
                            item1.mediaHeight = drafts.get(position - 1).mediaHeight;

                            item1.from = MpRecord.RECORD_FROM_DRAFT;
                            item1.targetPath = drafts.get(position - 1).targetPath;
                            item1.duration = drafts.get(position - 1).duration;
                            item1.projectPath = drafts.get(position - 1).projectPath;
                            item1.desc = drafts.get(position - 1).desc;
                            MpRecordMedia item2 = new MpRecordMedia();
                            activity.openPublish(item1, item2);
                            return;
                        }
                        // A video is refused with a toast if its file is gone, BitmapUtil reports
                        // it unsupported, or its duration is under 3000. Photos skip these checks.
                        if (item.getMediaType() == FileBean.TYPE_VIDEO) {
                            if (!FileUtil.exists(item.getPath())) {
                                ToastUtils.show(R.string.mprecord_record_has_delete);
                                return;
                            }

                            if (!BitmapUtil.isSupported(item.getPath())) {
                                ToastUtils.show(R.string.mprecord_record_no_support);
                                return;
                            }

                            if (item.getDuration() < 3000) {
                                ToastUtils.show(R.string.mprecord_record_duration_too_short);
                                return;
                            }
                        }

                        selectItem(item, position);
                    }
                });

            } else if (holder instanceof DraftsTitleViewHolder) {
                // The drafts title row opens the drafts screen through the router.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new YxRouter().createRouterService(activity, MpRecordRouter.class).startDraft();
                    }
                });

            } else if (holder instanceof PictureTitleViewHolder) {

            }
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getItemType();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private DraftDao draftStore;
    /**
     * Refreshed in onResume, in the same order as the draft rows that follow the drafts title.
     */
    private List<Draft> drafts;

    @Override
    public void onLoadFinished(ArrayList<FileBean> fileBeans, ArrayList<MediaFolder> success) {
        try {

            loadFinished = true;
            if (fileBeans != null && fileBeans.size() > 0) {
                Log.i("mpdev", "--11111-----");
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                addDraftItems();
                int startPosition = 0;
                FileBean title = new FileBean();
                title.setItemType(2);
                if (drafts.size() > 0) {
                    // Example: with two drafts the list holds the drafts title at 0 and the drafts
                    // at 1 and 2, so the picture title goes to 3. With no drafts it goes to 0.
                    startPosition = drafts.size() + 1;
                } else {
                    startPosition = 0;
                }
                items.add(startPosition, title);


                // Loaded media are appended after the picture title.
                items.addAll(items.size(), fileBeans);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                cropModeView.setVisibility(View.VISIBLE);

                if (ListUtil.isNotEmpty(fileBeans)) {
                    // Auto-selection happens only while the gallery tab (0) is the current one.
                    if (activity.getCurrentTab() == 0) {
                        // select the first photo or the first video of at least three seconds
                        startPosition++;
                        for (int i = startPosition; i < items.size(); i++) {
                            if (items.get(i).getMediaType() == FileBean.TYPE_IMAGE) {
                                selectItem(items.get(i), i);
                                break;
                            } else if (items.get(i).getDuration() >= 3000) {
                                selectItem(items.get(i), i);
                                break;
                            }
                        }
                    }
                }
            } else {
                Log.i("mpdev", "--22222-----");
                recyclerView.setVisibility(View.GONE);
                nextView.setVisibility(GONE);
                emptyView.setVisibility(View.VISIBLE);
                cropModeView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onLoaderReset() {

    }


    /**
     * Stops playback; onResume reloads the list and its selection.
     */
    public void onPause() {
        loadFinished = false;
        player.stop();
    }

    /**
     * Reloads everything: the drafts from the store, then an empty items list for the loader to
     * refill in onLoadFinished. onLoadFinished reads drafts, so the query comes before startLoad.
     */
    public void onResume() {
        Log.i("mpdev", "------>onResume");
        drafts = draftStore.queryAll();
        items.clear();
        mediaLoader.startLoad();
        nextView.setVisibility(VISIBLE);
        loadFinished = true;

    }

    public void pausePlayback() {
        player.pause();
    }

    /**
     * A selected video is restarted from its path using the last parsed mediaInfo size. For a
     * photo, or with no selection, the player is only resumed.
     */
    public void reloadPlayer() {
        if (selectedFile != null) {
            if (selectedFile.getMediaType() == FileBean.TYPE_VIDEO) {
                playerContainer.setVisibility(View.VISIBLE);
                cropper.setVisibility(View.GONE);
                player.stop();
                POPlayer mPlayBean = new POPlayer("", selectedFile.getPath(), mediaInfo.videoWidth, mediaInfo.videoHeight, true);
                player.setDataSource(mPlayBean, null);
                player.start();
                player.setLooping(true);
            }
        }
        player.resume();
    }

    /**
     * Puts the drafts title at index 0 and appends one bean per draft, carrying its cover path.
     * This relies on items being empty, as onResume leaves it, so drafts fill positions 1 to n.
     * The decoration gets the draft count even when it is zero.
     */
    private void addDraftItems() {
        if (drafts.size() > 0) {
            FileBean item = new FileBean();
            item.setItemType(1);
            items.add(0, item);
            for (Draft draft : drafts) {
                FileBean fileBean = new FileBean();
                fileBean.setPath(draft.coverPath);
                fileBean.setDraft(true);
                items.add(fileBean);
            }
        }
        itemDecoration.setDraftCount(drafts.size());

    }

    /**
     * Maps 1, 2 and 3 to 90, 180 and 270 degrees; every other value, including 0, gives 0.
     */
    private int orientationToDegrees(int type) {
        int degrees = 0;
        switch (type) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                break;
        }
        return degrees;
    }
}
