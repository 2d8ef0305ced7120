/*
 * Contract a host activity implements so BaseFragment can show wait dialogs and toasts and query
 * network state through it.
 */
package com.calrevia.libbase.base;

import android.app.ProgressDialog;

public interface DialogControl {

    boolean isNetwork();

    /**
     * 显示具有文本消息的 wait dialog.
     */
    ProgressDialog showWaitDialog(String message);

    ProgressDialog showWaitDialog(int resid);

    /**
     * 隐藏wait dialog.
     */
    void hideWaitDialog();

    void showToast(int message);

    void showToast(String message);
}
