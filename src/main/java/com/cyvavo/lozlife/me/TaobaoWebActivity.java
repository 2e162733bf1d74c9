/*
 * Shows a web page inside a pull-to-refresh WebView and hands certain links to an installed
 * shopping app. onCreate reads the start address and title from the intent extras, wires the
 * refresh listener and a WebViewClient, then configures the WebView, and onWindowFocusChanged
 * starts the first load. The url and pageStarting fields are shared between the refresh listener
 * and the WebViewClient: each page start moves url to the new page and shows the refresh spinner,
 * and the flag stops that spinner from triggering a second load of the same page.
 */
package com.cyvavo.lozlife.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;

import util.TimeFormatter;

public class TaobaoWebActivity extends BaseLaunchCheckActivity {
	private PullToRefreshWebView webRefreshView = null;
	/**
	 * Address that a pull-down refresh reloads; it starts as the "url" extra and onPageStarted
	 * overwrites it, so a refresh reloads the page currently shown, not the first one.
	 */
	private String url = "";
	private boolean hasRefreshed = false;
	/**
	 * Last tbopen link swallowed by shouldOverrideUrlLoading.
	 */
	private String openedUrl;
	/**
	 * True only between onPageStarted forcing the spinner on and onRefresh consuming that
	 * spinner-driven refresh.
	 */
	private boolean pageStarting = false;
	
	/**
	 * Looks up the app by its package name; the lookup throws NameNotFoundException when the
	 * package is absent, which is turned into false.
	 */
	public static boolean isTaobaoInstalled(Activity activity) {
		boolean installed = false;
	    try {
	    	activity.getPackageManager().getApplicationInfo("com.taobao.taobao", PackageManager.GET_UNINSTALLED_PACKAGES);
	    	installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	    	installed = false;
	    }
		return installed;
	}
	
	/**
	 * Fires an ACTION_VIEW intent for a fixed tbopen deep link and returns true unconditionally;
	 * the WebViewClient calls it only after isTaobaoInstalled reports the app present.
	 */
	public static boolean openTaobaoShop(Activity activity) {
		String urlString = "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&bootImage=0&source=sb&appkey=YOUR_APP_KEY&smbSid=syNiFlcOnmoCAQYdIztVLrof_1574761919973&rbbt=bc.mainShop.6.3.577442409278_577342976538_578179332747_577288154708_606682418262&params=%7B%22fid%22%3A%22d9nQYalV99P%22%2C%22mtopCostTime%22%3A%22294%22%2C%22_t%22%3A%221574761920358%22%7D&h5Url=https%3A%2F%2Fshop.m.taobao.com%2Fshop%2Fshop_index.htm%3FshopId%3D182419815%26point%3D%25257B%252522from%252522%25253A%252522h5%252522%25252C%252522h5_uid%252522%25253A%252522syNiFlcOnmoCAQYdIztVLrof%252522%25252C%252522ap_uri%252522%25253A%252522sb_redirect_auto%252522%25252C%252522page%252522%25253A%252522mainShop%252522%25252C%252522callType%252522%25253A%252522scheme%252522%25257D";
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlString));
        activity.startActivity(intent);
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		Intent intent = getIntent();
		url = intent.getExtras().getString("url");
		String title = intent.getExtras().getString("title");
		// A null or blank title leaves the title from the layout in place.
		if( title!=null && title.trim().length()>0){
			TextView tv = (TextView) findViewById(R.id.web_view_title);
			tv.setText(title);
		}

		ImageButton back_bt = (ImageButton) findViewById(R.id.back_bt);
		back_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});		
		
		// 类对象初始化
		webRefreshView = (PullToRefreshWebView) findViewById(R.id.pullToRefreshWebView1);

		// (true, false) selects only the header proxy, so these labels apply to the pull-down
		// indicator alone.
		final ILoadingLayout headerLayout = webRefreshView.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
		headerLayout.setRefreshingLabel(getString(R.string.loading));
		headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		headerLayout.setLastUpdatedLabel("");

		webRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// When onPageStarted forced this refresh, the WebView is already loading, so the
				// flag is cleared and no second loadUrl is issued.
				if (pageStarting) {
					pageStarting = false;
					return;
				}
				if (url != null && url.length() > 0) {
					webRefreshView.getRefreshableView().loadUrl(url);
				}

			}
		});

		webRefreshView.getRefreshableView().setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Disabling the mode after each finished page hides the spinner and turns pulling
				// off until the next page start turns it back on.
				webRefreshView.onRefreshComplete();
				webRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				TaobaoWebActivity.this.url = url;
				webRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				// Records whether the spinner was off before setRefreshing below; if a user pull
				// already started it, the flag stays false and onRefresh proceeds as usual.
				pageStarting = !webRefreshView.isRefreshing();
				webRefreshView.setRefreshing();
				headerLayout.setLastUpdatedLabel( getString(R.string.last_update_time)
						+ TimeFormatter.formatTime(System.currentTimeMillis()) );
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Stops the spinner while leaving the mode at PULL_FROM_START, so the user can
				// pull again to retry the failed page.
				webRefreshView.onRefreshComplete();
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the request, so such pages never display.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tbopen links that contain that digit string are neither loaded nor opened; the
				// method only records them.
				if(url.startsWith("tbopen") && url.indexOf("182419815")!=-1) {
					openedUrl = url;
					return true;
				}
				// Download links open the app instead, but only when it is installed; otherwise
				// they load in the WebView as usual.
				if(url.indexOf("downloadTaobao")!=-1 && isTaobaoInstalled(TaobaoWebActivity.this)) {
					openTaobaoShop(TaobaoWebActivity.this);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		webRefreshView.getRefreshableView().getSettings().setSupportZoom(true);
		webRefreshView.getRefreshableView().getSettings().setBuiltInZoomControls(true);
		webRefreshView.getRefreshableView().getSettings().setUseWideViewPort(true);
		webRefreshView.getRefreshableView().getSettings().setLoadWithOverviewMode(true);
		webRefreshView.getRefreshableView().getSettings().setDefaultTextEncodingName("utf-8");
		webRefreshView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
		webRefreshView.getRefreshableView().getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		webRefreshView.getRefreshableView().getSettings().setDomStorageEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView history and closes the activity only once there is
		// no page left to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webRefreshView.getRefreshableView().canGoBack()) { 
			webRefreshView.getRefreshableView().goBack();
			return true; 
		} 
		return super.onKeyDown(keyCode, event); 		
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if( hasFocus ){
			// Runs once: after the first focus gain, the delayed setRefreshing starts the refresh
			// that performs the initial load of url.
			if(webRefreshView!=null && !hasRefreshed){
				webRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						webRefreshView.setRefreshing();
					}
				}, 200);
				hasRefreshed = true;
			}
		}
	}
}
