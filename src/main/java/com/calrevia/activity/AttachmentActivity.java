/*
 * Lists, adds and deletes image attachments for one study, using the request type and study id
 * read from the launching intent. A delayed RefreshRunnable, or a pull on the refresh layout,
 * calls loadAttachments, and its LoadCallback fills attachments, permissions and adapter. A camera
 * or gallery result is compressed off the UI thread by CompressRunnable and uploaded by
 * UploadRunnable, and UploadCallback then reloads the list. The swipe menu's delete item goes
 * through DeleteItemClickListener and DeleteCallback, which remove the row in place. The helper
 * classes read and write the package-private fields directly, so those fields are the state shared
 * by the whole flow.
 */
package com.calrevia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.calrevia.bean.AttachmentListBen;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.io.ImageHelper;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.library.swipemenu.SwipeMenuCreator;
import com.calrevia.library.swipemenu.SwipeMenuListView;
import com.calrevia.widget.VerticalSwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;

public class AttachmentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Each row gets a single delete item from MenuCreator; the list's adapter is replaced on every
     * successful load that has records.
     */
    SwipeMenuListView attachmentList;
    private Button chooseButton;
    private ImageView cameraImage;

    VerticalSwipeRefreshLayout refreshLayout;

    AttachmentListAdapter adapter;
    /**
     * The adapter built in LoadCallback wraps this same list, so DeleteCallback can remove from it
     * and just notify; LoadCallback may swap in a new list parsed by Gson.
     */
    ArrayList<AttachmentListBen> attachments = new ArrayList<AttachmentListBen>();

    /**
     * requestType decides which permission is needed and which broadcast action is sent; imagePath
     * is written on the UI thread before CompressRunnable reads it on a worker thread.
     */
    String studyUid, requestType, imagePath;

    /**
     * Permission names granted by the server, reset on each load response; null until the first
     * response arrives.
     */
    ArrayList<String> permissions;

    /**
     * Single instances reused for every request; UploadCallback also passes loadCallback to reload
     * the list after an upload.
     */
    ApiCallback loadCallback = new LoadCallback(this);
    ApiCallback uploadCallback = new UploadCallback(this);

    /**
     * Linear search for an exact name match. While permissions is still null every check returns
     * false, so report and exam actions are refused until the first load answers.
     */
    private boolean hasServerPermission(String permissionName) {
        if (permissions != null) {
            for (String per : permissions) {
                if (permissionName.equals(per))
                    return true;
            }
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attachment;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle(R.string.attachment);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.qm_icon_back);
        }

        attachmentList = (SwipeMenuListView) findViewById(R.id.attachment_item_list);
        chooseButton = (Button) findViewById(R.id.report_attachment_choose_btn);
        cameraImage = (ImageView) findViewById(R.id.report_attachment_pai);
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.attachment_atr_refresh_layout);

        cameraImage.setOnClickListener(this);
        chooseButton.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.color1, R.color.color2, R.color.color3, R.color.color4);

        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        SwipeMenuCreator creator = new MenuCreator(this);

        attachmentList.setMenuCreator(creator);
        attachmentList.setOnMenuItemClickListener(new DeleteItemClickListener(this));
    }

    @Override
    protected void initData() {
        // Extra keys are read exactly as spelled; a missing extra leaves the field null, and that
        // null is passed on to every API call.
        requestType = this.getIntent().getStringExtra("qmsoft_requst");
        studyUid = this.getIntent().getStringExtra("studyiuid");
        attachmentList.setOnItemClickListener(this);
        // After 300 ms, turns the spinner on and starts the first load.
        refreshLayout.postDelayed(new RefreshRunnable(this), 300);
    }

    final void loadAttachments() {
        // Results go to loadCallback, which also refreshes permissions.
        ApiClient.API.listAttachments(requestType, studyUid, UserSession.USER.getUser(), loadCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, for either request code, goes on to compression; for code 11 imagePath
        // keeps the file path chosen before the camera was launched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Code 12 is the gallery pick; the returned content Uri is mapped to a
                        // file path.
                        imagePath = ImageHelper.getPathFromUri(this, uri);
                    } else {
                        imagePath = "";
                        showToast(R.string.report_toast_15);
                    }
                } else
                    imagePath = "";
            }
            // The wait dialog stays up through compression and upload; FailureRunnable or
            // UploadCallback.onFinish hides it.
            this.showWaitDialog(R.string.qm_tishi_19);
            new Thread(new CompressRunnable(this)).start();
        }
    }

    @Override
    public void onClick(View v) {
        // Report requests need report_write and exam requests need exam_save; any other request
        // type skips both checks.
        if (!hasServerPermission("report_write") && "report".equals(requestType)) {
            this.showToast(R.string.qm_tishi_17);
            return;
        }
        if (!hasServerPermission("exam_save") && "exam".equals(requestType)) {
            this.showToast(R.string.qm_tishi_17);
            return;
        }
        switch (v.getId()) {
            case R.id.report_attachment_pai:
                // The directory is created if it is absent, before the empty-path check.
                String sdcardPathDir = FileUtil.getDir(AttachmentActivity.this, "camera").getPath();
                File dir = new File(sdcardPathDir);
                if (!dir.exists())
                    dir.mkdirs();
                if (TextUtils.isEmpty(sdcardPathDir)) {
                    this.showToast(R.string.report_toast_17);
                    return;
                }
                // Time-stamped name, e.g. qm_123.jpg at 123 ms, so each shot gets its own file.
                String url = "qm_" + System.currentTimeMillis() + ".jpg";
                File file = new File(sdcardPathDir, url);
                Uri uri = Uri.fromFile(file);
                // Stored now because the camera writes to EXTRA_OUTPUT and onActivityResult does
                // not set imagePath for code 11.
                imagePath = file.getPath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 11);
                break;
            case R.id.report_attachment_choose_btn:
                // Below API 19 a GET_CONTENT chooser is used; from 19 on, a PICK on external
                // images; both return with code 12.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent innerIntent = new Intent();
                    innerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    innerIntent.setType("image/*");
                    Intent wrapperIntent = Intent.createChooser(innerIntent, "选择图片");
                    AttachmentActivity.this.startActivityForResult(wrapperIntent, 12);
                } else {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickIntent.setType("image/*");
                    Intent wrapperIntent = Intent.createChooser(pickIntent, "选择图片");
                    AttachmentActivity.this.startActivityForResult(wrapperIntent, 12);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the report or apply screen how many attachments remain, e.g. number 3 after one of
        // four is deleted; a null list sends 0.
        Intent intent = new Intent();
        if ("report".equals(this.requestType))
            intent.setAction("libimage.ui.fragment.ReportFragment");
        else
            intent.setAction("libimage.ui.fragment.ApplyFragment");
        intent.putExtra("type", "attachment");
        if (attachments != null)
            intent.putExtra("number", attachments.size());
        else
            intent.putExtra("number", 0);
        this.sendBroadcast(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops pending image loads while the screen is not visible.
        ImageLoader.CACHE.cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, not only on first start.
        this.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

}
