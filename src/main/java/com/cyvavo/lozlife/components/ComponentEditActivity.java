/*
 * Collects and submits a component order. It takes up to three photos, a receiver's contact
 * details and an area, plus an order code passed in through the "code" intent extra. Most fields
 * are prefilled from DataManager's user info. Commit validates the fields in a fixed order and
 * asks for confirmation. It then checks that the area text resolves to a district id through the
 * lazily built AreaPricker. Only then does SubmitOrderTask scale the images, send the order in the
 * background, and turn its progress dialog into an error or success result. Dismissing the success
 * dialog returns RESULT_OK and finishes.
 */
package com.cyvavo.lozlife.components;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.countrylibrary.area.Area;
import com.cyvavo.countrylibrary.area.AreaPricker;
import com.cyvavo.countrylibrary.area.City;
import com.cyvavo.countrylibrary.area.OnAreaSelectListner;
import com.cyvavo.countrylibrary.area.Province;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.ImagePathInfo;
import com.cyvavo.lozlife.protocol.AddComponentsOrder;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import app.circle.adapter.PhotoSelectAdapter;
import dialog.Answer;
import dialog.ResultListener;
import dialog.TypedMessageDialog;
import permission.model.PermissionRequest;

import dimen.DensityUtil;
import dimen.EditTextUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;

import me.nereo.multi_image_selector.MultiImageSelector;

import io.reactivex.disposables.Disposable;

public class ComponentEditActivity extends BaseLaunchCheckActivity {
    private GridView imageGrid;
    private PhotoSelectAdapter imageAdapter;

    /**
     * Built on first use by getAreaPricker and reused afterwards.
     */
    private AreaPricker areaPricker = null;

    /**
     * Builds the picker once from the cached area data. Its listener writes "province-city-area"
     * into the area button's text and stores the area name without spaces as its tag. Any
     * exception clears both. The commit handler reads only the text.
     */
    private AreaPricker getAreaPricker() {

        if (areaPricker == null) {
            String provinces = DataManager.Ins().getAreasCache();

            areaPricker = new AreaPricker(this, provinces);
            final Button areaButton = (Button) findViewById(R.id.order_area_bt);
            areaPricker.setOnAreaSelectListner(new OnAreaSelectListner() {
                @Override
                public void OnAreaSelected(Province province, City city, Area area) {
                    try {
                        areaButton.setText(String.format("%s-%s-%s", province.getName(), city.getName(),
                                area.getName()));
                        areaButton.setTag(area.getName().replace(" ", ""));
                    } catch (Exception e) {
                        areaButton.setText("");
                        areaButton.setTag("");
                    }
                }
            });
        }

        return areaPricker;
    }

