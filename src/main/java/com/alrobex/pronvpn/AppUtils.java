package com.alrobex.pronvpn;

import android.content.Context;
import android.content.Intent;

import com.alrobex.pronvpn.activity.WebActivity;
import com.net.library.request.RequestParams;
import com.p.library.util.PrefUtils;
import com.pronvpn.jnitool.JNITool;

public class AppUtils {

    /**
     * 根据参数构建flag 地址
     */
    public static String getFlagImageUrl(BaseApplication
                                                 baseApplication, String flagIsoCode) {
        // The stored flags URL must end with a separator; e.g. ".../flags/" and "US" give
        // ".../flags/us.png". A null flagIsoCode throws.
        return baseApplication.getFlagsUrl() + flagIsoCode.toLowerCase()
                + ".png";
    }

    /**
     * app在线支付地址
     */
    public static void openPremiumWeb(Context context, BaseApplication application, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", "Premium");
        intent.putExtra("Type", type);
        intent.putExtra("Url", application.getPayUrl());
        intent.putExtra("needEncrypt", true);
        intent.putExtra("isPay",true);
        context.startActivity(intent);
    }

    /**
     * 构造登陆web 网页所需要的 query参数
     */
    public static String buildLoginQuery() {
        // Credentials come from encrypted prefs. The committed "params" string is encrypted by
        // JNITool and sent as the single e parameter.
        RequestParams params = new RequestParams();
        params.putParam("email", PrefUtils.getEncrypted("userEmail"));
        params.putParam("password", PrefUtils.getEncrypted("userPassword"));
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        String commit = params.commit().get("params");
        String encrypt = JNITool.encrypt(commit);
        return "?" + "e=" + encrypt;
    }

    /**
     * 构造登陆web 网页所需要的 query参数
     */
    public static String buildLoginParams() {
        RequestParams params = new RequestParams();
        params.putParam("email", PrefUtils.getEncrypted("userEmail"));
        params.putParam("password", PrefUtils.getEncrypted("userPassword"));
        params.putParam("os", "android");
        params.putParam("version", "2.0.0");
        String commit = params.commit().get("params");
        String encrypt = JNITool.encrypt(commit);
        return  "e=" + encrypt;
    }

}
