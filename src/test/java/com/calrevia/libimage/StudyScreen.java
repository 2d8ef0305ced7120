package com.calrevia.libimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevia.AppTest;
import com.calrevia.R;
import com.calrevia.libimage.bean.StudyDataBen;
import com.calrevia.libimage.ui.fragment.StudyFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study screen as the user reaches it: signed in, a study expanded in the latest list, a series tapped. */
public abstract class StudyScreen extends AppTest {
    protected Activity screen;
    protected StudyDataBen study;

    protected Activity open(String modality, int series) {
        signIn("admin", "123456");
        ExpandableListView lv = null;
        for (Fragment f : ((FragmentActivity) phone.wait(300)).getSupportFragmentManager().getFragments())
            if (f instanceof StudyFragment) lv = (ExpandableListView) f.getView().findViewById(R.id.exlv_study);
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        int g = 0;
        while (!modality.equals(((StudyDataBen) a.getGroup(g)).getModality())) g++;
        study = (StudyDataBen) a.getGroup(g);
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
        phone.settle();
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, series)), 0);
        return screen = phone.wait(100);
    }

    /** Parameters of the last frame the server rendered. */
    protected Map<String, String> frame() {
        return server.frames.get(server.frames.size() - 1);
    }

    /** "key=value ..." against the last frame; a value ".N" means series N of the study, "." the study. */
    protected void assertFrame(String expected) {
        for (String kv : expected.split(" ")) {
            String[] p = kv.split("=");
            assertEquals(kv, p[1].startsWith(".") ? (study.getStudyiuid() + p[1]).replaceFirst("\\.$", "") : p[1], frame().get(p[0]));
        }
    }

    /** The image of the page showing in the pane whose container has this id (null: no page). */
    protected ImageView image(int pane) {
        ViewPager vp = (ViewPager) screen.findViewById(pane).findViewById(R.id.vp_viewerimage);
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).getId() == vp.getCurrentItem()) return (ImageView) vp.getChildAt(i).findViewById(R.id.iv_vp);
        return null;
    }

    protected Bitmap shown(int pane) {
        Object d = image(pane).getDrawable();
        assertTrue("shown: " + d, d instanceof BitmapDrawable);
        return ((BitmapDrawable) d).getBitmap();
    }

    /** The pane shows a bitmap of the last frame's size. */
    protected Bitmap assertShown(int pane) {
        Bitmap b = shown(pane);
        assertEquals(frame().get("width") + "x" + frame().get("height"), b.getWidth() + "x" + b.getHeight());
        return b;
    }

    protected String counter(int pane) {
        return ((TextView) screen.findViewById(pane).findViewById(R.id.tv_vp_index)).getText().toString();
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a row of the list dialog on top. */
    protected void pick(int row) {
        dialog().getListView().performItemClick(null, row, row);
        phone.settle();
    }

    protected void button(int which) {
        dialog().getButton(which).performClick();
        phone.settle();
    }

    /** The toolbar's "more" menu: 0 html5, 1 server, 2 share. */
    protected void more(int row) {
        click(screen, R.id.toolbarMore);
        ((ListView) shadowOf(phone.app()).getLatestPopupWindow().getContentView()).performItemClick(null, row, row);
        phone.settle();
    }

    /** type: ConnectivityManager.TYPE_*, or -1 for none; apn: the mobile network's extra info. */
    protected void network(int type, String apn) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        if (info != null) shadowOf(info).setExtraInfo(apn);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    protected void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        phone.settle();
    }
}
