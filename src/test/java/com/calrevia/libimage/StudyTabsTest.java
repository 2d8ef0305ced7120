/*
 * Drives the study screen's request-form and report tabs, and the template, attachment and voice
 * screens reached from them, under Robolectric against the stub server. Each test starts from
 * open, which signs in, opens the first series of one row of the latest list and clicks a toolbar
 * tab. The tab's refresh layout is then used as the root for field lookups. Edits are made by
 * setting view text and tapping buttons, often confirmed through the dialog's positive button,
 * then checked against toasts, the widgets and the rows in server.store. Uploads and recordings
 * run on real time, so those tests poll the wall clock until the server rows appear.
 */
package com.calrevia.libimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrevia.AppTest;
import com.calrevia.activity.ImageZoomActivity;
import com.calrevia.activity.PatientActivity;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.stubserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study screen's request-form and report tabs, and the screens they open. */
public class StudyTabsTest extends AppTest {
    /**
     * Study uids of the stub store's studies at rows 0, 2 and 3 of the admin's latest list, used
     * to look up and count their store rows.
     */
    static final String DOUDOU = "1.2.840.99.1001", WANGCAI = "1.2.840.99.1003", QIUQIU = "1.2.840.99.1004";

    /** Signs in, taps the study in row `group` of the latest list, its first series, then the tab. */
    View open(String user, int group, int tab) {
        // Both users sign in with the same password.
        return series(signIn(user, "123456"), group, tab);
    }

    View series(Activity list, int group, int tab) {
        // The first series (index 0) must open the patient screen before a tab can be clicked.
        assertTrue(openSeries(list, group, 0) instanceof PatientActivity);
        return tab(tab);
    }

    View tab(int tab) {
        // The toolbar item is clicked on the top activity; toolbarApply yields the form's
        // srl_apply layout, and any other tab, in practice toolbarPatient, yields srl_report.
        return click(phone.top(), tab).findViewById(tab == R.id.toolbarApply ? R.id.srl_apply : R.id.srl_report);
    }

    /** Whether save, audit and new report are enabled. */
    static String buttons(View f) {
        // Each value carries a leading space so the result can be appended straight after a label,
        // giving e.g. "列表 true false false".
        return " " + f.findViewById(R.id.btn_submit).isEnabled() + " " + f.findViewById(R.id.btn_audit).isEnabled() + " "
                + f.findViewById(R.id.btn_newreport).isEnabled();
    }

    static TextView tv(View root, int box, int id) {
        // Box 0 looks the id up directly under root; otherwise the included container is found
        // first, because several includes share the inner et_content id.
        return (TextView) (box == 0 ? root : root.findViewById(box)).findViewById(id);
    }

    static String text(View root, int box, int id) {
        // Reads the text of the same view tv finds, using the same box rule.
        return text(tv(root, box, id));
    }

    /** Taps the button, then OK in the confirm dialog. */
    void confirm(View root, int button) {
        click(root.findViewById(button));
        // Taps the confirm dialog's positive button, which lets the action go ahead.
        button(DialogInterface.BUTTON_POSITIVE);
    }

    View row(Activity a, int list, int i) {
        // getChildAt returns a laid-out child, so i must be a row currently on screen.
        return ((ListView) a.findViewById(list)).getChildAt(i);
    }

