/*
 * Drives the login screen's sign-in and sign-up forms against the server and checks what the app
 * stores. Its static helpers serve other tests too: open reaches LoginActivity from a signed-out
 * main screen, submit fills one fragment's form and taps its button, and waitForToast and
 * waitForFinish poll through waitFor while server answers arrive off the main thread.
 */
package com.alrobex.pronvpn;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.LoginActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.SignInFragment;
import com.alrobex.pronvpn.activity.SignUpFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign in and sign up on the login screen. */
public class LoginTest extends AppTestBase {

    /** Types into the shown form (sign in or sign up) and taps its button. */
    static void submit(LoginActivity login, boolean signIn, String email, String password) {
        // The sign-up path taps no tab, so it relies on the sign-up fragment already being
        // attached.
        if (signIn) login.findViewById(R.id.signInTab).performClick();
        // Each fragment is found by its class name as tag; both forms use the same email and
        // password view ids.
        View form = login.getSupportFragmentManager().findFragmentByTag(
                (signIn ? SignInFragment.class : SignUpFragment.class).getName()).getView();
        ((EditText) form.findViewById(R.id.et_fragment_sign_in_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_fragment_sign_in_password)).setText(password);
        form.findViewById(signIn ? R.id.bt_fragment_sign_in_login : R.id.bt_fragment_sign_in_register).performClick();
    }

    static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches the latest toast whenever it was shown, including one shown before the
                // call.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static void waitForFinish(final LoginActivity login) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    /** The app started signed out, then the login screen from the main screen's connect button. */
    static LoginActivity open() throws Exception {
        launch();
        // Signed out, the connect button starts the login screen instead of connecting.
        next(MainActivity.class).findViewById(R.id.main_connect_button).performClick();
        return next(LoginActivity.class);
    }

    @Test
    public void signInFromMainScreenStoresCredentials() throws Exception {
        server.createAccount("login@example.com", "secret1");
        launch();
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.main_connect_button).performClick();
        LoginActivity login = next(LoginActivity.class);
        submit(login, true, "login@example.com", "wrong-pw");
        // A wrong password keeps the screen open and stores no sign-in.
        waitForToast("Wrong password");
        assertFalse(login.isFinishing());
        assertFalse(app.hasLoginInfo());

        submit(login, true, "login@example.com", "secret1");
        waitForFinish(login);
        assertTrue(app.hasLoginInfo());
        assertEquals("login@example.com", app.getUserEmail());
        assertEquals("secret1", app.getUserPassword());
        // With the cached model set to null, getLoginModel must still give back the email, so the
        // sign-in was stored and not only held in memory.
        app.setLoginModel(null);
        assertEquals("login@example.com", app.getLoginModel().getEmail());
        // The main screen, still open underneath, now shows the signed-in email.
        assertEquals("login@example.com", ((TextView) main.findViewById(R.id.main_menu_account_subtitle)).getText().toString());
    }

    @Test
    public void signUpNewEmailSignsInExistingIsRefused() throws Exception {
        server.createAccount("taken@example.com", "secret1");
        LoginActivity login = open();
        // Signing up with an email the server already has is refused with a toast.
        submit(login, false, "taken@example.com", "other-pw");
        waitForToast("This email is already registered");
        assertFalse(login.isFinishing());
        assertFalse(app.hasLoginInfo());

        submit(login, false, "fresh@example.com", "secret2");
        waitForFinish(login);
        assertTrue(app.hasLoginInfo());
        assertEquals("fresh@example.com", app.getUserEmail());
        app.setLoginModel(null);
        // A fresh account comes back in the free group.
        assertEquals("free", app.getLoginModel().getGroup());
    }
}
