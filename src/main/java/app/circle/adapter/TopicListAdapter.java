/*
 * Keeps a list of topic posts for a list view, builds them from server TopicInfo records, binds
 * each one to a row, and carries out the row actions that the helper listener classes call back
 * into. Each server action (praise, save, report, comment delete, topic delete and comment send)
 * runs in a background AsyncTask whose result step checks fragment.isAdded before touching the UI.
 * The sendingComment flag is shared with CommentSendListener and SendCommentTask. bindTopic calls
 * bindExtras first and the base version throws, so subclasses override it to get their rows
 * filled.
 */
package app.circle.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.circle4friends.widgets.CommentListView;
import com.cyvavo.circle4friends.widgets.ExpandTextView;
import com.cyvavo.circle4friends.widgets.HtmlTextView;
import com.cyvavo.circle4friends.widgets.MultiImageView;
import com.cyvavo.circle4friends.widgets.PraiseListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.WebActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.mode.TopicInfo;
import com.cyvavo.lozlife.mode.TopicPraiseInfo;
import com.cyvavo.lozlife.protocol.DelTopicComment;
import com.cyvavo.lozlife.protocol.ModifyCollection;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;
import com.cyvavo.lozlife.protocol.TopicPraise;
import com.cyvavo.lozlife.views.ColorTextView;
import com.cyvavo.vpimagecropper.CopyDialog;

