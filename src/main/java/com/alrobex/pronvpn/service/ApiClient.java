/*
 * Sends HTTP requests through one shared OkHttp client and reports each outcome to a caller's
 * Callback on the Android main thread. POST bodies are encrypted with JNITool before sending, and
 * every response body goes through JNITool.decrypt and is then parsed with JsonUtils into the
 * requested Type. The POST path treats a parsed code of 1 as success and any other code as a
 * failure carrying the server message. The GET path accepts any non-null parse. Offline checks,
 * request build errors, network errors, non-2xx statuses and parse failures all end in
 * notifyFailure.
 */
package com.alrobex.pronvpn.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.BaseResponse;
import com.net.library.LibraryApplication;
import com.net.library.request.Callback;
import com.net.library.request.RequestParams;
import com.p.library.util.JsonUtils;
import com.p.library.util.Logger;
import com.p.library.util.NetworkUtils;
import com.p.library.util.PrefUtils;
import com.pronvpn.jnitool.JNITool;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.http2.StreamResetException;

/**
 * API请求客户端，封装统一请求
 */

public class ApiClient {

    /**
     * Built once in the constructor with 15-second connect, read and write timeouts and a
     * HeaderInterceptor, then shared by every request.
     */
    private OkHttpClient httpClient;
    /**
     * Bound to the main looper so callbacks run on the UI thread, whichever OkHttp worker thread
     * delivered the response.
     */
    private Handler mainHandler;


    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the single ApiClient,
     * only on the first getInstance call, and class loading makes that happen once even with
     * concurrent callers.
     */
    private static class SingletonHolder {
        private static final ApiClient instance = new ApiClient();
    }

