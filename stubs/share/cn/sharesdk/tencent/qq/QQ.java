/*
 * Stand-in for the share SDK's platform class cn.sharesdk.tencent.qq.QQ (not the SDK itself): its NAME only.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
