/*
 * Stand-in for the share SDK's platform class cn.sharesdk.tencent.qzone.QZone (not the SDK itself): its NAME only.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
