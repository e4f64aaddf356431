/*
 * Sends the login, verification code, registration and VPN connect, reconnect and disconnect
 * requests through ApiClient, taking endpoint URLs and credentials from BaseApplication. Each
 * signed request puts one millisecond time value both in its timestamp parameter and in an MD5
 * token hashed with a fixed salt, so the two always match. connect() saves its md5 and token on
 * the application, and reconnect() and disconnect() read them back later, so connect must run
 * first for those values to exist. Failed disconnects are retried on the main thread, up to a
 * limit tracked by the shared retryCount.
 */
package com.alrobex.pronvpn.api2;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.bean.ConnectModel;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bean.MainBean;
import com.alrobex.pronvpn.service.ApiClient;
import com.net.library.request.Callback;
import com.net.library.request.RequestParams;
import com.p.library.util.DeviceUtils;
import com.p.library.util.Logger;

import java.util.LinkedHashMap;

public class VpnApi {

    /**
     * 主线程Handler
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 不带设备信息的登录请求
     *
     * @param app 所属application
     * @param email 邮箱
     * @param password 密码
     * @param callback 回调
     */
    public static void loginBasic(BaseApplication app, String email, String password, Callback<LoginModel> callback) {
        // One time value feeds both the timestamp parameter and the token hash; at time 1000, for
        // example, the token is the md5 of email, password, "1000" and the salt joined into one
        // string.
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.putParam("email", email);
        params.putParam("password", password);
        params.putParam("timestamp", "" + time);
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        params.putParam("token", DeviceUtils.md5(email + password + time + "YOUR_TOKEN_SALT"));
        // Posted to the registration URL rather than the login URL that login() uses, and it
        // carries no device fields.
        ApiClient.getInstance().post(app.getRegUrl(), params, new TypeToken<LoginModel>() {}.getType(), callback);

    }

    /**
     * 获取入口数据
     *
     * @param url 接口地址
     * @param callback 回调
     */
    public static void fetchMainInfo(String url, Callback<MainBean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // A GET with an empty parameter map, so the whole request is in the url argument.
        ApiClient.getInstance().get(url, params, new TypeToken<MainBean>() {}.getType(), callback);
    }

    /**
     * 登录
     *
     * @param app 所属application
     * @param email 邮箱
     * @param password 密码
     * @param callback 回调
     */
    public static void login(BaseApplication app, String email, String password, Callback<LoginModel> callback) {
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.putParam("email", email);
        params.putParam("password", password);
        params.putParam("timestamp", "" + time);
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        // Adds manufacturer, model and device id to the same fields that loginBasic sends.
        params.putParam("manufacture", DeviceUtils.getManufacturer());
        params.putParam("model", DeviceUtils.getModel());
        params.putParam("deviceid", DeviceUtils.getDeviceId(app));
        params.putParam("token", DeviceUtils.md5(email + password + time + "YOUR_TOKEN_SALT"));
        ApiClient.getInstance().post(app.getLoginUrl(), params, new TypeToken<LoginModel>() {}.getType(), callback);
    }

    /**
     * 断开请求
     *
     * @param md5 md5
     * @param token token
     * @param id 服务器id
     */
    private static void sendDisconnect(BaseApplication app, String md5, String token, String id) {
        // Email and password are read from the application when each request is sent, so a retry
        // uses the credentials stored at that moment, while md5 and server id are fixed by the
        // caller.
        String email = app.getUserEmail();
        String password = app.getUserPassword();
        // Each send gets a new callback carrying the server id, md5 and token, so a retry can
        // resend the same disconnect.
        DisconnectCallback callback = new DisconnectCallback(app, id, md5, token);
        disconnectServer(app, md5, token, email, password, id, callback);

    }

    /**
     * 发送验证码
     *
     * @param app 所属application
     * @param email 邮箱
     * @param type 类型
     * @param callback 回调
     */
    public static void sendVerifyCode(BaseApplication app, String email, int type, Callback<BaseResponse> callback) {
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.putParam("type", "" + type);
        params.putParam("email", email);
        params.putParam("timestamp", "" + time);
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        // Unlike the login token, this hash leaves out the password: it covers only email, time
        // and salt.
        params.putParam("token", DeviceUtils.md5(email + time + "YOUR_TOKEN_SALT"));
        ApiClient.getInstance().post(app.getForgetUrl(), params, new TypeToken<BaseResponse>() {}.getType(), callback);
    }


    /**
     * 用验证码注册
     *
     * @param app 所属application
     * @param email 邮箱
     * @param vcode 验证码
     * @param password 密码
     * @param type 类型
     * @param callback 回调
     */
    public static void registerWithCode(BaseApplication app, String email, String vcode, String password, int type, Callback<LoginModel> callback) {
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.putParam("type", "" + type);
        params.putParam("email", email);
        params.putParam("vcode", vcode);
        params.putParam("password", password);
        params.putParam("timestamp", "" + time);
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        params.putParam("token", DeviceUtils.md5(email + time + "YOUR_TOKEN_SALT"));
        // Posted to the same forget URL as sendVerifyCode, but the answer is parsed as a
        // LoginModel.
        ApiClient.getInstance().post(app.getForgetUrl(), params, new TypeToken<LoginModel>() {}.getType(), callback);

    }

