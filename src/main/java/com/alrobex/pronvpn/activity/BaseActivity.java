/*
 * Base for the app's activities. On create it caches the BaseApplication as app and registers with
 * EventBus; on destroy it removes itself from ActivityStack and unregisters. vipRefresh receives
 * BuyVIPEvent on the main thread. Every registered activity gets the event, but only the one whose
 * class matches the event type logs in again with the saved email and password. A successful login
 * stores the new model and calls onLoginRefreshed, which subclasses override.
 */
package com.alrobex.pronvpn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.api2.VpnApi;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.net.library.request.Callback;
import com.p.library.util.ActivityStack;
import com.p.library.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    protected BaseApplication app;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplicationContext();
        // EventBus rejects a class that has no @Subscribe method. vipRefresh gives every subclass
        // one, so registration succeeds.
        EventBus.getDefault().register(this);
    }

    private void autoLogin() {
        if (Logger.enabled) {
            Logger.debug("dev BaseActivity startLogin ");
        }
        String userEmail = app.getUserEmail();
        String userPassword = app.getUserPassword();
        // On failure nothing changes and the cached model stays as it was.
        VpnApi.login(app, userEmail, userPassword, new Callback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel) {
                if (loginModel != null) {
                    // This updates only the in-memory cache; the stored loginData is not
                    // rewritten.
                    app.setLoginModel(loginModel);
                    onLoginRefreshed();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vipRefresh(EventBean.BuyVIPEvent event) {
        int type = event.mType;

        if (Logger.enabled) {
            Logger.debug("dev BaseActivity vipRefresh type " + type + " this " + this);
        }

        // 0: 主页, 1: 设置页, 2: 账户页, 3: 服务器选择页
        switch (type) {
            // Example: a MAIN_TYPE event reaches every registered activity, but only a
            // MainActivity logs in again.
            case EventBean.BuyVIPEvent.MAIN_TYPE: {
                if (this instanceof MainActivity) {
                    autoLogin();
                }
            }
            break;
            case EventBean.BuyVIPEvent.SETTING_TYPE: {
                if (this instanceof SettingActivityNew) {
                    autoLogin();
                }
            }
            break;
            case EventBean.BuyVIPEvent.ACCOUNT_TYPE: {
                if (this instanceof AccountActivity) {
                    autoLogin();
                }

            }
            break;
            case EventBean.BuyVIPEvent.SERVER_LIST_TYPE: {
                if (this instanceof ServerChooseActivity) {
                    autoLogin();
                }
            }
            break;
        }
    }


    /**
     * Hook called after a successful autoLogin has stored the new model; the default does nothing.
     */
    public void onLoginRefreshed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
        // After unregistering, this instance gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
