/*
 * Streams a successful OkHttp response body into a file named fileName under directory, creating
 * the folder if needed, and reports progress, success or failure. The OkHttp callbacks run off the
 * main thread, so each outcome is posted as a Message to a DownloadHandler. That handler then
 * calls onProgress, onSuccess, onError and onFinish on the main thread. Subclasses override these
 * hooks to react.
 */
package com.calrevia.libbase.network;

import android.os.Handler;
import android.os.Message;

import com.calrevia.libbase.io.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 文件下载回调类
 */
public class DownloadCall implements Callback {

    private String directory;
    private String fileName;
    /**
     * Bound to the main looper and holding this call only weakly, so results arrive on the UI
     * thread and are dropped if this object has been collected.
     */
    private Handler handler = new DownloadHandler(this);

    public DownloadCall(String directory, String fileName) {
        this.directory = directory;
        this.fileName = fileName;
    }

    /**
     * Runs on the main thread after onSuccess or onError; empty here so subclasses can override
     * it.
     */
    public void onFinish() {

    }

    /**
     * Receives a percentage as currentLength and always 100 as totalLength from DownloadHandler;
     * the default only logs.
     */
    public void onProgress(int currentLength, int totalLength) {
        AppLog.debug("DownloadCall",currentLength + "===" +totalLength);
    }

    public void onSuccess(String path) {
        AppLog.debug("DownloadCall","onSuccess:"+path);

    }

    public void onError(String error) {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure, where no response exists, reports the exception's own message as
        // the error text.
        Message message = Message.obtain();
        message.what = DownloadHandler.FILE_ERROR;
        message.obj = e.getMessage();
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        AppLog.debug("DownloadCall","onResponse");
        if (response.isSuccessful()) {
            InputStream is = null;
            byte[] buf = new byte[1024];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                long total = response.body().contentLength();
                File file = new File(directory);
                if (!file.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked, so a
                    // failure shows up later as an IOException from FileOutputStream.
                    file.mkdirs();
                }
                file = new File(file, fileName);
                // Opening without append truncates any existing file of the same name.
                fos = new FileOutputStream(file);
                long sum = 0;
                int progress = 0;
                int lastProgress = 0;
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    sum += len;
                    // Percentage of bytes received against Content-Length, e.g. 300 of 2000 bytes
                    // gives 15.
                    progress = (int) (sum / (double) total * 100);
                    // Throttles progress messages to steps of at least five points: with
                    // lastProgress at 15, the next report is sent once progress reaches 20.
                    if (progress-lastProgress>=5){
                        lastProgress=progress;
                        Message message = Message.obtain();
                        message.what = DownloadHandler.FILE_PROGRESS;
                        message.arg1 = progress;
                        handler.sendMessage(message);
                    }
                }
                fos.flush();
                Message message = Message.obtain();
                message.what = DownloadHandler.FILE_SUCCESS;
                // The success payload is the full path of the written file.
                message.obj = file.getPath();
                handler.sendMessage(message);
            } catch (IOException e) {
                // Read or write failures mid-stream send a fixed generic message instead of the
                // exception text.
                AppLog.error("DownloadCall", "IOException" + e.getMessage());
                Message message = Message.obtain();
                message.what = DownloadHandler.FILE_ERROR;
                message.obj = "未知异常，请重试";
                handler.sendMessage(message);
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    AppLog.error("DownloadCall", "is.close()");
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    AppLog.error("DownloadCall", "fos.close()");
                }
            }
        } else {
            // A non-2xx status is closed without reading the body and reported with the same
            // generic message.
            response.close();
            Message message = Message.obtain();
            message.what = DownloadHandler.FILE_ERROR;
            message.obj = "未知异常，请重试";
            handler.sendMessage(message);
        }
    }


}
