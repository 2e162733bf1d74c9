/*
 * Lets the user compose a text post, which may come with images held in the shared static
 * BitmapCache.bitmaps, plus a choice to show or hide the location and an originality flag.
 * Pressing publish checks that there is text or at least one image, then PublishTopicTask sends
 * the post through ProtocolManager off the UI thread. Its progress dialog becomes an error or
 * success dialog, and dismissing the success dialog finishes with RESULT_OK. The back button and
 * the back key both go through confirmExit, and onDestroy clears the image cache.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.AddTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import app.gallery.BitmapCache;

import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import dimen.EditTextUtils;

public class PublishedTextActivity extends BaseLaunchCheckActivity
{
	private TextView locationView;
	private CheckBox locationCheckBox;
	private CheckBox originalCheckBox;

	private double latitude;
	private double longitude;
	private String locationName;
	private String district;
	private EditText contentEdit;

	/**
	 * Exits at once with RESULT_CANCELED when nothing would be lost, and otherwise asks first with
	 * a yes/no warning dialog.
	 */
	private void confirmExit()
	{
		String content = contentEdit.getText().toString();

		// Nothing is lost only when the trimmed text is empty and the shared image cache is null
		// or empty. For example, "   " with no images exits without asking, but "   " with one
		// cached image still asks.
		if (content == null || content.trim().length() <= 0)
		{
			if (BitmapCache.bitmaps == null || BitmapCache.bitmaps.size() <= 0)
			{
				setResult(RESULT_CANCELED, getIntent());
				finish();
				return;
			}
		}

		TypedMessageDialog dialog = new TypedMessageDialog(this, DialogType.Warn, ButtonChoice.YESNO);

		dialog.setTitleText(getString(R.string.exit_edit_now)).setMessageText("").setListener(new ResultListener()
		{
			@Override
			public boolean onResult(Answer answer)
			{
				if (answer == Answer.YES)
				{
					Intent data = getIntent();
					setResult(RESULT_CANCELED, data);
					finish();
				}
				return false;
			}
		}).show();
	}

	/**
	 * Builds the label as the place name followed by the show or hide string in brackets. When the
	 * name is null or empty, the publish_location string takes the name's place.
	 */
	private void updateLocationLabel(String locationName, boolean showLocation)
	{
		if (locationName != null && locationName.length() > 0)
		{
			locationView.setText(String.format("%s[%s]", locationName, showLocation ? getString(R.string.show)
					: getString(R.string.hide)));
		}
		else
		{
			locationView.setText(String.format("%s[%s]", getString(R.string.publish_location),
					showLocation ? getString(R.string.show) : getString(R.string.hide)));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_text);

		((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				confirmExit();
			}
		});

		contentEdit = (EditText) findViewById(R.id.content_et);
		// Passes a limit of 300 and the over-length message string to EditTextUtils.limitLength.
		EditTextUtils.limitLength(this, contentEdit, 300, getString(R.string.text_over_max_length));

		((Button) findViewById(R.id.publish_bt)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String content = contentEdit.getText().toString();

				// This is the same emptiness rule as confirmExit: a post is refused only when the
				// text is blank and no image is cached.
				if (content == null || content.trim().length() <= 0)
				{
					if (BitmapCache.bitmaps == null || BitmapCache.bitmaps.size() <= 0)
					{
						// Opens a normal dialog with a blank title, then turns it into an error
						// dialog carrying the not-null message. It cannot be dismissed by touching
						// outside it.
						SweetAlertDialog alertDialog = new SweetAlertDialog(PublishedTextActivity.this,
								SweetAlertDialog.NORMAL_TYPE);
						alertDialog.setTitleText("");
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.show();
						alertDialog.setTitleText(getString(R.string.publish_content_not_null)).setContentText(
                                "").changeAlertType(SweetAlertDialog.ERROR_TYPE);

						return;
					}
				}

				// Takes the text, the location fields and both checkbox states as they are at
				// click time. THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
				// instead of queueing on the serial default.
				new PublishTopicTask(content, latitude, longitude, locationName, locationCheckBox.isChecked(),
						district, originalCheckBox.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		locationCheckBox = (CheckBox) findViewById(R.id.publish_location_cb);
		// The checkbox starts from the stored config. Because setChecked runs before the listener
		// is registered, this initial value does not trigger a save or touch locationView, which
		// is only assigned below.
		locationCheckBox.setChecked(DataManager.Ins().getConfig().isShowLocation());
		locationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{
				// Each user toggle writes the preference, refreshes the label and persists the
				// config through DataManager.Save.
				DataManager.Ins().getConfig().setShowLocation(locationCheckBox.isChecked());
				updateLocationLabel(locationName, locationCheckBox.isChecked());
				DataManager.Ins().Save(PublishedTextActivity.this);
			}
		});

		locationView = (TextView) findViewById(R.id.publish_address);

		originalCheckBox = (CheckBox) findViewById(R.id.publish_original_cb);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Any exception from clearing the image cache is swallowed, so destruction continues
		// regardless.
		try
		{
			BitmapCache.clearCache();
		}
		catch (Exception ex)
		{

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Routes the back key to confirmExit without calling super, the same path the back button
		// takes. Other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			confirmExit();
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Holds its own copies of the post inputs, so later UI changes do not affect a request already
	 * in flight.
	 */
	private class PublishTopicTask extends AsyncTask<Integer, Integer, AddTopic>
	{
		private String content;

		private double latitude;
		private double longitude;
		private String locationName;
		private boolean showLocation;
		private String district;
		private boolean original;
		private SweetAlertDialog progressDialog;

		public PublishTopicTask(String content, double latitude, double longitude, String locationName,
				boolean showLocation, String district, boolean original)
		{
			this.content = content;
			this.latitude = latitude;
			this.longitude = longitude;
			this.locationName = locationName;
			this.showLocation = showLocation;
			this.district = district;
			this.original = original;
		}

		@Override
		protected AddTopic doInBackground(Integer... arg0)
		{
			try
			{
				return ProtocolManager.Ins().getAddTopic(DataManager.Ins().getUserInfo().getUserId(),
						DataManager.Ins().getUserInfo().getUserToken(), content, longitude, latitude, locationName,
						showLocation, district, original);
			}
			catch (Exception ex)
			{
				// Turns any exception into a failed AddTopic carrying the exception message, so
				// onPostExecute handles failures through a single path.
				AddTopic result = new AddTopic();
				result.setMsg(ex.getMessage());
				result.setResult(false);

				return result;
			}
		}

		@Override
		protected void onPostExecute(AddTopic result)
		{
			super.onPostExecute(result);

			// Drops the result entirely when isAdded() is false.
			if (!isAdded())
			{
				return;
			}

			if (!result.isResult())
			{
				// On failure the progress dialog is reused: its type changes to error and it shows
				// the returned message.
				progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);

				return;
			}

			// On success the activity finishes with RESULT_OK only when the user dismisses the
			// success dialog.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface arg0)
				{
					setResult(RESULT_OK);
					finish();
				}
			});

			String info = "";

			// Only a positive score is announced and added to the local user info. For example, a
			// score of 5 formats get_score with 5 and adds 5, while a score of 0 leaves the
			// content empty.
			if (result.getScore() > 0)
			{
				info = String.format(getString(R.string.get_score), result.getScore());
				DataManager.Ins().getUserInfo().addScore(result.getScore());
			}

			progressDialog.setTitleText(null).setContentText(info).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Runs on the UI thread before doInBackground and creates the dialog that
			// onPostExecute later retypes.
			progressDialog = new SweetAlertDialog(PublishedTextActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setTitleText(getString(R.string.register_doing));
			progressDialog.show();
		}
	}
}
