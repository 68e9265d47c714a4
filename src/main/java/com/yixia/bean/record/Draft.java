/*
 * Draft record persisted through ORMLite: each annotated public field maps to a table column, and
 * _id is generated by the database on insert. isCheck carries no annotation, so it lives only in
 * memory and is not stored.
 */
package com.yixia.bean.record;

import com.j256.ormlite.field.DatabaseField;
import com.yixia.bean.DontObs;
import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * 草稿实体
 */
public class Draft extends BaseItemData implements DontObs, Serializable {
    @DatabaseField(generatedId = true)
    public long _id;
    @DatabaseField
    public int    mediaType;
    @DatabaseField
    public String mediaPath;
    @DatabaseField
    public float  duration;
    @DatabaseField
    public int    mediaWidth;
    @DatabaseField
    public int    mediaHeight;
    @DatabaseField
    public String projectPath;
    @DatabaseField
    public String coverPath;
    @DatabaseField
    public String desc;
    @DatabaseField
    public String targetPath;
    public boolean isCheck = false;

    /**
     * Returns an empty array, so every Draft exposes the same empty comparison keys.
     */
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }
}
