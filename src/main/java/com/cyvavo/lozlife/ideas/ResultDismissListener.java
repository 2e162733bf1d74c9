/*
 * Turns the closing of the success alert into the activity's result, RESULT_OK if a comment was
 * posted and RESULT_CANCELED otherwise, and then finishes the activity.
 */
package com.cyvavo.lozlife.ideas;

import android.app.Activity;
import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnDismissListener
{
	final ShareTask shareTask;

	ResultDismissListener(ShareTask shareTask)
	{
		this.shareTask = shareTask;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		shareTask.activity.setResult(shareTask.IsComment ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		shareTask.activity.finish();
	}
}
