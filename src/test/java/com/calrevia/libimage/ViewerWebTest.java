/*
 * Checks the study screen's H5 viewer under Robolectric. Each test opens a study, sets the network
 * type and starts the viewer. It then checks the URL the WebView loaded, the files on storage, the
 * saved load mode and H5 version, and the JavaScript start call. The last test saves H5 mode first
 * and refuses it on a mobile network, so the server-rendered viewer shows instead.
 */
package com.calrevia.libimage;

import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calrevia.R;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.io.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 viewer: the package from the update host, unzipped and started; the mobile-network choice. */
public class ViewerWebTest extends StudyScreen {

    /**
     * Returns the first child of the fl_web container. If that container is gone, findViewById
     * gives null and this throws, so call it only while the H5 viewer is shown.
     */
    WebView web() {
        return (WebView) ((ViewGroup) screen.findViewById(R.id.fl_web)).getChildAt(0);
    }

    @Test
    public void h5ModeLoadsTheDownloadedPackageAndStartsIt() throws Exception {
        open("CT", 0);
        network(ConnectivityManager.TYPE_MOBILE, "cmnet");
        // no package known from the start-up check: the viewer asks the update host itself
        app().getSharedPreferences("monovo_settings", 0).edit().remove("h5_url").remove("h5_nowver").commit();
        more(0);
        assertEquals(app().getString(R.string.a_dialog_if_no_wifi), message());
        // The positive button accepts loading on the mobile network; the assertions below depend
        // on the download that follows.
        button(AlertDialog.BUTTON_POSITIVE);
        String url = shadowOf(web()).getLastLoadedUrl(), version = server.store.update.s("h5Ver");
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/" + version + "/Share.html"));
        File seed = new File(System.getProperty("stub.dir", "stubs/server"), "seed/h5/Share.html");
        assertArrayEquals(Files.readAllBytes(seed.toPath()), Files.readAllBytes(new File(url.substring(7)).toPath()));
        // the package lists its css/ file with no folder entry of its own
        assertArrayEquals(Files.readAllBytes(new File(seed.getParentFile(), "css/share.css").toPath()),
                Files.readAllBytes(new File(new File(url.substring(7)).getParentFile(), "css/share.css").toPath()));
        assertEquals("html5", AppPrefs.USER.getLoadMode(app()));
        // Concatenating with "" turns the saved version into a string, whatever type it has, so it
        // can be compared with the update row's text.
        assertEquals(version, "" + AppPrefs.USER.getH5Version(app()));
        // Robolectric's WebView loads no page, so the client's finished callback runs only when
        // called by hand here.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), url);
        assertEquals("javascript:Start('7','" + study.getStudyiuid() + "','admin','王医生','','','','" + AppPrefs.USER.getClientId(app()) + "')",
                shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void aPackageLeftOnStorageByAnEarlierInstallLoadsWithNoWaitDialogLeft() throws Exception {
        open("CT", 0);
        network(ConnectivityManager.TYPE_WIFI, null);
        app().getSharedPreferences("monovo_settings", 0).edit().remove("h5_url").remove("h5_nowver").commit();
        // Writes a page into the folder for the current version before the viewer starts. The test
        // expects the viewer to load it from there.
        File left = new File(FileUtil.getStoragePath(app(), "/Android/.www.viewer.example/" + server.store.update.s("h5Ver")), "Share.html");
        left.getParentFile().mkdirs();
        Files.write(left.toPath(), "<html></html>".getBytes("UTF-8"));
        more(0);
        assertEquals("file://" + left.getPath(), shadowOf(web()).getLastLoadedUrl());
        // getLatestDialog is null if no dialog was ever shown, so this passes only if the viewer
        // created a wait dialog and then dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theSavedH5ModeOnAMobileNetworkCanSwitchToTheServerViewer() {
        AppPrefs.USER.saveLoadMode(app(), "html5");
        network(ConnectivityManager.TYPE_MOBILE, "cmnet");
        open("CT", 0);
        // No frame has been asked of the server yet, because the screen waits for the answer to
        // the mobile-network dialog.
        assertTrue(server.frames.isEmpty());
        button(AlertDialog.BUTTON_NEGATIVE);
        assertNull(screen.findViewById(R.id.fl_web));
        assertFrame("seriesiuid=.1 index=0");
        assertShown(R.id.fl_viewer_1x1);
        assertEquals("server", AppPrefs.USER.getLoadMode(app()));
    }
}
