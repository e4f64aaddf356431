/*
 * Robolectric tests of the account screen: each one signs in through AppTestBase, opens
 * AccountActivity from the main screen's menu, then checks its texts, clipboard, upgrade intent
 * and logout. The second test connects first, so logout must go through the disconnect dialog.
 * Services don't run on their own under Robolectric, so the stop intent is delivered to the
 * service by hand before the final state is checked.
 */
package com.alrobex.pronvpn;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.AccountActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.WebActivity;
import com.alrobex.pronvpn.bhq.BVpnService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.alrobex.pronvpn.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends AppTestBase {

    /**
     * The menu item starts the activity; next builds the AccountActivity from that started intent.
     */
    private AccountActivity openAccount(MainActivity main) throws Exception {
        main.findViewById(R.id.main_menu_item_account).performClick();
        return next(AccountActivity.class);
    }

    @Test
    public void showsAccountCopiesShareCodeOpensUpgradeAndLogsOut() throws Exception {
        // A new sign-up has no VIP time, which the expiry line shows.
        MainActivity main = signedIn("account@example.com");
        AccountActivity account = openAccount(main);
        assertEquals("account@example.com", text(account, R.id.email_text));
        assertEquals("Free account, no VIP time", text(account, R.id.expires_text));
        // The share link comes from the test server's own base URL.
        String share = app.getLoginModel().getShare();
        assertTrue(share.startsWith(server.baseUrl() + "/share?code="));
        assertEquals(share, text(account, R.id.share_code_edit));

        // Copying writes the link to the clipboard and shows a toast.
        account.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(share, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copy successfully", ShadowToast.getTextOfLatestToast());

        // Upgrade opens WebActivity on the pay URL, with isPay set.
        account.findViewById(R.id.upgrade_button).performClick();
        Intent upgrade = shadowOf(account).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(app.getPayUrl(), upgrade.getStringExtra("Url"));
        assertTrue(upgrade.getBooleanExtra("isPay", false));

        // not connected: signed out at once, back on the main screen
        account.findViewById(R.id.logout_button).performClick();
        assertTrue(account.isFinishing());
        assertFalse(app.hasLoginInfo());
        assertEquals("Sign In / Sign up", text(main, R.id.main_menu_account_title));
    }

    @Test
    public void logOutWhileConnectedAsksThenStopsAndDisconnects() throws Exception {
        MainActivity main = signedIn("connected@example.com");
        // Connects through the main screen and returns the service that holds the interface.
        BVpnService service = MainActivityTest.connect(main, "connected@example.com");
        AccountActivity account = openAccount(main);

        account.findViewById(R.id.logout_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("To log out, you need to disconnect first.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only closes the dialog: the VPN stays up and the login stays stored.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dismissing is posted on the main looper, so it is run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(MainActivity.connected);
        assertTrue(app.hasLoginInfo());

        // The positive button confirms the logout.
        account.findViewById(R.id.logout_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stop reaches the shadow application as a started service, not as a call on the
        // service.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(BVpnService.ACTION_STOP, stop.getAction());
        // Delivered by hand with a new start id, so the service closes its interface as it would
        // at run time.
        service.onStartCommand(stop, 0, 2);
        assertTrue(account.isFinishing());
        assertFalse(app.hasLoginInfo());
        assertFalse(MainActivity.connected);
        // The disconnect reaches the test server asynchronously, so its count of this user's
        // connections is polled.
        waitFor(() -> server.connections("connected@example.com") == 0);
        assertEquals("Sign In / Sign up", text(main, R.id.main_menu_account_title));
        assertEquals("Not connected", text(main, R.id.main_connect_status));
    }
}
