/*
 * The items revealed when a SwipeMenuListView row is swiped left, in order (index 0 first).
 */
package com.calrevia.library.swipemenu;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
