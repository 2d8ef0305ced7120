package com.calrevia.libimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrevia.AppTest;
import com.calrevia.R;
import com.calrevia.libimage.bean.StudyDataBen;

import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study screen as the user reaches it: signed in, a study expanded in the latest list, a series tapped. */
public abstract class StudyScreen extends AppTest {
    protected Activity screen;
    protected StudyDataBen study;

    protected Activity open(String modality, int series) {
        Activity list = signIn("admin", "123456");
        ExpandableListAdapter a = list(list, 0).getExpandableListAdapter();
        int g = 0;
        while (!modality.equals(((StudyDataBen) a.getGroup(g)).getModality())) g++;
        study = (StudyDataBen) a.getGroup(g);
        return screen = openSeries(list, g, series);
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
        return text(screen.findViewById(pane).findViewById(R.id.tv_vp_index));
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
}
