/*
 * Moves each log file from LogUtilsCommon into a temp folder, zips it, and uploads the zip to a
 * file-storage endpoint. On success it reports the returned path to a log-report endpoint.
 * startUploadRunningLog does the file work synchronously for each log. uploadRunningLogStart then
 * enqueues an OkHttp call whose success callback deletes the zip and calls subMitOfRunningLogNext,
 * whose own success deletes the temp file. The directory paths are static fields set by
 * initFileDir and read by the whole chain. When a step fails, that log's remaining files stay on
 * disk.
 */
package com.quadanex.bcommon.log;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.quadanex.bcommon.util.AppUtils;
import com.quadanex.bcommon.util.DeviceUtils;
import com.quadanex.bcommon.util.FileUtils;
import com.quadanex.bcommon.util.Utils;
import com.quadanex.bcommon.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运行日志的移动、压缩与上传处理类.
 */
public final class LogUtilHandler {

    private static final String SERVICE_FILE_UPLOAD = "shared-platform/fdfs/upload";
    /**
     * Report endpoint path, appended after a slash to the server URL.
     */
    private static final String SERVICE_FILE_UPLOAD_LOG = "sweeper-report/app/log";

    private static final String FILE_SEP = System.getProperty("file.separator");
    private static final String DIRECTORY_ZIP = "log/C_zip";
    private static final String DIRECTORY_TEMP = "log/B_temp";

    /**
     * Both paths are set by initFileDir, end with a separator, and are read by later steps of the
     * chain.
     */
    private static String zipFileDirPath;    //压缩文件夹路径
    private static String tempFileDirPath;    //原始文件夹路径

    private LogUtilHandler() {
    }

    /**
     * The nested holder class is loaded only on the first call, so the JVM creates the single
     * instance lazily and only once.
     */
    public static LogUtilHandler getInstance() {
        return ClassHolder.logUtilHandler;
    }

    private static final class ClassHolder {

        static final LogUtilHandler logUtilHandler = new LogUtilHandler();
    }

    /**
     * 初始化文件夹路径，如果之前创建了需要删除。
     *
     * @return 初始化是否成功
     */
    private boolean initFileDir() {
        // The external cache is used only when storage is mounted and the directory exists;
        // otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Utils.getApp().getExternalCacheDir() != null) {
            zipFileDirPath = Utils.getApp().getExternalCacheDir() + FILE_SEP + DIRECTORY_ZIP + FILE_SEP;
            tempFileDirPath = Utils.getApp().getExternalCacheDir() + FILE_SEP + DIRECTORY_TEMP + FILE_SEP;
        } else {
            zipFileDirPath = Utils.getApp().getCacheDir() + FILE_SEP + DIRECTORY_ZIP + FILE_SEP;
            tempFileDirPath = Utils.getApp().getCacheDir() + FILE_SEP + DIRECTORY_TEMP + FILE_SEP;
        }
        // The temp folder is only created or kept, with its contents left alone, so temp files
        // from earlier failed reports remain.
        boolean isCreateTempSuccessfully = !TextUtils.isEmpty(tempFileDirPath) && FileUtils.createOrExistsDir(tempFileDirPath);

        boolean isCreateZipSuccessfully = false;

        if (!TextUtils.isEmpty(zipFileDirPath)) {
            isCreateZipSuccessfully = FileUtils.createOrExistsDir(zipFileDirPath);
            if (isCreateZipSuccessfully) {
                // The zip folder is emptied on every run; if deleting its contents fails, the
                // whole init counts as failed.
                isCreateZipSuccessfully = FileUtils.deleteFilesInDir(zipFileDirPath);
            }
        }

