/*
 * Stand-in for the share SDK's platform class cn.sharesdk.sina.weibo.SinaWeibo (not the SDK itself): its NAME only.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
