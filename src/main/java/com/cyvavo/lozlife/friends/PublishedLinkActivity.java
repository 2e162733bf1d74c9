/*
 * Screen for sharing a web link with optional text. The back button and the back key both go
 * through confirmExit. Publishing needs a non-blank link unless BitmapCache already holds bitmaps.
 * PublishLinkTask then checks the trimmed link against an http/https pattern on a background
 * thread and sends only a match to the server; a mismatch or an exception becomes a failed
 * AddTopic shown in the same progress dialog. BitmapCache is cleared in onDestroy, and the
 * show-location checkbox reads and saves the shared DataManager config flag.
 */
package com.cyvavo.lozlife.friends;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.gallery.BitmapCache;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.AddTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import dimen.EditTextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishedLinkActivity extends BaseLaunchCheckActivity {

	private EditText contentEdit;
	private String address;
	private EditText linkEdit;
	private CheckBox locationCheck;
	private CheckBox originalCheck;
	private TextView addressView;
	private double latitude;
	private double longitude;
	private String city;

	/**
	 * Because && binds tighter than ||, the warning appears when the text is non-blank or when
	 * BitmapCache.bitmaps is non-null and non-empty. With neither, the screen cancels at once.
	 */
	private void confirmExit() {
		String content = contentEdit.getText().toString();
		if ((content != null && content.trim().length() > 0)
				|| BitmapCache.bitmaps != null
				&& BitmapCache.bitmaps.size() > 0) {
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

		} else {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
	}

	/**
	 * Gives "address[show]" or "address[hide]", and falls back to the generic publish-location
	 * string when the address is null or empty.
	 */
	private void updateLocationText(String address, boolean showLocation){
		if (address != null && address.length() > 0) {
			addressView.setText(String.format("%s[%s]", address, showLocation ? getString(R.string.show) : getString(R.string.hide)));
		} else {
			addressView.setText(String.format("%s[%s]", getString(R.string.publish_location), showLocation ? getString(R.string.show) : getString(R.string.hide)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_link);

		ImageButton backBt = (ImageButton) findViewById(R.id.back_bt);
		backBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});



		contentEdit = (EditText) findViewById(R.id.content_et);

		// Hands EditTextUtils a 300-character limit and the over-length message for the
		// accompanying text.
		EditTextUtils.limitLength(this, contentEdit, 300,
				getString(R.string.text_over_max_length));

		linkEdit = (EditText) findViewById(R.id.link_et);

		Button publishBt = (Button) findViewById(R.id.publish_bt);
		publishBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String link = linkEdit.getText().toString();
				// A blank link is stopped here only when the cache is also empty. With cached
				// bitmaps, the blank link goes to the task, where it fails the URL pattern and
				// returns the illegal-link message.
				if (link == null || link.trim().length() <= 0) {
					if (BitmapCache.bitmaps == null
							|| BitmapCache.bitmaps.size() <= 0) {
						SweetAlertDialog dialog = new SweetAlertDialog(PublishedLinkActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						dialog.setTitleText("");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.setTitleText(
								getString(R.string.publish_link_not_null)).setContentText(
								"").changeAlertType(
								SweetAlertDialog.ERROR_TYPE);
						return;
					}

				}
				// The accompanying text is not checked and may be empty; every value is read at
				// click time.
				new PublishLinkTask(link, contentEdit.getText()
						.toString(),latitude,longitude,address,locationCheck.isChecked(),city,originalCheck.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			}
		});

		locationCheck=(CheckBox)findViewById(R.id.publish_location_cb);
		// setChecked runs before the listener is attached, so loading the stored state does not
		// trigger a save.
		locationCheck.setChecked(DataManager.Ins().getConfig().isShowLocation());
		locationCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				DataManager.Ins().getConfig().setShowLocation(locationCheck.isChecked());
				updateLocationText(address,locationCheck.isChecked());
				DataManager.Ins().Save(PublishedLinkActivity.this);
			}
		});
		addressView=(TextView)findViewById(R.id.publish_address);

		originalCheck= (CheckBox)findViewById(R.id.publish_original_cb);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any failure while clearing is ignored so teardown always completes.
			BitmapCache.clearCache();
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to confirmExit instead of super, so the activity
		// never finishes without that check.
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

	private class PublishLinkTask extends
			AsyncTask<Integer, Integer, AddTopic> {
		private SweetAlertDialog progressDialog;
		private String content;
		private double longitude;
		private double latitude;
		private String address;
		private boolean showLocation;
		private String city;
		private boolean original=false;
		private String link;

		public PublishLinkTask(String link, String content,double latitude,double longitude,String address,boolean showLocation,String city,boolean original) {
			// Trimming removes surrounding spaces that would otherwise fail the anchored pattern.
			this.link = link.trim();
			this.content = content;
			this.longitude = longitude;
			this.latitude = latitude;
			this.address=address;
			this.showLocation=showLocation;
			this.city=city;
			this.original=original;
		}

		@Override
		protected AddTopic doInBackground(Integer... params) {

			try {
				Pattern pattern = Pattern
						.compile(
								"^((http|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?",
								Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(link);

				if (matcher.matches()) {
					return ProtocolManager
							.Ins()
							.getAddHtmlTopic(
									DataManager.Ins().getUserInfo().getUserId(),
									DataManager.Ins().getUserInfo().getUserToken(),
									link, content,longitude,latitude,address,showLocation,city,original);
				} else {
					// A link that does not match never reaches the server; the user sees the
					// illegal-link message.
					AddTopic addtopic = new AddTopic();
					addtopic.setMsg(getString(R.string.publish_link_illegality));
					addtopic.setResult(false);
					return addtopic;
				}
			} catch (Exception e) {
				// Exceptions, including network ones from the protocol call, are turned into a
				// failed result with the exception message.
				AddTopic addtopic = new AddTopic();
				addtopic.setMsg(e.getMessage());
				addtopic.setResult(false);
				return addtopic;
			}
		}

		@Override
		protected void onPostExecute(AddTopic addtopic) {
			super.onPostExecute(addtopic);

			if (!PublishedLinkActivity.this.isAdded()) {
				return;
			}

			// On failure the progress dialog becomes an error dialog and the screen stays open for
			// correction.
			if (!addtopic.isResult()) {
				progressDialog
						.setTitleText(
								null).setContentText(
								addtopic.getMsg()).changeAlertType(
								SweetAlertDialog.ERROR_TYPE);
				return;
			} else {
				// On success the screen finishes with RESULT_OK when the user dismisses the
				// success dialog.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						setResult(RESULT_OK);
						finish();
					}
				});

				String msg="";
				// A positive score is shown to the user and added to the local user info;
				// otherwise the success message is empty.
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
			progressDialog = new SweetAlertDialog(PublishedLinkActivity.this,
					SweetAlertDialog.PROGRESS_TYPE);
			// Outside touches cannot dismiss it, so it stays until the result replaces it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitleText(getString(R.string.register_doing));
			progressDialog.show();
		}
	}
}
