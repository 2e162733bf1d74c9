/*
 * Edit-profile screen that fills its fields from the cached user info and config in DataManager.
 * The user can pick a head image, country, area, sex and watermark, and saving is handed to
 * SaveClickListener, which asks for confirmation and then runs SaveProfileTask. The pickers are
 * built lazily and kept in fields, and one photo cropper is shared by two flows; it also receives
 * onActivityResult so camera and gallery results reach it. Background upload, logout and version
 * check each run as an AsyncTask: onPreExecute shows a progress dialog and onPostExecute changes
 * it to report the outcome. The latest cropped head-image path is kept in imagePath, and that file
 * is deleted when it is replaced or when the screen is destroyed.
 */
package com.cyvavo.lozlife.me;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import update.UpdateDownloadTask;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.countrylibrary.Country;
import com.cyvavo.countrylibrary.CountryPricker;
import com.cyvavo.countrylibrary.area.Area;
import com.cyvavo.countrylibrary.area.AreaPricker;
import com.cyvavo.countrylibrary.area.City;
import com.cyvavo.countrylibrary.area.OnAreaSelectListner;
import com.cyvavo.countrylibrary.area.Province;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.ChangePasswordActivity;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserBGModify;
import com.cyvavo.lozlife.protocol.UserModify;
import com.cyvavo.lozlife.protocol.VersionCode;
import com.cyvavo.lozlife.views.BadgeTextView;
import com.cyvavo.vpimagecropper.PhotoChooseDialog;

import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;
import dialog.VersionDialog;

import dimen.DensityUtil;
import callback.CropResultListener;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.File;

import permission.model.PermissionRequest;

/**
 * Some fields here are package-visible so the helper listeners in this package can read and write
 * them directly.
 */
public class MeEditActivity extends BaseLaunchCheckActivity {

    /**
     * 最后选择的头像图片路径，更换图片或页面销毁时删除该文件
     */
    String imagePath = "";
    /**
     * Current country: set in onCreate from the stored country code and replaced by
     * CountrySelectedListener. SaveConfirmListener and SaveProfileTask read it when saving.
     */
    Country country = null;

    /**
     * Creates the country picker on first use and reuses it afterwards, so onCreate and
     * CountryClickListener work on the same instance.
     */
    private CountryPricker getCountryPricker() {
        if (countryPricker == null) {
            countryPricker = new CountryPricker(this);
        }
        return countryPricker;
    }

    private CountryPricker countryPricker = null;
    private AreaPricker areaPricker = null;
    private PhotoChooseDialog imageCropper = null;

    /**
     * One cropper is shared by the head-image and background flows. Each flow sets its own
     * listener just before showing it, so only the most recently opened flow receives the crop
     * result.
     */
    private PhotoChooseDialog getImageCropper() {
        if (imageCropper == null) {
            imageCropper = new PhotoChooseDialog(this,
                    "", 1.0f);
        }
        return imageCropper;
    }

    /**
     * Builds the area picker from the cached area list on first use. On selection the button text
     * becomes province-city-area and its tag becomes the area name with spaces removed; for
     * example "A", "B", "X Y" gives text "A-B-X Y" and tag "XY". If any step throws, text and tag
     * are cleared. SaveConfirmListener sends the button text, not the tag.
     */
    private AreaPricker getAreaPricker() {
        if (areaPricker == null) {
            areaPricker = new AreaPricker(this, DataManager.Ins()
                    .getAreasCache());

            final Button areaButton = (Button) findViewById(R.id.me_area);

            areaPricker.setOnAreaSelectListner(new OnAreaSelectListner() {
                @Override
                public void OnAreaSelected(Province province, City city, Area area) {
                    try {
                        areaButton.setText(String.format("%s-%s-%s", province.getName(), city.getName(), area.getName()));
                        areaButton.setTag(area.getName().replace(" ", ""));
                    } catch (Exception ex) {
                        areaButton.setText("");
                        areaButton.setTag("");
                    }
                }
            });
        }
        return areaPricker;
    }

