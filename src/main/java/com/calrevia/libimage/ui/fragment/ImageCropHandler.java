/*
 * Handles messages for ViewerImageFragment's current page on the handler's thread. Message 6 only
 * ends the loading state. Message 8 takes a bitmap in msg.obj, paints it clipped to an outlined
 * oval over a copy of the page's image, and shows that copy. The page is found through the
 * fragment's pageView, so the drawing lands on whichever page the pager last made primary, and the
 * shapes and bitmaps built here are stored on the fragment.
 */
package com.calrevia.libimage.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.calrevia.libimage.R;

import java.lang.ref.WeakReference;

class ImageCropHandler extends Handler {

    /**
     * Held weakly so a queued message does not keep a closed fragment and its views alive.
     */
    WeakReference<ViewerImageFragment> fragmentRef;

    ImageCropHandler(ViewerImageFragment viewerImageFragment) {
        this.fragmentRef = new WeakReference<>(viewerImageFragment);
    }

    @Override
    public void handleMessage(Message msg) {
        final ViewerImageFragment viewerImageFragment = fragmentRef.get();
        // The pane may have been collected or taken off the screen before the reply arrived.
        if (viewerImageFragment == null || viewerImageFragment.getActivity() == null)
            return;

        // pageView is the view that ViewerImagePagerAdapter.setPrimaryItem last recorded.
        ImageView imageView = (ImageView) viewerImageFragment.pageView.findViewById(R.id.iv_vp);
        switch (msg.what) {
            case 6:
                viewerImageFragment.hideLoading();
                break;
            case 8:
                // With no bitmap or no current image there is nothing to overlay, so loading is
                // cleared and the page stays as it is.
                if (msg.obj == null) {
                    viewerImageFragment.hideLoading();
                    break;
                }
                Drawable drawable = imageView.getDrawable();
                if (drawable == null) {
                    viewerImageFragment.hideLoading();
                    break;

                }
                viewerImageFragment.cachedBitmap = ((BitmapDrawable) drawable).getBitmap();
                BitmapShader bitmapShader = new BitmapShader((Bitmap) msg.obj, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                viewerImageFragment.magnifierShape = new ShapeDrawable(new OvalShape());
                viewerImageFragment.magnifierShape.getPaint().setShader(bitmapShader);
                // The oval fits a square of side 2 × magnifierRadius at the top-left, e.g. radius
                // 60 gives 120 × 120; CLAMP repeats msg.obj's edge pixels where the oval extends
                // past it.
                viewerImageFragment.magnifierShape.setBounds(0, 0, viewerImageFragment.magnifierRadius * 2, viewerImageFragment.magnifierRadius * 2);
                viewerImageFragment.sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (viewerImageFragment.sourceBitmap != null) {
                    // Drawing goes onto a new same-size RGB_565 copy, so the bitmap held in
                    // sourceBitmap is not painted over; the copy has no alpha channel.
                    Bitmap newCache = Bitmap.createBitmap(viewerImageFragment.sourceBitmap.getWidth(), viewerImageFragment.sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(newCache);
                    canvas.drawBitmap(viewerImageFragment.sourceBitmap, 0, 0, null);
                    viewerImageFragment.magnifierShape.draw(canvas);
                    viewerImageFragment.magnifierBorder = new ShapeDrawable(new OvalShape());
                    viewerImageFragment.magnifierBorder.getPaint().setColor(viewerImageFragment.getActivity().getResources().getColor(R.color.a_colorPrimary));
                    viewerImageFragment.magnifierBorder.getPaint().setAntiAlias(true);
                    viewerImageFragment.magnifierBorder.getPaint().setStyle(Paint.Style.STROKE);
                    // A 3-pixel stroke over the same bounds outlines the oval drawn above.
                    viewerImageFragment.magnifierBorder.getPaint().setStrokeWidth(3);
                    viewerImageFragment.magnifierBorder.setBounds(0, 0, viewerImageFragment.magnifierRadius * 2, viewerImageFragment.magnifierRadius * 2);
                    viewerImageFragment.magnifierBorder.draw(canvas);
                    viewerImageFragment.magnifierMatrix = new Matrix();
                    // The composed copy replaces the image shown on the page.
                    imageView.setImageBitmap(newCache);
                    viewerImageFragment.hideLoading();
                }
                break;
        }
    }
}
