/*
 * Lists TemplateBen entries as rows, each with the template title above a disabled EditText that
 * holds its main item. A recycled row keeps its child views in a TemplateViewHolder tag, so
 * item_dialog_tpl is inflated only when the view passed in is null.
 */
package com.calrevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calrevia.app.qmsoftview.R;
import com.calrevia.bean.TemplateBen;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateBen> templates;

    public TemplateAdapter(Context context, List<TemplateBen> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int i) {
        return templates.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions, so an id moves with its row when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TemplateViewHolder holder;
        if (view == null) {
            holder = new TemplateViewHolder();
            view = View.inflate(context, R.layout.item_dialog_tpl, null);
            holder.title = (TextView) view.findViewById(R.id.tv_tpl_title);
            holder.content = (EditText) view.findViewById(R.id.et_tpl_content);
            view.setTag(holder);
        } else {
            holder = (TemplateViewHolder) view.getTag();
        }
        // The field is disabled on every bind, so the content shows as read-only text; the bean's
        // subItem is not displayed here.
        holder.content.setEnabled(false);
        holder.title.setText(templates.get(i).getTitle());
        holder.content.setText(templates.get(i).getMainItem());
        return view;
    }
}
