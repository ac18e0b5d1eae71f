/*
 * Serves the connect_info table through a ContentProvider. Each query, insert, update and delete
 * turns the URI into a table name with a static UriMatcher and passes the call to the writable
 * database of the shared RobotHelper. onCreate opens that database, and getDb opens it again
 * lazily whenever the field is null. insert notifies observers with the new row's URI, and
 * bulkInsert runs repeated insert calls inside one transaction.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PathPermission;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.quadanex.bcommon.log.LogUtilsCommon;

public class RobotProvider extends ContentProvider {
    private static final String TAG = "RobotProvider";
    public static final String AUTHORITY = "es.cecotec.s2090v1";
    private static final String CONTENT = "content://" + AUTHORITY + "/";
    public static final String TABLE_CONNECT_INFO = "connect_info";
    public static final String[] TABLE_NAMES = new String[]{TABLE_CONNECT_INFO};
    /**
     * Match codes strictly between TYPE_START and TYPE_END index TABLE_NAMES. CONNECT_INFO is -1 +
     * 1 = 0, which selects TABLE_NAMES[0], "connect_info". TYPE_START doubles as the matcher's
     * no-match code.
     */
    private static final int TYPE_START = -1;
    private static final int TYPE_END = 1;
    private static final int CONNECT_INFO = TYPE_START + 1;
    private static final UriMatcher URI_MATCHER = new UriMatcher(TYPE_START);
    public static final Uri CONTENT_URI_CONNECT = Uri.parse(CONTENT + TABLE_CONNECT_INFO + "/");
    /**
     * Column names shared by RobotHelper's CREATE TABLE and by callers building ContentValues or
     * selections. Renaming one changes the schema and the callers together.
     */
    public static final String UID = "uid";
    public static final String FID = "mfrs_id";
    public static final String SN = "devsn";
    public static final String ROBOT_ID = "robot_id";
    public static final String TIME = "timesec";
    public static final String USERNAME = "username";
    public static final String ERROR = "errstr";
    public static final String APP_VERSION = "app_version";
    public static final String SYS_VERSION = "sys_version";
    public static final String MODEL = "model";

    /**
     * Ignores all its arguments and stores nothing from them.
     */
    public RobotProvider(Context context, String readPermission, String writePermission, PathPermission[] pathPermissions) {
    }

    public RobotProvider() {
    }

    private SQLiteDatabase mSQLiteDatabase;
    private RobotHelper mDatabaseHelper;

    /**
     * Takes the helper from RobotHelper.getInstance, so every provider method works on the same
     * connection that onCreate opened.
     */
    private SQLiteDatabase getDb() {
        if (mSQLiteDatabase == null) {
            mDatabaseHelper = RobotHelper.getInstance(getContext());
            mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mSQLiteDatabase;
    }

    @Override
    public boolean onCreate() {
        LogUtilsCommon.i(TAG, "onCreate");
        mDatabaseHelper = RobotHelper.getInstance(getContext());
        mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        //匹配
        URI_MATCHER.match(uri);
        String tempTable = getTableFromUri(uri);
        // The arguments map in order to projection, selection, selectionArgs and sortOrder.
        // Grouping and having are always null.
        return getDb().query(tempTable, strings, s, strings1, null, null, s1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        String table = getTableFromUri(uri);
        SQLiteDatabase tempDB = getDb();
        // SQLiteDatabase.insert returns -1 on failure. Only a positive rowid counts as success.
        long rowId = tempDB.insert(table, null, contentValues);
        if (rowId > 0) {
            Uri returnUri = ContentUris.withAppendedId(uri, rowId);
            Context context = getContext();
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.notifyChange(returnUri, null);
            }
            return returnUri;
        }
        // Returned when the row was not inserted. bulkInsert relies on this to leave the row out
        // of its count.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        // Returns the number of rows removed, as reported by SQLiteDatabase.delete.
        return getDb().delete(getTableFromUri(uri), s, strings);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // Returns the number of rows changed, as reported by SQLiteDatabase.update.
        return getDb().update(getTableFromUri(uri), contentValues, s, strings);
    }

    @Override
    public void shutdown() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            // Nulled so that a second shutdown does not close the helper again.
            mDatabaseHelper = null;
        }
        super.shutdown();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int result = 0;
        // insert calls getDb on the same connection, so every per-row insert joins this
        // transaction. Each one still fires notifyChange before the commit.
        getDb().beginTransaction();
        try {
            for (int i = 0; i < values.length; ++i) {
                // Null entries are skipped and not counted. With three values, where one is null
                // and one fails to insert, the result is 1.
                if (values[i] != null) {
                    final Uri u = insert(uri, values[i]);
                    if (u != null) {
                        ++result;
                    }
                }
            }
            getDb().setTransactionSuccessful();
        } catch (Exception ex) {
            // An exception here leaves the transaction unmarked, so endTransaction rolls back
            // every row, yet the count reached so far is still returned.
            ex.printStackTrace();
        } finally {
            try {
                // Kept inside its own try so that a failure while ending the transaction cannot
                // escape bulkInsert.
                getDb().endTransaction();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    private String getTableFromUri(Uri uri) {
        int code = URI_MATCHER.match(uri);
        // Code 0 passes -1 < 0 < 1 and returns "connect_info". Code -1 (no match) fails the test
        // and yields null.
        if (code > TYPE_START && code < TYPE_END) {
            return TABLE_NAMES[code];
        }
        return null;
    }

    static {
        // The literal authority equals AUTHORITY. Only the exact path connect_info is registered,
        // with code 0.
        URI_MATCHER.addURI("es.cecotec.s2090v1", "connect_info", CONNECT_INFO);
    }
}
