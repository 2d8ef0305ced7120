/*
 * Shows a stored HTML bundle in a WebView and starts it with the signed-in user's details.
 * initData configures the WebView and, possibly after a confirmation dialog, calls
 * checkVersionAndLoad. That method either opens Share.html for the saved version, or has
 * downloadAndLoad fetch and unpack a zip into a versioned folder and open it. Each finished page
 * load calls loadPageData, which passes user, study and client ids to the page's Start function.
 * The saved version in AppPrefs is written only once the new Share.html is found on disk.
 */
package com.calrevia.libimage.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calrevia.libbase.base.BaseFragment;
import com.calrevia.libbase.base.AppPrefs;
import com.calrevia.libbase.base.UserInfo;
import com.calrevia.libbase.base.UserSession;
import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.network.ApiCallback;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.network.ZipDownloadCall;
import com.calrevia.libimage.R;
import com.calrevia.libimage.util.ZipUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewerWebFragment extends BaseFragment {

    private WebView webView;
    private FrameLayout webContainer;
    /**
     * Package-visible so the WebView callbacks can update it; initViews sets its maximum to 100 to
     * match WebChromeClient progress.
     */
    ProgressBar progressBar;

    /**
     * Set in onAttach when the host activity implements OnPatientListener; otherwise it stays
     * null, which the decline button checks.
     */
    OnPatientListener loadModeListener;
    /** Folder of the unpacked H5 versions, set by checkVersionAndLoad. */
    private String filepath;

    /**
     * A saved version opens directly only when it is positive, not older than the latest known
     * version, and its Share.html exists. For example, latest 120 and saved 118 leads to a
     * download, while 118 and 118 with the file present opens folder 118.
     */
    final void checkVersionAndLoad() {
        final int nowVersion = AppPrefs.USER.getH5NowVersion(getActivity());
        final int localVersion = AppPrefs.USER.getH5Version(getActivity());
        AppLog.error("web", "ver" + localVersion + "now" + nowVersion);
        // Assigned before any load because loadLocalPage and downloadAndLoad build their folders
        // from it.
        filepath = FileUtil.getStoragePath(getActivity(), File.separator + "Android" + File.separator + ".www.viewer.example");
        final String path = filepath + File.separator + localVersion;
        final File file = new File(path, "Share.html");
        if (nowVersion <= localVersion && localVersion > 0 && file.exists()) {
            loadLocalPage(localVersion);
        } else {
            String h5Url = AppPrefs.USER.getH5Url(getActivity());
            // With no stored download address, or a latest version below 100, the version info is
            // fetched first; otherwise the stored address and version are used.
            if (TextUtils.isEmpty(h5Url) || nowVersion < 100) {
                showWaitDialog(R.string.a_wait_zzjchbb);
                ApiClient.API.getAsync("http://www.update-host.example/android/update.txt", new ApiCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // The reply must be JSON with an integer h5Ver and a string url;
                            // anything else throws JSONException and ends in the error toast.
                            int h5Ver = json.getInt("h5Ver");
                            String url = json.getString("url");
                            // The fetched info is persisted only when it is newer than the saved
                            // version, but the download proceeds with the fetched url and version
                            // either way.
                            if (h5Ver > AppPrefs.USER.getH5Version(ViewerWebFragment.this.getActivity()))
                                AppPrefs.USER.saveH5Info(ViewerWebFragment.this.getActivity(), h5Ver, url);
                            downloadAndLoad(url, localVersion, h5Ver, filepath, file, path);
                        } catch (JSONException e) {
                            ViewerWebFragment.this.hideLoading();
                            showToast(R.string.a_err_zzjchbb);
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        ViewerWebFragment.this.showToast(R.string.a_err_zzjchbb);
                        ViewerWebFragment.this.hideLoading();
                    }
                });
            } else {
                downloadAndLoad(h5Url, localVersion, nowVersion, filepath, file, path);
            }
        }
    }

    /**
     * Needs a signed-in user, fragment arguments and a non-empty studyiuid; if any is missing it
     * shows a toast and sends nothing to the page.
     */
    final void loadPageData() {
        UserInfo user = UserSession.USER.getUser();
        if (user==null){
            showToast(R.string.a_tos_chsh);
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("qmsoft_user", Context.MODE_PRIVATE);
        String clientid = preferences.getString("clientid", "");
        Bundle bundle = getArguments();
        if (bundle == null) {
            showToast(R.string.a_tos_chsh);
            return;
        }
        String requestid = bundle.getString("studyiuid");
        if (TextUtils.isEmpty(requestid)) {
            showToast(R.string.a_tos_chsh);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Calls the page's Start with eight quoted arguments in fixed order: uid, study id, user
        // name, real name, hospital id, hospital name, department, client id.
        stringBuilder.append("javascript:Start('").append(jsString(user.getUid())).append("','")
                .append(jsString(requestid)).append("','").append(jsString(user.getUsername())).append("','")
                .append(jsString(user.getRealName())).append("','").append(jsString(user.getHospitalId())).append("','")
                .append(jsString(user.getHospitalName())).append("','").append(jsString(user.getDepartment())).append("','")
                .append(jsString(clientid)).append("')");
        webView.loadUrl(stringBuilder.toString());
        Log.d("ss",user.getUid()+"','"+requestid+"','"+user.getUsername()+"','"+user.getRealName()+"','"+user.getHospitalId()+"','"+user.getHospitalName()+"','"+user.getDepartment()+"','"+clientid);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String jsString(Object value) {
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again: it's becomes it\'s, and a null value becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    private void loadLocalPage(int version) {
        webView.loadUrl("file://" + filepath + File.separator + version + File.separator + "Share.html");
    }


    /**
     * Opens the bundle for version from filepath/version, downloading it first when that folder
     * has no Share.html. The zip is saved as "<version>h5.zip" in the download folder and unpacked
     * into the version folder. localVersion, file and path describe the previously current bundle,
     * which serves as the fallback page.
     */
    final void downloadAndLoad(final String url, final int localVersion, final int version, final String filepath, final File file, final String path) {
        final String destdir = filepath + File.separator + version;
        File destFile = new File(destdir, "Share.html");
        if (destFile.exists()) {
            hideLoading();
            loadLocalPage(version);
        } else {
            final File downDir = FileUtil.getDir(getActivity(), "download");
            if (!downDir.exists()) {
                downDir.mkdirs();
            }
            showWaitDialog(R.string.a_wait_zzgxsj);
            ApiClient.API.getAsync(url, new ZipDownloadCall(downDir.getPath(), version+"h5.zip",destdir) {
                @Override
                public void onFinish() {
                    super.onFinish();
                    ViewerWebFragment.this.hideLoading();
                }

                @Override
                public void onProgress(int progress, int total) {
                    super.onProgress(progress, total);
                    // Once all parts have arrived, the dialog switches to its final-stage message;
                    // before that it shows progress/total, e.g. 3/10.
                    if (progress == total) {
                        showWaitDialog(R.string.a_wait_zzjy);
                    } else {
                        showWaitDialog("正在更新数据：" + progress + "/" + total);
                    }
                }

                @Override
                public void onSuccess(String localfile) {
                    super.onSuccess(localfile);
                    // Share.html found under the folder the download reports means the bundle is
                    // ready.
                    File destFile = new File(localfile, "Share.html");
                    if (destFile.exists()) {
                        loadLocalPage(version);
                        // Saving the version only after its page file is confirmed keeps the old
                        // version in preferences when an update fails.
                        AppPrefs.USER.saveH5Version(ViewerWebFragment.this.getActivity(), version);
                        // The old folder is removed only when it differs, because with equal
                        // versions path is the folder just opened.
                        if (version != localVersion)
                            FileUtil.delete(new File(path));
                    } else {
                        try {
                            // If Share.html is missing, the saved zip is unpacked by hand into the
                            // version folder and the check runs again.
                            ZipUtils.unzip(new File(downDir, version + "h5.zip").getPath(), destdir);
                            if (destFile.exists()) {
                                loadLocalPage(version);
                                AppPrefs.USER.saveH5Version(ViewerWebFragment.this.getActivity(), version);
                            } else {
                                // If it is still missing, the previous version's page opens when
                                // its file exists, and the error toast shows in both cases.
                                if (file.exists()) {
                                    loadLocalPage(localVersion);
                                    showToast(R.string.a_err_jyyc);
                                } else
                                    showToast(R.string.a_err_jyyc);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(R.string.a_err_jyyc);
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A failed download falls back to the previous version's page when its
                    // Share.html exists.
                    if (file.exists()) {
                        loadLocalPage(localVersion);
                        showToast(R.string.a_err_gxyc);
                    } else
                        showToast(R.string.a_err_gxyc);
                }
            });
        }
    }

    /**
     * studyiuid goes into the arguments, where loadPageData reads it and passes it to the page.
     */
    public static ViewerWebFragment newInstance(String studyiuid) {
        ViewerWebFragment viewerWebFragment = new ViewerWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("studyiuid", studyiuid);
        viewerWebFragment.setArguments(bundle);
        return viewerWebFragment;
    }

    @Override
    protected void initData() {
        // Relies on webView and progressBar having been set by initViews.
        WebSettings setting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        setting.setJavaScriptEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(false);

        setting.setSupportZoom(false);
        //设置默认缩放方式尺寸是否使用
        setting.setBuiltInZoomControls(false);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setAppCacheEnabled(true);
        setting.setAllowFileAccess(true);
        try {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    AppLog.debug("web", "web---------------onPageFinished");
                    // The page may finish after the fragment has left its activity; then nothing
                    // else is done.
                    if (getActivity() == null)
                        return;
                    // The bar hides after 200 ms. Start data is sent on every finished load,
                    // including pages reached through links.
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 200);
                    loadPageData();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    AppLog.debug("web", "web---------------onPageStarted");
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    AppLog.error("web", "web---------------onReceivedError");
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link loads in this same WebView, so each one triggers onPageFinished
                    // and loadPageData again.
                    view.loadUrl(url);
                    AppLog.debug("web", "web---------------shouldOverrideUrlLoading");
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    progressBar.setProgress(newProgress);
                }
            });
            // When getNetworkType returns more than 1, the user must confirm before any version
            // check or download; setCancelable(false) keeps back and outside taps from closing the
            // dialog.
            if (AppUtil.getNetworkType(getActivity()) > 1) {
                AlertDialog.Builder loadDialog = new AlertDialog.Builder(getActivity());
                loadDialog.setTitle(R.string.a_dialog_network);
                loadDialog.setMessage(getString(R.string.a_dialog_if_no_wifi));
                loadDialog.setCancelable(false);
                loadDialog.setPositiveButton(R.string.a_jvxi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        checkVersionAndLoad();
                    }
                });
                // Declining asks the host, if it implements OnPatientListener, to switch to the
                // "server" load mode, and nothing is loaded here.
                loadDialog.setNegativeButton(R.string.a_yclms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (loadModeListener != null)
                            loadModeListener.changeLoadMode("server");
                    }
                });
                loadDialog.create().show();
            } else {
                checkVersionAndLoad();
            }
        } catch (Exception e) {
            // A setup failure hides the bar and leaves the WebView empty.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            AppLog.error("loadSDHtml", "loadSDHtml==Exception");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_viewerweb;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails when the host does not implement OnPatientListener; the error is only
        // logged.
        try {
            loadModeListener = (OnPatientListener) context;
        } catch (Exception e) {
            AppLog.error("OnTitleListene", "异常");
        }
    }

    @Override
    protected void initViews(View mRootView) {
        webContainer = (FrameLayout) mRootView.findViewById(R.id.fl_web);
        progressBar = (ProgressBar) mRootView.findViewById(R.id.pb_web);
        // The WebView is created in code and added to fl_web, so onDestroy can remove it from that
        // container.
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        webContainer.addView(webView);
        progressBar.setMax(100);

    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                // The page is blanked, then the view is detached and destroyed before the
                // fragment's own teardown; any exception is only printed.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webContainer.removeView(webView);
                webView.destroy();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
