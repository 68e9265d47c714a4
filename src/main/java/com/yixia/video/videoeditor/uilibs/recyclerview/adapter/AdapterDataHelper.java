/*
 * Makes deep copies of a list of item data by serializing each item to JSON with Gson and reading
 * it back as the item's runtime class, so edits to the copies leave the originals untouched. A
 * null list gives null.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview.adapter;

import com.google.gson.Gson;
import com.yixia.bean.itemdata.BaseItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新create数据再装入adapter中
 */
public class AdapterDataHelper {
    private Gson gson;

    public AdapterDataHelper() {
        gson = new Gson();
    }

    public List<BaseItemData> createData(List<? extends BaseItemData> datas) {
        List<BaseItemData> nDatas = null;
        if (datas != null) {
            nDatas = new ArrayList<BaseItemData>();
            for (BaseItemData item : datas) {
               String json = gson.toJson(item);
               BaseItemData nItem = gson.fromJson(json,item.getClass());
                nDatas.add(nItem);
            }
        }
        return nDatas;
    }
}
