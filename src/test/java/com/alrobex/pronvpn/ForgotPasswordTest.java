/*
 * Walks the password reset: opens the forgot-password screen from sign-in, requests a code, checks
 * the resend countdown, submits a wrong and then the right code, and signs in with the new
 * password. The real code is read back from the server, and the countdown is driven by advancing
 * the paused main looper's clock with idleFor.
 */
package com.alrobex.pronvpn;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.ForgotPassWordActivity;
import com.alrobex.pronvpn.activity.LoginActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset the password with an emailed code, then sign in with the new one. */
public class ForgotPasswordTest extends AppTestBase {

    @Test
    public void codeResetsPasswordAndNewPasswordSignsIn() throws Exception {
        final String email = "forgot@example.com";
        server.createAccount(email, "oldpass1");
        // The login screen is reached from a signed-out main screen; the reset screen is opened
        // from its sign-in tab.
        LoginActivity login = LoginTest.open();
        login.findViewById(R.id.signInTab).performClick();
        login.findViewById(R.id.tv_fragment_sign_in_forgot_password).performClick();
        final ForgotPassWordActivity forgot = next(ForgotPassWordActivity.class);

        ((EditText) forgot.findViewById(R.id.forgot_phone)).setText(email);
        final TextView send = forgot.findViewById(R.id.forgot_send_code);
        send.performClick();
        // The button is disabled right after the tap, before any answer from the server.
        assertFalse(send.isEnabled());
        LoginTest.waitForToast("The verification code was sent successfully.");
        String code = server.verificationCode(email);
        assertNotNull(code);
        // The countdown starts at 30s; one second of looper time moves it to 29s.
        assertEquals("30s", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29s", send.getText().toString());
        // Another 31 seconds passes the end, so the label returns and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Send verification code", send.getText().toString());
        assertTrue(send.isEnabled());

        // Any six digits other than the real code: 111111 when the code is 000000, else 000000, so
        // the guess is never correct.
        String wrong = code.equals("000000") ? "111111" : "000000";
        ((EditText) forgot.findViewById(R.id.forgot_code)).setText(wrong);
        ((EditText) forgot.findViewById(R.id.forgot_password)).setText("newpass1");
        forgot.findViewById(R.id.forgot_submit).performClick();
        LoginTest.waitForToast("Wrong verification code");
        // A refused code leaves the screen open for another try.
        assertFalse(forgot.isFinishing());

        ((EditText) forgot.findViewById(R.id.forgot_code)).setText(code);
        forgot.findViewById(R.id.forgot_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forgot.isFinishing();
            }
        });
        // A successful reset stores the new credentials in the app before the screen finishes.
        assertEquals(email, app.getUserEmail());
        assertEquals("newpass1", app.getUserPassword());

        // Clearing the stored sign-in makes the next sign-in ask the server with the new password.
        app.clearLoginData();
        LoginActivity again = LoginTest.open();
        LoginTest.submit(again, true, email, "newpass1");
        LoginTest.waitForFinish(again);
        assertTrue(app.hasLoginInfo());
        assertEquals(email, app.getLoginModel().getEmail());
    }
}
