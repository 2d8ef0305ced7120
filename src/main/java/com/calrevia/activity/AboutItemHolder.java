/*
 * Holds the title view of one about-list row so a reused row skips the view lookup.
 */
package com.calrevia.activity;

import android.widget.TextView;

class AboutItemHolder {
    TextView title;
}
