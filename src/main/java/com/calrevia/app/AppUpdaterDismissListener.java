/*
 * Cancel button of the update dialog: only closes it, leaving dialogShown set, and does not use
 * the held callback.
 */
package com.calrevia.app;

class AppUpdaterDismissListener implements android.content.DialogInterface.OnClickListener {
    final AppUpdaterCheckCallback src;

    AppUpdaterDismissListener(AppUpdaterCheckCallback src) {
        this.src = src;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
