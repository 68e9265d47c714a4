/*
 * One OrmLite row of table cachedata; the database generates _id on insert, and the list itself is
 * kept as a string in the data column.
 */
package com.yixia.insdb.cachedata;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 列表数据缓存，每个 type 和 token 一行（表 cachedata，主键列 _id）
 */
@DatabaseTable(tableName = "cachedata")
public class CacheData implements Serializable {
    @DatabaseField(generatedId = true, columnName = "_id")
    public long _id;
    @DatabaseField
    public int type;
    @DatabaseField
    public String token;
    @DatabaseField
    public String data;
}
