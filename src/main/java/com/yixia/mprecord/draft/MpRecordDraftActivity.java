/*
 * Draft box screen that loads saved drafts into a three-column grid and shows an empty hint when
 * there are none. An edit toggle lets the user select drafts and delete them; outside edit mode,
 * tapping a draft opens it in the editor. The click handlers and the adapter share items and
 * selectedDrafts, and each Draft's isCheck flag holds its selection state. Deleting removes drafts
 * from both the list and the DAO, then triggers the edit toggle again to leave edit mode.
 */
package com.yixia.mprecord.draft;

import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.bean.record.Draft;
import com.yixia.bean.record.MpRecord;
import com.yixia.mprecord.R;
import com.yixia.mprecord.db.DraftDao;
import com.yixia.mprecord.record.manager.MpRecordMedia;
import com.yixia.mprecord.common.EditRouterService;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.video.videoeditor.uilibs.recyclerview.GridDividerDecoration;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.adapter.BaseRecyclerAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseGridLayoutManager;
import com.yixia.widget.dialog.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱
 */
public class MpRecordDraftActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * 返回按钮
     */
    private ImageView finishView;
    /**
     * 编辑按钮
     */
    private TextView editView;
    /**
     * 删除按钮，仅在编辑状态可见
     */
    private TextView deleteView;

    /**
     * 草稿箱为空的提示
     */
    private LinearLayout noDraftLayout;
    private RecyclerView recyclerView;
    private MpRecordDraftAdapter adapter;
    /**
     * 删除确认对话框
     */
    private ConfirmDialog dialog;

    /**
     * 数据列表
     */
    private List<BaseItemData> items = new ArrayList<>();
    /**
     * 编辑状态下选中的数据列表
     */
    private List<Draft> selectedDrafts = new ArrayList<>();

    /**
     * Click handling branches on this flag, and setEditMode passes the same value to the adapter.
     */
    private boolean editMode = false;

    /**
     * Created in loadDrafts and used by the delete confirmation, so loadDrafts must run before any
     * delete.
     */
    private DraftDao draftDao;

    @Override
    protected int getLayoutId() {
        return R.layout.mprecord_draft_fragment_layout;
    }

    @Override
    protected void initView() {
        finishView = (ImageView) findViewById(R.id.iv_finish);
        finishView.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_draft);
        editView = (TextView) findViewById(R.id.tv_edit);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        noDraftLayout = (LinearLayout) findViewById(R.id.rl_no_draft);
        // Three spans per row, and spanSizeLookup gives each item one span, so each row holds
        // three drafts.
        BaseGridLayoutManager gridlayoutManager = new BaseGridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridlayoutManager);
        adapter = new MpRecordDraftAdapter();
        gridlayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.addItemDecoration(new GridDividerDecoration(this, R.drawable.mpuilibs_grid_divider));
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);

        editView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Runs after the adapter is set; otherwise refreshAdapter would skip its notify and the
        // grid would stay blank.
        loadDrafts();

    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mprecord_draft_title_bar;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    public void loadDrafts() {
        draftDao = new DraftDao(Draft.class);
        // The click handlers later cast every entry to Draft, so getAll must return only Draft
        // objects.
        items.addAll(draftDao.getAll(false));
        updateEmptyView();
    }

    /**
     * Runs after loading and after a delete: with at least one item it pushes the list to the
     * adapter, otherwise it shows the empty hint.
     */
    public void updateEmptyView() {
        if (items.size() > 0) {
            refreshAdapter();
            noDraftLayout.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
        } else {
            noDraftLayout.setVisibility(View.VISIBLE);
            /**草稿箱为空时，隐藏编辑按钮*/
            editView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_finish) {
            onBackPressedSupport();
        } else if (viewId == R.id.tv_edit) {
            if (items == null || items.size() < 0) {
                return;
            }

            // The selection is dropped both when entering and when leaving edit mode, so each edit
            // session starts with nothing selected.
            selectedDrafts.clear();
            if (editMode) {
                /**如果是编辑状态，此时点的是完成，则恢复非编辑状态，并隐藏删除按钮*/
                editMode = false;
                deleteView.setVisibility(View.GONE);
            } else {
                /***如果是非编辑状态，此时点的是编辑，则进入编辑状态，并显示删除按钮*/
                for (int i = 0; i < items.size(); i++) {
                    // Flags are cleared only on entry, so checks left over from the previous
                    // session never show as selected.
                    Draft draft = (Draft) items.get(i);
                    draft.isCheck = false;
                }
                editMode = true;
                deleteView.setVisibility(View.VISIBLE);
            }
            editView.setText(editMode ? "\u5b8c\u6210" : "\u7f16\u8f91");
            adapter.setEditMode(editMode);
            /***刷新列表*/
            adapter.notify(items);
        } else if (viewId == R.id.tv_delete) {

            /**如果选中的草稿列表为空，则无法删除，点击删除可以不弹出dialog*/
            if (selectedDrafts == null || selectedDrafts.size() <= 0) {
                return;
            }

            // Built anew on each delete click and kept in the field so that onDestroy can dismiss
            // it.
            dialog = new ConfirmDialog.ConfirmDialogBuilder(this).setMessage(getString(R.string.mprecord_edit_delete_draft))
                    .setNegativeButton(getString(R.string.mprecord_record_camera_cancel_dialog_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(getString(R.string.record_camera_cancel_dialog_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The list and the database are cleaned before updateEmptyView, so the
                            // grid or the empty hint shows the remaining drafts. With editMode
                            // still true, the performClick below then clears selectedDrafts and
                            // restores the edit label.
                            items.removeAll(selectedDrafts);
                            for (Draft draft : selectedDrafts) {
                                draftDao.deleteById(draft._id);
                            }
                            updateEmptyView();
                            //退出编辑状态，删除按钮消失
                            editView.performClick();
                        }
                    }).create();
            // Shown only while the activity is not finishing, since showing a dialog on a
            // finishing activity can fail.
            if (!isFinishing() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * 列表项点击事件
     */
    public BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, View view) {
            // position indexes items directly, so the adapter must keep the same order as items.
            Draft draft = (Draft) items.get(position);
            if (editMode) {
                /***编辑状态可以添加和去除，修改图标状态，然后添加到选中列表中*/
                if (draft.isCheck) {
                    draft.isCheck = false;
                    selectedDrafts.remove(draft);
                } else {
                    draft.isCheck = true;
                    selectedDrafts.add(draft);
                }
                // Only this cell is rebound. For example, tapping the same draft twice adds it to
                // selectedDrafts and then removes it.
                adapter.notifyItemChanged(position);
            } else {
                /**非编辑状态点击直接去往编辑页*/
                MpRecord record = new MpRecord();
                record.sourcePath = draft.mediaPath;
                record.coverPath = draft.coverPath;
                record.recordType = draft.mediaType;
                record.mediaWidth = draft.mediaWidth;
                record.mediaHeight = draft.mediaHeight;
                record.from = MpRecord.RECORD_FROM_DRAFT;
                record.targetPath = draft.targetPath;
                record.duration = draft.duration;
                record.projectPath = draft.projectPath;
                record.desc = draft.desc;
                // The media object carries the draft's output directory, so the editor's
                // targetPath stays the draft's, and the frame: the record's own width and height,
                // 3 for a picture, 1 for a video, whose parts stay split; all other draft data
                // travels in record.
                MpRecordMedia media = new MpRecordMedia();
                // getParent yields the directory of targetPath, for example a/b/out.mp4 gives a/b;
                // a bare file name gives null.
                media.outputDirectory = new File(draft.targetPath).getParent();
                media.mSize = draft.mediaType == MpRecord.RECORD_TYPE_PHOTO ? 3 : 1;
                // Both objects are handed to the editor through the router service, and this
                // screen does not finish itself.
                new YxRouter().createRouterService(MpRecordDraftActivity.this, EditRouterService.class)
                        .startEdit(record,media);

            }
        }
    };


    /**
     * MpRecordDraftAdapter 列表宽度显示
     */
    public GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // Each draft fills one of the three spans.
            return 1;
        }
    };

    public void refreshAdapter() {
        // Guards against calls made before initView creates the adapter.
        if (adapter != null) {
            adapter.notify(items);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops a confirmation that is still showing from outliving the activity's
        // window.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
