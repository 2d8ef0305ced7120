/*
 * Builds the one swipe action shown on each attachment row: a colored item 90 dp wide with the
 * delete icon.
 */
package com.calrevia.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.calrevia.libbase.io.DisplayUtils;
import com.calrevia.library.swipemenu.SwipeMenu;
import com.calrevia.library.swipemenu.SwipeMenuCreator;
import com.calrevia.library.swipemenu.SwipeMenuItem;

class MenuCreator implements SwipeMenuCreator {
    final AttachmentActivity activity;

    MenuCreator(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem openItem = new SwipeMenuItem(activity.getApplicationContext());
        openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                0x3F, 0x25)));
        // 90 dp is converted to pixels for the current screen density.
        openItem.setWidth(DisplayUtils.dp2px(activity, 90.0F));
        openItem.setIcon(R.drawable.qm_icon_delete);
        // Because it is the only item, it reaches DeleteItemClickListener as index 0.
        menu.addMenuItem(openItem);
    }
}
