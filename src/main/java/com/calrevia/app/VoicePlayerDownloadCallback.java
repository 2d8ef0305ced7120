/*
 * Receives the MP3 download started by VoicePlayer.play and, on success, starts playback from
 * filePath. It hides the wait dialog that play showed when the request finishes, and shows a
 * download error as a toast with the error text.
 */
package com.calrevia.app;

import com.calrevia.libbase.base.DialogControl;
import com.calrevia.libbase.network.DownloadCall;

class VoicePlayerDownloadCallback extends DownloadCall {

    final VoicePlayer src;
    final String filePath;
    final DialogControl dialogControl;

    VoicePlayerDownloadCallback(VoicePlayer src, String path, String fileName, String filePath, DialogControl dialogControl) {
        super(path, fileName);
        this.src = src;
        this.filePath = filePath;
        this.dialogControl = dialogControl;
    }

    @Override
    public void onFinish() {
        dialogControl.hideWaitDialog();
    }

    @Override
    public void onSuccess(String saveFile) {
        super.onSuccess(saveFile);
        src.startPlayback(filePath, dialogControl);
    }

    @Override
    public void onError(String error) {
        dialogControl.showToast(error);
    }
}
