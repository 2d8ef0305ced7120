package com.calrevia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrevia.R;
import com.calrevia.app.DesCipher;
import com.calrevia.bean.ServerBen;
import com.calrevia.database.ServerUserDao;
import com.calrevia.libbase.base.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved-accounts screen (Server), opened from settings and from the sign-in screen's link. */
public class ServerTest extends SettingsAppTest {
    @Test
    public void fromSettingsTheCurrentAccountIsMarkedAndLongPressDeletesAnAccount() {
        openSettings();
        // Adds a second account with no password; the list then shows admin first and doctor
        // second.
        save("doctor", server.baseUrl(), "");
        Activity screen = tapRow(13);
        assertTrue(String.valueOf(screen), screen instanceof ServerActivity);
        ListView list = list(screen);
        assertEquals("admin", text(list, 0, R.id.tv_server_user));
        // The shadow drawable's source resource tells which mark a row shows: ic_radio_select for
        // the current account, ic_radio_normal otherwise.
        assertEquals(R.mipmap.ic_radio_select, mark(list, 0));
        assertEquals("doctor", text(list, 1, R.id.tv_server_user));
        assertEquals(R.mipmap.ic_radio_normal, mark(list, 1));

        // Long-presses row 1 (doctor) by calling the list's own long-click listener.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        phone.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) menu.findViewById(R.id.listView);
        assertEquals("删除", text(choices, 0, R.id.item_text));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        phone.settle();
        assertFalse(menu.isShowing());
        // Both the adapter and the database must drop doctor, leaving only admin.
        assertEquals(1, list.getCount());
        List<ServerBen> stored = new ServerUserDao(app()).queryAll();
        assertEquals(1, stored.size());
        assertEquals("admin", stored.get(0).getUsername());
    }

    @Test
    public void tappingAnAccountSignsInWithItsPasswordOrOpensSignInForIt() {
        // doctor and admin get encrypted passwords and guest gets an empty one; the rows below are
        // 0 doctor, 1 admin, 2 guest.
        save("doctor", server.baseUrl(), DesCipher.encrypt("DES_KEY_PLACEHOLDER", "123456"));
        save("admin", server.baseUrl(), DesCipher.encrypt("DES_KEY_PLACEHOLDER", "654321"));
        save("guest", server.baseUrl(), "");
        // sever_manager is the sign-in screen's link to this list; row 1 (admin, saved with
        // 654321) must be rejected.
        Activity screen = tap(click(openSignIn(), R.id.sever_manager), 1);
        assertEquals("用户名或密码错误", toast());
        assertSignInFor(screen, "admin");

        screen = tap(click(screen, R.id.sever_manager), 2);
        assertSignInFor(screen, "guest");

        // Row 0 (doctor, saved with 123456) signs in and opens the study list.
        screen = tap(click(screen, R.id.sever_manager), 0);
        assertTrue(String.valueOf(screen), screen instanceof StudyActivity);
        assertEquals("doctor", UserSession.USER.getUser().getUsername());
        assertTrue(server.store.sessions.containsKey(UserSession.USER.getUser().getCookie()));
    }

    @Test
    public void addingAServerAsksForItsAddressAndSignInGoesThere() {
        Activity servers = click(openSignIn(), R.id.sever_manager);
        assertEquals(0, list(servers).getCount());
        menu(servers, R.id.toolbar_app, R.id.action_add_server);
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText address = (EditText) ask.findViewById(R.id.editText);
        assertEquals("", address.getText().toString());
        // Confirming an empty address stays on the servers screen and leaves the dialog open.
        assertEquals(servers, click(ask.findViewById(R.id.positiveButton)));
        assertEquals("服务器地址不能为空", toast());
        assertTrue(ask.isShowing());

        address.setText(server.baseUrl().substring("http://".length()));
        Activity login = click(ask.findViewById(R.id.positiveButton));
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        assertTrue(signIn(login, "guest", "123456") instanceof StudyActivity);
        assertEquals(server.baseUrl(), UserSession.USER.getUser().getBaseUrl());
        // The stored account's name is the address followed by the username, the same form
        // account() builds.
        assertEquals(server.baseUrl() + "guest", new ServerUserDao(app()).queryAll().get(0).getName());
    }

    private void save(String username, String address, String password) {
        new ServerUserDao(app()).save(account(address, username, password));
    }

    private void assertSignInFor(Activity screen, String username) {
        assertTrue(String.valueOf(screen), screen instanceof LoginActivity);
        assertEquals(username, text(screen.findViewById(R.id.username)));
        assertEquals("", text(screen.findViewById(R.id.password)));
    }

    private Activity tap(Activity servers, int row) {
        ListView list = list(servers);
        list.performItemClick(list.getChildAt(row), row, row);
        return phone.settle();
    }

    private static ListView list(Activity servers) {
        return (ListView) servers.findViewById(R.id.listView);
    }

    private static String text(ListView list, int row, int id) {
        return text(list.getChildAt(row).findViewById(id));
    }

    private static int mark(ListView list, int row) {
        ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.iv_server_select);
        // Resource id that the row's mark drawable was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
