/*
 * Shows the page from the "url" extra in a pull-to-refresh WebView, with the "title" extra as its
 * heading. Nothing loads in onCreate: the first window focus calls setRefreshing, and the refresh
 * listener then loads the URL. The WebViewClient keeps pageLoading and the refresh indicator in
 * step with page start, finish and error.
 */
package com.cyvavo.lozlife;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import util.TimeFormatter;

public class WebActivity extends BaseLaunchCheckActivity {

    private PullToRefreshWebView webView = null;
    /**
     * Set on the first window focus, so the initial load is triggered only once.
     */
    private boolean pageLoaded = false;
    /**
     * True between onPageStarted and onPageFinished or onReceivedError; the refresh listener skips
     * loading while it is set.
     */
    private boolean pageLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        // getExtras must be non-null, so the intent has to carry extras; a missing "url" leaves
        // url null and every refresh then does nothing.
        final String url = intent.getExtras().getString("url");
        String title = intent.getExtras().getString("title");
        // A null or blank title keeps the layout's default heading text.
        if (title != null && title.trim().length() > 0) {
            TextView t = (TextView) findViewById(R.id.web_view_title);
            t.setText(title);
        }
        ImageButton back = (ImageButton) findViewById(R.id.back_bt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });
        webView = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWebView1);
        final ILoadingLayout pullDownLayout = webView.getLoadingLayoutProxy(true, false);
        pullDownLayout.setPullLabel(getString(R.string.pull_down_refresh));
        pullDownLayout.setRefreshingLabel(getString(R.string.loading));
        pullDownLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        pullDownLayout.setLastUpdatedLabel("");
        webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<WebView> refreshView) {
                // Always reloads the original url, not the page shown after links or redirects.
                if (!pageLoading && url != null && url.length() > 0) {
                    webView.getRefreshableView().loadUrl(url);
                }
            }
        });
        webView.getRefreshableView().setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView routerView, String url) {
                super.onPageFinished(routerView, url);
                pageLoading = false;
                webView.onRefreshComplete();
            }

            @Override
            public void onPageStarted(WebView routerView, String url, Bitmap favicon) {
                super.onPageStarted(routerView, url, favicon);
                // pageLoading is set before setRefreshing so that, if setRefreshing reaches the
                // refresh listener, the listener sees a load in progress and does not call loadUrl
                // again.
                pageLoading = true;
                webView.setRefreshing();
                pullDownLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The flag is cleared on errors too, so a later pull can retry.
                pageLoading = false;
                webView.onRefreshComplete();
            }
        });
        webView.getRefreshableView().getSettings().setSupportZoom(true);
        webView.getRefreshableView().getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode fits a wide page to the screen width.
        webView.getRefreshableView().getSettings().setUseWideViewPort(true);
        webView.getRefreshableView().getSettings().setLoadWithOverviewMode(true);
        webView.getRefreshableView().getSettings().setDefaultTextEncodingName("utf-8");
        webView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
        webView.getRefreshableView().getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        webView.getRefreshableView().getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && webView != null && !pageLoaded) {
            // Runs 200 ms after focus; setRefreshing shows the header and fires the refresh
            // listener, which performs the first loadUrl.
            webView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    webView.setRefreshing();
                }
            }, 200);
            pageLoaded = true;
        }
    }
}
