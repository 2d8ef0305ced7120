/*
 * Parses the list response. It sets the activity's permissions and, on success, replaces the
 * attachment list and adapter. onFinish stops both the wait dialog and the spinner, so one
 * instance serves the pull-to-refresh, the first load and the reload after an upload.
 */
package com.calrevia.activity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calrevia.app.NoopCallbacks;
import com.calrevia.libbase.network.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class LoadCallback extends ApiCallback {
    final AttachmentActivity activity;

    LoadCallback(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.hideWaitDialog();
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(String response) {
        NoopCallbacks.onStart("onSuccess", response);
        if (TextUtils.isEmpty(response)) {
            activity.showToast(R.string.toast_1);
        } else {
            try {
                JSONObject res = new JSONObject(response);
                String status = res.getString("status");
                Gson gson = new Gson();
                // Permissions are read before the status check, so they update even on a failed
                // status; a missing permission key throws and skips the list update.
                String permission = res.getString("permission");
                activity.permissions = gson.fromJson(permission, new PermissionListType(this).getType());
                if ("success".equals(status)) {
                    String data = res.getString("rows");
                    int records = res.getInt("records");
                    // The old list, which the adapter shares, is emptied first; when records is 0
                    // it stays empty and a toast is shown.
                    if (activity.attachments != null)
                        activity.attachments.clear();
                    if (records > 0) {
                        // A new list and a new adapter are built each time, so the adapter always
                        // wraps the current attachments instance.
                        activity.attachments = gson.fromJson(data, new AttachmentListType(this).getType());
                        activity.adapter = new AttachmentListAdapter(activity, activity, activity.attachments);
                        activity.attachmentList.setAdapter(activity.adapter);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        if (activity.adapter != null)
                            activity.adapter.notifyDataSetChanged();
                        activity.showToast(R.string.report_toast_16);
                    }
                } else if ("failed".equals(status)) {
                    // The server msg is shown for failed; any other status gets a generic toast.
                    activity.showToast(res.getString("msg"));
                } else
                    activity.showToast(R.string.qm_tishi_8);
            } catch (JSONException e) {
                activity.showToast(R.string.qm_tishi_8);
            }
        }
    }

    @Override
    public void onFailure(String response) {
        activity.showToast(R.string.qm_tishi_12);
    }
}
