/*
 * Keeps one server row's child views so that binding skips findViewById lookups.
 */
package com.calrevia.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ServerViewHolder {
    TextView username, address;
    ImageView icon;
}
