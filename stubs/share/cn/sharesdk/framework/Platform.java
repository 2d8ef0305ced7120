/*
 * Stand-in for the share SDK's cn.sharesdk.framework.Platform (not the SDK itself): share() reaches
 * no network; it keeps what was shared (lastShared, lastParams) and reports onComplete at once
 * through the listener, with ACTION_SHARE and a map holding the shared values.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    /** The platform and the params of the last share, for tests. */
    public static Platform lastShared;
    public static ShareParams lastParams;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        lastShared = this;
        lastParams = params;
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params));
    }

    /** The values set are kept under the setters' names ("text", "title", ...). */
    public static class ShareParams extends HashMap<String, Object> {

        public void setText(String text) {
            put("text", text);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setImageData(Bitmap imageData) {
            put("imageData", imageData);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }
    }
}
