/*
 * Runs the main screen: on create it binds the views, shows the signed-in account, the chosen
 * server and the ads, and may offer an app update. Every click goes through onClick, which opens
 * the drawer, sends a signed-out user to LoginActivity, opens ServerChooseActivity for a result,
 * or starts or stops the VPN. A connect answer from VpnApi starts BVpnService through BUtils. When
 * VpnService.prepare returns a consent intent, the answer waits in pendingConnection until
 * onActivityResult. The static connected flag is set here and cleared by BUtils.stopVService, and
 * it drives the status text that is redrawn on resume, on drawer close, on account change and on
 * login refresh.
 */
package com.alrobex.pronvpn.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.api2.VpnApi;
import com.alrobex.pronvpn.bean.ConnectModel;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bean.ServerModel;
import com.alrobex.pronvpn.bean.VersionBean;
import com.alrobex.pronvpn.bhq.BUtils;
import com.alrobex.pronvpn.service.DownloadService;
import com.alrobex.pronvpn.view.ChooseServerView;
import com.alrobex.pronvpn.view.ConnectionButton;
import com.alrobex.pronvpn.view.MainSlidMenuView;
import com.alrobex.pronvpn.view.MainViewFlipper;
import com.net.library.request.Callback;
import com.p.library.util.ToastUtils;
import com.p.library.widget.AlertDialogBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen: side menu, chosen server, connect button and ad banners.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes tell the two results apart in onActivityResult, so they must stay
     * distinct.
     */
    private static final int REQUEST_SERVER = 1;
    private static final int REQUEST_VPN = 2;

    /**
     * True while the VPN service runs; BUtils.stopVService sets it back to false.
     */
    public static boolean connected;

    private DrawerLayout drawerLayout;
    private MainSlidMenuView menuView;
    private ChooseServerView chooseServerView;
    private ConnectionButton connectionButton;
    private TextView statusText;
    private MainViewFlipper adFlipper;
    private View adLayout;
    private ServerModel server;
    /**
     * Holds the connect answer while the system consent screen is up. It is cleared after that
     * screen's result, whether consent was granted or refused.
     */
    private ConnectModel pendingConnection;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Called with the Application too, so the activity starts in a new task.
     */
    public static void launchWithExtra(Context context, boolean debugMode) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("debugMode", debugMode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.main_drawer);
        menuView = findViewById(R.id.main_menu);
        chooseServerView = findViewById(R.id.main_choose_server);
        connectionButton = findViewById(R.id.main_connect_button);
        statusText = findViewById(R.id.main_connect_status);
        adFlipper = findViewById(R.id.main_ad_flipper);
        adLayout = findViewById(R.id.main_ad_layout);
        findViewById(R.id.main_menu_button).setOnClickListener(this);
        chooseServerView.setOnClickListener(this);
        connectionButton.setOnClickListener(this);
        // The side menu's routing switch can stop the VPN, so the status is shown again when it closes.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                showConnection();
            }
        });
        showLoginState();
        offerUpdate();
    }

    /**
     * Offers the config's app version when it is set and differs from this app's own.
     */
    private void offerUpdate() {
        // An empty or null version from the config means no dialog is shown.
        final String version = app.getVpnVersion();
        String own;
        try {
            own = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Without this app's own package info there is nothing to compare with, so no update
            // is offered.
            return;
        }
        // Only equality is checked, so any difference offers the download, an older config version
        // included: config "1.2" against own "1.3" still shows the dialog.
        if (TextUtils.isEmpty(version) || version.equals(own)) {
            return;
        }
        new AlertDialogBuilder(this)
                .setTitle("Tips")
                .setMessage("A new version " + version + " is available")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only from the positive button, with the config's
                        // version and download URL wrapped in a VersionBean.
                        DownloadService.start(MainActivity.this, new VersionBean(version, app.getDownloadUrl(), false), false);
                    }
                }).show();
    }

    /**
     * Shows the account line, the chosen server (the last one used, else the free servers row) and
     * the ads of the current login.
     */
    private void showLoginState() {
        LoginModel model = app.getLoginModel();
        menuView.updateAccount(model);
        // Reset first, so a signed-out state (null model) shows no server.
        server = null;
        if (model != null) {
            String lastId = app.getLastServerId();
            for (ServerModel item : model.getAllItemsData()) {
                // The first item is taken, then replaced by any item whose id equals the last used
                // one; with items A, B, C and last id "B" the result is B, and with an unmatched
                // id it is A.
                if (server == null || item.getServerid().equals(lastId)) {
                    server = item;
                }
            }
            // The flipper gets the login's ad images together with the layout that holds it.
            adFlipper.setAds(model.getAdimg(), adLayout);
        } else {
            // Null ads are passed when signed out, so the banners of a former login don't stay up.
            adFlipper.setAds(null, adLayout);
        }
        chooseServerView.showServer(server);
        showConnection();
    }

    private void showConnection() {
        statusText.setText(connected ? "Connected" : "Not connected");
    }

    @Override
    public void onClick(View v) {
        // The menu button works even when signed out; every other click needs login info.
        if (v.getId() == R.id.main_menu_button) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else if (!app.hasLoginInfo()) {
            // the server list and the connection need a signed-in user
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == chooseServerView) {
            startActivityForResult(new Intent(this, ServerChooseActivity.class), REQUEST_SERVER);
        } else if (connected) {
            // The connect button disconnects when already connected: it stops the service, reports
            // the disconnect to the server, then redraws the status.
            BUtils.stopVService(this);
            VpnApi.disconnect(app);
            showConnection();
        } else if (server != null) {
            connect();
        }
    }

    private void connect() {
        // This text stays until the callback; onFailure restores it through showConnection.
        statusText.setText("Connecting");
        // Stored before the request, so showLoginState picks this server again even if the connect
        // fails.
        app.setLastServerId(server.getServerid());
        // The signed-in user's credentials go with the chosen server's id; the answer carries the
        // tunnel settings that BVpnService reads.
        VpnApi.connect(app, 1, app.getUserEmail(), app.getUserPassword(), server.getServerid(), new Callback<ConnectModel>() {
            @Override
            public void onSuccess(ConnectModel result) {
                // prepare returns null when the user has already granted VPN consent, so the
                // service starts at once.
                Intent prepare = VpnService.prepare(MainActivity.this);
                if (prepare != null) {
                    // Kept for onActivityResult, which starts the VPN from it once consent is
                    // given.
                    pendingConnection = result;
                    startActivityForResult(prepare, REQUEST_VPN);
                } else {
                    startVpn(result);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show(message);
                showConnection();
            }
        });
    }

    private void startVpn(ConnectModel connection) {
        BUtils.startVService(this, connection);
        // The flag is set as soon as the start is requested; it is not waited on.
        connected = true;
        showConnection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SERVER && resultCode == RESULT_OK && data != null) {
            // The chooser returns the picked server as a Serializable under "REQUEST_DATA1"; it is
            // remembered as the last used one and shown.
            server = (ServerModel) data.getSerializableExtra("REQUEST_DATA1");
            app.setLastServerId(server.getServerid());
            chooseServerView.showServer(server);
        } else if (requestCode == REQUEST_VPN && pendingConnection != null) {
            if (resultCode == RESULT_OK) {
                startVpn(pendingConnection);
            } else {
                // Consent was refused after the connect call had already succeeded, so the server
                // is told of a disconnect.
                VpnApi.disconnect(app);
                showConnection();
            }
            // Cleared in both branches, so a later stray result can't start the VPN again.
            pendingConnection = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen, such as the account logout, may have stopped the VPN while this one was
        // hidden.
        showConnection();
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAccount(EventBean.ChangeAccount event) {
        showLoginState();
    }

    @Override
    public void onLoginRefreshed() {
        showLoginState();
    }
}
