/*
 * Shows one post and its comments in a pull-to-refresh list whose first row is the post and whose
 * later rows are comments, each with praise, reply, copy/report and delete actions. Pulling down,
 * or the automatic refresh after the window first gains focus, fetches page 1 in the background,
 * clears the adapter and refills it. Pulling up fetches the next page and appends only comments
 * not already listed. PostDetailAdapter holds the post and its comment list, and its count, item
 * lookup, add and clear paths all lock that list. Comment and praise changes are copied into the
 * static currentPost when it has this screen's post id, and deleting the post ends the screen with
 * that id as the result.
 */
package com.cyvavo.lozlife.weibo;

import android.app.Activity;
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
import android.widget.AdapterView;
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
import com.cyvavo.circle4friends.widgets.CommentListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PostInfo;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.CommentPraise;
import com.cyvavo.lozlife.protocol.PostDetail;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.vpimagecropper.CopyReportDialog;

import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.PostListAdapter;
import model.CommentItem;
import model.PostItem;
import util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说详细页面
 */
public class PostDetailActivity extends BaseLaunchCheckActivity {

    /**
     * Post object shared with the screen that opened this one; it is updated here only when its
     * post id equals postId.
     */
    public static PostItem currentPost;

    private PullToRefreshListView listView = null;

    private PostDetailAdapter adapter = null;

    private Button deleteButton = null;

    /**
     * Read from the "post_id" extra and sent with every page request; it stays 0 when the extra is
     * missing.
     */
    private int postId = 0;

