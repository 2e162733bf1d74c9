/*
 * Lets the user edit the donation setting and message kept in the shared ideas cache from
 * DataManager. onCreate loads the switch and text from that cache, falls back to a default message
 * built from the user's nickname, and keeps a remaining-character counter in step with the text.
 * Submit writes both values back to the cache and finishes with RESULT_OK, while back finishes
 * with RESULT_CANCELED and writes nothing.
 */
package com.cyvavo.lozlife.ideas;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;

public class IdeasDonateEditActivity extends BaseLaunchCheckActivity {

	private Switch donateSwitch = null;;
	
	private EditText donateDesc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ideas_donate_edit);
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.back_bt);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = getIntent();
				// Cancelling leaves the cache untouched, so any edits made on this screen are
				// dropped.
				IdeasDonateEditActivity.this.setResult(RESULT_CANCELED, intent);
				IdeasDonateEditActivity.this.finish();
			}
		});

		donateSwitch = (Switch)findViewById(R.id.can_donate);
		donateSwitch.setChecked(DataManager.Ins().getIdeasCache().isCanDonate());
		final TextView countView = (TextView)findViewById(R.id.desc_counts);
		final int maxNum = 60;
		final String defaultDesc = String.format("Hi,我是%s,感谢你的打赏，欢迎关注我的更多作品喔!", DataManager.Ins().getUserInfo().getNickName());
		donateDesc = (EditText)findViewById(R.id.donate_desc);
		// The watcher is added before the text is set below, so setting the starting text also
		// fires onTextChanged and fills the counter; a 20-character text shows 40/60.
		donateDesc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// remaining characters out of the allowed maximum
				int len = maxNum - s.length();
				countView.setText(String.format("%d/60", len));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// A null or empty cached message shows the default; because submit stores an unchanged
		// default as empty, reopening shows the default again, rebuilt from the current nickname.
		if(DataManager.Ins().getIdeasCache().getDonateDesc() != null && DataManager.Ins().getIdeasCache().getDonateDesc().length() > 0)
		{
			donateDesc.setText(DataManager.Ins().getIdeasCache().getDonateDesc());
		}
		else
		{
			donateDesc.setText(defaultDesc);
		}
		
		Button submitBtn = (Button)findViewById(R.id.submit_bt);
		submitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DataManager.Ins().getIdeasCache().setCanDonate(donateSwitch.isChecked());
				// the unchanged default text is stored as empty
				if(defaultDesc.equals(donateDesc.getText().toString()))
				{
					DataManager.Ins().getIdeasCache().setDonateDesc("");
				}
				else
				{
					DataManager.Ins().getIdeasCache().setDonateDesc(donateDesc.getText().toString());
				}
				
				// The starting intent is sent back unchanged as the result data.
				Intent intent = getIntent();
				IdeasDonateEditActivity.this.setResult(RESULT_OK, intent);
				IdeasDonateEditActivity.this.finish();
			}
		});
		
		
	}
	
}
