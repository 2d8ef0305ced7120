/*
 * Stand-in for the share SDK's platform class cn.sharesdk.wechat.moments.WechatMoments (not the SDK itself): its NAME only.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