    int rows(Activity a, int list) {
        // Counts every adapter row, including rows that are not laid out.
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    /** Swipes the row open and taps its delete item. */
    void delete(Activity a, int list, int i) {
        ((ViewGroup) ((ViewGroup) row(a, list, i)).getChildAt(0)).getChildAt(0).performClick();
        // Settling lets the delete request and the list reload finish before the caller asserts.
        phone.settle();
    }

    /**
     * Counts the store rows of one study; after a new report, WANGCAI's reports count 2.
     */
    static int count(java.util.List<Store.Row> list, String studyiuid) {
        int n = 0;
        for (Store.Row r : list)
            n += r.s("studyiuid").equals(studyiuid) ? 1 : 0;
        return n;
    }

    @Test
    public void examFormLoadsTheServerCopyChecksAndSavesWhatLoadsNext() {
        // The admin's row 0 is DOUDOU's study, whose form is filled from the server copy.
        View f = open("admin", 0, R.id.toolbarApply);
        assertEquals("13800131000", text(f, 0, R.id.ed_contact));
        assertEquals("咳嗽一周，运动后气喘", text(f, R.id.in_sqxx, R.id.et_content));
        assertEquals("雄性|是|1|1", ((Spinner) f.findViewById(R.id.tv_sex)).getSelectedItem() + "|"
                + ((Spinner) f.findViewById(R.id.acs_jyqs)).getSelectedItem() + "|" + text(f, 0, R.id.tv_voice_number)
                + "|" + text(f, 0, R.id.tv_attachment_number));
        // A single space must still count as empty: saving is refused with a toast.
        tv(f, 0, R.id.ed_ref_physician).setText(" ");
        click(f.findViewById(R.id.btn_keep));
        assertEquals("申请医师不能为空", toast());
        tv(f, 0, R.id.ed_ref_physician).setText("刘医生");
        tv(f, R.id.in_sqxx, R.id.et_content).setText("呕吐两天");
        ((Spinner) f.findViewById(R.id.tv_sex)).setSelection(1);
        ((Spinner) f.findViewById(R.id.acs_jyqs)).setSelection(1);
        // Selection 1 of the sex spinner and of the other spinner reaches the server as patientsex
        // and patientsexneutered, as the next asserts show.
        click(f.findViewById(R.id.btn_keep));
        assertEquals("申请单保存成功", toast());
        assertEquals("呕吐两天", server.store.exams.get(DOUDOU).s("symptom"));
        assertEquals("雌性 UNALTERED 刘医生", server.store.study(DOUDOU).s("patientsex") + " "
                + server.store.study(DOUDOU).s("patientsexneutered") + " " + server.store.study(DOUDOU).s("ref_physician"));

        // Going back and reopening reloads the form from the server, so these values prove what
        // was stored, not what the old views held.
        f = series(phone.back(), 0, R.id.toolbarApply);
        assertEquals("刘医生 呕吐两天 雌性 否", text(f, 0, R.id.ed_ref_physician) + " " + text(f, R.id.in_sqxx, R.id.et_content)
                + " " + ((Spinner) f.findViewById(R.id.tv_sex)).getSelectedItem() + " " + ((Spinner) f.findViewById(R.id.acs_jyqs)).getSelectedItem());
    }

    @Test
    public void reportSaveAuditCancelAuditAndNewReportReloadWhatWasSaved() {
        // WANGCAI's study starts with one report, one history entry and an audit button.
        View f = open("admin", 2, R.id.toolbarPatient);
        assertEquals("列表(1) 历史(1) 审核", text(f, 0, R.id.btn_reportlist) + " " + text(f, 0, R.id.btn_history) + " " + text(f, 0, R.id.btn_audit));
        tv(f, R.id.in_yxsj, R.id.et_content).setText("股骨头半脱位。");
        // The radio button rb_bwpf_c is saved as bwpf 2.
        f.findViewById(R.id.rb_bwpf_c).performClick();
        confirm(f, R.id.btn_submit);
        assertEquals("报告保存成功", toast());
        // r is the store's own row for WANGCAI's report; later asserts read it again after audit,
        // so audit must change this same row.
        Store.Row r = server.store.reports.get(0);
        assertEquals("股骨头半脱位。 2 2", r.s("yxsj") + " " + r.s("bwpf") + " " + r.s("report_attr"));
        // Each save adds a history entry: 1 becomes 2.
        assertEquals("历史(2)", text(f, 0, R.id.btn_history));

        // Audit toggles: report_attr goes 2 to 3, the button turns to cancel and save is disabled;
        // the second tap restores 2 and save.
        confirm(f, R.id.btn_audit);
        assertEquals("审核成功", toast());
        assertEquals("3 取消 false true true", r.s("report_attr") + " " + text(f, 0, R.id.btn_audit) + buttons(f));
        confirm(f, R.id.btn_audit);
        assertEquals("已取消审核", toast());
        assertEquals("2 审核 true true true", r.s("report_attr") + " " + text(f, 0, R.id.btn_audit) + buttons(f));

        tv(f, R.id.in_zdyj, R.id.et_content).setText("另一份意见");
        // A new report adds a second row for the study instead of overwriting the first.
        confirm(f, R.id.btn_newreport);
        assertEquals("新报告保存成功", toast());
        assertEquals(2, count(server.store.reports, WANGCAI));
        assertEquals("列表(2)", text(f, 0, R.id.btn_reportlist));
        click(f.findViewById(R.id.btn_reportlist));
        // Row 1 of the list picker is the report just made.
        pick(1);
        assertEquals("另一份意见", text(f, R.id.in_zdyj, R.id.et_content));
        click(f.findViewById(R.id.btn_reportlist));
        // Picking report 0 and then history entry 0 shows the report's earlier text, not the text
        // saved above.
        pick(0);
        click(f.findViewById(R.id.btn_history));
        pick(0);
        assertEquals("双侧股骨头与髋臼匹配不良，髋臼浅平，股骨头半脱位。", text(f, R.id.in_yxsj, R.id.et_content));
    }

    @Test
    public void aReloadWithFewerReportsThanThePickedOneShowsTheFirst() {
        View f = open("admin", 2, R.id.toolbarPatient);
        String first = text(f, R.id.in_zdyj, R.id.et_content);
        tv(f, R.id.in_zdyj, R.id.et_content).setText("另一份意见");
        confirm(f, R.id.btn_newreport);
        click(f.findViewById(R.id.btn_reportlist));
        pick(1);
        // Drops the picked second report on the server, so the pull refresh finds only one and the
        // form must fall back to the first report.
        server.store.reports.remove(server.store.reports.size() - 1);
        pull(f);
        assertEquals("列表(1) " + first, text(f, 0, R.id.btn_reportlist) + " " + text(f, R.id.in_zdyj, R.id.et_content));
    }

    @Test
    public void theFirstReportOfAStudyIsMadeBySave() {
        // DOUDOU has no report yet: the list label shows no count and only save is enabled.
        View f = open("admin", 0, R.id.toolbarPatient);
        assertEquals("列表 true false false", text(f, 0, R.id.btn_reportlist) + buttons(f));
        click(f.findViewById(R.id.btn_reportlist));
        // Opening the list with no reports gives a toast instead of a picker.
        assertEquals(app().getString(R.string.a_tos_err_mybgjl), toast());
        tv(f, R.id.in_zdyj, R.id.et_content).setText("支气管炎。");
        confirm(f, R.id.btn_submit);
        assertEquals("报告保存成功", toast());
        assertEquals(1, count(server.store.reports, DOUDOU));
        // The first save also sets the study's reportstatus.
        assertEquals("未审核", server.store.study(DOUDOU).s("reportstatus"));
        assertEquals("列表(1) 支气管炎。 true true true", text(f, 0, R.id.btn_reportlist) + " " + text(f, R.id.in_zdyj, R.id.et_content) + buttons(f));
    }

    /** Real time passes while the user holds or waits (the app reads the wall clock). */
    void hold(long ms) {
        // Uses the wall clock, not the Robolectric clock, and keeps the phone running in 100 ms
        // steps until it passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end)
            phone.wait(100);
    }

    String tree(Activity t) {
        // Only laid-out children are read, so rows under a closed folder are absent from the
        // string.
        RecyclerView rv = (RecyclerView) t.findViewById(R.id.rv_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++)
            b.append(i == 0 ? "" : "|").append(text(rv.getChildAt(i), 0, R.id.item_text));
        return b.toString();
    }

    Activity tap(Activity t, int row) {
        // Returns the same activity so taps can be chained and fed to tree.
        click(((RecyclerView) t.findViewById(R.id.rv_list)).getChildAt(row).findViewById(R.id.ll_tree_item));
        return t;
    }

    @Test
    public void templatesOpenFoldersAndCoverOrAppendTheReport() {
        // The template screen opens with four closed roots.
        View f = open("admin", 2, R.id.toolbarPatient);
        Activity t = click(f.findViewById(R.id.btn_template));
        assertEquals("报告公有模板|报告私有模板|摆位公有模板|摆位私有模板", tree(t));
        String open = tree(tap(t, 0));
        assertEquals("报告公有模板|胸部|骨骼|报告私有模板|摆位公有模板|摆位私有模板", open);
        // Tapping row 1, a folder, lists its two templates under it; tapping it again closes it.
        assertEquals(open.replace("胸部", "胸部|胸部正常|支气管肺炎"), tree(tap(t, 1)));
        assertEquals(open, tree(tap(t, 1)));
        // Row 3 of the opened folder is a template; tapping it opens a dialog whose list holds
        // three entries.
        tap(tap(t, 1), 3);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(3, ((ListView) d.findViewById(R.id.lv_template)).getCount());
        // Cover returns to the patient screen and overwrites the method, findings and opinion
        // fields.
        assertTrue(click(d.findViewById(R.id.bt_cover)) instanceof PatientActivity);
        assertEquals("DR 骨盆腹背位|双肺纹理增多增粗，可见散在斑片状模糊影，以后腹侧明显。|支气管肺炎可能，建议抗炎治疗后复查。",
                text(f, R.id.in_jcff, R.id.et_content) + "|" + text(f, R.id.in_yxsj, R.id.et_content) + "|" + text(f, R.id.in_zdyj, R.id.et_content));

        // Real time must pass before the template screen opens again, because the app reads the
        // wall clock.
        hold(900);
        tv(f, R.id.in_bwsj, R.id.et_content).setText("侧卧。");
        t = click(f.findViewById(R.id.btn_template));
        tap(tap(t, 2), 3);
        d = ShadowDialog.getLatestDialog();
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_template)).getCount());
        // Appending keeps the typed text in front of the template's text and also fills the other
        // positioning field.
        click(d.findViewById(R.id.bt_additional));
        assertEquals("侧卧。右侧卧，前肢前拉，后肢后拉，中心线对准第5-6肋间。|摆位标准，投照条件合适。",
                text(f, R.id.in_bwsj, R.id.et_content) + "|" + text(f, R.id.in_bwyj, R.id.et_content));
    }

    @Test
    public void aFolderOpensUnderItselfAndARefreshShowsTheNewRowsAtOnce() {
        // Adds a fourth template to the DR report list before the screen loads, copied from row 2
        // with flag set to size + 1 and a new name.
        List<Store.Row> dr = server.store.templates.get("DR/report");
        Store.Row newer = new Store.Row();
        newer.putAll(dr.get(2));
        newer.put("flag", dr.size() + 1);
        newer.put("name", "胸部复查");
        dr.add(newer);
        Activity t = click(open("admin", 2, R.id.toolbarPatient).findViewById(R.id.btn_template));
        assertEquals("报告公有模板|胸部|胸部正常|支气管肺炎|胸部复查|骨骼|报告私有模板|摆位公有模板|摆位私有模板", tree(tap(tap(t, 0), 1)));
        // Opening the second folder at row 5 closes the first one: only one folder is open at a
        // time.
        assertEquals("报告公有模板|胸部|骨骼|髋关节发育不良|股骨骨折|报告私有模板|摆位公有模板|摆位私有模板", tree(tap(t, 5)));

        // Requests matching action=list1 are slowed, so for a while the refreshed tree shows only
        // two roots; idle is polled up to 100 times until it does.
        server.slow = "action=list1";
        drag(t.findViewById(R.id.srl_refresh));
        for (int i = 0; i < 100 && !tree(t).equals("报告公有模板|报告私有模板"); i++)
            idle();
        assertEquals("报告公有模板|报告私有模板", tree(t));
        server.slow = null;
        // Once the slowed request completes, the other two roots are back.
        assertEquals("报告公有模板|报告私有模板|摆位公有模板|摆位私有模板", tree(phone.settle()));
    }

    String jpeg(File file) throws Exception {
        // The parent directory is created so the file can be written to the camera output path.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        try (FileOutputStream o = new FileOutputStream(file)) {
            // Writes a 1600x1200 solid-colour JPEG at quality 90 and returns its path.
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return file.getPath();
    }

    /** Waits until the server holds n attachments of the study (compression runs on its own thread). */
    void uploaded(String studyiuid, int n) {
        // Polls for at most 20 s and then settles anyway; the caller's row asserts catch a
        // shortfall.
        long end = System.currentTimeMillis() + 20000;
        while (count(server.store.attachments, studyiuid) < n && System.currentTimeMillis() < end)
            phone.wait(100);
        phone.settle();
    }

    @Test
    public void attachmentsAddFromCameraAndGalleryZoomDeleteAndCountBack() throws Exception {
        // WANGCAI's study starts with one attachment.
        View f = open("admin", 2, R.id.toolbarPatient);
        Activity a = click(f.findViewById(R.id.rl_attachment));
        assertEquals(1, rows(a, R.id.attachment_item_list));
        assertEquals("王医生", text(row(a, R.id.attachment_item_list, 0), 0, R.id.titleText));

        click(a, R.id.report_attachment_pai);
        // The last external intent is the camera request; the test writes a JPEG to its output
        // path and returns RESULT_OK.
        Intent camera = phone.external.get(phone.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        uploaded(WANGCAI, 2);
        click(a, R.id.report_attachment_choose_btn);
        Intent gallery = phone.external.get(phone.external.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        // The gallery goes through a chooser, and the picked file comes back as the result's data
        // uri.
        Uri picked = Uri.fromFile(new File(jpeg(new File(app().getCacheDir(), "pick.jpg"))));
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        uploaded(WANGCAI, 3);
        assertEquals("上传成功", toast());
        assertEquals(3, rows(a, R.id.attachment_item_list));
        BitmapFactory.Options sent = new BitmapFactory.Options();
        sent.inJustDecodeBounds = true;
        String last = server.store.attachments.get(server.store.attachments.size() - 1).s("id");
        // Fetches the last upload from the server and decodes bounds only: the 1600x1200 source
        // arrives as 800x600, half on each side.
        try (InputStream in = new URL(ApiClient.API.attachmentDetailUrl("report", last, WANGCAI, UserSession.USER.getUser())).openStream()) {
            BitmapFactory.decodeStream(in, null, sent);
        }
        assertEquals("800x600", sent.outWidth + "x" + sent.outHeight);

        // Tapping a row's image opens the zoom screen with a drawable loaded.
        Activity z = click(row(a, R.id.attachment_item_list, 2).findViewById(R.id.attachmentImageView));
        assertTrue(z instanceof ImageZoomActivity);
        assertTrue(((android.widget.ImageView) z.findViewById(R.id.photo_view)).getDrawable() != null);
        phone.back();

        // Deleting row 0 leaves 2 rows, 2 server rows, and a count of 2 back on the report tab.
        delete(a, R.id.attachment_item_list, 0);
        assertEquals("删除成功", toast());
        assertEquals(2, rows(a, R.id.attachment_item_list));
        assertEquals(2, count(server.store.attachments, WANGCAI));
        phone.back();
        assertEquals("2", text(f, 0, R.id.tv_attachment_number));
    }

    @Test
    public void withoutPermissionsFormsAndReportsCannotBeSavedNorPhotosAdded_andAnEmptyReloadClearsTheRows() throws Exception {
        // The guest sees the form but cannot save it, and on the report tab all three buttons are
        // disabled.
        View f = open("guest", 2, R.id.toolbarApply);
        assertEquals("13800131002 false", text(f, 0, R.id.ed_contact) + " " + f.findViewById(R.id.btn_keep).isEnabled());
        f = tab(R.id.toolbarPatient);
        assertEquals("列表(1) false false false", text(f, 0, R.id.btn_reportlist) + buttons(f));
        Activity a = click(f.findViewById(R.id.rl_attachment));
        // An unchanged count of external intents shows the camera was never launched.
        int sent = phone.external.size();
        click(a, R.id.report_attachment_pai);
        assertEquals("您没有该操作的权限", toast());
        assertEquals(sent, phone.external.size());

        assertEquals(1, rows(a, R.id.attachment_item_list));
        // With the server's attachments cleared, a pull refresh must toast and leave no laid-out
        // rows.
        server.store.attachments.clear();
        pull(a.findViewById(R.id.attachment_atr_refresh_layout));
        assertEquals("暂无附件", toast());
        assertEquals(0, ((ListView) a.findViewById(R.id.attachment_item_list)).getChildCount());
    }

    boolean playing(Activity a, int i) {
        // The indicator's visibility marks the row that is playing.
        return row(a, R.id.voice_item_list, i).findViewById(R.id.playingIndicator).getVisibility() == View.VISIBLE;
    }

    @Test
    public void voiceNotesPlayStopRecordDeleteAndCountBack() {
        // Row 3 is QIUQIU's study, with one 6-second voice note.
        View f = open("admin", 3, R.id.toolbarPatient);
        Activity v = click(f.findViewById(R.id.rl_voice));
        assertEquals("1 6\" 王医生", rows(v, R.id.voice_item_list) + " " + text(row(v, R.id.voice_item_list, 0), 0, R.id.durationText)
                + " " + text(row(v, R.id.voice_item_list, 0), 0, R.id.titleText));
        // Tapping the same row starts and then stops playback.
        click(row(v, R.id.voice_item_list, 0).findViewById(R.id.container));
        assertTrue(playing(v, 0));
        click(row(v, R.id.voice_item_list, 0).findViewById(R.id.container));
        assertFalse(playing(v, 0));

        View record = v.findViewById(R.id.voice_record_btn);
        // A quick press and release comes first; the next press shows the release-to-stop label.
        touch(record, MotionEvent.ACTION_DOWN, 5, 5);
        touch(record, MotionEvent.ACTION_UP, 5, 5);
        touch(record, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals("松开停止录音", text(record));
        // 1.2 s of real time gives a 1-second note, which is uploaded on release.
        hold(1200);
        touch(record, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("上传成功", toast());
        assertEquals(2, count(server.store.voices, QIUQIU));
        assertEquals(2, rows(v, R.id.voice_item_list));
        assertEquals("1\"", text(row(v, R.id.voice_item_list, 1), 0, R.id.durationText));

        click(row(v, R.id.voice_item_list, 1).findViewById(R.id.container));
        assertTrue(playing(v, 1));
        // Row 1 is still playing while row 0 is deleted; the server is left with one note and the
        // tab's count shows 1.
        delete(v, R.id.voice_item_list, 0);
        assertEquals("删除成功", toast());
        assertEquals(1, count(server.store.voices, QIUQIU));
        phone.back();
        assertEquals("1", text(f, 0, R.id.tv_voice_number));
    }
}