    /**
     * Sets a crop listener on the shared cropper and shows it. On success, the previously kept
     * file is deleted unless it has the same path, the new bitmap is shown in headIcon, and the
     * path is stored. The image is only uploaded later, by SaveProfileTask.
     */
    private void pickHeadImage(final CacheableCircleImageView headIcon) {
        PhotoChooseDialog ic = getImageCropper();
        ic.setListener(new CropResultListener() {
            @Override
            public void onCropSuccess(String imagePath) {
                if (MeEditActivity.this.imagePath != null && !MeEditActivity.this.imagePath.equals(imagePath)) {
                    try {
                        File file = new File(MeEditActivity.this.imagePath);
                        if (file.exists() && !file.isDirectory()) {
                            file.delete();
                            Log.d("LOZ Life", "删除原有文件:" + file.getAbsolutePath());
                        }
                    } catch (Exception ex) {

                    }
                }
                Bitmap b = DensityUtil.loadBitmap(imagePath);
                headIcon.setImageBitmap(b);
                MeEditActivity.this.imagePath = imagePath;
            }

            @Override
            public void onCropFailure(String s) {
                Toast.makeText(MeEditActivity.this, R.string.add_image_error, Toast.LENGTH_SHORT).show();
            }
        });
        ic.showWithTitle(getString(R.string.change_head_icon));
    }

