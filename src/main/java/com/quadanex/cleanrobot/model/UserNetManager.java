/*
 * Builds and sends the account requests of the user service: registration, login by password, code
 * or stored token, logout, password, nickname, email and avatar changes, account deletion and an
 * upgrade check. Most methods put together a parameter map or JSON body and pass it to the
 * inherited sendPackDataGET/PUT/POST/DELETE helpers, along with the flag array from createEvent,
 * so response handling sits in the base class; many then log the request. Several read the current
 * user's id and token from AppCache or from the "user_info" shared-preference cache. Avatar upload
 * posts the file directly with OkHttp and, on a zero result code, sends an update_avatar_url
 * request. The upgrade check goes through EasyHttp and returns its Disposable.
 */
package com.quadanex.cleanrobot.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.bcommon.log.LogUtilsCommon;
import com.quadanex.cleanrobot.cache.AppCache;
import com.quadanex.cleanrobot.cache.SharedPreferenceCache;
import com.quadanex.cleanrobot.callback.http.MsgCallBackByHttp;
import com.quadanex.cleanrobot.config.app.AppConfig;
import com.quadanex.cleanrobot.event.MessageEvent;
import com.quadanex.cleanrobot.handler.WeakHandler;
import com.quadanex.cleanrobot.model.base.BaseUserNet;
import com.quadanex.cleanrobot.model.bean.app.BaseUrlReq;
import com.quadanex.cleanrobot.model.bean.device.rsp.HttpRsp;
import com.quadanex.cleanrobot.model.bean.user.LoginReq;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户网络管理类
 */

public class UserNetManager extends BaseUserNet {

    /**
     * Builds a manager with no handler by calling the two-argument constructor with null.
     */
    public UserNetManager(Context context) {
        this(context, null);
    }

    /**
     * Passes the context and optional handler to BaseUserNet; the inherited context is later used
     * for the shared-preference lookups.
     */
    public UserNetManager(Context context, WeakHandler handler) {
        super(context, handler);
    }

    //将传入的标志复制到长度为2的数组中，未传入的位默认为false
    @Override
    public boolean[] createEvent(boolean... handleType) {
        // The result always has length 2, so more than two flags make arraycopy throw. For
        // example, createEvent(true) gives {true, false} and createEvent() gives {false, false}. A
        // varargs call with no arguments passes an empty array, so the null check matters only
        // when null is passed explicitly.
        boolean[] Type = new boolean[2];
        if (handleType != null) {
            System.arraycopy(handleType, 0, Type, 0, handleType.length);
        }
        return Type;
    }

