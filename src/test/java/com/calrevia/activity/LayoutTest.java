/*
 * Checks that layout choices made on the layouts screen (settings row 11) change how a study's
 * viewer opens. Choosing 上下双窗口 and 2×2 for CT must put a second pane into fl_2x1_2 and make the
 * server render frames with layout 2x2. A DR study must keep a single pane and 1x1. choose taps a
 * row, picks a dialog entry and reads back the row's label.
 */
package com.calrevia.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.calrevia.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LayoutTest extends SettingsAppTest {
    /**
     * Returns the row's content text after the pick, so each check compares the label the user now
     * sees.
     */
    String choose(RecyclerView list, int row, int which) {
        click(row(list, row).findViewById(R.id.setLLayout));
        pick(which);
        return text(row(list, row).findViewById(R.id.setContentTextView));
    }

    @Test
    public void layoutsChosenForAModalityAreUsedWhenItsStudyOpens() {
        openSettings();
        Activity layouts = tapRow(11);
        // row 0 of both lists is CT
        assertEquals("上下双窗口", choose((RecyclerView) layouts.findViewById(R.id.window_list), 0, 1));
        assertEquals("2×2", choose((RecyclerView) layouts.findViewById(R.id.setting_list), 0, 3));
        phone.back();
        // today's studies: DR, then CT (series of 24 images)
        Activity viewer = openSeries(phone.back(), 1, 0);
        Fragment lower = pane(viewer, "Viewer1x2Fragment");
        assertTrue(lower.getView().getParent() == viewer.findViewById(R.id.fl_2x1_2));
        assertEquals("2x2", frame().get("layout"));
        // 24 images shown four at a time in the 2×2 grid make 24 / 4 = 6 pages, and the first one
        // is showing.
        assertEquals("1/6", text(pane(viewer, "Viewer1x1Fragment").getView().findViewById(R.id.tv_vp_index)));
        phone.back();
        // Group 0 is the DR study, for which nothing was chosen.
        viewer = openSeries(phone.top(), 0, 0);
        assertNull(pane(viewer, "Viewer1x2Fragment"));
        assertEquals("1x1", frame().get("layout"));
    }

    static Fragment pane(Activity viewer, String tag) {
        return ((FragmentActivity) viewer).getSupportFragmentManager().findFragmentByTag(tag);
    }
}
