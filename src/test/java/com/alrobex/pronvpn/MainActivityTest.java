/*
 * Checks MainActivity signed out and signed in: account rows, the ad flipper, server choice, and
 * connecting and disconnecting through the VPN consent screen and BVpnService. Results from the
 * server list and the consent screen are fed back with receiveResult. server.connections counts
 * the sessions the server holds for an email, so each connect must raise it by one and each
 * disconnect or declined consent must bring it back to zero.
 */
package com.alrobex.pronvpn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.LoginActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.WebActivity;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.ServerModel;
import com.alrobex.pronvpn.bhq.BVpnService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutButtonAndServerRowOpenLogin() throws Exception {
        launch();
        MainActivity main = next(MainActivity.class);
        assertEquals("Sign In / Sign up", text(main, R.id.main_menu_account_title));
        assertEquals("Not connected", text(main, R.id.main_connect_status));
        // Ads stay hidden while no one is signed in.
        assertEquals(View.GONE, main.findViewById(R.id.main_ad_layout).getVisibility());

        main.findViewById(R.id.main_connect_button).performClick();
        // Signed out, both the connect button and the server row start LoginActivity and the
        // connected flag stays false.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MainActivity.connected);

        main.findViewById(R.id.main_choose_server).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInShowsAccountServerAdsAndRefreshesOnChange() throws Exception {
        final MainActivity main = signedIn("main@example.com");
        assertEquals("Free account", text(main, R.id.main_menu_account_title));
        assertEquals("main@example.com", text(main, R.id.main_menu_account_subtitle));
        assertEquals("Free Servers", text(main, R.id.home_server_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_ad_layout).getVisibility());
        ViewGroup ads = main.findViewById(R.id.main_ad_flipper);
        // Two ads come from the account model; tapping the second must open WebActivity with that
        // same ad's url, so the child index maps onto the list index.
        assertEquals(2, ads.getChildCount());
        ads.getChildAt(1).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals(app.getLoginModel().getAdimg().get(1).getUrl(), ad.getStringExtra("Url"));

        // a server chosen in the list comes back as the result and is kept for the next start
        main.findViewById(R.id.main_choose_server).performClick();
        ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
        // The third server of the model is returned under REQUEST_DATA1, as the list screen would.
        ServerModel chosen = app.getLoginModel().getAllItemsData().get(2);
        shadowOf(main).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra("REQUEST_DATA1", chosen));
        assertEquals(chosen.getServername(), text(main, R.id.home_server_name));
        // The chosen server id is stored in the app so the next start can pick it again.
        assertEquals(chosen.getServerid(), app.getLastServerId());

        app.clearLoginData();
        // Asserted straight after post with no looper idle, so the main screen reacts to
        // ChangeAccount during the post call.
        EventBus.getDefault().post(new EventBean.ChangeAccount());
        assertEquals("Sign In / Sign up", text(main, R.id.main_menu_account_title));
        assertEquals(View.GONE, main.findViewById(R.id.main_ad_layout).getVisibility());
    }

    /** Waits for the connect answer, then the system's VPN consent screen that the app asks for. */
    static ShadowActivity.IntentForResult vpnConsent(MainActivity main) throws Exception {
        // A one-element array lets the lambda hand the intent back out.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // skips the starts of earlier screens (request code -1)
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null && started[0].requestCode != -1);
        return started[0];
    }

    /** Taps connect on the main screen, accepts the VPN consent and runs the started service. */
    static BVpnService connect(MainActivity main, String email) throws Exception {
        // The session count before the tap, so the check below holds whatever earlier tests left.
        int sessions = server.connections(email);
        main.findViewById(R.id.main_connect_button).performClick();
        ShadowActivity.IntentForResult consent = vpnConsent(main);
        // The server has opened the session before the consent screen is shown.
        assertEquals(sessions + 1, server.connections(email));
        // An OK consent result marks the app connected and starts BVpnService.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertTrue(MainActivity.connected);
        assertEquals("Connected", text(main, R.id.main_connect_status));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built from the recorded intent and started with startId 1, so the test
        // can stop it later.
        return Robolectric.buildService(BVpnService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        MainActivity main = signedIn("connect@example.com");
        BVpnService service = connect(main, "connect@example.com");

        main.findViewById(R.id.main_connect_button).performClick();
        assertFalse(MainActivity.connected);
        assertEquals("Not connected", text(main, R.id.main_connect_status));
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(BVpnService.ACTION_STOP, stop.getAction());
        // The stop intent is handed to the running service with startId 2, after the first start.
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Polled, since the server releases the session only after a request made off the main
        // thread.
        waitFor(() -> server.connections("connect@example.com") == 0);
    }

    @Test
    public void vipServerRefusedAndConsentDeclinedLeaveDisconnected() throws Exception {
        MainActivity main = signedIn("refused@example.com");
        // a free account choosing a VIP server: the server's answer is shown
        main.findViewById(R.id.main_choose_server).performClick();
        ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
        // Index 2 of the model's server list is the VIP server for this free account.
        shadowOf(main).receiveResult(list.intent, Activity.RESULT_OK,
                new Intent().putExtra("REQUEST_DATA1", app.getLoginModel().getAllItemsData().get(2)));
        main.findViewById(R.id.main_connect_button).performClick();
        // Any toast ends the wait; its text is then checked exactly.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This server is for VIP accounts only. Upgrade to use it.", ShadowToast.getTextOfLatestToast());
        assertEquals("Not connected", text(main, R.id.main_connect_status));

        // the free servers row, but the user declines the VPN consent: the session is given back
        shadowOf(main).receiveResult(list.intent, Activity.RESULT_OK,
                new Intent().putExtra("REQUEST_DATA1", app.getLoginModel().getAllItemsData().get(0)));
        main.findViewById(R.id.main_connect_button).performClick();
        ShadowActivity.IntentForResult consent = vpnConsent(main);
        // The session is already held before the user answers the consent screen.
        assertEquals(1, server.connections("refused@example.com"));
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertFalse(MainActivity.connected);
        assertEquals("Not connected", text(main, R.id.main_connect_status));
        // Declining starts no service, and the server's count falls back to zero.
        assertNull(shadowOf(app).getNextStartedService());
        waitFor(() -> server.connections("refused@example.com") == 0);
    }
}
