/*
 * Carries one signed-in user's identity and session values as a flat set of fields with getters
 * and setters, and flattens them into a Parcel and back. The Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them. Any field added or moved must change in both
 * methods at the same position, or every later value is read into the wrong field. The three
 * hospital fields have no setters and change only through a parcel.
 */
package com.calrevia.libbase.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user and the session values every request sends (uid, cookie, deviceid, device,
 * version, server base URL). Parcelable so it can travel in an Intent. Strings default to "",
 * since FormBody rejects null values.
 */
public class UserInfo implements Parcelable {
    /**
     * Stays 0 until setUid is called, so a UserInfo that has not been filled has uid 0.
     */
    private int uid;
    private String username = "";
    private String realName = "";
    private String deviceId = "";
    private String device = "";
    private int version;
    private String baseUrl = "";
    private int expires;
    private boolean loggedIn;
    private String cookie = "";
    private String password = "";
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Nothing sets these three: the login answer carries no hospital or department.
     */
    private String hospitalId = "";
    private String hospitalName = "";
    private String department = "";

    /**
     * Leaves every string at "", every number at 0 and loggedIn false until the setters fill them.
     */
    public UserInfo() {
    }

    /**
     * Used only by CREATOR; a string that was null when written comes back as null, so the ""
     * defaults hold only for fields never set.
     */
    protected UserInfo(Parcel in) {
        uid = in.readInt();
        username = in.readString();
        realName = in.readString();
        deviceId = in.readString();
        device = in.readString();
        version = in.readInt();
        baseUrl = in.readString();
        expires = in.readInt();
        // The flag travels as an int, 1 for true and 0 for false, matching writeToParcel.
        loggedIn = in.readInt() != 0;
        cookie = in.readString();
        password = in.readString();
        thumbWidth = in.readInt();
        thumbHeight = in.readInt();
        // Read last, after the thumbnail size, in the same order that writeToParcel writes them.
        hospitalId = in.readString();
        hospitalName = in.readString();
        department = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(username);
        dest.writeString(realName);
        dest.writeString(deviceId);
        dest.writeString(device);
        dest.writeInt(version);
        dest.writeString(baseUrl);
        dest.writeInt(expires);
        dest.writeInt(loggedIn ? 1 : 0);
        dest.writeString(cookie);
        dest.writeString(password);
        dest.writeInt(thumbWidth);
        dest.writeInt(thumbHeight);
        dest.writeString(hospitalId);
        dest.writeString(hospitalName);
        dest.writeString(department);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a UserInfo taken from an Intent or
     * Bundle; newArray only makes an empty array of the size asked.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The display name, the login answer's "chinesename".
     */
    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The device text "android_MODEL_RELEASE", stored URL-encoded.
     */
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The server address, e.g. "http://host", that every request path is appended to.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Login expiry in seconds since the epoch.
     */
    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getDepartment() {
        return department;
    }
}
