/*
 * Reports a compression failure and hides the wait dialog, which would otherwise stay up because
 * no upload follows.
 */
package com.calrevia.activity;

class FailureRunnable implements Runnable {
    final CompressRunnable parent;

    FailureRunnable(CompressRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.showToast(R.string.report_toast_21);
        parent.activity.hideWaitDialog();
    }
}
