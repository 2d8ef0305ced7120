/*
 * Holds the four views of one series row so a reused row can be refilled without searching its
 * layout again.
 */
package com.calrevia.libimage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("all")
class ChildViewHolder {
    TextView seriesNumber;
    TextView imagesNumber;
    TextView seriesDesc;
    ImageView thumbs;

}
