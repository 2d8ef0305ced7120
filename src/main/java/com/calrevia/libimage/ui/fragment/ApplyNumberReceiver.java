/*
 * Shows counts from broadcasts on ApplyFragment's labels: a non-empty "type" of "voice" updates
 * voiceCount, any other non-empty type updates attachmentCount, and an empty or missing type
 * changes nothing.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ApplyNumberReceiver extends BroadcastReceiver {

    final ApplyFragment applyFragment;

    ApplyNumberReceiver(ApplyFragment applyFragment) {
        this.applyFragment = applyFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            // A missing "number" extra shows as "0".
            int count = intent.getIntExtra("number", 0);
            if ("voice".equals(type))
                applyFragment.voiceCount.setText(count + "");
            else
                applyFragment.attachmentCount.setText(count + "");
        }
    }
}
