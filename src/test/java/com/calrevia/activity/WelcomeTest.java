/*
 * Runs the first-start guide: before any welcome version is saved, a launch shows a three-page
 * pager whose dots follow the current page and whose start button shows only on the last page.
 * Tapping that button stores welcome version 1, sends one broadcast asking the launcher for a
 * home-screen shortcut back to the splash screen, and opens sign-in.
 */
package com.calrevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calrevia.AppTest;
import com.calrevia.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends AppTest {
    @Test
    public void guideMovesItsDotAndItsStartButtonAddsTheShortcutAndOpensSignIn() {
        assertFalse(app().getSharedPreferences("qmsoft_user", 0).contains("welcome_version"));
        Activity guide = phone.launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.linearLayout);
        View start = guide.findViewById(R.id.imageButton);
        assertEquals(3, pager.getAdapter().getCount());
        // Going back to page 1 and forward again checks that the dots and the button also follow
        // backward moves.
        for (int page : new int[]{0, 1, 2, 1, 2}) {
            pager.setCurrentItem(page);
            phone.settle();
            for (int i = 0; i < 3; i++) {
                // Only children 0, 2 and 4 are read as dots; the drawable's source resource tells
                // a pressed dot from a normal one.
                int dot = shadowOf(dots.getChildAt(2 * i).getBackground()).getCreatedFromResId();
                assertEquals("page " + page + " dot " + i, i == page ? R.mipmap.ic_page_pressed : R.mipmap.ic_page_normal, dot);
            }
            assertEquals("page " + page, page == 2 ? View.VISIBLE : View.INVISIBLE, start.getVisibility());
        }

        assertTrue(click(start) instanceof LoginActivity);
        assertEquals(1, app().getSharedPreferences("qmsoft_user", 0).getInt("welcome_version", 0));
        List<Intent> sent = shadowOf(phone.app()).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent shortcut = sent.get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("影像报告", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.calrevia:mipmap/ic_logo", icon.resourceName);
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
        // The fallback here is true, so only an explicit false extra passes.
        assertFalse(shortcut.getBooleanExtra("duplicate", true));
    }
}
