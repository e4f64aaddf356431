/*
 * Application object that holds the VPN client's app-wide settings and login state, stored as
 * preference keys. Each URL and version getter re-reads its key on every call and copies the value
 * into the matching field, and each saver writes both the field and the key, so the key stays the
 * source of truth. Login status comes from three stored strings, and the LoginModel is parsed
 * lazily from one of them. A separate registration record is kept encrypted in a cached string and
 * decrypted through the native JNITool.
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
import com.p.library.BaseApplication;
import com.p.library.util.JsonUtil;
import com.p.library.util.PreferenceUtil;
import com.p.library.util.SessionUtil;
import com.pronvpn.jnitool.JNITool;

public class ApplicationM extends BaseApplication {
    /**
     * Public, static and non-final, so any code can read or replace this address.
     */
    public static String mainDataUrl = "https://config.example/v1/main.dat";
    private LoginModel loginModel;
    private String appVersion;
    private String connectUrl;
    private String chatUrl;
    private String downloadUrl;
    private String flagsUrl;
    private String payUrl;
    private String helpUrl;
    private String forgetUrl;
    private String messageUrl;
    private String registerUrl;
    private String loginUrl;
    private boolean globalMode;
    private boolean autoConnect;

    // 读取加密保存的注册信息并解密
    public static RegisterBean getSavedUserInfo() {
        String savedUserInfo = PreferenceUtil.getCachedString("user_info_ql");
        // Nothing has been saved yet, or logout blanked the record, so there is nothing to
        // decrypt.
        if (TextUtils.isEmpty(savedUserInfo)) {
            return null;
        }
        try {
            savedUserInfo = JNITool.decrypt(savedUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // On a decrypt failure the string becomes null and is still passed to
            // JsonUtil.fromJson, so the result depends on how that call handles null.
            savedUserInfo = null;
        }
        return JsonUtil.fromJson(savedUserInfo, RegisterBean.class);
    }

    @Override
    public String getAppSignature() {
        // The concatenation turns whatever the native call returns into a String.
        return "" + JNITool.getSignature(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs after super.attachBaseContext because it needs the base context
        // that call attaches.
        super.attachBaseContext(base);
        //启用分包支持
        MultiDex.install(this);
    }

    public void clearUserInfo() {
        // Blanking the email, password and loginData keys makes isLoggedIn return false from now
        // on.
        PreferenceUtil.putString("userEmail", "");
        PreferenceUtil.putString("userPassword", "");
        PreferenceUtil.putString("LastServerID", "");
        PreferenceUtil.putString("LastConnectMD5Value", "");
        PreferenceUtil.putString("LastConnectToken", "");
        PreferenceUtil.putString("loginData", "");
        PreferenceUtil.putBoolean("globalMode", false);
        PreferenceUtil.putBoolean("autoConnect", false);
        // The cached model is dropped so that a later getLoginModel cannot return the previous
        // user.
        loginModel = null;
    }

    public String getUserEmail() {
        return PreferenceUtil.getString("userEmail");
    }

    public boolean isGlobalMode() {
        SharedPreferences prefSetting = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
        // The default is true here, so a missing key reads as global mode on. The field is
        // overwritten on each call, which also replaces any value set by saveGlobalMode.
        globalMode = prefSetting.getBoolean("globalMode", true);
        return globalMode;
    }

    public String getLastConnectMD5() {
        return PreferenceUtil.getString("LastConnectMD5Value");
    }

    public String getLastConnectToken() {
        return PreferenceUtil.getString("LastConnectToken");
    }

    public String getLastServerID() {
        return PreferenceUtil.getString("LastServerID");
    }

    public LoginModel getLoginModel() {
        // Returns null whenever the stored credentials are incomplete, even if setLoginModel has
        // set the field.
        if (isLoggedIn()) {
            // The JSON is parsed only once and then kept in the field. If parsing throws, the
            // field stays null and the next call tries again.
            if (loginModel == null) {
                String loginDataStr = PreferenceUtil.getString("loginData");
                if (!TextUtils.isEmpty(loginDataStr)) {
                    try {
                        loginModel = JsonUtil.fromJson(loginDataStr, LoginModel.class);
                        // Runs only when fromJson returned without throwing, once per successful
                        // load.
                        SessionUtil.onLoginLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return loginModel;
        }
        return null;
    }

    public String getUserPassword() {
        return PreferenceUtil.getString("userPassword");
    }

    public String getDownloadUrl() {
        // Each URL getter follows this pattern: read the key now and keep a copy in the field. The
        // field is never read back in this class.
        downloadUrl = PreferenceUtil.getString("VPN_a_downloadURL");
        return downloadUrl;
    }

    public String getAppVersion() {
        appVersion = PreferenceUtil.getString("VPN_a_version");
        return appVersion;
    }

    public String getChatUrl() {
        chatUrl = PreferenceUtil.getString("VPN_chatURL");
        return chatUrl;
    }

    public String getConnectUrl() {
        connectUrl = PreferenceUtil.getString("VPN_connectURL");
        return connectUrl;
    }

    /**
     * Writes "VPN_regURL", the same key getRegisterUrl reads.
     */
    public void saveRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
        PreferenceUtil.putString("VPN_regURL", registerUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void logout(boolean isExit) {
        // Only the encrypted registration record is blanked, so getSavedUserInfo returns null
        // afterwards. The keys that clearUserInfo resets are left as they are.
        PreferenceUtil.putCachedString("user_info_ql", "");
        MainActivity.start(this, true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this object as the shared BaseApplication instance before PreferenceUtil is
        // set up with it.
        BaseApplication.instance = this;
        PreferenceUtil.init(this);
    }

    public String getForgetUrl() {
        forgetUrl = PreferenceUtil.getString("VPN_forgetURL");
        return forgetUrl;
    }


    public String getHelpUrl() {
        helpUrl = PreferenceUtil.getString("VPN_helpURL");
        return helpUrl;
    }

    public String getLoginUrl() {
        loginUrl = PreferenceUtil.getString("VPN_loginURL");
        return loginUrl;
    }

    public String getMessageUrl() {
        messageUrl = PreferenceUtil.getString("VPN_messageurl");
        return messageUrl;
    }

    public String getPayUrl() {
        payUrl = PreferenceUtil.getString("VPN_payURL");
        return payUrl;
    }

    public String getRegisterUrl() {
        registerUrl = PreferenceUtil.getString("VPN_regURL");
        return registerUrl;
    }

    public boolean isAutoConnect() {
        SharedPreferences prefSetting = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
        // Unlike globalMode, the default here is false, so auto-connect is off until it is saved.
        autoConnect = prefSetting.getBoolean("autoConnect", false);
        return autoConnect;
    }

    public boolean isLoggedIn() {
        // All three values must be non-empty. For example, a stored email and password with an
        // empty loginData still count as logged out.
        String email = PreferenceUtil.getString("userEmail");
        String password = PreferenceUtil.getString("userPassword");
        String loginMode = PreferenceUtil.getString("loginData");
        boolean emailNotNull = !TextUtils.isEmpty(email);
        boolean passwordNotNull = !TextUtils.isEmpty(password);
        boolean loginModeNotNull = !TextUtils.isEmpty(loginMode);
        return emailNotNull && passwordNotNull && loginModeNotNull;
    }

    public boolean isVipMember() {
        // This reads the field directly and does not load it lazily. It returns false until
        // getLoginModel or setLoginModel has filled it.
        if (loginModel != null) {
            // The comparison is exact and case-sensitive, and a null group gives false.
            return "vip".equals(loginModel.getGroup());
        }
        return false;
    }

    public void saveAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        PreferenceUtil.putBoolean("autoConnect", autoConnect);
    }

    /**
     * Nothing is cached in a field; getLastConnectToken reads the key back.
     */
    public void saveConnectToken(String connectToken) {
        PreferenceUtil.putString("LastConnectToken", connectToken);
    }

    public void saveAppVersion(String appVersion) {
        this.appVersion = appVersion;
        PreferenceUtil.putString("VPN_a_version", appVersion);
    }

    public void saveChatUrl(String chatUrl) {
        this.chatUrl = chatUrl;
        PreferenceUtil.putString("VPN_chatURL", chatUrl);
    }

    public void saveConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
        PreferenceUtil.putString("VPN_connectURL", connectUrl);
    }

    public void saveForgetUrl(String forgetUrl) {
        this.forgetUrl = forgetUrl;
        PreferenceUtil.putString("VPN_forgetURL", forgetUrl);
    }

    public void saveHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
        PreferenceUtil.putString("VPN_helpURL", helpUrl);
    }

    public void saveLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
        PreferenceUtil.putString("VPN_loginURL", loginUrl);
    }

    public void saveMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
        PreferenceUtil.putString("VPN_messageurl", messageUrl);
    }

    /**
     * No getter in this class reads "a_update".
     */
    public void saveUpdateInfo(String updateInfo) {
        PreferenceUtil.putString("a_update", updateInfo);
    }

    public void savePayUrl(String payUrl) {
        this.payUrl = payUrl;
        PreferenceUtil.putString("VPN_payURL", payUrl);
    }

    public String getFlagsUrl() {
        flagsUrl = PreferenceUtil.getString("VPN_flagsURL");
        return flagsUrl;
    }

    public void setLoginModel(LoginModel loginModel) {
        // Sets only memory. Nothing is written to "loginData", so the value is lost when the
        // process ends.
        this.loginModel = loginModel;
    }

    public void saveLastConnectMD5Value(String lastConnectMD5Value) {
        // Read back through getLastConnectMD5, and reset by clearUserInfo.
        PreferenceUtil.putString("LastConnectMD5Value", lastConnectMD5Value);
    }

    public void saveDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        PreferenceUtil.putString("VPN_a_downloadURL", downloadUrl);
    }

    public void saveFlagsUrl(String flagsUrl) {
        this.flagsUrl = flagsUrl;
        PreferenceUtil.putString("VPN_flagsURL", flagsUrl);
    }

    public void saveLastServerID(String lastServerID) {
        // Read back through getLastServerID, and reset to empty by clearUserInfo.
        PreferenceUtil.putString("LastServerID", lastServerID);
    }

    public void saveGlobalMode(boolean globalMode) {
        this.globalMode = globalMode;
        // Written through PreferenceUtil, while isGlobalMode reads it from the default
        // SharedPreferences.
        PreferenceUtil.putBoolean("globalMode", globalMode);
    }
}
