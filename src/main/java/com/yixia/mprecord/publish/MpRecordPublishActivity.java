/*
 * Runs the publish screen for a recorded MpRecord: the user writes a description, picks a place,
 * tags users and chooses share targets before the record is handed to CompileService. On start the
 * record goes to CompileService right away; for a video cover, a frame is first extracted on an IO
 * thread and the service starts only after that completes. The description watcher drives the
 * rest: a trailing '#' opens a topic list that searches the server on each change, a trailing '@'
 * opens user search, pasted text with invalid characters is reverted, and a length counter is
 * kept. Results from the tag, place, user-search and Weibo-binding screens come back through
 * onActivityResult by request code. Publishing copies the UI state into the record, starts the
 * service again and routes home; leaving with back sends the record with compile type 4 instead.
 */
package com.yixia.mprecord.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.BaseApp;
import com.yixia.base.account.UserManager;
import com.yixia.base.prefs.ConfigHelper;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.MediaFileUtil;
import com.yixia.base.util.ProjectUtil;
import com.yixia.base.util.ScreenUtil;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.base.net.request.ApiClient;
import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.bean.map.LocationBean2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bean.record.PublishTopic;
import com.yixia.bean.record.PublishTopicList;
import com.yixia.bean.record.TagList;
import com.yixia.bean.search.topic.TopicSearchItemBean;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.bean.record.MpRecord;
import com.yixia.bridge.location.LocationCallback;
import com.yixia.bridge.location.LocationService;
import com.yixia.bridge.permission.PermissionChecker;
import com.yixia.miaopai.location.MPLocationManager;
import com.yixia.mprecord.R;
import com.yixia.mprecord.common.BitmapUtil;
import com.yixia.mprecord.common.EditRouterService;
import com.yixia.mprecord.common.TopicApi;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.router.HomeRouter;
import com.yixia.router.UserRouter;
import com.yixia.router.UserSearchFragmentRuter;
import com.yixia.router.call.RouterCall;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.KeyboardHeightHelper;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videoeditor.user.login.core.LoginHelper;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity is its own text watcher, click handler, place-list listener and keyboard listener;
 * all of these are attached in initAdapter.
 */
