/*
 * Holds the title, date and thumbnail views of one attachment row for reuse.
 */
package com.calrevia.activity;

import android.widget.ImageView;
import android.widget.TextView;

class AttachmentHolder {
    TextView title;
    TextView date;
    ImageView image;
}
