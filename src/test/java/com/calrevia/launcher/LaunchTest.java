package com.calrevia.launcher;

import android.app.Activity;
import android.view.View;

import com.calrevia.AppTest;
import com.calrevia.R;
import com.calrevia.activity.LoginActivity;
import com.calrevia.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {
    @Test
    public void firstRunShowsTheGuideWhoseStartButtonOpensSignIn() {
        phone.launch();
        Activity guide = phone.wait(1000);
        assertTrue(String.valueOf(guide), guide instanceof WelcomeActivity);
        View start = guide.findViewById(R.id.imageButton);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        phone.settle();
        assertEquals(View.VISIBLE, start.getVisibility());
        assertTrue(click(start) instanceof LoginActivity);
    }
}
