package com.calrevia;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.calrevia.launcher.Phone;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh replacement server on 127.0.0.1 for each test, and the phone
 * that starts the app from its launcher and runs it until it settles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected Phone phone;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        server.startFixedHosts();
        phone = new Phone();
        UserSession.USER.setUser(null); // each test is a new process: no signed-in user in memory
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context app() {
        return phone.app();
    }

    /** Sets the server address as the Server screen's address dialog does. */
    protected void pointAtServer() {
        UserInfo user = new UserInfo();
        user.setBaseUrl(server.baseUrl());
        AppPrefs.USER.saveUser(app(), user);
    }

    /** What the welcome guide's start button records, so the app starts past the guide. */
    protected void guideSeen() {
        app().getSharedPreferences("qmsoft_user", Context.MODE_PRIVATE).edit().putInt("welcome_version", 1).commit();
    }

    /** From the launcher to the sign-in screen, then signs in as the user would; returns the screen shown after. */
    protected Activity signIn(String username, String password) {
        pointAtServer();
        guideSeen();
        phone.launch();
        Activity login = phone.wait(1000);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        return click(login, R.id.btn_login);
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and waits until the app settles; returns the screen on top. */
    protected Activity click(Activity a, int id) {
        return click(a.findViewById(id));
    }

    protected Activity click(View v) {
        v.performClick();
        return phone.settle();
    }

    protected String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }
}
