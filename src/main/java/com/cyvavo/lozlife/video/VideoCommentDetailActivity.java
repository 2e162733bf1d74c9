/*
 * Shows one comment and its replies for a video, loaded page by page from the server with
 * pull-to-refresh. onCreate reads the video and comment ids from the intent, sets the header and
 * footer labels, and installs a refresh listener whose AsyncTasks call getPostCommentByCID and
 * pass the result to CommentAdapter. The first load starts from onWindowFocusChanged.
 * CommentAdapter keeps the root comment in rootComment and the replies in its reply list, with row
 * 0 for the root and later rows for the replies. It also runs the praise, delete, report and reply
 * tasks and updates counts locally when each succeeds.
 */
package com.cyvavo.lozlife.video;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.CommentDetail;
import com.cyvavo.lozlife.protocol.CommentPraise;
import com.cyvavo.lozlife.protocol.DelTopicComment;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;
import com.cyvavo.lozlife.protocol.TopicComment;
import com.cyvavo.vpimagecropper.CommentDeleteDialog;
import com.cyvavo.vpimagecropper.CopyReportDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.comment.CommentDialog;
import dialog.ReportDialog;
import model.CommentItem;
import model.CommentUser;
import listener.CommentSendListener;
import util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen for a single comment thread. It depends on the "video_id" and "comment_id" intent extras
 * and on DataManager holding the current user, whose id and token go into every request.
 */
public class VideoCommentDetailActivity extends BaseLaunchCheckActivity{

