/*
 * Turns server post records into list rows and binds each row's views, wiring the taps for opening
 * details, viewing images, praising, commenting, sharing, reporting, collecting and deleting. Data
 * comes in through addPosts, which skips ids already present and copies each record into a
 * PostItem with fillPost; getView then inflates or reuses a row and hands it to bindView. Each
 * network action runs an AsyncTask against ProtocolManager. Its result handler returns early when
 * the owner is null or no longer added; otherwise it changes the PostItem in place and calls
 * notifyDataSetChanged. The rows share the items list, which is mostly guarded by locking on
 * itself, and one commentSending flag, while protected hooks such as canOpenDetail,
 * onPraiseChanged and onCollectionChanged let subclasses change behaviour.
 */
package app.circle.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.circle4friends.ImagePagerActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.circle4friends.widgets.CommentListView;
import com.cyvavo.circle4friends.widgets.ExpandTextView;
import com.cyvavo.circle4friends.widgets.HtmlTextView;
import com.cyvavo.circle4friends.widgets.MultiImageView;
import com.cyvavo.circle4friends.widgets.VideoView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.WebActivity;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.PostInfo;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.DelTopic;
import com.cyvavo.lozlife.protocol.DelTopicComment;
import com.cyvavo.lozlife.protocol.ModifyCollection;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;
import com.cyvavo.lozlife.protocol.TopicComment;
import com.cyvavo.lozlife.protocol.TopicPraise;
import com.cyvavo.lozlife.protocol.VideoPraise;
import com.cyvavo.lozlife.views.ColorTextView;
import com.cyvavo.lozlife.weibo.PostDetailActivity;
import com.cyvavo.vpimagecropper.CopyDialog;
import com.cyvavo.vpimagecropper.CopyReportDialog;

