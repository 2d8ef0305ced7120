package com.calrevia.libbase.io;

import android.util.Log;

/**
 * The app's log. Debug and info lines are written only while debug is on; errors always are.
 * A null message is written as "null".
 */
public class AppLog {
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        AppLog.debug = debug;
    }

    public static void debug(String tag, String msg) {
        if (debug)
            Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (debug)
            Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
