/*
 * A subclass passes its entity class and names the id column; the Dao is looked up on first use
 * and then cached in this instance.
 */
package com.yixia.base.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.yixia.base.manager.AppInfo;

import java.sql.SQLException;

/**
 * 一张表的 ORMLite DAO，连到应用的 DatabaseHelper。写操作出错时打印并返回 -1。
 */
public abstract class BaseDao<T, ID> {
    private final Class<T> clazz;
    private Dao<T, ID> dao;

    public BaseDao(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 主键列名
     */
    protected abstract String getIdFieldName();

    public Dao<T, ID> getDao() throws SQLException {
        if (dao == null) {
            // Needs AppInfo.init to have run. A failed lookup throws and leaves dao null, so the
            // next call tries again.
            dao = DatabaseHelper.getInstance(AppInfo.getInstance().getApplication()).getDao(clazz);
        }
        return dao;
    }

    /**
     * Each call builds a new builder on the cached Dao.
     */
    public QueryBuilder<T, ID> getQueryBuilder() throws SQLException {
        return getDao().queryBuilder();
    }

    public int insert(T data) {
        try {
            // Returns the row count ORMLite reports, normally 1, so -1 alone marks a SQL error.
            return getDao().create(data);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int update(T data) {
        try {
            return getDao().update(data);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int delete(T data) {
        try {
            return getDao().delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
