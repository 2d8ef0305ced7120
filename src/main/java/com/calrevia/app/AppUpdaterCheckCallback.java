/*
 * Handles the response of the version check started by AppUpdater.checkForUpdate. The body is
 * parsed as JSON. A higher h5Ver is saved to user preferences with its url. A newVer above the
 * running version code opens a non-cancelable dialog whose buttons are AppUpdaterConfirmListener
 * and AppUpdaterDismissListener. User-started checks also get toasts for errors and for the
 * up-to-date case, and their wait dialog is hidden when the request finishes.
 */
package com.calrevia.app;

import android.support.v7.app.AlertDialog;

import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.DialogControl;
import com.calrevia.libbase.network.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AppUpdaterCheckCallback extends ApiCallback {

    final int versionCode;
    final boolean isUserFlag;
    final DialogControl dialogControl;
    final BaseActivity activity;
    final AppUpdater src;

    AppUpdaterCheckCallback(AppUpdater src, BaseActivity activity, int versionCode, DialogControl dialogControl, boolean isUserFlag) {
        this.src = src;
        this.activity = activity;
        this.versionCode = versionCode;
        this.dialogControl = dialogControl;
        this.isUserFlag = isUserFlag;
    }

    @Override
    public void onFinish() {
        if (isUserFlag)
            dialogControl.hideWaitDialog();
    }

    @Override
    public void onSuccess(String respPath) {
        try {
            JSONObject json = new JSONObject(respPath);
            int h5Ver = json.getInt("h5Ver");
            // Stored H5 info changes only for a strictly higher version; an equal or lower one
            // leaves it as it is.
            if (h5Ver > AppPrefs.USER.getH5Version(activity)) {
                String url = json.getString("url");
                AppPrefs.USER.saveH5Info(activity, h5Ver, url);
            }
            final int newVerCode = json.getInt("newVer");
            final String changeLog = json.getString("changeLog");

            // For example, running 41 against newVer 42 offers the update, while 42 against 42
            // counts as latest.
            if (versionCode < newVerCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_update_title);
                builder.setMessage(changeLog).setCancelable(false).setPositiveButton(R.string.dialog_update_ok, new AppUpdaterConfirmListener(this, newVerCode)).setNegativeButton(R.string.dialog_update_cancel, new AppUpdaterDismissListener(this));

                // The shared flag is set even when the dialog was skipped, so later checks on the
                // same AppUpdater make no request.
                if (!src.dialogShown)
                    builder.show();
                src.dialogShown = true;
            } else {
                if (isUserFlag)
                    dialogControl.showToast(R.string.already_latest_version);
            }
        } catch (JSONException e) {
            if (isUserFlag) dialogControl.showToast("检查软件版本出错，请重试或访问http://www.appsite.example手动升级");
        }
    }

    @Override
    public void onError(String error) {
        if (isUserFlag) dialogControl.showToast("检查软件版本出错，请重试或访问http://www.appsite.example手动升级");
    }
}
