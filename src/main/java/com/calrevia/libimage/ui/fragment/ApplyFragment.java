/*
 * Shows and edits the exam request for one study. newInstance stores a parcelled study in the
 * fragment arguments, initData pre-fills the patient fields from it and schedules a first load,
 * and loadExamInfo fetches the exam record, whose JSON reply loadCallback unpacks into the form,
 * the permission list and the voice and attachment counts. The save button is enabled only when
 * that reply grants "exam_save". onClick checks the required fields, copies them into the shared
 * exam object and posts it, and submitCallback then reloads the form. Voice and attachment taps go
 * to the host activity through OnPatientListener, and a broadcast receiver registered in initData
 * is unregistered in onDestroy.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrevia.libbase.base.BaseFragment;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.bean.ExamBen;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libimage.R;
import com.calrevia.libimage.bean.StudyDataBen;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFragment extends BaseFragment implements View.OnClickListener {

    EditText examPartEdit;
    EditText examMethodEdit;
    EditText applyInfoEdit;
    EditText historyEdit;
    EditText otherEdit;
    EditText nameEdit;
    EditText contactEdit;
    CheckBox emergencyCheck;
    SwipeRefreshLayout swipeRefresh;
    TextView voiceCount;
    TextView attachmentCount;
    AppCompatSpinner sexSpinner;
    AppCompatSpinner neuteredSpinner;
    EditText physicianEdit;
    EditText ageEdit;
    EditText dateEdit;
    EditText patientIdEdit;


    EditText speciesEdit;
    EditText breedEdit;

    private RelativeLayout voiceLayout;
    private RelativeLayout attachmentLayout;
    AppCompatButton keepButton;

    private View examPartView;
    private View examMethodView;
    private View applyInfoView;
    private View historyView;
    private View otherView;

    /**
     * Null until the first successful load, so hasPermission returns false before then; each
     * successful reply replaces the whole list.
     */
    ArrayList<String> permissions;

    /**
     * Created once in initData and reused for every save; each save overwrites the fields it sets,
     * and any other fields keep their earlier values.
     */
    private ExamBen exam;
    /**
     * Key for both listExams and saveExam, and passed to the voice and attachment screens; it
     * stays null if initData returned early.
     */
    private String studyIuid;
    private StudyDataBen studyData;
    private OnPatientListener listener;
    private ArrayAdapter sexAdapter;
    private ArrayAdapter neuteredAdapter;
    private ApplyNumberReceiver receiver;

    /**
     * onFinish clears the pull-to-refresh indicator that the callers of loadExamInfo turn on.
     */
    private ApiCallback loadCallback = new ApiCallback() {
        @Override
        public void onFinish() {
            swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onSuccess(String result) {
            AppLog.debug("onSuccess", result);
            // An empty reply only shows a toast and leaves the form as it was.
            if (TextUtils.isEmpty(result)) {
                showToast(R.string.a_tos_err_kong);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException when a key is missing, which the catch below
                    // turns into a parse-error toast. Fields filled before the missing key keep
                    // their new values: if "vcounts" is absent, the attachment count has already
                    // been updated but the voice count has not.
                    String status = json.getString("status");
                    if ("success".equals(status)) {
                        String per = json.getString("permission");
                        Gson gson = new Gson();
                        // "permission" holds a JSON array as a string, which Gson parses into a
                        // list; for example ["exam_save"] yields a one-element list.
                        permissions = gson.fromJson(per, new TypeToken<ArrayList<String>>() {
                        }.getType());
                        String acounts = json.getString("acounts");
                        attachmentCount.setText(acounts);
                        String vcounts = json.getString("vcounts");
                        voiceCount.setText(vcounts);
                        // "rows" is parsed as a single ExamBen, and its nested study supplies most
                        // of the form fields.
                        ExamBen ben = gson.fromJson(json.getString("rows"), ExamBen.class);
                        examPartEdit.setText(ben.getStudy().getStudydesc());
                        applyInfoEdit.setText(ben.getSymptom());
                        historyEdit.setText(ben.getMedical_history());
                        otherEdit.setText(ben.getOtherdesc());
                        examMethodEdit.setText(ben.getStudy().getStudymethod());
                        physicianEdit.setText(ben.getStudy().getRef_physician());
                        contactEdit.setText(ben.getContact());
                        // The patient block is overwritten only when the server sends a non-empty
                        // patient name; otherwise the values that initData set from the arguments
                        // remain.
                        if (!TextUtils.isEmpty(ben.getStudy().getPatientname())) {

                            nameEdit.setText(ben.getStudy().getPatientname());
                            ageEdit.setText(ben.getStudy().getPatientage());
                            patientIdEdit.setText(ben.getStudy().getPatientid());
                            // "雄性" selects position 0, "雌性" selects 1, and any other value, null
                            // included, selects 2. These positions assume the entry order of the
                            // a_apply_sex array.
                            if ("雄性".equals(ben.getStudy().getPatientsex())) {
                                sexSpinner.setSelection(0);
                            }else if ("雌性".equals(ben.getStudy().getPatientsex())){
                                sexSpinner.setSelection(1);
                            }else{
                                sexSpinner.setSelection(2);
                            }
                            // "ALTERED" selects position 0 and anything else selects 1, matching
                            // the "是" test in onClick only if "是" is the first entry of
                            // a_apply_jyqs.
                            if ("ALTERED".equals(ben.getStudy().getPatientsexneutered())) {
                                neuteredSpinner.setSelection(0);
                            } else {
                                neuteredSpinner.setSelection(1);
                            }
                            speciesEdit.setText(ben.getStudy().getPatientdesc());
                            breedEdit.setText(ben.getStudy().getPatientbreed());
                            dateEdit.setText(ben.getStudy().getStudydatetime());
                        }
                        // The save button follows the latest permission list. A reply that fails
                        // before this point leaves the button in its previous state.
                        if (hasPermission("exam_save")) {
                            keepButton.setEnabled(true);
                        } else {
                            keepButton.setEnabled(false);
                        }
                        // Only the exact string "1" checks the box; "0", null or any other value
                        // clears it.
                        if ("1".equals(ben.getEmergency())) {
                            emergencyCheck.setChecked(true);
                        } else {
                            emergencyCheck.setChecked(false);
                        }

                    } else {
                        // Only a "failed" status carries a server message to show; any other
                        // unknown status gets the generic error toast.
                        if ("failed".equals(status)) {
                            showToast(json.getString("msg"));
                        } else {
                            showToast(R.string.a_tos_err);
                        }
                    }
                } catch (JSONException e) {
                    showToast(R.string.a_tos_err_jx);
                }
            }
        }

        @Override
        public void onFailure(String error) {
            showToast(R.string.a_tos_err_hq);
        }
    };

    /**
     * onFinish hides the wait dialog that onClick opens just before sending the save.
     */
    private ApiCallback submitCallback = new ApiCallback() {
        @Override
        public void onFinish() {
            hideLoading();
        }

        @Override
        public void onSuccess(String result) {
            AppLog.debug("onSuccess", result);
            if (TextUtils.isEmpty(result)) {
                showToast(R.string.a_tos_err_kong);
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    String status = json.getString("status");
                    if ("success".equals(status)) {
                        // The indicator is turned on before reloading because
                        // loadCallback.onFinish turns it off again when the reload ends.
                        swipeRefresh.setRefreshing(true);
                        loadExamInfo();
                        showToast(json.getString("msg"));
                    } else {
                        if ("failed".equals(status)) {
                            showToast(json.getString("msg"));
                        } else {
                            // An unknown status here shows the parse-error text, whereas
                            // loadCallback shows the generic error for the same case.
                            showToast(R.string.a_tos_err_jx);
                        }
                    }
                } catch (JSONException e) {
                    showToast(R.string.a_tos_err_jx);
                }
            }
        }

        @Override
        public void onFailure(String error) {
            showToast(R.string.a_tos_err_hq);
        }
    };


    /**
     * Called for the delayed first load, for pull-to-refresh and after a successful save; every
     * reply is handled by loadCallback.
     */
    final void loadExamInfo() {
        // Without a logged-in user no request is sent, so the refresh indicator set by the caller
        // is cleared here, as loadCallback.onFinish does not run.
        if (UserSession.USER.getUser() == null) {
            swipeRefresh.setRefreshing(false);
            showToast(R.string.a_tos_chsh);
            return;
        }
        ApiClient.API.listExams(studyIuid, UserSession.USER.getUser(), loadCallback);
    }

    /**
     * create fragment
     *
     * @param studyBen study data
     * @return ApplyFragment
     */
    public static ApplyFragment newInstance(StudyDataBen studyBen) {
        // The key "studyBen" must match the one initData reads with getParcelable.
        ApplyFragment applyFragment = new ApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("studyBen", studyBen);
        applyFragment.setArguments(bundle);
        return applyFragment;
    }


    /**
     * Linear scan with an exact, case-sensitive match. A null list gives false, and null entries
     * never match because equals is called on the argument.
     */
    private boolean hasPermission(String permission) {
        if (permissions != null) {
            for (String granted : permissions) {
                if (permission.equals(granted)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void initData() {
        // If the arguments or the study are missing, initData returns before the adapters, click
        // listeners, refresh and receiver are set up, so the form stays empty and the save button
        // stays disabled. initData reads widgets that initViews assigns, so initViews must have
        // run first.
        Bundle arguments = getArguments();
        if (arguments == null) {
            showToast(R.string.a_tos_chsh);
            return;
        }
        studyData = arguments.getParcelable("studyBen");
        if (studyData == null) {
            showToast(R.string.a_tos_chsh);
            return;
        }
        exam = new ExamBen();
        studyIuid = studyData.getStudyiuid();
        nameEdit.setText(studyData.getPatientname());
        ageEdit.setText(studyData.getPatientage());
        dateEdit.setText(studyData.getStudydatetime());
        patientIdEdit.setText(studyData.getPatientid());
        // The adapters must be attached before the setSelection calls below, because selection
        // positions index into their entries.
        sexAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.a_apply_sex, R.layout.simple_spinner_item);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(sexAdapter);
        neuteredAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.a_apply_jyqs, R.layout.simple_spinner_item);
        neuteredAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        neuteredSpinner.setAdapter(neuteredAdapter);
        neuteredSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        if ("雄性".equals(studyData.getPatientsex())) {
            sexSpinner.setSelection(0);
        }else if ("雌性".equals(studyData.getPatientsex())){
            sexSpinner.setSelection(1);
        }else{
            sexSpinner.setSelection(2);
        }
        // Neutered defaults to position 1 until a server reply with a patient name sets it.
        neuteredSpinner.setSelection(1);
        voiceLayout.setOnClickListener(this);
        attachmentLayout.setOnClickListener(this);
        keepButton.setOnClickListener(this);

        swipeRefresh.setColorSchemeResources(R.color.a_colorPrimary,
                R.color.a_sr_cr2,
                R.color.a_sr_cr3,
                R.color.a_sr_cr4);
        // A manual pull calls loadExamInfo directly; the layout itself has already shown the
        // indicator.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExamInfo();
            }
        });
        // After 200 ms the indicator is shown and the first load starts. The runnable is posted
        // through the view, so it runs on the UI thread.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                loadExamInfo();
            }
        }, 200);
        // The receiver is registered on the host activity for this action string, and onDestroy
        // unregisters it from the same activity.
        IntentFilter filter = new IntentFilter("libimage.ui.fragment.ApplyFragment");
        receiver = new ApplyNumberReceiver(this);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_fragment_apply;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // When the host does not implement OnPatientListener, the cast throws, the exception
            // is logged and listener stays null.
            listener = (OnPatientListener) context;
        } catch (Exception ex) {
            // host does not implement OnPatientListener
            AppLog.error("OnTitleListene", "异常");
        }

    }

    @Override
    protected void initViews(View mRootView) {
        // The five include containers each hold a tv_title and an et_content, so those ids are
        // looked up inside each container to reach separate widgets.
        swipeRefresh = (SwipeRefreshLayout) mRootView.findViewById(R.id.srl_apply);
        examPartView = mRootView.findViewById(R.id.in_jcbw);
        examMethodView = mRootView.findViewById(R.id.in_jcff);
        applyInfoView = mRootView.findViewById(R.id.in_sqxx);
        historyView = mRootView.findViewById(R.id.in_bsxx);
        otherView = mRootView.findViewById(R.id.in_qtsm);
        voiceLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_voice);
        attachmentLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_attachment);
        keepButton = (AppCompatButton) mRootView.findViewById(R.id.btn_keep);
        voiceCount = (TextView) mRootView.findViewById(R.id.tv_voice_number);
        attachmentCount = (TextView) mRootView.findViewById(R.id.tv_attachment_number);
        nameEdit = (EditText) mRootView.findViewById(R.id.tv_name);
        sexSpinner = (AppCompatSpinner) mRootView.findViewById(R.id.tv_sex);
        neuteredSpinner = (AppCompatSpinner) mRootView.findViewById(R.id.acs_jyqs);
        ageEdit = (EditText) mRootView.findViewById(R.id.tv_age);
        dateEdit = (EditText) mRootView.findViewById(R.id.tv_datatime);
        physicianEdit = (EditText) mRootView.findViewById(R.id.ed_ref_physician);
        contactEdit = (EditText) mRootView.findViewById(R.id.ed_contact);
        speciesEdit = (EditText) mRootView.findViewById(R.id.et_dwzl);
        breedEdit = (EditText) mRootView.findViewById(R.id.et_pinzhong);
        patientIdEdit = (EditText) mRootView.findViewById(R.id.ed_dwid);

        TextView examPartTitle = (TextView) examPartView.findViewById(R.id.tv_title);
        TextView examMethodTitle = (TextView) examMethodView.findViewById(R.id.tv_title);
        TextView applyInfoTitle = (TextView) applyInfoView.findViewById(R.id.tv_title);
        TextView historyTitle = (TextView) historyView.findViewById(R.id.tv_title);
        TextView otherTitle = (TextView) otherView.findViewById(R.id.tv_title);
        // The checkbox is taken only from the apply-info container and made visible there, giving
        // that section the emergency flag.
        emergencyCheck = (CheckBox) applyInfoView.findViewById(R.id.cb_yx);
        examPartEdit = (EditText) examPartView.findViewById(R.id.et_content);
        examMethodEdit = (EditText) examMethodView.findViewById(R.id.et_content);
        applyInfoEdit = (EditText) applyInfoView.findViewById(R.id.et_content);
        historyEdit = (EditText) historyView.findViewById(R.id.et_content);
        otherEdit = (EditText) otherView.findViewById(R.id.et_content);
        emergencyCheck.setVisibility(View.VISIBLE);
        emergencyCheck.setText(R.string.a_jizheng);
        examPartTitle.setText(R.string.a_jcbw);
        examMethodTitle.setText(R.string.a_jcff);
        applyInfoTitle.setText(R.string.a_zhusu);
        historyTitle.setText(R.string.a_bsxx);
        otherTitle.setText(R.string.a_qita);
        keepButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.a_cr_btn_login));
        examPartEdit.setMinLines(1);
        applyInfoEdit.setMinLines(2);
        historyEdit.setMinLines(2);
        otherEdit.setMinLines(2);
        // The save button starts disabled until a load grants "exam_save"; the patient id field is
        // shown but cannot be edited.
        keepButton.setEnabled(false);
        patientIdEdit.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_voice) {
            // Both the voice and attachment handlers pass the "exam" type and the study id to the
            // host through the listener set in onAttach.
            listener.toVoiceActivity("exam", studyIuid);

        } else if (id == R.id.rl_attachment) {
            listener.toAttachmentActivity("exam", studyIuid);

        } else if (id == R.id.btn_keep) {
            // The checks run in a fixed order, and the first empty field shows its toast and
            // returns without sending a request. Contact, physician, name, age and species are
            // trimmed, so whitespace-only input is rejected; exam method, history, symptom, exam
            // part and breed are not trimmed, so "  " passes for them.
            String physician;
            String contact = contactEdit.getText().toString().trim();
            if (TextUtils.isEmpty(contact)) {
                showToast("联系电话不能为空");
                return;
            }
            physician = physicianEdit.getText().toString().trim();
            if (TextUtils.isEmpty(physician)) {
                showToast("申请医师不能为空");
                return;
            }
            String examMethod = examMethodEdit.getText().toString();
            if (TextUtils.isEmpty(examMethod)) {
                showToast("检查方法不能为空");
                return;
            }
            String medicalHistory = historyEdit.getText().toString();
            if (TextUtils.isEmpty(medicalHistory)) {
                showToast("病史/临床症状及检查不能为空");
                return;
            }
            String symptom = applyInfoEdit.getText().toString();
            if (TextUtils.isEmpty(symptom)) {
                showToast("申请信息不能为空");
                return;
            }
            String examPart = examPartEdit.getText().toString();
            if (TextUtils.isEmpty(examPart)) {
                showToast("检查部位不能为空");
                return;
            }
            String patientName = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(patientName)) {
                showToast("动物姓名不能为空");
                return;
            }
            String patientAge = ageEdit.getText().toString().trim();
            if (TextUtils.isEmpty(patientAge)) {
                showToast("年龄不能为空");
                return;
            }
            String breed = breedEdit.getText().toString();
            if (TextUtils.isEmpty(breed)) {
                showToast("动物品种不能为空");
                return;
            }
            String species = speciesEdit.getText().toString().trim();
            if (TextUtils.isEmpty(species)) {
                showToast("动物种类不能为空");
                return;
            }

            // The wait dialog opens only after every check passes, so a failed check never leaves
            // it showing.
            showWaitDialog(R.string.a_wait_save);
            String otherdesc = otherEdit.getText().toString();
            String emergency = emergencyCheck.isChecked() ? "1" : "0";

            exam.setPatientname(patientName);
            exam.setPatientage(patientAge);
            // The saved sex comes from the displayed spinner text: "雄性" becomes "男", "雌性" becomes
            // "女", and any other entry becomes "未知".
            if ("雄性".equals(sexSpinner.getSelectedItem().toString())) {
                exam.setPatientsex("男");
            }else if ("雌性".equals(sexSpinner.getSelectedItem().toString())){
                exam.setPatientsex("女");
            }else{
                exam.setPatientsex("未知");
            }
            exam.setRef_physician(physician);
            exam.setContact(contact);
            exam.setStudydesc(examPart);
            exam.setStudymethod(examMethod);
            exam.setSymptom(symptom);
            exam.setMedical_history(medicalHistory);
            exam.setOtherdesc(otherdesc);
            exam.setEmergency(emergency);
            // "是" is stored as "ALTERED" and every other entry as "UNALTERED", the same strings
            // loadCallback maps back to spinner positions.
            if ("是".equals(neuteredSpinner.getSelectedItem().toString())) {
                exam.setPatientsexneutered("ALTERED");
            }else{
                exam.setPatientsexneutered("UNALTERED");
            }
            exam.setPatientbreed(breed);
            exam.setPatientdesc(species);



            // The reply is handled by submitCallback, which closes the dialog and reloads the form
            // after a success.
            ApiClient.API.saveExam(studyIuid, exam, UserSession.USER.getUser(), submitCallback);

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData. The receiver field is still null when initData
        // returned early for missing arguments, and then there is nothing to unregister.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        // This log line runs whether or not a receiver was registered.
        AppLog.info("ApplyFragment", "ApplyReceiver==unregisterReceiver");
    }


}
