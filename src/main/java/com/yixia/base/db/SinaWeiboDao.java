/*
 * DAO for PoSinaWeibo rows keyed by a Long, with "id" as the id column name.
 */
package com.yixia.base.db;

import com.yixia.bean.user.PoSinaWeibo;

public class SinaWeiboDao extends BaseDao<PoSinaWeibo, Long> {

    public SinaWeiboDao(Class<PoSinaWeibo> clazz) {
        super(clazz);
    }

    @Override
    protected String getIdFieldName() {
        return "id";
    }
}
