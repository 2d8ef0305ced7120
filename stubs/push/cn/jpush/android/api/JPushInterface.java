/*
 * Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface, which is not on the
 * build's class path. It has only the members the app calls, reaches no network and delivers no
 * pushes; it keeps what it is given (alias, push hours, stopped or resumed) in this process so
 * that it can be read back.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static int pushStartHour = 0;
    private static int pushEndHour = 23;
    private static boolean pushStopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * callback stands for the SDK's alias callback; it is not called.
     */
    public static void setAlias(Context context, String alias, Object callback) {
        JPushInterface.alias = alias;
    }

    /**
     * weekDays null means every day, the only value the app passes; it is not kept.
     */
    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /**
     * The last alias set, null before any.
     */
    public static String getAlias(Context context) {
        return alias;
    }

    public static int getPushStartHour(Context context) {
        return pushStartHour;
    }

    public static int getPushEndHour(Context context) {
        return pushEndHour;
    }
}
