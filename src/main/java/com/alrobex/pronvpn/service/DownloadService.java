/*
 * Downloads an update APK on an IntentService worker thread, then either installs it or hands its
 * path to an EventBus subscriber. start packs a VersionBean and an EventBus flag into the intent,
 * and onHandleIntent copies them into fields that downloadApp, showMessage and the progress loop
 * share. A cached file is reused when it passes isValidApk. Otherwise the file is fetched
 * synchronously, progress is shown in notification 10011, and the result is checked again before
 * install. With the flag set there are no progress notifications, toasts or automatic install, and
 * subscribers receive the finished path.
 */
package com.alrobex.pronvpn.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.alrobex.pronvpn.R;
import com.alrobex.pronvpn.bean.EventBean;
import com.alrobex.pronvpn.bean.VersionBean;
import com.net.library.request.HttpClient;
import com.net.library.utils.ApkUtil;
import com.p.library.util.Logger;
import com.p.library.util.NetworkUtils;
import com.p.library.util.StorageUtils;
import com.p.library.util.ToastUtils;

import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends IntentService {

    /**
     * Set by setupNotification only on the download path; the cached-file path never touches these
     * two fields.
     */
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    /**
     * True when the caller wants the result over EventBus instead of notifications, toasts and
     * automatic install. It is read again for each handled intent.
     */
    private boolean useEventBus;
    /**
     * When true and useEventBus is false, each progress value and each shown message also post
     * DownloadApkMsg events, and every message posts 100.
     */
    private boolean forceUpdate;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The version comes under the key EXTRA_ACTIVITY and the flag under EXTRA_ACTIVITY1,
        // matching start. A missing version makes the intent do nothing.
        VersionBean model = (VersionBean) intent.getSerializableExtra("EXTRA_ACTIVITY");
        if (Logger.enabled) {
            Logger.debug("alden DownloadService onHandleIntent model " + model);
        }
        if (model != null) {
            forceUpdate = model.isForce();
            useEventBus = intent.getBooleanExtra("EXTRA_ACTIVITY1", false);
            // The app name string followed by the version and .apk, so each version has its own
            // cache file that a later request can reuse.
            String fileName = getResources().getString(R.string.app_name) + model.getVersion() + ".apk";
            downloadApp(model, fileName);
        }
    }

    /**
     * Queues a download. IntentService handles intents one at a time on its worker thread, so a
     * second start waits for the first to finish.
     */
    public static void start(Context context, VersionBean model, boolean useEventBus) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("EXTRA_ACTIVITY", model);
        intent.putExtra("EXTRA_ACTIVITY1", useEventBus);
        context.startService(intent);
    }

    private void downloadApp(VersionBean versionInfo, String fileName) {
        File file = StorageUtils.getCacheFile(fileName);
        // A cached file is reused only if it parses as this package and carries the installed
        // app's signers.
        if (file.exists() && file.isFile() && isValidApk(file)) {
            if (useEventBus) {
                EventBus.getDefault().post(new EventBean.DownloadApkMsg(file.getAbsolutePath(), versionInfo));
            } else {
                ApkUtil.install(this, file);
            }
        } else {
            showMessage("start download");
            setupNotification();
            // Blocking fetch on the worker thread; a null response is treated as a network
            // failure.
            Response response = HttpClient.getInstance().executeSync(versionInfo.getUrl());
            if (response != null) {
                if (response.isSuccessful()) {
                    byte[] buff = new byte[2048];
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // contentLength is -1 when the server sends no length. Progress then stays
                        // at -1 and no updates are sent.
                        long total = response.body().contentLength();
                        long length = 0;
                        int preProgress = -1;
                        if (file.exists()) {
                            file.delete();
                        }
                        fos = new FileOutputStream(file);
                        int len;
                        while ((len = is.read(buff)) != -1) {
                            length += len;
                            fos.write(buff, 0, len);
                            // The content length may be unknown; progress is only reported when it is known
                            int progress = total > 0 ? (int) ((100 * length) / total) : preProgress;
                            // Updates fire only when the whole percent changes. For example, a
                            // 5,000,000-byte file read in 2048-byte chunks gives at most 101
                            // updates (0 to 100) instead of one for each of about 2,442 reads.
                            if (preProgress != progress) {
                                if (!useEventBus) {
                                    notificationBuilder.setContentTitle("Downloading new version " + progress + "/100");
                                    if (forceUpdate) {
                                        EventBus.getDefault().post(new EventBean.DownloadApkMsg(progress));
                                    }
                                    notificationBuilder.setProgress(100, progress, false);
                                    notificationManager.notify(10011, notificationBuilder.build());
                                }
                                preProgress = progress;
                            }
                        }
                        fos.flush();
                        // The finished file must pass the same package and signer check. Otherwise
                        // the progress notification is cancelled and nothing is installed.
                        if (isValidApk(file)) {
                            if (useEventBus) {
                                EventBus.getDefault().post(new EventBean.DownloadApkMsg(file.getAbsolutePath(), versionInfo));
                            } else {
                                notificationBuilder
                                        .setContentTitle("Downloaded")
                                        .setContentText("Click to install")
                                        .setProgress(0, 0, false);
                                // The notification gets a tap-to-install intent when one can be
                                // built, and installation also starts right away.
                                Intent intent = buildInstallIntent(file.getPath(), versionInfo.getUrl());
                                if (intent != null) {
                                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    notificationBuilder.setContentIntent(pendingIntent);
                                    notificationBuilder.setAutoCancel(true);
                                    notificationManager.notify(10011, notificationBuilder.build());
                                    if (Logger.enabled) {
                                        Logger.debug("alden DownloadService downloadApp finish");
                                    }
                                }
                                ApkUtil.install(this, file);
                            }
                        } else {
                            notificationManager.cancel(10011);
                        }
                    } catch (IOException e) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            try {
                                showMessage("Use a browser to download");
                                Uri uri = Uri.parse(versionInfo.getUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception ee) {
                                showMessage("Download failed, please go to the app market to download the latest version");
                            }
                        } else {
                            showMessage(getString(R.string.update_fail_net));
                        }
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                } else {
                    // Unsuccessful responses are closed here because their body is never read.
                    response.close();
                    showMessage(getString(R.string.update_fail_server) + "!");
                }
            } else {
                showMessage(getString(R.string.update_fail_net));
            }
        }
    }

    /**
     * Reads the archive's package name and signatures without installing it. It passes only when
     * the name matches this app and the two signer sets are equal. Any exception, such as an
     * unreadable file, counts as invalid.
     */
    private boolean isValidApk(File file) {
        boolean validApk = false;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (packageInfo != null && getPackageName().equals(packageInfo.packageName)) {
                PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
                validApk = sameSigners(packageInfo.signatures, installedInfo.signatures);
            }
        } catch (Exception e) {
        }
        return validApk;
    }

    private static boolean sameSigners(Signature[] archiveSigners, Signature[] installedSigners) {
        // A missing or empty archive signer list never matches, whatever the installed list holds.
        if (archiveSigners == null || installedSigners == null || archiveSigners.length == 0) {
            return false;
        }
        // Compared as sets, so order and repeats do not matter; e.g. {A,B} matches {B,A} but not
        // {A}.
        return new HashSet<>(Arrays.asList(archiveSigners)).equals(new HashSet<>(Arrays.asList(installedSigners)));
    }

    /**
     * Always logs. The toast, and with forceUpdate a progress event of 100, run on the main thread
     * only when useEventBus is false.
     */
    private void showMessage(final String message) {
        Logger.info("download " + message);
        if (!useEventBus) {
            HttpClient.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(message);
                    if (forceUpdate) {
                        EventBus.getDefault().post(new EventBean.DownloadApkMsg(100));
                    }
                }
            });
        }
    }

    private void setupNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channel "1" must exist before a builder on Android O or later posts with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("1", "Pronvpn Notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.setShowBadge(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(this, "1");
        } else {
            notificationBuilder = new Notification.Builder(this);
        }
        notificationBuilder.setSmallIcon(R.mipmap.status_icon);
    }

    /**
     * Returns an install intent for a path ending in .apk, or a browser intent for the URL if
     * building that throws. Otherwise it shows a failure message and returns null.
     */
    private Intent buildInstallIntent(String filePath, String url) {
        try {
            if (!TextUtils.isEmpty(filePath) && filePath.length() > 4 && TextUtils.equals(filePath.substring(filePath.length() - 4, filePath.length()), ".apk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uri = FileProvider.getUriForFile(DownloadService.this, "com.alrobex.pronvpn.installApk", new File(filePath));
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(filePath))
                            , "application/vnd.android.package-archive");
                }
                return intent;
            }
        } catch (Exception e) {
            Logger.warn("filePath ", e);
            ToastUtils.show("Use a browser to download");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        showMessage("Download failed, please go to the app market to download the latest version");
        return null;
    }
}
