/*
 * Composes and publishes a post of text plus selected images, with check boxes for showing the
 * location, marking it good and marking it original. Images come from the multi-image selector;
 * its result arrives in onActivityResult and is added to the grid's PhotoSelectAdapter, while
 * tapping a chosen image opens the pager instead. Publishing needs text or at least one image.
 * PublishTask then watermarks each image, uploads the post with the user's id and token, and turns
 * its progress dialog into an error or success dialog. Leaving with text or images goes through a
 * yes/no confirmation from both the back button and the back key.
 */
package com.cyvavo.lozlife.friends;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.circle.adapter.PhotoSelectAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.ImagePathInfo;
import com.cyvavo.lozlife.protocol.AddTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import dimen.DensityUtil;
import dimen.EditTextUtils;

import dialog.ButtonChoice;
import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import permission.model.PermissionRequest;

public class PublishedActivity extends BaseLaunchCheckActivity {
    private EditText contentEdit = null;
    private GridView imageGrid = null;
    private CheckBox locationCheck = null;
    private CheckBox goodCheck = null;
    private CheckBox originalCheck = null;
    private PhotoSelectAdapter imageAdapter = null;
    /**
     * Location values copied into each PublishTask at the moment publish is pressed.
     */
    private String locationName = null;
    private String cityName = null;
    private double latitude = 0;
    private double longitude = 0;
    private TextView addressText = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x3123 is the request code openImageSelector passes to the selector. Other codes and
        // non-OK results are ignored.
        if (requestCode == 0x3123) {
            if (resultCode == RESULT_OK) {
                // 获取返回的图片列表
                List<String> paths = data.getStringArrayListExtra("select_result");
                // Each returned path is appended, and the grid is redrawn once after the loop.
                if (paths != null && paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        String username = paths.get(i);
                        imageAdapter.addPath(username);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        contentEdit = (EditText) findViewById(R.id.content_et);
        // Passes 300 and the over-length message to EditTextUtils.limitLength for the content
        // field.
        EditTextUtils.limitLength(this, contentEdit, 300,
                getString(R.string.text_over_max_length));
        Button publishBt = (Button) findViewById(R.id.publish_bt);
        publishBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String contentString = contentEdit.getText().toString();
                // Publishing is refused only when the trimmed text is empty and no image is
                // chosen; text alone or images alone is enough. The dialog is shown first, then
                // given its message and ERROR_TYPE.
                if ((contentString == null || contentString.trim().length() <= 0)
                        && imageAdapter.getPaths().size() <= 0) {
                    SweetAlertDialog alertDialog = new SweetAlertDialog(PublishedActivity.this,
                            SweetAlertDialog.NORMAL_TYPE);
                    alertDialog.setTitleText("");
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    alertDialog.setTitleText(getString(R.string.publish_content_not_null)).setContentText(
                            "").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    return;
                }
                // The task takes a snapshot of the text, paths, location and the three check
                // states at this moment. It runs on the thread pool executor rather than the
                // serial default.
                new PublishTask(contentString, imageAdapter.getPathArray(), latitude,
                        longitude, locationName, locationCheck.isChecked(),
                        cityName, goodCheck.isChecked(),
                        originalCheck.isChecked()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
            }
        });
        imageGrid = (GridView) findViewById(R.id.noScrollgridview);
        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        imageAdapter = new PhotoSelectAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position equal to the number of chosen paths is the cell after the last image,
                // and it opens the selector. For example, with 3 images, positions 0 to 2 preview
                // an image and position 3 adds more.
                if (position == imageAdapter.getPaths().size()) {
                    final PermissionRequest permissionRequest = new PermissionRequest(PublishedActivity.this);
                    // If any one of storage write, storage read or camera is missing, a warning
                    // dialog asks first. Answering YES requests all three, and the selector opens
                    // only if the request reports granted.
                    if (!permissionRequest.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            || !permissionRequest.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || !permissionRequest.isGranted(Manifest.permission.CAMERA)) {
                        TypedMessageDialog dialog = new TypedMessageDialog(PublishedActivity.this,
                                DialogType.Warn);
                        dialog.setTitleText("温馨提示");
                        dialog.setMessageText("上传图片需要允许读取权限！");
                        dialog.setListener(new ResultListener() {
                            private void onPermissionResult(Boolean granted) {
                                if (granted) {
                                    openImageSelector();
                                }
                            }

                            @Override
                            public boolean onResult(Answer answer) {
                                if (answer == Answer.YES) {
                                    permissionRequest.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA)
                                            .subscribe(granted -> onPermissionResult(granted));
                                }
                                return false;
                            }
                        });
                        dialog.show();
                    } else {
                        openImageSelector();
                    }
                } else {
                    // The preview starts at the tapped image among all chosen paths.
                    ImagesInfo info = new ImagesInfo();
                    info.setPaths(imageAdapter.getPaths());
                    info.setIndex(position);
                    ImagePagerActivity.start(PublishedActivity.this, info);
                }
            }
        });
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imageGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch of the grid. Returning false lets the grid still
                // handle the touch, so item clicks keep working.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        locationCheck = (CheckBox) findViewById(R.id.publish_location_cb);
        // The location check starts from the saved config. Each change is written back to the
        // config and saved, and the address label is redrawn.
        locationCheck.setChecked(DataManager.Ins().getConfig().isShowLocation());
        locationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                DataManager.Ins().getConfig().setShowLocation(locationCheck.isChecked());
                updateLocationLabel(locationName, locationCheck.isChecked());
                DataManager.Ins().Save(PublishedActivity.this);
            }
        });

        goodCheck = (CheckBox) findViewById(R.id.publish_good_cb);
        originalCheck = (CheckBox) findViewById(R.id.publish_original_cb);
        addressText = (TextView) findViewById(R.id.publish_address);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through confirmExit and super.onKeyDown is skipped for it; other
        // keys fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for confirmation only when there is non-blank text or at least one image; otherwise it
     * cancels at once. Either way the launching intent is returned with RESULT_CANCELED.
     */
    private void confirmExit() {
        String contentString = contentEdit.getText().toString();
        if ((contentString != null && contentString.trim().length() > 0)
                || imageAdapter.getPaths().size() > 0) {
            TypedMessageDialog dialog = new TypedMessageDialog(PublishedActivity.this,
                    DialogType.Warn, ButtonChoice.YESNO);
            dialog.setTitleText(getString(R.string.exit_edit_now)).setMessageText("").setListener(new ResultListener() {
                @Override
                public boolean onResult(Answer answer) {
                    if (answer == Answer.YES) {
                        Intent intent = PublishedActivity.this.getIntent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                    return false;
                }
            }).show();
        } else {
            Intent intent = PublishedActivity.this.getIntent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    private void openImageSelector() {
        // Opens the selector without a camera entry, in multi-select mode, limited to the
        // adapter's remaining count. The result comes back to onActivityResult under 0x3123.
        MultiImageSelector _selector = MultiImageSelector.create(this);
        _selector.showCamera(false);
        _selector.count(imageAdapter.getRemainingCount());
        _selector.multi();
        _selector.start(this, 0x3123);
    }

    private void updateLocationLabel(String address, boolean showLocation) {
        // Shows the address, or the generic location string when the address is null or empty,
        // followed by the show or hide string in brackets. For example, address A with
        // showLocation true gives A[show].
        if (address != null && address.length() > 0) {
            addressText.setText(String.format("%s[%s]", address, showLocation==true ? getString(R.string.show):getString(R.string.hide)));
        } else {
            addressText.setText(String.format("%s[%s]", getString(R.string.publish_location), showLocation==true ? getString(R.string.show):getString(R.string.hide)));
        }
    }

    /**
     * Background upload of one post. Its fields hold a copy of the form taken when publish was
     * pressed, and progressDialog is created in onPreExecute and reused for the final result.
     */
    private class PublishTask extends AsyncTask<Integer, Integer, AddTopic> {
        private String content = null;
        private String[] imagePaths = null;
        private double latitude = 0;
        private double longitude = 0;
        private String locationName = null;
        private boolean showLocation = false;
        private boolean isGood = false;
        private boolean isOriginal = false;
        private String cityName = null;
        private SweetAlertDialog progressDialog = null;

        public PublishTask(String content, String[] imagePaths,
                           double latitude, double longitude, String locationName,
                           boolean showLocation, String cityName, boolean isGood,
                           boolean isOriginal) {
            super();
            this.content = content;
            this.imagePaths = imagePaths;
            this.latitude = latitude;
            this.longitude = longitude;
            this.locationName = locationName;
            this.showLocation = showLocation;
            this.cityName = cityName;
            this.isGood = isGood;
            this.isOriginal = isOriginal;
        }

        @Override
        protected AddTopic doInBackground(Integer... params) {
            List<ImagePathInfo> imageObjList = new ArrayList<ImagePathInfo>();
            try {
                List<String> imagePathsList = new ArrayList<String>();
                // Each image is watermarked before upload, and the uploaded list uses the
                // watermarked paths in the same order.
                for (String path : imagePaths) {
                    ImagePathInfo info = new ImagePathInfo();
                    // The watermark prefix is the app string plus a colon when the config's
                    // watermark setting is 0. Otherwise it is the nickname in 【】 followed by |,
                    // cut to its first 10 characters when longer; e.g. a 12-character nickname
                    // keeps only its first 10.
                    String username = DataManager.Ins().getConfig().getWaterMark() == 0 ?
                            getString(R.string.app) + ":" : (DataManager.Ins().getUserInfo().getNickName().length() > 10 ? String.format("【%s】|", DataManager.Ins()
                            .getUserInfo().getNickName().substring(0, 10)) : String.format("【%s】|", DataManager.Ins().getUserInfo().getNickName()));
                    info.path = DensityUtil.addWatermark(PublishedActivity.this, path, String.format("%s %s", username, getString(R.string.app_name)));
                    // isScale marks images whose watermarked path differs from the original path.
                    if (info.path != null && !info.path.equals(path)) {
                        info.isScale = true;
                    } else {
                        info.isScale = false;
                    }
                    imageObjList.add(info);

                    imagePathsList.add(info.path);
                }
                // Longitude is passed before latitude, in the order this call takes them.
                AddTopic result = ProtocolManager
                        .Ins()
                        .getAddTopicWithThumb(
                                DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(),
                                content,
                                imagePathsList
                                        .toArray(new String[imagePathsList
                                                .size()]), longitude, latitude,
                                locationName, showLocation, cityName, isGood,
                                isOriginal);
                // Each ImagePathInfo is cleared after the upload returns, and the catch block
                // repeats this, so the per-image cleanup runs on both paths.
                for (ImagePathInfo info : imageObjList) {
                    info.clear();
                }
                return result;
            } catch (Exception ex) {
                for (ImagePathInfo info : imageObjList) {
                    info.clear();
                }
                AddTopic result = new AddTopic();
                result.setMsg(ex.getMessage());
                result.setResult(false);
                return result;
            }
        }

        @Override
        protected void onPostExecute(AddTopic result) {
            super.onPostExecute(result);
            // Stops before touching the dialog when isAdded() is false.
            if (!isAdded()) {
                return;
            }
            String label = null;
            if (!result.isResult()) {
                progressDialog.setTitleText(null).setContentText(
                        result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
            } else {
                // On success the activity finishes with RESULT_OK only once the user dismisses the
                // success dialog.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                label = "";
                // Score text is shown and added to the cached user info only when the server
                // awards a positive score; otherwise the content stays empty.
                if (result.getScore() > 0) {
                    label = String
                            .format(getString(R.string.get_score), result.getScore());
                    DataManager.Ins().getUserInfo()
                            .addScore(result.getScore());
                }
                progressDialog.setTitleText(null).setContentText(
                        label).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the UI thread before doInBackground starts, with cancel-on-outside-touch
            // turned off.
            progressDialog = new SweetAlertDialog(
                    PublishedActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText(getString(R.string.register_doing));
            progressDialog.show();
        }
    }

}
