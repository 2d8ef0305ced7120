/*
 * Shows a web page whose address and title come from the HTTPURL and TITLE intent extras, in a
 * WebView built in code and added to a container. initData configures the WebView and calls
 * loadUrl only when a network is present. HelpWebViewClient keeps followed links in this view, and
 * HelpChromeClient hides the progress bar once loading reaches 100.
 */
package com.calrevia.activity;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calrevia.libbase.base.BaseActivity;

public class HelpActivity extends BaseActivity {

    private WebView webView;
    private String url;

    private Toolbar toolbar;
    /**
     * Package-private so HelpChromeClient can hide it.
     */
    ProgressBar progressBar;

    /**
     * Exceptions are printed and the page is left blank.
     */
    private void loadUrl() {
        try {
            webView.setWebViewClient(new HelpWebViewClient(this));
            webView.setWebChromeClient(new HelpChromeClient(this));
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) this.findViewById(R.id.toolbar_title);
        toolbar.setTitle(R.string.help);
        this.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.qm_icon_back);

        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

        FrameLayout layout = (FrameLayout) this.findViewById(R.id.update_container);
        // Created here rather than in the layout, then added to the update_container frame.
        webView = new WebView(this);
        layout.addView(webView);
    }

    @Override
    protected void initData() {
        // Without a network only the progress bar is hidden; url stays null and nothing is loaded.
        if (!this.isNetwork()) {
            progressBar.setVisibility(View.GONE);
        } else {
            url = this.getIntent().getStringExtra("HTTPURL");
            toolbar.setTitle(this.getIntent().getStringExtra("TITLE"));
            // JavaScript, wide viewport, light touch and zoom controls are off; images load
            // automatically and pages open in overview mode.
            webView.getSettings().setJavaScriptEnabled(false);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLightTouchEnabled(false);
            webView.getSettings().setBuiltInZoomControls(false);
            loadUrl();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
