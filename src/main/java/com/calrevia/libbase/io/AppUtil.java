package com.calrevia.libbase.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * App version, device id, network type, MD5 and small text helpers.
 */
public class AppUtil {
    private static long lastClickTime;

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * ANDROID_ID; where the system has none, a random id made once and kept in the user prefs.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences("qmsoft_user", Context.MODE_PRIVATE);
            id = prefs.getString("device_uuid", "");
            if (isEmpty(id)) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_uuid", id).apply();
            }
        }
        return id;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 0 no connection, 1 Wi-Fi or ethernet, 2 any other (mobile) network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET)
            return 1;
        return 2;
    }

    /**
     * True when the previous accepted click was less than 800 ms ago.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800)
            return true;
        lastClickTime = time;
        return false;
    }

    /**
     * e.g. 0 gives "0KB", 1536 gives "1.5KB", 3145728 gives "3MB".
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024L * 1024)
            return df.format(size / 1024D) + "KB";
        if (size < 1024L * 1024 * 1024)
            return df.format(size / (1024D * 1024)) + "MB";
        return df.format(size / (1024D * 1024 * 1024)) + "GB";
    }

    /**
     * A file name that stays the same for the same URL.
     */
    public static String toFileName(String url) {
        return md5(url);
    }
}
