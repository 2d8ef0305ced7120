/*
 * Drives the study screen against the test server through its three tabs, each with its own page
 * and list at index 0, 1 or 2. Tests seed the server's history and favourite rows, sign in, then
 * touch the screen as a user would, with taps, long presses, pulls and drags, and check the
 * toolbar title, which carries the loaded count in parentheses, the rows' text and what the server
 * recorded. Some tests set server.slow to a request path fragment to hold matching answers so one
 * answer overtakes another, then poll idle() a bounded number of times until the screen stops
 * waiting.
 */
package com.calrevia.libimage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.AppTest;
import com.calrevia.R;
import com.calrevia.activity.LoginActivity;
import com.calrevia.activity.PatientActivity;
import com.calrevia.activity.SearchActivity;
import com.calrevia.libimage.bean.SeriesListBen;
import com.calrevia.libimage.bean.StudyDataBen;
import com.calrevia.stubserver.Store;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The study screen's three lists (latest, history, favourites), search, series and refused sessions. */
public class StudyListTest extends AppTest {

    @Test
    public void latestStudiesShowTwentyAPageWithTheirDetails() {
        Activity a = signIn("admin", "123456");
        ExpandableListView lv = list(a, 0);
        // The first page holds 20 studies, so the title counts 20 although the server has more.
        assertEquals("检查列表(20)", title(a));
        Store.Row first = server.store.studies.get(0);
        // Nine fields of the first row joined with bars by text(), so one comparison checks them
        // all.
        assertEquals("豆豆|[犬]|[比格]|" + first.s("studydatetime") + "|2|DR|已申请|3Y|宠爱动物医院",
                text(lv, 0, R.id.patientName, R.id.tv_dwzl, R.id.tv_pinzhong, R.id.studyDatetime, R.id.sereisNumbers,
                        R.id.modality, R.id.studyStatus, R.id.tvpatientSex, R.id.tv_address));
        // The first study's emergency marker shows.
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_emergency).getVisibility());
        TextView footer = (TextView) page(a, 0).findViewById(R.id.tv_footer);
        assertEquals("点击加载更多", footer.getText().toString());
        // The footer's parent is the view that takes the click.
        click((View) footer.getParent());
        // The second page adds the remaining 8, 20 + 8 = 28, and the footer reports everything
        // loaded.
        assertEquals("检查列表(28)", title(a));
        assertEquals("已加载全部", footer.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void openingASeriesRecordsTheViewAndOpensTheStudyScreen() {
        pointAtServer();
        Activity guide = phone.launch(); // the first start sizes the thumbnails for the screen, then shows the guide
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        Activity a = signIn(click(guide, R.id.imageButton), "admin", "123456");
        ExpandableListView lv = list(a, 0);
        // Expanding group 0 puts its two series at flat positions 1 and 2.
        tap(lv, 0);
        assertEquals("NO.2|图像数:1|胸部腹背位", text(lv, 2, R.id.seriesNumber, R.id.imagesNumber, R.id.seriesDesc));
        ImageView thumb = (ImageView) row(lv, 2).findViewById(R.id.thumbs); // 1080 px wide: 120x100 scaled by 1.5
        Bitmap shown = ((BitmapDrawable) thumb.getDrawable()).getBitmap(); // the server's, rendered at that size
        assertEquals("180x150 180x150", thumb.getLayoutParams().width + "x" + thumb.getLayoutParams().height + " " + shown.getWidth() + "x" + shown.getHeight());
        StudyDataBen study = (StudyDataBen) lv.getExpandableListAdapter().getGroup(0);
        server.store.series.clear(); // loaded once: closing and opening again asks the server nothing
        tap(lv, 0);
        tap(lv, 0);
        // Still two series though the server now has none, so they come from the first load.
        assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(0));
        Activity viewer = tap(lv, 2);
        assertTrue(viewer instanceof PatientActivity);
        // Flat position 2 is child 1 of group 0, hence index 1.
        assertEquals(1, viewer.getIntent().getIntExtra("currentSeriesIndex", -1));
        ArrayList<SeriesListBen> series = viewer.getIntent().getParcelableArrayListExtra("SeriesItem");
        // A series id is the study id with the series number appended.
        assertEquals(study.getStudyiuid() + ".2", series.get(1).getSeriesiuid());
        StudyDataBen opened = viewer.getIntent().getParcelableExtra("StudyBen");
        assertEquals(study.getStudyiuid(), opened.getStudyiuid());
        assertEquals(study.getStudyiuid(), server.store.viewHistory.get(0).s("studyiuid"));
        // Opening the series records a view in the history with the study and the same uid that
        // seed() writes.
        assertEquals("7", server.store.viewHistory.get(0).s("uid"));
    }

    @Test
    public void longPressFavouritesDeletesHistoryAndUnfavourites() {
        // One history row for study 1, so the history and latest lists start with different
        // studies.
        seed(server.store.viewHistory, 1);
        Activity a = signIn("admin", "123456");
        // Menu item 0 on the latest list adds study 0 to favourites.
        longPress(list(a, 0), 0, 0);
        assertEquals("收藏成功", toast());
        // The wait dialog is closed once the call is answered.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        a = click(a, R.id.tab_record);
        // On history, item 0 favourites study 1 and item 1 then deletes its history row.
        longPress(list(a, 1), 0, 0);
        assertEquals("收藏成功", toast());
        longPress(list(a, 1), 0, 1);
        assertEquals("删除成功", toast());
        // With history empty the title carries no count.
        assertEquals("历史记录", title(a));
        assertTrue(server.store.viewHistory.isEmpty());
        a = click(a, R.id.tab_collection);
        // Studies 0 and 1 are both favourites now.
        assertEquals("我的收藏(2)", title(a));
        // On the favourites tab, item 0 removes the first of them.
        longPress(list(a, 2), 0, 0);
        assertEquals("已取消收藏", toast());
        assertEquals("我的收藏(1)", title(a));
        assertEquals(1, server.store.favorites.size());
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    @Test
    public void historyAndFavouritesLoadWhenFirstShownAndRetitleWhenShownAgain() {
        seed(server.store.viewHistory, 1);
        seed(server.store.favorites, 2, 3);
        Activity a = signIn("admin", "123456");
        // The history list stays empty until its tab is first shown.
        assertEquals(0, list(a, 1).getExpandableListAdapter().getGroupCount());
        a = click(a, R.id.tab_record);
        assertEquals("历史记录(1)", title(a));
        assertEquals("咪咪", text(list(a, 1), 0, R.id.patientName));
        a = click(a, R.id.tab_collection);
        assertEquals("我的收藏(2)", title(a));
        // Each tab puts back its own title and count when shown again.
        assertEquals("历史记录(1)", title(click(a, R.id.tab_record)));
        assertEquals("检查列表(20)", title(click(a, R.id.tab_study)));
    }

    @Test
    public void searchListsWhatMatchesOnTheTabShowing() {
        seed(server.store.favorites, 2, 3);
        Activity a = signIn("admin", "123456");
        Activity s = search(a);
        // The start date defaults to 30 days ago, in yyyy-MM-dd form.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -30);
        assertEquals(String.format("%tF", from), text(s.findViewById(R.id.search_start_date)));
        click(s, R.id.search_start_date);
        from.add(Calendar.DATE, -10); // picks 40 days back
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker moves the start field to 40 days back.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        a = click(type(s, "豆豆"), R.id.search_button);
        assertEquals("检查列表(3)", title(a)); // patient P1001's studies 0, 11 and 35 days ago
        // Row 2, the last of the three, also names the searched patient.
        assertEquals("豆豆", text(list(a, 0), 2, R.id.patientName));
        // Searching from the favourites tab looks only at favourites: of studies 2 and 3, one
        // matches.
        a = click(type(search(click(a, R.id.tab_collection)), "球球"), R.id.search_button);
        assertEquals("我的收藏(1)", title(a));
        assertEquals("球球", text(list(a, 2), 0, R.id.patientName));
    }

    @Test
    public void aKeywordWithAnAmpersandIsSearchedWhole() {
        // Only study 0 carries a name with an ampersand.
        server.store.studies.get(0).put("patientname", "Lucky & Max");
        Activity a = click(type(search(signIn("admin", "123456")), "Lucky & Max"), R.id.search_button);
        // Exactly one match means the keyword reached the server in one piece.
        assertEquals("检查列表(1)", title(a));
        assertEquals("Lucky & Max", text(list(a, 0), 0, R.id.patientName));
    }

    @Test
    public void aSessionTheServerRefusesGoesToSignIn() {
        Activity a = signIn("admin", "123456");
        // With every session dropped, the server refuses the next call.
        server.store.sessions.clear();
        // A pull on the latest list's refresh layout sends that call, and the refusal opens
        // sign-in.
        assertTrue(pull(page(a, 0).findViewById(R.id.srl_study)) instanceof LoginActivity);
        assertEquals("登录已失效，请重新登录", toast());
        // The login flag is cleared along with it.
        assertFalse(app().getSharedPreferences("qmsoft_user", 0).getBoolean("login", true));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndTheTopButtonGoesBack() {
        Activity a = signIn("admin", "123456");
        ExpandableListView lv = list(a, 0);
        // Each upward drag of 300 px scrolls the list; at most 20 tries for reaching the end to
        // load page two.
        for (int i = 0; i < 20 && !title(a).equals("检查列表(28)"); i++)
            drag(lv, -300);
        assertEquals("检查列表(28)", title(a));
        View top = page(a, 0).findViewById(R.id.fab_main);
        // The to-top button shows once the list is scrolled down.
        assertEquals(View.VISIBLE, top.getVisibility());
        click(top);
        // Tapping it scrolls back to the first row and hides the button.
        assertEquals(0, lv.getFirstVisiblePosition());
        assertEquals(View.GONE, top.getVisibility());
    }

    @Test
    public void theDaysComeFromSettingsAndAPullDropsTheSearch() {
        // A 3-day range stored before sign-in; commit() writes synchronously, so the first load
        // already sees it.
        app().getSharedPreferences("monovo_settings", 0).edit().putInt("defaultQueryDateTime", 3).commit();
        Activity a = signIn("admin", "123456");
        // Seven studies fall in the last 3 days, fewer than a page of 20, so the footer says all
        // are loaded at once.
        assertEquals("检查列表(7)", title(a));
        assertEquals("已加载全部", text(page(a, 0).findViewById(R.id.tv_footer)));
        a = click(type(search(a), "nobody"), R.id.search_button);
        TextView noData = (TextView) page(a, 0).findViewById(R.id.btn_no_data);
        // With no match the title has no count and the empty view shows.
        assertEquals("检查列表", title(a));
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("当前没有检查记录", noData.getText().toString());
        pull(page(a, 0).findViewById(R.id.srl_study));
        // A pull reloads the 3-day list without the keyword.
        assertEquals("检查列表(7)", title(a));
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void failedCallsShowTheServersMessage() {
        // A lock on study 0 held by user 8, so the series request fails with the server's message
        // naming that user.
        Store.Row lock = new Store.Row();
        lock.put("uid", 8);
        lock.put("chinesename", "张医生");
        server.store.locks.put(server.store.studies.get(0).s("studyiuid"), lock);
        Activity a = signIn("admin", "123456");
        ExpandableListView lv = list(a, 0);
        tap(lv, 0);
        assertEquals("该检查正在被张医生操作", toast());
        // The group is still expanded after the failed request.
        assertTrue(lv.isGroupExpanded(0));
        longPress(lv, 0, 0);
        // A second favourite of the same study is refused as a duplicate.
        longPress(lv, 0, 0);
        assertEquals("该检查已在收藏夹中", toast());
        // With the sessions dropped, the next server call is refused.
        server.store.sessions.clear();
        assertTrue(tap(lv, 3) instanceof LoginActivity); // the next study's series
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void aPullWhileTheNextPageLoadsShowsTheFirstPage() {
        Activity a = signIn("admin", "123456");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(a, 0).findViewById(R.id.srl_study);
        // Holds the page-2 answer so the pull can start while it is still loading.
        server.slow = "page=2";
        ((View) page(a, 0).findViewById(R.id.tv_footer).getParent()).performClick();
        idle();
        server.slow = "page=1"; // the second page comes back first, the pull's first page after it
        drag(refresh);
        idle();
        // At most 250 rounds until the refresh indicator stops.
        for (int i = 0; i < 250 && refresh.isRefreshing(); i++) // until the second page is handled
            idle();
        server.slow = null;
        phone.settle();
        // 20, not 28: the late page 2 was not added to the refreshed first page.
        assertEquals("检查列表(20)", title(a));
        // Row 0 is the first study again.
        assertEquals("豆豆", text(list(a, 0), 0, R.id.patientName));
    }

    @Test
    public void theSeriesOfAStudyTappedBeforeAPullOpenNoRow() {
        Activity a = signIn("admin", "123456");
        ExpandableListView lv = list(a, 0);
        server.slow = "Mobile/s"; // holds the series, then the pull's first page
        // Clicks group 0 without settle(), so the series request stays pending.
        lv.performItemClick(row(lv, 0), 0, lv.getItemIdAtPosition(0));
        idle();
        drag(page(a, 0).findViewById(R.id.srl_study));
        idle();
        server.slow = "study.ashx"; // the series come back while the list is still empty
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits, at most 250 rounds, for the series request's wait dialog to close.
        for (int i = 0; i < 250 && wait.isShowing(); i++)
            idle();
        server.slow = null;
        phone.settle();
        assertEquals("检查列表(20)", title(a));
        // Group 0 of the reloaded list is not expanded by the late series answer.
        assertFalse(lv.isGroupExpanded(0));
    }

    // ---- the user's hands on the study screen

    private void seed(java.util.List<Store.Row> list, int... studies) {
        // For each study index adds one row with uid 7 and that study's id, taken from the
        // server's own studies.
        for (int i : studies) {
            list.add(new Store.Row());
            list.get(list.size() - 1).put("uid", 7);
            list.get(list.size() - 1).put("studyiuid", server.store.studies.get(i).s("studyiuid"));
        }
    }

    private String title(Activity a) {
        // String.valueOf turns a missing title into the text null instead of throwing.
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    private View row(ExpandableListView lv, int pos) {
        // Only rows on screen exist as children, so pos is made relative to the first visible one;
        // a row off screen gives null.
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    private String text(ExpandableListView lv, int pos, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids)
            b.append(b.length() > 0 ? "|" : "").append(((TextView) row(lv, pos).findViewById(id)).getText());
        return b.toString();
    }

    private Activity tap(ExpandableListView lv, int pos) {
        // The position is flat, counting group and child rows together; settle() returns the
        // activity then showing, which may be a new screen.
        lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
        return phone.settle();
    }

    private SearchActivity search(Activity a) {
        return (SearchActivity) menu(a, R.id.toolbar, R.id.action_search);
    }

    private Activity type(Activity s, String keyword) {
        type(s, R.id.search_keyword, keyword);
        return s;
    }

    /** Holds a finger on the row until its menu shows, then picks the menu's item. */
    private void longPress(ExpandableListView lv, int pos, int item) {
        View v = row(lv, pos);
        // y is the row's centre in the list's coordinates.
        float x = v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Held 300 ms past the long-press timeout so the menu opens before the finger lifts.
        phone.wait(ViewConfiguration.getLongPressTimeout() + 300);
        lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        pick(item);
    }

    /** Moves a finger slowly dy pixels over the view (negative: upwards) and lifts it. */
    private void drag(View v, int dy) {
        // Starts 10 px from the edge the finger moves away from: from the bottom for an upward
        // drag.
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            phone.wait(100);
            // Ten steps of a tenth of dy each, 100 ms apart: for dy = -300 the finger rises 30 px
            // a step, 300 px in all over a second.
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // A pause before lifting, after which settle() lets any load the drag started run.
        phone.wait(300);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        phone.settle();
    }
}
