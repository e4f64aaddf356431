/*
 * Side menu that inflates its layout, wires the items to two click listeners, and refreshes its
 * header through updateAccount. The main listener sends every tap to LoginActivity while no login
 * is stored; otherwise it opens the account or settings screens, web pages for help and live chat,
 * the premium page, or toggles routing mode. A routing change writes "0" (selected, global) or "3"
 * to pref_routing_mode and mirrors the state into app.setGlobalMode; while MainActivity.connected
 * is true it first asks through a dialog, which also stops the VPN service and disconnects. The
 * footer listener for terms, share and about works without a login.
 */
package com.alrobex.pronvpn.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrobex.pronvpn.AppUtils;
import com.alrobex.pronvpn.BaseApplication;
import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.activity.AboutActivity;
import com.alrobex.pronvpn.activity.AccountActivity;
import com.alrobex.pronvpn.activity.CommTextActivity;
import com.alrobex.pronvpn.activity.LoginActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.SettingActivityNew;
import com.alrobex.pronvpn.activity.WebActivity;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.LoginModel;
import com.alrobex.pronvpn.bhq.BUtils;
import com.alrobex.pronvpn.api2.VpnApi;
import com.p.library.util.ShareUtils;
import com.p.library.widget.AlertDialogBuilder;

public class MainSlidMenuView extends LinearLayout {

    private BaseApplication app;
    /**
     * The view's own context, used to start every activity and to build the dialog.
     */
    private Context context;
    private TextView accountTitle;
    private View routingItem;
    private TextView accountSubtitle;
    /**
     * Kept so at most one reconnect dialog is open; showReconnectDialog dismisses the old one
     * before building a new one.
     */
    private AlertDialog tipsDialog;
    private View serverItem;
    private View accountItem;
    private View noopItem;
    private View settingsItem;
    private View helpItem;
    private View liveChatItem;
    private View termsItem;
    private View shareItem;
    private View aboutItem;

