/*
 * Shows the logged-in account's username, password and VIP expiry, and offers password change,
 * account switch and logout. refreshAccountInfo reads the RegisterBean, calls logout(true) when it
 * is missing, fills the labels, and then autoLogin fetches the expiry from the server. The expiry
 * is cached encrypted as "vip_info", the pref MoreActivity reads, and is then displayed. The same
 * refresh runs again whenever a ChangeAccount event arrives on the main thread.
 */
package com.alrobex.pronvpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.EndTimeBean;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.net.library.LibraryApplication;
import com.p.library.bean.ResponseBean;
import com.net.library.request.Callback;
import com.p.library.util.AesUtils;
import com.p.library.util.StatusBarUtils;
import com.p.library.util.ImageLoader;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView avatarImage;
    private TextView usernameText;
    private TextView passwordText;
    private LinearLayout changePwdLayout;
    private LinearLayout changeAccountLayout;
    private TextView logoutText;
    private RegisterBean registerBean;
    private TextView vipExpireText;

    /**
     * Each call fires one server request. On failure nothing happens, so the expiry label keeps
     * its previous text.
     */
    private void autoLogin() {
        ApiRequests.getUserEndTime(new Callback<ResponseBean<EndTimeBean>>() {

            @Override
            public void onSuccess(ResponseBean<EndTimeBean> response) {
                try {
                    // The whole EndTimeBean is cached as encrypted JSON. An encryption failure is
                    // swallowed so the label below still updates.
                    String encrypt = AesUtils.encrypt(JsonUtils.toJson(response.getData()), "AES_KEY_16_BYTES");
                    PrefUtils.putString("vip_info", encrypt);
                } catch (Exception ignored) {
                }

                String deposit_expired_at = response.getData().getDeposit_expired_at();
                // An empty expiry means no VIP term, so the label is cleared rather than left with
                // stale text.
                if (TextUtils.isEmpty(deposit_expired_at)) {
                    vipExpireText.setText("");
                } else {
                    vipExpireText.setText("VIP expiration time:" + deposit_expired_at);
                }

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Safe to call repeatedly from onCreate and the event handler. Each call re-reads the
     * RegisterBean and triggers a fresh expiry request.
     */
    private void refreshAccountInfo() {
        registerBean = BaseApplication.getRegisterBean();
        if (registerBean == null) {
            LibraryApplication.getInstance().logout(true);
        } else {
            usernameText.setText("Username:" + registerBean.getUsername());
            String password = registerBean.getPassword();
            // An empty or null password shows "Password not set" instead of a blank value.
            passwordText.setText(TextUtils.isEmpty(password) ? "Password not set" : "Password:" + password);
            ImageLoader.loadWithPlaceholder(avatarImage, R.mipmap.ic_launcher, R.mipmap.ic_launcher);
            autoLogin();

        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_account_back);
        backButton.setOnClickListener(this);
        avatarImage = findViewById(R.id.iv_avatar);
        usernameText = findViewById(R.id.tv_username);
        passwordText = findViewById(R.id.tv_password);

        changePwdLayout = findViewById(R.id.ll_change_pwd);
        changePwdLayout.setOnClickListener(this);

        changeAccountLayout = findViewById(R.id.ll_change_account);
        changeAccountLayout.setOnClickListener(this);

        logoutText = findViewById(R.id.tv_logout);
        logoutText.setOnClickListener(this);

        vipExpireText = findViewById(R.id.tv_vip_expire_time);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_account_back:
                onBackPressed();
                break;
            case R.id.ll_change_pwd:
                ChangePwdActivity.start(this);
                break;
            case R.id.ll_change_account:
                ChangeAccountActivity.start(this);
                break;
            case R.id.tv_logout:
                // Both cached prefs are cleared before the process is killed, so the next launch
                // starts without stored user or VIP data. No finish or result is delivered.
                PrefUtils.clearValue("user_info_ql");
                PrefUtils.clearValue("vip_info");
                android.os.Process.killProcess(android.os.Process.myPid());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        StatusBarUtils.setStatusBar(this, true);

        Intent intent = getIntent();
        EndTimeBean endTimeBean = (EndTimeBean) intent.getSerializableExtra("EXTRA_ACTIVITY");

        initViews();
        refreshAccountInfo();

    }

    /**
     * Delivered on the main thread, so it can touch the views directly after a ChangeAccount event
     * is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAccount(EventBean.ChangeAccount changeAccount) {
        refreshAccountInfo();
    }

}
