/*
 * Picks a working main server at startup and routes the user onward. onCreate builds the list of
 * candidate URLs from the saved encrypted list or the built-in defaults. checkServer then tries
 * them one at a time, advancing the shared retryIndex on each failure. The first server that
 * answers has its settings copied into the application object and its URL list saved for the next
 * launch. After that, either the stored credentials are used to log in or MainActivity opens
 * directly; running out of servers ends in a dialog that closes the screen.
 */
package com.alrobex.pronvpn.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api.ApiUrls;
import com.alrobex.pronvpn.api2.VpnApi;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bean.MainBean;
import com.alrobex.pronvpn.dialog.LoadingDialog;
import com.net.library.request.Callback;
import com.p.library.util.ActivityStack;
import com.p.library.util.ImageLoader;
import com.p.library.util.JsonUtils;
import com.p.library.util.Logger;
import com.p.library.util.PrefUtils;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ToastUtils;
import com.p.library.widget.AlertDialogBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class SplashActivity extends BaseActivity {
    /**
     * Candidate server URLs, tried in array order; after onCreate this holds either the saved list
     * or ApiUrls.mainUrls.
     */
    private String[] blinkUrls;
    private LoadingDialog loadingDialog;
    /**
     * Index of the next URL in blinkUrls to try. It only grows, so each URL is tried at most once
     * and a later checkServer call resumes where the last one stopped.
     */
    private int retryIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this);
        setContentView(R.layout.activity_splash);
        ImageView appImageView = findViewById(R.id.app_image_view);
        ImageLoader.load(appImageView, R.drawable.ic_applogo2);
        ActivityStack.getInstance().push(this);

        loadingDialog = new LoadingDialog(this, R.style.LoadingDialogStyle);

        // The URL list must exist before checkServer, which indexes into it.
        blinkUrls = loadLocalUrls();
        checkServer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 92 reruns the check. It continues from the current retryIndex rather
        // than starting over, so if every URL has already failed it shows the no-server dialog
        // again.
        if (requestCode == 92) {
            checkServer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeDownloadStatus(EventBean.DownloadApkMsg msg) {
    }

    private void checkServer() {
        // Exhaustion test: with three URLs, indices 0, 1 and 2 are tried, and when retryIndex
        // reaches 3 (greater than 2) the dialog is shown instead of another request.
        if (retryIndex > blinkUrls.length - 1) {
            loadingDialog.dismiss();
            new AlertDialogBuilder(this)
                    .setTitle("Tips")
                    .setMessage("No server available yet, please try again later")
                    .setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the dialog ends the activity, since there is no server to
                            // continue with.
                            finish();
                        }
                    }).show();
            return;
        }
        final String url = blinkUrls[retryIndex];
        if (Logger.enabled) Logger.debug("alex SplashActivity checkServer " + url);

        VpnApi.fetchMainInfo(url, new Callback<MainBean>() {
            @Override
            public void onSuccess(MainBean obj) {
                if (Logger.enabled) Logger.debug("alex SplashActivity onSuccess ");
                if (obj != null) {
                    saveConfig(obj);
                    // Saves the server's own URL list as JSON under BlinkUrl, so loadLocalUrls
                    // reads it on the next launch instead of the defaults.
                    PrefUtils.putEncrypted("BlinkUrl", JsonUtils.toJson(obj.getMainURL()));
                    // Remembers which URL answered, in a static field on BaseApplication.
                    BaseApplication.mainDataUrl = url;
                    String account = app.getUserEmail();
                    String password = app.getUserPassword();
                    // Without both stored credentials there is nothing to log in with, so the main
                    // screen opens and any leftover login data is cleared.
                    if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
                    {
                        MainActivity.launch(SplashActivity.this);
                        app.clearLoginData();
                    } else {
                        login(account, password);
                    }
                } else {
                    // A null body is treated like a network failure: move to the next URL and try
                    // again.
                    retryIndex++;
                    checkServer();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (Logger.enabled) Logger.debug("alex SplashActivity onFailure " + msg);
                // Retries recursively through the callback; the chain ends either at a non-null
                // response or at the exhaustion check above.
                retryIndex++;
                checkServer();
            }
        });
    }

    /**
     * Reads the URL list saved by checkServer from encrypted preferences. Malformed JSON is caught
     * and logged. When the parse fails or the array is empty, urls stays null or empty and the
     * built-in ApiUrls.mainUrls list is returned instead.
     */
    private String[] loadLocalUrls() {
        String localUrls = PrefUtils.getEncrypted("BlinkUrl");
        String[] urls = null;
        try {
            JSONArray jsonArray = new JSONArray(localUrls);
            if (jsonArray.length() > 0) {
                urls = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    urls[i] = jsonArray.optString(i);
                }
            }
            if (Logger.enabled)
                Logger.debug("alex SplashActivity getBlinkUrls :" + "Read local data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (urls == null || urls.length == 0) {
            urls = ApiUrls.mainUrls;
        }
        return urls;
    }

    /**
     * Copies every server-supplied setting into the application object, where later screens read
     * them. It runs before login is attempted and before MainActivity opens.
     */
    private void saveConfig(MainBean mainData) {
        app.setVpnVersion(mainData.getA_version());
        app.setDownloadUrl(mainData.getA_downloadURL());
        app.setLoginUrl(mainData.getLoginURL());
        app.setRegUrl(mainData.getRegURL());
        app.setConnectUrl(mainData.getConnectURL());
        app.setPayUrl(mainData.getPayURL());
        app.setForgetUrl(mainData.getForgetURL());
        app.setHelpUrl(mainData.getHelpURL());
        app.setChatUrl(mainData.getChatURL());
        app.setMessageUrl(mainData.getMessageURL());
        app.setFlagsUrl(mainData.getFlagsURL());
        app.setUpdate(mainData.getA_update());
    }

    /**
     * Logs in with the stored credentials. Both outcomes dismiss the loading dialog and open
     * MainActivity, so a failed login never blocks startup. Success stores the returned model, a
     * null model only shows a toast, and failure clears the saved login data.
     */
    private void login(final String account, final String password) {
        VpnApi.login(app, account, password, new Callback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel obj) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                if (obj != null) {
                    app.setLoginModel(obj);
                } else {
                    ToastUtils.show("parse data failed");
                }
                MainActivity.launch(SplashActivity.this);
                if (Logger.enabled) Logger.debug("alex SplashActivity onSuccess obj " + obj);
            }

            @Override
            public void onFailure(String msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                app.clearLoginData();

                MainActivity.launch(SplashActivity.this);
                if (Logger.enabled) Logger.debug("alex SplashActivity onFailure ");
            }
        });
    }
}
