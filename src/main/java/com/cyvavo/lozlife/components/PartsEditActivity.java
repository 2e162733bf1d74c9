/*
 * Lets the user review the parts picked for one product, fill in delivery details and submit a
 * parts order. onCreate reads the product id and parts array from the launching intent, prefills
 * contact fields from the cached user info, lays the parts out in a single-row grid and wires the
 * commit button. Commit validates the fields, asks for confirmation, resolves a district id from
 * the area picker if none was picked, then runs SubmitOrderTask off the UI thread. On success the
 * activity finishes with RESULT_OK once the result dialog is dismissed, while the back button
 * finishes with RESULT_CANCELED.
 */
package com.cyvavo.lozlife.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.ImageCacheUtils;
import com.cyvavo.countrylibrary.area.Area;
import com.cyvavo.countrylibrary.area.AreaPricker;
import com.cyvavo.countrylibrary.area.City;
import com.cyvavo.countrylibrary.area.OnAreaSelectListner;
import com.cyvavo.countrylibrary.area.Province;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PartPostItem;
import com.cyvavo.lozlife.mode.PartsInfo;
import com.cyvavo.lozlife.protocol.HttpResult;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dimen.DensityUtil;
import dimen.EditTextUtils;

import dialog.Answer;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

public class PartsEditActivity extends BaseLaunchCheckActivity {

    private int productId;
    private PartsInfo parts[];
    private GridView gridView;
    /**
     * Stays 0 until the picker reports an area or the commit path looks one up from the area
     * button text; any value <= 0 is treated as unresolved.
     */
    private int districtId = 0;

    private AreaPricker areaPicker = null;

    /**
     * Builds the picker on first call from the cached area data and reuses it afterwards. Its
     * listener writes "province-city-area" into the area button and stores the area code in
     * districtId. If any of the three is null or a call throws, the button text and tag are
     * cleared and districtId keeps its old value, because it is assigned last.
     */
    private AreaPricker getAreaPicker() {
        if (this.areaPicker == null) {
            this.areaPicker = new AreaPricker(PartsEditActivity.this,
                    DataManager.Ins().getAreasCache());
            final Button areaButton;
            areaButton = (Button) findViewById(R.id.order_area_bt);
            this.areaPicker.setOnAreaSelectListner(new OnAreaSelectListner() {
                public void OnAreaSelected(Province province, City city, Area area) {
                    try {
                        areaButton.setText(province.getName() + "-" + city.getName() + "-" + area.getName());
                        areaButton.setTag(area.getName().replace(" ", ""));
                        districtId = area.getCode();
                    } catch (Exception e) {
                        areaButton.setText("");
                        areaButton.setTag("");
                    }
                }
            });
        }
        return this.areaPicker;
    }

    private void showToast(String msg) {
        Toast.makeText(PartsEditActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parts_edit);

        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Touching the middle bar hides the soft keyboard; returning false lets the touch go on to
        // the view's normal handling.
        findViewById(R.id.middle_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // 左上角返回按钮
        ((ImageButton) findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands the launching intent back unchanged as the result data.
                Intent result = getIntent();
                setResult(Activity.RESULT_CANCELED, result);
                PartsEditActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing, and 0 later disables the commit button.
        this.productId = intent.getIntExtra("product_id", 0);

        // Each Parcelable is cast to PartsInfo; a null or empty array leaves parts null.
        Parcelable[] partsInfoParcelables = intent.getParcelableArrayExtra("parts");
        if (partsInfoParcelables != null && partsInfoParcelables.length > 0) {
            this.parts = new PartsInfo[partsInfoParcelables.length];
            for (int i = 0; i < partsInfoParcelables.length; i++) {
                this.parts[i] = (PartsInfo) partsInfoParcelables[i];
            }
        }

        final EditText receiverEdit = (EditText) findViewById(R.id.order_receiver_et);
        // Receiver, address, email and phone are prefilled from the cached user; zip, shop and
        // comment start empty.
        receiverEdit.setText(DataManager.Ins().getUserInfo().getNickName());

        final EditText zipEdit = (EditText) findViewById(R.id.order_zip_et);
        zipEdit.setText("");

        final Button areaButton = (Button) findViewById(R.id.order_area_bt);
        // Only the text is set here, so districtId stays 0 and the commit path must parse this
        // text to find the id.
        areaButton.setText(DataManager.Ins().getUserInfo().getDistrictName());
        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isSee check keeps a second picker dialog from opening while one is already
                // showing.
                if (!getAreaPicker().isSee()) {
                    getAreaPicker().showDialog(PartsEditActivity.this);
                }
            }
        });

        final EditText addressEdit = (EditText) findViewById(R.id.order_address_et);
        addressEdit.setText(DataManager.Ins().getUserInfo().getAddress());

        final EditText emailEdit = (EditText) findViewById(R.id.order_email_et);
        emailEdit.setText(DataManager.Ins().getUserInfo().getEmail());

