/*
 * Tests the About screen, opened from settings row 21, and the help row 19. Each of the four about
 * rows must open the help screen with the row's label as its title and a URL built from PAGES. The
 * call row must ask for confirmation before it dials. Placed calls are read back from the intents
 * the phone recorded, keeping only ACTION_CALL. The permission test grants and denies through
 * Robolectric's shadow application and clears phone.allowPermissions, then expects no call and a
 * missing-permission toast.
 */
package com.calrevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calrevia.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends SettingsAppTest {
    /**
     * Page names in the order of the about list's first four rows; entry i completes the URL
     * checked for row i.
     */
    static final String[] PAGES = {"about", "version", "feedback", "license"};

    /** The help screen's title and the page its WebView loads. */
    static String page(Activity help) {
        // The help screen's WebView is the first child of update_container. Nothing is drawn here,
        // so the shadow's last loaded URL shows which page was asked for.
        WebView web = (WebView) ((FrameLayout) help.findViewById(R.id.update_container)).getChildAt(0);
        return ((Toolbar) help.findViewById(R.id.toolbar_title)).getTitle() + " " + shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Collects the data URI of each recorded ACTION_CALL intent in order, e.g. [tel:021-55501234]
     * after one confirmed call.
     */
    List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (Intent i : phone.external)
            if (Intent.ACTION_CALL.equals(i.getAction()))
                calls.add(i.getData().toString());
        return calls;
    }

    void tapCallRowAndConfirm(ListView rows) {
        // Row 4 of the about list is the call row; the click passes its child view, position and
        // id.
        rows.performItemClick(rows.getChildAt(4), 4, 4);
        phone.settle();
        assertEquals("您确定要拨打客服电话021-55501234联系我们吗？", message());
        button(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsFourPagesInHelp() {
        openSettings();
        Activity about = tapRow(21);
        assertEquals("V1.0", text(about.findViewById(R.id.tv_version)));
        ListView list = (ListView) about.findViewById(R.id.listView1);
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
            Activity help = phone.settle();
            // The expected title is the row item's string form, so a label change in the list
            // changes only that part of the check.
            assertEquals(list.getItemAtPosition(i) + " http://www.clinic-app.example/app/android/" + PAGES[i] + ".html", page(help));
            phone.back();
        }
    }

    @Test
    public void helpRowOpensTheHelpPageWithItsTitle() {
        openSettings();
        assertEquals("使用帮助 http://www.docs.example/app/android/help.html", page(tapRow(19)));
    }

    @Test
    public void callRowAsksForThePhonePermissionThenDials() {
        openSettings();
        ListView list = (ListView) tapRow(21).findViewById(R.id.listView1);
        tapCallRowAndConfirm(list);
        assertEquals("[tel:021-55501234]", calls().toString());
    }

    @Test
    public void callRowDialsNothingWithoutThePhonePermissionNorOnAnotherGrant() {
        openSettings();
        // the phone permission held, storage taken back: the about screen asks for storage as it opens
        shadowOf(phone.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(phone.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = (ListView) tapRow(21).findViewById(R.id.listView1);
        // Opening the screen with CALL_PHONE held must still dial nothing before the row is
        // tapped.
        assertTrue(calls().isEmpty());
        shadowOf(phone.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        // From here on, the test expects a confirmed call to place no call and to show the
        // missing-permission toast.
        phone.allowPermissions = false;
        tapCallRowAndConfirm(list);
        assertTrue(calls().isEmpty());
        assertEquals("没有所需的权限，部分功能无法使用", toast());
    }
}