    public MainSlidMenuView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        this.app = (BaseApplication) context.getApplicationContext();
        // One listener serves all seven main items and tells them apart by comparing the clicked
        // view with the stored references.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check runs before any branch, so even the routing toggle opens the
                // login screen when no login info is stored.
                if (!app.hasLoginInfo()) {
                    Intent intent = new Intent(MainSlidMenuView.this.context, LoginActivity.class);
                    MainSlidMenuView.this.context.startActivity(intent);
                    return;
                }
                if (v.equals(accountItem)) {
                    Intent intent = new Intent(MainSlidMenuView.this.context, AccountActivity.class);
                    MainSlidMenuView.this.context.startActivity(intent);
                } else if (v.equals(noopItem)) {

                } else if (v.equals(settingsItem)) {
                    Intent intent = new Intent(MainSlidMenuView.this.context, SettingActivityNew.class);
                    MainSlidMenuView.this.context.startActivity(intent);
                } else if (v.equals(helpItem)) {
                    Intent intent = new Intent(MainSlidMenuView.this.context, WebActivity.class);
                    // Extra keys are exact, case-sensitive strings; the web screens get lowercase
                    // "title" while CommTextActivity below gets "Title".
                    intent.putExtra("title", "Help Center");
                    intent.putExtra("Url", app.getHelpUrl());
                    intent.putExtra("needEncrypt", true);
                    MainSlidMenuView.this.context.startActivity(intent);
                } else if (v.equals(liveChatItem)) {
                    Intent intent = new Intent(MainSlidMenuView.this.context, WebActivity.class);
                    intent.putExtra("title", "Live Chat");
                    intent.putExtra("Url", app.getChatUrl());
                    intent.putExtra("needEncrypt", true);
                    MainSlidMenuView.this.context.startActivity(intent);
                } else if (v.equals(serverItem)) {
                    AppUtils.openPremiumWeb(MainSlidMenuView.this.context, app, EventBean.BuyVIPEvent.MAIN_TYPE);
                } else if (v.equals(routingItem)) {
                    // Disconnected: the new mode is applied at once; connected: the change waits
                    // for the user to confirm a reconnect.
                    if (!MainActivity.connected) {
                        // The selection is flipped first and read back twice, so the stored
                        // preference and global mode match it; e.g. selected true becomes false,
                        // storing "3" and setGlobalMode(false).
                        routingItem.setSelected(!routingItem.isSelected());
                        app.getPreferences().putString("pref_routing_mode", routingItem.isSelected() ? "0" : "3");
                        app.setGlobalMode(routingItem.isSelected());
                    } else {
                        showReconnectDialog();
                    }
                }
            }
        };
        // Unlike the main listener, this one has no login check.
        OnClickListener footerListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.equals(termsItem)) {
                    Intent intent = new Intent(context, CommTextActivity.class);
                    intent.putExtra("Title", "Terms of Service");
                    intent.putExtra("Type", 1);
                    context.startActivity(intent);
                } else if (v.equals(aboutItem)) {
                    Intent intent = new Intent(context, AboutActivity.class);
                    context.startActivity(intent);
                } else if (v.equals(shareItem)) {
                    // Without login a fixed address is shared; with login the account's share link
                    // and AppUtils.buildLoginParams() are joined with "&".
                    String url = "https://www.sample-service.example/";
                    if (app.hasLoginInfo()) {
                        url = app.getLoginModel().getShare() + "&" + AppUtils.buildLoginParams();
                    }
                    ShareUtils.shareText(context, url);
                }
            }
        };
        // Inflation must come before the findViewById calls, which look up the children it adds to
        // this view.
        LayoutInflater.from(context).inflate(R.layout.view_main_slid_menu, this);
        routingItem = findViewById(R.id.main_menu_item_routing);
        // Starts in the selected (global) state until updateAccount sets it from the account.
        routingItem.setSelected(true);
        routingItem.setOnClickListener(listener);
        serverItem = findViewById(R.id.main_menu_item_servers);
        serverItem.setOnClickListener(listener);
        accountItem = findViewById(R.id.main_menu_item_account);
        accountItem.setOnClickListener(listener);
        noopItem = findViewById(R.id.main_menu_item_noop);
        noopItem.setOnClickListener(listener);
        settingsItem = findViewById(R.id.main_menu_item_settings);
        settingsItem.setOnClickListener(listener);
        helpItem = findViewById(R.id.main_menu_item_help);
        helpItem.setOnClickListener(listener);
        liveChatItem = findViewById(R.id.main_menu_item_live_chat);
        liveChatItem.setOnClickListener(listener);
        termsItem = findViewById(R.id.main_menu_terms);
        termsItem.setOnClickListener(footerListener);
        shareItem = findViewById(R.id.main_menu_share);
        shareItem.setOnClickListener(footerListener);
        aboutItem = findViewById(R.id.main_menu_about);
        aboutItem.setOnClickListener(footerListener);
        accountTitle = findViewById(R.id.main_menu_account_title);
        accountSubtitle = findViewById(R.id.main_menu_account_subtitle);
    }

    public MainSlidMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainSlidMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void showReconnectDialog() {
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        tipsDialog = new AlertDialogBuilder(context)
                .setTitle("Tips")
                .setMessage("Switch mode needs to be reconnected\n")
                .setNegativeButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
                    // Cancel leaves the routing selection and preference as they were.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.button_text_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Flips the selection, stops the VPN service, stores the new mode, applies
                        // global mode, then disconnects through VpnApi.
                        routingItem.setSelected(!routingItem.isSelected());
                        BUtils.stopVService(context);
                        app.getPreferences().putString("pref_routing_mode", routingItem.isSelected() ? "0" : "3");
                        app.setGlobalMode(routingItem.isSelected());
                        VpnApi.disconnect(app);
                    }
                })
                .show();
    }

    /**
     * A null model means signed out: the header shows a sign-in prompt and routing is shown
     * deselected, without touching the stored preference. Otherwise the title is the capitalized
     * group plus " account", the subtitle the user's email, and routing follows
     * app.isGlobalMode().
     */
    public void updateAccount(LoginModel model) {
        if (model == null) {
            accountTitle.setText("Sign In / Sign up");
            accountTitle.setSelected(false);
            accountSubtitle.setText("Premium for mobile");
            routingItem.setSelected(false);
        } else {
            accountTitle.setText(capitalize(model.getGroup()) + " account");
            accountTitle.setSelected(true);
            accountSubtitle.setText(app.getUserEmail());
            routingItem.setSelected(app.isGlobalMode());
        }
    }

    /**
     * Uppercases only an ASCII a to z first letter by subtracting 32 ('a' is 97, 'A' is 65), so
     * "free" becomes "Free" and other first characters stay. An empty string throws
     * ArrayIndexOutOfBoundsException and null throws NullPointerException.
     */
    public String capitalize(String text) {
        char[] array = text.toCharArray();
        if (array[0] >= 'a' && array[0] <= 'z') {
            array[0] -= 32;
        }
        return new String(array);
    }
}
