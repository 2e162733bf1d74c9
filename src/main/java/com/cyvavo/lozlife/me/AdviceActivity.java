/*
 * Collects free-text feedback and sends it to the server with the signed-in user's id and token.
 * Submit rejects empty text with a toast; otherwise AddAdviceTask shows a progress dialog, calls
 * addAdvice off the main thread, then turns the same dialog into an error or success alert. Back
 * returns RESULT_CANCELED, and only dismissing the success alert returns RESULT_OK.
 */
package com.cyvavo.lozlife.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.AddAdvice;
import com.cyvavo.lozlife.protocol.ProtocolManager;

public class AdviceActivity extends BaseLaunchCheckActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		
		ImageButton backButton = (ImageButton) this.findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = AdviceActivity.this.getIntent();
				AdviceActivity.this.setResult(Activity.RESULT_CANCELED, intent);
				AdviceActivity.this.finish();
			}
		});
		
		final EditText contentEditText = (EditText) this.findViewById(R.id.context_et);
		
		Button sumbitButton = (Button) this.findViewById(R.id.sumbit_bt);
		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = contentEditText.getText().toString();
				
				// Only empty text is blocked; whitespace-only input has length above zero and is
				// still sent.
				if(content == null || content.length() <= 0) {
					Toast.makeText(AdviceActivity.this, "请说点什么吧...", Toast.LENGTH_SHORT).show();
					return;
				}
				
				AddAdviceTask addAdviceTask = new AddAdviceTask(content);
				addAdviceTask.execute(0);
			}
		});
	}
	
	/**
	 * onPreExecute creates the dialog and onPostExecute reuses it, so it relies on AsyncTask
	 * running them in that order.
	 */
	private class AddAdviceTask extends AsyncTask<Integer, Integer, AddAdvice> {
		private String content;
		private SweetAlertDialog dialog;
		
		public AddAdviceTask(String content) {
			this.content = content;
		}
		
		@Override
		protected AddAdvice doInBackground(Integer... params) {
			// Reads the user id and token from DataManager at send time, on the background thread.
			return ProtocolManager.Ins().addAdvice(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), content);
		}

		@Override
		protected void onPostExecute(AddAdvice result) {
			super.onPostExecute(result);
			
			if(!AdviceActivity.this.isAdded()) {
				return ;
			}
			
			// On failure the dialog becomes an error alert with the server message, and the
			// activity stays open so the user can submit again.
			if(result.isResult() == false) {
				dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
				return;
			}
			
			// The listener is attached before switching to the success type, so dismissing the
			// success alert returns RESULT_OK and closes the screen.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Intent intent = AdviceActivity.this.getIntent();
					AdviceActivity.this.setResult(Activity.RESULT_OK, intent);
					AdviceActivity.this.finish();
				}
			});
			
			dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new SweetAlertDialog(AdviceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
			// The progress dialog cannot be closed by touching outside it while the request runs.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(getString(R.string.register_doing));
			dialog.show();
		}
	}
}
