/*
 * Collects the text of a report from the user. The submit button is enabled only while the input
 * is non-empty; tapping it shows a long confirmation toast and closes the screen. The back button
 * closes the screen with RESULT_CANCELED and returns the launching intent.
 */
package com.cyvavo.lozlife.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;

public class ReportActivity extends BaseLaunchCheckActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			
		});
		
		final TextView submitButton = (TextView) findViewById(R.id.btn_submit);
		final EditText text = (EditText) findViewById(R.id.edit_report);
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check uses the untrimmed length, so input of only spaces still enables the
				// button.
				submitButton.setEnabled(s.length() > 0);
			}
			
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trailing and leading whitespace is removed before the text is read.
				String s = text.getText().toString().trim();
				Toast.makeText(ReportActivity.this, "提交成功，后台正在确认中。", Toast.LENGTH_LONG).show();
				finish();
			}
			
		});
	}
	
}
