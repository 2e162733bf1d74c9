/*
 * Runs a screen for writing an ideas article with a cover image, a title and a rich-text body, and
 * mirrors each part into DataManager's ideas cache as it changes so that onCreate can restore the
 * draft. A grid toolbar, built from ToolbarAdapter, sends icon clicks through handleToolbarClick
 * to image insertion, undo/redo, links, style and alignment popups, clearing and the donate
 * editor. Image and cover picking first pass a storage and camera permission check. Results come
 * back through onActivityResult or the crop listener into AsyncTasks, which upload on the thread
 * pool and then update the editor or cover on the UI thread. Publishing sends the cached cover,
 * title and body once the finish button has validated them.
 */
package com.cyvavo.lozlife.ideas;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.ImagePathInfo;
import com.cyvavo.lozlife.protocol.AddTopic;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UploadTopicPic;
import com.cyvavo.vpimagecropper.FinishDialog;
import com.cyvavo.vpimagecropper.PhotoChooseDialog;

import java.util.ArrayList;
import java.util.List;

import callback.CropResultListener;
import dialog.Answer;
import dialog.DialogType;
import dialog.ResultListener;
import dialog.TypedMessageDialog;
import dimen.DensityUtil;
import dimen.KeyboardUtils;
import jp.wasabeef.richeditor.RichEditor;
import permission.model.PermissionRequest;

public class IdeasEditActivity extends BaseLaunchCheckActivity {

    /**
     * Created with the activity, so setupToolbarGrid can use its item count for the width
     * calculation before the adapter is attached to the grid.
     */
    private ToolbarAdapter toolAdapter = new ToolbarAdapter();
    /**
     * Created lazily by getCoverDialog and then kept, so onActivityResult can pass cover results
     * back to the same dialog instance that started them.
     */
    private PhotoChooseDialog coverDialog;

    /**
     * Opens the multi-image picker straight away if the write-storage, read-storage and camera
     * permissions are all held. Otherwise it first shows a warning dialog that offers to request
     * them.
     */
    private void requestImagePermission() {

        // 申请存储权限
        PermissionRequest pr = new PermissionRequest(IdeasEditActivity.this);
        if (pr.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                && pr.hasPermission("android.permission.READ_EXTERNAL_STORAGE")
                && pr.hasPermission(Manifest.permission.CAMERA)) {
            openImagePicker();
        } else {
            // 提示用户打开系统存储
            TypedMessageDialog dlg = new TypedMessageDialog(
                    IdeasEditActivity.this, DialogType.Warn);
            dlg.setTitleText("温馨提示");
            dlg.setMessageText("上传图片需要允许读取权限！");
            dlg.setListener(new ResultListener() {
                // Callback for the permission request made in onResult below; it opens the picker
                // only when the request reports true, and does nothing on denial.
                private void onPermissionResult(Boolean isGranted) {
                    if (isGranted) {
                        openImagePicker();
                    }

                }

                @Override
                public boolean onResult(Answer answer) {
                    if (answer == Answer.YES) { // 打开系统权限
                        // The same three permissions are requested even if some are already
                        // granted; the dialog's only action is on YES, and any other answer just
                        // closes it.
                        pr.requestPermissions(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                Manifest.permission.CAMERA).subscribe(
                                        this::onPermissionResult);

                    }

                    return false;
                }
            });

            dlg.show();
        }

    }

    /**
     * Follows the same permission flow as requestImagePermission, with a different message, but
     * leads to the cover cropper instead of the multi-image picker.
     */
    private void requestCoverPermission(CacheableImageView imgView) {

        // 申请存储权限
        PermissionRequest pr = new PermissionRequest(IdeasEditActivity.this);
        if (pr.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                && pr.hasPermission("android.permission.READ_EXTERNAL_STORAGE")
                && pr.hasPermission(Manifest.permission.CAMERA)) {
            showCoverChooser();
        } else {
            // 提示用户打开系统存储
            TypedMessageDialog dlg = new TypedMessageDialog(
                    IdeasEditActivity.this, DialogType.Warn);
            dlg.setTitleText("温馨提示");
            dlg.setMessageText("读取图片需要允许读取权限！");
            dlg.setListener(new ResultListener() {
                private void onPermissionResult(Boolean isGranted) {
                    if (isGranted) {
                        showCoverChooser();
                    }

                }

                @Override
                public boolean onResult(Answer answer) {
                    if (answer == Answer.YES) { // 打开系统权限
                        pr.requestPermissions(
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                Manifest.permission.CAMERA).subscribe(
                                        this::onPermissionResult);

                    }

                    return false;
                }
            });

            dlg.show();
        }
    }

