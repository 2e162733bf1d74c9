/*
 * Shows a comment input box as a dialog fragment anchored to the bottom of the screen. initView
 * must run before showIn, because it inflates the layout that onCreateDialog installs and wires
 * the send button, the back key and the emoji panel. Sent text goes to the listener set through
 * setCommentListener. The emoji panel and the soft keyboard take turns: opening one hides the
 * other, and the panel's grid, tabs and delete button are set up only the first time it opens.
 * dismiss hides an open keyboard, and onResume focuses the input and checks the keyboard again
 * after a delay.
 */
package app.comment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.cyvavo.circle4friends.R;
import com.cyvavo.circle4friends.widgets.EditTextExt;

import dimen.EditTextUtils;
import dimen.KeyboardUtils;
import listener.CommentSendListener;
import ui.emoji.EmojiAdapter;

/**
 * Description：评论对话框
 */
public class CommentDialog extends DialogFragment {
    /**
     * Set by initView; used to build the dialog and to query and control the keyboard.
     */
    private Context context;
    private EditTextExt editText = null;
    private View rootView = null;
    private CommentSendListener commentListener;
    private EmojiAdapter emojiAdapter = null;

    @Override
    public void dismiss() {
        // The keyboard is hidden first when it is open, so it is not left up after the dialog
        // closes.
        if(KeyboardUtils.isKeyboardOpen(context)){
            KeyboardUtils.hideKeyboard(editText.getContext(),editText);
        }
        super.dismiss();
    }

    public void initView(final Context context,String hintTxt) {
        this.context = context;
        rootView = View.inflate(context, R.layout.comment_edit_text, null);
        editText = (EditTextExt) rootView.findViewById(R.id.comment_et);
        // A back press inside the edit text closes the dialog directly.
        editText.setOnBackClickListener(new EditTextExt.OnBackClickListener() {
            @Override
            public void onBackClick() {
                dismiss();
            }
        });
        editText.setHint(hintTxt);

        // Limits the input to 180 characters through EditTextUtils, passing the message text for
        // when the limit is reached.
        EditTextUtils.limitLength(context,editText,180,"评论内容不得超过180字");
        Button sendButton = (Button) rootView.findViewById(R.id.comment_bt);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener a send tap does nothing; the dialog is not dismissed and the
                // text is not cleared here.
                if (commentListener != null) {
                    commentListener.onSend(editText.getText().toString());
                }
            }
        });

        final View emojiBar = rootView.findViewById(R.id.comment_emoji_bar);
        // The panel starts hidden, so the first emoji tap takes the else branch below and builds
        // the grid.
        emojiBar.setVisibility(View.GONE);

        final GridView emojiGrid = (GridView) rootView.findViewById(R.id.emoji_girdview);
        final ImageButton emojiButton = (ImageButton) rootView.findViewById(R.id.comment_emoji_bt);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open panel: close it, restore the emoji icon and bring the keyboard back; closed
                // panel: show it, switch to the keyboard icon and hide the keyboard.
                if (emojiBar.getVisibility() == View.VISIBLE) {
                    emojiBar.setVisibility(View.GONE);
                    emojiButton.setImageResource(R.drawable.char_input_emoji);
                    editText.requestFocus();
                    KeyboardUtils.showKeyboard(editText.getContext(),editText);
                } else {
                    emojiBar.setVisibility(View.VISIBLE);
                    emojiButton.setImageResource(R.drawable.chat_input_keyboard);
                    // Focus is cleared before the keyboard is hidden and then taken back, so the
                    // edit text keeps the focus that appended emojis go to.
                    editText.clearFocus();
                    KeyboardUtils.hideKeyboard(editText.getContext(),editText);
                    editText.requestFocus();
                    // emojiAdapter doubles as the setup flag: the grid, the tabs and the delete
                    // button are wired only on the first opening.
                    if (emojiAdapter == null) {
                        //设置Gridview参数
                        emojiGrid.setVerticalSpacing(8);
                        emojiGrid.setHorizontalSpacing(8);
                        emojiGrid.setStretchMode(
                                GridView.STRETCH_COLUMN_WIDTH);
                        //对Gridview的单击操作
                        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                try {
                                    // Each cell's tag holds the emoji text; a tag that is not a
                                    // String is caught and ignored.
                                    String emojiTag = (String) view.getTag();
                                    editText.append(emojiTag);
                                } catch (Exception e) {

                                }
                            }
                        });
                        emojiAdapter = new EmojiAdapter(context);
                        emojiGrid.setAdapter(emojiAdapter);

                        RadioGroup tabRg = (RadioGroup) rootView.findViewById(R.id.emoji_tab_rg);
                        tabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // Any other checked id, including emoji_peson_rb, falls back to
                                // the face set.
                                if (checkedId == R.id.emoji_live_rb) {
                                    emojiAdapter.loadEmojis(R.array.emoji_live);
                                } else if (checkedId == R.id.emoji_mark_rb) {
                                    emojiAdapter.loadEmojis(R.array.emoji_mark);
                                } else if (checkedId == R.id.emoji_other_rb) {
                                    emojiAdapter.loadEmojis(R.array.emoji_other);
                                } else {
                                    emojiAdapter.loadEmojis(R.array.emoji_face);
                                }
                                emojiAdapter.notifyDataSetInvalidated();
                            }
                        });
                        // If this tab is not already checked, this fires the listener above, which
                        // loads the face set.
                        tabRg.check(R.id.emoji_peson_rb);

                        ImageButton deleteBt = (ImageButton) rootView.findViewById(R.id.emoji_delete_bt);
                        deleteBt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EmojiAdapter.deleteEmojiBefore(editText);
                            }
                        });
                    }
                }
            }
        });
    }

    public void setCommentListener(CommentSendListener listener) {
        commentListener = listener;

    }

    public void showIn(Activity activity) {
        this.show(activity.getFragmentManager(), "comment_box");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-created by the framework, after a rotation say, without initView or its listener:
        // there is nothing to show or send to, so it closes instead.
        if (rootView == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Relies on context and rootView from initView; onCreate closes a fragment that has
        // neither.
        Dialog dialog = new Dialog(context, R.style.EditDialog);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity at full width puts the box along the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView == null) {
            return;
        }
        // Reached only when initView has run, so editText is set.
        editText.requestFocus();

        Handler handler = new Handler();
        // After 500 ms, showKeyboard is called only if isKeyboardOpen then reports true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(KeyboardUtils.isKeyboardOpen(context)){
                    KeyboardUtils.showKeyboard(editText.getContext(), editText);
                }
            }
        }, 500);

    }
}
