/*
 * Stores the edit screen's filter list with ORMLite. getDao creates the table on demand before
 * returning the dao, insertWithTransaction writes a whole list at once, and getAll reads it back
 * sorted by the "_id" column. SQL errors are printed and swallowed, so a failed insert gives the
 * caller no signal and a failed read returns an empty list.
 */
package com.yixia.mprecord.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.BaseDao;
import com.yixia.mprecord.bean.MpRecordFilter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The filters table, filled once from the bundled list and read back in order.
 */
public class FilterDao extends BaseDao<MpRecordFilter, Long> {

    public FilterDao(Class<MpRecordFilter> clazz) {
        super(clazz);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }

    @Override
    public Dao<MpRecordFilter, Long> getDao() throws SQLException {
        Dao<MpRecordFilter, Long> dao = super.getDao();
        TableUtils.createTableIfNotExists(dao.getConnectionSource(), MpRecordFilter.class);
        return dao;
    }

    /**
     * Inserts all filters in one transaction: either all are stored or none.
     */
    public void insertWithTransaction(final List<MpRecordFilter> filters) {
        try {
            final Dao<MpRecordFilter, Long> dao = getDao();
            // Any SQLException thrown while creating a row aborts the transaction, leaves no rows
            // from this call behind, and is caught below.
            TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (MpRecordFilter filter : filters) {
                        dao.create(filter);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All filters by id: ascending is insertion order.
     */
    public List<MpRecordFilter> getAll(boolean ascending) {
        try {
            return getQueryBuilder().orderBy(getIdFieldName(), ascending).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // Callers cannot tell a failed read from a table with no filters.
            return new ArrayList<>();
        }
    }
}