    /**
     * Reuses the shared cover dialog and attaches a crop listener before showing it. A successful
     * crop starts a single-file UploadCoverTask, and a failed crop only shows a toast.
     */
    private void showCoverChooser() {
        final PhotoChooseDialog dialog = getCoverDialog();
        dialog.setListener(new CropResultListener() {
            @Override
            public void onCropSuccess(String path) {
                try {
                    // User id and token are read from DataManager at crop time, so the upload uses
                    // the user's credentials as they are when the crop finishes.
                    new UploadCoverTask(DataManager.Ins().getUserInfo()
                            .getUserId(), DataManager.Ins().getUserInfo()
                                    .getUserToken(), path)
                                            .executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                                    new Integer[] {});
                } catch (Exception ex) {

                }
            }

            @Override
            public void onCropFailure(String message) {
                Toast.makeText(IdeasEditActivity.this,
                        R.string.add_image_error, Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();

    }

    private void showAlignPopup() {
        KeyboardUtils.hideKeyboard(this, editor);
        // The keyboard is hidden before the picker appears. After a pick, the editor asks for
        // focus and reopens the keyboard 200 ms later through postDelayed on the editor's own
        // queue.
        new AlignPicker(this).showPicker(this, new AlignPicker.OnAlignPickedListener() {
            @Override
            public void onItemPicked(long itemId) {
                // itemId 为弹窗中所选对齐选项的图标 id（R.drawable.align_*）
                if (itemId == R.drawable.align_left) {
                    editor.setAlignLeft();
                } else if (itemId == R.drawable.align_right) {
                    editor.setAlignRight();
                } else if (itemId == R.drawable.align_centre) {
                    editor.setAlignCenter();
                } else if (itemId == R.drawable.align_fill) {
                    editor.alignJustify();
                }
                // 延迟后重新获取焦点并显示键盘
                editor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editor.requestFocus();
                        KeyboardUtils.showKeyboard(editor.getContext(), editor);
                    }
                }, 200);
            }
        });
    }

