/*
 * Checks the app update path against the test server's update entry: a newer version found at the
 * list's start shows a dialog, and accepting it downloads the package with a progress notification
 * and hands it to the installer. Asking from settings with the version unchanged, or a download
 * that fails, ends with a toast instead. Each test changes the server's version number between
 * steps to steer its case, and accept() is the shared step from the dialog to the download.
 */
package com.calrevia.app;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.calrevia.activity.SettingsAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends SettingsAppTest {
    /**
     * Robolectric's record of posted notifications, fetched anew on each call.
     */
    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the update dialog's OK and runs the main thread only until the download notification shows. */
    Notification accept() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running one main-thread task at a time stops before the download can finish and remove
        // its notification; up to 100 tasks are tried.
        for (int i = 0; i < 100 && notifications().size() == 0; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // The download's notification is posted under id 18.
        return notifications().getNotification(18);
    }

    @Test
    public void newerVersionAtTheListStartIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        server.store.update.put("newVer", 2);
        signIn("admin", "123456");
        // Waits for the list's start, which runs the update check.
        phone.wait(1500);
        assertTrue(dialog().isShowing());
        assertEquals("• 修复已知问题\n• 优化影像加载速度", message());
        Notification progress = accept();
        assertEquals("正在下载最新版本", progress.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        phone.settle();
        // The notification is gone once the download has finished.
        assertEquals(0, notifications().size());
        // The installer intent is the last one sent outside the app.
        Intent install = phone.external.get(phone.external.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file name carries the offered version, 2.
        assertEquals("yundcm_2.apk", apk.getName());
        ZipFile zip = new ZipFile(apk);
        // The manifest entry shows the downloaded file opens as a zip archive.
        assertTrue(zip.getEntry("META-INF/MANIFEST.MF") != null);
        zip.close();
    }

    @Test
    public void sameVersionAskedFromSettingsSaysItIsCurrent() {
        openSettings();
        // With the server's version left unchanged, row 17's check finds nothing newer.
        tapRow(17);
        assertEquals("当前已是最新版本", toast());
        // the last dialog is the wait dialog, now gone: no update offered
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last instanceof ProgressDialog && !last.isShowing());
    }

    @Test
    public void failedDownloadSaysSoAndInstallsNothing() {
        openSettings();
        // Set only after the list has started, so the one offer comes from row 17.
        server.store.update.put("newVer", 3);
        tapRow(17);
        // the server moves on to version 4 before the user accepts: m.3.apk is gone
        server.store.update.put("newVer", 4);
        accept();
        phone.settle();
        assertEquals("下载失败", toast());
        assertEquals(0, notifications().size());
        // No package was handed to the installer.
        for (Intent sent : phone.external)
            assertFalse(sent.toString(), "application/vnd.android.package-archive".equals(sent.getType()));
    }
}
