package com.calrevia.libbase.network;

import android.graphics.Bitmap;

/**
 * 下载图片回调接口
 */
public interface AsyLoadImageListener {

    /**
     * 开始
     */
    void onLoadStart();

    /**
     * 成功
     */
    void onLoadSuccess(String url, Bitmap bitmap);

    /**
     * 错误
     */
    void onLoadError(String url, String msg);


    /**
     * 结束
     */
    void onLoadEnd();
}