    /**
     * Every activity result is forwarded to the cropper once it exists, with no request-code
     * filter here. This includes the result from ChangePasswordActivity, which is started with
     * request code 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageCropper != null) {
            imageCropper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit);

        final InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Touching the middle bar hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so the view still handles it normally.
        View v = this.findViewById(R.id.middle_bar);
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                inputMethodManager.hideSoftInputFromWindow(arg0.getWindowToken(),
                        0);
                return false;
            }
        });

        // Back returns RESULT_CANCELED, which the caller can tell apart from the RESULT_OK sent
        // after a successful save.
        ImageButton backBt = (ImageButton) findViewById(R.id.back_bt);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = MeEditActivity.this.getIntent();
                MeEditActivity.this.setResult(RESULT_CANCELED, intent);
                MeEditActivity.this.finish();
            }
        });

        //1.头像和图片修改
        final CacheableCircleImageView headIcon = (CacheableCircleImageView) findViewById(R.id.me_head_icon);
        headIcon.loadUrl(this, DataManager.Ins().getUserInfo().getFaceUrl(), R.drawable.me_icon);

        headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PermissionRequest permissionRequest = new PermissionRequest(MeEditActivity.this);
                // The head-image picker needs storage read, storage write and camera. If all three
                // are already granted it opens at once; otherwise a warning dialog appears, and
                // only a YES answer starts the runtime request.
                if (permissionRequest.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && permissionRequest.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && permissionRequest.isGranted(Manifest.permission.CAMERA)) {
                    pickHeadImage(headIcon);
                } else {
                    TypedMessageDialog d = new TypedMessageDialog(MeEditActivity.this, DialogType.Warn);
                    d.setTitleText("温馨提示");
                    d.setMessageText("上传图片需要允许读取权限！");
                    d.setListener(new ResultListener() {
                        @Override
                        public boolean onResult(Answer yesOrNo) {
                            if (yesOrNo == Answer.YES) {
                                // The request emits a Boolean, and pickHeadIfGranted opens the
                                // picker only when it is true. A false result leaves the screen
                                // unchanged.
                                permissionRequest.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA).subscribe(d -> pickHeadIfGranted(headIcon, d));
                            }

                            return false;
                        }

                        private void pickHeadIfGranted(CacheableCircleImageView headIcon, Boolean d) {
                            if (d) {
                                pickHeadImage(headIcon);
                            }
                        }
                    });
                    d.show();
                }
            }
        });

        //2.昵称设置
        final EditText nickname = (EditText) findViewById(R.id.me_nickname);
        nickname.setText(DataManager.Ins().getUserInfo().getNickName());

        //3.个性签名设置
        final EditText signName = (EditText) findViewById(R.id.me_sign_name);
        signName.setText(DataManager.Ins().getUserInfo().getSign());

        //4.密码设置
        Button changePwd = (Button) findViewById(R.id.me_change_pwd);
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For third-party login accounts, a non-cancelable notice built from
                // R.string.thrid_login_not_change_pwd is shown instead of opening
                // ChangePasswordActivity.
                if (DataManager.Ins().getConfig().isThirdLogin()) {
                    SweetAlertDialog dialog = new SweetAlertDialog(MeEditActivity.this,
                            SweetAlertDialog.NORMAL_TYPE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setTitleText(getString(R.string.thrid_login_not_change_pwd)).setContentText("").changeAlertType(1);
                } else {
                    Intent intent = new Intent(MeEditActivity.this, ChangePasswordActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        //4.5 修改背景图片
        Button changeBg = (Button) findViewById(R.id.me_change_bg);
        changeBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the head image, the background flow always goes through the permission
                // request, and the cropper opens only when the request emits true. The cropped
                // file is uploaded at once by UploadBackgroundTask instead of waiting for the save
                // button.
                new PermissionRequest(MeEditActivity.this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable subscription) {
                            }

                            @Override
                            public void onNext(Boolean result) {
                                if (!result) {
                                    return;
                                }
                                PhotoChooseDialog ic = getImageCropper();
                                ic.setListener(new CropResultListener() {
                                    @Override
                                    public void onCropSuccess(String imagePath) {
                                        new UploadBackgroundTask(imagePath).execute(0);
                                    }

                                    @Override
                                    public void onCropFailure(String s) {
                                        Toast.makeText(MeEditActivity.this, R.string.add_image_error, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                ic.showWithTitle(getString(R.string.add_image_title));
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }
        });

        //5.真实姓名
        final EditText trueName = (EditText) findViewById(R.id.me_true_name);
        trueName.setText(DataManager.Ins().getUserInfo().getRealName());

        //6.获取选中的国家
        final Button contryButton = (Button) findViewById(R.id.me_country);

        // The initial country is looked up from the stored country code via the picker. It is
        // assigned here, before any listener or save can read it.
        CountryPricker pricker = getCountryPricker();
        country = pricker.getContryByShortName(DataManager.Ins()
                .getUserInfo().getCountryCode());
        contryButton.setText(country.getName());

        // CountryClickListener carries both the activity and the button, so its selection callback
        // can update both.
        contryButton.setOnClickListener(new CountryClickListener(this, pricker, contryButton));

        //7.所在区域
        final Button areaButton = (Button) findViewById(R.id.me_area);

        // The area button starts with the stored district name. Its text is what gets saved, so an
        // untouched area resends that same name.
        areaButton.setText(DataManager.Ins().getUserInfo().getDistrictName());

        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown only while getAreaPricker().isSee() is false; the first tap
                // also builds the picker.
                if (!getAreaPricker().isSee())
                    getAreaPricker().showDialog(MeEditActivity.this);
            }
        });

        //8.详细地址
        final EditText address = (EditText) findViewById(R.id.me_address);
        address.setText(DataManager.Ins().getUserInfo().getAddress());

        //9.性别
        final RadioGroup sex = (RadioGroup) findViewById(R.id.me_sex);
        RadioButton btSex = null;
        // Checks a radio child by position: 0 for Man, 1 for Woman, and 2 for Other or any other
        // value. SaveClickListener maps the selection back by view id, so the child order must
        // match those ids for the round trip to keep the value.
        switch (DataManager.Ins().getUserInfo().getSex()) {
            case Man:
                btSex = (RadioButton) sex.getChildAt(0);
                break;
            case Woman:
                btSex = (RadioButton) sex.getChildAt(1);
                break;
            case Other:
                btSex = (RadioButton) sex.getChildAt(2);
                break;
            default:
                btSex = (RadioButton) sex.getChildAt(2);
                break;
        }
        btSex.setChecked(true);

        final RadioGroup waterMark = (RadioGroup) findViewById(R.id.me_water_mark);
        RadioButton btWaterMark = null;
        // A watermark value of 1 checks the first child; any other value, including 0, checks the
        // second. SaveClickListener gives 1 only for me_water_mark_person, so that button has to
        // be child 0 for the value to survive a save.
        int wmv = DataManager.Ins().getConfig().getWaterMark();
        if (wmv == 1) {
            btWaterMark = (RadioButton) waterMark.getChildAt(0);
        } else {
            btWaterMark = (RadioButton) waterMark.getChildAt(1);
        }
        btWaterMark.setChecked(true);

        final View top_view = findViewById(R.id.top_view);

        //保存按钮
        Button save = (Button) findViewById(R.id.me_save);
        // All editable views are handed to SaveClickListener, which reads their values only when
        // save is clicked.
        save.setOnClickListener(new SaveClickListener(this, sex, waterMark, top_view, nickname, signName, trueName, areaButton, address));

        //退出按钮
        Button logout_bt = (Button) v.findViewById(R.id.logout_bt);
        logout_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LogoutTask runs only after a YES in the confirmation dialog.
                new TypedMessageDialog(MeEditActivity.this)
                        .setTitleText(MeEditActivity.this.getString(R.string.logout_title))
                        .setMessageText(MeEditActivity.this.getString(R.string.sure_to_logout))
                        .setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer a) {
                                if (a == Answer.YES) {
                                    new LogoutTask().execute(0);
                                }
                                return false;

                            }
                        }).show();
            }
        });

        //版本信息
        TextView version_tv = (TextView) v.findViewById(R.id.version_tv);
        version_tv.setText(DataManager.Ins().getVersion().getLocal());

        LinearLayout checkVerion = (LinearLayout) v.findViewById(R.id.check_version_box);
        checkVerion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckVersionTask().execute(0);
            }
        });

        //显示新版本标志
        BadgeTextView badge = (BadgeTextView) v.findViewById(R.id.badge);
        // Badge visibility reflects hasNewVersion only at creation time; CheckVersionTask does not
        // touch the badge.
        if (DataManager.Ins().getVersion().hasNewVersion()) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the last kept head-image file, if any. The length check skips the initial empty
     * path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imagePath != null && imagePath.length() > 0) {
            try {
                File file = new File(imagePath);
                if (file.exists() && !file.isDirectory()) {
                    file.delete();
                    Log.d("LOZ Life", "删除文件:" + file.getAbsolutePath());
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Uploads a cropped background image straight away, separately from the profile save.
     */
    private class UploadBackgroundTask extends AsyncTask<Integer, Integer, UserBGModify> {
        private SweetAlertDialog progressDialog;
        private String path;

