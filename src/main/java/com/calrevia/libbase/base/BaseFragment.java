/*
 * Base for fragments that inflate a layout and then load data, with dialog, toast and network
 * helpers forwarded to the hosting activity. Subclasses supply getLayoutId, initViews and
 * initData. Views are built in onCreateView before initData runs in onActivityCreated, so initData
 * can use them. The helpers act only when the activity implements DialogControl; otherwise they do
 * nothing.
 */
package com.calrevia.libbase.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected abstract void initData();

    protected abstract void initViews(View view);

    protected abstract int getLayoutId();

    public ProgressDialog showWaitDialog(int message) {
        if (getActivity() instanceof DialogControl) {
            DialogControl control = (DialogControl) getActivity();
            return control.showWaitDialog(message);
        }
        // Returns null when the host lacks DialogControl or the fragment is detached, because a
        // null activity fails instanceof. Callers must null-check the result.
        return null;
    }

    public ProgressDialog showWaitDialog(String message) {
        if (getActivity() instanceof DialogControl) {
            DialogControl control = (DialogControl) getActivity();
            return control.showWaitDialog(message);
        }
        return null;
    }

    public void hideLoading() {
        if (getActivity() instanceof DialogControl) {
            ((DialogControl) getActivity()).hideWaitDialog();
        }
    }

    public void showToast(int message) {
        if (getActivity() instanceof DialogControl) {
            DialogControl control = (DialogControl) getActivity();
            control.showToast(message);
        }
    }

    public void showToast(String message) {
        if (getActivity() instanceof DialogControl) {
            DialogControl control = (DialogControl) getActivity();
            control.showToast(message);
        }
    }

    public boolean checkNetwork() {
        if (getActivity() instanceof DialogControl) {
            DialogControl control = (DialogControl) getActivity();
            return control.isNetwork();
        }
        // Assumes a network is present when the host cannot report it, so callers proceed rather
        // than block.
        return true;
    }
}
