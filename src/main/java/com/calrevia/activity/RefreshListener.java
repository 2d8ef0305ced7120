/*
 * Reloads the attachment list when a() is called by the refresh layout, which registers it in
 * initView.
 */
package com.calrevia.activity;

import android.support.v4.widget.bs;

class RefreshListener implements bs {
    final AttachmentActivity activity;

    RefreshListener(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.loadAttachments();
    }
}
