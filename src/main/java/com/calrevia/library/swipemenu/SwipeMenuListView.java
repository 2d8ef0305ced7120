/*
 * A ListView whose rows slide left on a horizontal swipe to show the menu that the SwipeMenuCreator
 * builds for them. Each row of the given adapter is wrapped in a frame with the menu behind it; a
 * tap on a menu item closes the row and calls OnMenuItemClickListener with the row's position and
 * the item's index. A touch elsewhere while a row is open only closes it.
 */
package com.calrevia.library.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * A horizontal drag must pass this many pixels before it counts as a swipe.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * touchRow is the row under the current touch; openRow is the one row left open, or null.
     */
    private Row touchRow, openRow;
    /**
     * startOffset is touchRow's translation at the down event, so dragging an already open row
     * continues from where its content is.
     */
    private float downX, downY, startOffset;
    /**
     * closing is set when a down event only closes the open row; the rest of that touch is
     * swallowed.
     */
    private boolean swiping, closing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The old adapter's rows go away, so no open row is kept.
        openRow = null;
        // The wrapper forwards counts, ids, view types and observers, so recycling and data-change
        // notices work as they would with the given adapter.
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views were returned by this wrapper, so they are Rows.
                Row row = (Row) convertView;
                View content = adapter.getView(position, row == null ? null : row.content, parent);
                // A Row, with a fresh menu from menuCreator, is made only when the given adapter
                // returns content other than the row's own.
                if (row == null || row.content != content) {
                    row = new Row(content);
                }
                // A reused row is shown closed at its new position, so it can no longer be the
                // open row.
                if (row == openRow) {
                    openRow = null;
                }
                row.swipe(0);
                // The position is kept for menu clicks.
                row.position = position;
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Off any row pointToPosition gives -1, and getChildAt returns null for an
                // out-of-range index, so touchRow is null there, as it is for any view that is not
                // a Row.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof Row ? (Row) child : null;
                // Only a touch on the open row's menu goes on; any other touch just closes it.
                closing = openRow != null && (touchRow != openRow || downX < openRow.getRight() + openRow.content.getTranslationX());
                // Example: an open row with right edge 1080 and translation -200 has its menu from
                // x 880, so a down at 900 goes on and one at 500 only closes it. Intercepting
                // keeps the child from seeing the touch.
                if (closing) {
                    openRow.swipe(0);
                    openRow = null;
                    return true;
                }
                startOffset = touchRow == null ? 0 : touchRow.content.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe starts, the touch is taken from the row's children.
                if (startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Closing touches are swallowed through the up event, so no item click or list press
        // follows.
        if (closing) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // After a swipe starts, each move follows the finger from startOffset: from -200 a
                // 50 px drag right gives -150, and swipe clamps the result.
                if (swiping || startSwipe(ev)) {
                    touchRow.swipe(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row stays open if more than half of its menu shows.
                    boolean open = touchRow.content.getTranslationX() < -touchRow.menuView.getWidth() / 2;
                    // Example: with a 200 px menu, a translation of -120 is below -100 and snaps
                    // open to -200, while -80 snaps closed.
                    touchRow.swipe(open ? -touchRow.menuView.getWidth() : 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a swipe on a drag that is mostly horizontal, cancelling the list's own press or
     * scroll handling of this touch.
     */
    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (touchRow == null || dx <= touchSlop || dx <= Math.abs(ev.getY() - downY)) {
            return false;
        }
        swiping = true;
        // The cancel is a copy, so the real event is not changed, and it is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /**
     * A frame holding the menu on the right, under the content, which slides over it.
     */
    private class Row extends FrameLayout implements View.OnClickListener {

        final View content;
        final LinearLayout menuView;
        final SwipeMenu menu = new SwipeMenu();
        int position;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            // menuCreator must be set before the list builds rows; it fills this row's own menu.
            menuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            for (SwipeMenuItem item : menu.items) {
                ImageView itemView = new ImageView(getContext());
                itemView.setBackgroundDrawable(item.background);
                itemView.setImageResource(item.icon);
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                itemView.setOnClickListener(this);
                // The menu is as wide as the sum of the item widths, and that width is how far an
                // open row slides.
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            // Content is added last so it is drawn over the menu.
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /** Moves the content to x (0 = closed, -menu width = open); a hidden menu takes no touch. */
        void swipe(float x) {
            // Example: with a 200 px menu, -300 clamps to -200 and +20 clamps to 0.
            content.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, x)));
            // INVISIBLE rather than GONE keeps the menu measured and laid out, so its width is
            // known for the first swipe.
            menuView.setVisibility(content.getTranslationX() < 0 ? VISIBLE : INVISIBLE);
        }

        @Override
        public void onClick(View v) {
            swipe(0);
            openRow = null;
            // Items were added in menu order, so the clicked view's index in menuView equals its
            // item's index in menu.items; the row closes before the listener runs.
            menuItemClickListener.onMenuItemClick(position, menu, menuView.indexOfChild(v));
        }
    }
}
