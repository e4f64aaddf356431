/*
 * Checks the invitation-record and purchase-record screens against what the test server returns
 * for real accounts. signUp registers through ApiRequests, waits for the callback and stores the
 * account encrypted under user_info_ql; the screens read that key to find the signed-in user.
 * Because of this, the last signUp call decides whose records a screen shows. row and text lay out
 * a RecyclerView and read row text; the screens test imports them too.
 */
package com.alrobex.pronvpn;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.BuyRecordActivity;
import com.alrobex.pronvpn.activity.InvitationActivity;
import com.alrobex.pronvpn.activity.InvitationRecordActivity;
import com.alrobex.pronvpn.api2.ApiRequests;
import com.alrobex.pronvpn.bean.RegisterBean;
import com.net.library.request.Callback;
import com.p.library.bean.ResponseBean;
import com.p.library.util.AesUtils;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;
import com.p.library.widget.recycler.RecyclerViewM;
import com.pronvpn.jnitool.JNITool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's invitation and purchase records, from the server. */
public class OtherVersionRecordsTest extends AppTestBase {

    /** Signs up (or in) through ApiRequests.register and stores the answer as ChangeAccountActivity does. */
    private RegisterBean signUp(String phone, String password, String code) throws Exception {
        // The slot holds the RegisterBean on success or the failure message as a String. The cast
        // after waitFor then throws ClassCastException on failure, which ends the test at that
        // point.
        final Object[] answer = new Object[1];
        ApiRequests.register(phone, password, code, false, new Callback<ResponseBean<RegisterBean>>() {
            @Override
            public void onSuccess(ResponseBean<RegisterBean> result) {
                answer[0] = result.getData();
            }

            @Override
            public void onFailure(String message) {
                answer[0] = message;
            }
        });
        waitFor(() -> answer[0] != null);
        RegisterBean account = (RegisterBean) answer[0];
        // Username and password are set from the inputs before storing, as the stored account is
        // expected to carry them. The account is turned into JSON, then AES-encrypted with
        // JNITool.KEY into user_info_ql.
        account.setUsername(phone);
        account.setPassword(password);
        PrefUtils.putString("user_info_ql", AesUtils.encrypt(JsonUtils.toJson(account), JNITool.KEY));
        return account;
    }

    /** Lays the list out and returns the row at this position. */
    static View row(RecyclerView list, int position) {
        // Exact 1080x1920 specs followed by layout make the RecyclerView bind its visible rows;
        // without layout, findViewHolderForAdapterPosition returns null. Only positions that fit
        // on that first screen can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The decor view is used so any view in the activity's window can be found.
     */
    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void invitationRecordsListInvitedFriendsMasked() throws Exception {
        // Signed out: the server refuses the token-less request and its reason is shown.
        PrefUtils.putString("user_info_ql", "");
        start(new Intent(app, InvitationRecordActivity.class));
        waitFor(() -> "Please sign in again".equals(ShadowToast.getTextOfLatestToast()));

        // The invitee signs up with the inviter's referral code. The inviter then signs in again
        // so user_info_ql holds the inviter, whose records are the ones shown.
        RegisterBean inviter = signUp("13800000022", "secret1", "");
        signUp("13912345678", "secret2", inviter.getReferral_code());
        signUp("13800000022", "secret1", "");
        InvitationRecordActivity screen = (InvitationRecordActivity) start(new Intent(app, InvitationRecordActivity.class));
        RecyclerView list = screen.findViewById(R.id.recordList);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // One invited friend gives "1人". The phone is masked to its first 3 and last 4 digits
        // (13912345678 becomes 139****5678), and the row's hours equal the total without "小时".
        assertEquals("1人", text(screen, R.id.peopleCountText));
        assertTrue(text(screen, R.id.hoursText).matches("[1-9][0-9]*小时"));
        View first = row(list, 0);
        assertEquals("139****5678", text(first, R.id.recordText));
        assertEquals(text(screen, R.id.hoursText).replace("小时", ""), text(first, R.id.timeText));

        screen.findViewById(R.id.inviteButton).performClick();
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), invite.getComponent().getClassName());
        screen.findViewById(R.id.recordBackButton).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void buyRecordsShowTheAccountsOrders() throws Exception {
        signUp("13700000023", "secret1", "");
        // No orders yet: the answer arrives (the list is set) and the list stays empty.
        ActivityController<BuyRecordActivity> empty = Robolectric.buildActivity(BuyRecordActivity.class,
                new Intent(app, BuyRecordActivity.class)).create();
        RecyclerView.Adapter<?> adapter = ((RecyclerViewM) empty.get().findViewById(R.id.buy_record_list)).getAdapter();
        final boolean[] answered = new boolean[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        empty.start().resume().visible();
        // A toast also ends the wait, so a failed request fails the next assert instead of
        // hanging.
        waitFor(() -> answered[0] || ShadowToast.getTextOfLatestToast() != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, adapter.getItemCount());

        // A 30-day VIP grant makes one order: the row shows its title, "成功", ¥0.00, a paid-at time
        // starting "20", the account, and the two extra lines hidden.
        server.makeVip("13700000023", 30);
        BuyRecordActivity screen = (BuyRecordActivity) start(new Intent(app, BuyRecordActivity.class));
        RecyclerViewM list = screen.findViewById(R.id.buy_record_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        View first = row(list, 0);
        assertEquals("VIP 30 days", text(first, R.id.record_title));
        assertEquals("成功", text(first, R.id.record_pay_state));
        assertEquals("¥0.00", text(first, R.id.record_price));
        assertTrue(text(first, R.id.record_paid_at).matches("Paid at: 20.*"));
        assertEquals("Account: 13700000023", text(first, R.id.record_account));
        assertEquals(View.GONE, first.findViewById(R.id.record_extra_1).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.record_extra_3).getVisibility());

        screen.findViewById(R.id.buy_record_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
