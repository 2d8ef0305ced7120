/*
 * Shows one image full screen in a zoomable PhotoView, using the imgUrl intent extra. The progress
 * bar is shown before the load starts, and ImageLoadListener hides it when loading ends.
 * PhotoTapListener closes the screen on a tap on the photo.
 */
package com.calrevia.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.io.DisplayUtils;
import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.library.photoview.PhotoView;

public class ImageZoomActivity extends BaseActivity {

    private PhotoView photoView;
    /**
     * Package-private so ImageLoadListener can hide it.
     */
    ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_zoom;
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) this.findViewById(R.id.photo_view);
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        this.setupPhoto();
    }

    /**
     * PhotoView fits, zooms and pans its image by itself, so it needs no settings here.
     */
    private void setupPhoto() {
    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            progressBar.setVisibility(View.VISIBLE);
            // qm_image_wait is shown as the placeholder while the image loads.
            photoView.setImageResource(R.drawable.qm_image_wait);
            ImageLoader.CACHE.loadImage(photoView, DisplayUtils.getImageOptions(this), intent.getStringExtra("imgUrl"),
                    R.drawable.qm_image_wait, false, true, new ImageLoadListener(this));
            photoView.setOnPhotoTapListener(new PhotoTapListener(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending loads are cancelled when the screen leaves the foreground.
        ImageLoader.CACHE.cancelAll();
    }

}
