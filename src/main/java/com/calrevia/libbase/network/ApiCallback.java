package com.calrevia.libbase.network;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback of a text request. OkHttp's answer is handed to the main thread through
 * CallbackHandler: onSuccess with the body for a 2xx answer, onError otherwise (including a
 * cancelled call), then onFinish. Every hook is a no-op unless overridden; onError passes the
 * message on to onFailure(String).
 */
public class ApiCallback implements Callback {

    private Handler handler = new CallbackHandler(this);

    public ApiCallback() {
        // Each callback is made for the request it is handed to, so onStart is posted now: it
        // runs on the main thread as the request starts, before any result.
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    public void onStart() {

    }

    public void onSuccess(String body) {

    }

    public void onError(String error) {
        onFailure(error);
    }

    public void onFailure(String error) {

    }

    public void onFinish() {

    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = e.getMessage();
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Message message = Message.obtain();
        try {
            // string() reads the whole body and closes it.
            String body = response.body().string();
            if (response.isSuccessful()) {
                message.what = 1;
                message.obj = body;
            } else {
                message.what = 2;
                message.obj = "HTTP " + response.code();
            }
        } catch (IOException e) {
            message.what = 2;
            message.obj = e.getMessage();
        }
        handler.sendMessage(message);
    }
}
