/*
 * Sends score points to the forum id passed in the launch intent. The entered amount must be a
 * positive whole number that fits in an int. A confirmation dialog must be accepted before
 * SendScoreTask calls getScoreGift in the background with the user's id and token. The task's
 * progress dialog then turns into an error or success state. When the success dialog is dismissed,
 * the activity returns RESULT_OK with the forum id, score, note and server message, and lowers the
 * cached user score by the amount sent.
 */
package com.cyvavo.lozlife.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ScoreGift;
import com.cyvavo.vpimagecropper.CommentDeleteDialog;

import dimen.EditTextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScoreSendActivity extends BaseLaunchCheckActivity {
	
	private long forumId = -1;
	/**
	 * This pattern also matches the empty string, which is why onClick checks the length
	 * separately; signs and decimal points fail it.
	 */
	private Pattern numberPattern = Pattern.compile("[0-9]*");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_score);
		
		Intent intent = getIntent();
		// The forum id defaults to -1 when the launch intent does not carry "fid".
		this.forumId = intent.getIntExtra("fid", -1);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			
		});
		
		TextView textView = (TextView)findViewById(R.id.my_max_score);
		textView.setText(String.format(getString(R.string.max_score), DataManager.Ins().getUserInfo().getScore()));
		
		final EditText commentInput = (EditText)findViewById(R.id.score_comment);
		// The comment input is capped at 20 characters.
		EditTextUtils.limitLength(this, commentInput, 20, getString(R.string.score_send_comment_hint));
		
		final EditText scoreInput = (EditText)findViewById(R.id.score_number);
		
		Button sendButon = (Button)findViewById(R.id.score_send_bt);
		sendButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String scoreString = scoreInput.getText().toString();
				final String commentString = commentInput.getText().toString();
								
				Matcher matcher = ScoreSendActivity.this.numberPattern.matcher(scoreString);
				if(scoreString == null || scoreString.length() <= 0 || matcher.matches() == false){
					Toast.makeText(ScoreSendActivity.this, R.string.input_only_number, Toast.LENGTH_SHORT).show();
				} else{
					try{
						// A long digit string such as "99999999999" passes the pattern but
						// overflows int, so parseInt throws and the catch shows the same number
						// prompt.
						final int score = Integer.parseInt(scoreString);
						if(score <= 0){
							Toast.makeText(ScoreSendActivity.this, R.string.input_only_number, Toast.LENGTH_SHORT).show();
							return;
						}
						
						// The send task is only started from this dialog's confirm callback.
						CommentDeleteDialog dialog = new CommentDeleteDialog(ScoreSendActivity.this, ScoreSendActivity.this.getString(R.string.can_send_score));
						dialog.setListener(new CommentDeleteDialog.CommentDeleteListener() {

							@Override
							public void onConfirm(View view) {
								(new SendScoreTask(ScoreSendActivity.this.forumId, score, commentString)).execute(0);
							}
							
						}).show();
					} catch(Exception ex){
						Toast.makeText(ScoreSendActivity.this, R.string.input_only_number, Toast.LENGTH_SHORT).show();
						return;
					}					
				}
			}
			
		});
	}
	
	private class SendScoreTask extends AsyncTask<Integer, Integer, ScoreGift> {

		private long forumId = 0;
		private int score = 0;
		private String note = "";
		private SweetAlertDialog progressDialog;
		
		public SendScoreTask(long forumId, int score, String note){
			this.forumId = forumId;
			this.score = score;
			this.note = note;
		}
		
		@Override
		protected ScoreGift doInBackground(Integer... params) {
			return ProtocolManager
						.Ins()
						.getScoreGift(DataManager.Ins().getUserInfo().getUserId(), 
								DataManager.Ins().getUserInfo().getUserToken(), 
								this.forumId, 
								this.score, 
								this.note);
		}
		
		@Override
        protected void onPostExecute(final ScoreGift result) {
			super.onPostExecute(result);
			// On failure, the dialog shows the server message and switches to the library's error
			// type (1). The activity stays open so the user can try again.
			if(result.isResult() == false){
				this.progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(1);
			} else{
				this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {	
						Intent intent = getIntent();
						intent.putExtra("fid", SendScoreTask.this.forumId);
						// The score is returned as a decimal string, for example "50".
						intent.putExtra("score", String.format("%d", SendScoreTask.this.score));
						intent.putExtra("note", SendScoreTask.this.note);
						// On success, the server message is returned under the "datetime" key.
						intent.putExtra("datetime", result.getMsg());
						setResult(RESULT_OK, intent);
						finish();
						
						//发送积分，减少积分
						DataManager.Ins().getUserInfo().setScore(DataManager.Ins().getUserInfo().getScore() - SendScoreTask.this.score);
					}
					
				});
				// Switching to type 2, the library's success type, lets the user dismiss the
				// dialog, which triggers the listener above.
				this.progressDialog.setTitleText(null).setContentText("").changeAlertType(2);				
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the UI thread before the request starts, so onPostExecute
			// can always update it.
			this.progressDialog = new SweetAlertDialog(ScoreSendActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			this.progressDialog.setCanceledOnTouchOutside(false);
			this.progressDialog.setTitleText(getString(R.string.register_doing));
			this.progressDialog.show();
		}
	}
}
