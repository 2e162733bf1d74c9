// Local stand-in for the app's backend: posts, topics, ideas, videos, comments, praise, collections, reports, donations.
package server;

import static server.Store.id;
import static server.Store.m;
import static server.Store.ok;
import static server.Store.page;
import static server.Store.with;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/** Items are one table: kind 1 topic (post), 2 short video, 3 idea; comments point at an item. */
class Posts {
    private static final long DAY = 24 * 3600 * 1000L;
    private final Store db;
    private final Map<String, Integer> videoTokens = new HashMap<>();

    Posts(LocalServer s) {
        db = s.db;
        s.on("bbs/AddTopic", this::addTopic);
        s.on("bbs/AddTopicWithThumb", this::addTopic);
        s.on("bbs/AddHtmlTopic", this::addTopic);
        s.on("bbs/DelTopic", r -> {
            Map<String, Object> it = mine(r, r.i("tid"));
            db.t("items").remove(id(it));
            db.t("comments").values().removeIf(c -> c.get("_item").equals(id(it)));
            return ok("删除成功");
        });
        s.on("ShortVideo/DelVideo", r -> {
            db.t("items").remove(id(mine(r, r.i("videoid"))));
            return ok("删除成功");
        });
        for (String p : new String[]{"bbs/TopicComment", "Desginer/AddTopicComment", "ShortVideo/AddVideoComment"}) s.on(p, this::comment);
        for (String p : new String[]{"bbs/DelTopicComment", "Desginer/DelTopicComment", "ShortVideo/DelVideoComment"})
            s.on(p, r -> {
                Map<String, Object> u = db.me(r), c = db.get("comments", r.i("commentId"));
                if (!c.get("_uid").equals(id(u)) && !db.get("items", (Integer) c.get("_item")).get("_uid").equals(id(u)))
                    throw new LocalServer.Fail("不能删除别人的评论");
                db.t("comments").values().removeIf(x -> id(x) == id(c) || x.get("_root").equals(id(c)));
                return ok("删除成功");
            });
        for (String p : new String[]{"bbs/TopicCommentPraise", "Desginer/TopicCommentPraise", "ShortVideo/VideoCommentPraise"})
            s.on(p, r -> {
                Map<String, Object> u = db.me(r), c = db.get("comments", r.i("cid"));
                boolean on = db.toggle("praise", "c" + id(c), id(u));
                if (on) db.notice((Integer) c.get("_uid"), id(u), notice(c), 0, 2, (Integer) c.get("_item"), id(c), "赞", u.get("NickName") + " 赞了你的评论");
                return ok(on ? "点赞成功" : "已取消点赞");
            });
        for (String p : new String[]{"bbs/TopicPraise", "Desginer/ModifyPraise", "ShortVideo/VideoPraise"})
            s.on(p, r -> {
                Map<String, Object> u = db.me(r), it = db.get("items", r.i("tid"));
                boolean on = db.toggle("praise", id(it), id(u));
                if (on) db.notice((Integer) it.get("_uid"), id(u), notice(it), type(it), 2, id(it), 0, "赞", u.get("NickName") + " 赞了你");
                return ok(on ? "点赞成功" : "已取消点赞");
            });
        for (String p : new String[]{"BBS/ModifyCollection", "Desginer/ModifyCollection"})
            s.on(p, r -> ok(db.toggle("collect", id(db.get("items", r.i("tid"))), id(db.me(r))) ? "收藏成功" : "已取消收藏"));
        for (String p : new String[]{"bbs/ReportTopic", "Desginer/ReportTopic", "ShortVideo/ReportVideo"})
            s.on(p, r -> {
                Map<String, Object> u = db.me(r);
                int item = r.i("tid") != 0 ? r.i("tid") : r.i("vid");
                db.get("items", item);
                db.add("reports", "_uid", id(u), "_item", item, "_comment", r.i("cid"), "_type", r.i("type"), "_content", r.s("content"));
                return ok("举报成功");
            });

        s.on("bbs/GetTopicList", r -> page(list(it -> kind(it, 1) && (Long) it.get("_time") > System.currentTimeMillis() - (r.i("sort") == 0 ? DAY : 7 * DAY),
                true, r, this::topic), r));
        s.on("bbs/GetTopicByID", r -> topic(db.get("items", r.i("tid")), r));
        s.on("bbs/GetUserTopicList", r -> page(list(it -> kind(it, 1) && it.get("_uid").equals(r.i("fid")), false, r, this::topic), r));
        s.on("bbs/GetFriendTopicList", r -> page(list(it -> kind(it, 1) && (it.get("_uid").equals(r.i("uid"))
                || !db.rows("friends", f -> f.get("_uid").equals(r.i("uid")) && f.get("FriendId").equals(it.get("_uid")) && f.get("FriendState").equals(2)).isEmpty()),
                false, r, this::topic), r));
        s.on("BBS/GetCollectionList", r -> page(list(it -> kind(it, 1) && db.rel("collect", id(it)).contains(r.i("uid")), false, r, this::topic), r));
        s.on("bbs/GetUserTopicReplyList", r -> page(replies(c -> !c.get("_uid").equals(r.i("uid"))
                && db.get("items", (Integer) c.get("_item")).get("_uid").equals(r.i("uid"))), r));
        s.on("bbs/GetUserCommentReplyList", r -> page(replies(c -> c.get("_reply").equals(r.i("uid")) && (Integer) c.get("_replyCid") > 0), r));
        s.on("bbs/GetUserPriaseReplyList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> it : db.rows("items", it -> it.get("_uid").equals(r.i("uid"))))
                for (int uid : db.rel("praise", id(it))) l.add(reply(it, uid, 0, "赞"));
            return page(l, r);
        });

