/*
 * Builds one ViewPager page per image URL. Each page is inflated, gets its position as view id and
 * the shared touch listener, and is filled through ViewerImageFragment.loadImage with the URL from
 * buildImageUrl. When the fragment's nxtCache flag is off, only position 0 loads here.
 * setPrimaryItem writes the current page into the fragment's pageView, which ImageCropHandler
 * reads to find the image it draws on.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calrevia.libimage.R;

import java.util.ArrayList;

class ViewerImagePagerAdapter extends PagerAdapter {
    final ViewerImageFragment viewerImageFragment;
    private Context context;
    private ArrayList<String> imageUrls;
    private View.OnTouchListener touchListener;

    public ViewerImagePagerAdapter(ViewerImageFragment viewerImageFragment,Context context, ArrayList<String> imageUrls, View.OnTouchListener touchListener) {
        this.viewerImageFragment=viewerImageFragment;
        this.context = context;
        this.imageUrls = imageUrls;
        this.touchListener = touchListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.a_item_viewerimage_vp, container, false);
        // The id equals the index, e.g. the third page gets id 2.
        view.setId(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_vp);
        imageView.setOnTouchListener(touchListener);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_vp);
        if (viewerImageFragment.nxtCache) {
            viewerImageFragment.loadImage(imageView, viewerImageFragment.buildImageUrl(imageUrls.get(position)), progressBar, false);
        } else {
            // With nxtCache off, every other page is added without starting a load.
            if (position == 0)
                viewerImageFragment.loadImage(imageView, viewerImageFragment.buildImageUrl(imageUrls.get(position)), progressBar, false);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        viewerImageFragment.pageView = (View) object;
    }
}
