/*
 * Turns a successful OkHttp response body into a Bitmap through the subclass's decodeStream. It
 * then hands the result to an ImageCacheHandler, so onBitmap, onError and onFinish run on the main
 * thread. Decoding itself happens on the thread that delivers the OkHttp callback, not on the main
 * thread.
 */
package com.calrevia.libbase.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.calrevia.libbase.io.AppLog;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 通过 输入流获取 Bitmap ,handler 返回主线程
 */
public abstract class ImageCacheCall implements Callback {

    /**
     * Created with each instance and tied to the main looper; it refers back to this object only
     * weakly.
     */
    private Handler handler = new ImageCacheHandler(this);

    /**
     * 成功且设置转为bitmap
     */
    public void onBitmap(Bitmap bitmap) {

    }

    /**
     * 结束
     */
    public void onFinish() {

    }

    /**
     * 失败信息回调
     */
    public void onError(String error) {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppLog.debug("ImageCacheCall", "onFailure");
        //发送网络请求失败的消息
        Message message = Message.obtain();
        message.what = ImageCacheHandler.IOEXCEPTION;
        // For transport failures, the exception's own message becomes the error text.
        message.obj = e.getMessage();
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        AppLog.debug("ImageCacheCall", "onResponse");
        if (response.isSuccessful()) {
            InputStream is = null;
            try {
                is = response.body().byteStream();
                // May return null; the handler then reports an error instead of calling onBitmap.
                Bitmap bitmap = decodeStream(is);
                //发送成功读写的消息
                Message message = Message.obtain();
                message.what = ImageCacheHandler.BITMAP_SUCCESS;
                message.obj = bitmap;
                handler.sendMessage(message);
            } catch (Exception e) {
                AppLog.error("ImageCacheCall", "Exception");
                //发送读写失败的消息
                Message message = Message.obtain();
                message.what = ImageCacheHandler.IOEXCEPTION;
                message.obj = "未知异常，请重试";
                handler.sendMessage(message);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    AppLog.error("ImageCacheCall", "is.close()");
                }
            }
        } else {
            // Non-successful statuses close the response unread and report the same generic
            // message.
            response.close();
            //发送网络请求失败的消息
            Message message = Message.obtain();
            message.what = ImageCacheHandler.IOEXCEPTION;
            message.obj = "未知异常，请重试";
            handler.sendMessage(message);
        }
    }

    /**
     * 输入流转换图片
     */
    public abstract Bitmap decodeStream(InputStream inputStream);
}
