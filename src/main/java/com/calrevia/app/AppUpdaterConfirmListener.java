/*
 * Confirm button of the update dialog: starts the download of the offered version through the
 * checking AppUpdater, then closes the dialog.
 */
package com.calrevia.app;

class AppUpdaterConfirmListener implements android.content.DialogInterface.OnClickListener {
    final AppUpdaterCheckCallback ma;
    final int newVerCode;

    AppUpdaterConfirmListener(AppUpdaterCheckCallback ma, int newVerCode) {
        this.ma = ma;
        this.newVerCode = newVerCode;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        ma.src.downloadUpdate(ma.activity, newVerCode + "", ma.dialogControl);
        dialog.dismiss();
    }
}
