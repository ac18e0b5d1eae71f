/*
 * Creates and versions the SQLite file behind the provider. getInstance hands out one helper per
 * process. Both first creation and upgrades go through updateDatabase, which builds the
 * connection-info table inside a transaction, but only when the starting version is below 1. A
 * downgrade drops every table the provider lists and then rebuilds from scratch.
 */
package com.quadanex.cleanrobot.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadanex.bcommon.log.LogUtilsCommon;

public class RobotHelper extends SQLiteOpenHelper {
    private static final String TAG = "RobotHelper";
    private static final String DATABASE_NAME = "robot.db";
    private static final int DATABASE_VERSION = 2;
    /**
     * Created on the first getInstance call and kept for the life of the process, so later calls
     * get this object no matter which context they pass.
     */
    private static RobotHelper sInstance;

    private RobotHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public RobotHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public RobotHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two helpers over the same
     * file.
     */
    static synchronized RobotHelper getInstance(Context context) {
        if (sInstance == null)
            sInstance = new RobotHelper(context);
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An empty database counts as version 0, so the oldVersion < 1 step in updateDatabase runs
        // and creates the table.
        updateDatabase(db, 0, DATABASE_VERSION);
    }

    /**
     * The two version checks only log and then carry on. Creation is keyed on oldVersion alone:
     * onCreate (0 to 2) builds the table, while onUpgrade from 1 to 2 skips the block and changes
     * nothing.
     */
    private void updateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion != DATABASE_VERSION)
            LogUtilsCommon.i(TAG,
                    "Illegal update : Got " + newVersion + ", expected " + DATABASE_VERSION);
        else if (oldVersion > newVersion)
            LogUtilsCommon.i(TAG, "Illegal update : can't downgrade from " + oldVersion + " to "
                    + newVersion);
        if (oldVersion < 1) {
            // If TABLE_CONNECT_INFO throws, setTransactionSuccessful is never reached, so
            // endTransaction rolls back. The exception is printed and not rethrown.
            db.beginTransaction();
            try {
                TABLE_CONNECT_INFO(db);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 连接信息表结构
     */
    private void TABLE_CONNECT_INFO(SQLiteDatabase db) {
        // Every column is TEXT and no key is declared, so rows are told apart only by SQLite's
        // implicit rowid, which is the id that RobotProvider.insert appends to its URI.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RobotProvider.TABLE_CONNECT_INFO + " (" +
                RobotProvider.UID + " TEXT," +
                RobotProvider.FID + " TEXT," +
                RobotProvider.SN + " TEXT," +
                RobotProvider.ROBOT_ID + " TEXT," +
                RobotProvider.TIME + " TEXT," +
                RobotProvider.USERNAME + " TEXT," +
                RobotProvider.ERROR + " TEXT," +
                RobotProvider.APP_VERSION + " TEXT," +
                RobotProvider.SYS_VERSION + " TEXT," +
                RobotProvider.MODEL + " TEXT" +
                ");"
        );
    }

    /**
     * IF EXISTS keeps this from throwing when a listed table was never created.
     */
    public void dropTables(SQLiteDatabase db) {
        for (int i = 0; i < RobotProvider.TABLE_NAMES.length; ++i) {
            db.execSQL("DROP TABLE IF EXISTS " + RobotProvider.TABLE_NAMES[i]);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        updateDatabase(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored row is lost on a downgrade, since the tables are dropped before onCreate
        // recreates them at DATABASE_VERSION.
        dropTables(db);
        onCreate(db);
    }
}
