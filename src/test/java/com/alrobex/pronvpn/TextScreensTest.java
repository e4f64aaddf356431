/*
 * Robolectric tests of the terms and privacy text screens and the About screen. The screens are
 * reached from the login agreement links, the side menu and About's rows. expectText checks the
 * title and three string resources on the next CommTextActivity. About's contact row leads to
 * login when signed out and to live chat when signed in.
 */
package com.alrobex.pronvpn;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.AboutActivity;
import com.alrobex.pronvpn.activity.CommTextActivity;
import com.alrobex.pronvpn.activity.LoginActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.WebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The terms and privacy texts, and the About screen. */
public class TextScreensTest extends AppTestBase {

    /**
     * Local helper that reads a TextView's text; it shadows the one that other tests import from
     * MainActivityTest.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the text screen the app opens and checks that it shows the terms or the privacy texts. */
    private void expectText(boolean terms) throws Exception {
        // Uses next, so it must run right after the tap that opens the text screen.
        CommTextActivity screen = next(CommTextActivity.class);
        assertEquals(terms ? "Terms of Service" : "Privacy Policy", text(screen, R.id.comm_text_title));
        assertEquals(app.getString(terms ? R.string.terms_subtitle : R.string.privacy_subtitle), text(screen, R.id.comm_text_subtitle));
        assertEquals(app.getString(terms ? R.string.terms_note : R.string.privacy_note), text(screen, R.id.comm_text_note));
        assertEquals(app.getString(terms ? R.string.terms_content : R.string.privacy_content), text(screen, R.id.comm_text_content));
    }

    /**
     * Finds the first occurrence of the link text and calls the ClickableSpan covering its first
     * character. If the text is absent or unspanned, the [0] access fails.
     */
    private void tapLink(LoginActivity login, String link) {
        TextView agreement = login.findViewById(R.id.agreementText);
        Spanned spanned = (Spanned) agreement.getText();
        int at = spanned.toString().indexOf(link);
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agreement);
    }

    @Test
    public void loginAgreementLinksShowPrivacyAndTerms() throws Exception {
        LoginActivity login = LoginTest.open();
        tapLink(login, "Privacy Policy");
        expectText(false);
        // Switches to the sign-in tab before tapping the terms link, so the agreement text is used
        // on both tabs.
        login.findViewById(R.id.signInTab).performClick();
        tapLink(login, "Terms of Service");
        expectText(true);
    }

    @Test
    public void sideMenuAndAboutSignedOut() throws Exception {
        launch();
        MainActivity main = next(MainActivity.class);
        main.findViewById(R.id.main_menu_terms).performClick();
        expectText(true);

        main.findViewById(R.id.main_menu_about).performClick();
        AboutActivity about = next(AboutActivity.class);
        // The About screen shows the version as "V 2.0.0".
        assertEquals("V 2.0.0", text(about, R.id.version_tv));
        about.findViewById(R.id.terms_ll).performClick();
        expectText(true);
        about.findViewById(R.id.privacy_ll).performClick();
        expectText(false);
        about.findViewById(R.id.contact_ll).performClick();
        // Signed out, About's contact row goes to login rather than chat.
        next(LoginActivity.class);
    }

    @Test
    public void aboutContactSignedInOpensLiveChat() throws Exception {
        MainActivity main = signedIn("about@example.com");
        main.findViewById(R.id.main_menu_about).performClick();
        next(AboutActivity.class).findViewById(R.id.contact_ll).performClick();
        WebActivity chat = next(WebActivity.class);
        // Signed in, contact opens the test server's chat page under the title "Live Chat".
        assertEquals(server.baseUrl() + "/chat", chat.getIntent().getStringExtra("Url"));
        assertEquals("Live Chat", chat.getIntent().getStringExtra("title"));
    }
}
