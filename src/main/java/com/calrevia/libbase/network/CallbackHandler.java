/*
 * Handles messages on the main Looper and turns them into calls on one ApiCallback. A message with
 * what 1 carries the success body and what 2 the error text, and each is followed by onFinish.
 */
package com.calrevia.libbase.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrevia.libbase.io.AppLog;

class CallbackHandler extends Handler {
    private ApiCallback listener;

    public CallbackHandler(ApiCallback listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    /*
     *  在主线程把结果交给 listener
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {  //成功
                String body = (String) msg.obj;

                // With no listener, only a log entry is written, and onFinish is not called
                // either.
                if (listener != null) {
                    listener.onSuccess(body);
                    listener.onFinish();
                }else{
                    AppLog.error("StringCall","CALLBACK_SUCCESSFULcalmCall==null");
                }
                break;
            }
            case 2: { //出错
                String err = (String) msg.obj;

                if (listener != null) {
                    listener.onError(err);
                    listener.onFinish();
                }else{
                    AppLog.error("StringCall","err_SUCCESSFULcallback==null");
                }
                break;
            }
            default: {
                // Any other what goes to Handler's default handling, which does nothing.
                super.handleMessage(msg);
            }
        }
    }
}
