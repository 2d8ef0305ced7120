/*
 * Handles the upload answer. On success it shows the spinner and fetches the list again through
 * the shared loadCallback, so the new attachment appears. On any other outcome it only shows a
 * toast.
 */
package com.calrevia.activity;

import android.text.TextUtils;

import com.calrevia.app.NoopCallbacks;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCallback extends ApiCallback {
    final AttachmentActivity activity;

    UploadCallback(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // Hides the dialog shown in onActivityResult, which stayed up through compression and
        // upload.
        activity.hideWaitDialog();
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
                if ("success".equals(status)) {
                    // loadCallback.onFinish turns this spinner off when the reload ends.
                    activity.refreshLayout.setRefreshing(true);
                    ApiClient.API.listAttachments(activity.requestType, activity.studyUid,
                            UserSession.USER.getUser(), activity.loadCallback);
                    // The message is shown at once, without waiting for the reload.
                    activity.showToast(res.getString("msg"));
                } else if ("failed".equals(status))
                    activity.showToast(res.getString("msg"));
                else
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
