package com.calrevia.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrevia.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LayoutTest extends SettingsAppTest {
    String choose(RecyclerView list, int row, int which) {
        click(row(list, row).findViewById(R.id.setLLayout));
        choose(which);
        return ((TextView) row(list, row).findViewById(R.id.setContentTextView)).getText().toString();
    }

    @Test
    public void layoutsChosenForAModalityAreUsedWhenItsStudyOpens() throws Exception {
        openSettings();
        Activity layouts = tapRow(11);
        // row 0 of both lists is CT
        assertEquals("上下双窗口", choose((RecyclerView) layouts.findViewById(R.id.window_list), 0, 1));
        assertEquals("2×2", choose((RecyclerView) layouts.findViewById(R.id.setting_list), 0, 3));
        phone.back();
        // today's studies: DR, then CT (series of 24 images)
        Fragment ct = openStudy(phone.back(), 1);
        Activity viewer = phone.top();
        Fragment lower = pane(viewer, "Viewer1x2Fragment");
        assertTrue(lower.getView().getParent() == viewer.findViewById(R.id.fl_2x1_2));
        assertTrue(frames(ct).get(0), frames(ct).get(0).endsWith("&layout=2x2"));
        assertEquals("1/6", ((TextView) ct.getView().findViewById(R.id.tv_vp_index)).getText().toString());
        phone.back();
        Fragment dr = openStudy(phone.top(), 0);
        assertNull(pane(phone.top(), "Viewer1x2Fragment"));
        assertTrue(frames(dr).get(0).endsWith("&layout=1x1"));
    }
}
