/*
 * A full-window overlay of a guide image, added over the activity's content; a tap removes it.
 */
package com.calrevia.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GuideView extends ImageView implements View.OnClickListener {

    public GuideView(Activity activity, int drawableId) {
        super(activity);
        setImageResource(drawableId);
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(this);
    }

    public void show() {
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) getParent()).removeView(this);
    }
}
