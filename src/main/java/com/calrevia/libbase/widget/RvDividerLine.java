/*
 * Draws a line of set color and thickness after each visible child of a RecyclerView: below each
 * child in a vertical list, to the right of it in a horizontal one. getItemOffsets reserves a 1 px
 * gap per item. onDrawOver paints the lines on top of the drawn items, each at the child's edge
 * plus its margin.
 */
package com.calrevia.libbase.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.LayoutParams;
import android.support.v7.widget.RecyclerView.State;
import android.view.View;

public class RvDividerLine extends ItemDecoration {

    private Paint paint;
    private int orientation;
    private int color;
    /**
     * Line thickness in pixels; it starts at 0 until setThickness is called.
     */
    private float thickness;
    /**
     * Inset at both ends of the line; only drawHorizontal uses it.
     */
    private float margin;

    public RvDividerLine() {
        // Defaults to a vertical list, which gets horizontal divider lines.
        this(RecyclerView.VERTICAL);
    }

    public RvDividerLine(int orientation) {
        this.orientation = orientation;
        paint = new Paint();

    }


    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The gap is a fixed 1 px at the bottom or right whatever the thickness, so a thicker line
        // reaches past the gap onto the next item.
        if (orientation == RecyclerView.VERTICAL)
            outRect.set(0, 0, 0, 1);
        else
            outRect.set(0, 0, 1, 0);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        super.onDrawOver(c, parent, state);
        // Line direction is the cross of list direction: a vertical list stacks items, so its
        // dividers run horizontally.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        float top = parent.getPaddingTop();
        float bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            LayoutParams params = (LayoutParams) child
                    .getLayoutParams();

            // For example, a child right edge at 300 with rightMargin 0 and thickness 2 gives a
            // rectangle from x 300 to 302, spanning the padded height.
            float left = child.getRight() + params.rightMargin;
            float right = left + thickness;

            c.drawRect(left, top, right, bottom, paint);
        }
    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        // For example, width 1080, no padding and margin 16 span x 16 to 1064.
        float left = parent.getPaddingLeft() + margin;
        float right = parent.getWidth() - parent.getPaddingRight() - margin;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            LayoutParams params = (LayoutParams) child
                    .getLayoutParams();

            // The line starts just below the child's bottom margin, for example bottom 200 plus
            // margin 8 with thickness 2 draws y 208 to 210.
            float top = child.getBottom() + params.bottomMargin;
            float bottom = top + thickness;

            c.drawRect(left, top, right, bottom, paint);
        }
    }

}
