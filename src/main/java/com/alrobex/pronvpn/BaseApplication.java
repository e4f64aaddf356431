/*
 * Application subclass that holds account and remote-configuration state, most of it in encrypted
 * preferences through PrefUtils. Each URL getter reads its key from the store on every call and
 * caches it in a field, and each setter writes both the field and the store. Login state spans
 * three keys (email, password, loginData): hasLoginInfo needs all three, getLoginModel parses
 * loginData lazily, and clearLoginData blanks them together with the last-connection values.
 * onCreate records whether this is the first start of version code 12 and then passes the app to
 * BAngConfigManager.
 */
package com.alrobex.pronvpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.alrobex.pronvpn.bhq.BAngConfigManager;
import com.net.library.LibraryApplication;
import com.p.library.util.DeviceUtils;
import com.p.library.util.JsonUtils;
import com.p.library.util.Logger;
import com.p.library.util.PrefUtils;
import com.pronvpn.jnitool.JNITool;

import me.dozen.dpreference.DPreference;

public class BaseApplication extends LibraryApplication {
    /**
     * These fields only mirror the last value read or written, because every getter overwrites its
     * field from the store, so assigning a field alone has no lasting effect.
     */
    private String vpnVersion, downloadUrl, loginUrl, regUrl, connectUrl, payUrl, forgetUrl, helpUrl, chatUrl, messageUrl, flagsUrl;
    /**
     * 主页面动态配置文件地址
     */
    public static String mainDataUrl = "https://config.example/v1/main.dat";
    /**
     * In-memory cache filled by getLoginModel or setLoginModel and dropped by clearLoginData;
     * isVip reads only this field.
     */
    private LoginModel loginModel;
    private boolean globalMode, autoConnect;
    private String updateInfo;

    /**
     * 判断是否为当前版本首次启动
     */
    public boolean newVersion = false;

    /**
     * 偏好数据存储
     */
    private DPreference preferences;

    /**
     * Created on first call and then reused. The store name is the package name plus
     * "_preferences", e.g. "com.alrobex.pronvpn_preferences".
     */
    public DPreference getPreferences() {
        if (preferences == null) {
            preferences = new DPreference(this, getPackageName() + "_preferences");
        }
        return preferences;
    }



    /**
     * Reads "user_info_ql" as a plain string, decrypts it with JNITool and parses it as a
     * RegisterBean. It returns null when the key is empty, which is the case after logout blanks
     * it. AdvertisementActivity uses that null to skip the reward request.
     */
    public static RegisterBean getRegisterBean() {
        String encrypted = PrefUtils.getString2("user_info_ql");
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        }
        String decrypted = null;
        try {
            decrypted = JNITool.decrypt(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JsonUtils.fromJson(decrypted, RegisterBean.class);
    }

    @Override
    public String getSignature() {
        // Joining with "" gives a String whatever the native call returns.
        return "" + JNITool.getSignature(this);
    }

    public String getLastConnectMd5() {
        return PrefUtils.getEncrypted("LastConnectMD5Value");
    }

    public String getLastConnectToken() {
        return PrefUtils.getEncrypted("LastConnectToken");
    }

    public String getLastServerId() {
        return PrefUtils.getEncrypted("LastServerID");
    }

    public void setLastConnectMd5(String value) {
        PrefUtils.putEncrypted("LastConnectMD5Value", value);
    }

    public void setLastConnectToken(String token) {
        PrefUtils.putEncrypted("LastConnectToken", token);
    }

    public void setLastServerId(String id) {
        PrefUtils.putEncrypted("LastServerID", id);
    }


    /**
     * 清除登录信息
     */
    public void clearLoginData() {
        // Keys are blanked to "" rather than removed; hasLoginInfo treats empty as absent, so
        // blanking any one of the three credentials keys counts as logged out.
        PrefUtils.putEncrypted("userEmail", "");
        PrefUtils.putEncrypted("userPassword", "");
        PrefUtils.putEncrypted("LastServerID", "");
        PrefUtils.putEncrypted("LastConnectMD5Value", "");
        PrefUtils.putEncrypted("LastConnectToken", "");
        PrefUtils.putEncrypted("loginData", "");
        // A stored false is read back in place of isGlobalMode's fallback of true, so global mode
        // reads false after clearing, not true.
        PrefUtils.putBoolean("globalMode",false);
        PrefUtils.putBoolean("autoConnect",false);
        // After clearing, hasLoginInfo is false, so getLoginModel returns null and does not try to
        // parse again.
        loginModel = null;
    }

    /**
     * 获取更新数据
     */
    public String getUpdate() {
        updateInfo = PrefUtils.getEncrypted("a_update");
        return updateInfo;
    }


    public String getUserEmail() {
        return PrefUtils.getEncrypted("userEmail");
    }

    public String getLoginUrl() {
        loginUrl = PrefUtils.getEncrypted("VPN_loginURL");
        return loginUrl;
    }

    public String getConnectUrl() {
        connectUrl = PrefUtils.getEncrypted("VPN_connectURL");
        return connectUrl;
    }

    public String getMessageUrl() {
        messageUrl = PrefUtils.getEncrypted("VPN_messageurl");
        return messageUrl;
    }

    public String getFlagsUrl() {
        flagsUrl = PrefUtils.getEncrypted("VPN_flagsURL");
        return flagsUrl;
    }

    public String getRegUrl() {
        regUrl = PrefUtils.getEncrypted("VPN_regURL");
        return regUrl;
    }

    public String getVpnVersion() {
        vpnVersion = PrefUtils.getEncrypted("VPN_a_version");
        return vpnVersion;
    }

    public String getDownloadUrl() {
        downloadUrl = PrefUtils.getEncrypted("VPN_a_downloadURL");
        return downloadUrl;
    }

    public String getPayUrl() {
        payUrl = PrefUtils.getEncrypted("VPN_payURL");
        return payUrl;
    }

    public String getForgetUrl() {
        forgetUrl = PrefUtils.getEncrypted("VPN_forgetURL");
        return forgetUrl;
    }

    public String getChatUrl() {
        chatUrl = PrefUtils.getEncrypted("VPN_chatURL");
        return chatUrl;
    }

    public String getHelpUrl() {
        helpUrl = PrefUtils.getEncrypted("VPN_helpURL");
        return helpUrl;
    }

    public boolean isGlobalMode() {
        // The second argument is the value used when nothing is stored: true here, false in
        // isAutoConnect.
        globalMode = PrefUtils.getBoolean2("globalMode", true);
        return globalMode;
    }

    public void setVpnVersion(String vpnVersion) {
        this.vpnVersion = vpnVersion;
        PrefUtils.putEncrypted("VPN_a_version", vpnVersion);
    }

    public void setUpdate(String updateInfo) {
        this.updateInfo = updateInfo;
        PrefUtils.putEncrypted("a_update", updateInfo);
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
        PrefUtils.putEncrypted("VPN_loginURL", loginUrl);
    }

    public void setGlobalMode(boolean globalMode) {
        this.globalMode = globalMode;
        PrefUtils.putBoolean("globalMode", globalMode);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        PrefUtils.putEncrypted("VPN_a_downloadURL", downloadUrl);
    }

    public void setRegUrl(String regUrl) {
        this.regUrl = regUrl;
        PrefUtils.putEncrypted("VPN_regURL", regUrl);
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
        PrefUtils.putEncrypted("VPN_payURL", payUrl);
    }

    public void setFlagsUrl(String flagsUrl) {
        this.flagsUrl = flagsUrl;
        PrefUtils.putEncrypted("VPN_flagsURL", flagsUrl);
    }

    public void setForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
        PrefUtils.putEncrypted("VPN_forgetURL", forgetUrl);
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
        PrefUtils.putEncrypted("VPN_connectURL", connectUrl);
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
        PrefUtils.putEncrypted("VPN_helpURL", helpUrl);
    }