    private void showToast(String pMessage) {
        Toast.makeText(this, pMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent pData) {
        super.onActivityResult(requestCode, resultCode, pData);
        // 12579 is the request code passed to selector.start below. The "select_result" paths are
        // appended to the adapter, and a null or empty list leaves the grid unchanged.
        if (requestCode == 12579 && resultCode == RESULT_OK) {
            ArrayList<String> selectedPath = pData
                    .getStringArrayListExtra("select_result");
            if (selectedPath != null && selectedPath.size() > 0) {
                for (int i = 0; i < selectedPath.size(); i++) {
                    String path = selectedPath.get(i);
                    imageAdapter.addPath(path);
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_component_edit);

        // Touches on the form area and on the photo grid hide the soft keyboard. Returning false
        // lets the touch go on to the views underneath.
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View middleBar = findViewById(R.id.middle_bar);
        middleBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                return false;
            }
        });

        ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        imageGrid = (GridView) findViewById(R.id.noScrollgridview);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new PhotoSelectAdapter(this);
        // Caps the grid at three photos; the picker is later limited to the adapter's remaining
        // count.
        imageAdapter.setMaxCount(3);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // A click at the position equal to the photo count is the cell after the last
                // photo. That cell requests storage and camera permissions and then opens the
                // picker; any other position previews that photo.
                if (arg2 == imageAdapter.getPaths().size()) {
                    new PermissionRequest(
                            ComponentEditActivity.this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable pS) {

                        }

                        @Override
                        public void onNext(Boolean pBoolean) {
                            // A denied or null permission result does nothing.
                            if (pBoolean == null || !pBoolean) {
                                return;
                            }
                            MultiImageSelector selector = MultiImageSelector.create(ComponentEditActivity.this);
                            selector.showCamera(false);
                            selector.count(imageAdapter.getRemainingCount());
                            selector.multi();
                            // The picked paths come back through onActivityResult under the same
                            // request code.
                            selector.start(ComponentEditActivity.this, 12579);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable pThrowable) {
                            pThrowable.printStackTrace();
                        }
                    });


                } else {
                    // Opens the full-screen pager on all selected photos, starting at the clicked
                    // index.
                    ImagesInfo imagesInfo = new ImagesInfo();
                    imagesInfo.setPaths(imageAdapter.getPaths());
                    imagesInfo.setIndex(arg2);
                    ImagePagerActivity.start(ComponentEditActivity.this, imagesInfo);
                }
            }
        });
        imageGrid.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                return false;
            }
        });

        final TextView orderCodeText = (TextView) findViewById(R.id.order_code_tv);
        // The code comes from ComponentOrderAddActivity, which puts it in the "code" extra.
        orderCodeText.setText(getIntent().getStringExtra("code"));
        final EditText receiverEdit = (EditText) findViewById(R.id.order_receiver_et);
        receiverEdit.setText(DataManager.Ins().getUserInfo().getNickName());
        final EditText zipEdit = (EditText) findViewById(R.id.order_zip_et);
        zipEdit.setText("");
        final Button areaButton = (Button) findViewById(R.id.order_area_bt);

        // The button starts out holding only the district name, with no dashes. At commit it
        // splits into a single part, so province gets that name while city and district are empty.
        areaButton.setText(DataManager.Ins().getUserInfo().getDistrictName());
        areaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker dialog only when it is not already showing.
                if (!getAreaPricker().isSee()) {
                    getAreaPricker().showDialog(ComponentEditActivity.this);
                }
            }
        });
        final EditText addressEdit = (EditText) findViewById(R.id.order_address_et);
        addressEdit.setText(DataManager.Ins().getUserInfo().getAddress());
        final EditText emailEdit = (EditText) findViewById(R.id.order_email_et);
        emailEdit.setText(DataManager.Ins().getUserInfo().getEmail());
        final EditText telEdit = (EditText) findViewById(R.id.order_tel_et);
        telEdit.setText(DataManager.Ins().getUserInfo().getPhone());
        final EditText commentEdit = (EditText) findViewById(R.id.order_comment_et);
        commentEdit.setText("");

        // Limits the comment to 120 characters and uses the given string as its message.
        EditTextUtils.limitLength(this, commentEdit, 120, getString(R.string.component_comment_max_count));

        Button commitButton = (Button) findViewById(R.id.order_commit_bt);
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String code = orderCodeText.getText().toString();
                    String receiver = receiverEdit.getText().toString();
                    String zipcode = zipEdit.getText().toString();
                    final String area = areaButton.getText().toString();
                    String address = addressEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    String tel = telEdit.getText().toString();
                    String comment = commentEdit.getText().toString();

                    // Checks run in order: at least one photo, then receiver, phone not empty,
                    // phone format, area, and address. The first failure shows a toast and stops.
                    // Zip code, email and comment are not checked.
                    if (imageAdapter.getPaths().size() <= 0) {
                        showToast(getString(R.string.component_select_pic));
                        return;
                    }

                    if (receiver == null || receiver.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_is_null));
                        return;
                    }


                    if (tel == null || tel.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_phone_is_null));
                        return;
                    }

                    // The phone must fully match the regular expression stored in that string
                    // resource.
                    if (!tel.matches(getString(R.string.phone_number_rula))) {
                        showToast(getString(R.string.register_phone_error));
                        return;
                    }

                    if (area == null
                            || area.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_area_is_null));
                        return;
                    }

                    if (address == null || address.trim().length() <= 0) {
                        showToast(getString(R.string.order_receiver_address_is_null));
                        return;
                    }

                    // Nothing is sent until the user answers YES in this confirmation dialog.
                    new TypedMessageDialog(ComponentEditActivity.this).setTitleText(getString(R.string.component_commit_now)).setMessageText
                            ("").setListener(new ResultListener() {
                        @Override
                        public boolean onResult(Answer pAnswer) {
                            if (pAnswer == Answer.YES) {
                                // The area text is split on dashes after spaces are removed. For
                                // example, "A - B - C" becomes "A-B-C" and then province A, city
                                // B, district C. Missing parts become empty strings.
                                String[] province_city = area.replace(" ", "").split("-");
                                String provience = province_city.length > 0 ? province_city[0].replace("-", "") : "";
                                String city = province_city.length > 1 ? province_city[1].replace("-", "") : "";
                                String district = province_city.length > 2 ? province_city[2].replace("-", "") : "";
                                // If the three names do not resolve to a positive district id, the
                                // picker is opened again and nothing is submitted.
                                if (getAreaPricker().getDistrictId(provience, city, district) <= 0) {

                                    if (!getAreaPricker().isSee()) {
                                        getAreaPricker().showDialog(ComponentEditActivity.this);
                                    }
                                    return false;
                                }
                                // Province is used only for the district lookup above; the task
                                // receives the city and district names with the user id and token.
                                new SubmitOrderTask(DataManager.Ins().getUserInfo()
                                        .getUserId(), DataManager.Ins().getUserInfo()
                                        .getUserToken(), receiver, code, city, district, address, email, tel,
                                        zipcode, comment, imageAdapter.getPathArray()).execute(0);
                            }
                            return false;
                        }
                    }).show();
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Copies every form value at construction so the background thread never reads the views.
     */
    private class SubmitOrderTask extends AsyncTask<Integer, Integer, AddComponentsOrder> {

        private SweetAlertDialog progressDialog;
        private int userId;
        private String userToken;

        private String receiverName;
        private String orderCode;
        private String cityName;
        private String areaName;
        private String address;
        private String email;
        private String phone;
        private String zipCode;
        private String comment;
        private String[] imagePaths;

        public SubmitOrderTask(int pUserId, String pUserToken, String pReceiverName, String pCode, String pCity,
                               String pArea, String pAddress, String pEmail, String pPhone, String pZip, String pComment, String[
                                       ]
                                       pPaths) {
            this.userId = pUserId;
            this.userToken = pUserToken;

            this.receiverName = pReceiverName;
            this.orderCode = pCode;
            this.areaName = pArea;
            this.address = pAddress;
            this.email = pEmail;
            this.phone = pPhone;
            this.zipCode = pZip;
            this.address = pAddress;
            this.cityName = pCity;
            this.comment = pComment;
            this.imagePaths = pPaths;

        }

        /**
         * Each photo is passed through DensityUtil.scaleImage. A null result falls back to the
         * original path, and isScale records whether the path used differs from the original. The
         * order is sent with these paths.
         */
        @Override
        protected AddComponentsOrder doInBackground(Integer... params) {
            try {

                List<String> paths = new ArrayList<>();
                List<ImagePathInfo> infos = new ArrayList<>();
                for (String path : imagePaths) {
                    ImagePathInfo imagePathInfo = new ImagePathInfo();
                    String subPath = DensityUtil.scaleImage(ComponentEditActivity.this, path);
                    imagePathInfo.path = subPath != null ? subPath : path;

                    if (imagePathInfo.path != null && (!imagePathInfo.path.equals(path))) {
                        imagePathInfo.isScale = true;
                    } else {
                        imagePathInfo.isScale = false;
                    }
                    infos.add(imagePathInfo);
                    paths.add(imagePathInfo.path);

                }


                AddComponentsOrder order = ProtocolManager.Ins().addComponentsOrder(this.userId, this.userToken, this

                        .receiverName, this.orderCode, this.cityName, this.areaName, this.address, this.email, this
                        .phone, this.zipCode, this.comment, paths.toArray(new String[paths
                        .size()]));
                // Runs only when the request call returns without throwing.
                for (ImagePathInfo info : infos) {
                    info.clear();
                }
                return order;
            } catch (Exception e) {
                // An exception becomes a failed result carrying the exception message, which
                // onPostExecute shows like a server failure.
                AddComponentsOrder order = new AddComponentsOrder();
                order.setMsg(e.getMessage());
                order.setResult(false);
                return order;
            }
        }

        @Override
        protected void onPostExecute(AddComponentsOrder result) {
            super.onPostExecute(result);
            // When isAdded() is false, the progress dialog is left as it is.
            if (!isAdded())
                return;
            // On failure, the progress dialog becomes an error dialog with the message, and the
            // form stays open.
            if (!result.isResult()) {
                progressDialog.setTitleText(
                        null).setContentText(
                        result.getMsg()).changeAlertType(
                        SweetAlertDialog.ERROR_TYPE);
            } else {
                // The dismiss listener is attached before the switch to success type, so closing
                // the success dialog returns RESULT_OK. ComponentOrderAddActivity handles that
                // result as request 153.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent intent = getIntent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                });
                progressDialog.setTitleText(
                        null).setContentText(
                        result.getMsg()).changeAlertType(
                        SweetAlertDialog.SUCCESS_TYPE);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on the UI thread and reused by onPostExecute. A touch outside the
            // dialog does not close it.
            progressDialog = new SweetAlertDialog(ComponentEditActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getString(R.string.register_doing));
            progressDialog.show();
        }
    }
}
