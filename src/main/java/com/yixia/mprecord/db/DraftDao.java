/*
 * Gives ORMLite access to the Draft table, looked up and deleted by the targetPath column or by
 * the "_id" id column. getDao creates the table if it is absent before handing out the dao. Each
 * query or delete catches SQLException, prints it and returns a fallback (null for a lookup, -1
 * for a delete, an empty list for a listing), so callers check the return value instead of
 * catching.
 */
package com.yixia.mprecord.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.BaseDao;
import com.yixia.bean.record.Draft;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The drafts table. A draft is found again by the output path of its record (targetPath).
 */
public class DraftDao extends BaseDao<Draft, Long> {

    public DraftDao(Class<Draft> clazz) {
        super(clazz);
    }

    @Override
    protected String getIdFieldName() {
        return "_id";
    }

    @Override
    public Dao<Draft, Long> getDao() throws SQLException {
        Dao<Draft, Long> dao = super.getDao();
        // Runs on every call, so the first access on a fresh database needs no separate setup
        // step.
        TableUtils.createTableIfNotExists(dao.getConnectionSource(), Draft.class);
        return dao;
    }

    public Draft queryByTargetPath(String targetPath) {
        try {
            // queryForFirst returns one row even if several drafts share a targetPath, and null
            // when none match.
            return getQueryBuilder().where().eq("targetPath", targetPath).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int deleteByTargetPath(String targetPath) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<Draft, Long> builder = getDao().deleteBuilder();
            builder.where().eq("targetPath", targetPath);
            // Returns the number of rows removed; 0 means no draft had this path, and -1 below
            // means the delete failed.
            return builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int deleteById(long id) {
        try {
            // Returns 1 when a row with this id existed and 0 otherwise.
            return getDao().deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * All drafts, oldest first.
     */
    public List<Draft> queryAll() {
        return getAll(true);
    }

    /**
     * All drafts by id: ascending is oldest first, otherwise newest first.
     */
    public List<Draft> getAll(boolean ascending) {
        try {
            return getQueryBuilder().orderBy(getIdFieldName(), ascending).query();
        } catch (SQLException e) {
            e.printStackTrace();
            // The empty list on failure lets callers iterate without a null check, but it looks
            // the same as an empty table.
            return new ArrayList<>();
        }
    }
}
