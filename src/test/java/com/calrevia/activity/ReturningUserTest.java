/*
 * Covers what a relaunch shows. While the saved login holds, the splash goes straight to the study
 * list with a session the stub server knows. Once the saved "expires" value in qmsoft_user is in
 * the past, it shows sign-in with a toast and the username filled in. Also checks the double-back
 * exit from sign-in and from the study list, where the first back only shows a toast.
 */
package com.calrevia.activity;

import android.app.Activity;

import com.calrevia.AppTest;
import com.calrevia.R;
import com.calrevia.libbase.base.UserSession;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ReturningUserTest extends AppTest {
    @Test
    public void splashOpensTheStudyListWhileTheLoginHoldsAndSignInOnceItExpired() {
        signIn("admin", "123456");
        Activity screen = leaveAndRelaunch();
        assertTrue(String.valueOf(screen), screen instanceof StudyActivity);
        assertEquals("admin", UserSession.USER.getUser().getUsername());
        assertTrue(server.store.sessions.containsKey(UserSession.USER.getUser().getCookie()));

        // One second before now, in Unix seconds, so the saved login has already run out.
        int monthLater = (int) (System.currentTimeMillis() / 1000) - 1;
        app().getSharedPreferences("qmsoft_user", 0).edit().putInt("expires", monthLater).commit();
        screen = leaveAndRelaunch();
        assertTrue(String.valueOf(screen), screen instanceof LoginActivity);
        assertEquals("登录已过期，请重新登录", toast());
        assertEquals("admin", text(screen.findViewById(R.id.username)));
    }

    @Test
    public void backTwiceLeavesTheAppFromSignInAndFromTheStudyList() {
        Activity login = openSignIn();
        assertSame(login, phone.back());
        assertEquals("再按一次退出", toast());
        // A null from back means no screen is left: the app has closed.
        assertNull(phone.back());

        Activity study = signIn("admin", "123456");
        assertSame(study, phone.back());
        assertEquals("再按一次退出程序", toast());
        assertNull(phone.back());
    }

    /** Back twice, the phone ends the app's process, and the user taps the icon again. */
    private Activity leaveAndRelaunch() {
        phone.back();
        assertNull(phone.back());
        // A new process starts with no user in memory, so the relaunch has to rely on what was
        // saved.
        UserSession.USER.setUser(null);
        return phone.launch();
    }
}
