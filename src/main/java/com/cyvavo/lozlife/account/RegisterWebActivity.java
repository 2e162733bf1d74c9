/*
 * Shows a web page in a pull-to-refresh WebView and reports back to the caller when closed. The
 * first load happens once, 200 ms after the window gains focus, by calling setRefreshing, which
 * the refresh listener turns into a loadUrl; later pulls reload the same page. The WebViewClient
 * keeps pageLoading and the refresh indicator in step with the page's start, finish and error, so
 * a pull made during a load is ignored.
 */
package com.cyvavo.lozlife.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.cyvavo.lozlife.BaseActivity;
import com.cyvavo.lozlife.R;

import util.TimeFormatter;

public class RegisterWebActivity extends BaseActivity {
    private PullToRefreshWebView pullToRefresh = null;
    /**
     * Set once the first load is posted, so later focus changes do not reload the page.
     */
    private boolean refreshScheduled = false;
    /**
     * True from page start until finish or error; the refresh listener loads only while it is
     * false.
     */
    private boolean pageLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_web);
        getIntent();

        ((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = getIntent();
                // Returns RESULT_OK with the launching intent, answering RegisterActivity's
                // request code 0.
                setResult(RESULT_OK, i);
                finish();
            }
        });

        pullToRefresh = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWebView1);

        final ILoadingLayout loadingLayout = pullToRefresh.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        loadingLayout.setRefreshingLabel(getString(R.string.loading));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        // Left blank until the first page starts, when the current time is filled in.
        loadingLayout.setLastUpdatedLabel("");


        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                if (!pageLoading) {
                    pullToRefresh.getRefreshableView().loadUrl("http://www.app-host.example/tempweb.aspx?type=" + 2);
                }
            }
        });


        pullToRefresh.getRefreshableView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoading = false;
                pullToRefresh.onRefreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set before setRefreshing, so if that call reaches the refresh listener, the
                // listener sees a page loading and does not start a second load.
                pageLoading = true;
                pullToRefresh.setRefreshing();
                loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // An error ends the refresh just like a finished page, so the user can pull again.
                pageLoading = false;
                pullToRefresh.onRefreshComplete();
            }
        });
        pullToRefresh.getRefreshableView().getSettings().setSupportZoom(true);
        pullToRefresh.getRefreshableView().getSettings().setBuiltInZoomControls(true);
        pullToRefresh.getRefreshableView().getSettings().setUseWideViewPort(true);
        pullToRefresh.getRefreshableView().getSettings().setLoadWithOverviewMode(true);
        pullToRefresh.getRefreshableView().getSettings().setDefaultTextEncodingName("utf-8");
        pullToRefresh.getRefreshableView().getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Start the first load once, after the window is shown
            if (pullToRefresh != null && !refreshScheduled) {
                // Posted with a delay so the first refresh runs after the layout is on screen.
                pullToRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.setRefreshing();
                    }
                }, 200);
                refreshScheduled = true;
            }
        }
    }
}
