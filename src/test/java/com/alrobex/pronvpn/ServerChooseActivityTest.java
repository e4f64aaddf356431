package com.alrobex.pronvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.activity.ServerChooseActivity;
import com.alrobex.pronvpn.activity.WebActivity;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.ServerModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerChooseActivityTest extends AppTestBase {

    /** Taps the server row on the main screen and opens the list the app starts for a result. */
    private static ServerChooseActivity openList(MainActivity main) {
        // The main screen starts the list for a result. Both queues hold the start, so the plain
        // queue is drained too; otherwise a later next(...) would find this start again.
        main.findViewById(R.id.main_choose_server).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        return (ServerChooseActivity) start(started.intent);
    }

    private static RecyclerView list(ServerChooseActivity chooser, String tag) {
        // Idling commits pending fragment transactions first. Each tagged fragment's root view is
        // the RecyclerView itself.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) chooser.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The shown row of that list whose name or continent is the text. */
    private static View row(ServerChooseActivity chooser, String tag, String text) {
        // Rows are either servers (itemname) or continent headers (tv_continent). Only laid-out
        // rows are searched, and a miss throws an AssertionError naming the text and the tag.
        RecyclerView list = list(chooser, tag);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.itemname) != null ? row.findViewById(R.id.itemname)
                    : row.findViewById(R.id.tv_continent);
            if (text.equals(name.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + tag);
    }

    private static void tap(ServerChooseActivity chooser, String tag, String text) {
        // Idling after the click applies what the click posted, such as expanding, collapsing or
        // finishing.
        row(chooser, tag, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String chosen(Activity chooser) {
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chosen server comes back as a Serializable ServerModel under REQUEST_DATA1; only its
        // name is returned.
        return ((ServerModel) shadowOf(chooser).getResultIntent().getSerializableExtra("REQUEST_DATA1")).getServername();
    }

    @Test
    public void freeAccountChoosesFreeServerAndGetsPremiumPageForVipServer() throws Exception {
        MainActivity main = signedIn("list-free@example.com");
        ServerChooseActivity chooser = openList(main);

        // For a free account, a VIP entry opens WebActivity with SERVER_LIST_TYPE and the list
        // stays open. Free Servers is returned, and handing that result to the main screen shows
        // its name there.
        tap(chooser, "recommend.fragment", "The Fastest Server");
        WebActivity premium = next(WebActivity.class);
        assertEquals(EventBean.BuyVIPEvent.SERVER_LIST_TYPE, premium.getIntent().getIntExtra("Type", -1));
        assertFalse(chooser.isFinishing());

        tap(chooser, "recommend.fragment", "Free Servers");
        assertEquals("Free Servers", chosen(chooser));
        shadowOf(main).receiveResult(new Intent(main, ServerChooseActivity.class), Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Free Servers", ((TextView) main.findViewById(R.id.home_server_name)).getText().toString());

        // turned, the list is made again from the fragments it saved, and the old one leaves the bus
        ActivityController<ServerChooseActivity> turned = Robolectric.buildActivity(ServerChooseActivity.class, chooser.getIntent()).setup();
        ServerChooseActivity before = turned.get();
        turned.recreate();
        assertFalse(EventBus.getDefault().isRegistered(before));
        assertEquals(View.VISIBLE, list(turned.get(), "recommend.fragment").getVisibility());
    }

    /** Leaving the pay page makes the list log in again, so the new VIP may choose. */
    @Test
    public void leavingPayPageRefreshesServerListSoNewVipChoosesVipServer() throws Exception {
        String email = "list-vip@example.com";
        ServerChooseActivity chooser = openList(signedIn(email));
        // Japan expands into its servers, and Tokyo 1 is VIP-only, so the pay page opens. The
        // server grants VIP, and backing out of the page makes the list sign in again. The wait
        // lasts until the app's login model says vip, after which Tokyo 1 is chosen directly with
        // no new activity.
        tap(chooser, "recommend.fragment", "Japan");
        tap(chooser, "recommend.fragment", "Tokyo 1");
        WebActivity premium = next(WebActivity.class);
        assertEquals(EventBean.BuyVIPEvent.SERVER_LIST_TYPE, premium.getIntent().getIntExtra("Type", -1));
        server.makeVip(email);
        premium.findViewById(R.id.view_back).performClick();
        assertTrue(premium.isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.isVip();
            }
        });
        assertEquals("vip", app.getLoginModel().getGroup());
        tap(chooser, "recommend.fragment", "Tokyo 1");
        assertEquals("Tokyo 1", chosen(chooser));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchFiltersAndGroupsExpandAndCollapse() throws Exception {
        ServerChooseActivity chooser = openList(signedIn("list-search@example.com"));
        chooser.findViewById(R.id.iv_activity_server_choose_search).performClick();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.fl_activity_server_choose).getVisibility());
        EditText search = chooser.findViewById(R.id.et_activity_server_choose_search);
        // The upper-case "TOK" finds one row, and an empty query lists all 7.
        search.setText("TOK");
        assertEquals(1, list(chooser, "search.fragment").getAdapter().getItemCount());
        search.setText("");
        assertEquals(7, list(chooser, "search.fragment").getAdapter().getItemCount());
        chooser.findViewById(R.id.tv_activity_server_choose_cancel_search).performClick();
        assertEquals(View.GONE, chooser.findViewById(R.id.fl_activity_server_choose).getVisibility());

        // tabs sit at child 0, 2 and 4 of the tab row
        ((ViewGroup) chooser.findViewById(R.id.tl_activity_server_choose_tab)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list(chooser, "recommend.fragment").getVisibility() != View.VISIBLE);
        RecyclerView all = list(chooser, "all.fragment");
        assertEquals(5, all.getAdapter().getItemCount());
        tap(chooser, "all.fragment", "Europe");
        assertEquals(7, all.getAdapter().getItemCount());
        tap(chooser, "all.fragment", "Germany");
        assertEquals(8, all.getAdapter().getItemCount());
        tap(chooser, "all.fragment", "Germany");
        assertEquals(7, all.getAdapter().getItemCount());
        tap(chooser, "all.fragment", "Europe");
        assertEquals(5, all.getAdapter().getItemCount());

        ((ViewGroup) chooser.findViewById(R.id.tl_activity_server_choose_tab)).getChildAt(4).performClick();
        RecyclerView stream = list(chooser, "stream.fragment");
        assertEquals(View.VISIBLE, stream.getVisibility());
        tap(chooser, "stream.fragment", "United Kingdom");
        tap(chooser, "stream.fragment", "London 1");
        next(WebActivity.class);

        // speed test: a stop hides the progress; the button comes back when the pings end
        final View refresh = chooser.findViewById(R.id.iv_activity_server_choose_refresh);
        // Refresh shows the progress bar and stop hides it. Refresh is disabled while the pings
        // run, so its re-enabling marks their end.
        refresh.performClick();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.pb_activity_server_choose_loading).getVisibility());
        chooser.findViewById(R.id.tv_activity_server_choose_stop).performClick();
        assertEquals(View.GONE, chooser.findViewById(R.id.pb_activity_server_choose_loading).getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refresh.isEnabled();
            }
        });

        // a whole speed test labels each reachable server with its delay; a loopback ping may end
        // within the millisecond it began, which the list shows as no delay, so up to five run
        TextView delay = null;
        // Each run waits for refresh to come back, then reads London 1's delay. For example, if
        // run 1 measures 0 ms the delay stays hidden and run 2 starts; the loop stops at the first
        // visible delay or after five runs.
        for (int run = 0; run < 5 && (delay == null || delay.getVisibility() != View.VISIBLE); run++) {
            refresh.performClick();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return refresh.isEnabled();
                }
            });
            delay = row(chooser, "stream.fragment", "London 1").findViewById(R.id.delay);
        }
        assertEquals(View.VISIBLE, delay.getVisibility());
        // The delay shown must be a whole number of milliseconds, at least 1.
        assertTrue(delay.getText().toString().matches("[1-9][0-9]*ms"));
    }
}
