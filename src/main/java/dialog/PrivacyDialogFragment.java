/*
 * Shows a dialog fragment holding a web view that loads a fixed privacy page, with optional
 * confirm and cancel buttons below it. Button visibility, button texts, outside-touch cancelling
 * and back-key blocking come from the fragment's arguments, read in onCreateDialog. Click
 * listeners have to be set through the setters before the dialog is created, because
 * onCreateDialog attaches them there. The dialog window is sized to 90% of the screen width and
 * 66% of the screen height.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;

import com.cyvavo.lozlife.R;

public class PrivacyDialogFragment extends DialogFragment {
    private TextView confirmView;
    private TextView cancelView;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private boolean cancelOnTouchOutside;

    private WebView webView;
    private LinearLayout buttonLayout;

    private boolean blockBack = false;

    private String negativeText, positiveText;

    public PrivacyDialogFragment() {
    }

    /**
     * JavaScript is switched off, and each link the page opens is loaded back into the same web
     * view instead of being handed to another app.
     */
    private void loadPrivacyPage() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl("http://www.privacy-page.example/tempweb.aspx?type=2");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are optional. With no bundle, both buttons stay visible, outside touches do
        // not cancel, and back is not blocked, because the fields keep their defaults.
        Bundle bundle = getArguments();
        boolean cancelBtn = true;
        boolean confirmBtn = true;
        if (bundle != null) {
            cancelBtn = bundle.getBoolean("cancel_btn", true);
            cancelOnTouchOutside = bundle.getBoolean("cancel_on_touch_outside", false);
            confirmBtn = bundle.getBoolean("confirm_btn", true);
            blockBack = bundle.getBoolean("block_back", false);

            negativeText = bundle.getString("negative_text");
            positiveText = bundle.getString("positive_text");
        }

        // Example: on a 1080 x 1920 screen the window becomes 972 x 1267 pixels, since the int
        // casts truncate 1267.2.
        int width = (int) (AppUtils.getScreenWidth(getActivity()) * 0.9);
        int height = (int) (AppUtils.getScreenHeight(getActivity()) * 0.66);

        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.ll_btn);
        webView = (WebView) rootView.findViewById(R.id.webview);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        confirmView = (TextView) rootView.findViewById(R.id.tv_confirm);

        // Null or empty texts keep the layout's own button labels.
        if (!TextUtils.isEmpty(positiveText)) {
            confirmView.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            cancelView.setText(negativeText);
        }

        // Hidden views use INVISIBLE rather than GONE, so they keep their space. With both buttons
        // off, the button row keeps its height but shows nothing.
        if (cancelBtn && confirmBtn){
            buttonLayout.setVisibility(View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
            cancelView.setVisibility(View.VISIBLE);
        }else if (!cancelBtn && !confirmBtn) {
            buttonLayout.setVisibility(View.INVISIBLE);
            confirmView.setVisibility(View.INVISIBLE);
            cancelView.setVisibility(View.INVISIBLE);
        }else {
            buttonLayout.setVisibility(View.VISIBLE);
            confirmView.setVisibility(confirmBtn ? View.VISIBLE : View.INVISIBLE);
            cancelView.setVisibility(cancelBtn ? View.VISIBLE : View.INVISIBLE);
        }


        // Listeners are attached only here, so setter calls made after the dialog has been built
        // do not reach its buttons.
        if (cancelListener != null) {
            cancelView.setOnClickListener(cancelListener);
        }
        if (confirmListener != null) {
            confirmView.setOnClickListener(confirmListener);
        }

        loadPrivacyPage();

        // A plain Dialog is built around the inflated view, and its window background is made
        // transparent so that only the inflated content is drawn.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window dialogWindow = dialog.getWindow();

        dialogWindow.setBackgroundDrawableResource(com.faceunity.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width; // 宽度
        lp.height = height; // 高度
        dialogWindow.setAttributes(lp);

        // Returning true for KEYCODE_BACK consumes the back key so it cannot cancel the dialog;
        // other keys return false and are handled normally.
        if (blockBack) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        return dialog;
    }

    /**
     * commitAllowingStateLoss lets show run after the host's state has been saved without
     * throwing, but the added fragment can then be lost if that state is restored.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public PrivacyDialogFragment setCancelListener(View.OnClickListener l) {
        this.cancelListener = l;
        return this;
    }

    public PrivacyDialogFragment setConfirmListener(View.OnClickListener l) {
        this.confirmListener = l;
        return this;
    }

    public PrivacyDialogFragment setNegativeText(String negativeText) {
        return this;
    }
}
