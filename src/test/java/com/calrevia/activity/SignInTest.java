/*
 * Signs in through the login screen against the test server and checks what a sign-in leaves
 * behind: the session user, the saved account row with its encrypted password, and the user
 * preferences with cookie and expiry. The other tests check that input outside the allowed length
 * sends no request, and that a refused or unreachable sign-in shows a toast and saves nothing.
 */
package com.calrevia.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;

import com.calrevia.AppTest;
import com.calrevia.R;
import com.calrevia.app.DesCipher;
import com.calrevia.bean.ServerBen;
import com.calrevia.database.ServerUserDao;
import com.calrevia.libbase.base.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {
    @Test
    public void rightPasswordOpensTheStudyListAndSavesTheAccount() {
        Activity screen = signIn("admin", "123456");
        assertTrue(String.valueOf(screen), screen instanceof StudyActivity);
        // The session holds the user from the server's answer, real name included.
        assertEquals("admin", UserSession.USER.getUser().getUsername());
        assertEquals("王医生", UserSession.USER.getUser().getRealName());
        ServerBen saved = new ServerUserDao(app()).queryAll().get(0);
        assertEquals(server.baseUrl(), saved.getAddress());
        // The account's name is the address followed directly by the username, the key other tests
        // query by.
        assertEquals(server.baseUrl() + "admin", saved.getName());
        assertFalse(saved.getPassword().contains("123456"));
        // The password is stored encrypted, not plain, and decrypts back to what was typed.
        assertEquals("123456", DesCipher.decrypt("DES_KEY_PLACEHOLDER", saved.getPassword()));
        SharedPreferences prefs = app().getSharedPreferences("qmsoft_user", 0);
        assertTrue(prefs.getBoolean("login", false));
        // The preferences hold the same encrypted form as the database row.
        assertEquals(saved.getPassword(), prefs.getString("password", ""));
        assertTrue(server.store.sessions.containsKey(prefs.getString("cookie", "")));
        long in31Days = System.currentTimeMillis() / 1000 + 31 * 86400;
        // 31 days is 31 × 86400 = 2678400 seconds past now; the stored expiry must lie within 60
        // seconds of that, leaving room for the time the sign-in took.
        assertTrue(Math.abs(prefs.getInt("expires", 0) - in31Days) < 60);
    }

    @Test
    public void withNoAddressSetSignInGoesToTheDefaultServer() {
        assertTrue(signIn(openSignIn(), "doctor", "123456") instanceof StudyActivity);
        // A login screen never pointed at the test server saves the app's default address instead
        // of server.baseUrl().
        assertEquals("http://www.service.example", new ServerUserDao(app()).queryAll().get(0).getAddress());
    }

    @Test
    public void fieldsOutsideOneToThirtyCharactersShowTheirHintAndSendNothing() {
        Activity login = signIn("", "123456");
        assertTrue(login instanceof LoginActivity);
        assertEquals("请输入用户名", layout(login, R.id.layout_username).getError());
        // A 31-character password is one over the limit: the username error clears, the password
        // error shows and the same screen stays.
        assertEquals(login, signIn(login, "admin", "1234567890123456789012345678901"));
        assertNull(layout(login, R.id.layout_username).getError());
        assertEquals("请输入密码", layout(login, R.id.layout_password).getError());
        // Neither attempt reached the server, so no wait dialog was made and no session exists.
        assertNull("no request, no wait dialog", ShadowDialog.getLatestDialog());
        assertTrue(server.store.sessions.isEmpty());
    }

    @Test
    public void failedSignInShowsWhyAndSavesNothing() {
        Activity login = signIn("admin", "654321");
        assertTrue(login instanceof LoginActivity);
        assertEquals("用户名或密码错误", toast());
        // The wait dialog is dismissed after the refused sign-in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the server stopped, the same screen retries with the right password and gets the
        // network failure toast instead.
        server.stop();
        type(login, R.id.password, "123456");
        assertEquals(login, click(login, R.id.btn_login));
        assertEquals("登录失败，请检查网络", toast());
        // Neither failure saved an account or set the login flag.
        assertTrue(new ServerUserDao(app()).queryAll().isEmpty());
        assertFalse(app().getSharedPreferences("qmsoft_user", 0).getBoolean("login", false));
    }

    private static TextInputLayout layout(Activity a, int id) {
        return (TextInputLayout) a.findViewById(id);
    }
}
