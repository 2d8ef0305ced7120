/*
 * Compresses imagePath into the camera directory on a worker thread, then hands the result to
 * UploadRunnable or FailureRunnable on the UI thread.
 */
package com.calrevia.activity;

import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.io.ImageHelper;

class CompressRunnable implements Runnable {
    final AttachmentActivity activity;

    CompressRunnable(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String sdcardPathDir = FileUtil.getDir(activity, "camera").getPath();
            String path = ImageHelper.compressImage(activity.imagePath, sdcardPathDir, 800, 100);
            activity.runOnUiThread(new UploadRunnable(this, path));
        } catch (Exception e) {
            // Any exception during compression routes to FailureRunnable, which also clears the
            // wait dialog.
            activity.runOnUiThread(new FailureRunnable(this));
        }
    }
}
