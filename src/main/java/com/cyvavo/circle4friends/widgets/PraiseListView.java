/*
 * A TextView that shows who praised something as one line of text: a praise icon, a space, then
 * each user's name as a coloured, clickable span, with names separated by ", ". The item colour,
 * selector colour and icon are read from XML attributes once, in the constructor. setDatas stores
 * the list and rebuilds the text. A tap on a name reaches the PraiseUserClickListener with that
 * user's name and id, and ClickMovementMethod turns the touches into span clicks.
 */
package com.cyvavo.circle4friends.widgets;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyvavo.circle4friends.R;

import appcontext.AppContextHolder;

import model.PraiseItem;

import text.ClickMovementMethod;
import text.ColorClickableSpan;

import java.util.List;

public class PraiseListView extends TextView {

    public interface OnItemClickListener {

    }

    public interface PraiseUserClickListener {
        void onUserClick(String userName, int userId);
    }

    private int itemColor;
    private int itemSelectorColor;
    /**
     * Holds a resource id for the icon drawn before the names; readAttributes replaces it with
     * icon_praise when the attribute is absent.
     */
    private int praiseIconId=0;
    private List<PraiseItem> datas;

    private PraiseUserClickListener praiseUserClickListener;

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Each attribute falls back to a default colour or drawable when the XML omits it. The
     * TypedArray is recycled in finally so it is returned even if a lookup throws.
     */
    private void readAttributes(AttributeSet attrs) {
        Theme theme = getContext().getTheme();
        TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.PraiseListView, 0,
                0);
        try {
            this.itemColor = a.getColor(R.styleable.PraiseListView_item_color, getResources()
                    .getColor(R.color.praise_item_default));
            this.itemSelectorColor = a.getColor(R.styleable.PraiseListView_item_selector_color,
                    getResources().getColor(R.color.praise_item_selector_default));
            this.praiseIconId = a.getResourceId(R.styleable.PraiseListView_praise_icon, R.drawable.icon_praise);

        } finally {
            a.recycle();
        }
    }


    /**
     * The span covers the whole name. The listener field is read at click time, so a listener set
     * after the text is built still receives clicks.
     */
    private SpannableString createPraiseSpan(final String name, final int userId, final int position) {
        SpannableString sb = new SpannableString(name);
        ColorClickableSpan clickSpan = new ColorClickableSpan(itemColor) {

            @Override
            public void onClick(View widget) {
                if (praiseUserClickListener != null) {
                    praiseUserClickListener.onUserClick(name, userId);
                }
            }
        };
        sb.setSpan(clickSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;

    }

    private SpannableString createIconSpan(){
        SpannableString sb = new SpannableString(" ");
        // The single space is a placeholder character that the ImageSpan draws as the icon. The
        // drawable is loaded through the application context, not the view's own context.
        ImageSpan img = new ImageSpan(AppContextHolder.getContext(), praiseIconId, ImageSpan.ALIGN_BASELINE);
        sb.setSpan(img, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * A null or empty list produces empty text. Null entries are skipped. For users Ann and Bo the
     * result is "[icon] Ann, Bo", with no separator after the last index.
     */
    public void buildText() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if(this.datas!=null && this.datas.size()>0){

            sb.append(createIconSpan());
            sb.append(" ");

            for (int i = 0; i < this.datas.size(); i++) {
                PraiseItem item = this.datas.get(i);
                if (null != item) {

                    sb.append(createPraiseSpan(item.getUser().getName(), item.getUser().getId(), i));

                    if (i != datas.size()-1) {
                        sb.append(", ");
                    }
                }
            }
        }


        setText(sb);
        // Without a movement method the ClickableSpans would never receive taps. A new instance is
        // installed on every rebuild.
        setMovementMethod(new ClickMovementMethod(this.itemSelectorColor));
    }

    public List<PraiseItem> getDatas() {
        return datas;
    }

    /**
     * The list reference is kept, not copied, so later edits to it only show after buildText runs
     * again.
     */
    public void setDatas(List<PraiseItem> datas) {
        this.datas = datas;
        buildText();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {

    }

    public void setOnPraiseUserClickListener(PraiseUserClickListener userClickListener) {
        this.praiseUserClickListener = userClickListener;
    }


}
