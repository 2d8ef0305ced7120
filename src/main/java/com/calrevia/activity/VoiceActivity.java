/*
 * Lists, records and deletes the voice notes of one study, using the request type and study id read
 * from the launching intent. A tap on a row plays it through VoicePlayer (VoiceListAdapter), a
 * second tap stops it, and leaving the screen stops it too. Holding the record button records into
 * the "voice" directory; releasing it uploads the file with its length in seconds and reloads the
 * list. The swipe menu's delete item removes a note on the server and then from the list.
 */
package com.calrevia.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrevia.app.VoicePlayer;
import com.calrevia.bean.VoiceListBen;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.DisplayUtils;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.library.swipemenu.SwipeMenu;
import com.calrevia.library.swipemenu.SwipeMenuCreator;
import com.calrevia.library.swipemenu.SwipeMenuItem;
import com.calrevia.library.swipemenu.SwipeMenuListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

public class VoiceActivity extends BaseActivity implements View.OnTouchListener {

    SwipeMenuListView voiceList;
    private Button recordButton;

    /**
     * The adapter wraps this same list for the whole life of the screen; loads refill it.
     */
    VoiceListAdapter adapter;
    ArrayList<VoiceListBen> voices = new ArrayList<VoiceListBen>();

    /**
     * Read by VoiceListAdapter to build each row's download URL.
     */
    String studyIuid, requestType;
    UserInfo user;

    private MediaRecorder recorder;
    private String voicePath;
    private long recordStart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_title);
        if (toolbar != null) {
            toolbar.setTitle(R.string.qm_activity_voice);
            setSupportActionBar(toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.qm_icon_back);
        }

        voiceList = (SwipeMenuListView) findViewById(R.id.voice_item_list);
        recordButton = (Button) findViewById(R.id.voice_record_btn);

        recordButton.setOnTouchListener(this);

        // One delete item per row, as on the attachment screen.
        voiceList.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DisplayUtils.dp2px(VoiceActivity.this, 90.0F));
                deleteItem.setIcon(R.drawable.qm_icon_delete);
                menu.addMenuItem(deleteItem);
            }
        });
        voiceList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                showWaitDialog(R.string.qm_tishi_13);
                ApiClient.API.deleteVoice(requestType, voices.get(position).getId(), studyIuid, user, new ApiCallback() {
                    @Override
                    public void onFinish() {
                        hideWaitDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (showResult(response)) {
                            voices.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String response) {
                        showToast(R.string.qm_tishi_12);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        requestType = this.getIntent().getStringExtra("qmsoft_requst");
        studyIuid = this.getIntent().getStringExtra("studyiuid");
        user = UserSession.USER.getUser();
        adapter = new VoiceListAdapter(this, this, voices);
        voiceList.setAdapter(adapter);
        showWaitDialog(R.string.a_wait_hq_voice);
        loadVoices();
    }

    final void loadVoices() {
        ApiClient.API.listVoices(requestType, studyIuid, user, loadCallback);
    }

    /**
     * Refills the list from the "rows" of a success answer; failed shows the server msg.
     */
    ApiCallback loadCallback = new ApiCallback() {
        @Override
        public void onFinish() {
            hideWaitDialog();
        }

        @Override
        public void onSuccess(String response) {
            if (TextUtils.isEmpty(response)) {
                showToast(R.string.toast_1);
            } else {
                try {
                    JSONObject res = new JSONObject(response);
                    String status = res.getString("status");
                    if ("success".equals(status)) {
                        ArrayList<VoiceListBen> rows = new Gson().fromJson(res.getString("rows"),
                                new TypeToken<ArrayList<VoiceListBen>>() {}.getType());
                        voices.clear();
                        voices.addAll(rows);
                        adapter.notifyDataSetChanged();
                    } else if ("failed".equals(status))
                        showToast(res.getString("msg"));
                    else
                        showToast(R.string.qm_tishi_8);
                } catch (JSONException e) {
                    showToast(R.string.qm_tishi_8);
                }
            }
        }

        @Override
        public void onFailure(String response) {
            showToast(R.string.qm_tishi_12);
        }
    };

    /**
     * Answers the upload of a note just recorded; the list is reloaded when the server took it.
     */
    ApiCallback uploadCallback = new ApiCallback() {
        @Override
        public void onFinish() {
            hideWaitDialog();
        }

        @Override
        public void onSuccess(String response) {
            if (showResult(response)) {
                loadVoices();
            }
        }

        @Override
        public void onFailure(String response) {
            showToast(R.string.qm_tishi_12);
        }
    };

    /**
     * Shows the answer to an add or a delete ("msg" for success and failed) and tells whether it
     * succeeded.
     */
    final boolean showResult(String response) {
        if (TextUtils.isEmpty(response)) {
            showToast(R.string.toast_1);
            return false;
        }
        try {
            JSONObject res = new JSONObject(response);
            String status = res.getString("status");
            if ("success".equals(status) || "failed".equals(status)) {
                showToast(res.getString("msg"));
                return "success".equals(status);
            }
            showToast(R.string.qm_tishi_8);
        } catch (JSONException e) {
            showToast(R.string.qm_tishi_8);
        }
        return false;
    }

    /**
     * Records while the button is held down; the button keeps its own pressed look.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecording();
                break;
        }
        return false;
    }

    private void startRecording() {
        // Without the microphone grant this asks for it; the user holds the button again after.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO))
            return;
        File dir = FileUtil.getDir(this, "voice");
        if (!dir.exists())
            dir.mkdirs();
        voicePath = new File(dir, "qm_" + System.currentTimeMillis() + ".mp3").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voicePath);
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            recordButton.setText(R.string.a_voice_sktzly);
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            showToast("录音失败");
        }
    }

    private void stopRecording() {
        if (recorder == null)
            return;
        recordButton.setText(R.string.a_voice_azly);
        int seconds = (int) ((System.currentTimeMillis() - recordStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when released too soon for anything to be recorded.
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        if (seconds < 1) {
            showToast("录音时间太短");
            return;
        }
        showWaitDialog(R.string.wait);
        ApiClient.API.addVoice(studyIuid, requestType, seconds + "", voicePath, user, uploadCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoicePlayer.PLAY.stop();
        // Tells the report or apply screen how many voice notes there are now.
        Intent intent = new Intent();
        if ("report".equals(this.requestType))
            intent.setAction("libimage.ui.fragment.ReportFragment");
        else
            intent.setAction("libimage.ui.fragment.ApplyFragment");
        intent.putExtra("type", "voice");
        intent.putExtra("number", voices.size());
        this.sendBroadcast(intent);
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

}
