/*
 * Maps one OrmLite row of table blackdata; the database assigns _id on insert.
 */
package com.yixia.insdb.blackuser;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 拉黑的用户（表 blackdata，主键列 _id）
 */
@DatabaseTable(tableName = "blackdata")
public class BlackData implements Serializable {
    @DatabaseField(generatedId = true, columnName = "_id")
    private long _id;
}
