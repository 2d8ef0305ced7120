package com.calrevia.libbase.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.calrevia.libbase.ActivityStack;
import com.calrevia.libbase.R;
import com.calrevia.libbase.io.AppUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the app's screens. onCreate registers the screen in ActivityStack, restores the saved
 * user when the screen needs one and none is in the session, sets getLayoutId, runs initView,
 * applies shouldShowTitle, and, unless initView finished the screen, runs initData and asks for
 * the permissions (storage by default). It also gives the screens one wait dialog, toasts and the
 * network check.
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogControl {

    private static final int PERMISSION_REQUEST = 1;

    /**
     * One dialog for the screen's life; a second showWaitDialog only changes its message.
     */
    private ProgressDialog progressDialog;
    private final List<String> permissions = new ArrayList<>();
    /**
     * Permissions this screen has already asked for. Each is asked once, so a denial does not
     * bring the request back on the next onResume.
     */
    private final Set<String> asked = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        if (requiresLogin() && UserSession.USER.getUser() == null) {
            UserSession.USER.setUser(AppPrefs.USER.loadUser(this));
        }
        setContentView(getLayoutId());
        initView();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(shouldShowTitle());
        }
        if (!isFinishing()) {
            initData();
            if (autoRequestPermissions()) {
                addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                checkPermissions();
            }
        }
    }

    @Override
    protected void onDestroy() {
        hideWaitDialog();
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Screens that need the signed-in user get the saved one when the session has none.
     */
    protected boolean requiresLogin() {
        return true;
    }

    protected boolean autoRequestPermissions() {
        return true;
    }

    protected boolean shouldShowTitle() {
        return true;
    }

    /**
     * Called for each permission the user has just granted, not for those already held.
     */
    protected void onPermissionGranted(String permission) {
    }

    /**
     * True if held; otherwise asks for it (once per screen) and returns false.
     */
    protected boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (asked.add(permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST);
        }
        return false;
    }

    protected void requestPermission(String permission) {
        hasPermission(permission);
    }

    protected void addPermission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
    }

    /**
     * Asks in one request for every added permission that is neither held nor asked yet.
     */
    protected void checkPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    && asked.add(permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean denied = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);
            } else {
                denied = true;
            }
        }
        if (denied) {
            showToast(R.string.b_no_permissions);
        }
    }

    /**
     * False, with a "no network" toast, when there is no connection.
     */
    @Override
    public boolean isNetwork() {
        if (AppUtil.getNetworkType(this) != 0) {
            return true;
        }
        showToast(R.string.b_no_network);
        return false;
    }

    @Override
    public ProgressDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public ProgressDialog showWaitDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * Safe at any time, also when nothing shows or after the screen has finished.
     */
    @Override
    public void hideWaitDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
