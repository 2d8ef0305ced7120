/*
 * Shows a paged list of studies, fetched through requestStudies with an empty type and the current
 * date range and keyword. The date range defaults to the last N days, N read from the
 * "monovo_settings" preferences with 30 as fallback; refresh restores that default and clears the
 * keyword. setQuery replaces both filters before reloading, and load-more keeps them. A long press
 * offers a single favourite action, and the item count sets the title through the listener.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StudyFragment extends BaseExListFragment {

    /**
     * Set in onActivityCreated and on every refresh; setQuery can replace it with any range the
     * caller gives.
     */
    private String dateRange = "";
    private String keyword = "";

    private void requestStudyList() {
        requestStudies("StudyFragment", "", dateRange, keyword);
    }

    // Sets the date range to the last N days, N taken from the settings (today only if N <= 0)
    private void initDefaultDateRange() {
        // The preference is read on each call, so a changed setting takes effect at the next
        // refresh.
        int defaultQueryDateTime = getActivity().getSharedPreferences("monovo_settings", Context.MODE_PRIVATE)
                .getInt("defaultQueryDateTime", 30);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // With N = 30 the calendar steps back 30 days for the start, then forward 30 to land on
        // today again for the end, giving "start~today" in yyyy-MM-dd form.
        if (defaultQueryDateTime > 0) {
            calendar.add(Calendar.DATE, -defaultQueryDateTime);
            String startDate = sdf.format(calendar.getTime());
            calendar.add(Calendar.DATE, defaultQueryDateTime);
            String endDate = sdf.format(calendar.getTime());
            dateRange = startDate + "~" + endDate;
        } else {
            // Zero or a negative N gives a range from today to today.
            String endDate = sdf.format(calendar.getTime());
            dateRange = endDate + "~" + endDate;
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Unlike the history list, refresh restores the default window instead of clearing the
        // date range.
        initDefaultDateRange();
        keyword = "";
        requestStudyList();
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        requestStudyList();
    }

    @Override
    protected void onStudyLongPress(final StudyDataBen studyDataBen, final int index) {
        super.onStudyLongPress(studyDataBen, index);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Option 0 adds the study to favourites
        builder.setItems(getResources().getStringArray(R.array.a_study_item), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Only position 0 is handled; any other position does nothing.
                switch (position) {
                    case 0:
                        showWaitDialog(R.string.a_tos_load);
                        ApiClient.API.setFavorite("fav", studyDataBen.getStudyiuid(), UserSession.USER.getUser(), new ApiCallback() {
                            @Override
                            public void onFinish() {
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(String s) {
                                AppLog.debug("onSuccess", s);
                                if (TextUtils.isEmpty(s)) {
                                    showToast("服务器返回空！");
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // A missing "status" or "msg" key throws JSONException and
                                        // falls into the catch, showing the parse-error toast.
                                        String status = jsonObject.getString("status");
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
                }
            }
        });
        builder.show();
    }

    /**
     * The filters persist, so loadMore keeps using them until refreshData restores the default
     * range and clears the keyword.
     */
    public void setQuery(String dateRange, String keyword) {
        this.dateRange = dateRange;
        this.keyword = keyword;
        startRefresh();
        requestStudyList();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        if (listener != null) {
            listener.onTitle("检查列表");
        }
        super.onVisibilityChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNoDataIcon(R.mipmap.a_ic_no_study);
        // The default range is set before any request, so the first load is limited to the
        // configured window.
        initDefaultDateRange();
        // Called directly so the title is pushed once at creation, not only on later visibility
        // changes.
        onVisibilityChanged(false);
    }

    @Override
    protected void onItemCountChanged(int count) {
        super.onItemCountChanged(count);
        if (null != listener) {
            // Zero or below shows the empty-state message and the plain title; 5 items, for
            // example, gives the title followed by "(5)".
            if (count <= 0) {
                showNoData("当前没有检查记录");
                listener.onTitle("检查列表");
            } else {
                listener.onTitle("检查列表" + "(" + count + ")");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
