/*
 * Checks the update path: the cookie jar's persistence, the main screen's offer of a newer version
 * from the server, and DownloadService fetching an APK and offering it for install. update sends
 * the start intent through DownloadService.start, builds the service from the recorded intent and
 * waits until it stops itself. The main test fixes the installed package's signature and the
 * archive info the package manager reports for the downloaded file, then changes the archive's
 * package name and signer between runs to see when a notification and an install screen appear.
 */
package com.alrobex.pronvpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.alrobex.pronvpn.activity.MainActivity;
import com.alrobex.pronvpn.bean.VersionBean;
import com.alrobex.pronvpn.service.DownloadService;
import com.net.library.request.HttpClient;
import com.p.library.util.PrefUtils;
import com.p.library.util.StorageUtils;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadServiceTest extends AppTestBase {

    /** Starts the update the way the app does and waits until the service has handled it. */
    private void update(VersionBean version) throws Exception {
        // Robolectric records started services instead of running them, so the service is built
        // from the recorded intent and given startId 1.
        DownloadService.start(app, version, false);
        Intent intent = shadowOf(app).getNextStartedService();
        final DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // stopSelf marks the end of one attempt here, whether the APK is offered or
                // refused.
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    @After
    public void offerNoUpdate() {
        // The server is shared by all tests, so the offer is removed to keep later launches free
        // of the update dialog.
        server.setDownload(null, null);
    }

    @Test
    public void replacedCookiesAreSavedForTheNextStart() {
        HttpUrl url = HttpUrl.parse(server.baseUrl());
        CookieJar jar = HttpClient.getInstance().getOkHttpClient().cookieJar();
        // Two cookies with one name for one URL: the second replaces the first, and the stored
        // KEY_COOKIE JSON must carry its quoted value.
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "session=first")));
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "session=second")));
        assertTrue(PrefUtils.getString2("KEY_COOKIE").contains("\"second\""));
    }

    @Test
    public void mainScreenOffersNewVersionAndApkIsInstalledOnlyWithThisPackageAndSigner() throws Exception {
        launch();
        next(MainActivity.class);
        // With no download set on the server, the first launch shows no update AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Path apk = Files.createTempFile("update", ".apk");
        // 100000 zero bytes, enough to compare both length and content of the copy.
        Files.write(apk, new byte[100000]);
        // The server now offers version 9.9 with this file, and the next launch of the main screen
        // reads it.
        server.setDownload(apk, "9.9");
        launch();
        next(MainActivity.class);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts DownloadService with the VersionBean under EXTRA_ACTIVITY;
        // taking the intent off the queue leaves update to drive the service.
        VersionBean version = (VersionBean) shadowOf(app).getNextStartedService().getSerializableExtra("EXTRA_ACTIVITY");
        assertEquals("9.9", version.getVersion());
        assertEquals(server.baseUrl() + "/download/app.apk", version.getUrl());
        // Where the service writes: the app name, then the version, then .apk, in the cache
        // directory.
        File file = StorageUtils.getCacheFile(app.getString(R.string.app_name) + "9.9.apk");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The installed app gets signature 0a0b; the archive info object registered for the cache
        // path is mutated below between runs.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        packages.setPackageArchiveInfo(file.getAbsolutePath(), archive);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Other package name, same signer: the file is written in full, yet no notification is
        // posted and no install screen starts.
        archive.packageName = "com.example.other";
        archive.signatures = new Signature[]{new Signature("0a0b")};
        update(version);
        assertEquals(100000, file.length());
        assertArrayEquals(Files.readAllBytes(apk), Files.readAllBytes(file.toPath()));
        assertEquals(0, notifications.size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Own package name, other signer: again no notification and no install screen.
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature("0c0d")};
        update(version);
        assertEquals(0, notifications.size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Both match now, and the earlier copy is deleted so this run starts without the file.
        archive.signatures = new Signature[]{new Signature("0a0b")};
        assertTrue(file.delete());
        update(version);
        // The finished notification is looked up under id 10011.
        Notification done = notifications.getNotification(10011);
        assertEquals("Downloaded", done.extras.getString(Notification.EXTRA_TITLE));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's content URI must open the downloaded file, compared by size through
        // the content resolver.
        assertEquals(file.length(), app.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
        // Tapping the notification opens the same URI as the install screen started directly.
        assertEquals(install.getData(), shadowOf(done.contentIntent).getSavedIntent().getData());
    }
}