        final EditText phoneEdit = (EditText) findViewById(R.id.order_tel_et);
        phoneEdit.setText(DataManager.Ins().getUserInfo().getPhone());

        final EditText shopEdit = (EditText) findViewById(R.id.order_shop_et);
        shopEdit.setText("");

        final EditText commentEdit = (EditText) findViewById(R.id.order_comment_et);
        commentEdit.setText("");
        // Caps the comment at 120 characters through EditTextUtils, passing the message resource
        // for the limit.
        EditTextUtils.limitLength(PartsEditActivity.this, commentEdit, 120, getString(R.string.component_comment_max_count));

        final Button commitButton = (Button) findViewById(R.id.order_commit_bt);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Values are read on each press. Checks run in the order receiver, phone,
                    // area, address, shop, and the first failure shows a toast and stops. Zip,
                    // email and comment are not checked.
                    final String receiver = receiverEdit.getText().toString();
                    final String zipCode = zipEdit.getText().toString();
                    final String area = areaButton.getText().toString();
                    final String address = addressEdit.getText().toString();
                    final String email = emailEdit.getText().toString();
                    final String phone = phoneEdit.getText().toString();
                    final String comment = commentEdit.getText().toString();
                    final String shop = shopEdit.getText().toString();

                    if (receiver == null || receiver.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_is_null));
                        return;
                    }

                    if (phone == null || phone.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_phone_is_null));
                        return;
                    } else {
                        // String.matches needs the whole phone text to match the pattern held in
                        // the string resource, not just a part of it.
                        if (!phone.matches(getString(R.string.phone_number_rula))) {
                            showToast(getString(R.string.register_phone_error));
                            return;
                        }
                    }

                    if (area == null || area.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_area_is_null));
                        return;
                    }

                    if (address == null || address.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_address_is_null));
                        return;
                    }

                    if (shop == null || shop.trim().length() <= 0) {
                        showToast(getString(R.string.order_shop_is_null));
                        return;
                    }


                    // Only an Answer.YES result sends the order; any other answer does nothing.
                    new TypedMessageDialog(PartsEditActivity.this).setTitleText(getString(R.string.component_commit_now)).setMessageText("").setListener(new ResultListener() {
                        @Override
                        public boolean onResult(Answer result) {

                            if (result == Answer.YES) {
                                // When no area was picked, the button text is stripped of spaces
                                // and split on "-", so "A - B - C" gives pv "A", ct "B", ar "C".
                                // Missing pieces stay empty strings before the picker lookup.
                                if (districtId <= 0) {
                                    String[] ps = area.replace(" ", "").split("-");
                                    String pv = "";
                                    String ct = "";
                                    String ar = "";

                                    if (ps.length > 0)
                                        pv = ps[0].replace("-", "");

                                    if (ps.length > 1)
                                        ct = ps[1].replace("-", "");

                                    if (ps.length > 2)
                                        ar = ps[2].replace("-", "");
                                    districtId = getAreaPicker().getDistrictId(pv, ct, ar);
                                    // If the lookup still yields no id, the picker opens so the
                                    // user can choose, and nothing is sent; the user must press
                                    // commit again.
                                    if (districtId <= 0) {
                                        if (!getAreaPicker().isSee()) {
                                            getAreaPicker().showDialog(PartsEditActivity.this);
                                        }
                                        return false;
                                    }
                                }
                                // A new task is built for each submit because an AsyncTask can run
                                // only once; the argument 0 is not read by doInBackground.
                                new SubmitOrderTask(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), receiver, districtId, address, email, phone, zipCode, comment, shop, productId, parts).execute(0);
                            }
                            return false;
                        }
                    }).show();
                } catch (Exception e) {
                }
            }
        });

        this.gridView = (GridView) findViewById(R.id.gridview);
        // Without a product id or parts, commit is greyed out and disabled, and the grid keeps its
        // layout size.
        if (this.productId == 0 || this.parts == null || this.parts.length <= 0) {
            commitButton.setBackgroundResource(R.color.disable_button);
            commitButton.setEnabled(false);
        } else {
            int count = this.parts.length;
            // Width in dp is count columns of 80 plus count-1 gaps of 8; for 3 parts, 240 + 16 =
            // 256dp, converted to pixels, so all parts sit side by side in one row.
            int totalWidth = (count) * 80 + (count - 1) * 8;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, totalWidth), LinearLayout.LayoutParams.MATCH_PARENT);
            this.gridView.setLayoutParams(params);
            this.gridView.setNumColumns(count);
            this.gridView.setColumnWidth(DensityUtil.dpToPx(this, 80));
        }

        // This 8dp spacing matches the gap counted in totalWidth above.
        this.gridView.setHorizontalSpacing(DensityUtil.dpToPx(this, 8));
        this.gridView.setStretchMode(GridView.NO_STRETCH);
        this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Same keyboard hiding as the middle bar, so tapping the parts also dismisses it.
        this.gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        final PartsAdapter adapt = new PartsAdapter();
        // addParts ignores a null array, so the grid is simply empty when no parts arrived.
        adapt.addParts(this.parts);
        this.gridView.setAdapter(adapt);

    }

    /**
     * Copies the parts array into its own list and renders each cell with the part image, part
     * number and selected count.
     */
    private class PartsAdapter extends BaseAdapter {
        protected List parts = new ArrayList();

        public PartsAdapter() {
        }

        public void addParts(PartsInfo[] parts) {

            if (parts == null || parts.length <= 0)
                return;

            // Appends while holding the list's lock.
            synchronized (this.parts) {
                for (PartsInfo part : parts) {
                    this.parts.add(part);
                }
            }

        }

        @Override
        public int getCount() {
            return this.parts.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list return null.
            if (position >= 0 && position < this.parts.size()) {
                return this.parts.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell view when one is given and inflates the item layout only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(PartsEditActivity.this).inflate(R.layout.parts_detail_item, null);
            }

            PartsInfo item = (PartsInfo) getItem(position);
            final ImageView detailImg = (ImageView) convertView.findViewById(R.id.detail_img);
            // Loads the image through the cache helper, passing R.drawable.image_fail as its
            // default image resource.
            ImageCacheUtils.displayImage(PartsEditActivity.this, item.getPartImg(),
                    detailImg, R.drawable.image_fail);

            final TextView noTv = (TextView) convertView.findViewById(R.id.detail_no);
            // The "型号" and "数量" labels are written inline here instead of coming from string
            // resources.
            noTv.setText(String.format("型号: %s", item.getPartNo()));

            final TextView countTv = (TextView) convertView.findViewById(R.id.detail_count);
            countTv.setText(String.format("数量: %d", item.getSelectCount()));
            return convertView;
        }
    }


    /**
     * Captures every order field at construction so the background thread never touches views. It
     * shows a progress dialog in onPreExecute, sends the request in doInBackground, and turns that
     * same dialog into an error or success alert in onPostExecute.
     */
    private class SubmitOrderTask extends AsyncTask<Integer, Integer, HttpResult> {

        private SweetAlertDialog progressDialog;

        private int userId;
        private String token;
        private String receiver;
        private int districtId;
        private String address;
        private String email;
        private String phone;
        private String zipCode;
        private String comment;
        private int productId;
        private PartPostItem[] parts;
        private String shop;

        /**
         * Called only when commit is enabled, which needs a non-empty parts array, so parts.length
         * is safe. Each PartsInfo is reduced to a PartPostItem of id, number and selected count.
         */
        public SubmitOrderTask(int userId, String token, String receiver,
                               int districtId, String address, String email, String phone,
                               String zipCode, String comment, String shop, int productId, PartsInfo[] parts) {

            this.userId = userId;
            this.token = token;
            this.receiver = receiver;
            this.districtId = districtId;
            this.address = address;
            this.email = email;
            this.phone = phone;
            this.zipCode = zipCode;
            this.address = address;
            this.comment = comment;
            this.shop = shop;
            this.productId = productId;

            this.parts = new PartPostItem[parts.length];

            for (int i = 0; i < parts.length; i++) {
                PartsInfo part = parts[i];
                this.parts[i] = new PartPostItem(part.getPartId(), part.getPartNo(), part.getSelectCount());
            }
        }

        @Override
        protected HttpResult doInBackground(Integer... params) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                // Jackson turns the PartPostItem array into a JSON array string, which is sent as
                // one field alongside the other order values.
                String partJson = mapper.writeValueAsString(parts);
                return ProtocolManager.Ins().addPartsOrder(this.userId, this.token,
                        this.receiver, this.districtId, this.address, this.email, this.phone,
                        this.zipCode, this.comment, this.shop, this.productId, partJson);
            } catch (Exception e) {
                // Any exception, from serializing or from the request, becomes a failed HttpResult
                // carrying the exception message, so the UI shows it as an error.
                HttpResult result = new HttpResult();
                result.setMsg(e.getMessage());
                result.setResult(false);
                return result;
            }
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            super.onPostExecute(result);

            // UI updates are skipped when isAdded() returns false.
            if (!isAdded()) {
                return;
            }

            // On failure the progress dialog becomes an error alert showing the message, and the
            // activity stays open so the user can retry.
            if(!result.isResult()) {
                progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            }
            else {
                // The dismiss listener is attached before switching to the success type, so
                // closing the success alert returns RESULT_OK with the launching intent and
                // finishes.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent data = getIntent();
                        setResult(Activity.RESULT_OK, data);
                        PartsEditActivity.this.finish();
                    }
                });
                progressDialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here, before doInBackground runs, so onPostExecute can reuse it; turning off
            // cancel-on-outside-touch keeps a stray tap from closing it.
            progressDialog = new SweetAlertDialog(PartsEditActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getString(R.string.register_doing));
            progressDialog.show();
        }
    }
}
