/*
 * Fetches a component code from the server through pull-to-refresh, started automatically 400 ms
 * after the window first gains focus. A successful fetch stores the code and sets codeReady, while
 * a failure clears both; the returned message is shown either way. Tapping the app view opens
 * ComponentEditActivity with the code under request 153. When that returns RESULT_OK, this screen
 * returns RESULT_OK with who=152 and finishes. The back button and back key both return
 * RESULT_CANCELED. Three sample images open in ImagePagerActivity from drawable resource URIs.
 */
package com.cyvavo.lozlife.components;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ComponentCode;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import util.TimeFormatter;

import java.util.ArrayList;

public class ComponentOrderAddActivity extends BaseLaunchCheckActivity {
	private PullToRefreshScrollView scrollView = null;

	private TextView codeText = null;
	/**
	 * Gates the app view: ComponentEditActivity opens only while this is true, and code holds the
	 * message from the last successful fetch.
	 */
	private boolean codeReady = false;
	private String code = "";
	/**
	 * Makes the automatic refresh happen only on the first focus gain.
	 */
	private boolean initialRefreshDone = false;

	/**
	 * Shared by the back button and the back key.
	 */
	private void finishWithResult() {
		Intent intent = getIntent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent pData) {
		super.onActivityResult(requestCode, resultCode, pData);
		// who=152 tells ComponentActivity to refresh its component order list.
		if (requestCode == 153 && resultCode == RESULT_OK) {
			Intent intent = getIntent();
			intent.putExtra("who", 152);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_compnent_order_add);

		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		codeText = (TextView) findViewById(R.id.component_code_tv);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.middle_bar);

		// Only the pull-down labels are set; pull-up does nothing here.
		final ILoadingLayout loadingLayout = scrollView
				.getLoadingLayoutProxy(true, false);

		loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
		loadingLayout.setRefreshingLabel(getString(R.string.component_give_code_now));
		loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
		loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				AsyncTask<Integer, Integer, ComponentCode> task = new AsyncTask<Integer, Integer, ComponentCode>() {

					@Override
					protected ComponentCode doInBackground(Integer... arg0) {
						// Runs off the UI thread with the user id and token held by DataManager.
						return ProtocolManager.Ins()
								.getComponentCode(
										DataManager.Ins().getUserInfo()
												.getUserId(),
										DataManager.Ins().getUserInfo()
												.getUserToken());
					}

					@Override
					protected void onPostExecute(ComponentCode result) {
						super.onPostExecute(result);
						// On success the message is the code itself; on failure it is shown as
						// text in its place.
						if (result.isResult()) {
							code = result.getMsg();
							codeReady = true;
						} else {
							code = "";
							codeReady = false;
						}
						// code and codeReady are updated before this check, so the app-view gate
						// reflects the result even when the UI update is skipped.
						if (!isAdded())
							return;
						// Ends the refresh animation and stamps the last-updated label with the
						// current time.
						scrollView.onRefreshComplete();
						loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
						codeText.setText(result.getMsg());
					}

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						// Shows the fetching text until onPostExecute replaces it with the result
						// message.
						codeText.setText(R.string.component_give_code_now);
					}
				};
				task.execute(0);
			}
		});

		// 元件图片预览
		ImageView componentImage = (ImageView) findViewById(R.id.component_image);
		componentImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImagesInfo imagesInfo = new ImagesInfo();
				// An android.resource URI built from the package name and drawable id lets the
				// pager load a bundled image like any other path.
				Uri uri = Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.drawable.component_image_1);
				ArrayList<String> paths = new ArrayList<>();
				paths.add(uri.toString());
				imagesInfo.setPaths(paths);
				imagesInfo.setIndex(1);
				ImagePagerActivity.start(ComponentOrderAddActivity.this,
						imagesInfo);
			}
		});

		ImageView componentImage2 = (ImageView) findViewById(R.id.component_image2);
		componentImage2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImagesInfo imagesInfo = new ImagesInfo();
				Uri uri = Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.drawable.component_image_2);
				ArrayList<String> paths = new ArrayList<>();
				paths.add(uri.toString());
				imagesInfo.setPaths(paths);
				imagesInfo.setIndex(1);
				ImagePagerActivity.start(ComponentOrderAddActivity.this,
						imagesInfo);
			}
		});

		ImageView componentImage3 = (ImageView) findViewById(R.id.component_image3);
		componentImage3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImagesInfo imagesInfo = new ImagesInfo();
				Uri uri = Uri.parse("android.resource://" + getPackageName()
						+ "/" + R.drawable.component_image_3);
				ArrayList<String> paths = new ArrayList<>();
				paths.add(uri.toString());
				imagesInfo.setPaths(paths);
				imagesInfo.setIndex(1);
				ImagePagerActivity.start(ComponentOrderAddActivity.this,
						imagesInfo);
			}
		});

		View appView = findViewById(R.id.component_app_view);
		appView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks opening the edit screen until a code has been fetched.
				if (!codeReady) {
					Toast.makeText(ComponentOrderAddActivity.this,
							R.string.component_give_code_fail, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				Intent intent = new Intent(ComponentOrderAddActivity.this,
						ComponentEditActivity.class);
				// ComponentEditActivity reads this "code" extra into its order code field.
				intent.putExtra("code", code);
				ComponentOrderAddActivity.this.startActivityForResult(intent,
						153);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and behaves like the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On the first focus gain, setRefreshing is posted with a 400 ms delay. This starts the
		// pull-to-refresh, so the pull-down listener fetches a code without the user pulling. The
		// flag is set at once so later focus changes do not repeat it.
		if (hasFocus && !initialRefreshDone) {
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.setRefreshing();
				}
			}, 400);
			initialRefreshDone = true;
		}
	}
}
