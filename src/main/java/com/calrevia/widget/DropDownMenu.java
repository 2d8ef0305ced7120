/*
 * A popup list below an anchor view; each row shows a map's "menu_icon" (drawable id) and
 * "menu_text".
 */
package com.calrevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * A PopupWindow whose only content is one ListView; each map in menuList becomes one row in list
 * order, bound to the platform's icon-and-text row layout.
 */
public class DropDownMenu extends PopupWindow {

    private final ListView listView;

    public DropDownMenu(Context context, List<Map<String, Object>> menuList) {
        super(context);
        listView = new ListView(context);
        listView.setAdapter(new SimpleAdapter(context, menuList, android.R.layout.activity_list_item,
                new String[]{"menu_icon", "menu_text"}, new int[]{android.R.id.icon, android.R.id.text1}));
        setContentView(listView);
        // Width is 160 dp turned into pixels: at density 2.0 that is 320 px, and the int cast
        // drops any fraction, so density 1.5 gives 240.
        setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable, together with the background set above, lets the popup take key events
        // and be dismissed by back or by a touch outside it.
        setFocusable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener goes on the inner list, so its position is the index into menuList; nothing
        // here dismisses the popup after a tap.
        listView.setOnItemClickListener(listener);
    }
}
