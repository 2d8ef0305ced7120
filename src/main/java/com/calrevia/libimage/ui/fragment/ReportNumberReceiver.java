/*
 * Shows counts from broadcasts on ReportFragment's labels: a non-empty "type" of "voice" updates
 * voiceCountText, any other non-empty type updates attachmentCountText, and an empty or missing
 * type changes nothing.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ReportNumberReceiver extends BroadcastReceiver {

    final ReportFragment reportFragment;

    ReportNumberReceiver(ReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            // Without a "number" extra the label reads "0".
            int count = intent.getIntExtra("number", 0);
            if ("voice".equals(type))
                reportFragment.voiceCountText.setText(count + "");
            else
                reportFragment.attachmentCountText.setText(count + "");
        }
    }
}
