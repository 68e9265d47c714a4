/*
 * Data access object for CacheData rows keyed by Long; it tells the base DAO that the id column is
 * named _id.
 */
package com.yixia.insdb.cachedata;

import com.yixia.base.db.BaseDao;

public class CacheDataDao extends BaseDao<CacheData, Long> {

    public CacheDataDao(Class<CacheData> cacheDataClass) {
        super(cacheDataClass);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }
}
