package com.calrevia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevia.AppTest;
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
public class ServerTest extends AppTest {
    @Test
    public void fromSettingsTheCurrentAccountIsMarkedAndLongPressDeletesAnAccount() {
        Activity study = signIn("admin", "123456");
        save("doctor", server.baseUrl(), "");
        Toolbar bar = (Toolbar) study.findViewById(R.id.toolbar);
        study.onOptionsItemSelected(bar.getMenu().findItem(R.id.action_setting));
        Activity screen = openServerRow(phone.settle());
        assertTrue(String.valueOf(screen), screen instanceof ServerActivity);
        ListView list = list(screen);
        assertEquals("admin", text(list, 0, R.id.tv_server_user));
        assertEquals(R.mipmap.ic_radio_select, mark(list, 0));
        assertEquals("doctor", text(list, 1, R.id.tv_server_user));
        assertEquals(R.mipmap.ic_radio_normal, mark(list, 1));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        phone.settle();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) menu.findViewById(R.id.listView);
        assertEquals("删除", text(choices, 0, R.id.item_text));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        phone.settle();
        assertFalse(menu.isShowing());
        assertEquals(1, list.getCount());
        List<ServerBen> stored = new ServerUserDao(app()).queryAll();
        assertEquals(1, stored.size());
        assertEquals("admin", stored.get(0).getUsername());
    }

    @Test
    public void tappingAnAccountSignsInWithItsPasswordOrOpensSignInForIt() {
        save("doctor", server.baseUrl(), DesCipher.encrypt("DES_KEY_PLACEHOLDER", "123456"));
        save("admin", server.baseUrl(), DesCipher.encrypt("DES_KEY_PLACEHOLDER", "654321"));
        save("guest", server.baseUrl(), "");
        Activity screen = tap(click(openSignIn(), R.id.sever_manager), 1);
        assertEquals("用户名或密码错误", toast());
        assertSignInFor(screen, "admin");

        screen = tap(click(screen, R.id.sever_manager), 2);
        assertSignInFor(screen, "guest");

        screen = tap(click(screen, R.id.sever_manager), 0);
        assertTrue(String.valueOf(screen), screen instanceof StudyActivity);
        assertEquals("doctor", UserSession.USER.getUser().getUsername());
        assertTrue(server.store.sessions.containsKey(UserSession.USER.getUser().getCookie()));
    }

    @Test
    public void anAccountWithoutAddressAsksForOneAndSignInGoesThere() {
        ServerBen noAddress = new ServerBen();
        noAddress.setName("guest");
        noAddress.setUsername("guest");
        new ServerUserDao(app()).save(noAddress);
        Activity servers = click(openSignIn(), R.id.sever_manager);

        assertEquals(servers, tap(servers, 0));
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText address = (EditText) ask.findViewById(R.id.editText);
        assertEquals("", address.getText().toString());
        assertEquals(servers, click(ask.findViewById(R.id.positiveButton)));
        assertEquals("服务器地址不能为空", toast());
        assertTrue(ask.isShowing());

        address.setText(server.baseUrl().substring("http://".length()));
        Activity login = click(ask.findViewById(R.id.positiveButton));
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        type(login, R.id.username, "guest");
        type(login, R.id.password, "123456");
        assertTrue(click(login, R.id.btn_login) instanceof StudyActivity);
        assertEquals(server.baseUrl(), UserSession.USER.getUser().getBaseUrl());
        assertEquals(server.baseUrl() + "guest", new ServerUserDao(app()).queryAll().get(1).getName());
    }

    private Activity openSignIn() {
        guideSeen();
        phone.launch();
        return phone.wait(1000);
    }

    private void save(String username, String address, String password) {
        ServerBen account = new ServerBen();
        account.setName(address + username);
        account.setAddress(address);
        account.setUsername(username);
        account.setPassword(password);
        new ServerUserDao(app()).save(account);
    }

    /** Taps the settings row 服务器设置; returns the screen it opens. */
    private Activity openServerRow(Activity settings) {
        RecyclerView rows = (RecyclerView) settings.findViewById(R.id.rv_listView);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            phone.settle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            TextView title = (TextView) row.findViewById(R.id.titleTextView);
            if (title != null && "服务器设置".contentEquals(title.getText()))
                return click(row.findViewById(R.id.settingLLayout));
        }
        throw new AssertionError("no server row");
    }

    private void assertSignInFor(Activity screen, String username) {
        assertTrue(String.valueOf(screen), screen instanceof LoginActivity);
        assertEquals(username, ((EditText) screen.findViewById(R.id.username)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.password)).getText().toString());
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
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int mark(ListView list, int row) {
        ImageView icon = (ImageView) list.getChildAt(row).findViewById(R.id.iv_server_select);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
