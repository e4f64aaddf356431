/*
 * Gives every test a running StandInServer and points the app's config lookups at it, then drives
 * screens through Robolectric's main looper. pointAtServer runs before each test: it creates the
 * server on the first test, writes its config URL to BaseApplication.mainDataUrl and to the
 * encrypted BlinkUrl list, resets MainActivity.connected and drops the default EventBus. launch
 * resolves the launcher activity and start builds it through setup. next polls the shadow
 * application's queue of started activities with waitFor, so a test steps from screen to screen by
 * asserting the class each start names.
 */
package com.alrobex.pronvpn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alrobex.pronvpn.activity.MainActivity;
import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, found through the settings the app
 * reads: the stored BlinkUrl list and BaseApplication.mainDataUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** One server for the run, since ApiUrls fixes its base URL once. */
    protected static StandInServer server;
    protected BaseApplication app;

    @Before
    public void pointAtServer() throws Exception {
        // Created on the first test only; every later test in the same JVM reuses this instance
        // and its port, so the check on null must stay.
        if (server == null) {
            server = new StandInServer();
            server.start(0);
        }
        BaseApplication.mainDataUrl = server.configUrl();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // A one-element JSON array, stored encrypted as the app's prefs hold it, so the URL list
        // the app reads names this server and nothing else.
        PrefUtils.putEncrypted("BlinkUrl", JsonUtils.toJson(new String[]{server.configUrl()}));
        // The static flag would otherwise carry a connection left by an earlier test in the same
        // JVM.
        MainActivity.connected = false;
        // The default EventBus, and the activities registered on it, would outlive the test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() call builds a fresh bus with
        // no subscribers.
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds; answers come from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 second deadline; each pass idles the main looper so callbacks posted from
        // background threads run, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever was posted as the condition became true, before the caller
        // asserts on views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the manifest's launcher intent names. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If the manifest names no launcher activity for the package, info is null and the next
        // line throws NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(intent);
    }

    public static Activity start(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives create, start, postCreate, resume and visible, so the returned activity
            // is already shown.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an AssertionError, so callers need not declare the
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the app starts, checks its type and starts it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Class<T> type) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent back out.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent from the queue, so each call to next
                // consumes exactly one start.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // The class is compared by name before the intent is used to build the activity.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return (T) start(started[0]);
    }

    /** A new account on the server, stored as the app stores a sign-in, then the app started. */
    protected MainActivity signedIn(String email) throws Exception {
        // The same password goes into the encrypted prefs, so the app's startup sign-in uses the
        // account just created.
        server.createAccount(email, "secret1");
        PrefUtils.putEncrypted("userEmail", email);
        PrefUtils.putEncrypted("userPassword", "secret1");
        launch();
        // The launcher screen starts MainActivity itself; a non-null login model shows the stored
        // credentials were accepted on the way.
        MainActivity main = next(MainActivity.class);
        assertNotNull(app.getLoginModel());
        return main;
    }
}
