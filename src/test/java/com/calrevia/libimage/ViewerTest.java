/*
 * Exercises the viewer in server mode: each test opens a study by modality through
 * StudyScreen.open, works a toolbar button, tool dialog or touch on a pane, and then checks the
 * parameters of the last frame the stub server received with assertFrame. It also checks that the
 * pane shows a bitmap of the requested size. Helpers tap a pane to make it the target, drag across
 * the single pane's image, fill a dialog field and pick a tool-dialog row. assertSame and
 * assertNotSame on bitmaps tell whether the pane shows the very bitmap object it showed earlier.
 */
package com.calrevia.libimage;

import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrevia.R;
import com.calrevia.activity.PatientActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The server-mode viewer: each control reloads the frame with its parameters and shows it. */
public class ViewerTest extends StudyScreen {
    /**
     * ONE is the single pane's container; TOP and BOTTOM are the two containers of the 2x1 window
     * layout.
     */
    static final int ONE = R.id.fl_viewer_1x1, TOP = R.id.fl_2x1_1, BOTTOM = R.id.fl_2x1_2;

    View thumb(int i) {
        // The thumbnail at adapter position i must already be bound, as
        // findViewHolderForAdapterPosition returns null otherwise.
        return ((RecyclerView) screen.findViewById(R.id.rv_viewer)).findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_viewer_rv);
    }

    void tap(int pane) {
        View vp = screen.findViewById(pane).findViewById(R.id.vp_viewerimage);
        // A press and release at the same point selects this pane as the target of later tools.
        touch(vp, MotionEvent.ACTION_DOWN, 50, 50);
        touch(vp, MotionEvent.ACTION_UP, 50, 50);
    }

    void drag(float dx, float dy) {
        // A single move between press and release; the offsets act as the mode's values, e.g. 30,
        // -20 gives ww=30 wl=-20.
        touch(image(ONE), MotionEvent.ACTION_DOWN, 100, 100);
        touch(image(ONE), MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(image(ONE), MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
    }

    void enter(int field, String text) {
        ((TextView) dialog().findViewById(field)).setText(text);
        // Fills the field in the open dialog, then confirms with the positive button.
        button(AlertDialog.BUTTON_POSITIVE);
    }

    void tool(int id, int row) {
        // Opens the tool's dialog and picks the given row.
        click(screen, id);
        pick(row);
    }

    @Test
    public void aTappedSeriesShowsServerFramesPageByPage() {
        assertTrue(open("CT", 0) instanceof PatientActivity);
        // Series 1 of the CT study opens at index 0 with every adjustment at its default.
        assertFrame("studyiuid=. seriesiuid=.1 index=0 layout=1x1 ImageType=JPEG uid=7 invert=false ww=0 wl=0 scale=0 ag=0 presets=false");
        assertEquals(UserSession.USER.getUser().getCookie(), frame().get("cookie"));
        assertShown(ONE);
        assertEquals("1/24", counter(ONE));
        // iv_bottom steps forward one image; iv_top steps back, so from index 1 two taps give 0
        // and then wrap to 23.
        click(screen, R.id.iv_bottom);
        assertFrame("index=1");
        assertShown(ONE);
        assertEquals("2/24", counter(ONE));
        click(screen, R.id.iv_top);
        click(screen, R.id.iv_top);
        assertFrame("index=23");
        assertEquals("24/24", counter(ONE));
    }

    @Test
    public void imageLayoutsTileSeveralImagesPerFrame() {
        open("CT", 0);
        // The 24 CT images tile 1, 2, 2 and 4 per frame, giving 24, 12, 12 and 6 pages; the loop
        // starts at 1 because 1x1 is the starting layout.
        String[] layouts = {"1x1", "1x2", "2x1", "2x2"}, pages = {"24", "12", "12", "6"};
        for (int i = 1; i < 4; i++) {
            tool(R.id.btn_image_layout, i);
            assertFrame("index=0 layout=" + layouts[i]);
            assertShown(ONE);
            assertEquals("1/" + pages[i], counter(ONE));
        }
    }

    @Test
    public void fourTilesOpenOnThePageHoldingTheImageShown() {
        open("CT", 0);
        click(screen, R.id.btn_location);
        enter(R.id.et_location, "6");
        // Image 6 is index 5, and with 4 per page it sits on page 1 (indexes 4 to 7), so the
        // counter reads 2/6.
        tool(R.id.btn_image_layout, 3);
        // Both pages load at once, so the shown page's own frame is checked, not the last asked.
        assertTrue((String) image(ONE).getTag(), ((String) image(ONE).getTag()).contains("&index=1&layout=2x2"));
        assertEquals("2/6", counter(ONE));
    }

    @Test
    public void theStripSwitchesTheSeriesAndKeepsThePaneLayout() {
        open("CT", 0);
        UserInfo user = UserSession.USER.getUser();
        // Thumbnails are sized from the signed-in user's thumb width and height.
        assertEquals(user.getThumbWidth() + "x" + user.getThumbHeight(), thumb(1).getLayoutParams().width + "x" + thumb(1).getLayoutParams().height);
        tool(R.id.btn_image_layout, 3);
        Bitmap tiled = assertShown(ONE);
        // Switching series keeps the 2x2 layout; returning to series 1 shows the same bitmap
        // object on page 1/6.
        click(thumb(1));
        assertFrame("seriesiuid=.2 index=0 layout=2x2");
        assertShown(ONE);
        click(thumb(0));
        assertEquals("1/6", counter(ONE));
        assertSame(tiled, shown(ONE));
    }

    @Test
    public void twoPanesSplitTheHeightAndToolsActOnTheTappedPane() {
        open("CT", 0);
        // The full pane's frame height; each of two panes requests half of it, by integer
        // division.
        int h = Integer.parseInt(frame().get("height"));
        tool(R.id.btn_window_layout, 1);
        assertFrame("seriesiuid=.1 height=" + h / 2);
        assertShown(TOP);
        // The bottom pane has no page until a series is placed in it.
        assertNull(image(BOTTOM));
        tap(BOTTOM);
        click(screen, R.id.btn_invert);
        // Inverting an empty pane gives a toast instead of a request.
        assertEquals(app().getString(R.string.a_viewer_dqckmytx), toast());
        click(thumb(1));
        // The thumbnail loads series 2 into the tapped bottom pane, not inverted.
        assertFrame("seriesiuid=.2 invert=false height=" + h / 2);
        assertShown(BOTTOM);
        tap(TOP);
        click(screen, R.id.btn_invert);
        // Invert applies only to the top pane's series.
        assertFrame("seriesiuid=.1 invert=true height=" + h / 2);
        assertShown(TOP);
        tool(R.id.btn_window_layout, 0);
        // Back to one pane, the top pane's invert carries over at full height.
        assertFrame("seriesiuid=.1 invert=true height=" + h);
        assertShown(ONE);
    }

    @Test
    public void dragsSetWindowZoomAndPanFromWhereTheLastOneStopped() {
        open("CT", 0);
        click(screen, R.id.btn_wlwc);
        drag(30, -20);
        // In window mode the horizontal offset sets ww and the vertical offset sets wl.
        assertFrame("ww=30 wl=-20 scale=0 mx=0 my=0");
        click(screen, R.id.btn_zoom);
        drag(0, 40);
        // Zoom takes the vertical offset as scale and keeps the window.
        assertFrame("ww=30 wl=-20 scale=40");
        click(screen, R.id.btn_translation);
        drag(10, 15);
        // Pan sends the offsets negated, and the next drag adds to them: -10-5 = -15, -15-5 = -20.
        assertFrame("scale=40 mx=-10 my=-15");
        drag(5, 5);
        assertFrame("mx=-15 my=-20");
        assertShown(ONE);
    }

    @Test
    public void theMagnifierShowsALensFromADoubleSizeFrameWhileTouched() {
        open("CT", 0);
        Bitmap plain = assertShown(ONE);
        click(screen, R.id.btn_magnifier);
        touch(image(ONE), MotionEvent.ACTION_DOWN, 100, 100);
        // A press asks for a frame of twice the shown width and height.
        assertFrame("width=" + plain.getWidth() * 2 + " height=" + plain.getHeight() * 2);
        Bitmap first = shown(ONE);
        touch(image(ONE), MotionEvent.ACTION_MOVE, 160, 200);
        Bitmap lens = shown(ONE);
        // Each touch shows a new lens bitmap of the pane's own size; release brings back the
        // original bitmap object.
        assertTrue(first != plain && lens != first && lens != plain);
        assertEquals(plain.getWidth() + "x" + plain.getHeight(), lens.getWidth() + "x" + lens.getHeight());
        touch(image(ONE), MotionEvent.ACTION_UP, 160, 200);
        assertSame(plain, shown(ONE));
    }

    @Test
    public void switchingPanesWhileTheMagnifierFrameIsOnItsWayKeepsTheViewer() {
        open("CT", 0);
        Bitmap plain = assertShown(ONE);
        click(screen, R.id.btn_magnifier);
        // The double-size frame is slowed, so the layout change below happens while it is still on
        // its way.
        server.slow = "width=" + plain.getWidth() * 2;
        image(ONE).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowDialog.getLatestDialog().cancel();
        screen.findViewById(R.id.btn_window_layout).performClick();
        idle();
        ListView list = dialog().getListView();
        // Row 1 of the window-layout dialog gives two panes.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        server.slow = null;
        phone.settle();
        // After the slowed frame arrives, the viewer still shows a frame of the right size in the
        // top pane.
        assertShown(TOP);
    }

    @Test
    public void ctPresetsAndTheCustomWindowSendAnAbsoluteWindow() {
        open("CT", 0);
        click(screen, R.id.btn_custom_wlwc);
        // The CT preset list offers seven choices; row 1 sends ww=1500 wl=-600.
        assertEquals(7, dialog().getListView().getCount());
        pick(1);
        assertFrame("presets=true ww=1500 wl=-600");
        assertShown(ONE);
        // Row 6 is the custom window: et_custom_ck becomes ww and et_custom_cw becomes wl.
        tool(R.id.btn_custom_wlwc, 6);
        ((TextView) dialog().findViewById(R.id.et_custom_ck)).setText("350");
        enter(R.id.et_custom_cw, "45");
        assertFrame("presets=true ww=350 wl=45");
        assertShown(ONE);
        click(screen, R.id.btn_wlwc);
        drag(30, -20);
        // A drag after a preset adds to the absolute window: 350+30 = 380 and 45-20 = 25.
        assertFrame("presets=true ww=380 wl=25");
    }

    @Test
    public void invertRotateAndResetBackToTheFirstFrame() {
        open("CT", 0);
        Bitmap first = assertShown(ONE);
        click(screen, R.id.btn_invert);
        assertFrame("invert=true ag=0");
        assertNotSame(first, assertShown(ONE));
        click(screen, R.id.btn_rotation);
        assertFrame("invert=true ag=90");
        assertShown(ONE);
        // Reset brings back the very first bitmap object.
        click(screen, R.id.btn_reset);
        assertSame(first, shown(ONE));
    }

    @Test
    public void jumpGoesToImageNAndRefusesOneOutOfRange() {
        open("CT", 0);
        click(screen, R.id.btn_location);
        // Image 5 is index 4.
        enter(R.id.et_location, "5");
        assertFrame("index=4");
        assertShown(ONE);
        assertEquals("5/24", counter(ONE));
        click(screen, R.id.btn_location);
        enter(R.id.et_location, "25");
        // 25 is past the 24 images, so it is refused with a toast and the counter stays.
        assertEquals(app().getString(R.string.a_viewer_txlhcgfw), toast());
        assertEquals("5/24", counter(ONE));
    }

    @Test
    public void cinePlaysFramesAtTheChosenSpeedUntilUnticked() {
        // The US series has 6 frames.
        open("US", 0);
        CheckBox play = (CheckBox) screen.findViewById(R.id.btn_play);
        SeekBar speed = (SeekBar) screen.findViewById(R.id.sb_speed);
        click(play);
        assertEquals(View.VISIBLE, speed.getVisibility());
        speed.setProgress(160);
        // Polls in 50 ms steps, up to 1000 times, until the counter reaches 4/6.
        for (int i = 0; i < 1000 && !"4/6".equals(counter(ONE)); i++) phone.wait(50);
        String played = "";
        // The indexes of all requested frames in order must begin 0 to 4.
        for (Map<String, String> f : server.frames) played += f.get("index");
        assertTrue(played, played.startsWith("01234"));
        assertShown(ONE);
        click(play);
        assertEquals(View.GONE, speed.getVisibility());
        // Stopping leaves sleepTime 200 in the monovo_settings preferences.
        assertEquals(200, screen.getSharedPreferences("monovo_settings", 0).getInt("sleepTime", 0));
        int n = server.frames.size();
        phone.wait(1000);
        // No frame is requested in the second after stopping.
        assertEquals(n, server.frames.size());
    }

    @Test
    public void adjustedCineFetchesEachFrameAndEndsShowingTheLast() {
        open("US", 0);
        // With invert on, the cine requests each frame, plays to the end, unticks itself and stays
        // on index 5.
        click(screen, R.id.btn_invert);
        CheckBox play = (CheckBox) screen.findViewById(R.id.btn_play);
        play.performClick();
        ((SeekBar) screen.findViewById(R.id.sb_speed)).setProgress(200);
        for (int i = 0; i < 1000 && play.isChecked(); i++) phone.wait(50);
        assertFalse(play.isChecked());
        assertFrame("index=5 invert=true");
        assertEquals("6/6", counter(ONE));
        assertShown(ONE);
    }
}
