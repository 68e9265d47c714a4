/*
 * DAO for POUser rows keyed by a Long, with "_id" as id column.
 */
package com.yixia.base.db;

import com.yixia.bean.user.POUser;

public class UserDao extends BaseDao<POUser, Long> {

    public UserDao(Class<POUser> clazz) {
        super(clazz);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }
}
