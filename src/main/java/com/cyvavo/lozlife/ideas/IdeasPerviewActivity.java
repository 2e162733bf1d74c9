/*
 * Previews the HTML held in DataManager's ideas cache inside a pull-to-refresh WebView. The first
 * window focus and every pull-down load that HTML through loadDataWithBaseURL. The WebViewClient
 * keeps the spinner in step with page loads, and the indicatorOnlyRefresh flag tells apart a
 * refresh the user asked for from one set up only to show the spinner for a page that started
 * loading by other means.
 */
package com.cyvavo.lozlife.ideas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;

import util.TimeFormatter;

public class IdeasPerviewActivity extends BaseLaunchCheckActivity {
    private PullToRefreshWebView webView = null;

    /**
     * Makes the automatic load on window focus happen once per activity instance.
     */
    private boolean hasLoaded = false;

    /**
     * True while the spinner was started by onPageStarted rather than by a pull; the refresh
     * listener then skips its reload.
     */
    private boolean indicatorOnlyRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas_preview);

        ImageButton imageButton = (ImageButton) findViewById(R.id.back_bt);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = getIntent();
                setResult(RESULT_CANCELED, data);

                finish();
            }
        });

        Button publish_bt = (Button) findViewById(R.id.publish_bt);
        publish_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        webView = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWebView1);
        webView = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWebView1);
        final ILoadingLayout headerLayout = webView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        // The last-updated label stays empty until a page first starts loading.
        headerLayout.setLastUpdatedLabel("");
        WebSettings settings = webView.getRefreshableView().getSettings();
        settings.setSupportZoom(true);          //支持缩放
        settings.setBuiltInZoomControls(true);  //启用内置缩放装置
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);    //启用JS脚本
        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // Appends an app marker to the WebView's default user agent, keeping the default text in
        // front.
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(ua + "; lozlifeapp/1.7.0");
        webView.getRefreshableView().setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view,url);
                indicatorOnlyRefresh = false;
                webView.onRefreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!webView.isRefreshing()) {
                    indicatorOnlyRefresh = true;
                    webView.setRefreshing();
                }
                headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An error stops the spinner, leaving the flag as it was.
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.onRefreshComplete();
            }

        });

        webView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // Trace of a pull: this listener loads the HTML, onPageStarted finds the view
                // already refreshing and leaves the flag false, and onPageFinished stops the
                // spinner. Trace of any other load: onPageStarted sets the flag and calls
                // setRefreshing, which reaches this listener, and the listener clears the flag and
                // returns without loading the HTML again.
                if (indicatorOnlyRefresh) {
                    indicatorOnlyRefresh = false;
                    return;
                }
                // The cached HTML is loaded with a null base URL and UTF-8 encoding.
                webView.getRefreshableView().loadDataWithBaseURL(null, DataManager.Ins().getIdeasCache().getHtml(), "text/html", "utf-8", null);
            }
        });
    }


    /**
     * On the first focus gain setRefreshing runs after 200 ms, which fires the refresh listener
     * and loads the cached HTML.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (webView != null && hasLoaded == false) {
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.setRefreshing();
                    }
                }, 200);
                hasLoaded = true;
            }
        }
    }

}
