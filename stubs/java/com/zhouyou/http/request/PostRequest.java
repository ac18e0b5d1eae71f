/*
 * Stand-in for EasyHttp's com.zhouyou.http.request.PostRequest: one POST request, sent with OkHttp
 * and delivered through RxJava. Only the members the app calls.
 */
package com.zhouyou.http.request;

import android.util.Log;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A POST to a path (resolved against EasyHttp's base URL) or to a full URL. The reply body comes
 * back as text on the main thread. A failed connection is tried again as often as EasyHttp's retry
 * count says, waiting the retry delay, which grows by the increase delay each time.
 */
public class PostRequest {

    private final String url;
    private RequestBody requestBody;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Sends the request; disposing the result cancels it and no callback follows.
     */
    public Disposable execute(SimpleCallBack<String> callBack) {
        EasyHttp config = EasyHttp.getInstance();
        return Observable.<String>create(emitter -> {
            Request request = new Request.Builder()
                    .url(resolve(config.getBaseUrl(), url))
                    .post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]))
                    .build();
            long delay = config.getRetryDelay();
            for (int attempt = 0; ; attempt++) {
                Call call = config.getOkHttpClient().newCall(request);
                emitter.setCancellable(call::cancel);
                log(config, "--> POST " + request.url());
                try (Response response = call.execute()) {
                    String body = response.body() == null ? "" : response.body().string();
                    log(config, "<-- " + response.code() + " " + request.url() + " " + body);
                    if (response.isSuccessful()) {
                        emitter.onNext(body);
                        emitter.onComplete();
                    } else {
                        emitter.tryOnError(new ApiException(new IOException("HTTP " + response.code() + " " + response.message())));
                    }
                    return;
                } catch (IOException e) {
                    log(config, "<-- failed " + request.url() + ": " + e.getMessage());
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (attempt >= config.getRetryCount()) {
                        emitter.tryOnError(new ApiException(e));
                        return;
                    }
                    Thread.sleep(delay);
                    delay += config.getRetryIncreaseDelay();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack::onSuccess,
                        e -> callBack.onError(e instanceof ApiException ? (ApiException) e : new ApiException(e)));
    }

    private static HttpUrl resolve(String baseUrl, String url) throws IOException {
        HttpUrl full = HttpUrl.parse(url);
        if (full != null) {
            return full;
        }
        HttpUrl base = baseUrl == null ? null : HttpUrl.parse(baseUrl);
        HttpUrl resolved = base == null ? null : base.resolve(url);
        if (resolved == null) {
            throw new IOException("no base URL to resolve " + url + " against");
        }
        return resolved;
    }

    private static void log(EasyHttp config, String line) {
        if (config.isDebug()) {
            Log.d(config.getDebugTag(), line);
        }
    }
}
