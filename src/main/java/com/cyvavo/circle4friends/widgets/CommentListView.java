/*
 * Builds one TextView row per comment from a list it holds by reference, and rebuilds every row on
 * setDatas and removeComment. Each row is a SpannableStringBuilder whose user names carry
 * clickable spans. The row itself takes plain and long clicks and reports its index in that list.
 * setMaxCount and setAllCount only store their values, so they must be called before setDatas to
 * affect the rows that get built.
 */
package com.cyvavo.circle4friends.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavo.circle4friends.R;

import java.util.ArrayList;
import java.util.List;

import model.CommentItem;
import model.CommentUser;

import text.ClickMovementMethod;
import text.ColorClickableSpan;

/**
 * Comments as rows of "name: text" or "name 回复 name: text", at most maxCount of them, then a
 * "查看全部" row when allCount is larger. Names are clickable; so are whole rows. The view keeps its
 * own copy of the list.
 */
public class CommentListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnCommentUserClickListener {
        void onUserClick(String userName, int userId);
    }

    /** The caller's list itself, so removeComment also takes the comment out of the post. */
    private List<CommentItem> datas = new ArrayList<CommentItem>();
    private int maxCount = Integer.MAX_VALUE;
    private int allCount;
    /** Set by a name tap, so the row click that the same tap raises is skipped. */
    private boolean userClicked;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnCommentUserClickListener onCommentUserClickListener;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<CommentItem> comments) {
        // A null list becomes an empty one, so update builds no comment rows, and adds the "查看全部"
        // row only if allCount is above zero.
        datas = comments != null ? comments : new ArrayList<CommentItem>();
        update();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public CommentItem getComment(int position) {
        // Out-of-range positions, negative ones included, give null rather than throwing.
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }

    public void removeComment(CommentItem comment) {
        // remove matches by equals and takes out the first match. allCount drops and the rows are
        // rebuilt only when something was removed, so a comment not in the list changes nothing.
        if (datas.remove(comment)) {
            allCount--;
            update();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnCommentUserClickListener(OnCommentUserClickListener listener) {
        onCommentUserClickListener = listener;
    }

    private void update() {
        removeAllViews();
        // Example: maxCount 3, five comments and allCount 8 give three rows and then "查看全部8条评论".
        // maxCount 10 with five comments and allCount 5 gives five rows and no extra row.
        int shown = Math.min(maxCount, datas.size());
        for (int i = 0; i < shown; i++) {
            addView(createRow(i));
        }
        if (allCount > shown) {
            // The extra row gets no click listener of its own.
            TextView more = new TextView(getContext());
            more.setTextColor(getResources().getColor(R.color.praise_item_default));
            more.setText(String.format("查看全部%d条评论", allCount));
            addView(more);
        }
    }

    private View createRow(final int position) {
        CommentItem comment = datas.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendUser(text, comment.getUser());
        if (comment.getReplyUser() != null) {
            text.append(" 回复 ");
            appendUser(text, comment.getReplyUser());
        }
        text.append(": ").append(comment.getContent() == null ? "" : comment.getContent());
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setMovementMethod(new ClickMovementMethod(getResources().getColor(R.color.praise_item_selector_default)));
        // position is the index at build time; removeComment rebuilds every row, so these indexes
        // stay in step with datas.
        row.setOnClickListener(v -> {
            if (userClicked) {
                userClicked = false;
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });
        // Returning true consumes the long press even with no listener set, so no click follows
        // it.
        row.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position);
            }
            return true;
        });
        return row;
    }

    private void appendUser(SpannableStringBuilder text, final CommentUser user) {
        // A null user adds neither text nor span, so a comment with no reply user reads "name:
        // text".
        if (user == null) {
            return;
        }
        // start is read before the append so the span covers only the name.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as " 回复 " or ": ", outside it.
        int start = text.length();
        text.append(user.getName() == null ? "" : user.getName());
        text.setSpan(new ColorClickableSpan(getResources().getColor(R.color.praise_item_default)) {
            @Override
            public void onClick(View widget) {
                userClicked = true;
                if (onCommentUserClickListener != null) {
                    // The listener gets the raw name, which can be null even though the row shows
                    // an empty string for it.
                    onCommentUserClickListener.onUserClick(user.getName(), user.getUserId());
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
