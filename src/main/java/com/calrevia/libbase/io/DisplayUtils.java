package com.calrevia.libbase.io;

import android.content.Context;

/**
 * Screen sizes in pixels and dp conversion.
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The size a full-screen image is decoded to: the longer side of the screen, in pixels.
     */
    public static int getImageOptions(Context context) {
        return Math.max(getScreenWidth(context), getScreenHeight(context));
    }
}
