/*
 * Shows a splash layout, fades it in and then routes to the next screen. The fade starts from
 * onPermissionGranted or from onResume when storage write permission is already held, and the
 * started flag makes it run only once. When the fade ends, routeToNextScreen warns about the
 * network type. It then reads the "qmsoft_user" preferences and opens StudyActivity, LoginActivity
 * or WelcomeActivity before finishing itself.
 */
package com.calrevia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.calrevia.R;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.io.DisplayUtils;

import java.text.DecimalFormat;

public class SplashActivity extends BaseActivity {
    private View splashView;
    /**
     * Set on the first fade so later permission grants or resumes do not start a second animation
     * and a second route.
     */
    private boolean started = false;
    private int versionCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        splashView = findViewById(R.id.splash_layout);
        versionCode = AppUtil.getVersionCode(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean autoRequestPermissions() {
        return false;
    }

    @Override
    protected void onPermissionGranted(final String permission) {
        super.onPermissionGranted(permission);
        startFadeAnimation();
    }

    private void startFadeAnimation() {
        if (!started) {
            started = true;
            AlphaAnimation anima = new AlphaAnimation(0.5f, 1.0f);
            anima.setDuration(500);
            splashView.startAnimation(anima);
            anima.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    routeToNextScreen();
                }
            });
        }
    }

    final void routeToNextScreen() {
        final int networkType = AppUtil.getNetworkType(this);
        // Type 0 means offline and values above 1 get the other warning. Routing continues in both
        // cases.
        if (networkType == 0) {
            showToast(R.string.toast_offline);
        } else if (networkType > 1) {
            showToast(R.string.toast_not_home_network);
        }
        SharedPreferences preferences = getSharedPreferences("qmsoft_user", Context.MODE_PRIVATE);
        int appVersion = preferences.getInt("welcome_version", 0);
        // A welcome_version of 1 marks that the welcome flow was finished before. Any other value,
        // including the default 0, goes to WelcomeActivity.
        if (appVersion == 1) {
            boolean isLogin = preferences.getBoolean("login", false);
            int expiresIn = preferences.getInt("expires", 0);
            int seconds = (int) (System.currentTimeMillis() / 1000);
            // A login counts only while the current epoch second is at or before the stored
            // "expires".
            if (isLogin && seconds <= expiresIn) {
                UserInfo user = AppPrefs.USER.loadUser(this);
                Intent intent = new Intent(this, StudyActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
                this.finish();
            } else {
                // An expires value of 0 means none was stored, so the expiry toast is skipped and
                // only the login screen opens.
                if (seconds > expiresIn && expiresIn != 0)
                    showToast(R.string.login_expires);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                this.finish();
            }
        } else {
            startActivity(new Intent(this, WelcomeActivity.class));
            int screenWidth = DisplayUtils.getScreenWidth(this);
            int width = 100;
            int height = 83;
            // Thumbnails stay 100x83 below 720 px. From 720 up they scale to 120x100 times
            // width/720. For example, 1080 px gives scale 1.5 and a 180x150 thumbnail.
            if (screenWidth >= 720) {
                // 以720为基准按屏幕宽度缩放缩略图尺寸
                double scale = screenWidth / 720D;
                DecimalFormat df = new DecimalFormat("0");
                width = Integer.parseInt(df.format(120.0 * scale));
                height = Integer.parseInt(df.format(scale * 100.0));
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("thumbswidth", width);
            editor.putInt("thumbsheight", height);
            editor.putInt("user_version", versionCode);
            editor.apply();
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startFadeAnimation();
        }
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