    /**
     * Hides the keyboard and shows the style picker. Each picked id runs one editor command and
     * then restores focus and the keyboard after 200 ms, as the align popup does.
     */
    private void showStylePopup() {
        KeyboardUtils.hideKeyboard(editor.getContext(), editor);
        StylePicker picker = new StylePicker(this);
        picker.showPicker(this, new StylePicker.OnStylePickedListener() {
            @Override
            public void onStylePicked(long itemId) {
                // Picker ids map to actions: 0 is heading 1, 1 is heading 2, 2 is list line
                // handling, 3 indents and 4 outdents. Any other id only restores focus.
                if (itemId == 0L) {
                    editor.setHeading(1);
                } else if (itemId == 1L) {
                    editor.setHeading(2);
                    
                } else if (itemId == 2L) {
                  // For id 2, the current HTML decides how many synthetic Enter key presses (down
                  // then up) are sent to the editor: one or two.
                  String html = editor.getHtml();
                    // 用回车键事件模拟切换到下一行
                  if(html.indexOf("<li><br></li>")>0){
                    // Taken only when an empty list item "<li><br></li>" is found at an index
                    // above 0; a match at index 0 falls to the else branch.
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); 
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); 
                  }else{
                    // The else branch always sends one Enter. The checks below may add a second
                    // one.
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); 
                    editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); 
                    
                    // A second Enter is sent when a list closes right before a closing div, or
                    // when the markup ends with a closed list item. "</li></ul>" is 10 characters
                    // long, so lastIndexOf equals length minus 10 only at the very end: for
                    // "<ul><li>a</li></ul>" (length 19) the match is at 9, which is 19 - 10.
                    if(html.indexOf("</ol></div")>0 || html.indexOf("</ul></div>")>0){
                      editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); 
                      editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); 
                    }else if(html.lastIndexOf("</li></ul>")==(html.length() - 10)){
                      editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); 
                      editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); 
                    }else if(html.lastIndexOf("</li></ol>")==(html.length() - 10)){
                      editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); 
                      editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)); 
                    }
                  }
                } else if (itemId == 3L) {
                    editor.setIndent();
                } else if (itemId == 4L) {
                    editor.setOutdent();
                }
                // 延迟后重新获取焦点并显示键盘
                editor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editor.requestFocus();
                        KeyboardUtils.showKeyboard(editor.getContext(), editor);
                    }
                }, 200);
            }
        });
    }

    /**
     * Opens the link dialog. On confirmation, the given text and address are inserted as a link at
     * the editor's position.
     */
    private void showLinkDialog() {
        LinkEditDialog dialog = new LinkEditDialog(IdeasEditActivity.this);
        dialog.setListener(new LinkEditDialog.OnLinkConfirmedListener() {
            @Override
            public void onLinkConfirmed(String text, String link) {
                editor.insertLink(text, link);
            }
        });

        dialog.show();
    }

    /**
     * Item values are the drawable ids from ToolbarAdapter.iconIds, so adding a toolbar icon needs
     * a matching case here or its click does nothing.
     */
    private void handleToolbarClick(int item) {
        switch (item) {
        case R.drawable.ideas_edit_img: {
            requestImagePermission();
        }
            break;
        case R.drawable.ideas_edit_back: {
            editor.undo();
        }
            break;
        case R.drawable.ideas_edit_to: {
            editor.redo();
        }
            break;
        case R.drawable.ideas_edit_link: {
            showLinkDialog();
        }
            break;
        case R.drawable.ideas_edit_style: {
            showStylePopup();
        }
            break;
        case R.drawable.ideas_edit_align: {
            showAlignPopup();
        }
            break;
        case R.drawable.ideas_edit_del: {
            confirmClearContent();
        }
            break;
        case R.drawable.ideas_edit_donate: {
            openDonateEditor();
        }

        }
    }

    /**
     * Lazily builds a single cover dialog titled for changing the cover, with the ratio 8/15
     * (about 0.533) passed as a float. Later calls return the same instance.
     */
    protected PhotoChooseDialog getCoverDialog() {
        if (coverDialog == null) {
            coverDialog = new PhotoChooseDialog(this, "更换封面",
                    (float) 8 / 15);
        }

        return coverDialog;
    }

    /**
     * Sizes the toolbar grid. If all items plus gaps fit within the screen width minus 8 dp on
     * each side, the grid takes that width and the gaps widen to fill it; otherwise the grid gets
     * its full natural width, wider than the screen.
     */
    private void setupToolbarGrid() {
        GridView toolBar = (GridView) findViewById(R.id.edit_gridview);

        int screenWidth = DataManager.Ins().getDisplayMetrics().widthPixels
                - DensityUtil.dp2px(this, 8.0F) * 2;
        int itemSize = getResources().getDimensionPixelSize(
                R.dimen.ideas_edit_item_size);
        int itemSpace = DensityUtil.dp2px(this, 8.0F);

        int itemWidth = itemSize;
        int itemMargin = itemSpace;

        // The natural width has one gap fewer than items. For example, 8 items of 100 px with 24
        // px gaps give (100 + 24) * 8 - 24 = 968 px.
        int calculatedWidth = (itemWidth + itemMargin) * toolAdapter.getCount()
                - itemMargin;
        if (screenWidth < calculatedWidth) {
            toolBar.setLayoutParams(new LinearLayout.LayoutParams(
                    calculatedWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            toolBar.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The leftover width is spread over count - 1 gaps with integer division. With a width
            // of 1032 px and 8 items of 100 px, the gap is (1032 - 800) / 7 = 33 px.
            itemMargin = (screenWidth - toolAdapter.getCount() * itemWidth)
                    / (toolAdapter.getCount() - 1);
        }

        toolBar.setColumnWidth(itemSize);
        toolBar.setHorizontalSpacing(itemMargin);
        // NO_STRETCH together with one column per item keeps every icon in a single row at the
        // computed column width and spacing.
        toolBar.setStretchMode(GridView.NO_STRETCH);
        int columns = toolAdapter.getCount();
        toolBar.setNumColumns(columns);
        toolBar.setAdapter(toolAdapter);
    }

    /**
     * Starts the third-party picker in multi-select mode for up to 9 images without the camera
     * tile. Request code 12579 is the one onActivityResult matches.
     */
    private void openImagePicker() {
        me.nereo.multi_image_selector.MultiImageSelector p = me.nereo.multi_image_selector.MultiImageSelector
                .create(this);
        p.showCamera(false);
        p.count(9);
        p.multi();
        p.start(IdeasEditActivity.this, 12579);
    }

    /**
     * Asks for confirmation before wiping the whole draft, cover and title included, not only the
     * body. Any answer other than YES leaves everything as it is.
     */
    private void confirmClearContent() {

        TypedMessageDialog dialg = new TypedMessageDialog(this,
                DialogType.Alert);
        dialg.setTitleText("确定清空").setMessageText("将删除(包括封面，标题，正文等)所有内容")
                .setListener(new ResultListener() {
                    @Override
                    public boolean onResult(Answer answer) {
                        if (answer == Answer.YES) {
                            // The cache is cleared first and the cover, title and body are then read back
                            // from it, so the views show whatever the cleared cache holds.
                            DataManager.Ins().getIdeasCache().clear();
                            headImage.loadUrl(IdeasEditActivity.this, DataManager.Ins().getIdeasCache().getCoverUrl(), R.color.transparent);
                            titleEdit.setText(DataManager.Ins().getIdeasCache()
                                    .getTitle());
                            editor.setHtml(DataManager.Ins().getIdeasCache()
                                    .getHtml());
                        }

                        return false;
                    }
                }).show();
    }

    /**
     * Opens the donate editor with request code 407. onActivityResult has no branch for 407, so
     * that result goes only to the superclass.
     */
    private void openDonateEditor() {
        Intent i = new Intent(this, IdeasDonateEditActivity.class);
        this.startActivityForResult(i, 407);

    }

    /**
     * The editor, title field and cover view are looked up in onCreate; every other method assumes
     * onCreate has already run.
     */
    private IdeasEditor editor = null;
    private EditText titleEdit = null;
    private CacheableImageView headImage = null;
    /**
     * Article category read from the intent extra "type", 0 when the extra is absent. It is sent
     * unchanged by PublishTopicTask.
     */
    private int topicType = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // These three codes belong to the cover dialog's flow and are passed back to it. If the
        // dialog was never created, they are dropped.
        if (requestCode == 4903
                || requestCode == 4904
                || requestCode == 4905) {
            if (coverDialog != null)
                coverDialog.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 12579
                && resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK from the picker with request code 12579 reaches here. The selected
            // paths are copied into an array for the upload task.
            try {

                // 获取用户选择的图片
                ArrayList<String> selectedImage = data
                        .getStringArrayListExtra("select_result");
                String[] imgPaths = new String[selectedImage.size()];
                for (int i = 0; i < selectedImage.size(); i++) {
                    imgPaths[i] = selectedImage.get(i);
                }
                // The upload runs on the thread pool, so several uploads started one after another
                // can overlap.
                new UploadImagesTask(DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(), imgPaths)
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[] {});
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas_editer);

        // 获取文章类别
        topicType = getIntent().getIntExtra("type", 0);

        ImageButton pushBtn = (ImageButton) findViewById(R.id.back_bt);
        // Returns the launching intent with RESULT_CANCELED and closes. Nothing is cleared, so the
        // cached draft stays.
        pushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                IdeasEditActivity.this.setResult(Activity.RESULT_CANCELED,
                        intent);
                IdeasEditActivity.this.finish();
            }
        });

        Button finishBtn = (Button) findViewById(R.id.finish_bt);
        // Validates the draft, writes the current values into the cache and then offers preview or
        // publish in a FinishDialog.
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (cover URL, then title, then body HTML). The first empty one
                // shows a toast and stops, so at most one message appears.
                if (headImage.getUrl() == null || headImage.getUrl().length() <= 0) {
                    Toast.makeText(IdeasEditActivity.this, "请添加封面", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (titleEdit.getText().toString() == null
                        || titleEdit.getText().toString().length() <= 0) {
                    Toast.makeText(IdeasEditActivity.this, "请输入标题", Toast.LENGTH_SHORT)
                            .show();

                    return;
                }

                if (editor.getHtml() == null || editor.getHtml().length() <= 0) {
                    Toast.makeText(IdeasEditActivity.this, "请编辑内容", Toast.LENGTH_SHORT)
                            .show();

                    return;
                }

                // The cache is written here before the dialog opens, so both preview and publish
                // see the values that were just validated.
                DataManager.Ins().getIdeasCache()
                        .setCoverUrl(headImage.getUrl());
                DataManager.Ins().getIdeasCache()
                        .setTitle(titleEdit.getText().toString());
                DataManager.Ins().getIdeasCache().setHtml(editor.getHtml());

                FinishDialog dlg = new FinishDialog(IdeasEditActivity.this);
                dlg.setListener(new FinishDialog.FinishListener() {
                    @Override
                    public void onPreview(View v) {
                        // Preview is started with the same request code 407 as the donate editor.
                        Intent intent = new Intent(IdeasEditActivity.this,
                                IdeasPerviewActivity.class);
                        IdeasEditActivity.this.startActivityForResult(intent,
                                407);
                    }

                    @Override
                    public void onPublish(View v) {
                        // Every publish argument is read from the cache at click time, including
                        // the donate flag and description that the donate editor may have set.
                        new PublishTopicTask(
                                DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(),
                                topicType, DataManager.Ins().getIdeasCache()
                                        .getCoverUrl(),
                                DataManager.Ins().getIdeasCache().getTitle(),
                                DataManager.Ins().getIdeasCache().getHtml(),
                                DataManager.Ins().getIdeasCache().isCanDonate(),
                                DataManager.Ins().getIdeasCache().getDonateDesc())
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                new Integer[] {});
                    }
                });

                dlg.show();
            }
        });

        // FIT_XY stretches the cover to the view bounds. A cached cover is loaded only when its
        // URL is non-empty, with image_fail as the fallback drawable.
        headImage = (CacheableImageView) findViewById(R.id.head_img);
        headImage.setScaleType(ImageView.ScaleType.FIT_XY);
        if (DataManager.Ins().getIdeasCache().getCoverUrl() != null
                && DataManager.Ins().getIdeasCache().getCoverUrl().length() > 0) {
            headImage.loadUrl(this, DataManager.Ins().getIdeasCache()
                    .getCoverUrl(), R.drawable.image_fail);
        }

        // A cover tap goes through the permission check before the cropper opens.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCoverPermission(headImage);

            }
        });

        titleEdit = (EditText) findViewById(R.id.ideas_title);
        titleEdit.setText(DataManager.Ins().getIdeasCache().getTitle());
        // Every text change writes the whole title to the cache, so the cache follows the field
        // without waiting for the finish button.
        titleEdit.addTextChangedListener(new TextWatcher() {
            /*
             * 编辑框内容改变事件
             * 
             * @see
             * android.text.TextWatcher#onTextChanged(java.lang.CharSequence,
             * int, int, int)
             */
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                DataManager.Ins().getIdeasCache().setTitle(arg0.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            /*
             * 编辑框内容改变事件
             * 
             * @see
             * android.text.TextWatcher#afterTextChanged(android.text.Editable)
             */
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editor = (IdeasEditor) findViewById(R.id.ideas_editor);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Decides whether the outer ScrollView may take touches from the editor. res is always
        // false, so the editor still handles each touch itself.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean res = false;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // When the editor is already scrolled, the parent is told not to intercept,
                    // which lets the editor's own scroll handle the gesture. When it is not
                    // scrolled, the case falls through on purpose to ACTION_CANCEL.
                    if (editor.getScrollY() > 0) {
                        // 请求parent不拦截事件
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                    // 未滚动时继续执行下面的分支
                case MotionEvent.ACTION_CANCEL:
                    // 让parent拦截事件
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                }

                return res;
            }
        });

        // Must run after the layout is set, since it looks up the grid view by id.
        setupToolbarGrid();

        int padding = DensityUtil.dp2px(this, 4.0F);
        editor.setPadding(padding, padding, padding, padding);
        editor.setPlaceholder("正文");
        editor.setInputEnabled(true);

        // Stored HTML is loaded into the editor only when it is non-empty. Otherwise the editor
        // starts empty and shows its placeholder.
        if (DataManager.Ins().getIdeasCache().getHtml() != null
                && DataManager.Ins().getIdeasCache().getHtml().length() > 0)

            editor.setHtml(DataManager.Ins().getIdeasCache().getHtml());

        // Each change event stores the editor's text as the cached HTML, so the body survives
        // leaving the screen.
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                DataManager.Ins().getIdeasCache().setHtml(text); // 保存
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Provides the toolbar icons. The same drawable id serves as item, item id and the value
     * handleToolbarClick switches on.
     */
    private class ToolbarAdapter extends BaseAdapter {
        /**
         * Array order is the on-screen order from left to right, and its length sets the grid's
         * column count and width calculation.
         */
        private int[] iconIds = { R.drawable.ideas_edit_img,
                R.drawable.ideas_edit_link, R.drawable.ideas_edit_back,
                R.drawable.ideas_edit_to, R.drawable.ideas_edit_style,
                R.drawable.ideas_edit_align, R.drawable.ideas_edit_del,
                R.drawable.ideas_edit_donate };

        @Override
        public int getCount() {
            return iconIds.length;
        }

        @Override
        public Object getItem(int position) {
            return iconIds[position];
        }

        @Override
        public long getItemId(int position) {
            return iconIds[position];
        }

        /**
         * Recycles convertView when one is given. The icon and click listener are set again on
         * every call, so a recycled view sends the id for its current position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(IdeasEditActivity.this)
                        .inflate(R.layout.ideas_edit_box_item, null);
            }

            // 加载图标
            ImageButton imgButton = (ImageButton) convertView
                    .findViewById(R.id.item_buttom);
            final int iconId = iconIds[position];
            imgButton.setImageResource(iconId);
            imgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleToolbarClick(iconId);
                }
            });

            return convertView;
        }
    }

    /**
     * Uploads one cropped cover file, shows progress while it runs and, on success, shows the new
     * cover and saves the cache.
     */
    private class UploadCoverTask
            extends
                AsyncTask<Integer, Integer, UploadTopicPic> {
        private int userId = 0;
        private String userToken = "";
        private String coverPath = "";

        private SweetAlertDialog progressDialog;

        public UploadCoverTask(int userId, String token, String coverPath) {
            this.userId = userId;
            this.userToken = token;
            this.coverPath = coverPath;
        }

        @Override
        protected UploadTopicPic doInBackground(Integer... params) {
            // Runs off the UI thread. On success the returned message is taken as the cover URL
            // and written to the cache before onPostExecute reads it back.
            UploadTopicPic result = ProtocolManager.Ins()
                    .uploadTopicPic(userId, userToken, true, new String[] { coverPath });
            if (result.isResult()) {
                DataManager.Ins().getIdeasCache().setCoverUrl(result.getMsg());
            }

            return result;
        }

        @Override
        protected void onPostExecute(UploadTopicPic result) {
            super.onPostExecute(result);

            // Stops early when isAdded returns false; the progress dialog is then left unchanged.
            if (!isAdded())
                return;

            // On failure the progress dialog switches to type 1 with the server message and the
            // cover is left unchanged. On success it switches to type 2, reloads the cover from
            // the cached URL and saves the cache.
            if (!result.isResult()) {
                progressDialog.setTitleText(null).setContentText(
                        result.getMsg()).changeAlertType(1);
                return;
            }

            // 上传成功，取回图片地址
            progressDialog.setTitleText(null).setContentText("").changeAlertType(
                    2);
            // 更新封面
            headImage.loadUrl(IdeasEditActivity.this,
                    DataManager.Ins().getIdeasCache().getCoverUrl(),
                    R.drawable.image_fail);
            // 保存到本地缓存
            DataManager.Ins().SaveIdeasCache(IdeasEditActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new SweetAlertDialog(IdeasEditActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText("正在上传封面图片");
            progressDialog.show();
        }

    }

    /**
     * Compresses and uploads the picked images, then inserts the returned URLs into the editor in
     * order.
     */
    private class UploadImagesTask
            extends
                AsyncTask<Integer, Integer, UploadTopicPic> {
        private int userId = 0;
        private String userToken = "";
        private String[] imagePaths = null;

        private SweetAlertDialog progressDialog;

        public UploadImagesTask(int userId, String token, String[] imagePath) {
            this.userId = userId;
            this.userToken = token;
            this.imagePaths = imagePath;
        }

        @Override
        protected UploadTopicPic doInBackground(Integer... params) {
            List<String> scalePath = new ArrayList<String>();
            List<ImagePathInfo> totalPathInfo = new ArrayList<ImagePathInfo>();
            // Each path is compressed. isScale is true only when compression gave a different
            // file, and the list keeps both the info objects for cleanup and the paths to upload,
            // in selection order.
            for (String path : imagePaths) {
                ImagePathInfo info = new ImagePathInfo();
                info.path = DensityUtil
                        .compressImage(IdeasEditActivity.this, path);
                // isScale is true only when compression produced a different file. A null or
                // unchanged path counts as not scaled, and a null result falls back to the original.
                if (info.path == null || info.path.equals(path)) {
                    info.path = path;
                    info.isScale = false;
                } else {
                    info.isScale = true;
                }
                totalPathInfo.add(info);
                scalePath.add(info.path);
            }

            // All files go in one request with the third argument false, unlike the cover upload,
            // which passes true.
            UploadTopicPic result = ProtocolManager.Ins().uploadTopicPic(
                    userId,
                    userToken,
                    false,
                    scalePath.toArray(new String[scalePath.size()]));
            // 删除缩略图
            for (ImagePathInfo info : totalPathInfo) {
                // Cleanup runs for every entry after the upload, whether the upload succeeded or
                // not.
                info.clear();
            }

            return result;
        }

        @Override
        protected void onPostExecute(UploadTopicPic result) {
            super.onPostExecute(result);

            if (!isAdded())
                return;

            if (!result.isResult()) {
                progressDialog.setTitleText(null).setContentText(
                        result.getMsg()).changeAlertType(1);
                return;
            }

            // 上传成功，取回图片地址
            progressDialog.setTitleText(null).setContentText("").changeAlertType(
                    2);
            // The message is taken as a comma-separated list of URLs. For example, "a.jpg,b.jpg"
            // inserts two images in that order, each with an empty alt text.
            String[] imgUrls = result.getMsg().split(",");
            for (String img : imgUrls) {
                editor.insertImage(img, "");
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new SweetAlertDialog(IdeasEditActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText("正在上传图片");
            progressDialog.show();
        }

    }

    /**
     * Sends the finished article in one request and shows the server's reply in the progress
     * dialog.
     */
    private class PublishTopicTask
            extends
                AsyncTask<Integer, Integer, AddTopic> {
        private int userId = 0;
        private String userToken = "";
        private int topicType = 0;
        private String coverUrl = "";
        private String title = "";
        private String content = "";
        private boolean flag = false;
        private String extra = "";

        private SweetAlertDialog progressDialog;

        /**
         * Values are copied when the task is built, so edits made while the request runs do not
         * change what is sent. At the call site, flag and extra come from the donate flag and
         * description.
         */
        public PublishTopicTask(int userId, String userToken, int topicType,
                String coverUrl, String title, String content, boolean flag,
                String extra) {
            super();
            this.userId = userId;
            this.userToken = userToken;
            this.topicType = topicType;
            this.coverUrl = coverUrl;
            this.title = title;
            this.content = content;
            this.flag = flag;
            this.extra = extra;
        }

        @Override
        protected AddTopic doInBackground(Integer... params) {
            // The result is returned without being checked here; onPostExecute decides between
            // failure and success.
            AddTopic result = ProtocolManager.Ins().addIdeasTopic(userId,
                    userToken, topicType, coverUrl, title, content, flag,
                    extra);
            return result;
        }

        @Override
        protected void onPostExecute(AddTopic result) {
            super.onPostExecute(result);

            if (!isAdded())
                return;

            // On both failure and success the server message is shown, with type 1 for failure and
            // type 2 for success. The screen stays open either way.
            if (!result.isResult()) {
                progressDialog.setTitleText(null).setContentText(
                        result.getMsg()).changeAlertType(1);
                return;
            }

            // 发布成功
            progressDialog.setTitleText(null).setContentText(
                    result.getMsg()).changeAlertType(2);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new SweetAlertDialog(IdeasEditActivity.this,
                    SweetAlertDialog.PROGRESS_TYPE);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setTitleText("正在发布图纸");
            progressDialog.show();
        }

    }

}
