/*
 * Maps BaseDao's calls onto the ORMLite DAO that the shared LoggerDatabaseHelper supplies for the
 * entity class given at construction.
 */
package com.bribetix.iot.bleLogger.db.dao;

import android.content.Context;

import com.bribetix.iot.bleLogger.db.LoggerDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

/**
 * A BaseDao on the logger database through ORMLite; values go to the database as parameters.
 */
public class BaseDaoImpl<T, ID> implements BaseDao<T, ID> {

    public LoggerDatabaseHelper helper;
    public Class<T> clazz;

    public BaseDaoImpl(Context context, Class<T> clazz) {
        this.helper = LoggerDatabaseHelper.getHelper(context);
        this.clazz = clazz;
    }

    /**
     * The DAO is asked of the helper on every call; a failure to get it surfaces as SQLException
     * from the calling method.
     */
    public Dao<T, ID> getDao() throws SQLException {
        return helper.getDao(clazz);
    }

    @Override
    public void save(T t) throws SQLException {
        getDao().create(t);
    }

    @Override
    public List<T> query(String attributeName, Object attributeValue) throws SQLException {
        // attributeName must be a column name such as "name". The value is bound through
        // SelectArg, not written into the SQL text.
        return getDao().queryForEq(attributeName, new SelectArg(attributeValue));
    }

    @Override
    public List<T> queryAll() throws SQLException {
        return getDao().queryForAll();
    }
}