    private PullToRefreshListView listView = null;
    private CommentAdapter commentAdapter = null;
    /**
     * Both ids stay 0 when the intent lacks the extra. videoId is sent with delete, report and
     * reply requests, and commentId selects whose replies are fetched.
     */
    private int videoId = 0;
    private int commentId = 0;
    /**
     * Ensures the automatic first refresh is posted only once, even though window focus can be
     * gained many times.
     */
    private boolean refreshPosted = false;
    /**
     * Shared object outside this screen. refreshRootComment and syncRootPraise copy the root's
     * comment count and praise state into it, but only when its id equals this screen's commentId.
     */
    public static CommentItem selectedComment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);

        Intent intent = getIntent();
        videoId = intent.getIntExtra("video_id",0);
        commentId = intent.getIntExtra("comment_id",0);


        ImageButton backBt = (ImageButton) findViewById(R.id.back_bt);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        listView = (PullToRefreshListView) findViewById(R.id.listView);

        ListView lv = listView.getRefreshableView();
        // A zero divider height removes the list's own separators between rows.
        lv.setDividerHeight(0);

        final ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+ TimeFormatter.format(System.currentTimeMillis()));
        final ILoadingLayout footLayout = listView.getLoadingLayoutProxy(false, true);
        footLayout.setPullLabel(getString(R.string.drop_up_load));
        footLayout.setRefreshingLabel(getString(R.string.loading));
        footLayout.setReleaseLabel(getString(R.string.release_to_loading));

        commentAdapter = new CommentAdapter();



        // pageNum and pageSize are fields of this anonymous listener, shared by both directions. A
        // pull-down always asks for page 1, a pull-up asks for pageNum + 1, and both store the
        // page number the server reports.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, CommentDetail>() {
                    @Override
                    protected CommentDetail doInBackground(Integer... params) {

                        // Asks for the page after the last one stored. After a pull-down that
                        // returned page 1, this requests page 2 with up to 10 replies.
                        return ProtocolManager.Ins()
                                .getPostCommentByCID(
                                        DataManager.Ins().getUserInfo()
                                                .getUserId(), commentId,
                                        2, pageNum + 1, pageSize);
                    }
                    @Override
                    protected void onPostExecute(CommentDetail topicDetail) {
                        super.onPostExecute(topicDetail);
                        // When isAdded() is false the result is dropped before anything else,
                        // including onRefreshComplete, is touched.
                        if(!isAdded())
                        {
                            return;
                        }
                        // The spinner is stopped before the result is checked, so a failed request
                        // also ends the refresh animation.
                        listView.onRefreshComplete();
                        if (!topicDetail.isResult()) {
                            Toast.makeText(VideoCommentDetailActivity.this, topicDetail.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // addComments skips replies whose ids are already listed, so pages that
                        // overlap do not create duplicate rows.
                        commentAdapter
                                .addComments(topicDetail.getDetail());

                        // A short page means there is nothing more to load. A count of 7 against
                        // pageSize 10 switches to PULL_FROM_START and disables pull-up, while a
                        // count of 10 keeps BOTH so pull-up stays available.
                        if (topicDetail.getCount() < pageSize)
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        else
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        // The next pull-up continues from the page number the server returned, not
                        // from a locally incremented value.
                        pageNum = topicDetail.getPageNum();

                        commentAdapter.notifyDataSetChanged();
                    }

                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, CommentDetail>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected CommentDetail doInBackground(Integer... params) {

                        // A pull-down always reloads from page 1 with the same page size.
                        return ProtocolManager.Ins()
                                .getPostCommentByCID(
                                        DataManager.Ins().getUserInfo()
                                                .getUserId(), commentId,
                                        2, 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(CommentDetail topicDetail) {
                        super.onPostExecute(topicDetail);

                        if(!isAdded())
                        {
                            return;
                        }

                        listView.onRefreshComplete();
                        if (!topicDetail.isResult()) {
                            Toast.makeText(VideoCommentDetailActivity.this, topicDetail.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The head row becomes visible only after the first successful pull-down.
                        // Until then getCount returns 0, so the list is empty while the first load
                        // runs.
                        commentAdapter.setHeadVisible(true);
                        // Clearing before adding makes a reload replace the replies instead of
                        // appending to them. addComments then overwrites the root fields.
                        commentAdapter.clearComments();
                        commentAdapter
                                .addComments(topicDetail.getDetail());

                        if (topicDetail.getCount() < pageSize)
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        else
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)+TimeFormatter.format(System.currentTimeMillis()));
                        // Resetting pageNum here means the next pull-up asks for the page after
                        // the one just reloaded.
                        pageNum = topicDetail.getPageNum();
                        commentAdapter.notifyDataSetChanged();
                    }

                }.execute(0);
            }
        });

        // From this point the list asks the adapter for rows. Those stay at zero until headVisible
        // is set.
        listView.setAdapter(commentAdapter);
    }


    /**
     * List adapter for the thread. Row 0 binds rootComment and row n binds reply n - 1. The reply
     * list doubles as the lock for every read and write of it.
     */
    class CommentAdapter extends BaseAdapter {

        /**
         * Holds the root comment's fields. Its reply list is created in the constructor and is the
         * backing store for every reply row.
         */
        CommentItem rootComment = new CommentItem();
        /**
         * While this is false the adapter reports no rows at all, not even the head.
         */
        private boolean headVisible = false;
        /**
         * Set when a reply send starts and cleared when it ends, so only one send runs at a time.
         */
        boolean sending = false;

        public CommentAdapter() {
            rootComment.setReplies(new ArrayList<CommentItem>());
        }

        /**
         * Linear scan from the end of the reply list. Any exception makes the method report false,
         * so the reply would be added.
         */
        private boolean hasCommentId(int commentId)
        {
            try
            {
                List<CommentItem> comments = rootComment.getReplies();
                for(int i = comments.size() - 1; i >= 0; i--){
                    CommentItem c = comments.get(i);
                    if(c.getCommentId() == commentId)
                        return true;
                }

            }catch(Exception e)
            {
            }
            return false;
        }

        /**
         * List.remove(Object) drops the first element equal to c. A null argument returns without
         * touching the list.
         */
        private void removeComment(CommentItem c){
            if (c == null) return;
            synchronized(rootComment.getReplies())
            {
                try
                {
                    rootComment.getReplies().remove(c);
                }catch(Exception e)
                {
                }
            }
        }

        /**
         * Inserting at index 0 puts the new reply right under the head row, at list position 1.
         */
        final void prependComment(CommentItem c){
            if (c == null) return;
            synchronized(rootComment.getReplies())
            {
                rootComment.getReplies().add(0, c);
            }
        }

        /**
         * Copies every displayed field from server data into a CommentItem. Both replyCount and
         * commentCount are set from getReplyCount, and commentCount is what the head row shows.
         */
        protected void fillComment(TopicCommentInfo src, CommentItem target)
        {
            target.setUser(new CommentUser(src.getUserId(), src.getUserName(), src.getUserFaceUrl()));
            target.setReplyUser(new CommentUser(src.getReplyUserId(), src.getReplyUserName(), src.getReplyUserFaceUrl()));
            target.setContent(src.getContent());
            target.setCommentId(src.getCommentId());
            target.setDateTime(src.getDateTime());
            target.setReplyContent(src.getReplyCommentContent());
            target.setReplyCommentId(src.getReplyCommentId());
            target.setReplyCount(src.getReplyCount());
            target.setReplyState(src.getReplyCommentState());
            target.setCommentCount(src.getReplyCount());
            target.setHadPraise(src.isHadPraise());
            target.setPraiseCount(src.getPraiseNum());
        }

        public void setHeadVisible(boolean visible){
            headVisible = visible;
        }

        /**
         * Pushes only the comment count to selectedComment. A null selectedComment, or one for a
         * different comment, is left alone, and exceptions are swallowed.
         */
        protected void refreshRootComment(CommentItem comment){

            try
            {
                if(selectedComment != null)
                    if(selectedComment.getCommentId() == commentId)
                    {
                        selectedComment.setCommentCount(comment.getCommentCount());
                    }
            }catch(Exception e)
            {
            }
        }

        /**
         * Same matching rule as refreshRootComment, but copies the praise count and praised flag.
         */
        protected void syncRootPraise(CommentItem comment){

            try
            {
                if(selectedComment != null)
                    if(selectedComment.getCommentId() == commentId)
                    {
                        selectedComment.setPraiseCount(comment.getPraiseCount());
                        selectedComment.setHadPraise(comment.isHadPraise());
                    }
            }catch(Exception e)
            {
            }
        }

        @Override
        public int getCount() {
            synchronized(rootComment.getReplies())
            {
                // With 3 replies loaded and the head visible this returns 4: one head row plus
                // three reply rows.
                if (headVisible == false) return 0;
                return rootComment.getReplies().size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Positions out of range and the head position all return null. The head is bound from
            // rootComment directly in getView.
            synchronized(rootComment.getReplies())
            {
                // position 0 is the head view showing the root comment
                if(position <= 0 || position > rootComment.getReplies().size())
                    return null;
                return rootComment.getReplies().get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell comments apart.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            synchronized(rootComment.getReplies())
            {
                // Only position 0 is the head type. Every other position is a reply row.
                if(position == 0)
                    return 0;
                return 1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if(type == 0)
            {
                // The tag records which layout a recycled view holds. A view of the other type is
                // re-inflated instead of rebound with the wrong layout.
                if(convertView == null || (int)convertView.getTag() != 0)
                {
                    convertView = LayoutInflater.from(VideoCommentDetailActivity.this).inflate(R.layout.comment_detai_head_view, null);
                }
                bindHeadView(convertView, rootComment);
                // The tag is set after binding, so a freshly inflated view is only marked once its
                // fields are filled.
                convertView.setTag(0);
            }
            else if(type == 1)
            {
                if(convertView == null || (int)convertView.getTag() != 1)
                {
                    convertView = LayoutInflater.from(VideoCommentDetailActivity.this).inflate(R.layout.comment_detail_item_view, null);
                }
                // getItem shifts the position by one, so position 1 shows reply index 0.
                CommentItem comment = (CommentItem) getItem(position);

                bindItemView(convertView, comment);
                convertView.setTag(1);
            }
            return convertView;
        }

        /**
         * Returns false and changes nothing when the info or its sub-comment array is null.
         * Otherwise it overwrites the root fields and appends each new reply in order. The caller
         * must call notifyDataSetChanged.
         */
        public boolean addComments(TopicCommentInfo comments){

            if(comments == null || comments.getComments() == null)
                return false;

            synchronized(rootComment.getReplies())
            {
                fillComment(comments, rootComment);

                TopicCommentInfo[] subComments = comments.getComments();

                for(TopicCommentInfo c : subComments){
                    if(hasCommentId(c.getCommentId())){
                        continue;
                    }

                    CommentItem item = new CommentItem();
                    fillComment(c, item);

                    rootComment.getReplies().add(item);
                }
            }
            return true;
        }

        /**
         * Binds the root comment into the head layout. The whole body is inside one try, so an
         * exception leaves the row only partly bound. The listeners capture this view and this
         * comment.
         */
        protected void bindHeadView(final View convertView, final CommentItem comment){
            try {
                CacheableCircleImageView headIcon = (CacheableCircleImageView) convertView.findViewById(R.id.head_icon);
                headIcon.loadUrl(VideoCommentDetailActivity.this, comment.getUser().getFaceUrl(), R.drawable.me_icon);
                headIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoCommentDetailActivity.this, UserPageActivity.class);
                        intent.putExtra("uid", comment.getUser().getUserId());
                        // Opens the author's user page, passing their id as "uid", with request
                        // code 109.
                        VideoCommentDetailActivity.this.startActivityForResult(intent, 109);
                    }
                });
                TextView nickTv = (TextView) convertView.findViewById(R.id.user_name);
                nickTv.setText(comment.getUser().getName());

                TextView timeTv = (TextView) convertView.findViewById(R.id.topic_time);
                timeTv.setText(comment.getTime());

                TextView contentTv = (TextView) convertView.findViewById(R.id.content_tv);
                contentTv.setText(comment.getContent());

                final ImageView praiseIcon = (ImageView) convertView.findViewById(R.id.praise_bt);

                if (comment.isHadPraise()) {
                    praiseIcon.setImageResource(R.drawable.praise_icon_check);
                } else {
                    praiseIcon.setImageResource(R.drawable.praise_icon);
                }

                View praiseBox = convertView.findViewById(R.id.praise_box);
                praiseBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shake runs only when the comment is not yet praised. It moves from
                        // +10% to -10% of the icon's own width, 100 ms per run, repeated 10 more
                        // times, so about 1.1 seconds in all.
                        if (comment.isHadPraise() == false) {
                            TranslateAnimation anim = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, -0.1f,
                                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);

                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    praiseIcon.clearAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            anim.setDuration(100);
                            anim.setRepeatCount(10);
                            anim.setFillBefore(true);
                            praiseIcon.startAnimation(anim);
                        }

                        // The request is sent whether or not the comment is already praised. Mode
                        // 0 marks this as the head row, so a success is also copied to
                        // selectedComment.
                        praiseComment(0, convertView, comment);

                    }
                });

                TextView praiseTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
                praiseTv.setText(String.valueOf(comment.getPraiseCount()));

                View commentBox = convertView.findViewById(R.id.comment_box);
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reply from the head row answers the root comment. The hint is the
                        // fixed prefix followed by the author's name.
                        showReplyDialog(videoId, comment, "\u56de\u590d " + comment.getUser().getName());
                    }
                });

                TextView commentTv = (TextView) convertView.findViewById(R.id.comment_count_tv);
                commentTv.setText(String.valueOf(comment.getCommentCount()));


                ImageButton moreBt = (ImageButton) convertView.findViewById(R.id.topic_more);
                moreBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CopyReportDialog dialog = new CopyReportDialog(VideoCommentDetailActivity.this);
                        dialog.setListener(new CopyReportDialog.CopyReportListener() {
                            @Override
                            public void onReport(View view) {
                                // Type 4 is passed through unchanged to the report request.
                                showReportDialog(videoId, comment, 4);
                            }

                            @Override
                            public void onCopy(View view) {
                                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // Uses the ClipboardManager from android.content and its setText
                                // call to copy the comment text.
                                clip.setText(comment.getContent());
                            }
                        });
                        dialog.show();
                    }
                });
            }catch(Exception e)
            {
            }
        }

        /**
         * Binds one reply row. Besides the head row's fields, it shows the user replied to and
         * their text, plus a reply button and a delete button.
         */
        protected void bindItemView(final View convertView, final CommentItem comment){
            try {
                CacheableCircleImageView headIcon = (CacheableCircleImageView) convertView.findViewById(R.id.head_icon);
                headIcon.loadUrl(VideoCommentDetailActivity.this, comment.getUser().getFaceUrl(), R.drawable.me_icon);
                headIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoCommentDetailActivity.this, UserPageActivity.class);
                        intent.putExtra("uid", comment.getUser().getUserId());
                        VideoCommentDetailActivity.this.startActivityForResult(intent, 109);
                    }
                });
                TextView nickTv = (TextView) convertView.findViewById(R.id.user_name);
                nickTv.setText(comment.getUser().getName());

                TextView timeTv = (TextView) convertView.findViewById(R.id.topic_time);
                timeTv.setText(comment.getTime());

                TextView contentTv = (TextView) convertView.findViewById(R.id.content_tv);
                contentTv.setText(comment.getContent());

                TextView replyNameTv = (TextView) convertView.findViewById(R.id.reply_name);
                // The name of the user being replied to, followed by a colon, is placed before the
                // quoted reply text.
                replyNameTv.setText(comment.getReplyUser().getName() + ":");

                TextView replyContentTv = (TextView) convertView.findViewById(R.id.reply_content_tv);
                replyContentTv.setText(comment.getReplyContent());

                Button replyBt = (Button) convertView.findViewById(R.id.reply_bt);
                replyBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A reply from this row answers this reply, so the new comment's reply
                        // user is this row's author.
                        showReplyDialog(videoId, comment, "\u56de\u590d " + comment.getUser().getName());
                    }
                });

                Button deleteCmmt = (Button) convertView.findViewById(R.id.delete_bt);
                // The delete button is visible only on replies whose author id equals the current
                // user's id.
                if (comment.getUser().getUserId() == DataManager.Ins().getUserInfo().getUserId()) {
                    deleteCmmt.setVisibility(View.VISIBLE);
                } else {
                    deleteCmmt.setVisibility(View.GONE);
                }

                deleteCmmt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentDeleteDialog dialog = new CommentDeleteDialog(VideoCommentDetailActivity.this, VideoCommentDetailActivity.this.getString(R.string.delete_comment));
                        dialog.setListener(new CommentDeleteDialog.CommentDeleteListener() {
                            @Override
                            public void onConfirm(View view) {
                                // The delete request starts only after the user confirms in the
                                // dialog.
                                deleteComment(videoId, comment);
                            }
                        });
                        dialog.show();
                    }
                });

                final ImageView praiseIcon = (ImageView) convertView.findViewById(R.id.praise_bt);

                if (comment.isHadPraise()) {
                    praiseIcon.setImageResource(R.drawable.praise_icon_check);
                } else {
                    praiseIcon.setImageResource(R.drawable.praise_icon);
                }

                View praiseBox = convertView.findViewById(R.id.praise_box);
                praiseBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (comment.isHadPraise() == false) {
                            TranslateAnimation anim = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, -0.1f,
                                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0);

                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    praiseIcon.clearAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            anim.setDuration(100);
                            anim.setRepeatCount(10);
                            anim.setFillBefore(true);
                            praiseIcon.startAnimation(anim);
                        }

                        // Mode 1 marks a reply row, so only the list is refreshed after a success.
                        praiseComment(1, convertView, comment);

                    }
                });

                TextView praiseTv = (TextView) convertView.findViewById(R.id.praise_count_tv);
                praiseTv.setText(String.valueOf(comment.getPraiseCount()));

                ImageButton moreBt = (ImageButton) convertView.findViewById(R.id.topic_more);
                moreBt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CopyReportDialog dialog = new CopyReportDialog(VideoCommentDetailActivity.this);
                        dialog.setListener(new CopyReportDialog.CopyReportListener() {
                            @Override
                            public void onReport(View view) {
                                showReportDialog(videoId, comment, 4);
                            }

                            @Override
                            public void onCopy(View view) {
                                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(comment.getContent());
                            }
                        });
                        dialog.show();
                    }
                });
            }catch(Exception e)
            {
            }
        }

        /**
         * Empties only the reply list. The root fields stay until the next addComments overwrites
         * them.
         */
        public void clearComments(){
            synchronized(rootComment.getReplies())
            {
                rootComment.getReplies().clear();
            }
        }

        /**
         * Runs on THREAD_POOL_EXECUTOR, so it can overlap other tasks. On failure it shows the
         * server message and the list is unchanged. On success the row is removed and the root
         * count is adjusted.
         */
        protected void deleteComment(final int videoId, final CommentItem comment){
            new AsyncTask<Integer, Integer, DelTopicComment>() {
                @Override
                protected DelTopicComment doInBackground(Integer... integers) {
                    return ProtocolManager.Ins().delVideoComment(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), videoId, comment.getCommentId());
                }

                @Override
                protected void onPostExecute(DelTopicComment delComment) {
                    super.onPostExecute(delComment);
                    if(!isAdded())
                        return;

                    if (!delComment.isResult()) {
                        Toast.makeText(VideoCommentDetailActivity.this, delComment.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    removeComment(comment);
                    // Decrements the root comment count by one locally, for example from 5 to 4,
                    // without reloading from the server.
                    CommentAdapter.this.rootComment.setCommentCount(CommentAdapter.this.rootComment.getCommentCount() - 1);
                    refreshRootComment(CommentAdapter.this.rootComment);
                    notifyDataSetChanged();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Sends one praise request. The local count and flag change only after the server reports
         * success.
         */
        protected void praiseComment(final int mode, final View convertView, final CommentItem comment){
            new AsyncTask<Integer, Integer, CommentPraise>() {
                @Override
                protected CommentPraise doInBackground(Integer... integers) {
                    return ProtocolManager.Ins().videoCommentPraise(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(),comment.getCommentId());
                }

                @Override
                protected void onPostExecute(CommentPraise praise) {
                    super.onPostExecute(praise);
                    if(!isAdded())
                        return;

                    if (!praise.isResult()) {
                        Toast.makeText(VideoCommentDetailActivity.this, praise.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The delta is worked out from the old flag before the flag is flipped. An
                    // unpraised comment with 3 praises becomes praised with 4, and a praised one
                    // with 3 becomes unpraised with 2. Swapping these two lines would reverse the
                    // delta.
                    comment.setPraiseCount(comment.getPraiseCount() + (comment.isHadPraise() ? -1: 1));
                    comment.setHadPraise(!comment.isHadPraise());
                    // Mode 0 is the head row, which is also pushed to selectedComment. Mode 1 is a
                    // reply row, which is only refreshed in the list.
                    if (mode == 0) {
                        syncRootPraise(comment);
                    }
                    notifyDataSetChanged();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * The chosen reason, together with this video, comment and type, is sent by
         * ReportReasonListener.
         */
        protected void showReportDialog(final int videoId, final CommentItem comment, final int type) {
            new ReportDialog(VideoCommentDetailActivity.this)
                    .setTitleText(VideoCommentDetailActivity.this.getString(R.string.report_title))
                    .setMessageText(VideoCommentDetailActivity.this.getString(R.string.report_tip))
                    .setListener(new ReportReasonListener(videoId, comment, type))
                    .show();
        }

        /**
         * targetId is passed on as the video id of the new comment. The dialog's listener sends
         * the text as a reply to this comment.
         */
        protected void showReplyDialog(int targetId, CommentItem comment, String hint) {
            final CommentDialog dialog = new CommentDialog();
            dialog.initView(VideoCommentDetailActivity.this, hint);
            dialog.setCommentListener(new SendCommentListener(targetId, comment, dialog));
            dialog.showIn(VideoCommentDetailActivity.this);
        }

        /**
         * Carries the video id, the comment and the report type from the dialog to the report
         * request.
         */
        class ReportReasonListener implements ReportDialog.ReportListener{
            final int videoId;
            final CommentItem comment;
            final int type;

            ReportReasonListener(int videoId, CommentItem comment, int type){
                this.comment = comment;
                this.videoId = videoId;
                this.type = type;
            }

            @Override
            public void onReportSelected(final String reason) {
                // Each selected reason starts its own task, so picking twice sends two reports.
                new ReportTask(reason).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            };

            class ReportTask extends  AsyncTask<Integer, Integer, ReportTopic>
            {
                final String reason;

                ReportTask(String reason){
                    this.reason = reason;
                }

                @Override
                protected ReportTopic doInBackground(Integer... integers) {
                    return ProtocolManager.Ins().getReportVideo(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), videoId, comment.getCommentId(), type, reason);
                }

                @Override
                protected void onPostExecute(ReportTopic reportTopic) {
                    super.onPostExecute(reportTopic);
                    if(!isAdded())
                        return;

                    // In both branches the alert is shown first and then given its text and final
                    // type. A failure shows the server's message with the error type, and a
                    // success shows a fixed string with the success type.
                    if (reportTopic.isResult() == false) {
                        SweetAlertDialog alert = new SweetAlertDialog(VideoCommentDetailActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        alert.setTitleText("");
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                        alert.setTitleText(null).setContentText(reportTopic.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else {
                        SweetAlertDialog alert = new SweetAlertDialog(VideoCommentDetailActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        alert.setTitleText("");
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                        alert.setTitleText(null).setContentText(VideoCommentDetailActivity.this.getString(R.string.report_send_ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                }
            }
        }


        /**
         * Carries the target video, the comment being answered and the open dialog to the send
         * task.
         */
        class SendCommentListener implements CommentSendListener{

            final int videoId;
            final CommentItem comment;
            final CommentDialog dialog;

            SendCommentListener(int videoId, CommentItem comment, CommentDialog dialog){
                this.videoId = videoId;
                this.comment = comment;
                this.dialog = dialog;
            }

            @Override
            public void onSend(String content) {
                // Null, empty and whitespace-only text is rejected with a toast before any request
                // is made.
                if (content == null || content.trim().length() <= 0) {
                    Toast.makeText(VideoCommentDetailActivity.this, R.string.context_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A second send while one is in flight is refused with a toast. The text stays in
                // the dialog.
                if (sending==true) {
                    Toast.makeText(VideoCommentDetailActivity.this, R.string.waitting_for_send_comment, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set before the task starts. It is cleared in onPostExecute and in both onCancelled
                // overloads.
                sending = true;
                new SendCommentTask(content).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            class SendCommentTask extends  AsyncTask<Integer, Integer, TopicComment>{

                final String content;

                SendCommentTask(String content)
                {
                    this.content = content;
                }

                @Override
                protected TopicComment doInBackground(Integer... integers) {
                    // The reply goes to the answered comment's author id, with that comment's id
                    // as the parent.
                    return ProtocolManager.Ins().AddVideoComment(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), videoId, comment.getUser().getUserId(), content, comment.getCommentId());
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    sending = false;
                }

                @Override
                protected void onCancelled(TopicComment topicComment) {
                    super.onCancelled(topicComment);
                    sending = false;
                }

                @Override
                protected void onPostExecute(TopicComment comment) {
                    super.onPostExecute(comment);
                    // The flag is cleared before the isAdded() check, so a late result cannot
                    // leave sending stuck on.
                    sending = false;

                    if(!isAdded())
                        return;

                    if (!comment.isResult()) {
                        Toast.makeText(VideoCommentDetailActivity.this, comment.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    CommentItem item = new CommentItem();
                    // The response's code is used as the new comment's id, so the row can later be
                    // deleted or praised by that id.
                    item.setCommentId(comment.getCode());
                    item.setContent(content);
                    item.setUser(new CommentUser(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getNickName(), DataManager.Ins().getUserInfo().getFaceUrl()));
                    // The time label is built locally from the device clock in HH:mm form, with a
                    // fixed prefix, and is not taken from the server.
                    item.setDateTime("今天 " + new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
                    // The new row quotes the comment it answers, using that comment's author and
                    // text.
                    item.setReplyUser(SendCommentListener.this.comment.getUser());
                    item.setReplyContent(SendCommentListener.this.comment.getContent());
                    prependComment(item);

                    // A positive score is added to the cached user info and announced in a toast.
                    // A zero or negative score is ignored.
                    if (comment.getScore() > 0) {
                        DataManager.Ins().getUserInfo().addScore(comment.getScore());
                        Toast.makeText(VideoCommentDetailActivity.this, String.format(getString(R.string.get_score), comment.getScore()), Toast.LENGTH_SHORT).show();
                    }

                    // The root comment count goes up by one even when the reply answered a reply
                    // row rather than the root.
                    VideoCommentDetailActivity.CommentAdapter.this.rootComment.setCommentCount(VideoCommentDetailActivity.CommentAdapter.this.rootComment.getCommentCount() + 1);
                    refreshRootComment(VideoCommentDetailActivity.CommentAdapter.this.rootComment);
                    notifyDataSetChanged();
                    // The dialog is closed only on success. On failure it stays open so the text
                    // can be sent again.
                    dialog.dismiss();
                }
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first time the window gains focus, a refresh is scheduled 400 ms later.
        // setRefreshing triggers onPullDownToRefresh, which loads page 1 and makes the head
        // visible.
        if (hasFocus && listView != null && refreshPosted == false) {

            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
            // The flag is set right after posting, so losing and regaining focus does not schedule
            // another load.
            refreshPosted = true;

        }
    }
}
