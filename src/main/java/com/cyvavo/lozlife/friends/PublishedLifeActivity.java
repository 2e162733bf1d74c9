/*
 * Screen where the user writes a text post, optionally adds photos, and publishes it. The back
 * button and the back key both go through confirmExit, which asks before discarding typed text or
 * picked photos. Tapping the grid cell just past the last photo checks storage and camera
 * permissions, then opens a multi-image picker. Its paths come back through onActivityResult into
 * the PhotoSelectAdapter, while tapping an existing photo opens a pager on it. Publishing copies
 * the text, paths and checkbox states into PublishLifeTask. The task passes each image through
 * DensityUtil.addWaterMark off the UI thread, sends the topic, and reports success or error in one
 * progress dialog; on success the screen closes when that dialog is dismissed.
 */
package com.cyvavo.lozlife.friends;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.circle.adapter.PhotoSelectAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.ImagePathInfo;
import com.cyvavo.lozlife.protocol.AddTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import dimen.DensityUtil;
import dimen.EditTextUtils;

import java.util.ArrayList;
import java.util.List;

import permission.model.PermissionRequest;

public class PublishedLifeActivity extends BaseLaunchCheckActivity {

	private EditText contentEdit;
	private GridView imageGrid;
	private PhotoSelectAdapter imageAdapter;
	private String address;
	private String city;
	private CheckBox locationCheck;
	private CheckBox goodCheck;
	private CheckBox originalCheck;
	private TextView addressView;

	private double latitude;
	private double longitude;

	/**
	 * Whitespace-only text counts as blank, so blank text with no photo finishes at once with
	 * RESULT_CANCELED. Otherwise a yes/no warning is shown, and only YES finishes the screen.
	 */
	private void confirmExit() {
		String content = contentEdit.getText().toString();
		if ((content == null || content.trim().length() <= 0) && imageAdapter.getPaths().size() <= 0) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else {
			new TypedMessageDialog(this,DialogType.Warn,ButtonChoice.YESNO)
					.setTitleText(getString(R.string.exit_edit_now))
					.setMessageText("")
					.setListener(new ResultListener() {
						@Override
						public boolean onResult(Answer answer) {
							if(answer==Answer.YES)
							{
								Intent data=getIntent();
								setResult(RESULT_CANCELED, data);
								finish();
							}
							return false;
						}
					}).show();

		}
	}

	/**
	 * The selection limit is taken from imageAdapter.getRemainingCount(), so a pick cannot add
	 * more photos than the adapter still has room for; the camera entry is hidden in the picker.
	 */
	private void openImageSelector() {
		me.nereo.multi_image_selector.MultiImageSelector selector=  me.nereo.multi_image_selector.MultiImageSelector.create(this);
		selector.showCamera(false);
		selector.count(imageAdapter.getRemainingCount());
		selector.multi();
		// the result comes back in onActivityResult with request code 12579
		selector.start(PublishedLifeActivity.this, 12579);
	}

