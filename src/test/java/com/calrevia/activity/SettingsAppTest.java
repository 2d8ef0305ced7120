package com.calrevia.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevia.AppTest;
import com.calrevia.R;
import com.calrevia.app.AppUpdater;
import com.calrevia.libbase.io.AppUtil;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Base of the tests that start from the study screen's settings menu. */
public abstract class SettingsAppTest extends AppTest {
    protected Activity study;
    protected RecyclerView rows;

    /** Each test is a new process: the update dialog not yet shown, no tap yet for the double-tap guard. */
    @Before
    public void newProcess() throws Exception {
        AppUpdater.DOWNLOAD.setDialogShown(false);
        Field f = AppUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    /** Signs in as admin, lets the list's start (and its update check) settle, opens settings from the menu. */
    protected Activity openSettings() {
        study = signIn("admin", "123456");
        phone.wait(1500);
        study.onOptionsItemSelected(((Toolbar) study.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_setting));
        Activity settings = phone.settle();
        rows = (RecyclerView) settings.findViewById(R.id.rv_listView);
        return settings;
    }

    /** The settings row at that position, scrolled into view. */
    protected View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        phone.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected Activity tapRow(int position) {
        return click(row(rows, position).findViewById(R.id.settingLLayout));
    }

    protected String rowText(int position) {
        return ((TextView) row(rows, position).findViewById(R.id.contentTextView)).getText().toString();
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the single-choice dialog on screen. */
    protected void choose(int which) {
        ListView list = dialog().getListView();
        list.performItemClick(list.getChildAt(which), which, which);
        phone.settle();
    }

    /** Opens the first series of the study at that place in the latest list; returns the first viewer pane. */
    protected Fragment openStudy(Activity study, int group) {
        ExpandableListView list = (ExpandableListView) study.findViewById(R.id.exlv_study);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        phone.settle();
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
        return pane(phone.settle(), "Viewer1x1Fragment");
    }

    protected Fragment pane(Activity patient, String tag) {
        return ((FragmentActivity) patient).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The frames the viewer pane requests (its state). */
    @SuppressWarnings("unchecked")
    protected java.util.List<String> frames(Fragment pane) throws Exception {
        Field f = pane.getClass().getDeclaredField("imageUrls");
        f.setAccessible(true);
        return (java.util.List<String>) f.get(pane);
    }
}
