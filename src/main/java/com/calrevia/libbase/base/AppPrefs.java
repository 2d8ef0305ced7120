/*
 * Stores and reads app state through Android SharedPreferences, split across two private files:
 * "qmsoft_user" for login and session data and "monovo_settings" for H5, ViewerDemo and load-mode
 * values. Every method opens its file fresh through getPrefs, so callers need only a Context and
 * there is no setup order. Writes go through an Editor and apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a read right after a save sees the new
 * value. The single USER constant carries only the key-name fields that the load, save and clear
 * methods share.
 */
package com.calrevia.libbase.base;

import android.content.Context;
import android.content.SharedPreferences;

// 这里采用了枚举来实现单例，保证了枚举对象在任何情况下都是一个实例

public enum AppPrefs {
    // 枚举对象，也就等同于一个public static final field

    USER;

    /**
     * The key fields are final strings on the one constant, so each key has a single value
     * app-wide. A value only round-trips when load, save and clear use the same field.
     */
    public final String loginKey = "login";
    public final String userIdKey = "userid";
    public final String clientIdKey = "clientid";
    public final String loadModeKey = "loadmode";
    public final String cookieKey = "cookie";
    public final String realNameKey = "realname";
    public final String deviceIdKey = "user_deviceid";
    public final String deviceKey = "user_device";
    public final String versionKey = "user_version";
    public final String thumbsWidthKey = "thumbswidth";
    public final String thumbsHeightKey = "thumbsheight";
    public final String expiresKey = "expires";
    public final String serverUrlKey = "serverurl";
    public final String permissionsKey = "isPermissions";

    /**
     * MODE_PRIVATE keeps the file readable only by this app. The name picks the file, so
     * "qmsoft_user" and "monovo_settings" are separate key spaces where equal keys would not
     * collide.
     */
    public SharedPreferences getPrefs(Context c, String name) {
        return c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Builds a fresh UserInfo from the stored values. Missing keys fall back to 0, "" or the
     * thumbnail sizes 120 by 100, so a first run yields uid 0 and empty strings rather than nulls.
     * The login flag, password, expires and clientId are stored but not read back here.
     */
    public UserInfo loadUser(Context c) {
        SharedPreferences prefs = getPrefs(c, "qmsoft_user");
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(prefs.getInt(userIdKey, 0));
        userInfo.setCookie(prefs.getString(cookieKey, ""));
        userInfo.setRealName(prefs.getString(realNameKey, ""));
        // "username" is a literal rather than a key field, so it must match the literal used in
        // saveUser.
        userInfo.setUsername(prefs.getString("username", ""));
        userInfo.setDeviceId(prefs.getString(deviceIdKey, ""));
        userInfo.setDevice(prefs.getString(deviceKey, ""));
        userInfo.setBaseUrl(prefs.getString(serverUrlKey, ""));
        userInfo.setVersion(prefs.getInt(versionKey, 0));
        userInfo.setThumbWidth(prefs.getInt(thumbsWidthKey, 120));
        userInfo.setThumbHeight(prefs.getInt(thumbsHeightKey, 100));
        return userInfo;
    }

    // 保存H5版本号
    public void saveH5Version(Context c, int version) {
        // "h5_ver" is a different key from the "h5_nowver" written by saveH5Info. They are read
        // back by getH5Version and getH5NowVersion respectively.
        SharedPreferences.Editor prefs = getPrefs(c, "monovo_settings").edit();
        prefs.putInt("h5_ver", version);
        prefs.apply();
    }

    // 保存H5当前版本号和地址
    public void saveH5Info(Context c, int version, String url) {
        SharedPreferences.Editor prefs = getPrefs(c, "monovo_settings").edit();
        prefs.putInt("h5_nowver", version);
        prefs.putString("h5_url", url);
        prefs.apply();
    }

    // 保存登录信息
    public void saveUser(Context c, UserInfo user) {
        // All keys go through one editor, so they land together on apply().
        SharedPreferences.Editor prefs = getPrefs(c, "qmsoft_user").edit();
        prefs.putInt(userIdKey, user.getUid());
        prefs.putString(cookieKey, user.getCookie());
        prefs.putString(realNameKey, user.getRealName());
        prefs.putString(deviceIdKey, user.getDeviceId());
        prefs.putString(deviceKey, user.getDevice());
        prefs.putBoolean(loginKey, user.isLoggedIn());
        prefs.putString("username", user.getUsername());
        prefs.putString("password", user.getPassword());
        prefs.putString(serverUrlKey, user.getBaseUrl());
        prefs.putInt(versionKey, user.getVersion());
        prefs.putInt(expiresKey, user.getExpires());
        prefs.apply();
    }

    // 清除登录信息
    public void clearUser(Context c) {
        // Resets only the uid, cookie, real name, login flag, password and expires. Username,
        // device id, device, server URL, version and clientId remain, so loadUser after clearUser
        // still returns them.
        SharedPreferences.Editor prefs = getPrefs(c, "qmsoft_user").edit();
        prefs.putInt(userIdKey, 0);
        prefs.putString(cookieKey, "");
        prefs.putString(realNameKey, "");
        prefs.putBoolean(loginKey, false);
        prefs.putString("password", "");
        prefs.putInt(expiresKey, 0);
        prefs.apply();
    }

    // 保存ViewerDemo版本号
    public void saveViewerDemoVersion(Context c, int version) {
        SharedPreferences.Editor prefs = getPrefs(c, "monovo_settings").edit();
        prefs.putInt("ViewerDemo_ver", version);
        prefs.apply();
    }

    // 保存clientId
    public void saveClientId(Context c, String clientID) {
        // clientId lives in the user file, but clearUser does not reset it, so it survives a
        // logout.
        SharedPreferences.Editor prefs = getPrefs(c, "qmsoft_user").edit();
        prefs.putString(clientIdKey, clientID);
        prefs.apply();
    }

    // 读取clientId
    public String getClientId(Context c) {
        SharedPreferences prefs = getPrefs(c, "qmsoft_user");
        return prefs.getString(clientIdKey, "");
    }

    // 保存loadmode
    public void saveLoadMode(Context c, String loadMode) {
        SharedPreferences.Editor prefs = getPrefs(c, "monovo_settings").edit();
        prefs.putString(loadModeKey, loadMode);
        prefs.apply();
    }

    // 读取loadmode
    public String getLoadMode(Context c) {
        SharedPreferences prefs = getPrefs(c, "monovo_settings");
        // Returns "server" when no load mode has been saved yet.
        return prefs.getString(loadModeKey, "server");
    }

    public int getH5NowVersion(Context c) {
        SharedPreferences prefs = getPrefs(c, "monovo_settings");
        return prefs.getInt("h5_nowver", 0);
    }

    public int getH5Version(Context c) {
        SharedPreferences prefs = getPrefs(c, "monovo_settings");
        return prefs.getInt("h5_ver", 0);
    }

    public String getH5Url(Context c) {
        SharedPreferences prefs = getPrefs(c, "monovo_settings");
        return prefs.getString("h5_url", "");
    }

    public int getViewerDemoVersion(Context c) {
        SharedPreferences prefs = getPrefs(c, "monovo_settings");
        return prefs.getInt("ViewerDemo_ver", 0);
    }
}
