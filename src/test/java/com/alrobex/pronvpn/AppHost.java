/*
 * Walks the app screen by screen under Robolectric. run stores the config URL, launches the app
 * and prints up to ten screens, each found by nextOrNull. That method idles the main looper and
 * polls for a started activity or a showing dialog. A dialog ends the walk, after it is printed
 * and, with -Dok=true, answered, with its services run by runServices. printTexts writes every
 * visible non-empty text in the view tree.
 */
package com.alrobex.pronvpn;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.p.library.util.JsonUtils;
import com.p.library.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host for a run by hand (README): stores a BlinkUrl that points at the running server
 * (-Dconfig=URL, default http://127.0.0.1:8099/main.dat), starts the manifest's launcher intent and
 * prints each screen the app reaches. With -Dok=true it answers OK to a dialog and runs the services
 * that the answer starts. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        // The default points at a server on this machine.
        String config = System.getProperty("config", "http://127.0.0.1:8099/main.dat");
        // Stored encrypted as a JSON array of one URL before launch, so the app reads it on its
        // first screen.
        PrefUtils.putEncrypted("BlinkUrl", JsonUtils.toJson(new String[]{config}));
        Activity activity = AppTestBase.launch();
        // At most ten screens, so screens that keep opening each other can't loop for ever.
        for (int screens = 0; activity != null && screens < 10; screens++) {
            print(activity);
            activity = nextOrNull();
        }
    }

    private static Activity nextOrNull() throws Exception {
        // Each step waits at most 20 seconds, polling every 50 milliseconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs posted work, such as network callbacks delivered to the main thread, before
            // looking for results.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                // A started activity always takes precedence over a dialog in the same poll.
                return AppTestBase.start(intent);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
                // Boolean.getBoolean reads the -Dok system property; it is false unless that
                // property is "true".
                if (Boolean.getBoolean("ok") && dialog instanceof AlertDialog) {
                    System.out.println("== OK");
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    runServices();
                }
                // A dialog always ends the walk, whether it was answered or not.
                return null;
            }
            Thread.sleep(50);
        }
        // No new screen and no dialog within the time limit also ends the walk.
        return null;
    }

    /**
     * Runs each service the app started until it stops itself, then prints its notifications and
     * the activity it opened.
     */
    private static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.content.Intent intent;
        // Takes the started services one at a time until none are left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("== service " + intent.getComponent().getShortClassName());
            // Builds the service class named in the intent, creates it and delivers that intent as
            // start id 1.
            final Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1).get();
            // Waits until the service calls stopSelf, as a finished download does.
            AppTestBase.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(service).isStoppedBySelf();
                }
            });
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                System.out.println("   notification: " + notification.extras.getString(Notification.EXTRA_TITLE));
            }
            // Shows the action and MIME type of the activity opened, such as the installer's view
            // intent.
            android.content.Intent opened = shadowOf(app).getNextStartedActivity();
            System.out.println("   opened: " + (opened == null ? "nothing" : opened.getAction() + " " + opened.getType()));
        }
    }

    private static void print(Activity activity) {
        System.out.println("== screen " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // An invisible view skips its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out to keep the output short.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