        // Both folders must be ready, otherwise startUploadRunningLog does nothing.
        return isCreateTempSuccessfully && isCreateZipSuccessfully;
    }

    /**
     * 开始上传运行日志
     */
    public void startUploadRunningLog(String HTTP_SERVER_URL, String factoryId, String uName) {
        // Logs are processed one after another, but uploads are asynchronous, so several may be in
        // flight at once.
        if (initFileDir()) {
            for (File log : LogUtilsCommon.getLogFiles()) {
                if (log == null) {
                    continue;
                }
                try {
                    // A name with no dot gives -1, so substring throws; the catch below logs the
                    // error and skips that file.
                    int suffixIndex = log.getName().lastIndexOf('.');
                    // For example, run_01.log becomes run_01.temp.
                    File temp = new File(tempFileDirPath + "/" + log.getName().substring(0, suffixIndex) + ".temp");
                    boolean isSuccess = FileUtils.move(log, temp);
                    if (isSuccess) {
                        LogUtilsCommon.dTag("LogUtilHandler", "文件移动成功！");
                        // This reuses the index taken from the original name; run_01.temp cut at 6
                        // gives run_01, so the zip is run_01.zip.
                        File zipFile = new File(zipFileDirPath + "/" + temp.getName().substring(0, suffixIndex) + ".zip");
                        isSuccess = ZipUtils.zipFile(temp, zipFile);
                        if (isSuccess) {
                            LogUtilsCommon.dTag("LogUtilHandler", "文件压缩成功！");
                            // The temp file is passed along so it can be deleted once the report
                            // succeeds.
                            uploadRunningLogStart(HTTP_SERVER_URL, factoryId, uName,zipFile,temp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传运行日志
     */
    private void uploadRunningLogStart(String HTTP_SERVER_URL, String factoryId, String uName, File zipFile, File originFile) {
        OkHttpClient client = new OkHttpClient();
        if (zipFile != null) {
            // A null media type means the body itself supplies no Content-Type.
            RequestBody requestBody = RequestBody.create(null, zipFile);

            // The stored file name gets a running_log- prefix, for example running_log-run_01.zip.
            String url = HTTP_SERVER_URL + "/shared-platform/fdfs/upload" + "?" + "bucket=" + "app-android"
                    + "&" + "group=" + "sweeper"
                    + "&" + "name=" + "running_log-" + zipFile.getName();

            StringBuilder stringBuilder;
            Request request;
            try {
                // If URL-encoding the factoryId throws, request is set to null and the method
                // returns without uploading.
                request = new Request.Builder()
                        .url(url)
                        .addHeader("factoryId", URLEncoder.encode(factoryId, "utf-8"))
                        .addHeader("username", "" + uName)
                        .addHeader("authorization", "#KEY#" + getMD5String("AUTH_SALT_PLACEHOLDER#" + uName))
                        .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                        .post(requestBody)
                        .build();

                stringBuilder = new StringBuilder();

                // Builds a header dump for the debug log, with the authorization value masked as
                // ***.
                for (String name : request.headers().names()) {
                    stringBuilder.append("\nkey=")
                            .append(name)
                            .append("  value= ")
                            .append("authorization".equalsIgnoreCase(name) ? "***" : request.header(name))
                            .append('\n');
                }
                LogUtilsCommon.d("开始上传运行日志参数配置", url, stringBuilder.toString());
            } catch (UnsupportedEncodingException e) {
                request = null;
                e.printStackTrace();
                LogUtilsCommon.d("开始上传运行日志参数配置", url, e.getMessage());
            }
            if (request == null) {
                return;
            }
            LogUtilsCommon.d("开始上传运行日志", url);
            // A derived client with a 20-second read timeout; its other settings come from the
            // default client.
            final OkHttpClient newClient = client.newBuilder()
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();

            // enqueue returns at once; the callbacks run on OkHttp's worker thread, so the
            // deletion and the second request happen off the caller's thread.
            newClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtilsCommon.d("上传运行日志结果", "onFailure", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = response.body().string();
                        LogUtilsCommon.d("上传运行日志结果", responseData);
                        if (!TextUtils.isEmpty(responseData)) {
                            JSONObject jsonObject = new JSONObject(responseData);
                            // getInt throws JSONException when the code is missing, which is
                            // caught below. Any code other than 0 only gets logged, and both files
                            // are kept.
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                LogUtilsCommon.d("上传运行日志结果！","成功");
                                if (FileUtils.delete(zipFile)) {
                                    LogUtilsCommon.d("上传运行日志结果！","成功","删除压缩日志文件成功");
                                }else{
                                    LogUtilsCommon.d("上传运行日志结果！","成功","删除压缩日志文件失败");
                                }

                                // The result string from the upload response becomes the file path
                                // sent in the report.
                                subMitOfRunningLogNext(HTTP_SERVER_URL, factoryId, uName, jsonObject.getString("result"),originFile);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        LogUtilsCommon.d("上传运行日志结果！",e.getMessage());
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        LogUtilsCommon.d("上传运行日志结果！",e.getMessage());
                        e.printStackTrace();
                    } catch (IOException e) {
                        LogUtilsCommon.d("上传运行日志结果！",e.getMessage());
                        e.printStackTrace();
                    } catch (JSONException e) {
                        LogUtilsCommon.d("上传运行日志结果！",e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 上传运行日志，发送报告
     */
    private void subMitOfRunningLogNext(String HTTP_SERVER_URL, String factoryId, String uName, String result,File originFile) {
        // The result is appended with no separator, so with server URL S a result of /g/x.zip
        // gives S/g/x.zip.
        String url = HTTP_SERVER_URL + result;
        String submitUrl = HTTP_SERVER_URL + "/" + SERVICE_FILE_UPLOAD_LOG;

        OkHttpClient client = new OkHttpClient();

        JsonObject jsBody = new JsonObject();

        try {
            jsBody.addProperty("sn", "");
            // The version strings are URL-encoded even though they travel inside JSON.
            jsBody.addProperty("systemVers", URLEncoder.encode(DeviceUtils.getSDKVersionName(), "utf-8"));
            jsBody.addProperty("type", 2);
            jsBody.addProperty("appVers", URLEncoder.encode(AppUtils.getAppVersionName(), "utf-8"));
            jsBody.addProperty("content", url);
            // Epoch seconds as a string, for example 123456789 ms / 1000 = 123456.
            jsBody.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000L));
            jsBody.addProperty("phoneMode", "Android");
            jsBody.addProperty("username", "" + uName);

            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsBody.toString());

            StringBuilder stringBuilder;

            Request request = new Request.Builder()
                    .url(submitUrl)
                    .addHeader("factoryId", factoryId)
                    .addHeader("username", "" + uName)
                    .addHeader("authorization", "#KEY#" + getMD5String("AUTH_SALT_PLACEHOLDER#" + uName))
                    .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                    .post(body)
                    .url(submitUrl)
                    .build();

            stringBuilder = new StringBuilder();
            for (String name : request.headers().names()) {
                stringBuilder.append("\nkey=")
                        .append(name)
                        .append("  value= ")
                        .append("authorization".equalsIgnoreCase(name) ? "***" : request.header(name))
                        .append('\n');
            }

            LogUtilsCommon.d("开始提交运行日志", submitUrl, stringBuilder.toString());

            final OkHttpClient newClient = client.newBuilder()
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();

            newClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtilsCommon.d("提交运行日志结果", "onFailure", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String responseData = response.body().string();
                        LogUtilsCommon.d("提交运行日志结果", responseData);

                        if (!TextUtils.isEmpty(responseData)) {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int code = jsonObject.getInt("code");
                            // The temp file is deleted only after the report succeeds; otherwise
                            // it stays in the temp folder, which initFileDir does not empty.
                            if (code == 0) {
                                if (FileUtils.delete(originFile)) {
                                    LogUtilsCommon.d("上传运行日志结果！","成功","删除缓存日志文件成功");
                                }else{
                                    LogUtilsCommon.d("上传运行日志结果！","成功","删除缓存日志文件失败");
                                }

                                LogUtilsCommon.d("提交运行日志结果！", "成功");
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        LogUtilsCommon.d("提交运行日志结果！", e.getMessage());
                        e.printStackTrace();
                    } catch (IOException e) {
                        LogUtilsCommon.d("提交运行日志结果！", e.getMessage());
                        e.printStackTrace();
                    } catch (JSONException e) {
                        LogUtilsCommon.d("提交运行日志结果！", e.getMessage());
                        e.printStackTrace();
                    } catch (Exception e) {
                        LogUtilsCommon.d("提交运行日志结果！", e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算字符串的 MD5 十六进制值
     */
    private String getMD5String(String str) {
        try {
            byte[] bytes = str.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            BigInteger bi = new BigInteger(1, md.digest());
            return bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