        s.on("Post/GetPostList", r -> page(list(it -> (r.i("uid") == 0 || it.get("_uid").equals(r.i("uid")))
                && (r.i("type") != 1 || db.rel("follow", r.i("myid")).contains(it.get("_uid")))
                && (r.i("classType") != 1 || Boolean.TRUE.equals(it.get("_best"))) && (r.i("classType") != 3 || Integer.valueOf(3).equals(it.get("Type"))),
                r.i("classType") == 1, r, this::post), r)); // class 1 best (applied for it; most praised first), 3 life
        s.on("Post/GetPostByID", r -> {
            Map<String, Object> it = db.t("items").get(r.i("pid"));
            if (it == null) return "";
            Map<String, Object> v = post(it, r);
            v.put("UserComment", page(comments(it, r), r));
            return v;
        });
        s.on("Post/GetUserPostList", r -> page(list(it -> it.get("_uid").equals(r.i("uid")) && (r.i("indexType") == 0 || kind(it, r.i("indexType"))), false, r, this::post), r));
        s.on("Post/GetCollectionList", r -> page(list(it -> (r.i("type") == 0 || kind(it, r.i("type")))
                && db.rel("collect", id(it)).contains(r.i("uid")), false, r, this::post), r));
        s.on("Post/GetPostCommentByCID", r -> {
            Map<String, Object> c = db.get("comments", r.i("cid"));
            Map<String, Object> v = comment(c, r, 0);
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> x : db.rows("comments", x -> x.get("_root").equals(id(c)))) l.add(comment(x, r, 0));
            Collections.reverse(l);
            v.put("Comments", page(l, r));
            return v;
        });

        s.on("Desginer/AddTopic", r -> {
            Map<String, Object> u = db.me(r);
            if (r.s("title").trim().isEmpty()) throw new LocalServer.Fail("标题不能为空");
            Map<String, Object> it = db.add("items", "_uid", id(u), "_kind", 3, "Type", r.i("type"), "Title", r.s("title"),
                    "Content", URLDecoder.decode(r.s("content"), "UTF-8"), "HtmlHeadImg", r.s("headimg"), "isDonate", r.b("isDonate"),
                    "DonateDesc", r.s("donateDesc"), "_donated", 0);
            it.put("HtmlUrl", r.base + "html/" + id(it));
            db.score(u, 2, 2, "发布创意");
            return ok("发布成功", "Score", 2, "Obj", id(it));
        });
        s.on("html", r -> {
            Map<String, Object> it = db.get("items", r.i("id"));
            return "<html><head><meta charset=\"utf-8\"><title>" + it.get("Title") + "</title></head><body>" + it.get("Content") + "</body></html>";
        });
        s.on("Desginer/UploadTopicPic", r -> {
            db.me(r);
            if (r.files.isEmpty()) throw new LocalServer.Fail("没有图片");
            return ok(r.files.get(0));
        });
        // ordertype: 0 newest, 1 most praised, 2 recommended (most collected); type < 0 or none: every class.
        LocalServer.Handler ideas = r -> {
            int order = r.i("ordertype");
            List<Object> l = list(it -> kind(it, 3) && (!r.p.containsKey("type") || r.i("type") < 0 || it.get("Type").equals(r.i("type")))
                    && (r.i("desginerid") <= 0 || it.get("_uid").equals(r.i("desginerid")))
                    && ((String) it.get("Title")).contains(r.s("keyword"))
                    && (!r.p.containsKey("_follow") || db.rel("follow", r.i("uid")).contains(it.get("_uid"))), order == 1, r, this::idea);
            if (order == 2) l.sort((a, b) -> db.rel("collect", ((Map<?, ?>) b).get("TopicId")).size() - db.rel("collect", ((Map<?, ?>) a).get("TopicId")).size());
            return page(l, r);
        };
        s.on("Desginer/GetTopicList", ideas);
        s.on("Post/GetDesginerList", ideas);
        s.on("Post/GetFollowIDEASList", r -> {
            r.p.put("_follow", "1");
            return ideas.handle(r);
        });
        s.on("Desginer/GetTopicById", r -> with(idea(db.get("items", r.i("tid")), r), ok("")));
        s.on("Post/GetDesginerTopicById", r -> with(idea(db.get("items", r.i("tid")), r), ok("")));
        s.on("Desginer/GetCollectionList", r -> page(list(it -> kind(it, 3) && db.rel("collect", id(it)).contains(r.i("uid")), false, r,
                (it, q) -> with(m("TopicId", id(it), "Title", it.get("Title"), "Type", it.get("Type"), "HtmlHeadImg", it.get("HtmlHeadImg"),
                        "DateTime", Store.date(it.get("_time")), "PraiseNum", db.rel("praise", id(it)).size(),
                        "CommentsNum", db.rows("comments", c -> c.get("_item").equals(id(it))).size()), db.by((Integer) it.get("_uid"), "User"))), r));
        s.on("Desginer/GetDesginerCommentList", r -> page(comments(db.get("items", r.i("did")), r), r));
        s.on("ShortVideo/GetVideoCommentList", r -> page(comments(db.get("items", r.i("videoid")), r), r));
        s.on("Desginer/GetTopicCommentList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : db.rows("comments", c -> c.get("_item").equals(r.i("topicid")))) {
                Map<String, Object> v = comment(c, r, 0);
                v.put("ReplyUserID", v.remove("ReplyUserId"));
                l.add(v);
            }
            return page(l, r);
        });
        s.on("Desginer/DonateTopic", r -> {
            Map<String, Object> u = db.me(r), it = db.get("items", r.i("tid"));
            int score = r.i("score");
            if (!Boolean.TRUE.equals(it.get("isDonate"))) throw new LocalServer.Fail("该创意不接受打赏");
            if (it.get("_uid").equals(id(u))) throw new LocalServer.Fail("不能打赏自己");
            if (score <= 0 || score > (Integer) u.get("Score")) throw new LocalServer.Fail("积分不足");
            Map<String, Object> author = db.user((Integer) it.get("_uid"));
            db.score(u, -score, 3, "打赏 " + it.get("Title"));
            db.score(author, score, 3, u.get("NickName") + " 打赏 " + it.get("Title"));
            it.put("_donated", (Integer) it.get("_donated") + score);
            db.rel("donate", id(it)).add(id(u));
            db.notice(id(author), id(u), 4, 19, 0, id(it), 0, "打赏", u.get("NickName") + " 打赏了 " + score + " 积分");
            return ok("打赏成功");
        });

        s.on("ShortVideo/GetToken", r -> {
            String token = UUID.randomUUID().toString();
            videoTokens.put(token, id(db.me(r)));
            return ok(token);
        });
        s.on("ShortVideo/Upload", r -> {
            Integer uid = videoTokens.get(r.s("token"));
            if (uid == null) throw new LocalServer.Fail("上传凭证无效");
            if (r.files.isEmpty()) throw new LocalServer.Fail("没有文件");
            String url = r.files.get(0);
            if (r.i("x:videoid") == 0) {
                Map<String, Object> it = db.add("items", "_uid", uid, "_kind", 2, "Title", r.s("x:title"), "videoURL", url,
                        "thumbURL", "", "width", 0, "height", 0, "fileSize", db.files.get(url.substring(url.indexOf("upload/"))).length);
                return ok(url, "Code", id(it));
            }
            Map<String, Object> it = db.get("items", r.i("x:videoid"));
            if (!it.get("_uid").equals(uid)) throw new LocalServer.Fail("不能修改别人的视频");
            it.putAll(m("thumbURL", url, "width", r.i("x:width"), "height", r.i("x:height")));
            return ok(url, "Code", id(it));
        });
        s.on("ShortVideo/GetVideoList", r -> page(list(it -> kind(it, 2), r.i("type") == 2, r, this::video), r));
        s.on("Post/GetFollowShortVideoList", r -> page(list(it -> kind(it, 2) && db.rel("follow", r.i("uid")).contains(it.get("_uid")), false, r, this::video), r));
        s.on("Post/GetUserShortVideoList", r -> page(list(it -> kind(it, 2) && (r.i("indexType") == 2
                ? db.rel("praise", id(it)).contains(r.i("uid")) : it.get("_uid").equals(r.i("uid"))), false, r, this::video), r));
        s.on("ShortVideo/GetVideoById", r -> with(video(db.get("items", r.i("vid")), r), ok("")));
    }

    interface View {
        Map<String, Object> of(Map<String, Object> item, LocalServer.Req r);
    }

    private Object addTopic(LocalServer.Req r) {
        Map<String, Object> u = db.me(r);
        String html = r.s("htmlurl");
        if (r.s("content").trim().isEmpty() && r.files.isEmpty() && html.isEmpty()) throw new LocalServer.Fail("内容不能为空");
        List<Integer> w = new ArrayList<>(), h = new ArrayList<>();
        for (String f : r.files) {
            int[] wh = db.size(f);
            w.add(wh[0]);
            h.add(wh[1]);
        }
        Map<String, Object> it = db.add("items", "_uid", id(u), "_kind", 1, "Title", r.s("htmltitle"), "Content", r.s("content"),
                "ContentType", html.isEmpty() ? 0 : 1, "HtmlUrl", html, "HtmlHeadImg", r.s("headimgurl"), "Address", r.s("address"),
                "showAddress", r.b("isshowaddress"), "IsOriginal", r.b("isoriginal"), "_best", r.b("applybest"), "Type", r.i("topictype"),
                "TopicPhoto", new ArrayList<>(r.files), "TopicPhotoThumb", new ArrayList<>(r.files), "TopicPhotoSize_W", w, "TopicPhotoSize_H", h);
        db.score(u, 2, 2, "发表帖子");
        return ok("发布成功", "Score", 2, "Obj", id(it));
    }

    private Object comment(LocalServer.Req r) {
        Map<String, Object> u = db.me(r), it = db.get("items", r.i("tid"));
        if (r.s("content").trim().isEmpty()) throw new LocalServer.Fail("评论内容不能为空");
        Map<String, Object> to = r.i("replycommentid") == 0 ? null : db.get("comments", r.i("replycommentid"));
        int root = to == null ? 0 : (Integer) to.get("_root") == 0 ? id(to) : (Integer) to.get("_root");
        Map<String, Object> c = db.add("comments", "_item", id(it), "_uid", id(u), "_reply", to == null ? r.i("replyuid") : to.get("_uid"),
                "_replyCid", to == null ? 0 : id(to), "_root", root, "Content", r.s("content"));
        db.notice((Integer) it.get("_uid"), id(u), notice(it), type(it), 1, id(it), id(c), "评论", r.s("content"));
        if (to != null && !to.get("_uid").equals(it.get("_uid")))
            db.notice((Integer) to.get("_uid"), id(u), notice(it), type(it), 1, id(it), id(c), "回复", r.s("content"));
        db.score(u, 1, 2, "发表评论");
        return ok("评论成功", "Code", id(c), "Score", 1);
    }

    /** Topics give post notices (class 1), ideas comment notices (class 2), videos video notices (class 3). */
    private int notice(Map<String, Object> itemOrComment) {
        Map<String, Object> it = itemOrComment.containsKey("_kind") ? itemOrComment : db.get("items", (Integer) itemOrComment.get("_item"));
        return new int[]{0, 1, 3, 2}[(Integer) it.get("_kind")];
    }

    /** The notice type that opens the item: 18 post, 19 idea, 20 video. */
    private static int type(Map<String, Object> it) {
        return new int[]{0, 18, 20, 19}[(Integer) it.get("_kind")];
    }

    private Map<String, Object> mine(LocalServer.Req r, int item) {
        Map<String, Object> u = db.me(r), it = db.get("items", item);
        if (!it.get("_uid").equals(id(u))) throw new LocalServer.Fail("不能删除别人的内容");
        return it;
    }

    private static boolean kind(Map<String, Object> it, int kind) {
        return it.get("_kind").equals(kind);
    }

    /** The viewer: myid, else the owner of the token, else uid. */
    private int viewer(LocalServer.Req r) {
        if (r.p.containsKey("myid")) return r.i("myid");
        for (Map<String, Object> u : db.t("users").values()) if (!r.s("token").isEmpty() && r.s("token").equals(u.get("UserToken"))) return id(u);
        return r.i("uid");
    }

    private List<Object> list(Predicate<Map<String, Object>> f, boolean hot, LocalServer.Req r, View view) {
        List<Map<String, Object>> rows = db.rows("items", f);
        if (hot) rows.sort((a, b) -> db.rel("praise", id(b)).size() - db.rel("praise", id(a)).size());
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> it : rows) l.add(view.of(it, r));
        return l;
    }

    /** What posts, topics and ideas share: counts, the viewer's marks and the author. */
    private Map<String, Object> common(Map<String, Object> it, LocalServer.Req r) {
        int uid = (Integer) it.get("_uid");
        Map<String, Object> v = with(Store.plain(it), db.by(uid, "User"));
        Map<String, Object> u = db.t("users").get(uid);
        if (u != null) v.putAll(m("UserType", u.get("UserType"), "TagId", u.get("UserTag"), "TagName", u.get("UserTagName"),
                "TagFontColor", u.get("UserTagFontColor"), "TagBorderColor", u.get("UserTagBorderColor")));
        v.putAll(m("PraiseNum", db.rel("praise", id(it)).size(), "CommentsNum", db.rows("comments", c -> c.get("_item").equals(id(it))).size(),
                "isCollection", db.rel("collect", id(it)).contains(viewer(r)), "State", 0, "Sort", 0));
        return v;
    }

    private Map<String, Object> post(Map<String, Object> it, LocalServer.Req r) {
        Map<String, Object> v = common(it, r);
        boolean video = kind(it, 2);
        List<Map<String, Object>> cs = db.rows("comments", c -> c.get("_item").equals(id(it)) && c.get("_root").equals(0));
        v.putAll(m("PostId", id(it), "IndexType", it.get("_kind"), "CreateTime", Store.date(it.get("_time")),
                "hadPraise", db.rel("praise", id(it)).contains(viewer(r)), "videoType", video ? 1 : 0,
                "UserHotComment", cs.isEmpty() ? null : comment(Collections.max(cs, (a, b) -> db.rel("praise", "c" + id(a)).size() - db.rel("praise", "c" + id(b)).size()), r, 0)));
        if (video) v.putAll(m("TopicPhoto", new String[]{(String) it.get("videoURL")}, "TopicPhotoThumb", new String[]{(String) it.get("thumbURL")}));
        return v;
    }

    private Map<String, Object> topic(Map<String, Object> it, LocalServer.Req r) {
        Map<String, Object> v = common(it, r);
        List<Object> praises = new ArrayList<>();
        for (int uid : db.rel("praise", id(it))) praises.add(with(m("PraiseId", uid), db.by(uid, "User")));
        v.putAll(m("TopicId", id(it), "DateTime", Store.date(it.get("_time")), "HadPraise", db.rel("praise", id(it)).contains(viewer(r)),
                "UserTopicComment", comments(it, r), "UserTopicPraise", praises));
        return v;
    }

    private Map<String, Object> idea(Map<String, Object> it, LocalServer.Req r) {
        Map<String, Object> v = common(it, r);
        v.remove("Content");
        v.putAll(m("TopicId", id(it), "DateTime", Store.date(it.get("_time")), "HadPraise", db.rel("praise", id(it)).contains(viewer(r)),
                "HadCollection", v.remove("isCollection"), "HadDonate", db.rel("donate", id(it)).contains(viewer(r)),
                "DonateTotalCount", it.get("_donated"), "isFollow", db.rel("follow", viewer(r)).contains(it.get("_uid")),
                "isFriend", !db.rows("friends", f -> f.get("_uid").equals(viewer(r)) && f.get("FriendId").equals(it.get("_uid")) && f.get("FriendState").equals(2)).isEmpty()));
        return v;
    }

    private Map<String, Object> video(Map<String, Object> it, LocalServer.Req r) {
        Map<String, Object> u = db.t("users").get((Integer) it.get("_uid"));
        return m("videoId", id(it), "videoTitle", it.get("Title"), "createTime", Store.date(it.get("_time")), "videoURL", it.get("videoURL"),
                "thumbURL", it.get("thumbURL"), "fileSize", it.get("fileSize"), "videoType", 1, "videoState", 0, "userId", it.get("_uid"),
                "userName", u == null ? "" : u.get("NickName"), "userFace", u == null ? "" : u.get("FaceUrl"),
                "isPraise", db.rel("praise", id(it)).contains(viewer(r)), "praiseNum", db.rel("praise", id(it)).size(),
                "width", it.get("width"), "height", it.get("height"), "commentNum", db.rows("comments", c -> c.get("_item").equals(id(it))).size());
    }

    /** Top-level comments of an item, newest first, each with its first defaultReplyNum replies. */
    private List<Object> comments(Map<String, Object> it, LocalServer.Req r) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : db.rows("comments", c -> c.get("_item").equals(id(it)) && c.get("_root").equals(0)))
            l.add(comment(c, r, r.p.containsKey("defaultreplynum") ? r.i("defaultReplyNum") : 3));
        return l;
    }

    private Map<String, Object> comment(Map<String, Object> c, LocalServer.Req r, int replies) {
        Map<String, Object> to = db.t("comments").get((Integer) c.get("_replyCid"));
        List<Map<String, Object>> rs = db.rows("comments", x -> x.get("_root").equals(id(c)));
        Collections.reverse(rs);
        List<Object> sub = new ArrayList<>();
        for (Map<String, Object> x : rs.subList(0, Math.min(replies, rs.size()))) sub.add(comment(x, r, 0));
        Map<String, Object> v = m("CommentId", id(c), "Content", c.get("Content"), "DateTime", Store.date(c.get("_time")),
                "hadPraise", db.rel("praise", "c" + id(c)).contains(viewer(r)), "PraiseNum", db.rel("praise", "c" + id(c)).size(),
                "ReplyCommentId", c.get("_replyCid"), "ReplyCommentContent", to == null ? "" : to.get("Content"),
                "ReplyCommentState", (Integer) c.get("_replyCid") > 0 && to == null ? 1 : 0, "ReplyCount", rs.size(), "Comments", sub);
        v.putAll(db.by((Integer) c.get("_uid"), "User"));
        v.putAll(db.by((Integer) c.get("_reply"), "ReplyUser"));
        return v;
    }

    private List<Object> replies(Predicate<Map<String, Object>> f) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : db.rows("comments", f))
            l.add(reply(db.get("items", (Integer) c.get("_item")), (Integer) c.get("_uid"), id(c), (String) c.get("Content")));
        return l;
    }

    private Map<String, Object> reply(Map<String, Object> it, int uid, int replyId, String content) {
        Map<String, Object> u = db.user(uid);
        @SuppressWarnings("unchecked") List<String> photos = (List<String>) it.get("TopicPhoto");
        String time = Store.date(it.get("_time"));
        return m("ReplyId", replyId, "ReplyName", u.get("NickName"), "ReplyFaceUrl", u.get("FaceUrl"), "ReplyContent", content,
                "TopicId", id(it), "TopicContent", it.get("Content"), "TopicPhoto", photos == null || photos.isEmpty() ? "" : photos.get(0),
                "DateTime", time, "DateTimeStr", time);
    }
}
