/*
 * Drives single screens through Robolectric: the privacy and terms text, the mode chooser, the
 * protocol list, and the purchase and subscribe screens. The mode test depends on the static
 * MainActivity.connected flag: when it is true, a mode choice goes through a reconnect dialog, and
 * confirming it stops BVpnService. The protocol test feeds its own ProtocolBean list to the
 * adapter and reads rows with the row and text helpers from OtherVersionRecordsTest.
 */
package com.alrobex.pronvpn;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.ContentIntroductionActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.ModeActivity;
import com.alrobex.pronvpn.activity.ProtocolNewActivity;
import com.alrobex.pronvpn.activity.PurchaseActivity;
import com.alrobex.pronvpn.activity.SubscribeActivity;
import com.alrobex.pronvpn.adapter.ProtocolAdapter;
import com.alrobex.pronvpn.bean.ProtocolBean;
import com.alrobex.pronvpn.bhq.BVpnService;
import com.alrobex.pronvpn.dialog.ToastDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static com.alrobex.pronvpn.OtherVersionRecordsTest.row;
import static com.alrobex.pronvpn.OtherVersionRecordsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's text, mode, protocol, purchase and subscribe screens. */
public class OtherVersionScreensTest extends AppTestBase {

    @Test
    public void contentIntroductionShowsPrivacyOrTerms() {
        // EXTRA_ACTIVITY 1 selects the privacy policy and 2 selects the terms; the back button
        // finishes the screen.
        Activity privacy = start(new Intent(app, ContentIntroductionActivity.class).putExtra("EXTRA_ACTIVITY", 1));
        assertEquals("Privacy Policy", text(privacy, R.id.content_intro_title));
        assertTrue(text(privacy, R.id.content_intro_content).startsWith("This app respects and protects the privacy"));
        Activity terms = start(new Intent(app, ContentIntroductionActivity.class).putExtra("EXTRA_ACTIVITY", 2));
        assertEquals("Terms of use", text(terms, R.id.content_intro_title));
        assertTrue(text(terms, R.id.content_intro_content).startsWith("This software is free software"));
        terms.findViewById(R.id.content_intro_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void modeReturnsChoiceAndAsksToReconnectWhenConnected() {
        // Mode 1 is passed in, so its icon starts selected. While not connected, choosing mode 2
        // returns 2 and finishes at once.
        Activity mode = start(new Intent(app, ModeActivity.class).putExtra("EXTRA_ACTIVITY", 1));
        assertTrue(mode.findViewById(R.id.iv_mode_1).isSelected());
        assertFalse(mode.findViewById(R.id.iv_2).isSelected());
        mode.findViewById(R.id.ll_2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(mode).getResultCode());
        assertEquals(2, shadowOf(mode).getResultIntent().getIntExtra("REQUEST_DATA", 0));
        assertTrue(mode.isFinishing());

        // Once connected, a choice still sets the result (1 here) but waits on the dialog. Without
        // the extra, mode 2 starts selected.
        MainActivity.connected = true;
        mode = start(new Intent(app, ModeActivity.class));
        assertTrue(mode.findViewById(R.id.iv_2).isSelected());
        mode.findViewById(R.id.ll_1).performClick();
        assertEquals(1, shadowOf(mode).getResultIntent().getIntExtra("REQUEST_DATA", 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Switch mode needs to be reconnected", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancelling keeps the screen open, keeps the connection and starts no service. Idling
        // first runs the work the click posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mode.isFinishing());
        assertTrue(MainActivity.connected);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        mode.findViewById(R.id.ll_1).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming clears connected, starts BVpnService with ACTION_STOP and finishes the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.connected);
        assertEquals(BVpnService.ACTION_STOP, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertTrue(mode.isFinishing());
    }

    @Test
    public void protocolListExplainsTheChosenProtocol() {
        Activity screen = start(new Intent(app, ProtocolNewActivity.class));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        ProtocolAdapter adapter = (ProtocolAdapter) list.getAdapter();
        // The adapter shows one item of its own before any data. With two beans the count is 3, so
        // the beans sit at positions 1 and 2.
        assertEquals(1, adapter.getItemCount());

        final boolean[] chosen = new boolean[1];
        // The selected bean shows its description, its mark and a 4-star rating. The other bean
        // has only a title and a runnable that its click area calls.
        ProtocolBean current = new ProtocolBean();
        current.mTitle = "Auto";
        current.mDesc = "Picks the fastest";
        current.mIselectRadioBtn = true;
        current.mSecurityRatingNum = 4;
        ProtocolBean other = new ProtocolBean();
        other.mTitle = "Other";
        other.mRunnable = () -> chosen[0] = true;
        adapter.setData(Arrays.asList(current, other));
        assertEquals(3, adapter.getItemCount());

        View first = row(list, 1);
        assertEquals("Auto", text(first, R.id.tv_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.icon_mark1).getVisibility());
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.star_network_security)).getRating(), 0f);
        // Each explain button shows a ToastDialog with its message, and the dialog is gone after 4
        // s of main-looper time.
        first.findViewById(R.id.btn_not_clear_explain).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain instanceof ToastDialog && explain.isShowing());
        assertEquals("ProtocolSecurityExplain", text(explain.getWindow().getDecorView(), R.id.tv_toast_message));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(explain.isShowing());
        first.findViewById(R.id.btn_visit_speed).performClick();
        assertEquals("ProtocolAccessExplain", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_toast_message));

        View second = row(list, 2);
        assertEquals(View.GONE, second.findViewById(R.id.tv_desc).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.icon_mark1).getVisibility());
        second.findViewById(R.id.view_click_area).performClick();
        assertTrue(chosen[0]);
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseScreenOpensWithAnEmptyList() {
        // The purchase list opens with no items.
        Activity screen = start(new Intent(app, PurchaseActivity.class));
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_purchase)).getAdapter().getItemCount());
    }

    @Test
    public void subscribeScreenOpens() {
        // The subscribe screen opens and fills its content view without finishing.
        Activity screen = start(new Intent(app, SubscribeActivity.class));
        assertFalse(screen.isFinishing());
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
