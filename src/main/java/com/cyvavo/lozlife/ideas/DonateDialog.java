/*
 * Full-screen donation dialog that shows a title and an avatar loaded from a URL, and lets the
 * user pick one of four preset amounts before confirming. The amount field holds the current
 * choice; each amount button first restores all four buttons to the off style through
 * resetButtons, then highlights itself and stores its value. Confirming closes the dialog and,
 * when a listener was set with setListener, hands it the stored amount.
 */
package com.cyvavo.lozlife.ideas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.R;

public class DonateDialog extends Dialog
{
	protected OnAmountSelectedListener listener = null;
	/**
	 * Starts at 50, the value of the first amount button, so confirming without tapping any amount
	 * reports 50.
	 */
	private int amount = 50;

	public DonateDialog(Context context, String title, String image)
	{
		super(context, R.style.FullDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_ideas_donate, null);
		this.setContentView(view);
		
		// Falls back to the me_icon drawable while the image is loading or if it fails.
		CacheableCircleImageView icon=(CacheableCircleImageView) this.findViewById(R.id.head_icon);
		icon.loadUrl(context, image, R.drawable.me_icon);
		
		TextView titleTextv =(TextView) view.findViewById(R.id.dialog_title);
		titleTextv.setText(title);
		
		final Button donateButton = (Button) view.findViewById(R.id.dialog_ok);
		donateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is closed before the listener runs, so the listener may open other UI
				// without this dialog still on screen.
				dismiss();
			
				if (listener != null)
				{
					// The value reported is whatever the last amount tap stored, e.g. tapping
					// button6 then confirming reports 200.
					listener.onAmountSelected(DonateDialog.this.amount);
				}
			}
		});
		
		final ImageButton closeButton=(ImageButton) view.findViewById(R.id.dialog_cancel);
		// Closing this way never calls the listener.
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		// The four buttons map button4, button5, button6 and button7 to 50, 100, 200 and 500; the
		// highlight and the stored value change together, so the highlighted button always matches
		// the amount that will be reported.
		final Button amount5_Btn=(Button) view.findViewById(R.id.button4);
		amount5_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Must run before the highlight below, or the previously selected button would
				// stay highlighted too.
				resetButtons();
				amount5_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_on);
				amount5_Btn.setTextColor(Color.WHITE);
				amount=50;
			}
		});
		
		final Button amount10_Btn=(Button) view.findViewById(R.id.button5);
		amount10_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetButtons();
				amount10_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_on);
				amount10_Btn.setTextColor(Color.WHITE);
				amount=100;
			}
		});
		
		final Button amount20_Btn=(Button) view.findViewById(R.id.button6);
		amount20_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetButtons();
				amount20_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_on);
				amount20_Btn.setTextColor(Color.WHITE);
				amount=200;
			}
		});
		
		final Button amount50_Btn=(Button) view.findViewById(R.id.button7);
		amount50_Btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetButtons();
				amount50_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_on);
				amount50_Btn.setTextColor(Color.WHITE);
				amount=500;
			}
		});
	}
	
	/**
	 * Restyles all four amount buttons to off, with black text on the off background. Any
	 * exception raised while doing so is caught and ignored.
	 */
	private void resetButtons()
	{
		try
		{
			final Button amount5_Btn=(Button) this.findViewById(R.id.button4);
			amount5_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_off);
			amount5_Btn.setTextColor(Color.BLACK);
			
			final Button amount10_Btn=(Button) this.findViewById(R.id.button5);
			amount10_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_off);
			amount10_Btn.setTextColor(Color.BLACK);
			
			final Button amount20_Btn=(Button) this.findViewById(R.id.button6);
			amount20_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_off);
			amount20_Btn.setTextColor(Color.BLACK);
			
			final Button amount50_Btn=(Button) this.findViewById(R.id.button7);
			amount50_Btn.setBackgroundResource(R.drawable.filled_radius_4_donate_off);
			amount50_Btn.setTextColor(Color.BLACK);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public interface OnAmountSelectedListener
	{
		public void onAmountSelected(int amount);
	}
	
	/**
	 * Returns this so the listener can be set in the same expression that builds the dialog.
	 */
	public DonateDialog setListener(OnAmountSelectedListener listener)
	{
		this.listener = listener;
		return this;
	}
}