        public UploadBackgroundTask(String path) {
            this.path = path;
        }

        /**
         * Uploads off the main thread, then deletes the cropped file whatever the upload result
         * was.
         */
        @Override
        protected UserBGModify doInBackground(Integer... params) {
            UserBGModify userBGModify = ProtocolManager.Ins().getUserBGModify(DataManager.Ins().getUserInfo().getUserId(),
                    DataManager.Ins().getUserInfo().getUserToken(), path);
            try {
                File file = new File(path);
                if (file.exists() && !file.isDirectory()) {
                    file.delete();
                    Log.d("LOZ Life", "删除文件:" + file.getAbsolutePath());
                }
            } catch (Exception ex) {
            }
            return userBGModify;
        }

        /**
         * On failure the dialog gets changeAlertType(1) with the server message; on success it
         * gets changeAlertType(2) with empty content. No DataManager state is changed here.
         */
        @Override
        protected void onPostExecute(UserBGModify s) {
            super.onPostExecute(s);
            if (!MeEditActivity.this.isAdded()) {
                return;
            }

            if (!s.isResult()) {
                progressDialog.setTitleText(null).setContentText(s.getMsg()).changeAlertType(1);
            } else {
                progressDialog.setTitleText(null).setContentText("").changeAlertType(2);
            }
        }

