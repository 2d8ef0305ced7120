/*
 * Stand-in for the share SDK's entry class cn.sharesdk.framework.ShareSDK (not the SDK itself):
 * only the members the app calls. No app key, no network.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
