/*
 * Tests the phone-number account screens: ChangeAccountActivity signs up or in, ChangePwdActivity
 * changes the password, MyAccountActivity shows the user and VIP expiry and logs out, and
 * MoreActivity's rows open links, screens and the redeem dialog. Screens are started directly by
 * intent. account signs up through ChangeAccountActivity, waits for the screen to finish and
 * returns BaseApplication.getRegisterBean, whose password later steps check. Several screens read
 * JSON prefs, add_info and system_type, that the tests write directly before starting them.
 */
package com.alrobex.pronvpn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.BuyRecordActivity;
import com.alrobex.pronvpn.activity.ChangeAccountActivity;
import com.alrobex.pronvpn.activity.ChangePwdActivity;
import com.alrobex.pronvpn.activity.InvitationActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.MoreActivity;
import com.alrobex.pronvpn.activity.MyAccountActivity;
import com.alrobex.pronvpn.bean.EndTimeBean;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.alrobex.pronvpn.dialog.RedeemCodeDialog;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;
import com.pronvpn.jnitool.JNITool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's more, account, change-account and change-password screens. */
public class OtherVersionAccountTest extends AppTestBase {

    /** Types the phone and password into ChangeAccountActivity and submits them. */
    static Activity changeAccount(String phone, String password) {
        Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), ChangeAccountActivity.class));
        ((EditText) screen.findViewById(R.id.change_account_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.change_account_password)).setText(password);
        screen.findViewById(R.id.change_account_submit).performClick();
        return screen;
    }

    /** Signs up through ChangeAccountActivity and returns the account the app stored. */
    static RegisterBean account(String phone, String password) throws Exception {
        final Activity screen = changeAccount(phone, password);
        // Finishing marks success; a refusal leaves the screen open with a toast, and this wait
        // then times out.
        waitFor(screen::isFinishing);
        return BaseApplication.getRegisterBean();
    }

    private static void expectToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String opened(int row, Activity screen) {
        screen.findViewById(row).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Link rows start an intent with an action and are reported by its data URI; screen rows
        // are reported by the component's class name.
        return intent.getAction() != null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void changeAccountSignsUpOrInAndRefusesMistakes() throws Exception {
        // Empty fields are refused before any request, so the toast is checked with no wait.
        changeAccount("", "secret1");
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast());
        changeAccount("13900000018", "");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        // An unknown number is signed up; the stored bean carries a token and a referral code from
        // the server.
        RegisterBean user = account("13900000018", "secret1");
        assertEquals("13900000018", user.getUsername());
        assertEquals("secret1", user.getPassword());
        assertFalse(user.getToken().isEmpty());
        assertFalse(user.getReferral_code().isEmpty());

        // Same number, other password: the sign-in is refused and the stored password stays
        // secret1.
        Activity wrong = changeAccount("13900000018", "secret2");
        expectToast("Wrong password");
        assertFalse(wrong.isFinishing());
        assertEquals("secret1", BaseApplication.getRegisterBean().getPassword());
    }

    @Test
    public void changePasswordRefusesMistakesThenChangesItOnTheServer() throws Exception {
        account("13900000019", "secret1");
        Activity screen = start(new Intent(app, ChangePwdActivity.class));
        EditText fresh = screen.findViewById(R.id.change_pwd_new);
        EditText again = screen.findViewById(R.id.change_pwd_confirm);
        View submit = screen.findViewById(R.id.change_pwd_submit);
        ((EditText) screen.findViewById(R.id.change_pwd_old)).setText("secret2");
        submit.performClick();
        assertEquals("The old password is wrong", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.change_pwd_old)).setText("secret1");
        submit.performClick();
        assertEquals("Please enter a new password", ShadowToast.getTextOfLatestToast());
        fresh.setText("secret9");
        submit.performClick();
        assertEquals("Please enter your new password again", ShadowToast.getTextOfLatestToast());
        again.setText("secret8");
        submit.performClick();
        assertEquals("Inconsistent password entered twice", ShadowToast.getTextOfLatestToast());

        again.setText("secret9");
        submit.performClick();
        waitFor(screen::isFinishing);
        assertEquals("secret9", BaseApplication.getRegisterBean().getPassword());
        // After the change the server refuses the old password and accepts the new one.
        changeAccount("13900000019", "secret1");
        expectToast("Wrong password");
        account("13900000019", "secret9");
    }

    @Test
    public void myAccountShowsUserAndVipExpiryFromServerAndLogsOut() throws Exception {
        account("13900000017", "secret1");
        // The account becomes VIP only after sign-up, so the expiry must come from what
        // MyAccountActivity fetches.
        server.makeVip("13900000017");
        final MyAccountActivity screen = (MyAccountActivity) start(new Intent(app, MyAccountActivity.class));
        assertEquals("Username:13900000017", text(screen, R.id.tv_username));
        assertEquals("Password:secret1", text(screen, R.id.tv_password));
        waitFor(() -> text(screen, R.id.tv_vip_expire_time).startsWith("VIP expiration time:"));
        // The screen stores vip_info encrypted; decrypted with JNITool and parsed, its
        // deposit_expired_at must match the shown text.
        EndTimeBean vip = JsonUtils.fromJson(JNITool.decrypt(PrefUtils.getString2("vip_info")), EndTimeBean.class);
        assertEquals("VIP expiration time:" + vip.getDeposit_expired_at(), text(screen, R.id.tv_vip_expire_time));
        // the More screen reads what this screen stored: no ad for a VIP
        PrefUtils.putString("add_info", "{\"android\":{\"ad_img_gengduo\":[\"" + server.baseUrl() + "/ad/3.png\"]}}");
        // An ad image is configured, so a hidden ad view follows from the VIP state and not from a
        // missing image.
        assertEquals(View.GONE, start(new Intent(app, MoreActivity.class)).findViewById(R.id.iv_ad).getVisibility());

        assertEquals(ChangePwdActivity.class.getName(), opened(R.id.ll_change_pwd, screen));
        screen.findViewById(R.id.ll_change_account).performClick();
        Activity change = next(ChangeAccountActivity.class);
        ((EditText) change.findViewById(R.id.change_account_phone)).setText("13900000016");
        ((EditText) change.findViewById(R.id.change_account_password)).setText("secret1");
        change.findViewById(R.id.change_account_submit).performClick();
        // Switching to a new number refreshes the open account screen; the new account is not VIP,
        // so the expiry text empties.
        waitFor(() -> text(screen, R.id.tv_username).equals("Username:13900000016"));
        waitFor(() -> text(screen, R.id.tv_vip_expire_time).isEmpty());

        screen.findViewById(R.id.tv_logout).performClick();
        // Logout empties both stored prefs and kills the app's process.
        assertEquals("", PrefUtils.getString2("user_info_ql"));
        assertEquals("", PrefUtils.getString2("vip_info"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void moreRowsOpenTheirScreensLinksAndRedeem() throws Exception {
        // With no add_info stored, tapping contact and the ad must not crash; nothing else is
        // asserted.
        Activity bare = start(new Intent(app, MoreActivity.class));
        bare.findViewById(R.id.ll_contact).performClick();
        bare.findViewById(R.id.iv_ad).performClick();
        String base = server.baseUrl();
        PrefUtils.putString("add_info", "{\"contact_url\":\"" + base + "/chat\",\"android\":{\"ad_img_gengduo\":[\""
                + base + "/ad/3.png\"],\"gengduourl\":[\"" + base + "/help\"]}}");
        // With system_type 0 the purchase row shows and the traffic row is hidden.
        PrefUtils.putString("system_type", "{\"type\":0}");
        Activity more = start(new Intent(app, MoreActivity.class));
        assertEquals(View.VISIBLE, more.findViewById(R.id.fl_purchase).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.fl_purchase_much_traffic).getVisibility());
        assertEquals(View.VISIBLE, more.findViewById(R.id.iv_ad).getVisibility());
        assertEquals(base + "/help", opened(R.id.ll_more_link, more));
        assertEquals(base + "/chat", opened(R.id.ll_contact, more));
        // The ad opens the first gengduourl entry, the same link as the more row.
        assertEquals(base + "/help", opened(R.id.iv_ad, more));
        assertEquals(InvitationActivity.class.getName(), opened(R.id.ll_invitation, more));
        more.findViewById(R.id.ll_introduction_two).performClick();
        // The introduction row passes 2 under EXTRA_ACTIVITY.
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("EXTRA_ACTIVITY", 0));
        // signed out, redeeming leads to the main screen
        more.findViewById(R.id.ll_purchase).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Signing up after MoreActivity opened still changes what its rows do.
        account("13900000015", "secret1");
        assertEquals(BuyRecordActivity.class.getName(), opened(R.id.ll_buy_record, more));
        more.findViewById(R.id.ll_purchase).performClick();
        RedeemCodeDialog dialog = (RedeemCodeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit).performClick();
        // An empty code is refused at once, before any request.
        assertEquals("The redemption code is incorrect, please re-enter", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_redeem_code)).setText("FREE-30-DAYS");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The server refuses the code, and the dialog stays open for another try.
        expectToast("This redeem code is not valid");
        assertTrue(dialog.isShowing());
    }
}