    /**
     * 连接
     *
     * @param type 连接类型
     * @param email 邮箱
     * @param password 密码
     * @param serverid 服务器id
     * @param callback 回调
     */
    public static void connect(BaseApplication app, int type, String email, String password, String serverid, Callback<ConnectModel> callback) {
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.putParam("type", "" + type);
        params.putParam("email", email);
        params.putParam("password", password);
        params.putParam("serverid", serverid);
        params.putParam("timestamp", "" + time);
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        // md5 hashes email and time without the salt; the token adds the server id and the salt.
        String md5 = DeviceUtils.md5(email + time);
        String token = DeviceUtils.md5(email + serverid + time + "YOUR_TOKEN_SALT");
        // Both values are stored before the post, so they are kept even if the connect request
        // fails; reconnect() and disconnect() read them back.
        app.setLastConnectMd5(md5);
        app.setLastConnectToken(token);
        params.putParam("md5", md5);
        params.putParam("token", token);
        ApiClient.getInstance().post(app.getConnectUrl(), params, new TypeToken<ConnectModel>() {}.getType(), callback);
    }

    /**
     * 重新连接
     *
     * @param serverid 服务器id
     * @param callback 回调
     */
    public static void reconnect(BaseApplication app, String serverid, Callback<ConnectModel> callback) {
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        // Type "3" here, against "2" in disconnectServer; connect() takes its type from the
        // caller.
        params.putParam("type", "3");
        params.putParam("email", app.getUserEmail());
        params.putParam("password", app.getUserPassword());
        params.putParam("serverid", serverid);
        params.putParam("timestamp", "" + time);
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        // Reuses the md5 saved by the last connect() instead of hashing a new one, while the token
        // is rebuilt from the current time.
        String md5 = app.getLastConnectMd5();
        String token = DeviceUtils.md5(app.getUserEmail() + serverid + time + "YOUR_TOKEN_SALT");
        params.putParam("md5", md5);
        params.putParam("token", token);
        ApiClient.getInstance().post(app.getConnectUrl(), params, new TypeToken<ConnectModel>() {}.getType(), callback);
    }

    /**
     * Static and shared by every DisconnectCallback: it counts failed disconnect sends since the
     * last disconnect() call, which resets it to 0.
     */
    static int retryCount = 0;

    /**
     * 断开连接
     *
     * @param app 所属application
     * @param serverid 服务器id
     * @param callback 回调
     */
    private static void disconnectServer(BaseApplication app, String md5, String token, String email, String password, String serverid, Callback<ConnectModel> callback) {
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.putParam("type", "2");
        params.putParam("email", email);
        params.putParam("password", password);
        params.putParam("serverid", serverid);
        params.putParam("timestamp", "" + time);
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        params.putParam("md5", md5);
        // The token hashes the application's current email with this server id and the send time,
        // so every retry gets a fresh timestamp and token.
        params.putParam("token", DeviceUtils.md5(app.getUserEmail() + serverid + time + "YOUR_TOKEN_SALT"));
        ApiClient.getInstance().post(app.getConnectUrl(), params, new TypeToken<ConnectModel>() {}.getType(), callback);
    }

    /**
     * 断开连接
     */
    public static void disconnect(BaseApplication app) {
        retryCount = 0;
        // Passing null removes every pending runnable and message on the main handler, so retries
        // left from an earlier disconnect do not fire after this one.
        mainHandler.removeCallbacksAndMessages(null);
        sendDisconnect(app, app.getLastConnectMd5(), app.getLastConnectToken(), app.getLastServerId());
    }

    /**
     * 断开连接请求Callback
     */
    final static class DisconnectCallback implements Callback<ConnectModel> {

        /**
         * Captured when the request is sent, so a retry resends for the same server and md5 even
         * if the application's stored values change.
         */
        final BaseApplication application;
        final String serverId;
        final String md5;
        final String token;

        DisconnectCallback(BaseApplication application, String serverId, String md5, String token) {
            this.application = application;
            this.serverId = serverId;
            this.md5 = md5;
            this.token = token;
        }

        @Override
        public void onSuccess(ConnectModel response) {
            // Success only logs; retryCount keeps its value until the next disconnect() resets it.
            if (Logger.enabled) {
                Logger.debug("mark MainActivity disConnect onSuccess ");
            }

        }

        @Override
        public void onFailure(String message) {
            retryCount++;
            if (Logger.enabled) {
                Logger.debug("mark MainActivity disConnect onFailure ");
            }
            // Starting from 0 after disconnect(), the first two failures raise the count to 1 and
            // 2, and each schedules a retry 10 000 ms later; the third failure makes it 3 and
            // stops, so at most three requests are sent.
            if (retryCount < 3) {
                mainHandler.postDelayed(new RetryTask(this), 10 * 1000);
            }

        }

        /**
         * 延迟重试
         */
        static class RetryTask implements Runnable {

            /**
             * The callback is held explicitly, since a static nested class has no implicit outer
             * reference.
             */
            final DisconnectCallback outer;

            RetryTask(DisconnectCallback outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                // Runs on the main thread. The retry is dropped if the application's last server
                // id no longer equals the one this disconnect was sent for, for example after
                // connecting to another server.
                String lastServerId = outer.application.getLastServerId();
                if (lastServerId.equals(outer.serverId)) {
                    sendDisconnect(outer.application, outer.md5, outer.token, outer.serverId);
                }
            }
        }
    }

}
