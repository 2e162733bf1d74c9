/*
 * Shows a web page in an in-app WebView under a title bar, taking the title and address from the
 * launching intent's "title" and "url" extras. onCreate reads the extras and wires the back
 * button, then loadWebPage enables JavaScript, installs the link handler and starts the first
 * load.
 */
package com.cyvavo.lozlife.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;

public class WebviewActivity extends BaseLaunchCheckActivity {

    private TextView titleView;

    private WebView webView;
    private String title, url;


    private void loadWebPage() {
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the link in this same view keeps followed links inside the
        // screen instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The client has to be set before this call so that links on the first page are already
        // routed back into this view.
        webView.loadUrl(url);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webview);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(title);
        loadWebPage();
    }
}
