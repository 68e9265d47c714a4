/*
 * Reads PODeliverCache rows by their type column through the base DAO, whose id column is "_id";
 * both queries return null instead of throwing when the query fails.
 */
package com.yixia.base.db;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.yixia.base.utils.Logger;
import com.yixia.deliver.PODeliverCache;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliverCacheDao extends BaseDao<PODeliverCache, Long> {

    public DeliverCacheDao(Class<PODeliverCache> clazz) {
        super(clazz);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }

    public List<PODeliverCache> queryByType(int type) {
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("type", type);
        List<PODeliverCache> results = null;
        try {
            // Matches rows whose "type" column equals the argument; on SQLException the trace is
            // printed and null is returned, so callers must tell null apart from an empty list.
            results = getDao().queryForFieldValues(fieldValues);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }


    public List<PODeliverCache> queryByTypeWithLimit(int type, long limit) {
        Map<String, Object> fieldValues = new HashMap<>();
        fieldValues.put("type", type);
        List<PODeliverCache> resultList = null;
        try {
            QueryBuilder<PODeliverCache, Long> pQueryBuilder = getDao().queryBuilder();
            // Caps the number of returned rows at limit.
            pQueryBuilder.limit(limit);
            Where<PODeliverCache, Long> where = pQueryBuilder.where();
            int count = 0;
            for (String key : fieldValues.keySet()) {
                // The first condition is added with eq alone and each later one is joined with
                // and(); with the single "type" entry here the where clause is just type = value.
                if (count == 0) {
                    where.eq(key, fieldValues.get(key));
                } else {
                    where.and().eq(key, fieldValues.get(key));
                }
                count++;
            }
           resultList = getDao().query(pQueryBuilder.prepare());
        } catch (Exception e) {
            Logger.e(""+e.getMessage());
        }
        return resultList;
    }
}
