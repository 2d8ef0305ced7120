/*
 * Drives the study screen through StudyScreen's open("CT", 0), which sets the study and screen
 * fields the tests read. Opening must store a lock under the study's UID on the stub server, and
 * back must remove it. Unsaved report text makes both back and the toolbar's navigation button ask
 * before leaving. Each of the eight share rows is checked against a link built from the share the
 * server stored for this study. Network changes are faked with network() followed by a
 * CONNECTIVITY_ACTION broadcast. The phone is settled after every action so that answers and
 * dialogs are in place before the checks.
 */
package com.calrevia.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calrevia.R;
import com.calrevia.libimage.StudyScreen;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The study screen around its viewer: opened/closed reports, the unsaved-report guard, share, network notice. */
public class PatientActivityTest extends StudyScreen {

    @Test
    public void theStudyIsReportedOpenedAndClosed() {
        open("CT", 0);
        // The lock for the opened study sits under its UID and carries uid "7".
        assertEquals("7", server.store.locks.get(study.getStudyiuid()).s("uid"));
        assertTrue(phone.back() instanceof StudyActivity);
        assertNull(server.store.locks.get(study.getStudyiuid()));
    }

    @Test
    public void leavingWithUnsavedReportEditsAsksFirst() {
        open("CT", 0);
        // Checks the toolbarPatient radio button, whose page holds the report field edited next.
        click(screen, R.id.toolbarPatient);
        ((EditText) screen.findViewById(R.id.in_yxsj).findViewById(R.id.et_content)).append("，建议复查");
        // Back must return the same screen, because the confirmation dialog keeps it open.
        assertSame(screen, phone.back());
        assertEquals(app().getString(R.string.dialog_exit_exitlabel), message());
        // The negative button stays on the screen with the same tab still checked.
        button(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((RadioButton) screen.findViewById(R.id.toolbarPatient)).isChecked());
        Toolbar bar = (Toolbar) screen.findViewById(R.id.toolbar);
        // The navigation button is an ImageButton child of the toolbar; clicking it must raise the
        // same exit question as back.
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        assertSame(screen, phone.settle());
        // The positive button leaves the screen, back to the study list.
        button(AlertDialog.BUTTON_POSITIVE);
        assertTrue(phone.top() instanceof StudyActivity);
    }

    @Test
    public void shareRequestsALinkAndOffersEightWaysToPassItOn() throws Exception {
        open("CT", 0);
        String[] platforms = {"QQ", "QZone", "Wechat", "WechatMoments", "SinaWeibo"};
        // The dialog is opened again for each row, because picking a row must close it, as the
        // last check in the loop asserts.
        for (int row = 0; row < 8; row++) {
            more(2);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // setContentView placed the ListView as the first child of the dialog's content frame.
            ListView rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(8, rows.getCount());
            rows.performItemClick(null, row, row);
            phone.settle();
            String link = null;
            // Rebuilds the link from the stored share whose value is this study's UID: baseUrl +
            // "/s/" + key. If several match, the last one wins.
            for (Map.Entry<String, String> e : server.store.shares.entrySet())
                if (e.getValue().equals(study.getStudyiuid())) link = server.baseUrl() + "/s/" + e.getKey();
            // Rows 0 to 4 go through the share platform; Platform.lastShared and lastParams hold
            // the most recent share.
            if (row < 5) {
                assertEquals(platforms[row], Platform.lastShared.getName());
                assertEquals(link, Platform.lastParams.get("text"));
                assertEquals("成功", toast());
            } else if (row == 5) {
                ImageView code = (ImageView) phone.top().findViewById(R.id.previewImageView);
                // Waits up to 100 × 50 ms, about 5 seconds, for the preview to receive its image.
                for (int i = 0; i < 100 && code.getDrawable() == null; i++) phone.wait(50);
                Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
                assertEquals("800x800", b.getWidth() + "x" + b.getHeight());
                int[] px = new int[800 * 800];
                b.getPixels(px, 0, 800, 0, 0, 800, 800);
                // zxing's reader must decode the 800 × 800 pixels back to the same link.
                assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(800, 800, px)))).getText());
                assertTrue(phone.back() instanceof PatientActivity);
            } else if (row == 6) {
                assertEquals(link, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
                assertEquals("已复制到剪切板", toast());
            } else {
                // Row 7 starts a chooser, the last intent recorded as leaving the app; the intent
                // it wraps carries the link as EXTRA_TEXT.
                Intent chooser = phone.external.get(phone.external.size() - 1);
                assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
                assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
            }
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** The system reports a network change. */
    void change(int type, String apn) {
        // network() sets the state the app will read, and the broadcast that follows makes the app
        // react to it.
        network(type, apn);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        phone.settle();
    }

    @Test
    public void theNetworkNoticeToastsWhileTheStudyIsOpen() {
        open("CT", 0);
        change(-1, null);
        assertEquals(app().getString(R.string.a_no_network), toast());
        change(ConnectivityManager.TYPE_MOBILE, "cmnet");
        assertEquals(app().getString(R.string.a_no_wifi_network), toast());
        // Counts the toasts shown so far: switching to Wi-Fi, and losing the network after the
        // screen is left, must each add none.
        int shown = ShadowToast.shownToastCount();
        change(ConnectivityManager.TYPE_WIFI, null);
        phone.back();
        change(-1, null);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
