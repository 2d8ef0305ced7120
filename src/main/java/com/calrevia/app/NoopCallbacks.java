/*
 * Three static hooks, each taking a tag and a message and doing nothing.
 */
package com.calrevia.app;

public class NoopCallbacks {
    public static void onStart(String tag, String msg) {

    }

    public static void onStop(String tag, String msg) {
    }

    public static void onReset(String tag, String msg) {
    }
}
