/*
 * Builds a horizontal picker of background-music entries from a bundled JSON asset and reports
 * picks to the shared edit listener. setData loads the list and fills in each entry's file paths
 * under the app's Music directory, then creates the adapter on first use or refreshes it after
 * that. The adapter calls back into onMusicSelected and onItemMoved. An entry whose _id is 0 gets
 * no audio path and is reported as removing music rather than selecting it.
 */
package com.yixia.mprecord.editvideo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.util.FileUtil;
import com.yixia.mprecord.R;
import com.yixia.mprecord.bean.MpRecordMusic;
import com.yixia.mprecord.record.manager.MpRecordMedia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

public class MpRecordEditVideoMusicView extends MpRecordEditVideoBaseView implements MusicSelectListener {
    private RecyclerView musicList;
    private LinearLayoutManager layoutManager;
    private MusicAdapter adapter;
    private ArrayList<MpRecordMusic> music;

    public MpRecordEditVideoMusicView(Context paramContext, EditCallback paramEditCallback) {
        super(paramContext, paramEditCallback);
    }

    @Override
    public void initViews() {
        // initViews must run before setData, because setData hands the adapter to this
        // RecyclerView and registers its scroll listener.
        this.musicList = ((RecyclerView) findChildView(R.id.rv_music));
        this.layoutManager = new LinearLayoutManager(this.context);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so entries scroll sideways.
        this.layoutManager.setOrientation(0);
        this.musicList.setLayoutManager(this.layoutManager);
        ((SimpleItemAnimator) this.musicList.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mprecord_editvideo_music_view;
    }

    @Override
    public void setData(String paramString, MpRecordMedia paramMpRecordMedia) {
        // The list is re-read from the asset on every call, which replaces the music field with a
        // new list.
        loadMusicFromLocal();
        if (this.adapter == null) {
            this.adapter = new MusicAdapter(this.context, this.music, this);
            this.musicList.setAdapter(this.adapter);
            // Position 1 is marked selected only when the adapter is first built; later calls keep
            // whatever selection the adapter holds.
            this.adapter.selectItem(1);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        addScrollListener();
    }

    @Override
    public void bindData() {

    }

    private void loadMusicFromLocal() {
        // readAssetText returns "" when the asset cannot be read, and Gson returns null for empty
        // input, so music can be null here.
        String str = readAssetText(this.context, "mprecord_music.json");
        this.music = ((ArrayList) new Gson().fromJson(str, new TypeToken<ArrayList<MpRecordMusic>>() {
        }.getType()));
        // Each entry's files sit in a folder named after mp3Name, so mp3Name "rain" gives
        // <appDir>/Music/rain/rain.mp3 and rain/rain.webp.
        String str2 = new File(FileUtil.getAppDir(this.context), "Music").getAbsolutePath();
        if (this.music != null) {
            Iterator localIterator = this.music.iterator();
            while (localIterator.hasNext()) {
                MpRecordMusic localMpRecordMusic = (MpRecordMusic) localIterator.next();
                // The _id 0 entry has no audio, so musicPath is left empty and its banner is a
                // .png rather than a .webp.
                if (localMpRecordMusic._id == 0) {
                    localMpRecordMusic.musicPath = "";
                    localMpRecordMusic.banner = (str2 + File.separator + localMpRecordMusic.mp3Name + File.separator + localMpRecordMusic.mp3Name + ".png");
                } else {
                    localMpRecordMusic.musicPath = (str2 + File.separator + localMpRecordMusic.mp3Name + File.separator + localMpRecordMusic.mp3Name + ".mp3");
                    localMpRecordMusic.banner = (str2 + File.separator + localMpRecordMusic.mp3Name + File.separator + localMpRecordMusic.mp3Name + ".webp");
                }
            }
        }
    }

    /**
     * Lines are joined with their line breaks dropped, which is harmless for JSON. The result is
     * trimmed.
     */
    public static String readAssetText(Context paramContext, String paramString) {
        StringBuilder localStringBuilder = new StringBuilder();
        AssetManager localAssetManager = paramContext.getAssets();
        BufferedReader localBufferedReader = null;
        try {
            localBufferedReader = new BufferedReader(new InputStreamReader(localAssetManager.open(paramString)));
            String str = null;
            while ((str = localBufferedReader.readLine()) != null) {
                localStringBuilder.append(str);
            }
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            // On a read error, any partly read text is discarded so the caller gets "" rather than
            // truncated JSON.
            localStringBuilder.delete(0, localStringBuilder.length());
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return localStringBuilder.toString().trim();
    }

    @Override
    public void handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    }

    @Override
    public void onMusicSelected(MpRecordMusic paramMpRecordMusic) {
        if (this.listener != null) {
            // Picking the _id 0 entry tells the listener to remove the current music instead of
            // passing it the entry's empty path.
            if (paramMpRecordMusic._id == 0) {
                this.listener.onMusicRemoved();
            } else {
                this.listener.onMusicSelected(paramMpRecordMusic.musicPath);
            }
        }
    }

    @Override
    public void onItemMoved(int paramInt1, int paramInt2) {
        if (paramInt1 != paramInt2) {
            // A holder exists only when the row is bound on screen. It is updated in place when
            // present; otherwise notifyItemChanged makes the row show the new state when it is
            // next bound.
            MusicAdapter.MusicViewHolder localViewHolder = (MusicAdapter.MusicViewHolder) this.musicList.findViewHolderForAdapterPosition(paramInt1);
            if (localViewHolder != null) {
                this.adapter.deselectItem(localViewHolder);
            } else {
                this.adapter.notifyItemChanged(paramInt1);
            }
            localViewHolder = (MusicAdapter.MusicViewHolder) this.musicList.findViewHolderForAdapterPosition(paramInt2);
            if (localViewHolder != null) {
                this.adapter.selectItem(localViewHolder);
            } else {
                this.adapter.notifyItemChanged(paramInt2);
            }
        }
    }

    private void addScrollListener() {
        // setOnScrollListener replaces any earlier listener, so repeated setData calls do not pile
        // up listeners.
        this.musicList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt) {
            }

            @Override
            public void onScrolled(RecyclerView paramAnonymousRecyclerView, int paramAnonymousInt1, int paramAnonymousInt2) {
                super.onScrolled(paramAnonymousRecyclerView, paramAnonymousInt1, paramAnonymousInt2);
            }
        });
    }
}
