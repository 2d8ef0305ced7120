/*
 * Handles the server answer to one delete; the position captured when the request was sent is
 * removed from the list only on a success status.
 */
package com.calrevia.activity;

import android.text.TextUtils;

import com.calrevia.libbase.network.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteCallback extends ApiCallback {
    final DeleteItemClickListener parent;
    final int position;

    DeleteCallback(DeleteItemClickListener parent, int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public void onFinish() {
        // Hides the wait dialog shown by DeleteItemClickListener.
        parent.activity.hideWaitDialog();
    }

    @Override
    public void onSuccess(String response) {
        if (TextUtils.isEmpty(response)) {
            parent.activity.showToast(R.string.toast_1);
        } else {
            try {
                JSONObject res = new JSONObject(response);
                String status = res.getString("status");
                // Success removes the row and shows the server msg; failed shows the msg only; any
                // other status or a parse error shows a generic toast.
                if ("success".equals(status)) {
                    // The adapter wraps this same list, so a notify alone redraws it.
                    parent.activity.attachments.remove(position);
                    parent.activity.adapter.notifyDataSetChanged();
                    parent.activity.showToast(res.getString("msg"));
                } else if ("failed".equals(status))
                    parent.activity.showToast(res.getString("msg"));
                else
                    parent.activity.showToast(R.string.qm_tishi_8);
            } catch (JSONException e) {
                parent.activity.showToast(R.string.qm_tishi_8);
            }
        }
    }

    @Override
    public void onFailure(String response) {
        parent.activity.showToast(R.string.qm_tishi_12);
    }
}
