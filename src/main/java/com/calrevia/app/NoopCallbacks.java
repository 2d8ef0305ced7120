package com.calrevia.app;

public class NoopCallbacks {
    public static void onStart(String url, String filePath) {

    }

    public static void onStop(String url, String filePath) {
    }

    public static void onReset(String url, String filePath) {
    }
}
