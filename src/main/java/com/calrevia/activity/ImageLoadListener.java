/*
 * Hides the zoom screen's progress bar when an image load ends; start, success and error do
 * nothing because the end callback clears the bar.
 */
package com.calrevia.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.calrevia.libbase.network.AsyLoadImageListener;

class ImageLoadListener implements AsyLoadImageListener {
    final ImageZoomActivity activity;

    ImageLoadListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadSuccess(String uri, Bitmap bitmap) {

    }

    @Override
    public void onLoadError(String uri, String message) {

    }

    @Override
    public void onLoadEnd() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
