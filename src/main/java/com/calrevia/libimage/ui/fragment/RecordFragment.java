/*
 * Shows a paged list of studies from the history, fetched through requestStudies with the
 * "history" type and the current date range and keyword. Refresh clears both filters, loading more
 * reuses them, and setQuery replaces them before reloading. A long press offers favouriting the
 * study or deleting it from the history on the server, and the study leaves the list only after
 * the server reports success. The item count drives the title sent through the listener.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libimage.R;
import com.calrevia.libimage.bean.StudyDataBen;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordFragment extends BaseExListFragment {

    /**
     * Empty until setQuery sets it; refreshData clears it back to empty.
     */
    private String dateRange = "";
    private String keyword = "";

    /**
     * Refresh, load-more and setQuery all go through this helper, so each request sends the same
     * tag, type and current filters.
     */
    private void requestRecords() {
        requestStudies("RecordFragment", "history", dateRange, keyword);
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Clearing after the base refresh means a refresh always shows the unfiltered history,
        // unlike StudyFragment, which restores a default date range.
        dateRange = "";
        keyword = "";
        requestRecords();
    }

    @Override
    protected void loadMore() {
        // The filters are left as they are, so the next page uses the same query that produced the
        // earlier pages.
        super.loadMore();
        requestRecords();
    }

    /**
     * The index is passed on to the base class but not used here.
     */
    @Override
    protected void onStudyLongPress(final StudyDataBen studyDataBen, final int index) {
        super.onStudyLongPress(studyDataBen,index);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Option 0 adds the study to favourites, option 1 deletes it from the history
        builder.setItems(getResources().getStringArray(R.array.a_record_item), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (position) {
                    case 0:
                        showWaitDialog(R.string.a_tos_load);
                        // The study is identified by its study UID and the request carries the
                        // signed-in user; favouriting leaves this list unchanged.
                        ApiClient.API.setFavorite("fav", studyDataBen.getStudyiuid(), UserSession.USER.getUser(), new ApiCallback() {
                            @Override
                            public void onFinish() {
                                // The wait dialog is hidden when the request finishes.
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(String s) {
                                AppLog.debug("onSuccess", s);
                                // A null or empty body has its own toast and is never handed to
                                // the JSON parser.
                                if (TextUtils.isEmpty(s)) {
                                    showToast(R.string.a_tos_err_kong);
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // getString throws JSONException when "status" (or later
                                        // "msg") is missing, which lands in the catch and shows
                                        // the parse-error toast.
                                        String status = jsonObject.getString("status");
                                        // Both "success" and "failed" show the server's message;
                                        // any other status counts as an unreadable reply.
                                        if ("success".equals(status)) {
                                            showToast(jsonObject.getString("msg"));
                                        } else if ("failed".equals(status)) {
                                            showToast(jsonObject.getString("msg"));
                                        } else {
                                            showToast(R.string.a_tos_err_jx);
                                        }
                                    } catch (JSONException e) {
                                        showToast(R.string.a_tos_err_jx);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                showToast(R.string.a_tos_err_hq);
                            }
                        });
                        break;
                    case 1:
                        showWaitDialog(R.string.a_tos_load);
                        // The "delete" action removes this study from the user's history on the
                        // server.
                        ApiClient.API.listHistory("delete", studyDataBen.getStudyiuid(), UserSession.USER.getUser(), new ApiCallback() {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(String s) {
                                AppLog.debug("onSuccess", s);
                                if (TextUtils.isEmpty(s)) {
                                    showToast(R.string.a_tos_err_kong);
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String status = jsonObject.getString("status");
                                        if ("success".equals(status)) {
                                            // The row is removed locally only on confirmed
                                            // success, so a "failed" or unreadable reply leaves
                                            // the list as it was.
                                            removeItem(studyDataBen);
                                            showToast(jsonObject.getString("msg"));
                                        } else if ("failed".equals(status)) {
                                            showToast(jsonObject.getString("msg"));
                                        } else {
                                            showToast(R.string.a_tos_err_jx);
                                        }
                                    } catch (JSONException e) {
                                        showToast(R.string.a_tos_err_jx);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                showToast(R.string.a_tos_err_hq);
                            }
                        });
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * The new values persist, so later loadMore calls keep using them until refreshData clears
     * them.
     */
    public void setQuery(String dateRange, String keyword) {
        this.dateRange = dateRange;
        this.keyword = keyword;
        startRefresh();
        requestRecords();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        if (listener != null) {
            listener.onTitle("历史记录");
        }
        super.onVisibilityChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Icon for the empty state shown from onItemCountChanged.
        setNoDataIcon(R.mipmap.a_ic_record_tishi);
    }

    @Override
    protected void onItemCountChanged(int count) {
        super.onItemCountChanged(count);
        if (null != listener) {
            // A count of zero or below shows the empty-state message and the plain title; 12
            // items, for example, gives the title followed by "(12)".
            if (count <= 0) {
                showNoData("当前没有历史记录");
                listener.onTitle("历史记录");
            } else {
                listener.onTitle("历史记录" + "(" + count + ")");
            }
        }
    }

}
