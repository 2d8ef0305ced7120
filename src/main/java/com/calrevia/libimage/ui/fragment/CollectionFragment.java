/*
 * Shows the user's favorite studies through the base list, using the fav filter type with an
 * optional key and value filter. refreshData clears the filter before asking for page 1, while
 * setFilter keeps its filter and resets through startRefresh. A long press offers a menu whose
 * first item cancels the favorite and removes the row once the server agrees. The host's title
 * carries the favorites count, and an empty list shows the no-data button.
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

public class CollectionFragment extends BaseExListFragment {

    /**
     * Both start empty and are cleared on each swipe or first-load refresh.
     */
    private String filterKey = "",
            filterValue = "";

    private void requestCollection() {
        requestStudies("CollectionFragment", "fav", filterKey, filterValue);
    }

    /**
     * super.refreshData resets page and the list first, so this request asks for page 1 with the
     * filter cleared.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        filterKey = "";
        filterValue = "";
        requestCollection();
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The page advanced by the last successful load picks the next page. A duplicate call
        // while a next page is loading is dropped in requestStudies.
        requestCollection();
    }

    /**
     * Each long press first logs through super, then shows the menu from the a_collection_item
     * array; only its first item has an action.
     */
    @Override
    protected void onStudyLongPress(final StudyDataBen study, final int position) {
        super.onStudyLongPress(study, position);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(getResources().getStringArray(R.array.a_collection_item), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showWaitDialog(R.string.a_tos_load);
                        // The wait dialog stays up until onFinish, which follows a success,
                        // failure or unreadable reply.
                        ApiClient.API.setFavorite("cancel", study.getStudyiuid(),
                                UserSession.USER.getUser(), new ApiCallback() {
                                    @Override
                                    public void onSuccess(String json) {
                                        AppLog.debug("onSuccess", json);
                                        if (TextUtils.isEmpty(json)) {
                                            showToast(R.string.a_tos_err_kong);
                                        } else {
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                String status = jsonObject.getString("status");
                                                if ("success".equals(status)) {
                                                    // The row is removed only after the server confirms
                                                    // the change.
                                                    removeItem(study);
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
                                    public void onFailure(String message) {
                                        showToast(R.string.a_tos_err_hq);
                                    }

                                    @Override
                                    public void onFinish() {
                                        hideLoading();
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();

    }

    /**
     * Example: setFilter with a key and value resets to page 1 and requests favorites matching
     * them; startRefresh is used because refreshData would clear the new filter.
     */
    public void setFilter(String key, String value) {
        this.filterKey = key;
        this.filterValue = value;
        startRefresh();
        requestCollection();
    }

    /**
     * The plain title is set on each visibility change; a later change to visible then updates it
     * with the count through onItemCountChanged.
     */
    @Override
    public void onVisibilityChanged(boolean hidden) {
        if (listener != null)
            listener.onTitle("我的收藏");
        super.onVisibilityChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNoDataIcon(R.mipmap.a_ic_collection_tishi);
    }

    /**
     * Example: 7 studies give the title with (7) appended; 0 shows the no-data message. Nothing
     * happens while there is no host listener.
     */
    @Override
    protected void onItemCountChanged(int itemCount) {
        super.onItemCountChanged(itemCount);
        if (listener != null) {
            if (itemCount <= 0) {
                showNoData("当前没有收藏记录");
                listener.onTitle("我的收藏");
            } else {
                listener.onTitle("我的收藏(" + itemCount + ")");
            }
        }
    }

}
