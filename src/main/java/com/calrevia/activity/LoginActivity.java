/*
 * Login screen that sends the typed credentials to the configured server and, on success, saves
 * the account and session, then opens StudyActivity. onResume refills the fields from the
 * "qmsoft_user" preferences, decrypting the stored password. onClick validates the input, works
 * out the server address, signs the request and calls ApiClient with loginCallback. The callback
 * reads the username, password and url fields that onClick set, so those must be filled before the
 * request goes out. On a "success" status it stores a ServerBen through ServerUserDao and a
 * UserInfo in AppPrefs and UserSession.
 */
package com.calrevia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrevia.app.AppUpdater;
import com.calrevia.app.DesCipher;
import com.calrevia.app.NoopCallbacks;
import com.calrevia.bean.ServerBen;
import com.calrevia.database.ServerUserDao;
import com.calrevia.libbase.ActivityStack;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.BaseActivity;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.widget.InputValidator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected void initView() {
        usernameInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        usernameLayout = (TextInputLayout) findViewById(R.id.layout_username);
        passwordLayout = (TextInputLayout) findViewById(R.id.layout_password);
        loginButton = (AppCompatButton) findViewById(R.id.btn_login);
        serverLink = (TextView) findViewById(R.id.sever_manager);
        forgotLink = (TextView) findViewById(R.id.forgot_pwd);
        captchaInput = (EditText) findViewById(R.id.captcha);
        // Tints the button from a color selector, so its color follows the button's state.
        loginButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.selector_login_btn));
    }

    @Override
    protected void initData() {
        // The version, device token and DAO are used by every login attempt; the DAO is closed in
        // onDestroy.
        appVersion = AppUtil.getVersionCode(this);
        serverStore = new ServerUserDao(this);
        // The device id is hashed with md5 and sent both as the device field and as part of the
        // signature.
        deviceToken = AppUtil.md5(AppUtil.getDeviceId(this));
        // The validators exist only on API 14 and up; onClick checks the same condition before
        // using them, so they are never used while null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            usernameValidator = new InputValidator(usernameLayout, 1, 30, R.string.username_hint);
            usernameLayout.getEditText().addTextChangedListener(usernameValidator);
            passwordValidator = new InputValidator(passwordLayout, 1, 30, R.string.password_hint);
            passwordLayout.getEditText().addTextChangedListener(passwordValidator);
        }
        loginButton.setOnClickListener(this);
        serverLink.setOnClickListener(this);
        forgotLink.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. For example, a press at 10000 ms shows the
        // toast; a second at 11500 ms (1500 apart) finishes every activity, while one at 12500 ms
        // would only toast again. lastBackTime starts at 0, so the first press always toasts.
        if ((System.currentTimeMillis() - lastBackTime) > 2000) {
            showToast(R.string.press_for_exit);
            lastBackTime = System.currentTimeMillis();
        } else {
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_login:
                // Stored in fields rather than locals because loginCallback reads them when the
                // response arrives.
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // An invalid field ends the click here, without sending a request.
                    if (!usernameValidator.isValid() || !passwordValidator.isValid()) {
                        break;
                    }
                }
                // The emptiness checks also cover devices below API 14, where no validators exist.
                if (TextUtils.isEmpty(username))
                    showToast(R.string.username_hint);
                else if (TextUtils.isEmpty(password))
                    showToast(R.string.password_hint);
                else {
                    showWaitDialog(R.string.logining);
                    String mobile = "android_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
                    // Kept in a field so the callback saves the same address that was used for the
                    // request.
                    url = getLoginUrl();
                    // The signature is the md5 of the device token, URL and username joined
                    // together; it is also saved as the client id before the request.
                    String sign = AppUtil.md5(deviceToken + url + username);
                    AppPrefs.USER.saveClientId(this, sign);
                    ApiClient.API.login(url, username, password,
                            deviceToken, mobile, sign, appVersion, loginCallback);
                }
                break;
            case R.id.sever_manager:
                // The address entered on ServerActivity is read back by getLoginUrl at the next
                // login click.
                intent.setClass(this, ServerActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The address set on the server screen, with http:// added when it was typed without a scheme;
     * the default address only while none is set.
     */
    private String getLoginUrl() {
        String address = AppPrefs.USER.loadUser(this).getBaseUrl();
        if (TextUtils.isEmpty(address))
            return "http://www.service.example";
        return address.contains("://") ? address : "http://" + address;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the DAO opened in initData.
        serverStore.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen is shown, so the fields reflect the stored credentials after
        // returning from another screen. An empty stored password leaves the field blank;
        // otherwise it is decrypted with DesCipher.
        SharedPreferences preferences = getSharedPreferences("qmsoft_user", MODE_PRIVATE);
        usernameInput.setText(preferences.getString("username", ""));
        String password = preferences.getString("password", "");
        String pwd = "";
        if (AppUtil.isEmpty(password))
            passwordInput.setText(pwd);
        else {
            pwd = DesCipher.decrypt("DES_KEY_PLACEHOLDER", password);
            passwordInput.setText(pwd);
        }
    }

    /**
     * Both stay null below API 14.
     */
    private InputValidator usernameValidator;
    private InputValidator passwordValidator;

    private TextInputLayout usernameLayout;
    private TextInputLayout passwordLayout;

    private AppCompatButton loginButton;
    private TextView serverLink;
    private TextView forgotLink;

    private EditText captchaInput;
    private EditText usernameInput;
    private EditText passwordInput;

    String username;
    String password;
    String url;

    int appVersion;
    String deviceToken;

    ServerUserDao serverStore;

    private long lastBackTime;

    private ApiCallback loginCallback = new ApiCallback() {
        @Override
        public void onFinish() {
            // Hides the wait dialog shown in onClick.
            hideWaitDialog();
        }

        @Override
        public void onSuccess(String t) {
            // An empty response body is reported as a failed login.
            if (AppUtil.isEmpty(t))
                showToast(R.string.login_failed);
            else {
                try {
                    NoopCallbacks.onStart("登录", t);
                    JSONObject reObject = new JSONObject(t);
                    // "success" saves and continues, "failed" shows the server's msg text, and any
                    // other status shows a generic error.
                    String staus = reObject.getString("status");
                    if (staus.equals("success")) {
                        ServerBen userBen = new ServerBen();
                        // Uses the address captured at click time, which the field of the same
                        // name holds.
                        String url = LoginActivity.this.url;
                        userBen.setName(url + username);
                        userBen.setAddress(url);
                        userBen.setUsername(username);
                        // The password is encrypted once, and the same ciphertext is stored in
                        // both the server entry and the user record.
                        String token = DesCipher.encrypt("DES_KEY_PLACEHOLDER", password);
                        userBen.setPassword(token);
                        serverStore.save(userBen);

                        UserInfo user = new UserInfo();
                        String mobileType = "android_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
                        // Kept as the device string when URL-encoding throws.
                        String encodeRes = "android_no";
                        user.setCookie(reObject.getString("cookie"));
                        user.setUid(reObject.getInt("userid"));
                        user.setRealName(reObject.getString("chinesename"));
                        user.setDeviceId(deviceToken);
                        try {
                            encodeRes = URLEncoder.encode(mobileType, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            // falls back to "android_no"
                        }
                        user.setDevice(encodeRes);
                        user.setVersion(appVersion);
                        // Expiry in epoch seconds: at 1,700,000,000 s it becomes 1,702,678,400.
                        int expiration = (int) (System.currentTimeMillis() / 1000) + 2678400;
                        user.setExpires(expiration);
                        user.setUsername(username);
                        user.setPassword(token);
                        user.setLoggedIn(true);
                        user.setBaseUrl(url);
                        AppPrefs.USER.saveUser(LoginActivity.this, user);
                        // The session is loaded back from the preferences, so it holds exactly
                        // what was saved.
                        UserSession.USER.setUser(AppPrefs.USER.loadUser(LoginActivity.this));
                        AppUpdater.DOWNLOAD.setDialogShown(false);
                        // Any StudyActivity already on the stack is closed through ActivityStack
                        // before a new one starts.
                        ActivityStack.getInstance().finishActivity(StudyActivity.class);
                        Intent intent = new Intent(LoginActivity.this, StudyActivity.class);
                        startActivity(intent);
                        // Finishing the login screen means back from StudyActivity does not return
                        // here.
                        finish();
                    } else if (staus.equals("failed"))
                        showToast(reObject.getString("msg"));
                    else
                        showToast("未知错误，请重试");
                } catch (JSONException ex) {
                    // getString and getInt throw when a key is missing, so a response without any
                    // expected field ends up here.
                    showToast(getString(R.string.login_failed));
                }
            }
        }

        @Override
        public void onFailure(String error) {
            // Called when the request fails rather than returning a body.
            showToast(R.string.login_error);
        }
    };
}