import app.comment.CommentDialog;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ReportDialog;
import dialog.TypedMessageDialog;
import dimen.Emoji;
import model.CommentItem;
import model.CommentUser;
import model.PostItem;
import model.PraiseItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TopicListAdapter extends BaseAdapter {
    /**
     * Host liveness check; every async result step returns early when this is null or reports it
     * is not added.
     */
    AddedStateChecker fragment = null;

    /**
     * Raw list of PostItem; addTopics, removeTopic and clearTopics synchronize on this list
     * object, and hasTopic casts each entry to PostItem.
     */
    protected List topics = new ArrayList();

    protected Activity activity = null;

    /**
     * CommentSendListener sets this to true before a send and SendCommentTask clears it on finish
     * or cancel; while it is true, new sends are refused with a toast.
     */
    boolean sendingComment = false;//正在评论中

    public TopicListAdapter(Activity parent, AddedStateChecker checker) {
        activity = parent;
        fragment = checker;
    }

    /**
     * Scans from the end for a matching topic id; any exception, such as an entry failing the
     * PostItem cast, ends the scan with false.
     */
    private boolean hasTopic(int topicId) {
        try {
            for (int i = topics.size() - 1; i >= 0; i--) {
                PostItem item = (PostItem) topics.get(i);

                if (item.getTopicId() == topicId) {
                    return true;
                }

            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writes the drawable resource as a PNG once and returns its path, or returns null on any
     * failure. The file goes at the external storage root when storage is mounted and that
     * directory exists, and in the app's files directory otherwise.
     */
    private String saveShareIcon(int resId)
    {
        String path = null;

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())
                    && Environment.getExternalStorageDirectory()
                    .exists()) {
                path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/app_share_icon.png";
            } else {
                path = getActivity().getApplication().getFilesDir()
                        .getAbsolutePath()
                        + "/app_share_icon.png";
            }

            File file = new File(path);

            // An existing file is reused as it is, so the icon is encoded only on the first share.
            if(!file.exists()) {
                file.createNewFile();

                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opt.inJustDecodeBounds = false;

                Resources r = this.getActivity().getResources();
                Bitmap b = BitmapFactory.decodeResource(r, resId, opt);

                FileOutputStream fi = new FileOutputStream(file);

                // compress reports failure by returning false, so a false result is turned into an
                // exception to reach the cleanup below.
                boolean written = b.compress(Bitmap.CompressFormat.PNG, 100, fi);

                fi.flush();
                fi.close();

                if (!written) {
                    throw new IOException("icon compress failed");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Deleting the partly written file stops the exists check above from reusing it next
            // time, and the null result makes shareTopic use its remote image.
            if (path != null) {
                new File(path).delete();
            }
            path = null;

        }
        return path;
    }

    /**
     * Removal matches the given object through the list's equals check; failures are ignored.
     */
    protected void removeTopic(PostItem item) {
        synchronized (topics) {
            try
            {
                topics.remove(item);
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Converts each TopicInfo into a PostItem and appends it, skipping ids already present. Each
     * new item is added before the next check, so duplicates inside one batch are dropped too:
     * with ids [5, 7] stored and [7, 9, 9] passed in, only one 9 is added. A null array adds
     * nothing.
     */
    public void addTopics(TopicInfo[] topics) {
        if (topics == null)
            return;

        // The parameter shadows the field, so the field is reached as this.topics; hasTopic
        // re-enters the same lock, which Java monitors allow.
        synchronized (this.topics) {
            for (TopicInfo item : topics) {
                if (!hasTopic(item.getTopicId())) {
                    PostItem postItem = new PostItem();

                    postItem.setTopicId(item.getTopicId());
                    postItem.setTitle(item.getTitle());
                    postItem.setContent(item.getContent());
                    postItem.setContentType(item.getContentType());
                    postItem.setHtmlHeadImg(item.getHtmlHeadImg());
                    postItem.setHtmlUrl(item.getHtmlUrl());
                    postItem.setAddress(item.getAddress());
                    postItem.setShowAddress(item.isShowAddress());
                    postItem.setDateTime(item.getDateTime());
                    // The poster's user record also carries the tag id, colors, name and type that
                    // bindTopic uses for the tag label.
                    postItem.setUser(new CommentUser(item.getUserId(), item.getUserName(), item.getUserFaceUrl(),
                            item.getUserType(), item.getTagId(), item.getTagFontColor(), item.getTagBorderColor(), item.getTagName(), item.getTagType()));
                    postItem.setOriginal(item.isOriginal());
                    postItem.setCollection(item.isCollection());
                    postItem.setSort(item.getSort());

                    // Comments, praises, photos and thumbnails are copied into new lists, and a
                    // null source gives an empty list, so each PostItem gets a non-null list even
                    // when the server sends none.
                    List<CommentItem> comments = new ArrayList<CommentItem>();

                    if (item.getUserTopicComment() != null) {
                        for (TopicCommentInfo comment : item.getUserTopicComment()) {
                            CommentItem comItem = new CommentItem();
                            comItem.setUser(new CommentUser(comment.getUserId(), comment.getUserName(), comment.getUserFaceUrl()));
                            comItem.setReplyUser(new CommentUser(comment.getReplyUserId(), comment.getReplyUserName(), comment.getReplyUserFaceUrl()));
                            comItem.setContent(comment.getContent());
                            comItem.setCommentId(comment.getCommentId());
                            comItem.setDateTime(comment.getDateTime());

                            comments.add(comItem);
                        }
                    }

                    postItem.setComments(comments);

                    List<PraiseItem> praises = new ArrayList<PraiseItem>();
                    if (item.getUserTopicPraise() != null) {
                        for (TopicPraiseInfo praise : item.getUserTopicPraise()) {
                            PraiseItem praiseItem = new PraiseItem();
                            praiseItem.setPraiseId(praise.getPraiseId());
                            // Praise records carry no face url, so an empty one is stored.
                            praiseItem.setUser(new CommentUser(praise.getUserId(), praise.getUserName(), ""));

                            praises.add(praiseItem);
                        }
                    }

                    postItem.setPraises(praises);

                    List<String> photos = new ArrayList<String>();
                    if (item.getTopicPhoto() != null) {
                        for (String photo : item.getTopicPhoto()) {
                            photos.add(photo);
                        }
                    }

                    postItem.setTopicPhotos(photos);

                    List<String> thumbs = new ArrayList<String>();
                    if (item.getTopicPhotoThumb() != null) {
                        for (String thumb : item.getTopicPhotoThumb()) {
                            thumbs.add(thumb);
                        }
                    }

                    postItem.setTopicPhotoThumbs(thumbs);

                    this.topics.add(postItem);
                }
            }
        }
    }

    /**
     * Fills one row view from the item. getView calls it again when an async change redraws the
     * list. Each view gets its visibility set in both branches because row views are reused.
     * Any exception silently stops the binding, and the remaining views keep their old state.
     */
    protected void bindTopic(View view, final PostItem it) {
        try {

             // Subclass-specific views are bound first, so an exception here skips all the shared
             // binding below.
             bindExtras(view, it);
            TextView subject = (TextView) view.findViewById(R.id.user_name);
            subject.setText(it.getUser().getName());
            subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserPage(it.getUser().getName(), it.getUser().getUserId());
                }
            });

            ColorTextView trend = (ColorTextView) view.findViewById(R.id.tag_name);
            // A tag id of 0 or less hides the tag label; a positive id shows it with the record's
            // name, font color and border color.
            if (it.getUser().getTagId() <= 0) {
                trend.setVisibility(View.GONE);
            } else {
                trend.setTitleText(it.getUser().getTagName());
                trend.setTitleTextColor(it.getUser().getTagFontColor());
                trend.setCtvBackgroundColor(it.getUser().getTagBorderColor());
                trend.setVisibility(View.VISIBLE);
            }

            //置顶
            TextView sortTop = (TextView) view.findViewById(R.id.sort_top);
            // Any sort value of 1 or more shows the pinned marker.
            sortTop.setVisibility(it.getSort() >= 1 ? View.VISIBLE : View.GONE);

           //原创或转发
            TextView original = (TextView) view.findViewById(R.id.original_name);
            original.setVisibility(it.isOriginal() ? View.VISIBLE : View.GONE);

            final ExpandTextView contentTV = (ExpandTextView) view.findViewById(R.id.topic_content);
            // Text is set before the empty check, so a reused row never keeps the previous topic's
            // text, even while hidden.
            contentTV.setText(Emoji.format(it.getContent()));

            // Only non-empty content gets the long-press copy dialog; the plain click handler does
            // nothing.
            if (it.getContent() != null && it.getContent().length() > 0) {
                contentTV.setVisibility(View.VISIBLE);
                contentTV.setOnExpandTextViewClickListener(new ExpandTextView.OnExpandTextViewClickListener() {
                    @Override
                    public void onClick(View view) {

                    }

                    @Override
                    public void onLongClick(View view) {
                        CopyDialog dialog = new CopyDialog(getActivity());

                        dialog.setListener(new CopyDialog.CopyListener() {
                            @Override
                            public void onCopy(View view) {
                                ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                clip.setText(it.getContent());
                            }
                        });

                        dialog.show();
                    }
                });
            }
            else
            {
                contentTV.setVisibility(View.GONE);
            }
            MultiImageView multiImageView = (MultiImageView) view.findViewById(R.id.topic_images);

            if (it.hasImages()) {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        openImagePager(it.getTopicPhotos(), position);
                    }
                });
            } else {
                multiImageView.setVisibility(View.GONE);
            }

            // The image list is set even when there are no images, so a reused row drops its old
            // pictures; a failure here is swallowed so the rest of the row still binds.
            try {
                multiImageView.setList(it.getTopicPhotos());
            } catch (Exception ex) {
            }


            HtmlTextView htv = (HtmlTextView) view.findViewById(R.id.topic_html);
            // Any content type other than 0 shows the html card, whose clicks go to
            // htmlClickListener.
            if (it.getContentType() != 0) {
                htv.setId(it.getTopicId());
                htv.setTitle(it.getTitle());
                htv.setHtmlUrl(it.getHtmlUrl());
                htv.setHtmlHeadImg(it.getHtmlHeadImg());

                htv.setOnHtmlClickListener(htmlClickListener);
                htv.setVisibility(View.VISIBLE);
            } else {
                htv.setVisibility(View.GONE);
            }

            View tt = view.findViewById(R.id.topic_address);

            if (it.isShowAddress()) {
                tt.setVisibility(View.VISIBLE);
                TextView tv = (TextView) view.findViewById(R.id.address_name);
                tv.setText(it.getAddress());
            } else {
                tt.setVisibility(View.GONE);
            }

            TextView topic_time = (TextView) view.findViewById(R.id.topic_time);
            topic_time.setText(it.getDateTime());

            final Button delete = (Button) view.findViewById(R.id.topic_delete);
            // The delete button appears only when the signed-in user posted the topic.
            if (DataManager.Ins().getUserInfo().getUserId() == it.getUser().getUserId()) {
                delete.setVisibility(View.VISIBLE);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDeleteTopic(it);
                    }
                });
            } else {
                delete.setVisibility(View.GONE);
            }

            View commentBox = view.findViewById(R.id.topic_comment_box);
            // The box around praises and comments shows when either of them is present.
            if (it.hasPraises() || it.hasComments()) {
                commentBox.setVisibility(View.VISIBLE);
            } else {
                commentBox.setVisibility(View.GONE);
            }

            final View line = view.findViewById(R.id.topic_line);
            PraiseListView praiseListView = (PraiseListView) view.findViewById(R.id.topic_praises);
            praiseListView.setOnPraiseUserClickListener(new PraiseListView.PraiseUserClickListener() {
                @Override
                public void onUserClick(String name, int userId) {
                    openUserPage(name, userId);
                }
            });

            // Praise and comment data are set whatever their visibility, so reused rows are
            // cleared.
            praiseListView.setDatas(it.getPraises());

            // The divider is shown with praises but hidden again in the no-comments branch below,
            // so it stays visible only when both exist: praises without comments leave it gone.
            if (it.hasPraises()) {
                praiseListView.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                praiseListView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            final CommentListView commentListView = (CommentListView) view.findViewById(R.id.topic_comments);
            if (it.hasComments()) {
                commentListView.setVisibility(View.VISIBLE);

                commentListView.setOnCommentUserClickListener(new CommentListView.OnCommentUserClickListener() {
                    @Override
                    public void onUserClick(String name, int userId) {
                        openUserPage(name, userId);
                    }
                });

                // New listeners are made on each bind so they point at this row's view and topic.
                commentListView.setOnItemClickListener(new CommentItemClickListener(this, commentListView, view, it));
                commentListView.setOnItemLongClickListener(new CommentLongClickListener(this, commentListView, it));
            } else {
                commentListView.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            commentListView.setDatas(it.getComments());

            ImageButton menu = (ImageButton) view.findViewById(R.id.topic_more);
            // The more button opens the action popup for this topic through MoreClickListener.
            menu.setOnClickListener(new MoreClickListener(this, view, it));


        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Empties the list under its lock; the list view changes only after notifyDataSetChanged is
     * called.
     */
    public void clearTopics() {
        synchronized (this.topics) {
            topics.clear();
        }
    }

    /**
     * Deletes the comment on the server off the main thread. Only after success does it remove the
     * comment from the list view and redraw the list.
     */
    protected void deleteComment(final View view, final CommentListView listview, final PostItem it, final CommentItem comment) {
        new AsyncTask<Integer, Integer, DelTopicComment>() {
            @Override
            protected DelTopicComment doInBackground(Integer... integers) {
                return ProtocolManager.Ins().getDelTopicComment(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        it.getTopicId(), comment.getCommentId());

            }

            @Override
            protected void onPostExecute(DelTopicComment result) {
                super.onPostExecute(result);

                if (fragment == null || !fragment.isAdded())
                    return;

                if (!result.isResult()) {
                    Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                listview.removeComment(comment);
                notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // implemented by subclasses
    protected void bindExtras(View view, final PostItem it) {
        throw new NullPointerException();
    }

    public Activity getActivity() {
        return activity;
    }

    public String getHostString(int resid) {
        return this.getActivity().getString(resid);
    }

    /**
     * Only the user id goes into the intent, as uid, and the page opens with request code 109 so
     * the activity gets a result back.
     */
    protected void openUserPage(final String name, final int userId) {
        Intent intent = new Intent(getActivity(), UserPageActivity.class);

        intent.putExtra("uid", userId);

        getActivity().startActivityForResult(intent, 109);
    }

    /**
     * Hook run after a save toggle succeeds. It receives the state from before the toggle, so true
     * means the topic was just removed from saved items. The base version does nothing.
     */
    public void onCollectionChanged(boolean collection) {

    }

    /**
     * Shows a yes/no dialog; DeleteConfirmListener starts DeleteTopicTask only on YES.
     */
    protected void confirmDeleteTopic(final PostItem it) {
        new TypedMessageDialog(getActivity(), DialogType.Message, ButtonChoice.YESNO).
                setTitleText(this.getHostString(R.string.delete_topic)).
                setMessageText(this.getHostString(R.string.want_to_delete_topic)).
                setListener(new DeleteConfirmListener(this, it)).show();
    }

    /**
     * The server call carries only the topic id and no target state. After success the local flag
     * is set from the collection argument: true shows the uncollection toast and sets the flag to
     * false, and false does the reverse.
     */
    protected void toggleCollection(final View view, final PostItem it, final boolean collection) {
        new AsyncTask<Integer, Integer, ModifyCollection>() {
            @Override
            protected ModifyCollection doInBackground(Integer... integers) {
                return ProtocolManager.Ins().modifyCollection(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(), it.getTopicId());
            }

            @Override
            protected void onPostExecute(ModifyCollection modifyInfo) {
                super.onPostExecute(modifyInfo);

                if (fragment == null || !fragment.isAdded())
                    return;

                if (!modifyInfo.isResult()) {
                    Toast.makeText(getActivity(), modifyInfo.getMsg(), Toast.LENGTH_SHORT).show();

                    return;
                }

                if (collection) {
                    Toast.makeText(getActivity(), getHostString(R.string.uncollection), Toast.LENGTH_SHORT).show();
                    it.setCollection(false);
                } else {
                    Toast.makeText(getActivity(), getHostString(R.string.collectioned), Toast.LENGTH_SHORT).show();
                    it.setCollection(true);
                }

                onCollectionChanged(collection);

                notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The same server call is made for adding and removing a praise; the action title chosen in
     * MoreClickListener decides the local change.
     */
    protected void praiseTopic(final View view, final PostItem it, final String action) {
        new AsyncTask<Integer, Integer, TopicPraise>() {
            @Override
            protected TopicPraise doInBackground(Integer... integers) {
                return ProtocolManager.Ins().getTopicPraise(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(), it.getTopicId());
            }

            @Override
            protected void onPostExecute(TopicPraise praise) {
                super.onPostExecute(praise);

                if (fragment == null || !fragment.isAdded())
                    return;

                if (!praise.isResult()) {
                    Toast.makeText(getActivity(), praise.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // When the action equals the praise string, the user's praise is appended with its
                // id set to the user id; any other title, such as cancel, removes the praise by
                // user id.
                if (getHostString(R.string.praise).equals(action)) {
                    PraiseItem item = new PraiseItem();
                    item.setUser(new CommentUser(
                            DataManager.Ins().getUserInfo().getUserId(),
                            DataManager.Ins().getUserInfo().getNickName(),
                            DataManager.Ins().getUserInfo().getFaceUrl()));

                    item.setPraiseId(DataManager.Ins().getUserInfo().getUserId());
                    it.addPraise(item);
                } else {
                    it.removePraise(DataManager.Ins().getUserInfo().getUserId());
                }

                notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the reason picker first and sends the report only after a reason is chosen. reportType
     * is 0 from ShareDialogListener for a topic and 1 from CommentMenuListener for a comment; with
     * no comment, the comment id is sent as 0.
     */
    protected void reportContent(final PostItem it, final CommentItem comment, final int reportType) {
        new ReportDialog(getActivity()).
                setTitleText(getHostString(R.string.report_title)).
                setMessageText(getHostString(R.string.report_tip)).
                setListener(new ReportDialog.ReportListener() {
                    @Override
                    public void onReportSelected(final String reason) {
                        new AsyncTask<Integer, Integer, ReportTopic>() {
                            @Override
                            protected ReportTopic doInBackground(Integer... integers) {

                                return ProtocolManager.Ins().getReportTopic(
                                        DataManager.Ins().getUserInfo().getUserId(),
                                        DataManager.Ins().getUserInfo().getUserToken(),
                                        it.getTopicId(), comment == null ? 0 : comment.getCommentId(), reportType, reason);
                            }

                            @Override
                            protected void onPostExecute(ReportTopic reportTopic) {
                                super.onPostExecute(reportTopic);

                                if (fragment == null || !fragment.isAdded())
                                    return;

                                if (!reportTopic.isResult()) {
                                    // The dialog is shown with an empty title and then switched to
                                    // the error type with the server message; the success branch
                                    // below does the same with the sent-ok string.
                                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                    dialog.setTitleText("");

                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();

                                    dialog.setTitleText(null).setContentText(reportTopic.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                } else {
                                    SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                                    dialog.setTitleText("");

                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();

                                    dialog.setTitleText(null).setContentText(getHostString(R.string.report_send_ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).show();
    }

    /**
     * A null comment starts a top-level comment and a non-null one a reply; hit is the dialog's
     * hint text. The send listener keeps the dialog so that SendCommentTask can dismiss it after
     * success.
     */
    protected void showCommentInput(View v, final PostItem topic, final CommentItem comment, final String hit) {
        CommentDialog dialog = new CommentDialog();

        dialog.initView(getActivity(), hit);
        dialog.setCommentListener(new CommentSendListener(this, topic, comment, v, dialog));
        dialog.showIn(getActivity());
    }

    /**
     * Passes the full photo list and the tapped index to the image pager.
     */
    protected void openImagePager(List<String> urls, int position) {
        ImagesInfo info = new ImagesInfo();
        info.setPaths(urls);
        info.setIndex(position);
        ImagePagerActivity.start(getActivity(), info);
    }

    protected void shareTopic(String title, String content, String url) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(content);

        //设置分享图片路径
        String iconSavePath = saveShareIcon(R.drawable.share_icon);

        // A saved local icon is preferred; a null or empty path, or the text null, falls back to a
        // remote image.
        if (iconSavePath != null && iconSavePath.length() > 0 && !iconSavePath.equals("null"))
        {
            oks.setImagePath(iconSavePath);
        }
        else {
            oks.setImageUrl("http://cdn.brand.example/Images/share_icon.png");
        }

        // url是分享链接
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(getHostString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.brand.example/");

        oks.show(getActivity().getApplicationContext());
    }

    /**
     * Routes html card clicks. An empty url opens the article page built from the topic id, a link
     * to the forum's topic info page with an id=digits part opens IdeasDetailActivity, and any
     * other url opens WebActivity.
     */
    private HtmlTextView.OnHtmlClickListener htmlClickListener = new HtmlTextView.OnHtmlClickListener() {
        @Override
        public void onHtmlClick(View view, String url, int topicId) {
            try {
                if (url == null || url.length() <= 0) {
                    url = String.format("http://www.forum.example/article.aspx?id=%d", topicId);
                } else {
                    // The path check runs on the lower-cased url but the id pattern runs on the
                    // original, so the link needs a lower-case id=; for example, a query of id=123
                    // gives tid 123.
                    if (url.toLowerCase().indexOf("forum.example/topic/info.aspx") != -1) {
                        String reg = "id=(\\d+)";
                        Pattern pattern = Pattern.compile(reg);
                        Matcher m = pattern.matcher(url);
                        boolean result = m.find();
                        int newTopicId = 0;

                        if (result == true) {
                            // An id too long for int makes parseInt throw, and the outer catch
                            // then swallows it, so nothing opens.
                            newTopicId = Integer.parseInt(m.toMatchResult().group(1));

                            Intent intent = new Intent(getActivity(), IdeasDetailActivity.class);

                            intent.putExtra("tid", newTopicId);

                            IdeasDetailActivity.currentIdeas = null;

                            getActivity().startActivityForResult(intent, 403);

                            // Returning here keeps the web page branch below from also opening.
                            return;
                        }
                    }
                }

                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", url);
                getActivity().startActivityForResult(intent, 0x0);
            } catch (Exception ex) {

            }
        }
    };
}
