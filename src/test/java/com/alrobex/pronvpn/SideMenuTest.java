/*
 * Robolectric tests of the main screen's side menu. Signed out, every main item leads to login,
 * while the footer items (terms, about, share) still work. Signed in, each item opens its own
 * screen or web page. The routing row switches between global and non-global mode: it switches at
 * once while disconnected, and through a reconnect dialog while connected.
 */
package com.alrobex.pronvpn;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.AboutActivity;
import com.alrobex.pronvpn.activity.AccountActivity;
import com.alrobex.pronvpn.activity.CommTextActivity;
import com.alrobex.pronvpn.activity.LoginActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.SettingActivityNew;
import com.alrobex.pronvpn.activity.WebActivity;
import com.alrobex.pronvpn.bhq.BVpnService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SideMenuTest extends AppTestBase {

    /**
     * The items that need a login; signed out, each of them opens LoginActivity.
     */
    private static final int[] MAIN_ITEMS = {R.id.main_menu_item_account, R.id.main_menu_item_routing,
            R.id.main_menu_item_servers, R.id.main_menu_item_settings, R.id.main_menu_item_help,
            R.id.main_menu_item_live_chat};

    /**
     * Returns the intent of the activity the click started and consumes it, so each call sees only
     * its own tap.
     */
    private Intent tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Reads the stored routing value; the test expects "0" for global mode and "3" for the other
     * mode.
     */
    private String routingPreference() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("pref_routing_mode", null);
    }

    /** An app that takes shared text, so the share item finds one. */
    private void installShareTarget() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share";
        info.activityInfo.name = "com.example.share.Share";
        // Only an intent matching ACTION_SEND with type text/plain resolves to this fake app,
        // which gives the share item a target.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void signedOutMainItemsOpenLoginFooterItemsWork() throws Exception {
        launch();
        MainActivity main = next(MainActivity.class);
        for (int id : MAIN_ITEMS) {
            assertEquals(LoginActivity.class.getName(), tap(main, id).getComponent().getClassName());
        }
        // Signed out, the routing row is not selected, unlike the signed-in state tested below.
        assertFalse(main.findViewById(R.id.main_menu_item_routing).isSelected());

        Intent terms = tap(main, R.id.main_menu_terms);
        assertEquals(CommTextActivity.class.getName(), terms.getComponent().getClassName());
        // The terms footer opens CommTextActivity with the Type extra set to 1.
        assertEquals(1, terms.getIntExtra("Type", 0));
        assertEquals(AboutActivity.class.getName(), tap(main, R.id.main_menu_about).getComponent().getClassName());
        installShareTarget();
        // The started intent wraps the actual send intent in EXTRA_INTENT. Signed out, its text is
        // the fixed site address.
        Intent share = tap(main, R.id.main_menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.sample-service.example/", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void signedInItemsOpenTheirScreens() throws Exception {
        MainActivity main = signedIn("menu@example.com");
        assertEquals(AccountActivity.class.getName(), tap(main, R.id.main_menu_item_account).getComponent().getClassName());
        assertEquals(SettingActivityNew.class.getName(), tap(main, R.id.main_menu_item_settings).getComponent().getClassName());
        Intent help = tap(main, R.id.main_menu_item_help);
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(app.getHelpUrl(), help.getStringExtra("Url"));
        assertEquals(app.getChatUrl(), tap(main, R.id.main_menu_item_live_chat).getStringExtra("Url"));
        Intent premium = tap(main, R.id.main_menu_item_servers);
        assertEquals(app.getPayUrl(), premium.getStringExtra("Url"));
        assertTrue(premium.getBooleanExtra("isPay", false));
        installShareTarget();
        Intent share = tap(main, R.id.main_menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
        // Signed in, the shared text is the login model's share link followed by an "&e="
        // parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getLoginModel().getShare() + "&e="));
    }

    @Test
    public void routingModeSwitchesAndReconnectsThroughTheDialog() throws Exception {
        String email = "routing@example.com";
        MainActivity main = signedIn(email);
        View routing = main.findViewById(R.id.main_menu_item_routing);
        assertTrue(routing.isSelected());
        // Not connected yet, so the tap switches at once: the row is unselected, global mode is
        // off and the stored value becomes "3".
        routing.performClick();
        assertFalse(routing.isSelected());
        assertFalse(app.isGlobalMode());
        assertEquals("3", routingPreference());

        BVpnService service = MainActivityTest.connect(main, email);
        // the drawer's slide runs on frames that Robolectric does not draw, so it opens without one
        DrawerLayout drawer = main.findViewById(R.id.main_drawer);
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        routing.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message ends with a newline, unlike the Settings screen's dialog.
        assertEquals("Switch mode needs to be reconnected\n",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel leaves everything as it was: the row stays unselected and the VPN stays
        // connected.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(routing.isSelected());
        assertTrue(MainActivity.connected);

        routing.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(routing.isSelected());
        assertTrue(app.isGlobalMode());
        assertEquals("0", routingPreference());
        assertFalse(MainActivity.connected);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(BVpnService.ACTION_STOP, stop.getAction());
        // The recorded stop intent is delivered by hand, and the test then waits until the server
        // sees no connection for this account.
        service.onStartCommand(stop, 0, 2);
        waitFor(() -> server.connections(email) == 0);
        // back from the menu, the main screen shows the VPN stopped
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals("Not connected", MainActivityTest.text(main, R.id.main_connect_status));
    }
}
