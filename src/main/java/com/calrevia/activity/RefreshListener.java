/*
 * Reloads the attachment list on onRefresh() from the refresh layout, which registers it in
 * initView.
 */
package com.calrevia.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AttachmentActivity activity;

    RefreshListener(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadAttachments();
    }
}
