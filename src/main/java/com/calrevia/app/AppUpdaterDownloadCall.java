/*
 * Reports on the APK download started by AppUpdater.downloadUpdate. Progress goes to the
 * notification that AppUpdater stored, or to the wait dialog on older Android versions. On success
 * the package installer is opened; on error the user gets a toast and the download directory is
 * deleted. onFinish clears AppUpdater's notification builder and manager.
 */
package com.calrevia.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrevia.libbase.base.DialogControl;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.network.DownloadCall;

import java.io.File;

class AppUpdaterDownloadCall extends DownloadCall {

    final DialogControl dialogControl;
    final Context context;
    final File dir;
    final AppUpdater src;

    AppUpdaterDownloadCall(AppUpdater src, String path, String fileName, DialogControl dialogControl, Context context, File dir) {
        // The base class is given the directory and the file name the download is saved under.
        super(path, fileName);
        this.src = src;
        this.dialogControl = dialogControl;
        this.context = context;
        this.dir = dir;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        src.notification = null;
        src.notificationManager = null;
    }

    @Override
    public void onProgress(int size, int max) {
        super.onProgress(size, max);
        // Zero-size reports are skipped. For example, size 512 of max 2048 shows 512/2048 with the
        // bar a quarter full.
        if (size > 0) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                src.notification.setContentText("已下载:" + size + "/" + max).setProgress(max, size,
                        false);
                src.notificationManager.notify(18, src.notification.build());
            } else {
                if (dialogControl != null)
                    dialogControl.showWaitDialog("已下载：" + size + "/" + max);
            }
        }
    }

    @Override
    public void onSuccess(String respPath) {
        super.onSuccess(respPath);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // The progress notification is removed before the installer opens.
            src.notificationManager.cancel(18);
        } else {
            if (dialogControl != null)
                dialogControl.hideWaitDialog();
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // respPath is the saved file's path, handed to the installer as a file Uri with the APK
        // MIME type.
        installIntent.setDataAndType(Uri.fromFile(new File(respPath)), "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (dialogControl != null) {
                dialogControl.showToast(R.string.wait_download_err);
            }
            src.notificationManager.cancel(18);
        } else {
            if (dialogControl != null) {
                dialogControl.hideWaitDialog();
                dialogControl.showToast(R.string.wait_download_err);
            }
        }
        try {
            // The whole download directory is deleted, other files included, so a partial APK is
            // not later picked up by the existence check in downloadUpdate. A failure here is only
            // logged.
            FileUtil.delete(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
