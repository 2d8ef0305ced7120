/*
 * Backs an about-screen list with a plain string array, one row per entry. getView inflates
 * item_lv_about only for a new row and stores an AboutItemHolder in the view's tag. A reused row
 * reads that holder back, so each bind only changes the title text.
 */
package com.calrevia.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrevia.app.qmsoftview.R;

class AboutListAdapter extends BaseAdapter {
    final AboutActivity activity;
    private Context context;
    private String[] items;

    public AboutListAdapter(AboutActivity aboutActivity, Context context, String[] items) {
        activity = aboutActivity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so the list shows empty instead of failing.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem (int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AboutItemHolder holder;
        if (convertView == null) {
            holder = new AboutItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_about, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.titleTextView);
            convertView.setTag(holder);
        } else {
            holder = (AboutItemHolder) convertView.getTag();
        }
        // The text is set on every bind, whether the row is new or reused, so a recycled row never
        // keeps an earlier entry's title.
        holder.title.setText(items[position]);
        return convertView;
    }
}
