/*
 * A SwipeRefreshLayout that takes a drag only when it is mostly vertical, so horizontal swipes
 * (the swipe menu rows) reach the list inside.
 */
package com.calrevia.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * The platform's scaled touch slop: a horizontal move must go past it before the gesture
     * counts as horizontal.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Set by the first qualifying move and cleared only on the next ACTION_DOWN, so a gesture
     * judged horizontal stays with the child even if it later turns vertical.
     */
    private boolean horizontal;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example with a slop of 8: a move of dx 20, dy 5 marks the gesture horizontal; dx
                // 20, dy 30 does not, and the event goes on to the refresh layout's own check.
                if (horizontal || (dx > touchSlop && dx > Math.abs(ev.getY() - downY))) {
                    horizontal = true;
                    return false;
                }
                break;
        }
        // ACTION_DOWN also reaches super, so the layout still sees the start point it needs to
        // track a pull.
        return super.onInterceptTouchEvent(ev);
    }
}
