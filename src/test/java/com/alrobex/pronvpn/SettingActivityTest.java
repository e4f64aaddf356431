/*
 * Robolectric tests of the Settings screen, which is opened from the main menu and checked by its
 * title. A free account is sent to the premium web page by both the mode row and the reconnect
 * row. Once the server marks the account VIP and the page is left, the mode row toggles directly.
 * For a VIP account, the mode row switches at once while the VPN is off; while it is connected,
 * the mode and reconnect rows ask in a dialog first. Confirming the dialog stops the service with
 * ACTION_STOP.
 */
package com.alrobex.pronvpn;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.SettingActivityNew;
import com.alrobex.pronvpn.activity.WebActivity;
import com.alrobex.pronvpn.bhq.BVpnService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.alrobex.pronvpn.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    /**
     * Clicks the menu item and takes the next SettingActivityNew through next. The title check
     * makes a wrong screen fail here, not in a later step.
     */
    private SettingActivityNew openSettings(MainActivity main) throws Exception {
        main.findViewById(R.id.main_menu_item_settings).performClick();
        SettingActivityNew settings = next(SettingActivityNew.class);
        assertEquals("Settings", text(settings, R.id.tv_activity_setting_new_title));
        return settings;
    }

    @Test
    public void freeAccountGetsThePremiumPageAndSwitchesOnceItPays() throws Exception {
        String email = "free-settings@example.com";
        SettingActivityNew settings = openSettings(signedIn(email));
        View mode = settings.findViewById(R.id.cl_activity_setting_mode_switcher);
        // The mode row starts selected, which matches the global mode asserted at the end of the
        // loop.
        assertTrue(mode.isSelected());
        Intent premium = null;
        // For a free account both rows lead to the pay page: each tap starts WebActivity with the
        // pay URL and isPay set. Neither tap changes the row's selection or the mode.
        for (int id : new int[]{R.id.cl_activity_setting_mode_switcher, R.id.cl_activity_setting_auto_reconnect}) {
            settings.findViewById(id).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass sees only its own
            // tap. The last intent is kept and started below.
            premium = shadowOf(settings).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), premium.getComponent().getClassName());
            assertEquals(app.getPayUrl(), premium.getStringExtra("Url"));
            assertTrue(premium.getBooleanExtra("isPay", false));
        }
        assertTrue(mode.isSelected());
        assertTrue(app.isGlobalMode());

        // paid while the premium page is open: back in Settings, the login is refreshed and the mode switches
        WebActivity page = (WebActivity) start(premium);
        // The account becomes VIP before the back tap, so the login refresh that follows reads it
        // as VIP.
        server.makeVip(email);
        page.findViewById(R.id.view_back).performClick();
        // The refresh is asynchronous, so the test polls until the app reports VIP before it taps
        // the row.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.isVip();
            }
        });
        // Now the tap switches the mode itself: the row goes unselected and no pay page is
        // started.
        mode.performClick();
        assertFalse(mode.isSelected());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void vipSwitchesModeAndReconnectsThroughTheDialog() throws Exception {
        String email = "vip-settings@example.com";
        signedIn(email);
        server.makeVip(email);
        // the next start logs in again and the account is VIP
        launch();
        MainActivity main = next(MainActivity.class);
        assertEquals("Vip account", text(main, R.id.main_menu_account_title));
        SettingActivityNew settings = openSettings(main);
        View mode = settings.findViewById(R.id.cl_activity_setting_mode_switcher);
        mode.performClick();
        assertFalse(mode.isSelected());
        assertFalse(app.isGlobalMode());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // While not connected, this tap turns auto reconnect on without a dialog; the reopened
        // screen shows it selected.
        settings.findViewById(R.id.cl_activity_setting_auto_reconnect).performClick();
        // Finishing the screen lets the next openSettings build a fresh screen from the stored
        // settings.
        settings.finish();

        BVpnService service = MainActivityTest.connect(main, email);
        settings = openSettings(main);
        View reconnect = settings.findViewById(R.id.cl_activity_setting_auto_reconnect);
        assertTrue(reconnect.isSelected());
        mode = settings.findViewById(R.id.cl_activity_setting_mode_switcher);
        mode.performClick();
        // With the VPN connected, switching mode only shows a confirmation dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Switch mode needs to be reconnected",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK button posted to the main thread before the results are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mode.isSelected());
        assertTrue(app.isGlobalMode());
        assertFalse(MainActivity.connected);
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(BVpnService.ACTION_STOP, stop.getAction());
        // Robolectric only records started services, so the stop intent is handed to the service
        // by hand to check that it stops itself.
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // the reinstall row asks too while connected; its OK turns it off and stops the VPN
        MainActivityTest.connect(main, email);
        reconnect.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reinstall VPN Configuration needs to be reconnected",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(reconnect.isSelected());
        assertFalse(app.isAutoConnect());
        assertFalse(MainActivity.connected);
        assertEquals(BVpnService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
    }
}
