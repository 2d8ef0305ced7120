/*
 * Holds the tap listener type of PhotoView (the zoom itself is done in PhotoView).
 */
package com.calrevia.library.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** x and y are the tap's place as fractions (0..1) of the drawable's width and height. */
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }
}
