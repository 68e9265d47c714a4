/*
 * Shows the photo adjustments read from a bundled JSON asset in a horizontal list, and opens a
 * seek overlay for the picked one. The overlay sits in a full-screen FrameLayout added to the host
 * activity's content. One seek view is cached per adjustment type and reused, so each type keeps
 * its own last progress between openings. The first time an adjustment is picked it is marked as
 * inserted and reported to the edit listener. Live slider values from the seek view are forwarded
 * to that listener as onPhotoEditProgress calls.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.mprecord.R;
import com.yixia.mprecord.base.MpRecordBaseActivity;
import com.yixia.mprecord.bean.MpRecordPhotoEdit;
import com.yixia.mprecord.record.manager.MpRecordMedia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Lists the photo adjustments; picking one shows its seek view.
 */
public class MpRecordEditPhotoView extends MpRecordEditVideoBaseView
        implements MpRecordEditPhotoSeekView.SeekCallback, PhotoEditListener {


    private RecyclerView recyclerView;
    private PhotoEditAdapter adapter;
    private ArrayList<MpRecordPhotoEdit> photoEdits;
    private LinearLayoutManager layoutManager;

    private FrameLayout container;

    public MpRecordEditPhotoView(Context context, EditCallback listener) {
        super(context, listener);
    }

    /**
     * Keyed by photoEdit.type; edits that share a type also share one seek view and its progress.
     */
    private SparseArray<MpRecordEditPhotoSeekView> seekViews = new SparseArray<MpRecordEditPhotoSeekView>();

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findChildView(R.id.rv_edit_photo);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The context must be an MpRecordBaseActivity. The container fills the whole activity, so
        // the seek overlay can cover the screen rather than only this view.
        container = new FrameLayout(context);
        ((MpRecordBaseActivity) context).addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_photo_view;
    }

    @Override
    public void setData(String channelName, MpRecordMedia editData) {
    }

    @Override
    public void bindData() {
        // The asset is parsed again on every bind, which replaces the photoEdits list.
        loadPhotoEditsFromLocal();
        if (adapter == null) {
            adapter = new PhotoEditAdapter(context, photoEdits, this);
            recyclerView.setAdapter(adapter);
            // Only on first creation does the adapter start with position 1 selected.
            adapter.setSelectedPosition(1);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void loadPhotoEditsFromLocal() {
        String str = readAssetString(context, "mprecord_photo_edit.json");
        Type type = new TypeToken<ArrayList<MpRecordPhotoEdit>>() {
        }.getType();
        Gson gson = new Gson();
        photoEdits = gson.fromJson(str, type);
    }

    /**
     * Reads the asset line by line and joins the lines with no separators. On a read error it
     * returns an empty string, and the reader is closed in every case.
     */
    public static String readAssetString(Context context, String filename) {
        StringBuilder buf = new StringBuilder();
        AssetManager assets = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assets.open(filename)));
            String line;
            while ((line = bf.readLine()) != null) {
                buf.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Drops any partial content read before the failure.
            buf.delete(0, buf.length());
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString().trim();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPhotoSelected(MpRecordPhotoEdit photoEdit) {
        // isInsert stays set on the edit object, so the listener hears about each edit only once,
        // while the seek view still opens every time it is picked.
        if (!photoEdit.isInsert) {
            photoEdit.isInsert = true;
            listener.onPhotoEditSelected(photoEdit);
        }
        showSeekView(photoEdit);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        PhotoEditAdapter.PhotoEditHolder holder;
        // Only a visible holder can be restyled directly; an off-screen position is marked changed
        // so it redraws when bound again.
        holder = (PhotoEditAdapter.PhotoEditHolder) recyclerView.findViewHolderForAdapterPosition(fromPosition);
        if (holder != null) {
            adapter.unselect(holder);
        } else {
            adapter.notifyItemChanged(fromPosition);
        }
        holder = (PhotoEditAdapter.PhotoEditHolder) recyclerView.findViewHolderForAdapterPosition(toPosition);
        if (holder != null) {
            adapter.select(holder);
        } else {
            adapter.notifyItemChanged(toPosition);
        }
    }

    @Override
    public void onValueChanged(MpRecordPhotoEdit photoEdit, float value) {
        // The mapped -1..1 value goes straight to the edit listener, both while dragging and when
        // cancel restores the stored value.
        listener.onPhotoEditProgress(photoEdit, value);
    }

    @Override
    public void onValueConfirmed(MpRecordPhotoEdit photoEdit, float value) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Clearing the container first means only one seek overlay is attached at a time.
     */
    public void showSeekView(MpRecordPhotoEdit photoEdit) {
        container.removeAllViews();
        container.addView(getSeekView(photoEdit));
    }

    public MpRecordEditPhotoSeekView getSeekView(MpRecordPhotoEdit photoEdit) {
        // A cached view is rebound to the new edit and made visible again, because OK and cancel
        // hide it with GONE.
        MpRecordEditPhotoSeekView seekView = seekViews.get(photoEdit.type);
        if (seekView == null) {
            seekView = new MpRecordEditPhotoSeekView(context);
            seekView.setCallBack(this);
            seekViews.put(photoEdit.type, seekView);
        }
        seekView.setPhotoEdit(photoEdit);
        seekView.setVisibility(VISIBLE);
        return seekView;
    }
}
