/*
 * Holds the bar container, playing indicator, voice icon and the duration, name and date text
 * views of one voice row.
 */
package com.calrevia.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class VoiceHolder {
    RelativeLayout container;
    ImageView playingIndicator;
    ImageView voiceIcon;
    TextView durationText;
    TextView nameText;
    TextView dateText;
}
