/*
 * Account screen that shows the saved email plus the expiry and share code from the login model,
 * and offers upgrade, copy and logout. One click listener serves all four buttons by comparing the
 * clicked view. Logout depends on MainActivity.connected: when not connected it clears the account
 * at once, posts ChangeAccount and finishes; when connected it asks first, then stops the service
 * and disconnects before clearing. Only one progress dialog and one logout dialog are tracked,
 * each dismissed before a new one is made. onLoginRefreshed updates the expiry after BaseActivity
 * logs in again.
 */
package com.alrobex.pronvpn.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.VpnApi;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bhq.BUtils;
import com.alrobex.pronvpn.dialog.LoadingDialog;
import com.p.library.util.Logger;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ToastUtils;
import com.p.library.widget.AlertDialogBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * accunt activity
 */

public class AccountActivity extends BaseActivity {
    private View logoutButton;
    private View backButton;
    private TextView titleView;
    private TextView emailText;
    private TextView expiresText;
    private EditText shareCodeEdit;
    private View upgradeButton;
    private View copyButton;
    private LoadingDialog progressDialog; //diconnecting dialog
    private AlertDialog logoutDialog; //disconnect message dialog

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        StatusBarUtils.setStatusBar(this, true);
        initViews();
        initData();
    }

    /**
     * Nothing happens when no dialog exists, and nulling the field makes a second call do nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    /**
     * Must run after initViews, which assigns expiresText and shareCodeEdit.
     */
    private void initData() {


        // Null when any credentials key is blank or loginData fails to parse; both fields then
        // keep their layout text.
        LoginModel loginModel = app.getLoginModel();
        if (loginModel != null) {
            if (Logger.enabled) {
                Logger.debug("dev AccountActivity initData " + loginModel.getShare());
            }
            expiresText.setText(loginModel.getExpires());
            shareCodeEdit.setText(loginModel.getShare());

        }

    }

    private void initViews() {
        //点击事件
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is created before the fields below are assigned, but it only runs
                // on a click after they are set. equals on views compares identity.
                if (view.equals(logoutButton)) {
                    if (MainActivity.connected) {
                        showLogoutDialog();
                    } else {
                        //注销账号
                        app.clearLoginData();

                        // Posted after clearing, so any subscriber that reads the account finds it
                        // already cleared.
                        EventBus.getDefault().post(new EventBean.ChangeAccount());
                        finish();
                    }
                } else if (view.equals(backButton)) {
                    finish();
                } else if (view.equals(upgradeButton)) {
                    // ACCOUNT_TYPE makes BaseActivity.vipRefresh log in again only in an
                    // AccountActivity after a purchase.
                    AppUtils.openPremiumWeb(AccountActivity.this, app,EventBean.BuyVIPEvent.ACCOUNT_TYPE);
                } else if (view.equals(copyButton)) {
                    // If the copy fails, only a stack trace is printed and no toast is shown.
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // "Label" is only the clip's label; the copied content is the share code.
                        ClipData clip = ClipData.newPlainText("Label", shareCodeEdit.getText().toString());
                        clipboard.setPrimaryClip(clip);
                        ToastUtils.show("Copy successfully");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        logoutButton = findViewById(R.id.logout_button);
        copyButton = findViewById(R.id.copy_button);
        shareCodeEdit = findViewById(R.id.share_code_edit);
        expiresText = findViewById(R.id.expires_text);
        upgradeButton = findViewById(R.id.upgrade_button);
        backButton = findViewById(R.id.back_iv);
        titleView = findViewById(R.id.title_tv);
        emailText = findViewById(R.id.email_text);
        titleView.setText("Account");
        emailText.setText(app.getUserEmail());
        logoutButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        upgradeButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
    }

    /**
     * Any earlier progress dialog is dismissed first, so only one is tracked.
     */
    private void showDisconnectDialog() {
        dismissProgressDialog();


        progressDialog = new LoadingDialog(this, R.style.LoadingDialog);
        progressDialog.setMessage("Disconnecting...");
        progressDialog.show();

    }


    /**
     * 显示断网对话框
     */
    private void showLogoutDialog() {
        // Dismissing the previous dialog keeps repeated logout taps from stacking dialogs.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        logoutDialog = new AlertDialogBuilder(this)
                .setTitle("Tips")
                .setMessage("To log out, you need to disconnect first.")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //disconnecting dialog
                        showDisconnectDialog();
                        // The progress dialog is already showing. Then the service is stopped and
                        // the session disconnected (it reads the account and connection values, so
                        // before they are cleared), the account cleared, ChangeAccount posted, the
                        // progress dialog dismissed and the activity finished.
                        BUtils.stopVService(AccountActivity.this);
                        VpnApi.disconnect(app);
                        //注销账号
                        app.clearLoginData();
                        EventBus.getDefault().post(new EventBean.ChangeAccount());
                        dismissProgressDialog();
                        finish();
                    }
                }).show();
    }


    @Override
    public void onLoginRefreshed() {
        super.onLoginRefreshed();
        // BaseActivity calls this after storing the new model. getLoginModel returns that model
        // only while hasLoginInfo holds. The null check covers a call made before initViews.
        if (expiresText != null)
            expiresText.setText(app.getLoginModel().getExpires());
    }
}
