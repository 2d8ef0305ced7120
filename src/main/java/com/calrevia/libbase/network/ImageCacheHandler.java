/*
 * Runs ImageCacheCall's callbacks on the main thread. A decoded bitmap goes to onBitmap, while a
 * null bitmap or a failure message goes to onError, and onFinish follows in both cases. The call
 * is referenced weakly, so results for a collected call are discarded.
 */
package com.calrevia.libbase.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class ImageCacheHandler extends Handler {
    public static final int BITMAP_SUCCESS = 16;
    public static final int IOEXCEPTION = 17;


    private WeakReference<ImageCacheCall> callRef;

    public ImageCacheHandler(ImageCacheCall imageCacheCall) {
        super(Looper.getMainLooper());
        callRef = new WeakReference<>(imageCacheCall);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BITMAP_SUCCESS:
                ImageCacheCall bitmapCall = callRef.get();
                if (bitmapCall != null) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A null decode result arrives as a success message and is turned into an
                    // error with a fixed text.
                    if (null != bitmap) {
                    bitmapCall.onBitmap(bitmap);
                    } else {
                        bitmapCall.onError("bitmap==null");
                    }
                    bitmapCall.onFinish();
                }
                break;
            case IOEXCEPTION:
                String error = (String) msg.obj;
                ImageCacheCall errorCall = callRef.get();
                if (errorCall != null) {
                    errorCall.onError(error);
                    errorCall.onFinish();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

}