    public void setChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
        PrefUtils.putEncrypted("VPN_chatURL", chatUrl);
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
        PrefUtils.putEncrypted("VPN_messageurl", messageUrl);
    }

    public LoginModel getLoginModel() {
        // Without all three credentials keys this returns null, even when a model is cached.
        // Otherwise loginData is parsed once and cached. If parsing throws, the stack trace is
        // printed and the field stays null, so the next call tries to parse again.
        if (hasLoginInfo()) {
            if (loginModel == null) {
                String loginData = PrefUtils.getEncrypted("loginData");
                if (!TextUtils.isEmpty(loginData)) {
                    try {
                        loginModel = JsonUtils.fromJson(loginData, LoginModel.class);
                        if (Logger.enabled)
                            Logger.debug("dev BaseApplication getLoginModel:Parsing login data");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return loginModel;
        }

        return null;
    }

    /**
     * Only the in-memory cache is set and "loginData" is not written, so after a process restart
     * getLoginModel parses the stored text again.
     */
    public void setLoginModel(LoginModel loginModel) {
        this.loginModel = loginModel;
    }

    public String getUserPassword() {
        return PrefUtils.getEncrypted("userPassword");
    }

    /**
     * Example: email and password stored but loginData blank gives false.
     */
    public boolean hasLoginInfo() {
        String userEmail = getUserEmail();
        String userPassword = getUserPassword();
        String loginData = PrefUtils.getEncrypted("loginData");
        return !TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(userPassword) && !TextUtils.isEmpty(loginData);
    }

    /**
     * The group must be exactly "vip" (case-sensitive). The method uses the cached field and does
     * not load it, so it returns false until something has called getLoginModel or setLoginModel.
     */
    public boolean isVip() {
        if (loginModel != null) {
            return "vip".equals(loginModel.getGroup());
        }
        return false;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super.attachBaseContext so that classes in secondary dex
        // files can load on older platforms before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void logout(boolean isExit) {
        // Only "user_info_ql" is blanked here; the encrypted login keys are left for
        // clearLoginData.
        PrefUtils.putString("user_info_ql", "");
        MainActivity.launchWithExtra(this,true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DeviceUtils.getDeviceId(this);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A fresh install reads 0. Any stored value other than 12 sets newVersion: a stored 11
        // gives true and writes 12, and the next start reads 12 and gives false. The 12 appears
        // twice and both have to change together.
        int lastVersion = defaultSharedPreferences.getInt("pref_last_version", 0);
        newVersion = lastVersion != 12;
        if (newVersion) { //是第一次启动
            // Save latest version code
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putInt("pref_last_version", 12)
                    .apply();
        }

        BAngConfigManager.newInstance().inject(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public boolean isAutoConnect() {
        autoConnect = PrefUtils.getBoolean2("autoConnect", false);
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        PrefUtils.putBoolean("autoConnect", autoConnect);
    }

}