    /**
     * Private so that the only instance comes from SingletonHolder.
     */
    private ApiClient() {
        // parsed but the result is not kept
        MediaType.parse("text/plain; charset=utf-8");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.addInterceptor(new HeaderInterceptor());
        httpClient = builder.build();

        Logger.info("OkHttp create");

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Handler.post always queues the action, so it runs later rather than inline, even when called
     * from the main thread.
     */
    public void postToMainThread(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * 发送POST请求
     *
     * @param url      API地址
     * @param params   参数
     * @param callback 请求回调
     * @param <T>      返回结果的泛型
     */
    private <T extends BaseResponse> void sendPost(final boolean direct, String url, RequestParams params,
                                                   final Type type, final Callback<T> callback) {
        // Connectivity is checked before anything is queued, but the failure still reaches the
        // callback asynchronously through notifyFailure.
        if (!NetworkUtils.isNetworkAvailable()) {
            notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_no_net_failure));
            return;
        }

        // buildPostRequest throws on a null params or a URL that Request.Builder rejects; the
        // exception is swallowed here and the null request becomes the generic failure below.
        Request request = null;
        try {
            request = buildPostRequest(url, params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if (request == null) {
            notifyFailure(callback, "Network connection failed!");
            return;
        }

        // enqueue returns at once, and both overrides run on an OkHttp background thread, which is
        // why every result is posted to the main thread.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn(url + " " + params + "\n" + e.toString());
                notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_network_fail));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read before the status check so error responses get logged
                // too; string() also closes the body.
                String json = response.body().string();

                Logger.debug(url + " " + params.getJsonString() + "\nresponses:" + json);

                if (!response.isSuccessful()) {
                    notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_request_data_fail_caps) + "!");
                    return;
                }

                // With a null callback the response is still read and logged, but nothing is
                // decrypted, parsed or saved.
                if (callback == null) {
                    return;
                }

                final T baseResponse;

                String decrypted = JNITool.decrypt(json);

                // Decrypted text containing "serverlist" is stored encrypted under "loginData"
                // before parsing, so a reply that later fails to parse or carries a failure code
                // is still saved.
                if(!TextUtils.isEmpty(decrypted) && decrypted.contains("serverlist")) {
                    if (Logger.enabled) {
                        Logger.debug("jdoe OkHttp onResponse:Save login data");
                    }
                    PrefUtils.putEncrypted("loginData", decrypted);
                }

                // When direct is true, any non-null parse counts as success and getCode is never
                // read; post always passes false.
                if(direct){
                    baseResponse = JsonUtils.fromJson(decrypted, type);

                    if (baseResponse == null) {
                        notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_request_data_fail));
                        return;
                    }

                    postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(baseResponse);
                        }
                    });
                } else {
                    baseResponse = JsonUtils.fromJson(decrypted, type);
                    if (baseResponse == null) {
                        notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_request_data_fail));
                        return;
                    }

                    // Code 1 means success: a response parsing to code 1 calls onSuccess on the
                    // main thread, while code 0 or any other value calls onFailure with the
                    // server's message.
                    if (baseResponse.getCode() == 1) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(baseResponse);
                            }
                        });
                    }
                    else if (baseResponse.getCode() == 0) {
                        notifyFailure(callback, baseResponse.getMessage());
                    }
                    else {
                        notifyFailure(callback, baseResponse.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as sendPost, but it has no code check and saves no login data. Decrypt
     * or parse exceptions are caught below and reported as a failure, so they never reach OkHttp.
     */
    private <T> void sendGet(final boolean direct, String url, final LinkedHashMap<String, String> map,
                             final Type type, final Callback<T> callback) {
        if (!NetworkUtils.isNetworkAvailable()) {
            notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_no_net_failure));
            return;
        }

        // There is no try here, so an exception from buildGetRequest, such as one from a null map,
        // is thrown straight to the caller.
        Request request = buildGetRequest(url, map);
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.warn(url + " " + map + "\n" + e.toString());
                notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_network_fail));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();

                Logger.debug(url + " " + map + "\nresponses:" + json);

                if (!response.isSuccessful()) {
                    notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_request_data_fail) + "!");
                    return;
                }

                if (callback == null) {
                    return;
                }


                try {
                    String decrypted = JNITool.decrypt(json);
                    if (Logger.enabled) {
                        Logger.debug("jdoe OkHttp onResponse:getEncryption " + decrypted);
                    }
                    final T result = JsonUtils.fromJson(decrypted, type);

                    if (result == null) {
                        notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_request_data_fail));
                    } else {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(callback, LibraryApplication.getInstance().getString(R.string.safe_connect_request_data_fail));
                }
            }
        });
    }

    /**
     * Public POST entry; success requires a parsed BaseResponse whose code is 1.
     */
    public <T extends BaseResponse> void post(String url, RequestParams params, Type type, Callback<T> callback) {
        sendPost(false, url, params, type, callback);
    }

    /**
     * Public GET entry; direct is true, so any non-null parse is success, which is why T needs no
     * BaseResponse bound.
     */
    public <T> void get(String url, final LinkedHashMap<String, String> map, Type type, Callback<T> callback) {
        sendGet(true, url, map, type, callback);
    }

    /**
     * 配置POST请求参数
     *
     * @param url 请求地址
     * @param requestParams    参数
     * @return request 返回POST请求对象
     */
    private Request buildPostRequest(String url, RequestParams requestParams) {
        // The request takes one of two body shapes. A non-empty getJsonString is encrypted whole
        // and sent as an application/json body. Otherwise each entry becomes a form field.
        Request request = null;
        if (!TextUtils.isEmpty(requestParams.getJsonString())) {
            if (Logger.enabled) {
                Logger.debug("jdoe OkHttp getPostRequest " + requestParams.getJsonString());
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JNITool.encrypt(requestParams.getJsonString()));
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(body);
            request = builder.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                // Only the field keyed "params" is encrypted; for example, entries {params: X,
                // lang: en} send params=encrypt(X) and lang=en.
                if (TextUtils.equals(entry.getKey(), "params")) {
                    String encryptValue = JNITool.encrypt(entry.getValue());
                    fb.add(entry.getKey(), encryptValue);
                } else {
                    fb.add(entry.getKey(), entry.getValue());
                }
            }
            FormBody formBody = fb.build();

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(formBody);
            request = builder.build();
        }

        return request;
    }

    /**
     * 配置GET请求参数
     */
    private Request buildGetRequest(String url, LinkedHashMap<String, String> map) {
        // Walks the key and value iterators in step; a LinkedHashMap yields both in the same
        // insertion order, so each key stays matched with its value.
        Iterator<String> keys = map.keySet().iterator();
        Iterator<String> values = map.values().iterator();

        //拼写参数
        StringBuffer stringBuffer = new StringBuffer();
        for (int j = 0; j < map.size(); j++) {
            String value = null;
            try {
                // Only values are URL-encoded and keys go in as given; a null value makes encode
                // throw, which is caught, and then appears as the text null in the query.
                value = URLEncoder.encode(values.next(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            stringBuffer.append(keys.next() + "=" + value);
            // The separator goes only between pairs, so {a:1, b:2} gives a=1&b=2, and an empty map
            // leaves nothing after the "?".
            if (j != map.size() - 1) {
                stringBuffer.append("&");
            }
        }

        // The "?" is always added, so url is expected to carry no query string of its own.
        String urlStr = String.format("%s?%s", url, stringBuffer.toString());

        Logger.info("请求参数地址：" + urlStr);

        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(urlStr);

        return builder.build();
    }

    /**
     * Uses a raw Callback so both generic paths can share it. The message is delivered on the main
     * thread, and a null callback is ignored.
     */
    private void notifyFailure(final Callback callback, final String message) {
        if (callback == null) {
            return;
        }

        postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }
}
