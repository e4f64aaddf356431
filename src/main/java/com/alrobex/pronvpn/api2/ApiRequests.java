/*
 * Builds form parameters for the account, node list, purchase record, redeem, ad reward,
 * invitation and password endpoints, and posts each through the ApiClient singleton with a Gson
 * TypeToken so the answer is parsed into a ResponseBean of the matching bean type. Every request
 * starts from params(). All but register and getNodes go through signedParams(), which reads the
 * account from BaseApplication when the request is built. The methods return nothing; success or
 * failure reaches the caller only through the callback.
 */
package com.alrobex.pronvpn.api2;

import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.api.ApiUrls;
import com.alrobex.pronvpn.bean.ADTimeBean;
import com.alrobex.pronvpn.bean.EndTimeBean;
import com.alrobex.pronvpn.bean.InvitationRecordBean;
import com.alrobex.pronvpn.bean.NodeBean;
import com.alrobex.pronvpn.bean.RecordBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.alrobex.pronvpn.service.ApiClient;
import com.google.gson.reflect.TypeToken;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.net.library.request.RequestParams;

import java.util.List;

/**
 * Calls of the app's other version to the ApiUrls endpoints. Each posts its parameters through
 * ApiClient and hands the answer (code, message and data) to its callback. The account of that
 * version is BaseApplication.getRegisterBean(): register answers it, and the other calls but
 * getNodes carry its token.
 */
public class ApiRequests {

    /** Signs up (code: an optional invitation code) or, for an existing account, signs in. */
    public static void register(String email, String password, String code, boolean selected, Callback<ResponseBean<RegisterBean>> callback) {
        RequestParams params = params();
        params.putParam("username", email);
        params.putParam("password", password);
        params.putParam("code", code);
        // The boolean is sent as the string "1" for true and "0" for false.
        params.putParam("selected", selected ? "1" : "0");
        // The anonymous TypeToken subclass keeps the full generic type ResponseBean<RegisterBean>,
        // which a plain class literal loses to erasure, so Gson can build the nested data bean.
        ApiClient.getInstance().post(ApiUrls.jsqapi_consumer_register, params,
                new TypeToken<ResponseBean<RegisterBean>>() {}.getType(), callback);
    }

    /**
     * Sent with unsigned params(), so the node list can be fetched before any account exists.
     */
    public static void getNodes(Callback<ResponseBean<List<NodeBean>>> callback) {
        ApiClient.getInstance().post(ApiUrls.getServerListUrl, params(),
                new TypeToken<ResponseBean<List<NodeBean>>>() {}.getType(), callback);
    }

    /** Purchase records of the account with this user id. */
    public static void getRecords(String userId, Callback<ResponseBean<List<RecordBean>>> callback) {
        RequestParams params = signedParams();
        params.putParam("user_id", userId);
        ApiClient.getInstance().post(ApiUrls.getOrderListUrl, params,
                new TypeToken<ResponseBean<List<RecordBean>>>() {}.getType(), callback);
    }

    /** Redeems a code for time (MoreActivity's redeem dialog). */
    public static void getEndTime(String uuid, Callback<ResponseBean<EndTimeBean>> callback) {
        RequestParams params = signedParams();
        // The uuid argument travels under the key "code".
        params.putParam("code", uuid);
        ApiClient.getInstance().post(ApiUrls.jsqapi_cdkey, params,
                new TypeToken<ResponseBean<EndTimeBean>>() {}.getType(), callback);
    }

    /** Reward time for watching an ad. */
    public static void getAdTime(Callback<ResponseBean<ADTimeBean>> callback) {
        // No parameters beyond the signed set: the account is identified only by its token.
        ApiClient.getInstance().post(ApiUrls.jsqapi_consumer_receive_time, signedParams(),
                new TypeToken<ResponseBean<ADTimeBean>>() {}.getType(), callback);
    }

    /** The account's VIP and service expiry and its node group. */
    public static void getUserEndTime(Callback<ResponseBean<EndTimeBean>> callback) {
        ApiClient.getInstance().post(ApiUrls.jsqapi_consumer_info, signedParams(),
                new TypeToken<ResponseBean<EndTimeBean>>() {}.getType(), callback);
    }

    public static void getInvitationRecords(Callback<ResponseBean<InvitationRecordBean>> callback) {
        ApiClient.getInstance().post(ApiUrls.sendShareUrl, signedParams(),
                new TypeToken<ResponseBean<InvitationRecordBean>>() {}.getType(), callback);
    }

    /** Sets the account's new password. */
    public static void setPassword(String password, Callback<ResponseBean> callback) {
        RequestParams params = signedParams();
        params.putParam("password", password);
        // Raw ResponseBean with no type argument, so no bean type is given for its data.
        ApiClient.getInstance().post(ApiUrls.setpasswordUrl, params,
                new TypeToken<ResponseBean>() {}.getType(), callback);
    }

    /**
     * A fresh parameter set is made on every call, so no request shares or reuses another's
     * values; the timestamp is the current time in milliseconds as a decimal string.
     */
    private static RequestParams params() {
        RequestParams params = new RequestParams();
        params.putParam("timestamp", "" + System.currentTimeMillis());
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        return params;
    }

    private static RequestParams signedParams() {
        RequestParams params = params();
        // The account is read at call time, so a request built after the account changes carries
        // the new token.
        RegisterBean account = BaseApplication.getRegisterBean();
        // With no account stored the token key is still sent, with an empty value.
        params.putParam("token", account == null ? "" : account.getToken());
        return params;
    }
}
