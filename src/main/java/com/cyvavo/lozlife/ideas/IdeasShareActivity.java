/*
 * Screen for sharing an idea as a topic, with an optional comment, based on the IdeasInfo passed
 * in the launching intent under "ideas". onCreate shows the idea's image, author name and title,
 * and hides the share button when no idea was passed. Tapping share validates the comment text and
 * starts a ShareTask that posts in the background; ShareTask reads ideasInfo from this activity
 * and later sets its result and finishes it.
 */
package com.cyvavo.lozlife.ideas;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.IdeasInfo;

/**
 * 分享灵感
 */
public class IdeasShareActivity extends BaseLaunchCheckActivity
{
	/**
	 * Left null when the intent carries no "ideas" extra; hiding the share button below keeps
	 * ShareTask from being started in that case.
	 */
	IdeasInfo ideasInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ideas_share);

		ideasInfo = this.getIntent().getParcelableExtra("ideas");

		ImageButton backBt = (ImageButton) this.findViewById(R.id.back_bt);
		backBt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = IdeasShareActivity.this.getIntent();
				// Going back reports RESULT_CANCELED along with the launching intent.
				IdeasShareActivity.this.setResult(Activity.RESULT_CANCELED, intent);
				IdeasShareActivity.this.finish();
			}
		});
		Button shareBt = (Button) this.findViewById(R.id.share_bt);
		shareBt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CheckBox control = (CheckBox) IdeasShareActivity.this.findViewById(R.id.comment_cb);
				// The checkbox state decides both whether text is required and whether ShareTask
				// also posts a comment.
				shareIdeas(control.isChecked());
			}
		});

		String nickName = "";
		String topicTitle = "";

		TextView nick = (TextView) this.findViewById(R.id.user_name);
		TextView topic = (TextView) this.findViewById(R.id.topic_title);

		if (ideasInfo != null)
		{
			CacheableImageView image = (CacheableImageView) this.findViewById(R.id.ideas_img);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.loadUrl(IdeasShareActivity.this, ideasInfo.getHtmlHeadImg(), R.drawable.image_fail);

			nickName = ideasInfo.getUserName();
			topicTitle = ideasInfo.getTitle();

		}
		else
		{
			shareBt.setVisibility(View.GONE);
		}

		nick.setText(nickName);
		topic.setText(topicTitle);
	}

	private void shareIdeas(boolean IsComment)
	{
		final EditText content = (EditText) this.findViewById(R.id.content_et);

		// Text is required only when commenting; an unchecked box shares even with an empty text
		// field.
		if ((IsComment == true) && (content.getText().toString().length() <= 0))
		{
			Toast.makeText(this, "说点什么吧！", Toast.LENGTH_SHORT).show();
			return;
		}
		ShareTask task = new ShareTask(this, content.getText().toString(), IsComment);

		// Uses the thread pool so the share does not wait behind other AsyncTasks queued on the
		// default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
