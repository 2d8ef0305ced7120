/*
 * Feeds a list of ServerBen entries to a list widget, one row per entry. Each row shows the user
 * name, the address and a radio icon that follows the bean's select flag. Rows are recycled:
 * getView inflates item_server only when no view is passed in, keeps the child views in a
 * ServerViewHolder stored as the row's tag, and otherwise reads that holder back.
 */
package com.calrevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.app.qmsoftview.R;
import com.calrevia.bean.ServerBen;

import java.util.ArrayList;

public class ServerAdapter extends BaseAdapter {
    /**
     * Holder of the row bound most recently; every getView call overwrites it, so it has meaning
     * only within that call.
     */
    private ServerViewHolder viewHolder;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ServerBen> servers;

    public ServerAdapter(ArrayList<ServerBen> servers, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context.getApplicationContext());
        this.servers = servers;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not called for it.
        return servers == null ? 0 : servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A non-null convertView was built by this method earlier, so its tag already holds a
        // ServerViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_server, null);
            viewHolder = new ServerViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_server_select);
            viewHolder.username = (TextView) convertView.findViewById(R.id.tv_server_user);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_server_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServerViewHolder) convertView.getTag();
        }
        // Text and icon are set on every bind, so a recycled row never keeps values from the entry
        // it showed before.
        ServerBen bean = servers.get(position);
        viewHolder.username.setText(bean.getUsername());
        viewHolder.address.setText(bean.getAddress());
        // selected / unselected marker
        if (bean.isSelect()) {
            viewHolder.icon.setImageResource(R.mipmap.ic_radio_select);
        } else {
            viewHolder.icon.setImageResource(R.mipmap.ic_radio_normal);
        }
        return convertView;
    }

}
