// Local stand-in for the app's backend: notices and their settings, score, sign-in, gifts, medals, wallpapers, photo wall.
package server;

import static server.Store.id;
import static server.Store.m;
import static server.Store.ok;
import static server.Store.page;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Me {
    private static final String[] SETTINGS = {"评论", "赞", "关注", "聊天"};

    Me(LocalServer s) {
        Store db = s.db;
        db.add("medals", "MedalName", "新手", "MedalDesc", "积分达到10", "MedalReachNum", 10, "_img", db.picture(0xC0A040));
        db.add("medals", "MedalName", "达人", "MedalDesc", "积分达到100", "MedalReachNum", 100, "_img", db.picture(0x40A0C0));
        db.add("wallpapers", "Name", "蓝", "_img", db.picture(0x3060C0));
        db.add("wallpapers", "Name", "绿", "_img", db.picture(0x30A060));

        s.on("Post/GetNoticeListByClass", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> n : db.rows("notices", n -> n.get("_uid").equals(r.i("uid")) && n.get("NoticeClass").equals(r.i("noticeClass")))) {
                Map<String, Object> v = Store.plain(n);
                v.putAll(m("DateTime", Store.date(n.get("_time")), "LongTime", n.get("_time")));
                l.add(v);
            }
            return page(l, r);
        });
        s.on("Post/GetUserNoticeSetting", r -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < SETTINGS.length; i++)
                l.add(m("UID", i + 1, "TypeName", SETTINGS[i], "State", db.rel("noticeoff", r.i("uid")).contains(i + 1) ? 0 : 1));
            return new Object[]{m("UID", 1, "ClassName", "消息提醒", "Settings", l)};
        });
        s.on("Post/ModifyUserNoticeSetting", r -> {
            Map<String, Object> u = db.me(r);
            if (r.i("settingid") < 1 || r.i("settingid") > SETTINGS.length) throw new LocalServer.Fail("没有这个设置");
            if (r.i("state") == 1) db.rel("noticeoff", id(u)).remove(r.i("settingid"));
            else db.rel("noticeoff", id(u)).add(r.i("settingid"));
            return ok("");
        });

        s.on("user/GetUserScoreHistory", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> h : db.rows("scores", h -> h.get("_uid").equals(r.i("uid")))) {
                Map<String, Object> v = Store.plain(h);
                v.putAll(m("ScoreId", id(h), "Date", Store.date(h.get("_time"))));
                l.add(v);
            }
            return page(l, r);
        });
        s.on("user/UserSign", r -> {
            Map<String, Object> u = db.me(r);
            LocalDate today = LocalDate.now(), last = (LocalDate) u.get("_signed");
            if (today.equals(last)) throw new LocalServer.Fail("今天已经签到过了");
            int days = today.minusDays(1).equals(last) ? (Integer) u.get("_signDays") + 1 : 1, score = Math.min(days, 7);
            u.putAll(m("_signed", today, "_signDays", days));
            db.score(u, score, 1, "签到");
            return ok("签到成功", "ContinuousSignDay", days, "Score", score);
        });
        s.on("user/ScoreGift", r -> {
            Map<String, Object> u = db.me(r), f = db.user(r.i("fid"));
            int score = r.i("score");
            if (score <= 0 || score > (Integer) u.get("Score")) throw new LocalServer.Fail("积分不足");
            if (f == u) throw new LocalServer.Fail("不能赠送给自己");
            db.score(u, -score, 3, "赠送给 " + f.get("NickName") + " " + r.s("note"));
            db.score(f, score, 3, u.get("NickName") + " 赠送 " + r.s("note"));
            db.notice(id(f), id(u), 4, 0, 0, id(u), 0, "积分", u.get("NickName") + " 赠送了你 " + score + " 积分");
            return ok(Store.date(System.currentTimeMillis()));
        });
        s.on("Post/GetScoreTopList", r -> {
            List<Map<String, Object>> all = db.rows("users", u -> true);
            all.sort((a, b) -> (Integer) b.get("Score") - (Integer) a.get("Score"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : page(all, r)) l.add(db.userView(u, r.i("uid")));
            Map<String, Object> me = db.t("users").get(r.i("uid"));
            return ok("", "UserInfoList", l, "MyInfo", me == null ? null : db.userView(me, r.i("uid")),
                    "MyIndex", me == null ? "" : String.valueOf(all.indexOf(me) + 1));
        });
        LocalServer.Handler top = r -> {
            List<Map<String, Object>> all = db.rows("users", u -> true);
            all.sort((a, b) -> (Integer) b.get("Score") - (Integer) a.get("Score"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : all.subList(0, Math.min(all.size(), Math.max(0, r.i("count")))))
                l.add(m("UserId", id(u), "NickName", u.get("NickName"), "FaceUrl", u.get("FaceUrl"), "Score", u.get("Score")));
            return l;
        };
        s.on("home/GetTopNum", top);
        s.on("home/GetScoreTopNum", top);

        s.on("product/GetMedalList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> md : db.rows("medals", md -> true)) l.add(medal(db, md, r));
            return page(l, r);
        });
        s.on("product/GetMedalById", r -> {
            Map<String, Object> v = medal(db, db.get("medals", r.i("medalid")), r);
            v.putAll(ok(""));
            return v;
        });
        s.on("user/GetWallPaperList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> w : db.rows("wallpapers", w -> true)) {
                String url = r.base + w.get("_img");
                l.add(m("Id", id(w), "Name", w.get("Name"), "ImageURL", url, "ThumbImageURL", url));
            }
            return page(l, r);
        });

        s.on("user/AddUserPicWall", r -> {
            Map<String, Object> u = db.me(r);
            if (r.files.isEmpty()) throw new LocalServer.Fail("没有图片");
            for (String url : r.files) {
                int[] wh = db.size(url);
                db.add("photos", "_uid", id(u), "imageUrl", url, "imageWidth", wh[0], "imageHeight", wh[1]);
            }
            db.score(u, r.files.size(), 4, "上传照片");
            return ok("上传成功", "Score", r.files.size());
        });
        s.on("user/GetUserPicWallByPage", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : db.rows("photos", p -> p.get("_uid").equals(r.i("uid")))) {
                Map<String, Object> v = Store.plain(p);
                v.putAll(m("pID", id(p), "imageCreateTime", Store.date(p.get("_time"))));
                l.add(v);
            }
            return page(l, r);
        });
        s.on("user/DelUserPicWall", r -> {
            Map<String, Object> u = db.me(r), p = db.get("photos", r.i("picid"));
            if (!p.get("_uid").equals(id(u))) throw new LocalServer.Fail("不能删除别人的照片");
            db.t("photos").remove(id(p));
            return ok("删除成功");
        });

        s.on("User/AddUserAdvice", r -> {
            Map<String, Object> u = db.me(r);
            if (r.s("content").trim().isEmpty()) throw new LocalServer.Fail("内容不能为空");
            db.add("advices", "_uid", id(u), "Content", r.s("content"));
            return ok("感谢您的反馈");
        });
        s.on("user/GetVersionCode", r -> ok(System.getProperty("lozlife.version", "1.0")));
        s.on("download/android_check.html", r -> {
            String v = System.getProperty("lozlife.version", "1.0");
            return "<html><head><meta charset=\"utf-8\"><title>版本信息</title></head><body><p>当前版本 " + r.s("_v") + "</p><p>最新版本 " + v
                    + "</p><p>" + (v.equals(r.s("_v")) ? "已是最新版本" : "有新版本可以更新") + "</p></body></html>";
        });
    }

    private static Map<String, Object> medal(Store db, Map<String, Object> md, LocalServer.Req r) {
        Map<String, Object> u = db.t("users").get(r.i("uid"));
        int score = u == null ? 0 : (Integer) u.get("Score"), reach = (Integer) md.get("MedalReachNum");
        List<Object> products = new ArrayList<>();
        for (Map<String, Object> p : db.rows("products", p -> (Integer) p.get("ProductScroe") <= reach)) products.add(Shop.product(p, r));
        Map<String, Object> v = Store.plain(md);
        v.putAll(m("MedalId", id(md), "MedalUrl", r.base + md.get("_img"), "MedalPercent", Math.min(100, score * 100 / reach) + "%",
                "MedalProducts", products));
        return v;
    }
}
