/*
 * Resets a password using an emailed verification code. sendCode disables the send button and
 * calls VpnApi.sendVerifyCode. On success it starts a countdown on the main-thread handler that
 * re-enables the button when it runs out. submit sends the email, code and new password to
 * VpnApi.registerWithCode. On success it stores the returned LoginModel on app, saves the
 * encrypted email and password, posts ChangeAccount and closes the screen. Each request shows one
 * LoadingDialog, which is dismissed when a callback arrives or the activity is destroyed.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.BaseResponse;
import com.alrobex.pronvpn.api2.VpnApi;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.dialog.LoadingDialog;
import com.net.library.request.Callback;
import com.p.library.util.Logger;
import com.p.library.util.PrefUtils;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ToastUtils;

public class ForgotPassWordActivity extends BaseActivity {

    private EditText emailInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView sendCodeButton;
    private View submitButton;
    private View backButton;
    private View closeButton;

    /**
     * Bound to the main looper, so countdownTask updates views on the UI thread. onDestroy clears
     * every pending callback, so no tick runs after the screen is gone.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared state: sendCode resets it to 30 and countdownTask counts it down once per tick.
     */
    private int countdown = 30;
    // Ticks once per second until the send button can be used again
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Starting from 30, the ticks show "30s" down to "0s". The decrement after "0s" leaves
            // -1, so the next tick restores the label and enables the button, about 31 seconds
            // after the first tick.
            if(countdown < 0){
                if(sendCodeButton != null){
                    sendCodeButton.setText("Send verification code");
                    sendCodeButton.setEnabled(true);
                }
                // Combined with the return, which skips the repost below, this ends the loop.
                handler.removeCallbacks(this);
                return;
            }else{
                if(sendCodeButton != null)
                    sendCodeButton.setText(countdown + "s");
            }
            countdown--;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        StatusBarUtils.setStatusBar(ForgotPassWordActivity.this, true);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that its window does not outlive the
        // activity.
        dismissDialog();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void sendCode(){
        if(sendCodeButton != null){
            sendCodeButton.setEnabled(false);
        }
        // Drops any tick still queued from an earlier send, so a new countdown never runs
        // alongside an old one.
        handler.removeCallbacksAndMessages(null);
        countdown = 30;
        showDialog("Sending verification code...");
        final String email = emailInput.getText().toString();
        // The email is sent as typed, with no local format or emptiness check; a server error
        // reaches onFailure.
        VpnApi.sendVerifyCode(app, email, 1, new Callback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse obj) {
                dismissDialog();
                ToastUtils.show("The verification code was sent successfully.");
                // The countdown starts only after a successful send. A failed send re-enables the
                // button at once.
                handler.post(countdownTask);
                if(sendCodeButton != null){
                    sendCodeButton.setEnabled(false);
                }
            }
            @Override
            public void onFailure(String errMsg) {
                dismissDialog();
                ToastUtils.show(errMsg);
                if(sendCodeButton != null){
                    sendCodeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * At most one dialog exists at a time, because showDialog dismisses any previous one first.
     */
    private LoadingDialog progressDialog;

    private void dismissDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        // Cleared after dismissing so that repeated calls, from a callback and from onDestroy, do
        // nothing the second time.
        progressDialog = null;
    }

    private void initViews(){

        // One listener serves all four views and dispatches on which stored view was clicked; back
        // and close both just finish.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(backButton)) {
                    finish();
                } else if (v.equals(closeButton)) {
                    finish();
                } else if (v.equals(sendCodeButton)) {
                    sendCode();
                } else if (v.equals(submitButton)) {
                    submit();
                }
            }
        };

        emailInput = findViewById(R.id.forgot_phone);
        codeInput = findViewById(R.id.forgot_code);
        passwordInput = findViewById(R.id.forgot_password);
        submitButton = findViewById(R.id.forgot_submit);
        submitButton.setOnClickListener(clickListener);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(clickListener);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(clickListener);

        sendCodeButton = findViewById(R.id.forgot_send_code);
        sendCodeButton.setOnClickListener(clickListener);
    }

    private void initData(){

    }

    /**
     * No local validation is done; empty fields are sent as they are, and any server rejection is
     * shown through onFailure.
     */
    private void submit(){
        showDialog("Submitting information...");
        final String email = emailInput.getText().toString();
        final String code = codeInput.getText().toString();
        final String password = passwordInput.getText().toString();
        VpnApi.registerWithCode(app, email, code, password, 2, new Callback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel) {
                dismissDialog();
                // A null model is treated as a parse failure: only a toast is shown, nothing is
                // stored and the screen stays open.
                if (loginModel != null) {
                    ToastUtils.show(loginModel.getMessage());
                    app.setLoginModel(loginModel);
                    // Stored as two separately encrypted values, unlike the change-account
                    // screens, which keep one encrypted JSON record under "user_info_ql".
                    PrefUtils.putEncrypted("userEmail", email);
                    PrefUtils.putEncrypted("userPassword", password);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventBean.ChangeAccount());
                    finish();
                } else {
                    ToastUtils.show("parse data failed");
                }
                // Debug output is written only when Logger.enabled is set.
                if (Logger.enabled) {
                    Logger.debug("jules ForgotPassWordActivity onSuccess obj " + loginModel);
                }
            }
            @Override
            public void onFailure(String s) {
                dismissDialog();
                ToastUtils.show(s);
                if (Logger.enabled) {
                    Logger.debug("jules ForgotPassWordActivity onFailure ");
                }
            }
        });
    }

    private void showDialog(String message) {
        dismissDialog();
        progressDialog = new LoadingDialog(this, R.style.ProgressDialogStyle);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