public class MpRecordPublishActivity extends MpRecordBaseActivity
        implements TextWatcher, View.OnClickListener, MpRecordLocationView.OnPoiClickListener, KeyboardHeightHelper.OnKeyboardChangeListener {
    private EditText descEdit;
    private MpImageView coverView;
    private TextView titleView;
    private TextView finishView;
    private TextView nextView;
    private TextView locationText;
    private RelativeLayout markUserLayout;
    private RelativeLayout addLocationLayout;
    private ImageView weiboCheckBox;
    private ImageView wxCheckBox;
    private MpRecordLocationView locationView;
    private TextView userCountView;
    private TextView descCountView;
    /**
     * Start offset of the latest insertion. Deletions leave it unchanged, and 0 is treated as
     * unset by afterTextChanged, which then substitutes the text length.
     */
    private int lastInsertPos = 0;

    private List<MpPoiBean> poiList;
    private MpPoiBean selectedLocation;
    private TagList tagList;

    private TopicApi topicApi;
    private ApiClient requestManager;
    private ApiCall2 currentRequest;
    private TopicAdapter topicAdapter;
    private RecyclerView topicRecyclerView;
    private boolean sendFlag = false;
    /**
     * Full description text captured when the topic list opens; removing it from the current text
     * gives the search query. Example: "hi #" is captured, the user types "ab", and "hi #ab" minus
     * "hi #" gives "ab".
     */
    private String topicQuery = "";

    /**
     * Default topics from the first page of the topic list, with names already wrapped as
     * "#name#". hideTopicList restores the adapter to this list.
     */
    private ArrayList<PublishTopic> newTopics = new ArrayList<>();
    /**
     * Refilled from scratch on each search response, so the adapter only ever shows the latest
     * results.
     */
    private ArrayList<PublishTopic> searchedTopics = new ArrayList<>();
    /**
     * Text typed after the '#' while the list is open. Its length plus one marks the "#query" tail
     * that a picked topic replaces.
     */
    private String lastQuery = "";
    private PermissionChecker loginChecker;
    private LocationService locationService;

    /**
     * Set just before the text is reverted by code, so that the callbacks fired by that setText
     * neither overwrite the saved snapshot nor check the text again. The next onTextChanged clears
     * it.
     */
    private boolean skipTextChange;
    /**
     * Length as measured by ProjectUtil.getTextLength. Values above 280 turn the counter red and
     * block publishing.
     */
    private int descLength;
    private int selectionEnd;
    /**
     * Description as it was before the last user edit. It is used to revert a rejected paste and
     * to detect a deleted trailing '#'.
     */
    private String lastDesc;

    public MpRecordPublishActivity() {
        // Both services are obtained at construction, so they already exist when the lifecycle
        // hooks run.
        loginChecker = LoginHelper.getInstance();
        locationService = MPLocationManager.get();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_publish_fragment;
    }

    @Override
    protected void initListener() {
        // Binds the views and the topic adapter only. Despite this method's name, the listeners
        // are attached in initAdapter, after this text has been set.
        descEdit = (EditText) findView(R.id.edit_desc);
        descEdit.setText(record.desc);
        coverView = (MpImageView) findView(R.id.iv_cover);
        titleView = (TextView) findView(R.id.tv_record_title);
        finishView = (TextView) findView(R.id.iv_finish);

        locationView = (MpRecordLocationView) findView(R.id.view_location);
        markUserLayout = (RelativeLayout) findView(R.id.rl_mark_user);
        addLocationLayout = (RelativeLayout) findView(R.id.rl_add_location);
        locationText = (TextView) findView(R.id.tv_add_location);
        nextView = (TextView) findView(R.id.tv_next);
        topicRecyclerView = (RecyclerView) findView(R.id.rv_topic);
        nextView.setText("分享");

        descCountView = (TextView) findView(R.id.tv_desc_left_count);
        userCountView = (TextView) findView(R.id.tv_user_count);
        weiboCheckBox = (ImageView) findView(R.id.cb_weibo);
        wxCheckBox = (ImageView) findView(R.id.cb_wx);
        // The tagged-user count stays hidden until tags come back. The description counter stays
        // hidden until the first text change.
        userCountView.setVisibility(View.GONE);
        descCountView.setVisibility(View.GONE);

        titleView.setText(getString(R.string.record_publish_title));
        topicAdapter = new TopicAdapter();
        topicRecyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        topicAdapter.setOnItemClickListener(topicItemClickListener);
        topicRecyclerView.setAdapter(topicAdapter);
    }

    @Override
    protected void initData() {
        descEdit.clearFocus();
        // A place already stored on the record becomes the label, and the nearby list is hidden.
        // Without one, the list is shown for picking.
        if (record.location != null) {
            selectedLocation = record.location;
            locationText.setText(selectedLocation.getName());
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
        }
        requestManager = ApiFactory.createClient();
        topicApi = requestManager.create(TopicApi.class);
        // Fetches the first page of 5 topics. Names are wrapped in '#' so that a click can drop
        // them straight in place of the typed "#query".
        currentRequest = topicApi.getTopicList(1, 5);
        currentRequest.execute(new SimpleApiCall<PublishTopicList>() {
            @Override
            public void onComplete(PublishTopicList publishTopicList) throws Exception {
                for (PublishTopic topic : publishTopicList.list) {
                    topic.name = "#" + topic.name + "#";
                    newTopics.add(topic);
                }
                topicAdapter.notify(newTopics);
            }
        });

        // The cover is shown as a 60dp square thumbnail from the file path.
        MediaFileUtil.displayImage(coverView, MediaFileUtil.toFileUri(record.coverPath), DensityUtil.dp2px(60), DensityUtil.dp2px(60), true, 2);
        // A video cover is replaced by an extracted frame on an IO thread: coverPath is
        // overwritten, and only on completion, back on the main thread, is the record sent to
        // CompileService. The observable never emits a Bitmap, so onNext never runs.
        if (record.coverPath.contains(".mp4")) {
            Observable<Bitmap> temp = Observable.create(new Observable.OnSubscribe<Bitmap>() {
                @Override
                public void call(Subscriber<? super Bitmap> subscriber) {
                    record.coverPath = BitmapUtil.extractCover(record.coverPath, record.mediaWidth, record.mediaHeight);
                    subscriber.onCompleted();
                }
            });
            temp.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
                @Override
                public void onCompleted() {
                    Intent intent = new Intent(MpRecordPublishActivity.this, CompileService.class);
                    intent.putExtra("extra_record", record);
                    startService(intent);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Bitmap bitmap) {

                }
            });
        } else {
            // A cover that is already an image is sent to CompileService immediately.
            Intent intent = new Intent(MpRecordPublishActivity.this, CompileService.class);
            intent.putExtra("extra_record", record);
            startService(intent);
        }
        // Weibo sharing is preselected only for a logged-in user whose account reports isWeibo.
        if (UserManager.getInstance().isLogin() && UserManager.getInstance().getCurrentUser() != null
                && UserManager.getInstance().getCurrentUser().isWeibo()) {
            weiboCheckBox.setSelected(true);
        } else {
            weiboCheckBox.setSelected(false);
        }
        // Login mode 10 forces WeChat on. Otherwise the stored "sharevideo_share_weixinfriend"
        // flag is used, defaulting to false.
        if (UserManager.getInstance().getCurrentUser() != null
                && UserManager.getInstance().getCurrentUser().getOtherLoginMode() == 10) {
            wxCheckBox.setSelected(true);
        } else {
            wxCheckBox.setSelected(ConfigHelper.getBoolean("sharevideo_share_weixinfriend", false));
        }
        // The tag-users row appears only for photo records.
        if (record.recordType == MpRecord.RECORD_TYPE_PHOTO) {
            markUserLayout.setVisibility(View.VISIBLE);
        } else {
            markUserLayout.setVisibility(View.GONE);
        }
        poiList = new ArrayList<>();
        poiList.clear();
        // After a location fix, nearby places are loaded and at most 5 entries are listed, with
        // the record's own place first when it has one. Example: a stored place plus 10 results
        // gives 1 + 4 = 5 entries; no stored place and 3 results gives 3. A null result counts as
        // empty, and a failed fix leaves the list unset.
        locationService.startLocation(new LocationCallback() {
            @Override
            public void onLocated(LocationBean2 mapLocation) {
                locationService.startSearch(mapLocation).loadPois().subscribe(new Action1<List<MpPoiBean>>() {
                    @Override
                    public void call(List<MpPoiBean> mpPoiBeans) {
                        if (mpPoiBeans == null) {
                            mpPoiBeans = new ArrayList<MpPoiBean>();
                        }
                        int max = 5;
                        if (record.location != null) {
                            max = 4;
                            poiList.add(record.location);
                        }
                        if (mpPoiBeans.size() < max) {
                            max = mpPoiBeans.size();
                        }
                        if (mpPoiBeans.size() > 0) {
                            for (int i = 0; i < max; i++) {
                                poiList.add(mpPoiBeans.get(i));
                            }
                        }
                        locationView.setData(poiList);
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    protected void initParams() {
        // Fullscreen, portrait and keep-screen-on. ADJUST_RESIZE makes the keyboard shrink the
        // layout, which KeyboardHeightHelper measures; the keyboard starts hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initAdapter() {
        // The helper watches the root layout and reports back through onKeyboardChange and
        // onVisibleFrameChange.
        new KeyboardHeightHelper(this, (RelativeLayout) findView(R.id.ll_root), this);
        descEdit.addTextChangedListener(this);
        locationView.setmLocationCallBack(this);
        markUserLayout.setOnClickListener(this);
        addLocationLayout.setOnClickListener(this);
        nextView.setOnClickListener(this);
        finishView.setOnClickListener(this);
        weiboCheckBox.setOnClickListener(this);
        wxCheckBox.setOnClickListener(this);
    }

    @Override
    protected void initView() {

    }

    /**
     * 记录插入位置以及修改前的文本和光标位置
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A positive after means text is being inserted, so its start offset is kept for
        // afterTextChanged.
        if (after > 0) {
            lastInsertPos = start;
        }
        // During a revert the snapshot is skipped, so the pre-paste text and cursor taken before
        // the paste survive.
        if (!skipTextChange) {
            selectionEnd = descEdit.getSelectionEnd();
            lastDesc = descEdit.getText().toString();
        }
    }

    /**
     * 话题列表显示时搜索话题，否则统计输入的文本字数
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the topic list is visible, each change sends a search for the current text minus
        // topicQuery, and the count and paste checks are skipped. Results become "#name#" topics
        // flagged isNew. An empty result or a failure falls back to filtering the adapter locally
        // by the same query.
        if (topicRecyclerView.isShown()) {
            lastQuery = s.toString().replace(topicQuery, "");
            Log.i("publish_debug", "pre----->" + lastQuery);
            currentRequest = topicApi.searchTopic(s.toString().replace(topicQuery, ""), 1, 20);
            currentRequest.execute(new SimpleApiCall<List<TopicSearchItemBean>>() {
                @Override
                public void onComplete(List<TopicSearchItemBean> searchResultList) throws Exception {
                    searchedTopics.clear();
                    if (searchResultList != null && searchResultList.size() > 0) {
                        for (TopicSearchItemBean bean : searchResultList) {
                            PublishTopic topic = new PublishTopic();
                            topic.name = "#" + bean.getName() + "#";
                            topic.isNew = true;
                            searchedTopics.add(topic);
                        }
                        topicAdapter.notify(searchedTopics);
                    } else {
                        topicAdapter.getFilter().filter(s.toString().replace(topicQuery, ""));
                    }
                }

                @Override
                public void onFailed(Throwable e) {
                    super.onFailed(e);
                    topicAdapter.getFilter().filter(s.toString().replace(topicQuery, ""));
                }
            });
        } else {
            descLength = ProjectUtil.getTextLength(descEdit.getText().toString());
            try {
                if (!skipTextChange) {
                    // Only insertions of two or more chars at once, such as a paste, are checked;
                    // single typed chars pass. The inserted span is read from the start given to
                    // onTextChanged. Any exception here, e.g. a span past the end, is dropped
                    // and the text is left as typed.
                    if (count >= 2) {
                        if (hasInvalidChars(s.subSequence(
                                start, start + count).toString())) {
                            skipTextChange = true;
                            // Moves the cursor back to where the paste began. Example: pasting 5
                            // chars at offset 3 leaves the selection at 8, so the cursor returns
                            // to 3. The setText below fires the watcher again with skipTextChange
                            // set, which clears the flag.
                            int selection = descEdit.getSelectionStart() - count;
                            descEdit.setText(lastDesc);
                            descEdit.setSelection(selection);
                        }
                    }
                } else {
                    skipTextChange = false;
                }
            } catch (Exception e) {
            }

            try {
                // The counter shows toCharCount(descLength) over 140. Above 280 it uses the
                // over-limit color, the same bound that onClick enforces; at 0 it shows "0/140".
                if (descLength > 280) {
                    descCountView.setVisibility(View.VISIBLE);
                    descCountView.setText(ProjectUtil.toCharCount(descLength) + "/140");
                    descCountView.setTextColor(getResources().getColor(R.color.recorder_publish_title_over));
                } else if (descLength == 0) {
                    descCountView.setVisibility(View.VISIBLE);
                    descCountView.setText("0/140");
                    descCountView.setTextColor(getResources().getColor(R.color.mprecord_common_desc));
                } else {
                    descCountView.setVisibility(View.VISIBLE);
                    descCountView.setText(ProjectUtil.toCharCount(descLength) + "/140");
                    descCountView.setTextColor(getResources().getColor(R.color.mprecord_common_desc));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // If adding '#' to the current text gives the previous text, a trailing '#' was just
        // deleted, so the list closes. Example: "hi #" becomes "hi", and "hi#" equals "hi #" only
        // without the space, so only an exact trailing '#' matches.
        if ((s + "#").equals(lastDesc)) {
            hideTopicList();
        }
        if (lastInsertPos == 0) {
            lastInsertPos = s.length();
        }
        // Only the last character of the whole text is checked, not the character at the cursor. A
        // trailing '@' opens user search with request code 234. Router errors are only printed.
        if (s.length() > 0 && lastInsertPos <= s.length()) {
            if (String.valueOf(s.charAt(s.length() - 1)).equals("@")) {
                RouterCall call = new YxRouter().createRouterService(this, UserSearchFragmentRuter.class).startActivity();
                call.needActForResult(RESULT_OK, 234);
                try {
                    call.go();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        if (s.length() > 0 && lastInsertPos <= s.length()) {
            // A trailing '#' resets the adapter to the default topics and opens the list,
            // capturing the current text as the query prefix.
            if (String.valueOf(s.charAt(s.length() - 1)).equals("#")) {
                topicAdapter.setData(newTopics);
                showTopicList();
            }
        }

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.rl_mark_user) {
            // Opens the tag editor with the record and the current tags, using request code 110;
            // the result is applied in onActivityResult.
            RouterCall call = new YxRouter().createRouterService(this, EditRouterService.class).startEditUserTag(record, media, tagList);
            call.needActForResult(Activity.RESULT_OK, 110);
            try {
                call.go();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } else if (id == R.id.rl_add_location) {
            // A second tap on a chosen location resets the label to the placeholder and shows the
            // nearby list again. selectedLocation is cleared too. Only the placeholder state opens
            // the picker.
            if (!locationText.getText().equals("添加地点")) {
                selectedLocation = null;
                locationText.setText("添加地点");
                locationView.setVisibility(View.VISIBLE);
            } else {
                PublishLocationActivity.start(this);
            }
        } else if (id == R.id.tv_next) {
            // Publishing continues only when checkLogin returns true; otherwise nothing happens
            // here.
            if (!loginChecker.checkLogin(this)) {
            } else {
                // Uses the same 280 bound the counter colors red.
                if (ProjectUtil.getTextLength(descEdit.getText().toString()) > 280) {
                    ToastUtils.showToast(this, "描述字数过多");
                } else {
                    // The record takes the current selection; a removed location clears it.
                    record.location = selectedLocation;
                    // Share choices and text are copied from the UI into the record here, so
                    // toggles made after start take effect only at publish time.
                    record.isWeiboSelected = weiboCheckBox.isSelected();
                    record.isWxSelected = wxCheckBox.isSelected();
                    record.desc = descEdit.getText().toString();
                    Intent intent = new Intent(this, CompileService.class);
                    intent.putExtra("extra_record", record);
                    startService(intent);
                    new YxRouter().createRouterService(this, HomeRouter.class).newHome(0, -1);
                }
            }
        } else if (id == R.id.iv_finish) {
            this.onBackPressedSupport();
        } else if (id == R.id.cb_weibo) {
            if (!loginChecker.checkLogin(this)) {
            } else {
                // Turning Weibo off is always allowed. Turning it on needs a Weibo account or
                // login mode 10; otherwise the binding screen opens with request code 900, and
                // case 900 sets the box.
                if (weiboCheckBox.isSelected()) {
                    weiboCheckBox.setSelected(false);
                    record.isWeiboSelected = false;
                } else {
                    if (UserManager.getInstance().getCurrentUser().isWeibo()) {
                        weiboCheckBox.setSelected(true);
                        record.isWeiboSelected = true;
                    } else if (UserManager.getInstance().getCurrentUser().getOtherLoginMode() == 10) {
                        weiboCheckBox.setSelected(true);
                        record.isWeiboSelected = true;
                    } else {
                        RouterCall call = new YxRouter().createRouterService(this, UserRouter.class).startBindWeibo();
                        call.needActForResult(RESULT_OK, 900);
                        try {
                            call.go();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
        } else if (id == R.id.cb_wx) {
            if (!loginChecker.checkLogin(this)) {
            } else {
                // The WeChat box only flips its state. The record picks it up when publishing.
                if (wxCheckBox.isSelected()) {
                    wxCheckBox.setSelected(false);
                } else {
                    wxCheckBox.setSelected(true);
                    ToastUtils.showText("秒拍上传成功后，将会跳转至微信朋友圈分享");
                }
            }
        }
    }

    @Override
    public void onPoiClick(MpPoiBean poi) {
        // Same effect as a place returned under request code 233: the selection becomes the label,
        // and the nearby list hides.
        selectedLocation = poi;
        locationText.setText(poi.getName());
        locationView.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MpPoiBean poi;
        switch (requestCode) {
            // The chosen nick and a space are appended at the end of the text, not at the cursor.
            // The text is then set again so the cursor can move to the end, which also runs the
            // text watcher.
            case 234:
                if (data != null) {
                    UserSearchResult result = (UserSearchResult) data.getSerializableExtra("USER_RESULT");
                    if (result != null) {
                        Editable edit = descEdit.getText();
                        edit.insert(edit.length(), result.getNick() + " ");
                        String content = descEdit.getText().toString();
                        if (!ProjectUtil.isEmpty(result.getNick())) {
                            descEdit.setText(content);
                            descEdit.setSelection(descEdit.getText().toString().length());
                        }
                    }
                }
                break;
            case 233:
                poi = null;
                if (data != null) {
                    poi = (MpPoiBean) data.getSerializableExtra("data");
                }
                if (poi != null) {
                    selectedLocation = poi;
                    locationText.setText(poi.getName());
                    locationView.setVisibility(View.GONE);
                }
                break;
            case 110:
                if (data != null) {
                    // The returned list is kept so that it is passed back into the tag editor on
                    // the next open. Non-empty tags are joined with "||", e.g. two tags give
                    // "a||b". An empty list clears the tag and hides the count, and null tagInfos
                    // changes nothing.
                    tagList = (TagList) data.getSerializableExtra("extra_mark_user");
                    if (tagList != null && tagList.tagInfos != null) {
                        if (tagList.tagInfos.size() > 0) {
                            userCountView.setVisibility(View.VISIBLE);
                            userCountView.setText(tagList.tagInfos.size() + "位用户");
                            StringBuilder tag = new StringBuilder();
                            for (int i = 0; i < tagList.tagInfos.size(); i++) {
                                tag.append(tagList.tagInfos.get(i).jointMark());
                                if (i < tagList.tagInfos.size() - 1) {
                                    tag.append("||");
                                }
                            }
                            record.tag = tag.toString();
                        } else if (tagList.tagInfos.isEmpty()) {
                            userCountView.setVisibility(View.GONE);
                            record.tag = "";
                        }
                    }
                }
                break;
            case 900:
                switch (resultCode) {
                    // Other codes leave the box unchanged.
                    case RESULT_OK:
                        weiboCheckBox.setSelected(true);
                        record.isWeiboSelected = true;
                        break;
                    case RESULT_CANCELED:
                        weiboCheckBox.setSelected(false);
                        record.isWeiboSelected = false;
                        break;
                    default:
                        break;
                }
                break;
        }
        // The base class sees every result after the cases here are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 检测文本是否包含无效字符
     *
     * @param s 输入文本
     * @return 是否包含无效字符
     */
    public boolean hasInvalidChars(String s) {
        // Stops at the first character that fails isValidXmlChar. An empty string returns false.
        boolean hasInvalid = false;
        int length = s.length();
        char character;
        for (int i = 0; i < length; i += 1) {
            character = s.charAt(i);
            if (!isValidXmlChar(character)) {
                hasInvalid = true;
                break;
            }
        }
        return hasInvalid;
    }

    private boolean isValidXmlChar(char c) {
        // Accepts tab, LF, CR, 0x0000 and the XML character ranges. Each char is checked alone, so
        // both halves of a surrogate pair (0xD800–0xDFFF) fail: a paste containing an emoji is
        // rejected, as are 0xFFFE and 0xFFFF.
        return c == 0x0000 ||
                c == 0x0009 ||
                c == 0x000a ||
                c == 0x000d ||
                c >= 0x0020 && c <= 0xd7ff ||
                c >= 0xe000 && c <= 0xfffd ||
                c >= 0x10000 && c <= 0x10ffff;
    }

    public BaseRecyclerAdapter.OnItemClickListener topicItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, View v) {
            // The position indexes the adapter's currently shown data, which is either the
            // defaults, search results or a filtered list.
            PublishTopic topic = topicAdapter.getUiDatas().get(position);
            if (topic != null) {
                Editable edit = descEdit.getText();
                if (topic.isNew) {
                    int len = edit.length();
                    // Replaces the "#query" tail with the topic name. Example: "hi #ab" with
                    // lastQuery "ab" gives start 6 - 3 = 3, so the result is "hi #name#". The
                    // start is clamped at 0. This assumes typing happened at the end of the text.
                    int start = len - (lastQuery.length() + 1);
                    edit.replace(start < 0 ? 0 : start, len, topic.name);
                } else {
                    // Default topics are already stored as "#name#"; they replace the "#query"
                    // tail the same way, so a bare '#' becomes "#name#" without "##".
                    int len = edit.length();
                    int start = len - (lastQuery.length() + 1);
                    edit.replace(start < 0 ? 0 : start, len, topic.name);
                }
                String content = descEdit.getText().toString();
                if (!ProjectUtil.isEmpty(topic.name)) {
                    // Setting the text again lets the cursor move to the end before the list is
                    // hidden.
                    descEdit.setText(content);
                    descEdit.setSelection(descEdit.getText().toString().length());
                }
                hideTopicList();
            }
        }
    };

    private boolean keyboardVisible = false;
    private int keyboardHeightOffset;
    private boolean keyboardOffsetEnabled;

    @Override
    public void onKeyboardChange(boolean change, int height) {
        // Stores the helper's offset and whether to use it; the next onVisibleFrameChange applies
        // them.
        keyboardHeightOffset = height;
        keyboardOffsetEnabled = change;
    }

    @Override
    public void onVisibleFrameChange(boolean visible, int keyboardHeight) {
        Log.d("publish_debug", "------->" + visible);
        keyboardVisible = visible;
        // Closing the keyboard also closes the topic list.
        if (!visible) {
            hideTopicList();
        }
        if (visible) {
            int[] loc = new int[2];
            topicRecyclerView.getLocationOnScreen(loc);
            int y = loc[1];
            int screenHeight = ScreenUtil.getScreenHeight(this);
            if (keyboardOffsetEnabled) {
                // Sizes the list to fill from its top on screen down to the keyboard. Example:
                // screen 1920, top 600, keyboard 800 gives 520, or 620 with an enabled offset of
                // 100.
                topicRecyclerView.getLayoutParams().height = screenHeight - y - keyboardHeight + keyboardHeightOffset;
            } else {
                topicRecyclerView.getLayoutParams().height = screenHeight - y - keyboardHeight;
            }
            topicRecyclerView.requestLayout();
        }
    }

    private void hideTopicList() {
        // Restoring the default topics means the next '#' starts from the defaults rather than old
        // search results.
        topicAdapter.setData(newTopics);
        topicRecyclerView.setVisibility(View.GONE);
    }

    private void showTopicList() {
        // The whole current text, ending in '#', becomes the prefix stripped from later text to
        // form the query.
        topicQuery = descEdit.getText().toString();
        lastQuery = "";
        topicRecyclerView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressedSupport() {
        // After the base back handling, the editor is paused and the record is sent to
        // CompileService with compile type 4 through the application context.
        super.onBackPressedSupport();
        if (keyboardVisible) {
            ScreenUtil.hideSoftInput(this);
        }
        YXVideoEditInterface.getInstance().pause();
        Intent intent = new Intent(BaseApp.getApp(), CompileService.class);
        intent.putExtra("extra_record", record);
        intent.putExtra("extra_compile_type", 4);
        BaseApp.getApp().startService(intent);
    }
}
