/*
 * Drives the settings screen opened from the study list and checks that each row's choice reaches
 * where it takes effect: the push library's state and quiet hours, the query days at the next
 * launch, the image type and page caching in the viewer, the cache directory on disk, the saved
 * server accounts and the signed-out state. Each test starts from openSettings(), which signs in
 * as admin and keeps the row list in rows. Rows are reached by adapter position through row(),
 * which scrolls first, so a test can address rows that start off screen.
 */
package com.calrevia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.calrevia.R;
import com.calrevia.bean.ServerBen;
import com.calrevia.database.ServerUserDao;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.io.FileUtil;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingTest extends SettingsAppTest {
    /**
     * Opens the settings preferences in mode 0, private to the app, so a test can check what a row
     * wrote.
     */
    SharedPreferences settings() {
        return app().getSharedPreferences("monovo_settings", 0);
    }

    /**
     * Casts whatever the row holds under the switch id; for a row without that view findViewById
     * gives null.
     */
    SwitchCompat switchAt(int position) {
        return (SwitchCompat) row(rows, position).findViewById(R.id.settingSwitch);
    }

    @Test
    public void pushSwitchAndHoursGoToThePushServiceAndStayWhenScrolled() {
        openSettings();
        // By the time settings are open, the push alias equals the saved client id.
        assertEquals(AppPrefs.USER.getClientId(app()), JPushInterface.getAlias(app()));
        click(switchAt(1));
        assertTrue(JPushInterface.isPushStopped(app()));
        tapRow(3);
        pick(1);
        assertEquals(8, JPushInterface.getPushStartHour(app()));
        assertEquals(18, JPushInterface.getPushEndHour(app()));
        assertEquals("08:00-18:00", rowText(3));
        // Kept so that after scrolling the test can prove no new dialog was opened by a rebound
        // row.
        AlertDialog hours = dialog();
        // Scrolling to the last row, 22, and back to 0 recycles the rows, so their switches are
        // bound again.
        row(rows, 22);
        row(rows, 0);
        // scrolling rebinds the switch rows: neither changes, no dialog
        assertFalse(switchAt(1).isChecked());
        assertTrue(switchAt(5).isChecked());
        // The key stays absent because rebinding switch 5 must not write the cache-next
        // preference.
        assertTrue(dialog() == hours && !settings().contains("isCaCheNext"));
        click(switchAt(1));
        assertFalse(JPushInterface.isPushStopped(app()));
        // Turning push back on resumes the service and stores the flag as true.
        assertTrue(settings().getBoolean("pushMsg", false));
    }

    @Test
    public void queryDaysLimitTheLatestListAtTheNextStart() {
        openSettings();
        tapRow(7);
        pick(0);
        assertEquals("当天", rowText(7));
        phone.back();
        phone.back();
        // The first two backs close settings and the study list, so the third finds no activity
        // and returns null.
        assertNull(phone.back());
        // A fresh launch reads the saved query days, here the first choice.
        Activity study = phone.launch();
        // the seed has two studies from today
        assertEquals(2, list(study, 0).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void imageQualityAndCacheNextReachTheViewer() {
        openSettings();
        click(switchAt(5));
        // Clicking switch 5 turns cache-next off and shows this notice first.
        assertEquals(app().getString(R.string.dialog_msg_completely1), message());
        dialog().dismiss();
        tapRow(9);
        pick(1);
        assertEquals("高清(PNG)", rowText(9));
        // Back from settings gives the study list, from which a series opens in the viewer.
        Activity viewer = openSeries(phone.back(), 0, 0);
        // The frame request carries the image type picked on row 9.
        assertEquals("PNG", frame().get("ImageType"));
        // cache-next off: the pages around the one shown are kept loaded
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.vp_viewerimage)).getOffscreenPageLimit());
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File dir = FileUtil.getCacheDir(app(), null);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "frame"));
        // 300 × 1024 = 307200 bytes, which row 15 shows as 300KB.
        out.write(new byte[300 * 1024]);
        out.close();
        openSettings();
        // measured off the main thread
        for (int i = 0; i < 100 && !rowText(15).equals("300KB"); i++)
            phone.wait(100);
        assertEquals("300KB", rowText(15));
        tapRow(15);
        button(AlertDialog.BUTTON_POSITIVE);
        // The row reads 0KB right after confirming, while the directory is removed later, so its
        // deletion is polled as well.
        assertEquals("0KB", rowText(15));
        assertEquals("缓存已清除", toast());
        for (int i = 0; i < 100 && dir.exists(); i++)
            phone.wait(100);
        assertFalse(dir.exists());
    }

    @Test
    public void serverRowOpensTheSavedAccounts() {
        openSettings();
        assertEquals(server.baseUrl(), rowText(13));
        Activity accounts = tapRow(13);
        assertTrue(String.valueOf(accounts), accounts instanceof ServerActivity);
        ListView list = (ListView) accounts.findViewById(R.id.listView);
        // The only saved account is the one signed in with, and it is marked selected.
        ServerBen account = (ServerBen) list.getAdapter().getItem(0);
        assertEquals(1, list.getCount());
        assertEquals("admin", account.getUsername());
        assertTrue(account.isSelect());
    }

    @Test
    public void signOutKeepsTheAccountWithoutItsPasswordAndOpensSignIn() {
        openSettings();
        // Row 22, the last, holds a button rather than a clickable row.
        Activity login = click(row(rows, 22).findViewById(R.id.settingButton));
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        SharedPreferences user = app().getSharedPreferences("qmsoft_user", 0);
        assertFalse(user.getBoolean("login", true));
        // Signing out blanks the cookie and clears the login flag, yet the account row stays, with
        // an empty password.
        assertEquals("", user.getString("cookie", null));
        ServerBen saved = new ServerUserDao(app()).queryByName(server.baseUrl() + "admin").get(0);
        assertEquals("", saved.getPassword());
        // The study list beneath settings is finished too.
        assertTrue(study.isDestroyed());
    }
}
