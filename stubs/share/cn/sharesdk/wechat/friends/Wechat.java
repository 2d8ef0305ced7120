/*
 * Stand-in for the share SDK's platform class cn.sharesdk.wechat.friends.Wechat (not the SDK itself): its NAME only.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
