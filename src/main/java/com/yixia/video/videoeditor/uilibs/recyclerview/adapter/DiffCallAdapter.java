/*
 * Adapter base that keeps one shared SimpleDiffCallBack and diffs two item lists with it, loading
 * both lists into the callback before DiffUtil computes the result without move detection.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

import com.yixia.bean.itemdata.BaseItemData;
import com.yixia.video.videoeditor.uilibs.recyclerview.diff.SimpleDiffCallBack;

import java.util.List;

public abstract class DiffCallAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    public SimpleDiffCallBack diffCallBack;

    public SimpleDiffCallBack getDiffCallBack() {
        return diffCallBack;
    }

    public void setDiffCallBack(SimpleDiffCallBack diffCallBack) {
        this.diffCallBack = diffCallBack;
    }

    /**
     * Returns null when no callback is set; each call replaces the lists the callback holds.
     */
    public DiffUtil.DiffResult diff(List<? extends BaseItemData> oldDatas, List<? extends BaseItemData> newDatas) {
        DiffUtil.DiffResult result = null;
        if (diffCallBack != null) {
            diffCallBack.setOldDatas(oldDatas);
            diffCallBack.setNewDatas(newDatas);
            result = DiffUtil.calculateDiff(diffCallBack, false);
        }
        return result;
    }
}
