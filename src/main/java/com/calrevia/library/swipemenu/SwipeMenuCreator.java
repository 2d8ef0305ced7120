/*
 * Builds the menu of one swipe row; SwipeMenuListView calls it for each row it creates.
 */
package com.calrevia.library.swipemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
