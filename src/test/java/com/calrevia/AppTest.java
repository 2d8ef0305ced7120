package com.calrevia;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevia.app.AppUpdater;
import com.calrevia.bean.ServerBen;
import com.calrevia.launcher.Phone;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // each test is a new process: no signed-in user in memory, the update dialog not yet shown,
        // no tap yet for the double-tap guard
        UserSession.USER.setUser(null);
        AppUpdater.DOWNLOAD.setDialogShown(false);
        Field f = AppUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context app() {
        return phone.app();
    }

    /** An account as the sign-in screen saves it: its name is the address and the username. */
    public static ServerBen account(String address, String username, String password) {
        ServerBen s = new ServerBen();
        s.setName(address + username);
        s.setAddress(address);
        s.setUsername(username);
        s.setPassword(password);
        return s;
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

    /** Taps the icon with the guide seen; returns the screen after the splash (sign-in, unless signed in). */
    protected Activity openSignIn() {
        guideSeen();
        return phone.launch();
    }

    /** From the launcher to the sign-in screen, then signs in as the user would; returns the screen shown after. */
    protected Activity signIn(String username, String password) {
        pointAtServer();
        return signIn(openSignIn(), username, password);
    }

    /** Types the name and password into the sign-in screen and taps sign in. */
    protected Activity signIn(Activity login, String username, String password) {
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

    /** One touch event at (x, y) on the view. */
    protected void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        phone.settle();
    }

    /** Picks the item of the menu of the screen's toolbar, the view with the id `toolbar`. */
    protected Activity menu(Activity a, int toolbar, int item) {
        a.onOptionsItemSelected(((Toolbar) a.findViewById(toolbar)).getMenu().findItem(item));
        return phone.settle();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected String message() {
        return text(dialog().findViewById(android.R.id.message));
    }

    /** Taps a row of the list dialog on top. */
    protected void pick(int row) {
        ListView list = dialog().getListView();
        list.performItemClick(list.getChildAt(row), row, row);
        phone.settle();
    }

    /** Taps a button (AlertDialog.BUTTON_*) of the dialog on top. */
    protected void button(int which) {
        click(dialog().getButton(which));
    }

    /** The page of the study screen's tab: 0 latest, 1 history, 2 favourites. */
    protected View page(Activity studies, int tab) {
        return ((FragmentActivity) studies).getSupportFragmentManager().getFragments().get(tab).getView();
    }

    protected ExpandableListView list(Activity studies, int tab) {
        return (ExpandableListView) page(studies, tab).findViewById(R.id.exlv_study);
    }

    /** Taps the study in row `group` of the latest list (unless it is open), then its series; returns the screen on top. */
    protected Activity openSeries(Activity studies, int group, int series) {
        ExpandableListView lv = list(studies, 0);
        if (!lv.isGroupExpanded(group)) {
            lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
            phone.settle();
        }
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, series)), series);
        return phone.settle();
    }

    /** Parameters of the last frame the server rendered. */
    protected Map<String, String> frame() {
        return server.frames.get(server.frames.size() - 1);
    }

    /**
     * The user's pull on a refresh layout. Its listener is called at the end of the spinner's view
     * animation, which runs only while a screen is drawn (never here), so that end is played here.
     */
    protected Activity pull(View layout) {
        drag(layout);
        return phone.settle();
    }

    /** The pull alone, for a test that acts while the answer is on its way. */
    protected void drag(View layout) {
        SwipeRefreshLayout v = (SwipeRefreshLayout) layout;
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 800; y += 40)
            v.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, x, 800, 0));
        assertTrue(v.isRefreshing());
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            f.setAccessible(true);
            Method end = f.getType().getMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(f.get(v));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the answers not held come in and runs the main thread, without settling (which waits for held ones). */
    protected void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
