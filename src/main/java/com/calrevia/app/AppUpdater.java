/*
 * Checks a server for a newer app version, then downloads the installer and opens it.
 * checkForUpdate starts an async fetch whose callback may offer an update dialog. Confirming that
 * dialog calls downloadUpdate, which either opens an APK already saved or starts a download that
 * reports progress. The single enum constant holds state shared with the callbacks: the
 * notification builder and manager that the download callback updates and clears, and the
 * dialogShown flag that limits the update dialog.
 */
package com.calrevia.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;

import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.DialogControl;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.network.ApiClient;

import java.io.File;

public enum AppUpdater {
    DOWNLOAD;


    /**
     * The download callback uses the literal 18 to update and cancel this notification, so both
     * values must change together.
     */
    private final int notificationId = 18;
    NotificationManager notificationManager;
    NotificationCompat.Builder notification;

    /**
     * Set true by the check callback once a newer version is found. While it is true,
     * checkForUpdate sends no request until setDialogShown(false) is called.
     */
    boolean dialogShown = false;

    /**
     * Fetches the update info from the server; the wait dialog and the result
     * toasts are only shown when isUserFlag is set.
     */
    public void checkForUpdate(final BaseActivity activity, final int versionCode, final DialogControl dialogControl, final boolean isUserFlag) {
        // Only user-started checks show the wait dialog. AppUpdaterCheckCallback.onFinish hides it
        // under the same flag.
        if (isUserFlag)
            dialogControl.showWaitDialog(R.string.checking_version);
        if (!dialogShown)
            ApiClient.API.getAsync("https://www.appsite.example/android/update.txt", new AppUpdaterCheckCallback(this, activity, versionCode, dialogControl, isUserFlag));
    }

    /**
     * fileName is the new version code as text. For example, 42 is saved locally as yundcm_42.apk
     * and fetched remotely as m.42.apk.
     */
    final void downloadUpdate(Context context, String fileName, final DialogControl dialogControl) {
        File dir = FileUtil.getDir(context, "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final String _name = "yundcm_" + fileName + ".apk";
        String filePath = dir.getPath() + File.separator + _name;
        // An APK for this version already in the download directory goes straight to the package
        // installer, with no request.
        if (FileUtil.exists(filePath)) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
            context.startActivity(installIntent);
        } else {

            // On API 15 and up, progress goes to an ongoing notification; older versions use the
            // wait dialog. AppUpdaterDownloadCall branches on the same check, so both places must
            // stay in step.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                //api 15 通知栏显示进度
                notification = new NotificationCompat.Builder(context);
                notification.setAutoCancel(false).setOngoing(true)
                        .setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载最新版本").setContentText("正在下载");
                // The bar starts at 0 of 100. The download callback replaces 100 with the real
                // size.
                notification.setProgress(100, 0, false);
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId, notification.build());
            } else {
                if (dialogControl != null)
                    dialogControl.showWaitDialog("正在下载最新版本");
            }
            ApiClient.API.getAsync("https://www.appsite.example/android/m." + fileName + ".apk", new AppUpdaterDownloadCall(this, dir.getPath(), _name, dialogControl, context, dir));
        }
    }

    public void setDialogShown(boolean dialogShown) {
        this.dialogShown = dialogShown;
    }

}
