// Stand-in for ShareSDK's OnekeyShare: show() hands the title, text and link to the system share sheet,
// or, when a custom item is set, first offers that item and the system sheet in a list.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

public class OnekeyShare {
    private String title = "", text = "", url = "", customLabel;
    private View.OnClickListener custom;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customLabel = label;
        custom = listener;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        Intent chooser = Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (custom == null) {
            context.startActivity(chooser);
            return;
        }
        new AlertDialog.Builder(context).setTitle(title).setItems(new String[]{customLabel, "更多"}, (d, which) -> {
            if (which == 0) custom.onClick(null);
            else context.startActivity(chooser);
        }).show();
    }
}
