/*
 * Delivers DownloadCall results on the main thread, where each message's what code picks the
 * callback to run, and onFinish follows onSuccess or onError. The call is held only weakly, so
 * messages arriving after it is collected are silently dropped.
 */
package com.calrevia.libbase.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 文件下载后执行handler,返回主线程操作
 */
class DownloadHandler extends Handler {
    /**
     * Codes shared with DownloadCall; they only need to be distinct within this handler.
     */
    public static final int FILE_PROGRESS = 7;
    public static final int FILE_SUCCESS = 8;
    public static final int FILE_ERROR = 9;


    private WeakReference<DownloadCall> callRef;

    public DownloadHandler(DownloadCall downloadCall) {
        super(Looper.getMainLooper());
        callRef = new WeakReference<>(downloadCall);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case FILE_PROGRESS:
                DownloadCall progressCall= callRef.get();
                if (progressCall != null) {
                    // arg1 carries a percentage, so the total is reported as a fixed 100.
                    progressCall.onProgress(msg.arg1, 100);
                }
                break;

            case FILE_SUCCESS:
                String path = (String) msg.obj;
                DownloadCall successCall= callRef.get();
                if (successCall != null) {

                    successCall.onSuccess(path);
                    successCall.onFinish();
                }
                break;

            case FILE_ERROR:
                String error = (String) msg.obj;
                DownloadCall errorCall= callRef.get();
                if (errorCall != null) {

                    errorCall.onError(error);
                    errorCall.onFinish();
                }
                break;
            default:
                // Unknown codes fall through to the default Handler behaviour.
                super.handleMessage(msg);
                break;
        }
    }
 

}
