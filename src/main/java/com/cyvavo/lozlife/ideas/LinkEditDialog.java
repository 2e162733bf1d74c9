/*
 * Full-screen dialog that asks for a link URL and a title. The confirm button rejects an empty
 * field with a toast and keeps the dialog open; once both are filled it closes the dialog and
 * passes the URL and title to the listener set with setListener. Cancel only closes the dialog.
 */
package com.cyvavo.lozlife.ideas;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.views.EditTextWithDeleteButton;

public class LinkEditDialog extends Dialog
{
	private OnLinkConfirmedListener listener = null;
	/**
	 * Kept only so the validation toasts have a context.
	 */
	private Context context = null;
	public interface OnLinkConfirmedListener
	{
		public void onLinkConfirmed(String url, String label);
	}
	public LinkEditDialog(Context context)
	{
		super(context, R.style.FullDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_link_edit, null);

		this.setContentView(view);
		this.context = context;
		final Button confirmBtn = (Button) view.findViewById(R.id.dialog_ok);
		confirmBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both fields are read at the moment of confirming, so the values passed on are
				// whatever is on screen then.
				EditTextWithDeleteButton text = (EditTextWithDeleteButton) view.findViewById(R.id.link_url);
				String url =  text.getText().toString();
				
				text = (EditTextWithDeleteButton) view.findViewById(R.id.link_title);
				String label = text.getText().toString();

				// The URL is checked first, so with both fields empty only the URL toast appears.
				if (url == null || url.length() <= 0)
				{
					Toast.makeText(LinkEditDialog.this.context, "URL不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (label == null || label.length() <= 0)
				{
					Toast.makeText(LinkEditDialog.this.context, "标题不能为空", Toast.LENGTH_SHORT).show();
					return;
				}

				// Dismissed before the callback; with no listener set, a valid entry just closes
				// the dialog.
				dismiss();

				if (listener != null)
				{
					listener.onLinkConfirmed(url, label);
				}
			}
		});
		final Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	public void setListener(OnLinkConfirmedListener listener)
	{
		this.listener = listener;
	}
}
