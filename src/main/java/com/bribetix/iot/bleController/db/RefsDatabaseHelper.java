/*
 * OrmLite open helper for food_temper.db, shared as one instance obtained through
 * getHelperInstance. onCreate creates the tables for the food type model and the food model.
 * onUpgrade calls DBUtil.importData(true) when the stored version is below 13. getDao caches each
 * DAO by the entity's simple class name, so repeated lookups reuse the same object.
 */
package com.bribetix.iot.bleController.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bribetix.iot.bleController.model.FoodModel;
import com.bribetix.iot.bleController.model.FoodTypeModel;
import com.bribetix.iot.util.DBUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.table.TableUtils;

public class RefsDatabaseHelper extends OrmLiteSqliteOpenHelper {


    public static final String DATABASE_NAME = "food_temper.db";
    /**
     * Raising this number makes the platform call onUpgrade with the stored version; the check
     * there compares against 13.
     */
    public static final int DATABASE_VERSION = 13;

    /**
     * getDao fills this cache, keyed by the entity's simple class name.
     */
    public Map<String, Dao> daos = new HashMap<>();

    public static RefsDatabaseHelper instance;

    public RefsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public synchronized static RefsDatabaseHelper getHelperInstance(Context context) {
        // The application context is kept so that the shared instance never holds on to an
        // activity.
        context = context.getApplicationContext();
        synchronized (RefsDatabaseHelper.class) {
            if (instance == null) {
                instance = new RefsDatabaseHelper(context);
            }
        }

        return instance;
    }


    @Override
    public void close() {
        super.close();
        Set<String> keys = daos.keySet();
        for (String key : keys) {
            Dao dao = daos.get(key);
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();
        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        // A missing key and a key mapped to null both fall through to super.getDao, and the result
        // is stored for later calls.
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    //创建数据库中的数据表
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // FoodTypeModel's table is created first; if it throws, FoodModel's table is skipped and
        // the error is only printed, so opening still succeeds.
        try {
            TableUtils.createTable(connectionSource, FoodTypeModel.class);
            TableUtils.createTable(connectionSource, FoodModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // i is the stored version and i1 the new one. Going from 12 to 13 runs the import, while
        // from 13 upward nothing happens and no table is changed.
        if (i < 13) {
            DBUtil.importData(true);
        }
    }
}
