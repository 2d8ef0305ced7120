/*
 * Shows each string of a list as one text row, built from item_dialog_text.
 */
package com.calrevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrevia.app.qmsoftview.R;

import java.util.List;

@SuppressLint("ViewHolder")
public class StringAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public StringAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // getItem returns null and getItemId returns zero for every position, so callers have to
        // read the string from their own list.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {
        // A new row is inflated on every call and the recycled view is ignored, which is what the
        // ViewHolder lint suppression covers.
        View view = View.inflate(context, R.layout.item_dialog_text, null);
        TextView textView = (TextView) view.findViewById(R.id.item_text);
        textView.setText(items.get(position));
        return view;
    }

}
