/*
 * Robolectric tests of the in-app web page. The live chat page loads the chat URL with the login
 * query appended, and the server answers it as the signed-in account. An SSL error's dialog button
 * does not proceed with the page. Once the account is made VIP and the premium page is left, the
 * main screen logs in again and shows VIP.
 */
package com.alrobex.pronvpn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestBase {

    /**
     * Reads the URL last loaded into the page's WebView from Robolectric's shadow, since nothing
     * is rendered.
     */
    private static String loaded(WebActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * With the "\\A" delimiter, Scanner returns the whole body as one token. An empty body makes
     * next throw.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void pagesCarryLoginAndLeavingPayPageLogsMainScreenInAgain() throws Exception {
        final String email = "web@example.com";
        final MainActivity main = signedIn(email);
        main.findViewById(R.id.main_menu_item_live_chat).performClick();
        WebActivity chat = next(WebActivity.class);
        assertEquals("Live Chat", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // The chat URL is loaded with the login query from AppUtils appended.
        assertEquals(app.getChatUrl() + AppUtils.buildLoginQuery(), loaded(chat));
        assertTrue(fetch(loaded(chat)).contains("Signed in as " + email));
        // a certificate that fails verification: the warning's button leaves the page unloaded
        WebView view = chat.findViewById(R.id.webview);
        final boolean[] proceeded = {false};
        // Simulates a failed certificate check with a handler that records whether proceed was
        // called; the error itself is null.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button does not call proceed, so the page is never loaded past the
        // error.
        assertFalse(proceeded[0]);
        chat.onBackPressed();

        main.findViewById(R.id.main_menu_item_servers).performClick();
        WebActivity premium = next(WebActivity.class);
        assertTrue(fetch(loaded(premium)).contains("Account " + email + ": unpaid"));
        server.makeVip(email);
        // Leaving the pay page after the server marks the account VIP makes the main screen log in
        // again. The test polls until the menu title reads "Vip account".
        premium.onBackPressed();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Vip account".equals(((TextView) main.findViewById(R.id.main_menu_account_title)).getText().toString());
            }
        });
        assertTrue(app.isVip());
    }
}