        /**
         * The dialog is created here, on the main thread, before doInBackground runs.
         * onPostExecute relies on this field already being set.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.progressDialog = new SweetAlertDialog(MeEditActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setTitleText(getString(R.string.upload_image_now));
            this.progressDialog.show();
        }
    }

    private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {
        private SweetAlertDialog progressDialog;

        /**
         * Calls logout and clears both conversation lists. The result of getLogout is not checked
         * and 0 is always returned, so the local logout in onPostExecute always proceeds.
         */
        @Override
        protected Integer doInBackground(Integer... params) {
            ProtocolManager.Ins().getLogout();
            ChatManager.getInstance().getUserConversations().clear();
            ChatManager.getInstance().getSystemConversations().clear();
            return 0;
        }

        @Override
        protected void onPostExecute(Integer s) {
            super.onPostExecute(s);
            if (!MeEditActivity.this.isAdded()) {
                return;
            }

            // Turns auto-login off and empties the password. For third-party login it also clears
            // the login name and the third-party flag. The login state is then set to false and
            // persisted with Save.
            DataManager.Ins().getConfig().setAutoLogin(false);
            if (DataManager.Ins().getConfig().isThirdLogin() == true) {
                DataManager.Ins().getConfig().setLoginName("");
                DataManager.Ins().getConfig().setThirdLogin(false);
            }
            DataManager.Ins().getConfig().setPassword("");
            DataManager.Ins().setLogin(false);
            DataManager.Ins().Save(MeEditActivity.this);

            // The listener is attached before the dialog state changes, so MainActivity is started
            // with FLAG_ACTIVITY_CLEAR_TOP only when the user dismisses the dialog.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = new Intent(MeEditActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            progressDialog.setTitleText(null).setContentText("").changeAlertType(2);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.progressDialog = new SweetAlertDialog(MeEditActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog
                    .setTitleText(getString(R.string.register_doing));
            this.progressDialog.show();
        }
    }

    /**
     * Package-visible so SaveConfirmListener can create it with listener.activity.new. It holds a
     * snapshot of the values taken when the user confirmed.
     */
    class SaveProfileTask extends AsyncTask<Integer, Integer, UserModify> {
        private String imagePath = null;
        private int sex = 0;
        private int waterMark = 0;

        /**
         * 1.用户Id
         * 2.用户昵称
         * 3.个人签名
         * 4.国家码
         * 5.真实姓名
         * 6.地区名称
         * 7.地址
         * 8.用户Token
         * 9.图片路径
         * 10.性别
         * 11.水印
         */
        private int userId = 0;
        private String nickname = "";
        private String sign = "";
        private String realName = "";
        private String districtName = "";
        private String address = "";
        private String userToken = "";
        private String countryCode = "";

        private SweetAlertDialog progressDialog;

        public SaveProfileTask(int userId, String nickname, String sign, String countryCode, String realName, String districtName, String address,
                               String userToken, String imagePath, int sex, int waterMark) {
            this.userId = userId;
            this.nickname = nickname;
            this.sign = sign;
            this.realName = realName;
            this.districtName = districtName;
            this.address = address;
            this.userToken = userToken;

            this.imagePath = imagePath;

            this.countryCode = countryCode;

            this.sex = sex;
            this.waterMark = waterMark;
        }

        /**
         * Sends everything in one call, with the image type fixed to "png". waterMark is not part
         * of this call; it is only stored locally on success.
         */
        @Override
        protected UserModify doInBackground(Integer... params) {
            return ProtocolManager.Ins().getUserModify(this.userId, this.nickname,
                    this.sign, this.countryCode, this.realName,
                    this.districtName, this.address, this.imagePath, "png",
                    this.sex, this.userToken);
        }

