/*
 * Shows a version-check web page in a pull-to-refresh WebView, and lets the user open that page,
 * or any download it links to, in another app. The page URL is built once in onCreate from the
 * protocol host, the local version and the current time. Nothing loads until the window first
 * gains focus. Then onWindowFocusChanged starts a refresh, the refresh listener loads the URL, and
 * the WebViewClient callbacks end the refresh when the page finishes or fails. Loads that start
 * without a pull show the indicator themselves and set refreshFromPageLoad so the listener skips
 * its reload.
 */
package com.cyvavo.lozlife.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import util.TimeFormatter;

public class AboutVersionActivity extends BaseLaunchCheckActivity {
	
	private PullToRefreshWebView refreshView = null;
	
	/**
	 * Keeps the automatic first refresh to a single post, on the first time the window gains
	 * focus; later focus changes leave the page alone.
	 */
	private boolean refreshScheduled = false;
	
	/**
	 * Set when a page load shows the refresh indicator, so the listener does not reload the URL.
	 */
	private boolean refreshFromPageLoad = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_version);
		
		Intent intent = this.getIntent();
		
		// Gives host + "download/android_check.html?_v=" + local version + "&_t=" + current
		// milliseconds, so _t differs on each onCreate. It is final so the anonymous listeners
		// below can capture it.
		final String url = String.format("%sdownload/android_check.html?_v=%s&_t=%d", ProtocolManager.Ins().get_Host(), DataManager.Ins().getVersion().getLocal(), System.currentTimeMillis());
		
		
		ImageButton backButton = (ImageButton) this.findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AboutVersionActivity.this.finish();
			}
		});
		
		// Opens the same page URL outside this WebView, in whatever app handles ACTION_VIEW for
		// it.
		Button uploadBtn = (Button)this.findViewById(R.id.button9);
		uploadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				
				AboutVersionActivity.this.startActivity(intent);
			}
		});
		
		
		refreshView = (PullToRefreshWebView) this.findViewById(R.id.pullToRefreshWebView1);
		ILoadingLayout layout = refreshView.getLoadingLayoutProxy(true, false);
		layout.setPullLabel(this.getString(R.string.pull_down_refresh));
		layout.setRefreshingLabel(this.getString(R.string.loading));
		layout.setReleaseLabel(this.getString(R.string.release_to_refesh));
		layout.setLastUpdatedLabel("");
		
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {	
				// This refresh was started by onPageStarted, and that page is already loading, so
				// the call is used up and the flag reset instead of loading again.
				if(refreshFromPageLoad) {
					refreshFromPageLoad = false;
					return;
				}
				// Every pull, and the first automatic refresh, reloads the original URL rather
				// than the page currently shown.
				if(url != null && url.length() > 0) {
					AboutVersionActivity.this.refreshView.getRefreshableView().loadUrl(url);
				}
			}
		});
		
		
		refreshView.getRefreshableView().setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				// A load begun by a pull is already refreshing and passes through. Other loads,
				// such as a followed link, show the indicator here and set the flag.
				if(!refreshView.isRefreshing()) {
					refreshFromPageLoad = true;
					refreshView.setRefreshing();
				}
				layout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// A failed load also ends the indicator.
				refreshView.onRefreshComplete();
			}
			
			
		});
		
		// Download links are handed to another app through ACTION_VIEW instead of being fetched by
		// the WebView.
		refreshView.getRefreshableView().setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		refreshView.getRefreshableView().getSettings().setSupportZoom(true);
		refreshView.getRefreshableView().getSettings().setBuiltInZoomControls(true);
		refreshView.getRefreshableView().getSettings().setUseWideViewPort(true);
		refreshView.getRefreshableView().getSettings().setLoadWithOverviewMode(true);
		refreshView.getRefreshableView().getSettings().setDefaultTextEncodingName("utf-8");
		refreshView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
		refreshView.getRefreshableView().getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		refreshView.getRefreshableView().getSettings().setDomStorageEnabled(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		if(hasFocus && refreshView != null && refreshScheduled == false) {
			// Posted to run 200 ms later. setRefreshing then triggers onRefresh, which performs
			// the first page load.
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshView.setRefreshing();
				}
			}, 200);
			
			refreshScheduled = true;
		}
	}
}
