/*
 * Shows the refresh spinner and starts a load; initData posts it so it runs once at startup.
 */
package com.calrevia.activity;

class RefreshRunnable implements Runnable {
    final AttachmentActivity activity;

    RefreshRunnable(AttachmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.setRefreshing(true);
        activity.loadAttachments();
    }
}