    //获取当前用户头像
    public void getUserIcon(boolean... handleType){
        // The id is AppCache.uid turned into a string by concatenation; the map is sent as request
        // parameters with an empty body.
        Map<String, String> params = new HashMap<>();
        params.put("factoryId", "1003");
        params.put("id", "" + AppCache.uid);
        sendPackDataGET("sweeper-app-user/app/user/get_avatar_url", "",
            params, createEvent(handleType));

        // This runs after the send and only builds a log line. The pairs are joined with no
        // separator, in HashMap iteration order.
        Iterator iter = params.entrySet().iterator();
        StringBuffer str = new StringBuffer();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            String val = (String) entry.getValue();
            str.append("key=").append(key).append(" and value= ").append(val);
        }
        LogUtilsCommon.e("控制账号:获取用户头像", "sweeper-app-user/app/user/get_avatar_url", str.toString());
    }


    //修改账号昵称
    public void modifyUserNikeName(String nickname, boolean... handleType){
        Map<String, String> params = new HashMap<>();
        params.put("factoryId", "1003");
        params.put("id", "" + AppCache.uid);

        // The nickname goes in the JSON body, while factoryId and id go as parameters; Gson's
        // JsonObject escapes the value when serialised.
        JsonObject json = new JsonObject();
        json.addProperty("nickname", nickname);

        sendPackDataPUT("sweeper-app-user/app/user/modify_nickname", json.toString(),
            params, createEvent(handleType));

        Iterator iter = params.entrySet().iterator();
        StringBuffer str = new StringBuffer();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            String val = (String) entry.getValue();
            str.append("key=").append(key).append(" and value= ").append(val);
        }
        LogUtilsCommon.e("控制账号:修改用户昵称", "sweeper-app-user/app/user/modify_nickname",
            str.toString());
    }


    //获取当前用户昵称
    public void getUserNikeName(boolean... handleType){
        // Same request shape as the avatar fetch, with a different path.
        Map<String, String> params = new HashMap<>();
        params.put("factoryId", "1003");
        params.put("id", "" + AppCache.uid);
        sendPackDataGET("sweeper-app-user/app/user/nickname", "",
            params, createEvent(handleType));

        Iterator iter = params.entrySet().iterator();
        StringBuffer str = new StringBuffer();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            String val = (String) entry.getValue();
            str.append("key=").append(key).append(" and value= ").append(val);
        }
        LogUtilsCommon.e("控制账号:获取用户昵称", "sweeper-app-user/app/user/nickname", str.toString());
    }


    //验证码注册，邮箱或手机注册
    public void register(boolean bEmail, String email, String password, String verifyCode, boolean... handleType) {

        // json stays empty if building the object throws, and the isEmpty check below then returns
        // without sending anything.
        String json = "";
        JSONObject object = new JSONObject();
        // The two branches differ only in the username: an email is sent as given, otherwise the
        // value gets a "86-" prefix.
        if (bEmail) {
            try {
                object.put("username", email);
                object.put("factoryId", "1003");
                object.put("password", password);
                object.put("projectType", "android-es.cecotec.s2090");
                object.put("authcode", verifyCode);
                json = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                object.put("username", "86-"+email);
                object.put("factoryId", "1003");
                object.put("password", password);
                object.put("projectType", "android-es.cecotec.s2090");
                object.put("authcode", verifyCode);
                json = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtilsCommon.e("控制账号:开始账号注册", "是否是邮箱注册：" + bEmail);

        if (TextUtils.isEmpty(json)) {
            return;
        }

        sendPackDataPOST("sweeper-app-user/auth/register", json, createEvent(handleType));
        // The body string was already built before this removal, so dropping the password affects
        // only the logged object.
        object.remove("password");
        LogUtilsCommon.e("控制账号:账号注册", "" + object);
    }


    //验证码方式修改密码
    public void changePassword(String authCode, String password, String username, boolean... handleType){
        // Unlike register, a JSONException here is only printed and the request is still sent with
        // whatever keys were added.
        JSONObject object = new JSONObject();
        try {
            object.put("authcode", authCode);
            object.put("factoryId", "1003");
            object.put("password", password);
            object.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String path = "sweeper-app-user/auth/reset_password";
        // String.valueOf(object) is computed before the password is removed below, so the request
        // keeps it and the log does not.
        sendPackDataPOST(path, String.valueOf(object), createEvent(handleType));
        object.remove("password");
        LogUtilsCommon.e("控制账号:账号密码修改","验证码方式修改",String.valueOf(object));
    }

    //账号密码登录
    public void loginByPassword(String username, String password, boolean... handleType){
        // The request body is whatever LoginReq.toString() returns; the log masks the password.
        LoginReq loginReq = new LoginReq();
        loginReq.setUsername(username);
        loginReq.setPassword(password);
        String json = loginReq.toString();
        String path = "sweeper-app-user/auth/login";
        sendPackDataPOST(path, json, createEvent(handleType));
        LogUtilsCommon.e("控制账号:账号密码登录", "username: " + username + " ,password: ***");
    }

    //验证码登录
    public void loginByCode(String authCode, String username, boolean... handleType) {
        // Uses the two-argument LoginReq constructor with the username and the code.
        LoginReq loginReq = new LoginReq(username, authCode);
        String json = loginReq.toString();

        String path = "sweeper-app-user/auth/login_authcode";
        sendPackDataPOST(path, json, createEvent(handleType));
        LogUtilsCommon.e("控制账号:验证码登录", "username: " + username + " ,authcode: ***");
    }

    //根据token登录
    @Override
    public boolean loginByToken(boolean... handleType) {
        // Reads the saved uid, which defaults to -1, and the token. A missing uid therefore fails
        // the uid <= 0 check in the overload. The log shows the token only when it is empty.
        int uid = SharedPreferenceCache.getFromCache(context, "user_info", "uid", -1);
        String token = SharedPreferenceCache.getFromCache(context, "user_info", "token");
        LogUtilsCommon.e("控制账号:开始token 登录", "  uid: " + uid + " ,token: " + (TextUtils.isEmpty(token) ? token : "***"));
        return loginByToken(token, uid, createEvent(handleType));
    }

    @Override
    public boolean loginByToken(String token, int uid, boolean... handleType) {
        // An empty token or a uid of zero or less, for example -1 from an empty cache, posts
        // USER_KICK_OUT on the default EventBus and returns false without a request. A true result
        // only means the request was handed off, not that login succeeded.
        if (TextUtils.isEmpty(token) || uid <= 0) {
            LogUtilsCommon.e("控制账号:token 登录 参数非法", "  uid: " + uid + " ,token: " + (TextUtils.isEmpty(token) ? token : "***"));
            EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.USER_KICK_OUT));
            return false;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("factoryId", "1003");
            object.put("token", token);
            object.put("userId", uid);
            // Fixed version values are sent with every token login.
            object.put("versionCode", 10206);
            object.put("versionName", "1.2.6");
            String path = "sweeper-app-user/auth/login_token";
            sendPackDataPOST(path, String.valueOf(object), createEvent(handleType));
            LogUtilsCommon.e("控制账号:token 登录发起", "  uid: " + uid + " ,token: ***");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    //上传用户头像
    public void uploadUserIcon(File file, String fileName, MsgCallBackByHttp callBack, boolean... handleType) {
        // A new OkHttpClient is made on each call, and newBuilder derives a client from it with a
        // 20 s read timeout. A null file does nothing at all, and the callback is never called.
        OkHttpClient client = new OkHttpClient();
        if (file != null) {
            RequestBody requestBody = RequestBody.create(null, file);

            // The stored name is "uploadImg-" + uid + "-" + fileName; for example, uid 42 and
            // "a.jpg" give uploadImg-42-a.jpg. AppCache.token is sent as the authorization header.
            String rqUrl = AppConfig.HTTP_SERVER_URL + "/shared-platform/fdfs/upload?bucket=app-android&group=sweeper&name=uploadImg-" + AppCache.uid + "-" + fileName;
            Request request = new Request.Builder()
                    .url(rqUrl)//地址
                    .addHeader("authorization", "" + AppCache.token)
                    .addHeader("traceId", String.valueOf(System.currentTimeMillis()))
                    .post(requestBody)
                    .build();
            // 遍历所有Header
            StringBuilder str = new StringBuilder();
            // The header log replaces the authorization value with ***; traceId is the current
            // time in milliseconds.
            for (String name : request.headers().names()) {
                str.append("\nkey=").append(name).append("  value= ").append("authorization".equalsIgnoreCase(name) ? "***" : request.header(name)).append("\n");
            }
            LogUtilsCommon.e("控制账号:开始上传用户头像文件", rqUrl, str.toString());
            client.newBuilder()
                    //设置读取超时
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build()
                    .newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure is only logged; callBack is not called in this
                            // case.
                            e.printStackTrace();
                            LogUtilsCommon.e("控制账号:上传用户头像", "失败onFailure", e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            try {
                                // This runs on an OkHttp background thread, not the main thread;
                                // the body can be read only once.
                                String jsonStr = response.body().string();
                                LogUtilsCommon.e("控制账号:上传用户头像文件", "成功！" + jsonStr);
                                if (!TextUtils.isEmpty(jsonStr)) {
                                    Gson gson = new Gson();
                                    HttpRsp httpRsp = gson.fromJson(jsonStr, HttpRsp.class);
                                    // The second request runs only for code 0 with a non-null
                                    // result. The result is URL-encoded as UTF-8 and put in the
                                    // query string. The uid here comes from preferences rather
                                    // than AppCache.
                                    if (httpRsp.getCode() == 0) { //0 代表成功
                                        // 更新用户头像网址
                                        if (httpRsp.getResult() != null) {
                                            Map<String, String> paramsA = new HashMap<>();
                                            paramsA.put("factoryId", "1003");
                                            paramsA.put("id", "" + SharedPreferenceCache.getFromCache(context, "user_info", "uid", -1));

                                            String rqUrlGetNick = "sweeper-app-user/app/user/update_avatar_url?url=" + URLEncoder.encode(httpRsp.getResult(), "UTF-8");
                                            sendPackDataPOST(rqUrlGetNick, "", paramsA, createEvent(handleType));

                                            // Builds only the log text for the follow-up request,
                                            // as in the other methods.
                                            Iterator iterA = paramsA.entrySet().iterator();
                                            StringBuffer strA = new StringBuffer();
                                            while (iterA.hasNext()) {
                                                Map.Entry entryA = (Map.Entry) iterA.next();
                                                Object keya = entryA.getKey();
                                                String vala = (String) entryA.getValue();
                                                strA.append("key=").append(keya).append(" and value= ").append(vala);
                                            }

                                            LogUtilsCommon.e("控制账号:上传用户头像文件", "成功！", "开始修改用户头像");
                                            LogUtilsCommon.e("控制账号:上传用户头像文件", "成功！", rqUrlGetNick, strA, toString());
                                        }
                                    }
                                    // The callback gets the parsed response whatever its code, but
                                    // only when the body is non-empty, and it runs on the OkHttp
                                    // thread. A parse failure lands in the catch below, and then
                                    // the callback is skipped.
                                    if (callBack != null) {
                                        callBack.onMsgCallBack(httpRsp);
                                    }
                                }

                                LogUtilsCommon.e("控制账号:上传用户头像文件", "onResponse", "" + jsonStr);
                            } catch (Exception e) {
                                LogUtilsCommon.e("控制账号:上传用户头像文件", "onResponse Exception", e.getMessage());
                            }

                        }
                    });
        }
    }

    //退出登录
    @Override
    public void logOut(boolean... handleType) {
        // The user id comes from AppCache.uid; on a JSONException nothing is sent.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", AppCache.uid);

            String path = "sweeper-app-user/auth/logout";
            sendPackDataPOST(path, String.valueOf(object), createEvent(handleType));
            LogUtilsCommon.e("控制账号:账号退出", "" + String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取验证码
    @Override
    public void getAuthCode(String username, boolean... handleType) {
        // If building the object throws, the request below is still sent with the partly filled
        // object.
        JSONObject object = new JSONObject();
        try {
            object.put("username", username);
            object.put("factoryId", "1003");
            object.put("scope", "");
            LogUtilsCommon.e("控制账号:获取验证码", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String path = "sweeper-app-user/auth/obtain_authcode";
        sendPackDataPOST(path, String.valueOf(object), createEvent(handleType));
    }

    //删除当前账号
    public void deleteAccount(String factoryId, String id, String username, boolean... handleType) {
        // Unlike the other user requests, factoryId and id here come from the caller rather than
        // fixed values and AppCache.
        Map<String, String> params = new HashMap<>();
        params.put("factoryId", factoryId);
        params.put("id", id);
        params.put("username", username);
        sendPackDataDELETE("sweeper-app-user/app/user", "", params, createEvent(handleType));

        Iterator iter = params.entrySet().iterator();
        StringBuffer str = new StringBuffer();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            String val = (String) entry.getValue();
            str.append("key=").append(key).append(" and value= ").append(val);
        }
        LogUtilsCommon.e("控制账号:删除当前账号", "sweeper-app-user/app/user", str.toString());
    }

    //修改邮箱
    public void modifyEmail(String authCode, String factoryId, String id, String username, String email,String oldname, boolean... handleType) {
        Map<String, String> params = new HashMap<>();
        params.put("email", authCode);
        params.put("factoryId", factoryId);
        params.put("id", id);
        params.put("username", username);

        JsonObject json = new JsonObject();
        json.addProperty("authCode", oldname);
        json.addProperty("email", email);

        // Sent as a PUT with the JSON object as the body and the map as parameters; the log line
        // below records both.
        sendPackDataPUT("sweeper-app-user/app/user/modify_email", json.toString(), params, createEvent(handleType));

        Iterator iter = params.entrySet().iterator();
        StringBuffer str = new StringBuffer();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            String val = (String) entry.getValue();
            str.append("key=").append(key).append(" and value= ").append(val);
        }
        LogUtilsCommon.e("控制账号:修改邮箱", json.toString(), str.toString());
    }

    //当前密码验证方式修改密码
    public void changePassword(String oldPassword, String newPassword, boolean... handleType) {
        // Both passwords are removed only after the body string is built at the send, so the log
        // shows just userId.
        JSONObject object = new JSONObject();
        try {
            object.put("oldPassword", oldPassword);
            object.put("newPassword", newPassword);
            object.put("userId", AppCache.uid);

            String path = "sweeper-app-user/auth/change_password";
            sendPackDataPOST(path, String.valueOf(object), createEvent(handleType));
            object.remove("oldPassword");
            object.remove("newPassword");
            LogUtilsCommon.e("控制账号:账号密码修改", "当前密码验证修改", String.valueOf(object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //检测版本升级
    public Disposable checkAppUpgrade(MsgCallBackByHttp callBack) {
        // The username is the "user" value from the "user_info" preferences, and the robot type is
        // fixed. BaseUrlReq.toString() is posted as a JSON body.
        BaseUrlReq baseUrlReq = new BaseUrlReq();
        baseUrlReq.setusername(SharedPreferenceCache.getFromCache(context, "user_info", "user"));
        baseUrlReq.setRobotType("sweeper");

        String path = "service-publish/open/upgrade/try_upgrade";
        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
        //上传string的json字符串
        return EasyHttp.post(path).requestBody(RequestBody.create(jsonMediaType, baseUrlReq.toString())).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // On success, the raw response string is wrapped in a new HttpRsp with code 0, so
                // callers get the same shape as from other callbacks. The returned Disposable lets
                // the caller cancel the request.
                Log.e("EasyHttp onSuccess", s);
                if (callBack != null) {
                    HttpRsp httpRsp = new HttpRsp();
                    httpRsp.setCode(0);
                    httpRsp.setResult(s);
                    callBack.onMsgCallBack(httpRsp);
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

}
