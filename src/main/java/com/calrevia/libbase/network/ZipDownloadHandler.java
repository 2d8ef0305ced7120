/*
 * Relays ZipDownloadCall results to the main thread. The message code selects onProgress,
 * onSuccess or onError, and onFinish runs after either of the last two. The call is held through a
 * weak reference, so results for a call that has been collected are dropped without notice.
 */
package com.calrevia.libbase.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 文件下载后执行handler,返回主线程操作
 */
class ZipDownloadHandler extends Handler {
    /**
     * Values match DownloadHandler's, which does no harm because ZipDownloadCall sends these codes
     * only to its own handler instance.
     */
    public static final int FILE_PROGRESS = 7;
    public static final int FILE_SUCCESS = 8;
    public static final int FILE_ERROR = 9;


    private WeakReference<ZipDownloadCall> callRef;

    public ZipDownloadHandler(ZipDownloadCall downloadCall) {
        super(Looper.getMainLooper());
        callRef = new WeakReference<>(downloadCall);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case FILE_PROGRESS:
                ZipDownloadCall progressCall= callRef.get();
                if (progressCall != null) {
                    // arg1 is already a percentage, so the total is always 100.
                    progressCall.onProgress(msg.arg1, 100);
                }
                break;

            case FILE_SUCCESS:
                String path = (String) msg.obj;
                ZipDownloadCall successCall= callRef.get();
                if (successCall != null) {

                    successCall.onSuccess(path);
                    successCall.onFinish();
                }
                break;

            case FILE_ERROR:
                String error = (String) msg.obj;
                ZipDownloadCall errorCall= callRef.get();
                if (errorCall != null) {

                    errorCall.onError(error);
                    errorCall.onFinish();
                }
                break;
            default:
                // Unrecognised codes go to the default Handler handling.
                super.handleMessage(msg);
                break;
        }
    }
 

}
