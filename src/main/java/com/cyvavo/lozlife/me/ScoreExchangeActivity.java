/*
 * Lets the user redeem a product, passed in the launching intent under "product", for score
 * points. When a product is present, the screen shows its image, name and score price beside the
 * user's current score, and prefills area and address from the cached user info; with no product,
 * the exchange button is disabled. Tapping exchange checks the fields, asks for confirmation and
 * resolves the area text to a district id through the lazily built area picker, then runs
 * ExchangeTask. That task sends the exchange request off the UI thread, refreshes the cached score
 * on success, and closes the screen with a result once the success dialog is dismissed.
 */
package com.cyvavo.lozlife.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.countrylibrary.area.Area;
import com.cyvavo.countrylibrary.area.AreaPricker;
import com.cyvavo.countrylibrary.area.City;
import com.cyvavo.countrylibrary.area.OnAreaSelectListner;
import com.cyvavo.countrylibrary.area.Province;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.MProductInfo;
import com.cyvavo.lozlife.protocol.ExchangeProduct;
import com.cyvavo.lozlife.protocol.GetUserInfo;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dialog.Answer;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

public class ScoreExchangeActivity extends BaseLaunchCheckActivity {
	/**
	 * Read from the intent in onCreate; null leaves the exchange button disabled and skips all
	 * field setup.
	 */
	private MProductInfo product = null;
	/**
	 * Built on first use by getAreaPicker and kept for the life of the activity, so its selection
	 * listener is attached only once.
	 */
	private AreaPricker areaPicker = null;
	/**
	 * Both the area button's click handler and the confirmation step call this, so they share one
	 * picker built from the cached area list.
	 */
	private AreaPricker getAreaPicker() {
		if (areaPicker == null) {
			areaPicker = new AreaPricker(this,
					DataManager.Ins().getAreasCache());

			final Button areaButton = (Button) this
					.findViewById(R.id.order_receiver_area);
			areaPicker.setOnAreaSelectListner(new OnAreaSelectListner() {
				@Override
				public void OnAreaSelected(Province province, City city,
						Area area) {
					// Choosing province "P", city "C" and area "A" sets the button text to
					// "P-C-A", the format the confirmation step later splits on "-"; the city and
					// area names are also stored as tags with spaces removed.
					try {
						areaButton.setText(String.format("%s-%s-%s",
								province.getName(), city.getName(),
								area.getName()));

						areaButton.setTag(R.id.city_wheel, city.getName()
								.replace(" ", ""));
						areaButton.setTag(R.id.area_wheel, area.getName()
								.replace(" ", ""));

					} catch (Exception ex) {
						areaButton.setText("");
						areaButton.setTag(R.id.city_wheel, "");
						areaButton.setTag(R.id.area_wheel, "");
					}
				}
			});
		}

		return areaPicker;
	}
	/**
	 * The message and type are set after show(), on a dialog already visible; tapping outside it
	 * does not close it.
	 */
	private void showAlert(String str) {
		SweetAlertDialog d = new SweetAlertDialog(ScoreExchangeActivity.this,
				0);
		d.setTitleText(getString(R.string.exchange_score));
		d.setCanceledOnTouchOutside(false);
		d.show();
		d.setTitleText(getString(R.string.exchange_score)).setContentText(str).changeAlertType(
				1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_exchange);
		this.product = (MProductInfo) getIntent().getParcelableExtra("product");
		final InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard on any touch of the middle bar; returning false lets the touch still
		// reach the views.
		findViewById(R.id.middle_bar).setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						inputMethodManager.hideSoftInputFromWindow(
								v.getWindowToken(), 0);
						return false;
					}
				});
		ImageButton btBack = (ImageButton) this.findViewById(R.id.back_bt);
		btBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns 0 (Activity.RESULT_CANCELED), while the success path in ExchangeTask
				// returns -1.
				Intent data = ScoreExchangeActivity.this.getIntent();
				ScoreExchangeActivity.this.setResult(
						0, data);
				ScoreExchangeActivity.this.finish();

			}
		});
		Button exchangeButton = (Button) this.findViewById(R.id.exchange_now_bt);
		if (this.product != null) {
			CacheableImageView masterImageIV = (CacheableImageView) findViewById(R.id.order_icon);
			// Uses only the first image URL; a missing or empty URL array throws and is ignored,
			// leaving the view without a loaded image.
			try {
				masterImageIV.loadUrl(ScoreExchangeActivity.this,
						product.getProductImgURLs()[0],
						R.drawable.me_icon);
			} catch (Exception ex) {

			}
			((TextView) findViewById(R.id.product_name)).setText(this.product
					.getProductName());
			((TextView) findViewById(R.id.product_score)).setText(String
					.format("%d", this.product.getProductScroe()));
			((TextView) findViewById(R.id.my_score)).setText(String.format("%d",
					DataManager.Ins().getUserInfo().getScore()));
			final Button areaButton = (Button) this
					.findViewById(R.id.order_receiver_area);
			areaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (!getAreaPicker().isSee()) {
						getAreaPicker().showDialog(ScoreExchangeActivity.this);
					}

				}
			});
			// Unless the user picks a new area, this cached district name is the text the
			// confirmation step splits and resolves.
			areaButton.setText(DataManager.Ins().getUserInfo()
					.getDistrictName());
			final EditText text = (EditText) this
					.findViewById(R.id.order_recevier_address);
			text.setText(DataManager.Ins().getUserInfo().getAddress());
			
			exchangeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						final String receiver = ((EditText) ScoreExchangeActivity.this
								.findViewById(R.id.order_receiver)).getText()
								.toString();
						final String phone = ((EditText) ScoreExchangeActivity.this
								.findViewById(R.id.order_receiver_phone))
								.getText().toString();
						final String areaText = ((Button) ScoreExchangeActivity.this
								.findViewById(R.id.order_receiver_area))
								.getText().toString();
						final String address = text.getText().toString();
						final String comment = ((EditText) ScoreExchangeActivity.this
								.findViewById(R.id.order_recevire_comtent))
								.getText().toString();
						// Checks run in this order and stop at the first failure with an alert:
						// receiver, phone present, phone matching the phone_number_rula pattern,
						// area text, then address. The comment field is not checked. Because of
						// trim(), a value of only spaces counts as empty.
						if ((receiver == null) || (receiver.trim().length() <= 0)) {
							ScoreExchangeActivity.this.showAlert(ScoreExchangeActivity.this.getString(R.string.order_receiver_is_null));
							return;
						}
						if ((phone == null) || (phone.trim().length() <= 0)) {
							ScoreExchangeActivity.this
									.showAlert(ScoreExchangeActivity.this
											.getString(R.string.order_receiver_phone_is_null));
							return;
						}
						if (!phone.matches(ScoreExchangeActivity.this
								.getString(R.string.phone_number_rula))) {
							ScoreExchangeActivity.this
									.showAlert(ScoreExchangeActivity.this
											.getString(R.string.register_phone_error));
							return;
						}
						if ((areaText == null) || (areaText.trim().length() <= 0)) {
							ScoreExchangeActivity.this
									.showAlert(ScoreExchangeActivity.this
											.getString(R.string.order_receiver_area_is_null));
							return;
						}
						if ((address == null) || (address.trim().length() <= 0)) {
							ScoreExchangeActivity.this
									.showAlert(ScoreExchangeActivity.this
											.getString(R.string.order_receiver_address_is_null));
							return;
						}

						TypedMessageDialog dialog = new TypedMessageDialog(ScoreExchangeActivity.this)
								.setTitleText(ScoreExchangeActivity.this.getString(R.string.exchange_score))
								.setMessageText(ScoreExchangeActivity.this.getString(R.string.want_to_exchange))
								.setListener(new ResultListener() {

									@Override
									public boolean onResult(Answer userAnswer) {
										if (userAnswer == Answer.YES) {
											String province="";
											String city="";
											String district="";
											
											// area text is "province-city-district"
											String[] ss=	areaText.replace(" ", "").split("-");
											if(ss.length>0)
												province=ss[0].replace("-", "");
											if(ss.length>1)
												city=ss[1].replace("-", "");
											if(ss.length>2)
												district=ss[2].replace("-", "");
											
											
											// A result of 0 or less means the names did not
											// resolve. The picker is opened, unless it is already
											// showing, and nothing is sent.
											int cityId=getAreaPicker().getDistrictId(province, city, district);
											if(cityId<=0){															
												if (!getAreaPicker().isSee()) {
													getAreaPicker().showDialog(ScoreExchangeActivity.this);
												}
												return false;
											}
											
											// Sends the parsed city and district names, not the id
											// found above, which only serves as a check; the
											// province is not sent.
											new ExchangeTask(DataManager.Ins()
													.getUserInfo().getUserId(),
													DataManager.Ins().getUserInfo()
															.getUserToken(),
													ScoreExchangeActivity.this.product
															.getProductId(),
											
													receiver, phone, city, district, address, comment)
													.execute(new Integer[] { 0 });
										}
										return false;
									}
								});

						dialog.show();
					} catch (Exception ex) {
					}
				}
			});
		}else{
			exchangeButton.setBackgroundResource(R.color.disable_button);
			exchangeButton.setEnabled(false);
		}
	}
	/**
	 * Runs the exchange request between a busy dialog and a result dialog; the constructor copies
	 * the values captured when the user confirmed.
	 */
	private class ExchangeTask extends AsyncTask<Integer, Integer, ExchangeProduct> {
		/**
		 * Created in onPreExecute and reused in onPostExecute; AsyncTask runs both on the UI
		 * thread in that order.
		 */
		private SweetAlertDialog dialog;
		private int userId;
		private String userToken;
		private int productId;
		private String receiver;
		private String phone;
		private String city;
		private String district;
		private String address;
		private String comment;
		public ExchangeTask(int userId, String userToken, int productId,
				String receiver, String phone, String city,
				String district, String address, String comment) {
			super();
			this.userId = userId;
			this.userToken = userToken;
			this.productId = productId;
			this.receiver = receiver;
			this.phone = phone;
			this.city = city;
			this.district = district;
			this.address = address;
			this.comment = comment;
		}

		@Override
		protected ExchangeProduct doInBackground(Integer... params) {

			ExchangeProduct result = ProtocolManager.Ins().getExchangeProduct(
					userId, userToken, productId, receiver, phone, city,
					district, address, comment);

			// After a successful exchange, the user info is fetched again and its score, order
			// count and medal count are copied into the cache. If that second call fails, the
			// cache keeps the old values, but the exchange result is still returned.
			if (result.isResult()) {
				GetUserInfo info = ProtocolManager.Ins().getUserInfo(userId,
						userToken);
				if (info.isResult()) {
					DataManager.Ins().getUserInfo().setScore(info.getScore());
					DataManager.Ins().getUserInfo()
							.setOrderCount(info.getOrderCount());
					DataManager.Ins().getUserInfo()
							.setMedalCount(info.getMedalCount());

				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(ExchangeProduct result) {
			super.onPostExecute(result);

			// Returns early when isAdded() is false, leaving the busy dialog as it is.
			if (!ScoreExchangeActivity.this.isAdded())
				return;
			// On failure, the server message is shown and the activity stays open, so the user can
			// edit the fields and retry.
			if (!result.isResult()) {
				dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(
						1);
			} else {
				// On success, the activity closes only when the result dialog is dismissed,
				// returning -1 (Activity.RESULT_OK) with the launching intent.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent data = ScoreExchangeActivity.this.getIntent();
						ScoreExchangeActivity.this.setResult(
								-1, data);
						ScoreExchangeActivity.this.finish();
					}
				});
				dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(
						2);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog = new SweetAlertDialog(ScoreExchangeActivity.this,
					5);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitleText(ScoreExchangeActivity.this
					.getString(R.string.register_doing));

			dialog.show();

		}

	}
}
