/*
 * Background share of the activity's idea. onPreExecute shows a progress alert, doInBackground
 * posts the idea as an HTML topic and then, if requested, adds the comment, and onPostExecute
 * turns the same alert into an error or a success. Only on success is a ResultDismissListener
 * attached, so closing the success alert ends the activity while an error leaves the user on the
 * screen.
 */
package com.cyvavo.lozlife.ideas;

import android.os.AsyncTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.AddTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;

class ShareTask extends AsyncTask<Integer, Integer, AddTopic>
{

	/**
	 * Created in onPreExecute on the UI thread and reused by onPostExecute, so it is never null by
	 * the time a result arrives.
	 */
	private SweetAlertDialog progressDialog;
	final IdeasShareActivity activity;
	final String content;
	final boolean IsComment;

	ShareTask(IdeasShareActivity activity, String content, boolean IsComment)
	{
		this.activity = activity;
		this.content = content;
		this.IsComment = IsComment;
	}

	@Override
	protected AddTopic doInBackground(Integer... params)
	{
		// The share link embeds the topic id, the current time in milliseconds and the friend flag
		// as "true" or "false".
		AddTopic result = ProtocolManager.Ins().addHtmlTopic(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), activity.ideasInfo.getUserFaceUrl(), activity.ideasInfo.getTitle(), 
				String.format("http://www.share-host.example/topic/info.aspx?id=%d&time=%d&isfriend=%s",
				activity.ideasInfo.getTopicId(), System.currentTimeMillis(), activity.ideasInfo.isFriend()? "true":"false"), content);
		// When the topic post fails, the comment is skipped and the failed result is shown.
		if (result.isResult() == false)
		{
			return result;
		}

		if (IsComment)
		{
			// The result of the comment call is not used; the message shown always comes from the
			// topic post.
			ProtocolManager.Ins().addIdeasComment(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), activity.ideasInfo.getTopicId(), 0, 0, content);
		}

		return result;
	}

	@Override
	protected void onPostExecute(AddTopic result)
	{
		super.onPostExecute(result);
		// Nothing is shown when the activity reports it is no longer added.
		if (activity.isAdded() == false)
		{
			return;
		}

		if (result.isResult() == false)
		{
			progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
		}
		else
		{
			// Attached before the alert switches to success, so closing that alert sets the
			// activity result and finishes it.
			progressDialog.setOnDismissListener(new ResultDismissListener(this));
			progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		}

	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		progressDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitleText(activity.getString(R.string.register_doing));
		progressDialog.show();
	}
}