        @Override
        protected void onPostExecute(UserModify s) {
            super.onPostExecute(s);
            if (!MeEditActivity.this.isAdded()) {
                return;
            }

            // On failure only the dialog changes, and the cached user info stays as it was.
            if (!s.isResult()) {
                progressDialog.setTitleText(null).setContentText(s.getMsg()).changeAlertType(1);
            } else {
                // On success the cache is updated from the snapshot, with two exceptions: the
                // country is read again from the activity, and the face URL is taken from the
                // response message.
                DataManager.Ins().getUserInfo().setAddress(this.address);
                DataManager.Ins().getUserInfo().setDistrictName(this.districtName);
                DataManager.Ins().getUserInfo().setCountryCode(MeEditActivity.this.country.getShortName());
                DataManager.Ins().getUserInfo().setCountryName(MeEditActivity.this.country.getName());
                DataManager.Ins().getUserInfo().setFaceUrl(s.getMsg());
                DataManager.Ins().getUserInfo().setNickName(this.nickname);
                DataManager.Ins().getUserInfo().setSign(this.sign);
                DataManager.Ins().getUserInfo().setRealName(this.realName);
                DataManager.Ins().getUserInfo().setSex(this.sex);

                DataManager.Ins().getConfig().setWaterMark(this.waterMark);

                // The screen closes with RESULT_OK only after the user dismisses the success
                // dialog.
                progressDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = MeEditActivity.this.getIntent();
                                MeEditActivity.this.setResult(RESULT_OK, intent);
                                MeEditActivity.this.finish();
                            }
                        });
                progressDialog.setTitleText(null).setContentText("").changeAlertType(2);
                // Persists the updated user info and watermark config.
                DataManager.Ins().Save(MeEditActivity.this);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.progressDialog = new SweetAlertDialog(MeEditActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog
                    .setTitleText(getString(R.string.register_doing));
            this.progressDialog.show();
        }
    }

    private class CheckVersionTask extends AsyncTask<Integer, Integer, VersionCode> {
        private SweetAlertDialog progressDialog;

        @Override
        protected VersionCode doInBackground(Integer... params) {
            // Asks for the latest version for the current login name. The response message is
            // stored as the remote version.
            return ProtocolManager.Ins().getVersionCode(DataManager.Ins().getConfig().getLoginName());
        }

        @Override
        protected void onPostExecute(VersionCode s) {
            super.onPostExecute(s);
            if (!MeEditActivity.this.isAdded()) {
                return;
            }

            // A failed request shows R.string.network_error. Otherwise hasNewVersion decides
            // between showing the update dialog and showing R.string.down_load_newed.
            if (!s.isResult()) {
                progressDialog.setTitleText(null).setContentText(getString(R.string.network_error)).changeAlertType(1);
            } else {
                DataManager.Ins().getVersion().setRemote(s.getMsg());
                if (DataManager.Ins().getVersion().hasNewVersion()) {
                    // The progress dialog is dismissed before VersionDialog is shown, so the two
                    // are never on screen together.
                    this.progressDialog.dismiss();

                    String message = String.format(getString(R.string.version_text), DataManager.Ins().getVersion().getRemote());

                    VersionDialog versionDialog = new VersionDialog(MeEditActivity.this);
                    versionDialog.setMessageText(message).setListener(new VersionDialog.UpdateListener() {
                        @Override
                        public void onConfirm() {
                            // onConfirm requests storage permissions and starts UpdateDownloadTask
                            // for the remote version when the request emits a value.
                            new PermissionRequest(MeEditActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                                @Override
                                public void onSubscribe(Disposable subscription) {

                                }

                                @Override
                                public void onNext(Boolean granted) {
                                    UpdateDownloadTask downloadTask = new UpdateDownloadTask(DataManager.Ins().getVersion().getRemote(),
                                            MeEditActivity.this);
                                    downloadTask.execute(0);
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });
                        }

                        @Override
                        public void onDownload() {
                            // onDownload opens the download page with ACTION_VIEW. Any exception,
                            // such as no app being able to handle the intent, is swallowed.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW
                                );
                                intent.setData(Uri
                                        .parse("http://www.downloads.example/download/android.htm"));
                                MeEditActivity.this.startActivity(intent);
                            } catch (Exception ex) {
                            }
                        }
                    }).show();
                } else {
                    progressDialog.setTitleText(null).setContentText(MeEditActivity.this.getString(R.string.down_load_newed)).changeAlertType(2);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Same progress-dialog pattern as the other tasks; onPostExecute reuses this dialog
            // for the outcome.
            this.progressDialog = new SweetAlertDialog(MeEditActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog
                    .setTitleText(getString(R.string.down_load_check));
            this.progressDialog.show();
        }
    }
}
