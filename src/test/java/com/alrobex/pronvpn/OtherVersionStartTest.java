/*
 * Checks the first screens a user meets: the three guide pages and the advertisement banner with
 * its countdown. The guide test pages through the ViewPager, idling the main looper after each
 * move. It expects only the last page to answer a tap, and that tap sets first_login and opens
 * MainActivity. The advertisement test stores add_info with two images and two links. It clicks
 * each banner page, then moves the looper clock to check the skip label before and after the
 * countdown ends.
 */
package com.alrobex.pronvpn;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrobex.pronvpn.activity.AdvertisementActivity;
import com.alrobex.pronvpn.activity.GuideActivity;
import com.alrobex.pronvpn.activity.MainActivity;
import com.p.library.util.PrefUtils;
import com.youth.banner.Banner;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's guide pages and its advertisement screen. */
public class OtherVersionStartTest extends AppTestBase {

    /** The page of the pager that answers a tap, or null. */
    private static View tappablePage(ViewPager pager) {
        // Every child is scanned and the last one with a click listener is kept, so with none the
        // result is null.
        View tappable = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) tappable = pager.getChildAt(i);
        }
        return tappable;
    }

    @Test
    public void guideLastPageOpensMainScreen() throws Exception {
        GuideActivity guide = (GuideActivity) start(new Intent(app, GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        // Three pages exist. The first page's image loads asynchronously, so the test waits for a
        // drawable before paging.
        assertEquals(3, pager.getAdapter().getCount());
        final ImageView firstPage = (ImageView) pager.getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return firstPage.getDrawable() != null;
            }
        });
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tappablePage(pager));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The last page's tap sets first_login to true, starts MainActivity and finishes the
        // guide.
        tappablePage(pager).performClick();
        assertTrue(PrefUtils.getBoolean2("first_login", false));
        next(MainActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void advertisementShowsStoredImagesCountsDownAndSkips() throws Exception {
        String base = server.baseUrl();
        // No writer of add_info in the app: stored as its readers read it, plain JSON.
        PrefUtils.putString("add_info", "{\"android\":{\"ad_img_url\":[\"" + base + "/ad/1.png\",\"" + base
                + "/ad/2.png\"],\"url\":[\"" + base + "/pay\",\"" + base + "/help\"]}}");
        // The time is taken before start because the countdown begins while the screen loads.
        long begin = SystemClock.elapsedRealtime();
        AdvertisementActivity ad = (AdvertisementActivity) start(new Intent(app, AdvertisementActivity.class));
        Banner banner = ad.findViewById(R.id.banner);
        // The banner's first child is its ViewPager, with one page per stored image; each tap
        // opens its link with ACTION_VIEW.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(base + "/pay", opened.getDataString());
        pages.getChildAt(1).performClick();
        assertEquals(base + "/help", shadowOf(app).getNextStartedActivity().getDataString());

        TextView skip = ad.findViewById(R.id.skip_tv);
        // the clock moves on while the screen loads its images, so the 6 s count from its start:
        // 5.5 s after it the last second runs, 6.5 s after it the count is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(begin + 5500 - SystemClock.elapsedRealtime()));
        assertEquals("0s", skip.getText().toString());
        assertFalse(skip.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Skip", skip.getText().toString());
        assertTrue(skip.isClickable());
        // Skipping starts MainActivity and finishes the advertisement screen.
        skip.performClick();
        next(MainActivity.class);
        assertTrue(ad.isFinishing());
    }
}