import app.comment.CommentDialog;
import dialog.Answer;
import dialog.ButtonChoice;
import dialog.DialogType;
import dialog.ReportDialog;
import dialog.ResultListener;
import dialog.TypedMessageDialog;
import model.CommentItem;
import model.CommentUser;
import model.PopupMenuItem;
import model.PostItem;
import task.ItemActionTask;
import dimen.Emoji;
import util.DensityUtils;
import util.HttpClientUtil;
import listener.CommentSendListener;
import widget.PopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostListAdapter extends BaseAdapter {
    protected Activity activity;
    /**
     * Rows in display order. addPosts appends, removeItem, removeById and clear delete, and most
     * readers and writers synchronize on this list object.
     */
    protected List<PostItem> items = new ArrayList<PostItem>();
    /**
     * Owner asked by every async result handler whether it is still added; when it is null those
     * handlers drop their results without touching the rows.
     */
    AddedStateChecker fragment = null;
    // id of the user viewing the list; tapping one's own name or head does not open the user page
    private int viewerType = 0;

    /**
     * viewerType is compared with each post author's id when a name or head is tapped, so it
     * should hold the current user's id or a value no author has.
     */
    public PostListAdapter(Activity ctx, AddedStateChecker owner, int viewerType) {
        this.activity = ctx;
        this.fragment = owner;
        this.viewerType = viewerType;
    }

    /**
     * Scans from the last row backward and compares ids. It returns false for an empty list and
     * also when the scan throws. addPosts calls it while holding the lock on items.
     */
    private boolean hasPost(int id) {
        try {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getId() == id) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * A null or empty array is ignored. Duplicates are skipped both against existing rows and
     * within the same batch, because each new row is added before the next id is checked: with
     * existing ids [5, 7] and a batch [7, 9, 9], only one row for 9 is appended. No change
     * notification is sent, so the caller has to call notifyDataSetChanged to show new rows.
     */
    public void addPosts(PostInfo[] posts) {
        if (posts == null || posts.length <= 0) {
            return;
        }

        synchronized (items) {
            for (PostInfo post : posts) {
                if (hasPost(post.getPostId())) {
                    continue;
                }

                PostItem item = new PostItem();

                fillPost(post, item);
                items.add(item);
            }

        }

    }

    /**
     * Copies one server record into a row item and always returns true. The author's name, face
     * and tag fields are packed into a single CommentUser.
     */
    protected boolean fillPost(PostInfo src, PostItem dest) {
        dest.setId(src.getPostId());
        dest.setTitle(src.getTitle());
        dest.setContent(src.getContent());
        dest.setContentType(src.getContentType());
        dest.setHtmlHeadImg(src.getHtmlHeadImg());
        dest.setHtmlUrl(src.getHtmlUrl());
        dest.setAddress(src.getAddress());
        dest.setShowAddress(src.isShowAddress());
        dest.setCreateTime(src.getCreateTime());
        dest.setUser(new CommentUser(src.getUserId(), src.getUserName(), src.getUserFaceUrl(), src.getUserType(), src.getTagId(), src.getTagFontColor(), src.getTagBorderColor(), src.getTagName(), src.getTagType()));
        dest.setOriginal(src.isOriginal());
        dest.setCollection(src.isCollection());
        dest.setSort(src.getSort());
        dest.setType(src.getIndexType());
        // Hot comments are built only when the item reports that it shows them, and then the list
        // holds at most the single user hot comment, or is empty when the record has none.
        if (dest.isShowHotComments()) {
            List<CommentItem> hotComments = new ArrayList<>();

            if (src.getUserHotComment() != null) {
                hotComments.add(convertComment(src.getUserHotComment()));
            }

            dest.setHotComments(hotComments);
        }
        dest.setCommentsNum(src.getCommentsNum());
        // The visible comment list starts empty on every fill; updateComments adds comments sent
        // from this list later.
        dest.setComments(new ArrayList<CommentItem>());
        dest.setHadPraise(src.isHadPraise());
        dest.setPraiseNum(src.getPraiseNum());
        dest.setVideoType(src.getVideoType());
        List<String> photos = new ArrayList<>();

        // For video posts (videoType > 0) only the first topic photo is used, as the video url,
        // and the photo list stays empty. Other posts copy every photo.
        if (src.getTopicPhoto() != null) {
            if (src.getVideoType() > 0) {
                if (src.getTopicPhoto().length > 0) {
                    dest.setVideoUrl(src.getTopicPhoto()[0]);
                }
            } else {
                for (String photo : src.getTopicPhoto()) {
                    photos.add(photo);
                }
            }
        }

        dest.setPhotos(photos);

        List<String> photoThumbs = new ArrayList<>();

        // Thumbnails act as a fallback video source: a video post takes the first thumbnail only
        // when the photos gave no url. For example, videoType 1 with photos null and thumbs ["a"]
        // gives videoUrl "a" and empty photo and thumb lists.
        if (src.getTopicPhotoThumb() != null) {
            if (src.getVideoType() > 0) {
                if (dest.getVideoUrl() == null || dest.getVideoUrl().length() <= 0) {
                    if (src.getTopicPhotoThumb().length > 0) {
                        dest.setVideoUrl(src.getTopicPhotoThumb()[0]);
                    }
                }
            } else {
                for (String photo : src.getTopicPhotoThumb()) {
                    photoThumbs.add(photo);
                }
            }


        }

        // Both lists are always non-null, which lets bindView call size() on photos; for video
        // posts they are empty.
        dest.setPhotoThumbs(photoThumbs);


        return true;
    }

    @Override
    public int getCount() {
        synchronized (this) {
            return items.size();
        }

    }

    /**
     * Positions outside the list give null instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        synchronized (items) {
            if (position < 0 || position >= items.size()) {
                return null;
            }

            return items.get(position);
        }

    }

    /**
     * Returns the post id as the row id, or -1 for a position outside the list.
     */
    @Override
    public long getItemId(int position) {
        synchronized (items) {
            if (position < 0 || position >= items.size()) {
                return -1;
            }

            return items.get(position).getId();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the previous row's listeners, texts and visibility, so bindView
        // has to set every part again for the new item.
        if (convertView == null) {
            convertView = LayoutInflater.from(getHostActivity()).inflate(R.layout.post_item_view, null);
        }

        bindView(convertView, (PostItem) getItem(position));
        return convertView;
    }

    /**
     * Fills every part of a row from one PostItem and sets click handlers that capture that item.
     * Branches depend on item.getType() (2 and 3 take their own routes, and 1 is the only type
     * whose comment box is enabled), videoType and htmlType.
     */
    protected void bindView(final View view, final PostItem item) {
        // One try covers the whole binding. If any step throws, the remaining parts of the row are
        // not updated and keep whatever the recycled view last showed.
        try {

            bindHead(view, item);

            TextView userName = (TextView) view.findViewById(R.id.user_name);
            userName.setText(item.getUser().getName());
            userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap opens the user page only when the author is not the viewer; tapping
                    // one's own name does nothing.
                    if (viewerType != item.getUser().getId()) {
                        openUserPage(item.getUser().getName(), item.getUser().getId());
                    }
                }
            });

            ColorTextView tagName = (ColorTextView) view.findViewById(R.id.tag_name);
            // A tagType of zero or below hides the tag badge; a positive value shows the tag name
            // with its font and border colours.
            if (item.getUser().getTagType() <= 0) {
                tagName.setVisibility(View.GONE);
            } else {
                tagName.setTitleText(item.getUser().getTagName());
                tagName.setTitleTextColor(item.getUser().getTagFontColor());
                tagName.setCtvBackgroundColor(item.getUser().getTagBorderColor());
                tagName.setVisibility(View.VISIBLE);
            }

            TextView sortTop = (TextView) view.findViewById(R.id.sort_top);
            // A sort value of 1 or more shows the pinned label.
            sortTop.setVisibility(item.getSort() >= 1 ? View.VISIBLE : View.GONE);

            TextView originalName = (TextView) view.findViewById(R.id.original_name);
            originalName.setVisibility(item.isOriginal() ? View.VISIBLE : View.GONE);

            TextView topicTime = (TextView) view.findViewById(R.id.topic_time);
            topicTime.setText(item.getCreateTime());

            final ExpandTextView topicContent = (ExpandTextView) view.findViewById(R.id.topic_content);
            // The text is set before the emptiness check, so a recycled view never keeps old text,
            // even though the view is then hidden.
            topicContent.setText(Emoji.format(item.getContent()));
            if (item.getContent() != null && item.getContent().length() > 0) {
                topicContent.setVisibility(View.VISIBLE);

                topicContent.setOnExpandTextViewClickListener(new ExpandTextView.OnExpandTextViewClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Subclasses can switch off navigation by overriding canOpenDetail; the
                        // long-press copy still works.
                        if (canOpenDetail() == false) {
                            return;
                        }

                        // Type 2 runs ItemActionTask with action 0. Type 3 opens the ideas detail
                        // screen with request code 403. Every other type opens the post detail
                        // screen with request code 1000.
                        if (item.getType() == 2) {
                            new ItemActionTask(getHostActivity(), item.getId(), fragment).execute(0);
                        } else {
                            Intent intent;
                            if (item.getType() == 3) {
                                intent = new Intent(getHostActivity(), IdeasDetailActivity.class);
                                intent.putExtra("tid", item.getId());
                                getHostActivity().startActivityForResult(intent, 403);
                            } else {
                                intent = new Intent(getHostActivity(), PostDetailActivity.class);
                                intent.putExtra("post_id", item.getId());
                                // The row object goes to the detail screen through a static field
                                // as well as the post_id extra, so the field has to be set before
                                // the activity starts.
                                PostDetailActivity.currentPost = item;
                                getHostActivity().startActivityForResult(intent, 1000);
                            }

                        }
                    }

                    @Override
                    public void onLongClick(View v) {
                        // A long press offers to copy the raw post content, not the
                        // emoji-formatted text.
                        CopyDialog copyDialog = new CopyDialog(getHostActivity());
                        copyDialog.setListener(new CopyDialog.CopyListener() {
                            @Override
                            public void onCopy(View v) {
                                ClipboardManager cmb = (ClipboardManager) getHostActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                                cmb.setText(item.getContent());
                            }
                        });
                        copyDialog.show();
                    }
                });

            } else {
                topicContent.setVisibility(View.GONE);
            }

            MultiImageView multiImageView = (MultiImageView) view.findViewById(R.id.topic_images);
            // Only the visibility and the click handler depend on isShowImages; the image list
            // below is set either way.
            if (item.isShowImages()) {
                multiImageView.setVisibility(View.VISIBLE);

                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        showImages(item.getPhotos(), position);
                    }
                });
            } else {
                multiImageView.setVisibility(View.GONE);
            }

            try {
                // One photo or none shows the full-size list; two or more show thumbnails. For
                // example, 1 photo passes photos, and 3 photos pass photoThumbs. If setList
                // throws, the view keeps its previous list.
                multiImageView.setList(item.getPhotos().size() <= 1 ? item.getPhotos() : item.getPhotoThumbs());
            } catch (Exception e) {
            }

            final VideoView videoView = (VideoView) view.findViewById(R.id.video_cover);
            // Any positive videoType shows the cover. Tapping it runs the same ItemActionTask as a
            // type 2 content tap, with the activity field passed directly.
            if (item.getVideoType() > 0) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setUrl(item.getVideoUrl());
                videoView.setOnItemClickListener(new VideoView.OnImageClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        new ItemActionTask(activity, item.getId(), fragment).execute(0);
                    }
                });
            } else {
                videoView.setVisibility(View.GONE);
            }

            HtmlTextView htmlTextView = (HtmlTextView) view.findViewById(R.id.topic_html);
            // Any non-zero htmlType shows the link card, and all link taps go to the shared
            // htmlClickListener.
            if (item.getHtmlType() != 0) {
                htmlTextView.setId(item.getId());
                htmlTextView.setTitle(item.getTitle());
                htmlTextView.setHtmlUrl(item.getHtmlUrl());
                htmlTextView.setHtmlHeadImg(item.getHtmlHeadImg());
                htmlTextView.setOnHtmlClickListener(htmlClickListener);
                htmlTextView.setVisibility(View.VISIBLE);
            } else {
                htmlTextView.setVisibility(View.GONE);
            }

            final ImageView praiseBt = (ImageView) view.findViewById(R.id.praise_bt);
            if (item.isHadPraise()) {
                praiseBt.setImageResource(R.drawable.praise_icon_check);
            } else {
                praiseBt.setImageResource(R.drawable.praise_icon);
            }

            final View praiseBox = view.findViewById(R.id.praise_box);
            praiseBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Praising needs a login. Without one, the login screen opens with request
                    // code 111 and nothing is sent.
                    if (!DataManager.Ins().isLogin()) {
                        Intent gotoLogin = new Intent(getHostActivity(), LoginActivity.class);
                        getHostActivity().startActivityForResult(gotoLogin, 111);
                        return;
                    }

                    // The shake plays only when adding a praise, not when removing one. It moves
                    // between +10% and −10% of the icon's width, 100 ms per run with 10 repeats,
                    // so about 1.1 s in all, and onAnimationEnd clears it.
                    if (item.isHadPraise() == false) {
                        TranslateAnimation shakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                0.1f, Animation.RELATIVE_TO_SELF, -0.1f,
                                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                                0);
                        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                praiseBt.clearAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        shakeAnim.setDuration(100);
                        shakeAnim.setRepeatCount(10);
                        shakeAnim.setFillBefore(true);
                        praiseBt.startAnimation(shakeAnim);
                    }

                    // Type 2 praises go to the video endpoint, type 3 to the ideas endpoint, and
                    // all others to the topic endpoint. The icon and count change only when the
                    // server answers.
                    if (item.getType() == 2) {
                        praiseVideo(view, item);
                    } else if (item.getType() == 3) {
                        praiseIdeas(view, item);
                    } else {
                        praisePost(view, item);
                    }

                }
            });

            final TextView praiseCount = (TextView) view.findViewById(R.id.praise_count_tv);
            praiseCount.setText(String.valueOf(item.getPraiseNum()));

            // The praise box is hidden for any video type above 1. For example, videoType 0 or 1
            // stays visible and 2 is hidden; zero and negative values count as non-video here.
            if (item.getVideoType() > 0 && item.getVideoType() != 1) {
                praiseBox.setVisibility(View.GONE);
            } else {
                praiseBox.setVisibility(View.VISIBLE);
            }

            final CommentListView commentListView = (CommentListView) view.findViewById(R.id.topic_comments);
            // At most one comment is drawn, while setAllCount gets the full total from the server.
            if (item.isShowComments()) {
                commentListView.setVisibility(View.VISIBLE);
                commentListView.setOnCommentUserClickListener(new CommentListView.OnCommentUserClickListener() {


                    // These no-op listeners replace any that a recycled view still held, so taps
                    // on comment users and comment items do nothing.
                    @Override
                    public void onUserClick(String userName, int userId) {
                    }
                });

                commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                    }
                });

                // Here this is the adapter itself, because this line sits directly in bindView and
                // not in an anonymous class.
                commentListView.setOnItemLongClickListener(new CommentLongClickListener(this, commentListView, item));

                commentListView.setMaxCount(1);
                commentListView.setAllCount(item.getCommentsNum());
                commentListView.setDatas(item.getComments());
            } else {
                commentListView.setVisibility(View.GONE);
            }

            final View commentBox = view.findViewById(R.id.comment_box);
            commentBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commenting needs a login in the same way as praising, with request code 111.
                    if (!DataManager.Ins().isLogin()) {
                        Intent gotoLogin = new Intent(getHostActivity(), LoginActivity.class);
                        getHostActivity().startActivityForResult(gotoLogin, 111);
                        return;
                    }

                    showCommentInput(view, item, null, getHostString(R.string.comment_hitn));
                }
            });

            final TextView commentCount = (TextView) view.findViewById(R.id.comment_count_tv);
            commentCount.setText(String.valueOf(item.getCommentsNum()));

            // Only type 1 rows accept new comments; other types keep the box disabled, so its
            // click handler does not fire.
            if (item.getType() == 1) {
                commentBox.setEnabled(true);
            } else {
                commentBox.setEnabled(false);
            }


            View topicAddress = view.findViewById(R.id.topic_address);
            if (item.isShowAddress()) {
                topicAddress.setVisibility(View.VISIBLE);
                TextView addressName = (TextView) view.findViewById(R.id.address_name);
                addressName.setText(item.getAddress());
            } else {
                topicAddress.setVisibility(View.GONE);
            }

            ImageButton topic_more = (ImageButton) view.findViewById(R.id.topic_more);
            topic_more.setOnClickListener(new MoreClickListener(this, view, item));
            // Ideas rows (type 3) have no more menu.
            if (item.getType() == 3) {
                topic_more.setVisibility(View.GONE);
            } else {
                topic_more.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            String msg = e.getMessage();
        }
    }

    /**
     * Hook consulted before a content tap opens a detail screen; the base adapter always allows
     * it.
     */
    protected boolean canOpenDetail() {
        return true;
    }

    /**
     * Shared by all rows. An empty url falls back to a portal article page built from the card id.
     * A url whose lower-cased text contains the portal's topic info path opens the ideas detail
     * screen in the app. Anything else opens in WebActivity.
     */
    private HtmlTextView.OnHtmlClickListener htmlClickListener = new HtmlTextView.OnHtmlClickListener() {
        @Override
        public void onHtmlClick(View view, String url, int id) {
            try {
                String link = url;
                if (link == null || link.length() <= 0) {
                    link = String.format("http://www.portal.example/article.aspx?id=%d", id);
                } else if (link.toLowerCase().indexOf("portal.example/topic/info.aspx") != -1) {
                    Pattern urlPattern = Pattern.compile("id=(\\d+)");
                    Matcher matcher = urlPattern.matcher(link);
                    // find takes the first "id=" followed by digits; a topic link like
                    // "...info.aspx?id=42" opens tid 42. Without a match the link falls through to
                    // WebActivity, and digits too long for an int throw NumberFormatException,
                    // which the catch absorbs so nothing opens.
                    if (matcher.find()) {
                        int topicId = Integer.parseInt(matcher.toMatchResult().group(1));
                        Intent intent = new Intent(getHostActivity(), IdeasDetailActivity.class);
                        intent.putExtra("tid", topicId);
                        // The static currentIdeas is cleared before starting the ideas screen, so
                        // the screen only has the tid extra to go on.
                        IdeasDetailActivity.currentIdeas = null;
                        getHostActivity().startActivityForResult(intent, 403);

                        return;
                    }
                }

                Intent intent = new Intent(getHostActivity(), WebActivity.class);
                intent.putExtra("url", link);
                getHostActivity().startActivityForResult(intent, 0);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Only the id is sent, as the uid extra, with request code 109.
     */
    protected void openUserPage(String userName, int userID) {
        Intent intent = new Intent(getHostActivity(), UserPageActivity.class);

        intent.putExtra("uid", userID);
        getHostActivity().startActivityForResult(intent, 109);
    }

    /**
     * Builds a comment row from a server comment and recurses into nested replies, so reply depth
     * follows the server data. When the server sends no replies, setReplies is not called at all.
     */
    protected CommentItem convertComment(TopicCommentInfo src) {
        CommentItem dest = new CommentItem();

        dest.setUser(new CommentUser(src.getUserId(), src.getUserName(), src.getUserFaceUrl()));
        dest.setReplyUser(new CommentUser(src.getReplyUserId(), src.getReplyUserName(), src.getReplyUserFaceUrl()));
        dest.setContent(src.getContent());
        dest.setCommentId(src.getCommentId());
        dest.setDateTime(src.getDateTime());
        dest.setReplyCount(src.getReplyCount());
        dest.setHadPraise(src.isHadPraise());
        dest.setPraiseNum(src.getPraiseNum());

        if (src.getComments() != null && src.getComments().length > 0) {
            List<CommentItem> replies = new ArrayList<>();
            for (TopicCommentInfo comment : src.getComments()) {
                replies.add(convertComment(comment));
            }

            dest.setReplies(replies);
        }

        return dest;
    }

    /**
     * Opens the pager on the full-size photo list at the tapped index, even when the grid showed
     * thumbnails.
     */
    protected void showImages(List<String> paths, int index) {
        ImagesInfo images = new ImagesInfo();
        images.setPaths(paths);
        images.setIndex(index);
        ImagePagerActivity.start(getHostActivity(), images);
    }

    /**
     * Removes the first element equal to the given item and does not notify the list;
     * removeAndRefresh adds the notification.
     */
    protected void removeItem(PostItem item) {
        synchronized (items) {
            try {
                items.remove(item);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the first row with the id is removed. The loop has to break right after the removal,
     * because continuing the for-each iteration over a list changed during the loop would throw
     * ConcurrentModificationException. No notification is sent.
     */
    public void removeById(int postId) {
        if (this.items == null) {
            return;
        }
        synchronized (this.items) {
            for (PostItem item : items) {
                if (item.getId() == postId) {
                    items.remove(item);
                    break;
                }
            }

        }
    }

    /**
     * Empties the rows without notifying the list; the caller has to refresh the list itself.
     */
    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    protected void removeAndRefresh(PostItem item) {
        removeItem(item);
        notifyDataSetChanged();
    }

    /**
     * Saves a drawable as a PNG share icon and returns its absolute path, or null on any failure.
     */
    private String saveShareIcon(int resourceID) {
        String imagePath = null;

        try {

            File f = null;
            // External storage is used only when it is mounted and its directory exists; otherwise
            // the file goes into the app's internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                f = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/app_share_icon.png");
            } else {
                f = new File(getHostActivity().getApplication().getFilesDir()
                        .getAbsolutePath()
                        + "/app_share_icon.png");
            }

            imagePath = f.getAbsolutePath();

            // the icon is written once and reused afterwards
            if (!f.exists()) {
                // The empty file is created before the bitmap is decoded, so a later failure
                // leaves a file behind that the catch block has to delete.
                f.createNewFile();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeResource(getHostActivity().getResources(),
                        resourceID, options);

                FileOutputStream out = new FileOutputStream(f);
                // Quality 100 is passed, which PNG compression ignores since the format is
                // lossless.
                boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                out.close();

                // A false result from compress is turned into an exception so the cleanup in the
                // catch block runs.
                if (!written) {
                    throw new IOException("icon compress failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file matters because the exists check above would otherwise
            // reuse a broken icon on every later call.
            if (imagePath != null) {
                new File(imagePath).delete();
            }
            imagePath = null;
        }

        return imagePath;
    }

    /**
     * Fills the share panel with title, text and link. The image is the locally saved icon, or a
     * remote icon url when saving failed.
     */
    protected void showShare(String title, String text, String url) {

        final OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        final String filePath = saveShareIcon(R.drawable.share_icon);
        // The literal text "null" is rejected along with null and empty, so only a real path is
        // used as the image.
        if (filePath != null && filePath.length() > 0 && filePath.equals("null") == false) {
            oks.setImagePath(filePath);
        } else {
            oks.setImageUrl("http://static.shop.example/Images/share_icon.png");
        }
        oks.setUrl(url);
        oks.setSite(getHostString(R.string.app_name));
        oks.setSiteUrl("http://www.shop.example/");
        // The panel is shown with the application context, not the activity.
        oks.show(this.getHostActivity().getApplicationContext());
    }

    /**
     * Hook called after a collection change succeeds; isCancel is true when the post was removed
     * from the collection.
     */
    public void onCollectionChanged(boolean isCancel) {

    }

    /**
     * Asks for confirmation before deleting the post. Only a YES answer, handled by
     * DeleteConfirmCallback, sends the delete request.
     */
    protected void confirmDelete(final PostItem item) {
        TypedMessageDialog dialog = new TypedMessageDialog(getHostActivity(), DialogType.Message,
                ButtonChoice.YESNO);
        dialog.setTitleText(getHostString(R.string.delete_topic));
        dialog.setMessageText(getHostString(R.string.want_to_delete_topic));
        dialog.setListener(new DeleteConfirmCallback(this, item));

        dialog.show();
    }

    public Activity getHostActivity() {
        return activity;
    }

    public String getHostString(int id) {
        return activity.getString(id);
    }

    /**
     * A null replyTo makes a top-level comment; otherwise the new comment is sent as a reply to
     * that comment's author and id.
     */
    protected void showCommentInput(final View view, final PostItem item, final CommentItem replyTo, String hint) {
        final CommentDialog commentDialog = new CommentDialog();
        commentDialog.initView(getHostActivity(), hint);
        commentDialog.setCommentListener(new CommentSendCallback(this, item, replyTo, view, commentDialog));

        commentDialog.showIn(getHostActivity());
    }

    /**
     * submitType 1 adds the comment and raises the count by one, and −1 removes replyTo and lowers
     * it by one. Any other value only redraws the list.
     */
    protected void updateComments(int action, int submitType, View view, PostItem item, CommentItem replyTo, CommentItem newComment) {
        // ensureComments runs before addComment so that adding works even when the comment list
        // was never set.
        if (submitType == 1) {
            item.ensureComments();
            item.addComment(newComment);
            item.setCommentsNum(item.getCommentsNum() + 1);
        } else if (submitType == -1) {
            item.removeComment(replyTo);
            item.setCommentsNum(item.getCommentsNum() - 1);
        }

        notifyDataSetChanged();
    }


    /**
     * Shared by all rows. It is true from the moment a send starts until the task finishes or is
     * cancelled.
     */
    boolean commentSending = false;

    /**
     * isCancel is the item's current collected state, and the same endpoint is called either way.
     * On success the item flips and the user's stored collection count moves by one: with a count
     * of 5 and isCancel true it becomes 4, and with isCancel false it becomes 6. A failure shows
     * the server message and changes nothing.
     */
    protected void toggleCollection(final View view, final PostItem item, final boolean isCancel) {
        new AsyncTask<Integer, Integer, ModifyCollection>() {

            @Override
            protected ModifyCollection doInBackground(Integer... params) {
                return ProtocolManager.Ins().modifyCollection(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        item.getId());
            }

            @Override
            protected void onPostExecute(ModifyCollection result) {
                super.onPostExecute(result);

                if (fragment == null || fragment.isAdded() == false) {
                    return;
                }

                if (result.isResult() == false) {
                    Toast.makeText(getHostActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                int cnt = DataManager.Ins().getUserInfo().getUserCollectionCount();
                if (isCancel) {
                    Toast.makeText(getHostActivity(), getHostString(R.string.uncollection), Toast.LENGTH_SHORT).show();
                    item.setCollection(false);
                    DataManager.Ins().getUserInfo().setUserCollectionCount(cnt - 1);
                } else {
                    Toast.makeText(getHostActivity(), getHostString(R.string.collectioned), Toast.LENGTH_SHORT).show();
                    item.setCollection(true);
                    DataManager.Ins().getUserInfo().setUserCollectionCount(cnt + 1);
                }

                // Called after the item and the stored count are updated and before the list is
                // redrawn, so overrides see the new state.
                onCollectionChanged(isCancel);

                notifyDataSetChanged();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * type is 0 when reporting a post (from the more menu) and 1 when reporting a comment (from
     * the comment menu). The comment id is sent as 0 when there is no comment.
     */
    protected void reportTopic(final PostItem item, final CommentItem comment, final int type) {
        ReportDialog dialog = new ReportDialog(getHostActivity());

        dialog.setTitleText(getHostString(R.string.report_title));
        dialog.setMessageText(getHostString(R.string.report_tip));
        dialog.setListener(new ReportDialog.ReportListener() {
            @Override
            public void onReportSelected(final String reportType) {
                new AsyncTask<Integer, Integer, ReportTopic>() {
                    @Override
                    protected ReportTopic doInBackground(Integer... params) {
                        return ProtocolManager.Ins().getReportTopic(
                                DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(),
                                item.getId(), comment == null ? 0 : comment.getCommentId(), type, reportType);
                    }

                    @Override
                    protected void onPostExecute(ReportTopic result) {
                        super.onPostExecute(result);

                        if (fragment == null || fragment.isAdded() == false) {
                            return;
                        }

                        if (result.isResult() == false) {
                            // The alert is shown as a normal dialog first and then switched to the
                            // error or success type, with the server message or the success text
                            // as its content.
                            SweetAlertDialog alert = new SweetAlertDialog(getHostActivity(), SweetAlertDialog.NORMAL_TYPE);
                            alert.setTitleText("");
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                            alert.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        } else {
                            SweetAlertDialog alert = new SweetAlertDialog(getHostActivity(), SweetAlertDialog.NORMAL_TYPE);
                            alert.setTitleText("");
                            alert.setCanceledOnTouchOutside(false);
                            alert.show();
                            alert.setTitleText(null).setContentText(getHostString(R.string.report_send_ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }).show();

    }

    /**
     * Toggles the praise on a video post. On success the count moves toward the new state, so 10
     * with a praise becomes 9 without it, and 10 without becomes 11. On failure the server message
     * is shown and nothing changes.
     */
    protected void praiseVideo(final View view, final PostItem item) {
        new AsyncTask<Integer, Integer, VideoPraise>() {
            @Override
            protected VideoPraise doInBackground(Integer... params) {
                return ProtocolManager.Ins().getVideoPraise(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        item.getId());
            }

            @Override
            protected void onPostExecute(VideoPraise result) {
                super.onPostExecute(result);

                if (fragment == null || fragment.isAdded() == false) {
                    return;
                }

                if (result.isResult() == false) {
                    Toast.makeText(getHostActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                item.setPraiseNum(item.getPraiseNum() + (item.isHadPraise() ? -1 : 1));
                item.setHadPraise(!item.isHadPraise());

                // onPraiseChanged receives the praised state after the flip, and it runs before
                // the list is redrawn.
                onPraiseChanged(item, item.isHadPraise());

                notifyDataSetChanged();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same toggle as praiseVideo, but against the topic praise endpoint.
     */
    protected void praisePost(final View view, final PostItem item) {
        new AsyncTask<Integer, Integer, TopicPraise>() {
            @Override
            protected TopicPraise doInBackground(Integer... params) {
                return ProtocolManager.Ins().getTopicPraise(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        item.getId());
            }

            @Override
            protected void onPostExecute(TopicPraise result) {
                super.onPostExecute(result);

                if (fragment == null || fragment.isAdded() == false) {
                    return;
                }

                if (result.isResult() == false) {
                    Toast.makeText(getHostActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                item.setPraiseNum(item.getPraiseNum() + (item.isHadPraise() ? -1 : 1));
                item.setHadPraise(!item.isHadPraise());

                onPraiseChanged(item, item.isHadPraise());

                notifyDataSetChanged();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same toggle as praisePost, but against the ideas praise endpoint. The result is still read
     * as a TopicPraise.
     */
    protected void praiseIdeas(final View view, final PostItem item) {
        new AsyncTask<Integer, Integer, TopicPraise>() {
            @Override
            protected TopicPraise doInBackground(Integer... params) {
                return ProtocolManager.Ins().getIdeasPraise(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        item.getId());
            }

            @Override
            protected void onPostExecute(TopicPraise result) {
                super.onPostExecute(result);

                if (fragment == null || fragment.isAdded() == false) {
                    return;
                }

                if (result.isResult() == false) {
                    Toast.makeText(getHostActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                item.setPraiseNum(item.getPraiseNum() + (item.isHadPraise() ? -1 : 1));
                item.setHadPraise(!item.isHadPraise());

                onPraiseChanged(item, item.isHadPraise());

                notifyDataSetChanged();

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Hook called after a successful praise toggle, with the item's new praised state as the
     * second argument.
     */
    protected void onPraiseChanged(PostItem item, boolean isUn) {

    }

    /**
     * Loads the author's face, using me_icon while loading or when there is none. Tapping a head
     * opens the user page for other authors; on one's own head it plays a short 50 ms shake
     * instead.
     */
    protected void bindHead(final View view, final PostItem item) {
        final CacheableCircleImageView sdhead = (CacheableCircleImageView) view.findViewById(R.id.head_icon);
        sdhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewerType != item.getUser().getId()) {
                    openUserPage(item.getUser().getName(), item.getUser().getId());
                } else {
                    TranslateAnimation shakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                            0.02f, Animation.RELATIVE_TO_SELF, -0.012f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                            0);
                    shakeAnim.setDuration(50);
                    shakeAnim.setFillBefore(true);
                    sdhead.startAnimation(shakeAnim);
                }
            }
        });


        sdhead.loadUrl(getHostActivity(), item.getUser().getFaceUrl(), R.drawable.me_icon);
    }

    /**
     * Bound to one row's comment list and item. A long press looks up the comment at the visible
     * position, ignores positions with no comment, and offers copy or report for it.
     */
    class CommentLongClickListener implements CommentListView.OnItemLongClickListener {
        PostListAdapter adapter;
        CommentListView commentListView;
        PostItem item;

        public CommentLongClickListener(PostListAdapter adapter, final CommentListView commentListView, final PostItem item) {
            this.adapter = adapter;
            this.commentListView = commentListView;
            this.item = item;
        }

        @Override
        public void onItemLongClick(final int position) {
            CommentItem task = commentListView.getComment(position);

            if (task == null) {
                return;
            }

            CopyReportDialog dialog = new CopyReportDialog(getHostActivity());
            dialog.setListener(new CommentMenuListener(this, task));
            dialog.show();

        }
    }

    /**
     * Report sends type 1 with the post and the pressed comment. Copy puts the comment's raw text
     * on the clipboard.
     */
    class CommentMenuListener implements CopyReportDialog.CopyReportListener {
        CommentLongClickListener owner;
        CommentItem comment;

        public CommentMenuListener(CommentLongClickListener owner, CommentItem comment) {
            this.owner = owner;
            this.comment = comment;
        }

        @Override
        public void onReport(View v) {
            owner.adapter.reportTopic(owner.item, comment, 1);
        }

        @Override
        public void onCopy(View v) {
            ClipboardManager cmb = (ClipboardManager) getHostActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            cmb.setText(comment.getContent());
        }
    }

    /**
     * Deletes one comment on the server. On success it removes the comment from the shown list and
     * then calls updateComments with submitType −1, which takes it out of the item and lowers the
     * count by one.
     */
    public void deleteComment(View view, CommentListView commentListView,
                              PostItem item, CommentItem replyTo) {
        new AsyncTask<Integer, Integer, DelTopicComment>() {

            @Override
            protected DelTopicComment doInBackground(Integer... params) {
                return ProtocolManager.Ins().getDelTopicComment(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        item.getId(), replyTo.getCommentId());
            }

            @Override
            protected void onPostExecute(DelTopicComment result) {
                super.onPostExecute(result);

                if (fragment == null || fragment.isAdded() == false) {
                    return;
                }

                if (result.isResult() == false) {
                    Toast.makeText(getHostActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }

                commentListView.removeComment(replyTo);
                updateComments(0, -1, view, item, replyTo, null);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the row's more menu after the same login check used for praise and comment, request
     * code 111.
     */
    class MoreClickListener implements View.OnClickListener {

        PostListAdapter adapter;
        View view;
        PostItem item;

        public MoreClickListener(PostListAdapter adapter, View view, PostItem item) {
            this.adapter = adapter;
            this.view = view;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (!DataManager.Ins().isLogin()) {
                Intent gotoLogin = new Intent(adapter.getHostActivity(), LoginActivity.class);
                adapter.getHostActivity().startActivityForResult(gotoLogin, 111);
                return;
            }

            final PopupMenu menu = new PopupMenu(view.getContext());
            // the third menu entry toggles the collection state
            if (item.isCollection()) {
                // Assumes the popup menu builds at least three entries; get(2) would throw on
                // fewer.
                menu.getItems().get(2).title = adapter.getHostString(com.faceunity.R.string.cancel);
            } else {
                menu.getItems().get(2).title = adapter.getHostString(R.string.me_favorite);
            }
            menu.update();
            menu.setListener(new MoreMenuListener(this));
            menu.show(v);

        }
    }

    class MoreMenuListener implements PopupMenu.OnMenuItemSelectedListener {
        MoreClickListener owner;

        public MoreMenuListener(MoreClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onMenuItemSelected(PopupMenuItem item, int index) {

            // Menu positions are fixed: 0 shares, 1 reports the post, 2 toggles the collection.
            // Any other index does nothing.
            switch (index) {
                case 0:

                    String title = owner.adapter.getHostActivity().getString(R.string.loz_share_title);
                    String url;

                    // An htmlType of 1 shares the item's own link when it has one. Otherwise, and
                    // for all other types, it shares a portal page for the post id, whose p1 value
                    // is the viewer's user id encrypted with DensityUtils.encrypt and passed
                    // through HttpClientUtil.encodeValue.
                    if (owner.item.getHtmlType() == 1) {
                        if (owner.item.getHtmlUrl() != null && owner.item.getHtmlUrl().length() > 0) {
                            url = owner.item.getHtmlUrl();
                        } else {
                            url = String.format("http://www.portal.example/article.aspx?id=%d&p1=%s",
                                    owner.item.getId(),
                                    HttpClientUtil.encodeValue(DensityUtils.encrypt(String.format("%d", DataManager.Ins().getUserInfo().getUserId()), "YOUR_UID_SIGN_KEY")));
                        }
                    } else {
                        url = String.format("http://www.portal.example/weixinshare.aspx?id=%d&p1=%s",
                                owner.item.getId(),
                                HttpClientUtil.encodeValue(DensityUtils.encrypt(String.format("%d", DataManager.Ins().getUserInfo().getUserId()), "YOUR_UID_SIGN_KEY")));
                    }

                    String text = owner.item.getContent();
                    // A post without text falls back to the app's default share text.
                    if (text == null || text.length() <= 0) {
                        text = owner.adapter.getHostActivity().getString(R.string.loz_share_content);
                    }

                    owner.adapter.showShare(title, text, url);
                    break;
                case 1:
                    owner.adapter.reportTopic(owner.item, null, 0);
                    break;
                case 2:
                    // Passing the current state as isCancel makes the call undo a collection or
                    // add one, matching the title set on the third entry.
                    owner.adapter.toggleCollection(owner.view, owner.item, owner.item.isCollection());
                    break;
            }
        }
    }

    /**
     * Checks the text the dialog sends and makes sure only one comment send runs at a time across
     * the whole adapter.
     */
    class CommentSendCallback implements CommentSendListener {
        public CommentSendCallback(PostListAdapter adapter, PostItem item, CommentItem replyTo, View view, CommentDialog commentDialog) {
            this.adapter = adapter;
            this.item = item;
            this.replyTo = replyTo;
            this.view = view;
            this.commentDialog = commentDialog;
        }
        PostListAdapter adapter;
        PostItem item;
        CommentItem replyTo;
        View view;
        CommentDialog commentDialog;
        @Override
        public void onSend(String context) {
            // Text that is empty after trimming is rejected with a toast, and the dialog stays
            // open.
            if (context == null || context.trim().length() <= 0) {
                Toast.makeText(adapter.getHostActivity(), R.string.context_not_null, Toast.LENGTH_SHORT).show();
                return;
            }

            // A second send while one is still running is rejected with a toast instead of being
            // queued.
            if (adapter.commentSending) {
                Toast.makeText(adapter.getHostActivity(), R.string.waitting_for_send_comment, Toast.LENGTH_SHORT).show();
                return;
            }

            adapter.commentSending = true;
            new SendCommentTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Posts one comment. For a top-level comment the reply user id and reply comment id are both
     * sent as 0.
     */
    class SendCommentTask extends AsyncTask<Integer, Integer, TopicComment> {

        CommentSendCallback callback;
        String context;

        public SendCommentTask(CommentSendCallback callback, String context) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected TopicComment doInBackground(Integer... params) {
            return ProtocolManager.Ins().getTopicComment(
                    DataManager.Ins().getUserInfo().getUserId(),
                    DataManager.Ins().getUserInfo().getUserToken(),
                    callback.item.getId(),
                    callback.replyTo == null ? 0 : callback.replyTo.getUser().getId(),
                    context,
                    callback.replyTo == null ? 0 : callback.replyTo.getCommentId());
        }

        @Override
        protected void onCancelled(TopicComment result) {
            super.onCancelled(result);

            // Clears the sending flag when the task is cancelled, so later sends are not blocked.
            callback.adapter.commentSending = false;
        }

        @Override
        protected void onPostExecute(TopicComment result) {
            super.onPostExecute(result);
            // The flag is cleared before the owner check, so an owner that has gone away cannot
            // leave comment sending blocked.
            callback.adapter.commentSending = false;
            if (callback.adapter.fragment == null || callback.adapter.fragment.isAdded() == false) {
                return;
            }

            if (result.isResult() == false) {
                Toast.makeText(callback.adapter.getHostActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                return;
            }

            CommentItem newComment = new CommentItem();
            // The server's result code is used as the new comment's id, and the author is the
            // logged-in user.
            newComment.setCommentId(result.getCode());
            newComment.setContent(context);
            newComment.setUser(new CommentUser(DataManager.Ins().getUserInfo().getUserId(),
                    DataManager.Ins().getUserInfo().getNickName(), DataManager.Ins().getUserInfo().getFaceUrl()));

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // The time label is a fixed prefix followed by the local hour and minute, for example
            // 09:05, and is not the server's timestamp.
            newComment.setDateTime("今天 " + format.format(new Date(System.currentTimeMillis())));

            // A reply also records the user it answers. Both cases go through updateComments with
            // submitType 1, which adds the comment and raises the count.
            if (callback.replyTo != null) {
                newComment.setReplyUser(callback.replyTo.getUser());
                callback.adapter.updateComments(1, 1, callback.view, callback.item, callback.replyTo, newComment);
            } else {
                callback.adapter.updateComments(0, 1, callback.view, callback.item, null, newComment);
            }

            // A positive score from the server is added to the stored user info and announced with
            // the get_score format.
            if (result.getScore() > 0) {
                DataManager.Ins().getUserInfo().addScore(result.getScore());
                Toast.makeText(callback.adapter.getHostActivity(), String.format(callback.adapter.getHostString(R.string.get_score), result.getScore()), Toast.LENGTH_SHORT).show();
            }

            // The dialog closes only after a successful send; earlier returns leave it open with
            // the typed text.
            callback.commentDialog.dismiss();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            callback.adapter.commentSending = false;
        }
    }

    /**
     * Deletes the whole post on the server. On success the row is removed and the list redrawn; on
     * failure the server message is shown.
     */
    class DeleteTopicTask extends AsyncTask<Integer, Integer, DelTopic> {

        DeleteConfirmCallback callback;

        public DeleteTopicTask(DeleteConfirmCallback callback) {
            this.callback = callback;
        }

        @Override
        protected DelTopic doInBackground(Integer... params) {
            return ProtocolManager.Ins().getDelTopic(
                    DataManager.Ins().getUserInfo().getUserId(),
                    DataManager.Ins().getUserInfo().getUserToken(), callback.item.getId());
        }

        @Override
        protected void onPostExecute(DelTopic result) {
            super.onPostExecute(result);
            if (callback.adapter.fragment == null || callback.adapter.fragment.isAdded() == false) {
                return;
            }

            if (result.isResult() == false) {
                Toast.makeText(callback.adapter.getHostActivity(), result.getMsg(), Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            callback.adapter.removeAndRefresh(callback.item);
        }
    }

    /**
     * Receives the answer from the delete confirmation. Only YES starts DeleteTopicTask; any other
     * answer does nothing.
     */
    class DeleteConfirmCallback implements ResultListener {
        PostListAdapter adapter;
        PostItem item;

        public DeleteConfirmCallback(PostListAdapter adapter, PostItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public boolean onResult(Answer answer) {
            if (answer == Answer.YES) {
                new DeleteTopicTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            return false;
        }
    }
}
