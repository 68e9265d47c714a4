/*
 * Stores one pending report as an ORMLite row of table podelivercache, made of a key, a data
 * string and an int type, with _id generated on insert. DeliverUtils.saveInCache builds one such
 * row per call and inserts it.
 */
package com.yixia.deliver;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

/**
 * 待上报的统计事件（表 podelivercache，主键列 _id）
 */
@DatabaseTable(tableName = "podelivercache")
public class PODeliverCache implements Serializable {
    @DatabaseField(generatedId = true, columnName = "_id")
    private long _id;
    @DatabaseField
    private String key;
    @DatabaseField
    private String data;
    /**
     * saveInCache logs type 0 as "instantly" and any other value as "timing".
     */
    @DatabaseField
    private int type;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
