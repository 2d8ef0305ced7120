/*
 * Keeps a template row's title view and content field between binds.
 */
package com.calrevia.adapter;

import android.widget.EditText;
import android.widget.TextView;

class TemplateViewHolder {
    TextView title;
    EditText content;
}
