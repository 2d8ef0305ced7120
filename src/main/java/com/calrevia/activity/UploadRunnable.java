/*
 * Sends the compressed file path, with the study and current user, to the server from the UI
 * thread; the wait dialog stays shown until UploadCallback.onFinish hides it.
 */
package com.calrevia.activity;

import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.network.ApiClient;

class UploadRunnable implements Runnable {
    final CompressRunnable parent;
    final String path;

    UploadRunnable(CompressRunnable parent, String path) {
        this.parent = parent;
        this.path = path;
    }

    @Override
    public void run() {
        ApiClient.API.addAttachment(parent.activity.requestType,
                parent.activity.studyUid, path, UserSession.USER.getUser(), parent.activity.uploadCallback);
    }
}