	/**
	 * Builds a label of the form "text[state]", where state is the show or hide string. A null or
	 * empty address falls back to the generic publish-location string, so address "Park" with
	 * showLocation true gives "Park[" + show + "]".
	 */
	private void updateLocationText(String address, boolean showLocation){
		if (address != null && address.length() > 0) {
			addressView.setText(String.format("%s[%s]", address, showLocation ? getString(R.string.show) : getString(R.string.hide)));
		} else {
			addressView.setText(String.format("%s[%s]", getString(R.string.publish_location), showLocation ? getString(R.string.show) : getString(R.string.hide)));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==12579)
		{
			// A cancelled pick, a null list or an empty list leaves the grid unchanged.
			if (resultCode == RESULT_OK) {
				List<String> paths =data.getStringArrayListExtra("select_result");
				if(paths!=null && paths.size()>0)
				{
					for(int i = 0; i<paths.size();i++)
					{
						String path=paths.get(i);
						imageAdapter.addPath(path);
					}
					// The grid is refreshed once after all paths are added, not once per path.
					imageAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_life);

		ImageButton backBt = (ImageButton) findViewById(R.id.back_bt);
		backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		contentEdit = (EditText) findViewById(R.id.content_et);

		// Hands EditTextUtils a 300-character limit and the over-length message for the body text.
		EditTextUtils.limitLength(this, contentEdit, 300,
				getString(R.string.text_over_max_length));

		Button publishBt = (Button) findViewById(R.id.publish_bt);
		publishBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String content = contentEdit.getText().toString();
				// Publishing needs either non-blank text or at least one photo; the text itself is
				// sent untrimmed.
				if ((content != null && content.trim().length() > 0) || imageAdapter.getPaths().size() > 0) {
					// Every input is read at click time, so changing a checkbox afterwards does
					// not affect a task already running. THREAD_POOL_EXECUTOR runs the task in
					// parallel with other AsyncTasks instead of on the default serial executor.
					new PublishLifeTask(content, imageAdapter.getPathArray(),latitude,longitude,address,locationCheck.isChecked(),city,goodCheck.isChecked(),originalCheck.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					return;
				} else {
					// The dialog is shown first and then switched to an error carrying the
					// empty-content message; a touch outside it does not dismiss it.
					SweetAlertDialog dialog = new SweetAlertDialog(PublishedLifeActivity.this, SweetAlertDialog.NORMAL_TYPE);
					dialog.setTitleText("");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					dialog.setTitleText(getString(R.string.publish_content_not_null)).setContentText("").changeAlertType(SweetAlertDialog.ERROR_TYPE);
				}
			}
		});

		imageGrid = (GridView) findViewById(R.id.noScrollgridview);
		// 设置选择器
		imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new PhotoSelectAdapter(PublishedLifeActivity.this);
		imageGrid.setAdapter(imageAdapter);

		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A position equal to the photo count is the cell just past the last photo and
				// adds photos; any lower position previews an existing photo.
				if (position == imageAdapter.getPaths().size()) {

					final PermissionRequest permissionRequest=new PermissionRequest(PublishedLifeActivity.this);
					// All three permissions must already be held to open the picker directly. If
					// any is missing, a warning explains why, and the permission request runs only
					// after YES.
					if(permissionRequest.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							&& permissionRequest.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							&& permissionRequest.hasPermission(Manifest.permission.CAMERA))
					{
						openImageSelector();
					}else {
						TypedMessageDialog uploadDialog = new TypedMessageDialog(PublishedLifeActivity.this, DialogType.Warn);
						uploadDialog.setTitleText("温馨提示");
						uploadDialog.setMessageText("上传图片需要允许读取权限！");
						uploadDialog.setListener(new ResultListener() {
							@Override
							public boolean onResult(Answer answer) {
								if(answer==Answer.YES) {
									// The picker opens only when the subscription reports true; a
									// false result leaves the screen as it is.
									permissionRequest.requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA)
											.subscribe((granted) -> onPermissionResult(granted));
								}
								return false;
							}
							private void onPermissionResult(Boolean granted)
							{
								if(granted)
								{
									openImageSelector();
								}
							}
						});
						uploadDialog.show();
					}

				} else {

					// The pager gets the full path list plus the tapped index, so it starts on
					// that photo and can still reach the others.
					ImagesInfo info = new ImagesInfo();
					info.setPaths(imageAdapter.getPaths());
					info.setIndex(position);
					ImagePagerActivity.start(PublishedLifeActivity.this,
							info);
				}
			}
		});

		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imageGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the grid hides the keyboard. Returning false leaves the event
				// unconsumed, so item clicks and scrolling still work.
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
				return false;
			}
		});

		locationCheck=(CheckBox)findViewById(R.id.publish_location_cb);
		// The initial state comes from the stored config. setChecked runs before the listener is
		// attached, so it fires no callback while addressView is still unassigned.
		locationCheck.setChecked(DataManager.Ins().getConfig().isShowLocation());
		locationCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Each toggle writes the flag into the shared config and saves it at once, so the
				// choice persists beyond this screen.
				DataManager.Ins().getConfig().setShowLocation(locationCheck.isChecked());
				updateLocationText(address,locationCheck.isChecked());
				DataManager.Ins().Save(PublishedLifeActivity.this);
			}
		});

		goodCheck=(CheckBox)findViewById(R.id.publish_good_cb);
		originalCheck=(CheckBox)findViewById(R.id.publish_original_cb);

		addressView=(TextView)findViewById(R.id.publish_address);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always goes through confirmExit. It returns false without calling super, so
		// the screen finishes only by way of confirmExit.
		if (keyCode == event.KEYCODE_BACK) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Keeps its own copies of every publish input so the background thread reads no views. The
	 * progress dialog made in onPreExecute is the same one onPostExecute turns into the result.
	 */
	private class PublishLifeTask extends
			AsyncTask<Integer, Integer, AddTopic> {
		private String content;
		private String[] imagePaths;
		private SweetAlertDialog progressDialog;
		private double longitude;
		private double latitude;
		private String address;
		private boolean showLocation;
		private String city;
		private boolean original=false;
		private boolean good;

		public PublishLifeTask(String content, String[] imagePaths,double latitude, double longitude,String address,boolean showLocation,String city,boolean good,boolean original) {
			this.content = content;
			this.imagePaths = imagePaths;
			this.longitude = longitude;
			this.latitude = latitude;
			this.address = address;
			this.showLocation = showLocation;
			this.city=city;
			this.original=original;
			this.good=good;
		}

		@Override
		protected AddTopic doInBackground(Integer... params) {

			try {
				List<String> listimage=new ArrayList<String>();
				List<ImagePathInfo> infos=new ArrayList<ImagePathInfo>();
				// With no photos the loop is skipped and the request goes out with an empty path
				// array.
				for (String imagepath : imagePaths) {
					ImagePathInfo info=new ImagePathInfo();
					// The watermark is "<prefix> <app name>". When getWaterMark() is 0 the prefix
					// is the app label plus a colon. Otherwise it is the nickname in 【】 followed
					// by |, cut to its first 10 characters; a 12-character nickname keeps only
					// characters 0 to 9.
					String waterMark=String.format("%s %s",
							DataManager.Ins().getConfig().getWaterMark() == 0 ? PublishedLifeActivity.this
									.getString(R.string.app) + ":"
									: (DataManager.Ins().getUserInfo().getNickName().length() > 10 ? String
									.format("【%s】|",
											DataManager.Ins()
													.getUserInfo()
													.getNickName().substring(0, 10))
									: String.format(
									"【%s】|",
									DataManager.Ins()
											.getUserInfo()
											.getNickName())),
							PublishedLifeActivity.this
									.getString(R.string.app_name)
					);
					String path=DensityUtil.addWaterMark(PublishedLifeActivity.this, imagepath, waterMark);
					info.path=path;
					// isScale is true only when addWaterMark returned a non-null path different
					// from the source. A null or unchanged path counts as not scaled.
					if(path!=null && !path.equals(imagepath))
					{info.isScale=true;}
					else {info.isScale=false;}
					infos.add(info);
					listimage.add(info.path);
				}

				// The watermarked paths are uploaded, not the picked originals, together with
				// coordinates, address, city and the show-location, good and original flags.
				AddTopic addtopic = ProtocolManager
						.Ins()
						.getAddTopicWithThumb(
								DataManager.Ins().getUserInfo().getUserId(),
								DataManager.Ins().getUserInfo().getUserToken(),
								content, listimage.toArray(new String[listimage.size()]),
								longitude,
								latitude,
								address,
								showLocation,
								city,good,original,"","127.0.0.1",3);
				// Each path info is cleared after the upload call returns; this loop is not
				// reached when an exception is thrown.
				for(ImagePathInfo info:infos)
				{info.clear();}
				return addtopic;
			} catch (Exception e) {
				AddTopic addtopic = new AddTopic();
				addtopic.setMsg(e.getMessage());
				addtopic.setResult(false);
				return addtopic;
			}
		}

		@Override
		protected void onPostExecute(AddTopic addtopic) {
			super.onPostExecute(addtopic);
			if (!PublishedLifeActivity.this.isAdded()) {
				return;
			}

			// On failure the progress dialog becomes an error showing the server or exception
			// message, and the screen stays open so the user can try again.
			if (!addtopic.isResult()) {
				progressDialog
						.setTitleText(
								null).setContentText(
								addtopic.getMsg()).changeAlertType(
								SweetAlertDialog.ERROR_TYPE);
				return;
			} else {
				// On success the screen finishes with RESULT_OK only when the user dismisses the
				// success dialog, not as soon as the result arrives.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						setResult(RESULT_OK);
						finish();
					}
				});

				String msg="";
				// A positive score shows the formatted score message and adds the score to the
				// local user info; zero or less leaves the message empty.
				if(addtopic.getScore()>0)
				{msg=String.format(getString(R.string.get_score),addtopic.getScore());
					DataManager.Ins().getUserInfo().addScore(addtopic.getScore());
				}
				progressDialog.setTitleText(
						null).setContentText(
						msg).changeAlertType(
						SweetAlertDialog.SUCCESS_TYPE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new SweetAlertDialog(
					PublishedLifeActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			// Outside touches cannot dismiss the dialog, so it stays until onPostExecute changes
			// it into the result.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitleText(getString(R.string.register_doing));
			progressDialog.show();
		}
	}

}
