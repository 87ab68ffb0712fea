/*
 * Opens logger.db through ORMLite and creates the sender and receiver tables the first time the
 * file is made. Screens reach it through getHelper, which builds one shared instance on demand,
 * and BaseDaoImpl gets its per-class DAOs from that instance.
 */
package com.bribetix.iot.bleLogger.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bribetix.iot.bleLogger.data.model.Receiver;
import com.bribetix.iot.bleLogger.data.model.Sender;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The logger screens' own database (logger.db): the shipper and receiver names of printouts.
 * One instance per process, on the application context.
 */
public class LoggerDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "logger.db";
    /**
     * Raising this number makes the platform call onUpgrade on an existing file instead of
     * onCreate.
     */
    public static final int DATABASE_VERSION = 1;

    public static LoggerDatabaseHelper instance;

    public LoggerDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Being synchronized, two threads calling at once cannot each build an instance. Using the
     * application context keeps the helper from holding an Activity.
     */
    public static synchronized LoggerDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new LoggerDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Sender.class);
            TableUtils.createTable(connectionSource, Receiver.class);
        } catch (SQLException e) {
            // The override cannot throw SQLException, so it is rethrown unchecked and opening the
            // database fails rather than going on without tables.
            throw new IllegalStateException("cannot create the logger tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
