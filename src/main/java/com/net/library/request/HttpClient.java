/*
 * Provides one shared OkHttpClient with 15-second connect, read and write timeouts and a cookie
 * jar that keeps cookies per host. The cookie map is loaded from preferences under KEY_COOKIE when
 * the singleton is first built. It is written back as JSON whenever a host's cookies are stored or
 * replaced, so stored cookies outlive the process. executeSync runs a blocking GET on the calling
 * thread, and runOnMainThread posts work to the main looper.
 */
package com.net.library.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.p.library.util.JsonUtils;
import com.p.library.util.Logger;
import com.p.library.util.NetworkUtils;
import com.p.library.util.PrefUtils;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    /**
     * The holder class is loaded on the first getInstance call, so the client is built lazily and
     * only once, through JVM class initialisation.
     */
    private static class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();
    }

    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OkHttpClient okHttpClient;

    private Map<String, List<Cookie>> cookieStore;

    private Handler mainHandler;

    private HttpClient() {
        // A null result from the stored JSON falls back to an empty map below.
        cookieStore = JsonUtils.fromJson(PrefUtils.getString2("KEY_COOKIE"),new TypeToken<Map<String, List<Cookie>>>() {
        }.getType());
        if(cookieStore==null){
            cookieStore = new HashMap<>();
        }
        CookieJar cookieJar = new CookieJar() {
            private List<Cookie> emptyCookies;

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                if(cookies==null)return;
                // Cookies are stored per value of url.host().
                String host = url.host();

                List<Cookie> oldCookies = cookieStore.get(host);
                if (oldCookies == null) {
                    cookieStore.put(host, cookies);
                    PrefUtils.putString("KEY_COOKIE",JsonUtils.toJson(cookieStore));
                } else {
                    // Cookies for a host that already has some are replaced only when the first
                    // cookie of the old and new lists differs; e.g. stored [a, b] and received [a,
                    // c] keeps [a, b]. An empty list on either side changes nothing.
                    if (oldCookies.size() > 0 && cookies.size()>0) {
                        try {
                            Cookie oldCookie = oldCookies.get(0);
                            Cookie newCookie = cookies.get(0);
                            if (oldCookie != null && newCookie != null) {
                                if (!(oldCookie.equals(newCookie))) {
                                    cookieStore.put(host, cookies);
                                    PrefUtils.putString("KEY_COOKIE",JsonUtils.toJson(cookieStore));
                                    Logger.debug("!oldCookie.equals(newCookie)");
                                }
                            }
                        } catch (Exception e) {
                            Logger.warn("replace ",e);
                        }
                    }
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                String host = url.host();

                List<Cookie> cookies = cookieStore.get(host);
                if (cookies != null) return cookies;
                // Every host without cookies shares this one empty list, which is created on first
                // use.
                if(emptyCookies==null){
                    emptyCookies = new ArrayList<>();
                }
                return emptyCookies;
            }

        };

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15,TimeUnit.SECONDS);
        builder.writeTimeout(15,TimeUnit.SECONDS);
        builder.cookieJar(cookieJar);
        okHttpClient = builder.build();
        Logger.debug("OkHttp create");

    }


    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Returns null when no network is available or the call fails with IOException; otherwise the
     * caller gets an open Response and must close it. The call blocks, so it belongs off the main
     * thread.
     */
    public Response executeSync(String url){
        if(!NetworkUtils.isNetworkAvailable()){
            return null;
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        Request request = builder.build();
        Call call = okHttpClient.newCall(request);
        try {
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void runOnMainThread(Runnable r){
        // The Handler for the main looper is created on first use and reused after that.
        if(mainHandler==null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

}
