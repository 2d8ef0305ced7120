/*
 * Closes the zoom screen when the user taps on the photo; taps outside it do nothing.
 */
package com.calrevia.activity;

import android.view.View;

import com.calrevia.library.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    final ImageZoomActivity activity;

    PhotoTapListener(ImageZoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        activity.finish();
    }

    @Override
    public void onOutsidePhotoTap() {
    }
}