    /**
     * Guards onWindowFocusChanged so the automatic refresh starts only on the first focus gain.
     */
    private boolean autoRefreshed = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the comment detail screen opened from onItemClick. It receives the same
        // CommentItem object through CommentDetailActivity.currentTopic, so a redraw shows any
        // changes made to it there.
        if (requestCode == 1001) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_detail);

        postId = getIntent().getIntExtra("post_id", 0);

        // back_bt
        ImageButton backBtn = (ImageButton) this.findViewById(R.id.back_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // deleteButton
        deleteButton = (Button) this.findViewById(R.id.delete_bt);
        // Hidden until a page-1 load shows that the post belongs to the signed-in user.
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adapter.deletePost();
            }
        });

        listView = (PullToRefreshListView) this.findViewById(R.id.listView);

        ListView list = listView.getRefreshableView();
        list.setDividerHeight(0);

        final ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime
                (System.currentTimeMillis()));

        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.drop_up_load));
        footerLayout.setRefreshingLabel(getString(R.string.loading));
        footerLayout.setReleaseLabel(getString(R.string.release_to_loading));
        // The activity itself is passed as the AddedStateChecker, the same isAdded check the
        // background callbacks use before touching views.
        adapter = new PostDetailAdapter(this, this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Page state is shared by both pull directions. Pull-up asks for pageNum + 1, and both
            // directions store the page number the server returns.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, PostDetail>() {

                    protected PostDetail doInBackground(Integer... params) {
                        // The constants 3 and 1 are passed unchanged in both pull directions.
                        PostDetail postDetail = ProtocolManager.Ins().getPostByID(DataManager
                                .Ins().getUserInfo().getUserId(), postId, 3, 1, pageNum + 1,
                                pageSize);
                        return postDetail;
                    }

                    protected void onPostExecute(PostDetail result) {
                        super.onPostExecute(result);

                        // Drops the result when the host is no longer added, so a late response
                        // never touches discarded views.
                        if (!isAdded()) {
                            return;
                        }

                        // The refresh indicator is stopped before the result is checked, so a
                        // failed request still ends the spinner.
                        listView.onRefreshComplete();
                        if (!result.isResult()) {
                            Toast.makeText(PostDetailActivity.this, result.getMsg(), Toast
                                    .LENGTH_SHORT).show();
                            return;
                        }

                        // addComments skips comments whose ids are already listed, so a page that
                        // overlaps earlier ones adds no duplicate rows.
                        adapter.addComments(result.getDetail());
                        // A short page means nothing is left to load. For example, 7 results
                        // against a pageSize of 10 leaves only pull-down enabled, while 10 keeps
                        // pull-up available as well.
                        if (result.getCount() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        pageNum = result.getPageNum();
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, PostDetail>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    protected PostDetail doInBackground(Integer... params) {
                        // Always asks for page 1, so a pull-down replaces the list rather than
                        // extending it.
                        PostDetail postDetail = ProtocolManager.Ins().getPostByID(DataManager
                                .Ins().getUserInfo().getUserId(), postId, 3, 1, 1, pageSize);
                        return postDetail;
                    }

                    protected void onPostExecute(PostDetail result) {
                        super.onPostExecute(result);

                        if (!isAdded()) {
                            return;
                        }

                        listView.onRefreshComplete();
                        if (!result.isResult()) {
                            Toast.makeText(PostDetailActivity.this, result.getMsg(), Toast
                                    .LENGTH_SHORT).show();
                            return;
                        }

                        // Setting loaded before filling lets getCount report rows; until the first
                        // success the adapter shows nothing, not even the post row.
                        adapter.setLoaded(true);
                        // Clearing before adding is what makes this a reload; without it, comments
                        // deleted on the server would stay listed.
                        adapter.clear();
                        adapter.addComments(result.getDetail());
                        deleteButton.setVisibility(result.getDetail().getUserId() == DataManager
                                .Ins().getUserInfo().getUserId() ? View.VISIBLE : View.GONE);

                        if (result.getCount() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) +
                                TimeFormatter.formatTime(System.currentTimeMillis()));

                        pageNum = result.getPageNum();
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // List positions run one ahead of the adapter's. Position 1 is adapter row 0, the
                // post, so it and anything before it are skipped. Position 3 reads adapter item 2,
                // the second comment.
                if (position <= 1) {
                    return;
                }
                CommentItem item = (CommentItem) adapter.getItem(position - 1);
                Intent intent = new Intent(PostDetailActivity.this, CommentDetailActivity.class);
                // The post id is taken from the loaded post detail, not from the intent extra.
                intent.putExtra("post_id", adapter.getPostDetail().getPostId());
                intent.putExtra("comment_id", item.getCommentId());
                CommentDetailActivity.currentTopic = item;
                startActivityForResult(intent, 1001);
            }

        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waiting for focus and a further 400 ms lets the list be laid out before setRefreshing
        // shows the header and fires onPullDownToRefresh.
        if (hasFocus && listView != null && !autoRefreshed) {
            // refresh
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
            autoRefreshed = true;
        }
    }

    /**
     * Backs the list with one post row at position 0 followed by one row per comment. postDetail
     * is both the source of the header row and the holder of the comment list that serves as the
     * lock.
     */
    class PostDetailAdapter extends PostListAdapter {

        PostItem postDetail = new PostItem();

        private boolean loaded = false;

        public PostDetailAdapter(Activity context, AddedStateChecker chekcer) {
            super(context, chekcer, 0);
            // An empty list is set at once because getCount, getItem and clear lock on it before
            // any page has arrived.
            postDetail.setComments(new ArrayList<CommentItem>());
            postDetail.setPraised(false);
        }

        // 评论是否已在列表中
        private boolean hasPost(int id) {
            try {
                List<CommentItem> comments = this.postDetail.getComments();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    CommentItem existed = comments.get(i);
                    if (existed.getCommentId() == id) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
            return false;
        }

        public void deletePost() {
            // The base adapter's confirmDelete handles the confirmation; a confirmed delete ends
            // in removeAndRefresh below.
            confirmDelete(this.postDetail);
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        /**
         * Returns false and changes nothing when post or its comment list is null. It locks the
         * comment list, the same lock used by getCount, getItem and clear.
         */
        public boolean addComments(PostInfo post) {
            if (post != null && post.getUserComment() != null) {
                synchronized (this.postDetail.getComments()) {
                    // fillPost starts a new comment list; the loaded pages are kept.
                    List<CommentItem> loaded = this.postDetail.getComments();
                    fillPost(post, this.postDetail);
                    // Putting the same list object back also keeps the lock object unchanged for
                    // the methods that synchronize on it.
                    this.postDetail.setComments(loaded);
                    for (TopicCommentInfo o : post.getUserComment()) {
                        if (!hasPost(o.getCommentId())) {
                            this.postDetail.getComments().add(convertComment(o));
                        }
                    }
                }
                return true;
            }
            return false;
        }

        protected void bindCommentItem(final View view, final CommentItem item) {
            try {
                final CacheableCircleImageView icon = (CacheableCircleImageView) view.findViewById(R.id.head_icon);
                // The avatar falls back to me_icon, and tapping it opens that user's page with
                // request code 109.
                icon.loadUrl(this.getHostActivity(), item.getUser().getAvatarUrl(), R.drawable.me_icon);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PostDetailAdapter.this.getHostActivity(), UserPageActivity.class);
                        intent.putExtra("uid", item.getUser().getUserId());
                        PostDetailAdapter.this.getHostActivity().startActivityForResult(intent, 109);
                    }
                });

                TextView userInfoTv = (TextView) view.findViewById(R.id.user_name);
                userInfoTv.setText(item.getUser().getUserName());

                TextView topicTimeTv = (TextView) view.findViewById(R.id.topic_time);
                topicTimeTv.setText(item.getTime());

                TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
                contentTv.setText(item.getContent());

                CommentListView comments = (CommentListView) view.findViewById(R.id.topic_comments);
                // At most 3 replies are shown inline, while setAllCount passes the full reply
                // total.
                comments.setMaxCount(3);
                comments.setAllCount(item.getCommentCount());
                if (item.hasComments()) {
                    comments.setVisibility(View.VISIBLE);
                    comments.setDatas(item.getComments());
                } else {
                    comments.setVisibility(View.GONE);
                }

                Button deleteButton = (Button) view.findViewById(R.id.delete_bt);
                // Only the signed-in user's own comments show a delete button; the listener is
                // attached either way.
                if (item.getUser().getUserId() == DataManager.Ins().getUserInfo()
                        .getUserId()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                deleteButton.setOnClickListener(new DeleteCommentClickListener(this, view, comments, item));
                final ImageView praiseIcon = (ImageView) view
                        .findViewById(R.id.praise_bt);
                if (item.isPraised()) {
                    praiseIcon.setImageResource(R.drawable.praise_icon_check);
                } else {
                    praiseIcon.setImageResource(R.drawable.praise_icon);
                }
                view.findViewById(R.id.praise_box).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Without a login, tapping praise opens LoginActivity with request 111 and
                        // nothing else happens.
                        if (!DataManager.Ins().isLogin()) {
                            Intent intent = new Intent(
                                    PostDetailAdapter.this.getHostActivity(),
                                    LoginActivity.class);
                            PostDetailAdapter.this.getHostActivity().startActivityForResult(intent, 111);
                            return;
                        }
                        // The shake plays only when praising, not when withdrawing a praise.
                        if (!item.isPraised()) {
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.1f,
                                    Animation.RELATIVE_TO_SELF, -0.1f,
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0);
                            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    // 清空动画
                                    praiseIcon.clearAnimation();
                                }
                            });
                            translateAnimation.setDuration(100);
                            // With 10 repeats the 100 ms shift plays 11 times, about 1.1 seconds,
                            // before onAnimationEnd clears it.
                            translateAnimation.setRepeatCount(10);
                            translateAnimation.setFillBefore(true);
                            praiseIcon.startAnimation(translateAnimation);
                        }

                        // The request is sent whatever the current state. The server call toggles
                        // the praise and the local state follows only on success.
                        praiseComment(view, item);
                    }

                });
                TextView praiseCount = (TextView) view
                        .findViewById(R.id.praise_count_tv);
                praiseCount.setText(String.valueOf(item.getPraiseCount()));

                view.findViewById(R.id.comment_box).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!DataManager.Ins().isLogin()) {
                            Intent intent = new Intent(
                                    PostDetailAdapter.this.getHostActivity(),
                                    LoginActivity.class);
                            PostDetailAdapter.this.getHostActivity().startActivityForResult(intent, 111);
                            return;
                        }

                        // The prompt for the reply input is "回复 " followed by the commenter's
                        // name.
                        showCommentInput(view, postDetail, item, "回复 " + item.getUser().getUserName());
                    }

                });
                TextView commentCount = (TextView) view.findViewById(R.id.comment_count_tv);
                commentCount.setText(String.valueOf(item.getCommentCount()));

                View moreView = view.findViewById(R.id.more_box);
                moreView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!DataManager.Ins().isLogin()) {
                            Intent intent = new Intent(
                                    PostDetailAdapter.this.getHostActivity(),
                                    LoginActivity.class);
                            PostDetailAdapter.this.getHostActivity().startActivityForResult(intent, 111);
                            return;
                        }

                        CopyReportDialog dialog = new CopyReportDialog(PostDetailAdapter.this.getHostActivity());
                        dialog.setListener(new CopyReportDialog.CopyReportListener() {

                            @Override
                            public void onReport(View v) {
                                // Reports this comment within postDetail, passing the constant 1.
                                reportTopic(postDetail, item, 1);
                            }

                            @Override
                            public void onCopy(View v) {
                                ClipboardManager cmb = (ClipboardManager) PostDetailAdapter.this.getHostActivity()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                // Copies the comment's text to the system clipboard.
                                cmb.setText(item.getContent());
                            }

                        });
                        dialog.show();
                    }

                });
            } catch (Exception e) {
            }
        }

        public PostItem getPostDetail() {
            return postDetail;
        }

        protected void praiseComment(final View view, final CommentItem item) {
            new AsyncTask<Integer, Integer, CommentPraise>() {
                protected CommentPraise doInBackground(Integer... params) {
                    CommentPraise ret = ProtocolManager
                            .Ins()
                            .getTopicCommentPraise(
                                    DataManager.Ins().getUserInfo().getUserId(),
                                    DataManager.Ins().getUserInfo().getUserToken(),
                                    item.getCommentId());
                    return ret;
                }

                protected void onPostExecute(CommentPraise result) {
                    super.onPostExecute(result);

                    if (!PostDetailActivity.this.isAdded()) {
                        return;
                    }

                    // On failure the server message is shown and the item keeps its old count and
                    // state.
                    if (!result.isResult()) {
                        Toast.makeText(PostDetailAdapter.this.getHostActivity(),
                                result.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The count is adjusted before the flag flips, because the sign comes from the
                    // old state. For example, 5 praises and not yet praised becomes 6 and praised.
                    item.setPraiseCount(item.getPraiseCount() + (item.isPraised() ? -1 : 1));
                    item.setPraised(!item.isPraised());
                    // The list is redrawn so the icon and count show the new state.
                    notifyDataSetChanged();
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * operation 1 adds, -1 removes, and any other value only redraws. Position 0 targets the
         * post itself; any other position targets comment dest, and the list is redrawn.
         */
        @Override
        protected void updateComments(int position, int operation, View view,
                                      PostItem post, CommentItem dest, CommentItem item) {
            if (operation == 1) {
                if (position == 0) {
                    this.postDetail.addComment(item);
                    // The new count is post's count plus one, and it is then copied to currentPost
                    // when that is the same post.
                    this.postDetail.setCommentCount(post.getCommentCount() + 1);
                    this.notifyDataSetChanged();
                    try {
                        if (currentPost != null
                                && currentPost.getPostId() == postId) {
                            currentPost.setCommentCount(post.getCommentCount());
                        }
                    } catch (Exception e) {
                    }
                } else {
                    List<CommentItem> comments = dest.getComments();
                    if (comments == null) {
                        comments = new ArrayList<CommentItem>();
                        dest.setComments(comments);
                    }
                    // A reply goes to the front of the target comment's replies, and the list is
                    // created first if the comment had none.
                    comments.add(0, item);
                    dest.setCommentCount(dest.getCommentCount() + 1);
                    this.notifyDataSetChanged();
                }
            } else if (operation == -1) {
                if (position == 0) {
                    // Removing from the post deducts one from post's count and copies the result
                    // to currentPost in the same way as an add.
                    this.postDetail.removeComment(dest);
                    this.postDetail.setCommentCount(post.getCommentCount() - 1);
                    this.notifyDataSetChanged();
                    try {
                        if (currentPost != null
                                && currentPost.getPostId() == postId) {
                            currentPost.setCommentCount(post.getCommentCount());
                        }
                    } catch (Exception e) {
                    }
                } else {
                    this.notifyDataSetChanged();
                }
            } else {
                this.notifyDataSetChanged();
            }
        }

        @Override
        protected void removeAndRefresh(PostItem detail) {
            // Deleting the post closes this screen with RESULT_OK and the deleted post's id under
            // "delete_id".
            Intent intent = new Intent();
            intent.putExtra("delete_id", detail.getPostId());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        protected void onPraiseChanged(PostItem detail, boolean added) {
            // After the base handling, the praise count and praising users are copied to
            // currentPost when it is the same post.
            super.onPraiseChanged(detail, added);
            try {
                if (currentPost != null
                        && currentPost.getPostId() == postId) {
                    currentPost.setPraiseCount(detail.getPraiseCount());
                    currentPost.setPraiseUsers(detail.getPraiseUsers());
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            synchronized (this.postDetail.getComments()) {
                int count = 0;
                // Returns 0 before the first page-1 load, so no empty post row shows before data
                // arrives. Once loaded, 4 comments give 5 rows.
                if (!loaded) { // 没加载完毕
                    return count;
                }
                count = this.postDetail.getComments().size();
                return count + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (this.postDetail.getComments()) {
                // Row 0 and rows past the end return null. Otherwise row n maps to comment n - 1,
                // so row 1 is the first comment.
                if (position > 0 && position <= this.postDetail.getComments().size()) {
                    return this.postDetail.getComments().get(position - 1);
                }
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            synchronized (this.postDetail.getComments()) {
                // Type 0 is the post row and type 1 a comment row; getView uses these to choose
                // the layout.
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = this.getItemViewType(position);
            if (type == 0) { // postDetail
                // The tag records which layout a recycled view holds. A post-row view offered for
                // a comment row fails the check and a comment layout is inflated instead.
                if (convertView == null
                        || (Integer) convertView.getTag() != 0) {
                    convertView = LayoutInflater.from(this.getHostActivity())
                            .inflate(R.layout.post_item_view, null);
                }
                this.bindView(convertView, this.postDetail);
                convertView.setTag(0);
            } else if (type == 1) { // comment
                if (convertView == null
                        || (Integer) convertView.getTag() != 1) {
                    convertView = LayoutInflater.from(this.getHostActivity())
                            .inflate(R.layout.comment_item_view, null);
                }
                // getItem maps the row to its comment, so row 2 binds the second comment.
                this.bindCommentItem(convertView, (CommentItem) this.getItem(position));
                convertView.setTag(1);
            }

            return convertView;
        }

        @Override
        protected boolean canOpenDetail() {
            return false;
        }

        @Override
        public void clear() {
            // Empties the list in place, keeping the same object as the lock and as the list that
            // addComments fills next.
            synchronized (this.postDetail.getComments()) {
                this.postDetail.getComments().clear();
            }
        }

    }
}
