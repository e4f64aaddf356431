/*
 * Robolectric tests of the launch path: the splash screen shows and then hands over to the main
 * screen, signed out or with stored credentials. A destroyed splash leaves the activity stack, and
 * the app shows a dialog when every stored server URL fails.
 */
package com.alrobex.pronvpn;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.SplashActivity;
import com.p.library.util.ActivityStack;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void launcherStartsSplashThenMainScreenSignedOut() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertNotNull(splash.findViewById(R.id.app_image_view));
        MainActivity main = next(MainActivity.class);
        // After the splash the login URL has been loaded, but with no stored login the menu offers
        // sign-in.
        assertFalse(app.getLoginUrl().isEmpty());
        assertFalse(app.hasLoginInfo());
        assertEquals("Sign In / Sign up", ((TextView) main.findViewById(R.id.main_menu_account_title)).getText().toString());
    }

    @Test
    public void destroyedSplashIsNoLongerTheTopActivity() throws Exception {
        // Built through a controller so the test can drive the splash's own pause, stop and
        // destroy after the main screen opens.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
        splash.pause().stop().destroy();
        assertNotSame(splash.get(), ActivityStack.getInstance().getTopActivity());
    }

    @Test
    public void storedCredentialsLogIn() throws Exception {
        signedIn("splash@example.com");
        assertEquals("splash@example.com", app.getLoginModel().getEmail());
    }

    @Test
    public void allUrlsFailingShowsNoServerDialog() throws Exception {
        // Stores an encrypted URL list whose two entries both fail to serve, so the splash finds
        // no working server.
        PrefUtils.putEncrypted("BlinkUrl", JsonUtils.toJson(new String[]{server.baseUrl() + "/missing.dat", "http://127.0.0.1:1/main.dat"}));
        launch();
        // The dialog appears only after the requests fail, so the test polls for it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No server available yet, please try again later",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
