/*
 * Uploads app log text on a background HandlerThread and keeps failed uploads in a content
 * provider for a later retry. uploadMessage builds a timing prefix and posts MSG_UPLOAD_CURRENT;
 * handleMessage turns that text into a row with getValues and passes it to upload.
 * sendUploadLocalLog schedules MSG_UPLOAD_LOCAL, which reads every stored row and uploads each one
 * a second apart. upload posts JSON through OkHttp asynchronously: a fresh log that fails is
 * inserted into the provider, and a stored log that succeeds is deleted by its timesec.
 */
package com.quadanex.cleanrobot.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.config.server.ServiceProtocol;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotHandler extends Handler {
    private static final String TAG = "RobotHandler";
    /**
     * Passed to upload as its from flag: true marks values read back from the provider, false a
     * log produced just now.
     */
    private static final boolean FROM_LOCAL = true;
    private static final boolean FROM_CURRENT = false;
    private static final Uri URI = RobotProvider.CONTENT_URI_CONNECT;
    /**
     * Message codes handled by handleMessage; MSG_UPLOAD_LOCAL is also the key removeMessages uses
     * to collapse pending scans.
     */
    private static final int MSG_UPLOAD_CURRENT = 0;
    private static final int MSG_UPLOAD_LOCAL = 1;
    /**
     * Set once by getInstance and then shared; it stays null if creating the thread or the handler
     * throws.
     */
    private static RobotHandler sInstance = null;
    private String robotId = "";
    private String devSN = "";
    private Context mContext;
    private String mAppVersion;

    public RobotHandler(Looper looper, Context context) {
        super(looper);
        this.mContext = context;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    /**
     * Synchronized so two first callers cannot each start a thread. Only the first context is
     * kept, and later calls get the same instance whatever context they pass; after a failed
     * creation this returns null and the next call tries again.
     */
    public static synchronized RobotHandler getInstance(Context context) {
        if (sInstance == null) {
            try {
                HandlerThread thread = new HandlerThread(RobotHandler.class.getName());
                // HandlerThread.getLooper returns null for a thread that is not alive, so start
                // has to come first.
                thread.start();
                sInstance = new RobotHandler(thread.getLooper(), context);
            } catch (Exception e) {
                LogUtilsCommon.e(TAG, "getInstance Exception ", e);
            }
        }

        return sInstance;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the HandlerThread, so provider reads and the one-second pauses of a local upload
        // never block the caller's thread.
        LogUtilsCommon.i(TAG, "handleMessage -> what : " + msg.what + ", obj : " + msg.obj);
        switch (msg.what) {
            case MSG_UPLOAD_CURRENT:
                // msg.obj is the String built by uploadMessage; devSN and robotId are read now,
                // when the message is handled, not when it was posted.
                ContentValues values = getValues((String) msg.obj);
                try {
                    upload(values, FROM_CURRENT);
                } catch (Exception e) {
                    LogUtilsCommon.e(TAG, "upload Exception : ", e);
                }
                break;

            case MSG_UPLOAD_LOCAL:
                getLocalLog();
                break;

        }
    }

    /**
     * Turns millisecond timestamps into whole seconds rounded up; each duration runs to the next
     * stage's timestamp if that is above zero, otherwise to upStart, and later stages stay 0. For
     * START_TIME 0, conT 1500, getcomP 4000, synT 0 and upStart 6200: uploadTime ceil(1.5)=2,
     * connectTime ceil(2.5)=3, syncTime ceil(2.2)=3, totalTime 0, giving the prefix
     * "002003003000".
     */
    public void uploadMessage(long START_TIME, long conT, long getcomP, long synT, long upStart, StringBuilder strBuilder) {
        LogUtilsCommon.i(TAG, "uploadMessage : " + START_TIME + ", " + conT + ", " + getcomP + ", " + synT + ", " + upStart);
        int uploadTime = 0;
        int connectTime = 0;
        int syncTime = 0;
        int totalTime = 0;
        // The nesting means getcomP is ignored when conT is not positive, and synT is ignored when
        // getcomP is not positive.
        if (conT > 0) {
            uploadTime = (int) Math.ceil((conT - START_TIME) / 1000f);
            if (getcomP > 0) {
                connectTime = (int) Math.ceil((getcomP - conT) / 1000f);
                if (synT > 0) {
                    syncTime = (int) Math.ceil((synT - getcomP) / 1000f);
                    totalTime = (int) Math.ceil((upStart - synT) / 1000f);
                } else {
                    syncTime = (int) Math.ceil((upStart - getcomP) / 1000f);
                }
            } else {
                connectTime = (int) Math.ceil((upStart - conT) / 1000f);
            }
        } else {
            uploadTime = (int) Math.ceil((upStart - START_TIME) / 1000f);
        }

        // Each field is zero-padded to three digits, so the prefix is twelve characters only while
        // every duration is between 0 and 999; 1000 seconds prints four digits and -1 prints
        // "-01".
        String postFix =
                String.format(Locale.getDefault(), "%03d", uploadTime) +
                        String.format(Locale.getDefault(), "%03d", connectTime) +
                        String.format(Locale.getDefault(), "%03d", syncTime) +
                        String.format(Locale.getDefault(), "%03d", totalTime);

        // The prefix is joined to the log text with no separator; a null strBuilder throws here,
        // on the caller's thread.
        Message msg = obtainMessage(MSG_UPLOAD_CURRENT, postFix + strBuilder.toString());

        sendMessage(msg);

    }

    /**
     * Removing pending scans first means repeated calls within three seconds leave a single scan,
     * three seconds after the last call.
     */
    public void sendUploadLocalLog() {
        removeMessages(MSG_UPLOAD_LOCAL);
        sendMessageDelayed(obtainMessage(MSG_UPLOAD_LOCAL), 3 * 1000);
    }

    private void getLocalLog() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                List<ContentValues> startList = getValuesList(cursor);
                uploadLocalLog(startList);
            } else {
                LogUtilsCommon.i(TAG, "cursor is null");
            }
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "handleInfo Exception : ", e);
        } finally {
            // Closing here is fine because getValuesList has already copied every row into
            // ContentValues before the uploads begin.
            if (cursor != null) cursor.close();
        }
    }

    private void uploadLocalLog(List<ContentValues> list) {
        if (list == null || list.size() == 0) return;
        for (ContentValues values : list) {
            try {
                upload(values, FROM_LOCAL);
                // The pause holds the handler thread, so other messages wait behind it; since
                // upload only enqueues the request, this spaces out the starts of requests, not
                // their completions. An interrupt is logged and the loop goes on to the next row.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtilsCommon.e(TAG, "uploadLocalLog :", e);
            }
        }
    }

    /**
     * Returns null for a null or empty cursor, and an empty list if moveToFirst fails; the keys it
     * copies match the column names, so the same keys serve upload and deleteValues.
     */
    private List<ContentValues> getValuesList(Cursor cursor) {
        LogUtilsCommon.i(TAG, "getValuesList");
        List<ContentValues> list;
        if (cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();

            if (!cursor.moveToFirst()) return list;

            do {
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String company = cursor.getString(cursor.getColumnIndex("mfrs_id"));
                String sn = cursor.getString(cursor.getColumnIndex("devsn"));
                String id = cursor.getString(cursor.getColumnIndex("robot_id"));
                String timesec = cursor.getString(cursor.getColumnIndex("timesec"));
                String content = cursor.getString(cursor.getColumnIndex("errstr"));
                String app_version = cursor.getString(cursor.getColumnIndex("app_version"));
                String os_version = cursor.getString(cursor.getColumnIndex("sys_version"));
                String phone_model = cursor.getString(cursor.getColumnIndex("model"));
                String username = cursor.getString(cursor.getColumnIndex("username"));

                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("mfrs_id", company);
                values.put("devsn", sn);
                values.put("robot_id", id);
                values.put("timesec", timesec);
                values.put("errstr", content);
                values.put("app_version", app_version);
                values.put("sys_version", os_version);
                values.put("model", phone_model);
                values.put("username", username);
                list.add(values);
            } while (cursor.moveToNext());
        } else {
            list = null;
        }
        return list;
    }

    /**
     * Builds a new OkHttpClient with 20-second timeouts on each call and posts the log as JSON;
     * the request is enqueued, so this returns before any response and the provider work runs on
     * OkHttp's callback thread.
     */
    private void upload(final ContentValues values, final boolean from) {
        LogUtilsCommon.i(TAG, "upload -> values : " + values);

        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        JSONObject json = new JSONObject();
        try {
            //设置参数
            json.put("systemVers", values.getAsString("sys_version"));
            json.put("sn", values.getAsString("devsn"));
            json.put("time", values.getAsString("timesec"));
            // type and appVers are fixed values rather than read from values; a JSONException only
            // prints its stack trace, and the partly filled object is still sent.
            json.put("type", "3");
            json.put("content", values.getAsString("errstr"));
            json.put("username", values.getAsString("username"));
            json.put("phoneMode", "Android_" + values.getAsString("model"));
            json.put("appVers", "10206");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(JSON, String.valueOf(json));


        // The authorization header is "#KEY#" followed by the MD5 hex of a fixed prefix, "#" and
        // the current user name; if getMD5String returns null the header becomes "#KEY#null".
        String string = "AUTH_SALT_PLACEHOLDER#" + AppCache.userName;
        String authorizationMD5 = getMD5String(string);
        Request request = new Request.Builder()
                .url(AppConfig.HTTP_SERVER_URL + "/" + ServiceProtocol.SERVICE_FILE_UPLOAD_LOG)
                .addHeader("factoryId", "1003")
                .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                .addHeader("authorization", "#KEY#" + authorizationMD5)
                .addHeader("username", "" + AppCache.userName)
                .post(body)
                .build();

        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                //当请求没有成功时，把log保存下来
                LogUtilsCommon.i(TAG, "onFailure -> values : " + values + "\n IOException : " + e);
                // A fresh log that fails is saved for a later scan; a stored log that fails is
                // left in place, so it is tried again next time.
                if (!from) {
                    insertToDb(URI, values);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                int code = response.code();
                String result = response.body().string();
                LogUtilsCommon.i(TAG, "onResponse -> code : " + code + ", " + result + ", values : " + values);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    // Success is judged by the JSON code field, not the HTTP status: HTTP 200 with
                    // code 5 stores a fresh log, and a body that is not JSON or lacks code reaches
                    // the catch below with the same effect.
                    if (code1 == 0) {
                        if (from) {
                            // Only a stored log is deleted on success; a fresh one was never
                            // inserted.
                            deleteValues(URI, values);
                        }
                    } else {
                        if (!from) {
                            insertToDb(URI, values);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtilsCommon.i(TAG, "onResponse -> code JSONObject : " + "\n JSONException : " + e);
                    if (!from) {
                        insertToDb(URI, values);
                    }

                }

            }

        });
    }

    /**
     * Converting through a positive BigInteger drops leading zeros, so a digest whose first byte
     * is 0x0a gives 31 hex characters instead of 32. getBytes uses the platform default charset,
     * and any exception yields null.
     */
    private String getMD5String(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String result = bigInt.toString(16);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a row for a log produced now; timesec is in whole seconds, so logs made within the
     * same second share it, and deleteValues removes rows by timesec.
     */
    private ContentValues getValues(String log) {
        ContentValues values = new ContentValues();
        values.put("uid", "" + AppCache.uid);
        values.put("mfrs_id", "1003");
        values.put("devsn", "" + devSN);
        values.put("robot_id", "" + robotId);
        values.put("username", "" + AppCache.userName);
        long timesec = System.currentTimeMillis() / 1000;
        values.put("timesec", timesec);
        values.put("errstr", log);
        // Built from the app_name string resource plus a fixed suffix.
        values.put("app_version", mContext.getString(R.string.app_name) + "-1.2.6");
        values.put("sys_version", Build.VERSION.RELEASE);
        values.put("model", Build.MODEL);
        return values;
    }

    /**
     * Looks up versionName once and caches it in mAppVersion; a null or empty cached value
     * triggers a new lookup, and a failed lookup returns whatever was cached before.
     */
    private String getAppVersion() {
        if (!TextUtils.isEmpty(mAppVersion)) return mAppVersion;
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(mContext.getPackageName(), 0);
            mAppVersion = packageInfo.versionName;
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "getAppVersionName : ", e);
        }
        return mAppVersion;
    }

    private void insertToDb(Uri uri, ContentValues values) {
        // Without a context nothing is written; provider exceptions are logged, not thrown, so a
        // failed insert loses the log.
        if (mContext == null) return;
        LogUtilsCommon.i(TAG, "insert values : " + values);
        ContentResolver resolver = mContext.getContentResolver();
        try {
            resolver.insert(uri, values);
        } catch (Exception e) {
            LogUtilsCommon.i(TAG, "insert Exception : " + e);
        }
    }

    private void deleteValues(Uri uri, ContentValues values) {
        if (mContext == null) return;
        LogUtilsCommon.i(TAG, "deleteValues values : " + values);
        ContentResolver resolver = mContext.getContentResolver();
        try {
            // The timesec value goes unquoted into the where clause, and every row with that
            // second is deleted, not only the one just uploaded.
            String where = "timesec=" + values.getAsString("timesec");
            resolver.delete(uri, where, null);
        } catch (Exception e) {
            LogUtilsCommon.i(TAG, "deleteValues Exception : " + e);
        }
    }
}
