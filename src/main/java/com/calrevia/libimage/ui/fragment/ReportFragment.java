/*
 * Shows and edits the diagnostic report of one study. initData reads the study from the fragment
 * arguments and fills the patient header, then after a short delay loads the report rows,
 * permissions, attachment and voice counts and report history from the server. The loaded rows
 * stay in reportList, with reportIndex as the shown position. selectReport fills the editors and
 * filters historyList down to that report's rows, while updateButtonState and hasPermission decide
 * which of the audit, submit and new-report buttons are enabled. Save, new report, audit and
 * cancel audit each confirm in a dialog, send the editor contents through saveReport and reload
 * the list on success; template results arriving in onActivityResult replace or append editor
 * text.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrevia.libbase.base.BaseFragment;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libimage.R;
import com.calrevia.libimage.bean.ReportHistoryBen;
import com.calrevia.libimage.bean.ReportListBen;
import com.calrevia.libimage.bean.StudyDataBen;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诊断报告
 */
public class ReportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity cast in onAttach and used to open the voice, attachment and template screens;
     * it stays unset when the host does not implement OnPatientListener, because the failed cast
     * is only logged.
     */
    private OnPatientListener listener;
    SwipeRefreshLayout refreshLayout;
    private RelativeLayout voiceLayout;
    private RelativeLayout attachmentLayout;
    private AppCompatButton templateButton;
    TextView voiceCountText;
    TextView attachmentCountText;
    private TextView dateTimeText;
    CheckBox positiveCheckBox;
    private AppCompatButton historyButton;
    AppCompatButton submitButton, auditButton, newReportButton, reportListButton;
    /**
     * All history rows from the last load, for every report; historyForReport holds only those
     * whose report id matches the shown report and is rebuilt by selectReport, which also resets
     * historyIndex to 0.
     */
    ArrayList<ReportHistoryBen> historyList;
    ArrayList<ReportHistoryBen> historyForReport = new ArrayList<>();
    int historyIndex = 0;
    /**
     * Rows from the last load; save, audit and cancel audit all send the id of the row at
     * reportIndex, so the index must point at the report currently in the editors.
     */
    ArrayList<ReportListBen> reportList;
    int reportIndex = 0;
    private StudyDataBen studyData;
    String studyUid;
    private ReportNumberReceiver statusReceiver;

    /**
     * The study is stored under the key "studyBen", which initData reads back; both sides must use
     * the same key.
     */
    public static ReportFragment newInstance(StudyDataBen studyData) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putParcelable("studyBen", studyData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_fragment_report;
    }

    @Override
    protected void initViews(View rootView) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_report);
        voiceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_voice);
        attachmentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_attachment);
        templateButton = (AppCompatButton) rootView.findViewById(R.id.btn_template);
        voiceCountText = (TextView) rootView.findViewById(R.id.tv_voice_number);
        attachmentCountText = (TextView) rootView.findViewById(R.id.tv_attachment_number);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        sexText = (TextView) rootView.findViewById(R.id.tv_sex);
        ageText = (TextView) rootView.findViewById(R.id.tv_age);
        pathologyRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_bgxx);
        dateTimeText = (TextView) rootView.findViewById(R.id.tv_datatime);
        reportListButton = (AppCompatButton) rootView.findViewById(R.id.btn_reportlist);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btn_submit);
        auditButton = (AppCompatButton) rootView.findViewById(R.id.btn_audit);
        newReportButton = (AppCompatButton) rootView.findViewById(R.id.btn_newreport);
        historyButton = (AppCompatButton) rootView.findViewById(R.id.btn_history);

        // Tints via the support button API, so each of the three action buttons gets its own
        // colour state list, which also covers how it looks when updateButtonState disables it.
        newReportButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.a_cr_btn_dark));
        auditButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.a_btn_deepblue));
        submitButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.a_cr_btn_login));

        // The five sections are included layouts that share child ids, which is why their title
        // and content views are looked up inside each section view below.
        examMethodLayout = rootView.findViewById(R.id.in_jcff);
        findingsLayout = rootView.findViewById(R.id.in_yxsj);
        conclusionLayout = rootView.findViewById(R.id.in_zdyj);
        followUpTimeLayout = rootView.findViewById(R.id.in_bwsj);
        followUpOpinionLayout = rootView.findViewById(R.id.in_bwyj);

        // Each section repeats the ids tv_title and et_content, so a lookup on rootView would
        // return the first match only; searching within each section view keeps the five editors
        // distinct.
        TextView examMethodText = (TextView) examMethodLayout.findViewById(R.id.tv_title);
        TextView findingsText = (TextView) findingsLayout.findViewById(R.id.tv_title);
        TextView conclusionText = (TextView) conclusionLayout.findViewById(R.id.tv_title);
        TextView followUpTimeText = (TextView) followUpTimeLayout.findViewById(R.id.tv_title);
        TextView followUpOpinionText = (TextView) followUpOpinionLayout.findViewById(R.id.tv_title);
        // The positive check box exists only in the conclusion section; it is hidden, but the fill
        // methods still set its state and every save sends it as the critical flag.
        positiveCheckBox = (CheckBox) conclusionLayout.findViewById(R.id.cb_yx);

        examMethodEdit = (EditText) examMethodLayout.findViewById(R.id.et_content);
        findingsEdit = (EditText) findingsLayout.findViewById(R.id.et_content);
        conclusionEdit = (EditText) conclusionLayout.findViewById(R.id.et_content);
        reportInfoEdit = (EditText) rootView.findViewById(R.id.et_bgxx);
        followUpTimeEdit = (EditText) followUpTimeLayout.findViewById(R.id.et_content);
        followUpOpinionEdit = (EditText) followUpOpinionLayout.findViewById(R.id.et_content);

        examMethodText.setText(R.string.a_jcff);
        findingsText.setText(R.string.a_yxsj);
        followUpTimeText.setText(R.string.a_bwsj);
        followUpTimeEdit.setMinLines(2);
        followUpOpinionText.setText(R.string.a_bwyj);
        followUpOpinionEdit.setMinLines(2);
        examMethodEdit.setMinLines(1);
        examMethodEdit.setGravity(Gravity.CENTER_VERTICAL);
        findingsEdit.setMinLines(2);
        conclusionText.setText(R.string.a_jcyj);
        conclusionEdit.setMinLines(2);
        positiveCheckBox.setVisibility(View.GONE);
        // The report info line is display-only: it is disabled and greyed, and only the fill
        // methods write the report date and the writing and auditing doctors into it.
        reportInfoEdit.setTextColor(getResources().getColor(R.color.a_grey_be));
        reportInfoEdit.setTextSize(11f);
        reportInfoEdit.setMinLines(1);
        reportInfoEdit.setGravity(Gravity.CENTER_VERTICAL);
        reportInfoEdit.setEnabled(false);

        voiceLayout.setOnClickListener(this);
        attachmentLayout.setOnClickListener(this);
        templateButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        auditButton.setOnClickListener(this);
        newReportButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        reportListButton.setOnClickListener(this);
        refreshLayout.setColorSchemeResources(R.color.a_colorPrimary, R.color.a_sr_cr2, R.color.a_sr_cr3, R.color.a_sr_cr4);
        // A pull-to-refresh reloads the whole list; reportListCallback.onFinish stops the spinner
        // whether the call succeeds or fails.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReportData();
            }
        });
        // The default choice matches what setPathologyRadio picks for an empty value, so a new or
        // blank report shows the same option.
        pathologyRadioGroup.check(R.id.rb_bwpf_b);
    }

    @Override
    protected void initData() {
        // Without arguments or without a study, only a toast is shown: no load is started, no
        // receiver is registered and studyUid stays unset.
        Bundle bundle = getArguments();
        if (bundle == null) {
            showToast(R.string.a_tos_chsh);
        } else {
            studyData = bundle.getParcelable("studyBen");
            if (studyData == null) {
                showToast(R.string.a_tos_chsh);
            } else {
                studyUid = studyData.getStudyiuid();
                nameText.setText(studyData.getPatientname());
                ageText.setText(studyData.getPatientage());
                dateTimeText.setText(studyData.getStudydatetime());
                sexText.setText(studyData.getPatientsex());
                // setRefreshing(true) does not call the refresh listener, so the spinner is
                // switched on and loadReportData is called here directly, posted to run 200 ms
                // later on the UI thread.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //自动刷新
                        refreshLayout.setRefreshing(true);
                        loadReportData();
                    }
                }, 200);
                // The receiver is registered only when study data was present. removeReceiver
                // unregisters it only when it was registered.
                IntentFilter filter = new IntentFilter("libimage.ui.fragment.ReportFragment");
                statusReceiver = new ReportNumberReceiver(this);
                getActivity().registerReceiver(statusReceiver, filter);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnPatientListener; otherwise the class cast exception is caught
        // and only logged.
        try {
            listener = (OnPatientListener) context;
        } catch (Exception e) {
            AppLog.error("OnTitleListene", "异常");
        }

    }

    /**
     * studyDesc, writeUserId and writeDoctor come from the last report or history entry shown.
     * studyDesc is sent with save, new and audit, while the writer id and doctor are sent only
     * with an audit. action only records the last action sent.
     */
    String studyDesc = "", writeUserId = "", writeDoctor = "", action = "";

    /**
     * Parses a JSON object with status, permission, acounts, vcounts, rows and history_rows. A
     * missing field or non-JSON text raises JSONException and shows the parse-error toast; status
     * "failed" shows the server's msg, and any other status shows the parse-error toast.
     */
    private ApiCallback reportListCallback = new ApiCallback() {

        @Override
        public void onFinish() {
            refreshLayout.setRefreshing(false);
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
                        Gson gson = new Gson();

                        String permis_array = json.getString("permission");
                        // The permission list is replaced on every successful load, so
                        // hasPermission and the button states always follow the latest response.
                        permissions = gson.fromJson(permis_array, new TypeToken<ArrayList<String>>() {
                        }.getType());

                        String acounts = json.getString("acounts");
                        attachmentCountText.setText(acounts);

                        String vcounts = json.getString("vcounts");
                        voiceCountText.setText(vcounts);

                        String rowsStr = json.getString("rows");
                        reportList = gson.fromJson(rowsStr, new TypeToken<ArrayList<ReportListBen>>() {
                        }.getType());
                        // With no rows, the three action buttons are disabled, but the editors,
                        // reportIndex and the history list keep what the previous load left.
                        if (reportList == null || reportList.size() <= 0) {
                            auditButton.setEnabled(false);
                            submitButton.setEnabled(false);
                            newReportButton.setEnabled(false);
                            showToast(R.string.a_report_bgywt);
                        } else {
                            // reportIndex survives a reload, so after saving or auditing the same
                            // position in the new list is shown again. It is set when the user
                            // picks from the report picker, and goes back to the first report when
                            // a reload returns fewer rows than that position.
                            if (reportIndex >= reportList.size())
                                reportIndex = 0;
                            ReportListBen reportList_ben = reportList.get(reportIndex);

                            // history_rows is parsed only when there is at least one report row,
                            // so historyList is left as it was after an empty load.
                            String history_rows = json.getString("history_rows");
                            historyList = gson.fromJson(history_rows, new TypeToken<ArrayList<ReportHistoryBen>>() {
                            }.getType());

                            // selectReport must run after historyList is refreshed, because it
                            // filters that list by the chosen report's id.
                            selectReport(reportList_ben);
                            // A first row without an id gets the plain label; otherwise the label
                            // shows the row count, e.g. three rows give the count 3 in
                            // parentheses. showReportPicker likewise refuses to open when the
                            // current row has no id.
                            if (TextUtils.isEmpty(reportList_ben.getId())) {
                                reportListButton.setText("列表");
                            } else {
                                reportListButton.setText("列表(" + reportList.size() + ")");
                            }
                        }

                    } else if ("failed".equals(status)) {
                        showToast(json.getString("msg"));
                    } else {
                        showToast(R.string.a_tos_err_jx);
                    }
                } catch (JSONException e) {
                    showToast(R.string.a_tos_err_jx);
                }
            }
        }

        @Override
        public void onFailure(String strMsg) {
            showToast(R.string.a_tos_err_hq);
        }
    };

    /**
     * Requests the rows for the current study and user; all results are handled by
     * reportListCallback.
     */
    final void loadReportData() {
        ApiClient.API.listReports(studyUid, UserSession.USER.getUser(), reportListCallback);
    }

    /**
     * Shared by new report, save, audit and cancel audit. On success it shows the server's msg and
     * reloads with the spinner, so the new report state and button labels appear; reportIndex is
     * kept, and the reload shows the same position again.
     */
    ApiCallback saveCallback = new ApiCallback() {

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
                        showToast(json.getString("msg"));
                        refreshLayout.setRefreshing(true);
                        loadReportData();
                    } else if ("failed".equals(status)) {
                        showToast(json.getString("msg"));
                    } else {
                        showToast(R.string.a_tos_err_jx);
                    }
                } catch (JSONException e) {
                    showToast(R.string.a_tos_err_jx);
                }
            }
        }

        @Override
        public void onFailure(String strMsg) {
            showToast(R.string.a_tos_err_hq);
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the three save-style actions each ask for
        // confirmation first and only call the server from the dialog's OK button.
        int id = view.getId();
        if (id == R.id.btn_history) {
            showHistoryPicker();
        } else if (id == R.id.btn_reportlist) {
            showReportPicker();
        } else if (id == R.id.btn_newreport) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.a_report_savex).setMessage(R.string.a_report_savex_server).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A new report is sent with an empty report id and null writer and audit
                    // fields, so it is not tied to the row being shown.
                    showWaitDialog(R.string.a_wait_save_xreport);
                    String examMethod = examMethodEdit.getText().toString();
                    String findings = findingsEdit.getText().toString();
                    String conclusions = conclusionEdit.getText().toString();
                    // The critical flag is "1" when the positive box is checked and "0" otherwise.
                    String critical = "0";
                    if (positiveCheckBox.isChecked()) {
                        critical = "1";
                    }
                    // Radio a maps to "0" and radio b to "1"; any other state, including no
                    // checked button (-1), falls through to "2". setPathologyRadio does the
                    // reverse when a report is loaded.
                    String zmbw = "2";
                    int typeId = pathologyRadioGroup.getCheckedRadioButtonId();
                    if (typeId == R.id.rb_bwpf_a) {
                        zmbw = "0";
                    } else if (typeId == R.id.rb_bwpf_b) {
                        zmbw = "1";
                    }

                    action = "savenew";
                    ApiClient.API.saveReport(action, studyUid, "", findings, conclusions,
                            examMethod, studyDesc, critical, null, null, null,
                            followUpTimeEdit.getText().toString(), followUpOpinionEdit.getText().toString(),
                            zmbw, UserSession.USER.getUser(), saveCallback);
                }
            }).setNegativeButton(android.R.string.cancel, null).show();

        } else if (id == R.id.btn_audit) {
            // Whether this audits or cancels an audit depends on the button's label, set by
            // updateButtonState: the label 审核 means audit, anything else means cancel. The label
            // is checked once for the dialog message and again when OK is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.a_report_shbg).setMessage(R.string.a_report_qdshbg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showWaitDialog(R.string.a_wait_shh_report);
                    if ("审核".equals(auditButton.getText().toString().trim())) {
                        action = "audit";
                        String examMethod = examMethodEdit.getText().toString();
                        String findings = findingsEdit.getText().toString();
                        String conclusions = conclusionEdit.getText().toString();
                        String critical = "0";
                        if (positiveCheckBox.isChecked()) {
                            critical = "1";
                        }
                        String zmbw = "2";
                        int typeId = pathologyRadioGroup.getCheckedRadioButtonId();
                        if (typeId == R.id.rb_bwpf_a) {
                            zmbw = "0";
                        } else if (typeId == R.id.rb_bwpf_b) {
                            zmbw = "1";
                        }
                        // An audit resends all editor contents together with writeUserId and
                        // writeDoctor from the last fill, so after picking a history entry those
                        // values come from that entry, not from the report row.
                        ApiClient.API.saveReport(action, studyUid, reportList.get(reportIndex).getId(), findings, conclusions,
                                examMethod, studyDesc, critical, writeUserId, writeDoctor, null,
                                followUpTimeEdit.getText().toString(), followUpOpinionEdit.getText().toString(),
                                zmbw, UserSession.USER.getUser(), saveCallback);
                    } else {
                        //取消审核
                        action = "cancelaudit";
                        // Cancelling an audit sends only the current row's id and its audit user
                        // id, with all report fields null.
                        ApiClient.API.saveReport(action, studyUid, reportList.get(reportIndex).getId(), null, null,
                                null, null, null, null, null, reportList.get(reportIndex).getAudit_userid(), null, null,
                                null, UserSession.USER.getUser(), saveCallback);
                    }
                }
            }).setNegativeButton(android.R.string.cancel, null);

            // Swaps in the cancel-audit message before the dialog is shown, since the builder was
            // created with the audit message.
            if (!"审核".equals(auditButton.getText().toString().trim())) {
                builder.setMessage(R.string.a_report_qdqxshbg);
            }

            builder.show();
        } else if (id == R.id.btn_submit) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.a_report_save).setMessage(R.string.a_report_save_server).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Saving overwrites the report at reportIndex with the editor contents; with
                    // no writer or audit data this differs from an audit.
                    showWaitDialog(R.string.a_wait_save_report);
                    String examMethod = examMethodEdit.getText().toString();
                    String findings = findingsEdit.getText().toString();
                    String conclusions = conclusionEdit.getText().toString();
                    String critical = "0";
                    if (positiveCheckBox.isChecked()) {
                        critical = "1";
                    }
                    action = "save";

                    String zmbw = "2";
                    int typeId = pathologyRadioGroup.getCheckedRadioButtonId();
                    if (typeId == R.id.rb_bwpf_a) {
                        zmbw = "0";
                    } else if (typeId == R.id.rb_bwpf_b) {
                        zmbw = "1";
                    }

                    ApiClient.API.saveReport(action, studyUid, reportList.get(reportIndex).getId(), findings, conclusions,
                            examMethod, studyDesc, critical, null, null, null,
                            followUpTimeEdit.getText().toString(), followUpOpinionEdit.getText().toString(),
                            zmbw, UserSession.USER.getUser(), saveCallback);
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
        } else if (id == R.id.rl_voice) {
            // The voice and attachment screens both receive the source tag "report" and the study
            // uid.
            listener.toVoiceActivity("report", studyUid);
        } else if (id == R.id.rl_attachment) {
            listener.toAttachmentActivity("report", studyUid);
        } else if (id == R.id.btn_template) {
            // The template screen is opened with the study's modality; template text comes back
            // through onActivityResult.
            listener.toTemplateActivity(studyData.getModality());
        }
    }

    private void showHistoryPicker() {
        // Each item shows the creation time and the writer, tagged audited for attr "3" and not
        // audited for attr "2", as the status comments in updateButtonState mark these codes;
        // other values get no tag.
        if (historyForReport.size() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < historyForReport.size(); i++) {
                if ("3".equals(historyForReport.get(i).getReport_attr())) {
                    list.add(historyForReport.get(i).getCreate_datetime() + "(" + historyForReport.get(i).getWrite_doctor() + "/" + "已审核" + ")");
                } else if ("2".equals(historyForReport.get(i).getReport_attr())) {
                    list.add(historyForReport.get(i).getCreate_datetime() + "(" + historyForReport.get(i).getWrite_doctor() + "/" + "未审核" + ")");
                } else {
                    list.add(historyForReport.get(i).getCreate_datetime() + "(" + historyForReport.get(i).getWrite_doctor() + ")");
                }


            }
            final String[] items = list.toArray(new String[list.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请选择报告历史记录");
            // historyIndex preselects the last chosen entry. Picking one refills the editors but
            // leaves reportIndex and the button states alone, so a later save writes the history
            // text into the current report.
            builder.setSingleChoiceItems(items, historyIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    historyIndex = which;
                    fillFromHistory(historyForReport.get(historyIndex));
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            showToast(R.string.a_tos_err_mybglsjl);
        }
    }

    private void showReportPicker() {
        // The list opens only when rows exist and the current row has an id; items are numbered
        // from 1, e.g. the third row is labelled as report 3.
        if (reportList != null && reportList.size() > 0 && !TextUtils.isEmpty(reportList.get(reportIndex).getId())) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < reportList.size(); i++) {

                if ("3".equals(reportList.get(i).getReport_attr())) {
                    list.add("第" + (i + 1) + "份报告(" + reportList.get(i).getWrite_doctor() + "/" + "已审核" + ")");
                } else if ("2".equals(reportList.get(i).getReport_attr())) {
                    list.add("第" + (i + 1) + "份报告(" + reportList.get(i).getWrite_doctor() + "/" + "未审核" + ")");
                } else {
                    list.add("第" + (i + 1) + "份报告");
                }

            }
            final String[] items = list.toArray(new String[list.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("请选择报告");
            builder.setSingleChoiceItems(items, reportIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking a report calls selectReport, which replaces whatever is in the
                    // editors with that report's stored contents and rebuilds its history list.
                    reportIndex = which;
                    selectReport(reportList.get(reportIndex));
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            showToast(R.string.a_tos_err_mybgjl);
        }
    }

    private void fillFromHistory(ReportHistoryBen h_item) {
        // These three values feed later audit requests, so picking history changes what an audit
        // sends as writer id and doctor.
        studyDesc = h_item.getStudydesc();
        writeDoctor = h_item.getWrite_doctor();
        writeUserId = h_item.getWrite_userid();

        // Plain concatenation with no separator, as in fillFromReport; a null part appears as the
        // text "null".
        reportSummary = h_item.getStudymethod() + h_item.getYxsj() + h_item.getZdyj();

        examMethodEdit.setText(h_item.getStudymethod());
        findingsEdit.setText(h_item.getYxsj());
        conclusionEdit.setText(h_item.getZdyj());
        followUpTimeEdit.setText(h_item.getBwsj());
        followUpOpinionEdit.setText(h_item.getBwyj());
        // Unlike fillFromReport, this neither updates hasExamMethod nor the buttons, so both keep
        // the state of the selected report.
        reportInfoEdit.setText("报告日期:" + h_item.getCreate_datetime() + "  报告医师:" + h_item.getWrite_doctor() + "  审核医师:" + h_item.getAudit_doctor());
        if ("1".equals(h_item.getPositive())) {
            positiveCheckBox.setChecked(true);
        } else {
            positiveCheckBox.setChecked(false);
        }
        setPathologyRadio(h_item.getBwpf());
    }

    private void fillFromReport(ReportListBen reportList_ben) {
        // Study description, patient header and exam method are read from the row's nested study,
        // not from the report row itself.
        studyDesc = reportList_ben.getExam().getStudy().getStudydesc();
        writeDoctor = reportList_ben.getWrite_doctor();
        writeUserId = reportList_ben.getWrite_userid();

        nameText.setText(reportList_ben.getExam().getStudy().getPatientname());
        sexText.setText(reportList_ben.getExam().getStudy().getPatientsex());
        ageText.setText(reportList_ben.getExam().getStudy().getPatientage());
        dateTimeText.setText(reportList_ben.getExam().getStudy().getStudydatetime());
        String study_method = reportList_ben.getExam().getStudy().getStudymethod();
        // hasExamMethod records whether the loaded study already had an exam method;
        // onActivityResult then leaves the exam method editor alone when it did.
        if (!TextUtils.isEmpty(study_method)) {
            hasExamMethod = true;
        } else {
            hasExamMethod = false;
        }
        examMethodEdit.setText(study_method);
        findingsEdit.setText(reportList_ben.getYxsj());
        conclusionEdit.setText(reportList_ben.getZdyj());
        followUpTimeEdit.setText(reportList_ben.getBwsj());
        followUpOpinionEdit.setText(reportList_ben.getBwyj());
        setPathologyRadio(reportList_ben.getBwpf());

        reportSummary = reportList_ben.getExam().getStudy().getStudymethod() + reportList_ben.getYxsj() + reportList_ben.getZdyj();
        reportInfoEdit.setText("报告日期:" + reportList_ben.getUpdate_datetime() + "  报告医师:" + reportList_ben.getWrite_doctor() + "  审核医师:" + reportList_ben.getAudit_doctor());
        if ("1".equals(reportList_ben.getPositive())) {
            positiveCheckBox.setChecked(true);
        } else {
            positiveCheckBox.setChecked(false);
        }
        // updateButtonState runs first, and the check below then forces the new-report button off
        // for a row without an id or without report_write; in the other order it could be
        // re-enabled.
        updateButtonState(reportList_ben.getReport_attr());

        if (TextUtils.isEmpty(reportList_ben.getId()) || !hasPermission("report_write")) {
            newReportButton.setEnabled(false);
        } else {
            newReportButton.setEnabled(true);
        }
    }

    private void selectReport(ReportListBen reportList_ben) {
        // Fills the editors, then rebuilds historyForReport from historyList with only entries
        // whose reportid equals this report's id, and resets historyIndex so the history picker
        // starts at the first entry.
        fillFromReport(reportList_ben);
        historyForReport.clear();
        historyIndex = 0;
        if (historyList == null) {
            historyButton.setText("历史");
        } else {
            for (ReportHistoryBen history : historyList) {
                if (reportList_ben.getId().equals(history.getReportid())) {
                    historyForReport.add(history);
                }
            }
            // The history label shows the match count only when at least one entry matched, e.g.
            // two matches give a count of 2.
            if (historyForReport.size() > 0) {
                historyButton.setText("历史" + "(" + historyForReport.size() + ")");
            } else {
                historyButton.setText("历史");
            }
        }
    }

    private void setPathologyRadio(String zmbw) {
        // Reverse of the mapping used when saving: "0" checks radio a, empty or "1" checks radio
        // b, and any other value checks radio c.
        if (TextUtils.isEmpty(zmbw)) {
            pathologyRadioGroup.check(R.id.rb_bwpf_b);
        } else if ("0".equals(zmbw)) {
            pathologyRadioGroup.check(R.id.rb_bwpf_a);
        } else if ("1".equals(zmbw)) {
            pathologyRadioGroup.check(R.id.rb_bwpf_b);
        } else {
            pathologyRadioGroup.check(R.id.rb_bwpf_c);
        }
    }

    private View examMethodLayout, findingsLayout, conclusionLayout, followUpTimeLayout, followUpOpinionLayout;
    RadioGroup pathologyRadioGroup;
    private TextView nameText, sexText, ageText;
    public EditText examMethodEdit, findingsEdit, conclusionEdit, reportInfoEdit, followUpTimeEdit, followUpOpinionEdit;
    /**
     * Method, findings and conclusion joined as one string by both fill methods.
     */
    public String reportSummary;
    /** 检查方法已有内容时，模板返回的检查方法不再写入 */
    private boolean hasExamMethod = false;

    private void updateButtonState(String status) {
        // For status "3" the audit button turns into cancel and is enabled only with
        // report_cancel_audit; saving is always disabled, and the new-report button follows
        // report_write.
        if ("3".equals(status)) {// 已审核
            auditButton.setText("取消");
            if (hasPermission("report_cancel_audit")) {
                auditButton.setEnabled(true);
            }else {
                auditButton.setEnabled(false);
            }
            submitButton.setEnabled(false);
            if (hasPermission("report_write")) {
                newReportButton.setEnabled(true);
            } else {
                newReportButton.setEnabled(false);
            }
        } else if ("2".equals(status)) {// 未审核
            auditButton.setText("审核");
            if (hasPermission("report_audit")) {
                auditButton.setEnabled(true);
            }else {
                auditButton.setEnabled(false);
            }
            if (hasPermission("report_write")) {
                submitButton.setEnabled(true);
                newReportButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
                newReportButton.setEnabled(false);
            }
        } else {
            auditButton.setText("审核");
            auditButton.setEnabled(false);
            if (hasPermission("report_write")) {
                submitButton.setEnabled(true);
                newReportButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
                newReportButton.setEnabled(false);
            }
        }
    }

    ArrayList<String> permissions;

    /**
     * Exact string match over the last loaded list; before the first successful load the list is
     * null, so every permission is denied and all gated buttons stay disabled.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("ReportFragment", "requestCode" + requestCode + "resultCode" + resultCode);
        // Only request 200 with result 203 and non-null data is handled; any other combination is
        // ignored.
        switch (requestCode) {
            case 200:
                if (resultCode == 203) {

                    if (data != null) {
                        String additionalType = data.getExtras().getString("addType");
                        String parentType = data.getExtras().getString("type");
                        // addType "additional" appends the template text to what the editors hold,
                        // e.g. findings "A" plus incoming "B" become "AB"; any other addType
                        // replaces the text. A "type" other than "report" sends yxsj to the
                        // follow-up time editor and zdyj to the follow-up opinion editor.
                        if ("additional".equals(additionalType)) {
                            //副表
                            if ("report".equals(parentType)) {
                                //制作报告
                                String jcff = data.getExtras().getString("jcff");
                                // The exam method is written only when the template brings a
                                // non-empty value and the loaded study had none, in both the
                                // append and replace paths.
                                if (!TextUtils.isEmpty(jcff) && !hasExamMethod) {
                                    examMethodEdit.setText(examMethodEdit.getText().toString() + jcff);
                                }
                                String yxsj = findingsEdit.getText().toString() + data.getExtras().getString("yxsj");
                                String zdyj = conclusionEdit.getText().toString() + data.getExtras().getString("zdyj");
                                findingsEdit.setText(yxsj);
                                conclusionEdit.setText(zdyj);
                            } else {
                                //后续
                                String bwsj = followUpTimeEdit.getText().toString() + data.getExtras().getString("yxsj");
                                String bwyj = followUpOpinionEdit.getText().toString() + data.getExtras().getString("zdyj");
                                followUpTimeEdit.setText(bwsj);
                                followUpOpinionEdit.setText(bwyj);
                            }
                        } else {
                            //主表
                            String yxsj = data.getExtras().getString("yxsj");
                            String zdyj = data.getExtras().getString("zdyj");
                            if ("report".equals(parentType)) {
                                //制作报告
                                String jcff = data.getExtras().getString("jcff");
                                if (!TextUtils.isEmpty(jcff) && !hasExamMethod) {
                                    examMethodEdit.setText(jcff);
                                }
                                findingsEdit.setText(yxsj);
                                conclusionEdit.setText(zdyj);
                            } else {
                                //后续
                                followUpTimeEdit.setText(yxsj);
                                followUpOpinionEdit.setText(zdyj);
                            }
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /** 删除广播接收器 */
    private void removeReceiver() {
        // The receiver is unregistered only when initData registered it; the log line is written
        // either way.
        if (statusReceiver != null)
            getActivity().unregisterReceiver(statusReceiver);
        AppLog.info("ReportFragment", "ReportReceiver==unregisterReceiver");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver after the base class has run its own destroy handling.
        removeReceiver();
    }
}
