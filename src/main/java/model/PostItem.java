/*
 * Holds one post or topic for every screen that shows it, with several differently named accessors
 * reading and writing a single backing field, so a value set under one name is read back under all
 * its aliases. The comment and praise lists start null and are created on the first add. The has
 * and isShow checks treat null and empty alike. Getters hand out the lists themselves, not copies,
 * so changes made through them change this item. Praise lookups go by the user id of each praise's
 * user.
 */
package model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A post or topic as shown in the lists and the detail screen. The list, topic and detail screens
 * name the same data differently (id, post id and topic id; create time and date time; photos and
 * topic photos; html type and content type ...): each such pair is one field here.
 */
public class PostItem {
    /**
     * Shared by getId, getPostId and getTopicId, so setting any of the three changes all of them.
     */
    private int id;
    private int type;
    private String title;
    private String content;
    /**
     * Also returned by getHtmlType.
     */
    private int contentType;
    private String htmlHeadImg;
    private String htmlUrl;
    private String address;
    private boolean showAddress;
    /**
     * Read and written both as create time and as date time.
     */
    private String createTime;
    private CommentUser user;
    private boolean original;
    private boolean collection;
    private int sort;
    /**
     * Kept apart from comments: the count is set on its own, and addComment and removeComment do
     * not change it.
     */
    private int commentsNum;
    /**
     * Null until set or until ensureComments runs; null and empty both make hasComments false.
     */
    private List<CommentItem> comments;
    private List<CommentItem> hotComments;
    private boolean hadPraise;
    /**
     * Not updated by addPraise or removePraise, so callers keep it in step with praises
     * themselves.
     */
    private int praiseNum;
    private List<PraiseItem> praises;
    private int videoType;
    /**
     * Written by both setVideoUrl and setVideoCover, so whichever runs last decides what both
     * getters return.
     */
    private String videoUrl;
    /**
     * One list behind getPhotos, getTopicPhotos and getImageList.
     */
    private List<String> photos;
    private List<String> photoThumbs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPostId() {
        return id;
    }

    public void setPostId(int postId) {
        this.id = postId;
    }

    public int getTopicId() {
        return id;
    }

    public void setTopicId(int topicId) {
        this.id = topicId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getHtmlType() {
        return contentType;
    }

    public String getHtmlHeadImg() {
        return htmlHeadImg;
    }

    public void setHtmlHeadImg(String htmlHeadImg) {
        this.htmlHeadImg = htmlHeadImg;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isShowAddress() {
        return showAddress;
    }

    public void setShowAddress(boolean showAddress) {
        this.showAddress = showAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDateTime() {
        return createTime;
    }

    public void setDateTime(String dateTime) {
        this.createTime = dateTime;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }

    public int getCommentCount() {
        return commentsNum;
    }

    public void setCommentCount(int commentCount) {
        this.commentsNum = commentCount;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    /**
     * False for a null list as well as an empty one, so callers need no null check first.
     */
    public boolean hasComments() {
        return comments != null && comments.size() > 0;
    }

    public boolean isShowComments() {
        return hasComments();
    }

    /**
     * Creates the list only when it is absent, so a list passed to setComments is kept and
     * appended to.
     */
    public void ensureComments() {
        if (comments == null) {
            comments = new ArrayList<CommentItem>();
        }
    }

    public void addComment(CommentItem comment) {
        ensureComments();
        comments.add(comment);
    }

    /**
     * List.remove drops only the first element equal to comment; a null list is left as it is.
     */
    public void removeComment(CommentItem comment) {
        if (comments != null) {
            comments.remove(comment);
        }
    }

    public void setHotComments(List<CommentItem> hotComments) {
        this.hotComments = hotComments;
    }

    public boolean isShowHotComments() {
        return hotComments != null && hotComments.size() > 0;
    }

    public boolean isHadPraise() {
        return hadPraise;
    }

    public void setHadPraise(boolean hadPraise) {
        this.hadPraise = hadPraise;
    }

    public boolean isPraised() {
        return hadPraise;
    }

    public void setPraised(boolean praised) {
        this.hadPraise = praised;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getPraiseCount() {
        return praiseNum;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseNum = praiseCount;
    }

    public List<PraiseItem> getPraises() {
        return praises;
    }

    public void setPraises(List<PraiseItem> praises) {
        this.praises = praises;
    }

    public List<PraiseItem> getPraiseUsers() {
        return praises;
    }

    public void setPraiseUsers(List<PraiseItem> praiseUsers) {
        this.praises = praiseUsers;
    }

    public boolean hasPraises() {
        return praises != null && praises.size() > 0;
    }

    /**
     * Creates the list lazily, as ensureComments does. The same user may be added more than once,
     * because nothing checks for an earlier praise.
     */
    public void addPraise(PraiseItem praise) {
        if (praises == null) {
            praises = new ArrayList<PraiseItem>();
        }
        praises.add(praise);
    }

    /**
     * Removes every praise by userId, not just the first. Each praise must carry a user, because
     * getUser is dereferenced without a check. Example: praises by users 5, 7 and 5 with userId 5
     * leave only the praise by 7.
     */
    public void removePraise(int userId) {
        if (praises == null) {
            return;
        }
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop would throw.
        for (Iterator<PraiseItem> it = praises.iterator(); it.hasNext(); ) {
            if (it.next().getUser().getUserId() == userId) {
                it.remove();
            }
        }
    }

    /**
     * Counts the praises whose user id matches: for users 5, 7 and 5 with userId 5 it returns 2,
     * and it returns 0 when the list is null.
     */
    public int countPraiseBy(int userId) {
        int count = 0;
        if (praises != null) {
            for (PraiseItem praise : praises) {
                if (praise.getUser().getUserId() == userId) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCover() {
        return videoUrl;
    }

    public void setVideoCover(String videoCover) {
        this.videoUrl = videoCover;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<String> getTopicPhotos() {
        return photos;
    }

    public void setTopicPhotos(List<String> topicPhotos) {
        this.photos = topicPhotos;
    }

    public List<String> getImageList() {
        return photos;
    }

    /**
     * Null and empty photo lists both count as having no images; photoThumbs is not consulted.
     */
    public boolean hasImages() {
        return photos != null && photos.size() > 0;
    }

    public boolean isShowImages() {
        return hasImages();
    }

    public List<String> getPhotoThumbs() {
        return photoThumbs;
    }

    public void setPhotoThumbs(List<String> photoThumbs) {
        this.photoThumbs = photoThumbs;
    }

    public void setTopicPhotoThumbs(List<String> topicPhotoThumbs) {
        this.photoThumbs = topicPhotoThumbs;
    }
}
