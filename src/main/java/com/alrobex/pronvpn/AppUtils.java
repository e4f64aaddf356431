/*
 * Static helpers that turn values stored in BaseApplication and the encrypted preferences into
 * image URLs, screen launches and a query string. The flag URL is the stored flags base plus a
 * lowercased ISO code. openPremiumWeb passes the stored pay URL to WebActivity. The two login
 * builders pack the saved email and password with a fixed os and version, send the packed string
 * through JNITool.encrypt and return it as an "e" parameter. openUrl and copyText wrap the browser
 * and clipboard and report to the user with a toast.
 */
package com.alrobex.pronvpn;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alrobex.pronvpn.activity.WebActivity;
import com.net.library.LibraryApplication;
import com.net.library.request.RequestParams;
import com.p.library.util.PrefUtils;
import com.p.library.util.ToastUtils;
import com.pronvpn.jnitool.JNITool;

public class AppUtils {

    /**
     * 根据参数构建flag 地址
     */
    public static String getFlagImageUrl(BaseApplication
                                                 baseApplication, String flagIsoCode) {
        // No separator is added, so the stored base must end with its own slash: a base ending in
        // "/flags/" and code "US" give a URL ending in "/flags/us.png".
        return baseApplication.getFlagsUrl() + flagIsoCode.toLowerCase()
                + ".png";
    }

    /**
     * app在线支付地址
     */
    public static void openPremiumWeb(Context context, BaseApplication application, int type) {
        // Extra keys are case-sensitive ("title" is lower case, "Type" and "Url" are capitalized),
        // so a reader has to use exactly these spellings.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", "Premium");
        // The type names the calling screen (AccountActivity passes BuyVIPEvent.ACCOUNT_TYPE), and
        // BaseActivity.vipRefresh later switches on the same constants.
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
        RequestParams params = new RequestParams();
        params.putParam("email", PrefUtils.getEncrypted("userEmail"));
        params.putParam("password", PrefUtils.getEncrypted("userPassword"));
        params.putParam("os", "android");
        // The version is fixed text here and again on the About screen ("V 2.0.0"), so the two
        // have to be changed together.
        params.putParam("version", "2.0.0");
        // commit() returns a map, and its "params" entry holds the packed string that gets
        // encrypted.
        String commit = params.commit().get("params");
        String encrypt = JNITool.encrypt(commit);
        // The leading "?" lets the result go straight after a URL that has no query;
        // buildLoginParams returns the same text without it.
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

    /**
     * Opens the url in a browser; an empty url does nothing, no browser shows a toast.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, for example the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("No browser found");
        }
    }

    /**
     * Copies the text to the clipboard and says so in a toast.
     */
    public static void copyText(String text) {
        // It uses the application instance rather than a passed context, so it can be called
        // without an Activity.
        ClipboardManager clipboard = (ClipboardManager) LibraryApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the copied content is the argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.show("Copied");
    }

}
