// Local stand-in for the app's backend: accounts, login, profile, follows, friends, black list and groups.
package server;

import static server.Store.id;
import static server.Store.m;
import static server.Store.ok;
import static server.Store.page;
import static server.Store.with;

import app.util.AesUtils;
import cn.smssdk.SMSSDK;
import com.cyvavo.lozlife.chat.ChatManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import util.DensityUtils;

/**
 * Registers handlers on the LocalServer for verification codes, registration, login, profiles,
 * follows, friends, black lists and groups; handlers read request fields, check them, edit rows in
 * the shared Store and return results built with ok, with, page or plain lists. Verified accounts
 * and e-mail codes live only in this object's two fields, while each user row keeps a password map
 * keyed by the names it was stored under. Friend links are stored as one row per direction, so
 * AddFriend writes a row for each side with states 0 and 1, and state reads only the caller's row,
 * giving -4 when there is none.
 */
class Users {
    private final Store db;
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> emailCodes = new HashMap<>();

    Users(LocalServer s) {
        db = s.db;
        s.on("user/GetPhoneVerificationCode_And", r -> {
            String phone = dec(r.s("phonenum"));
            sms(phone, r.s("code"));
            verified.add(phone);
            return ok("验证成功");
        });
        s.on("user/SendEmailCode", r -> {
            String code = String.format("%06d", new java.util.Random().nextInt(1000000));
            emailCodes.put(r.s("emailNum"), code);
            System.out.println("local backend: e-mail code for " + r.s("emailNum") + " is " + code);
            return ok("验证码已发送");
        });
        s.on("user/GetEmailVerificationCode", r -> {
            if (!r.s("code").equals(emailCodes.get(r.s("emailNum")))) throw new LocalServer.Fail("验证码错误");
            verified.add(r.s("emailNum"));
            return ok("验证成功");
        });
        s.on("user/CheckIsRegisted", r -> {
            boolean known = find(r.s("keyname")) != null;
            if (r.i("isfindpwd") == 1 && !known) throw new LocalServer.Fail("该账号未注册");
            if (r.i("isfindpwd") != 1 && known) throw new LocalServer.Fail("该账号已注册");
            return ok("");
        });
        s.on("user/Register", r -> {
            boolean byPhone = r.i("logintype") == 1;
            String phone = byPhone ? dec(r.s("phone")) : "", email = byPhone ? "" : r.s("email");
            String name = r.s("username"), pwd = dec(r.s("pwd"));
            if ((phone + email).isEmpty() || name.isEmpty() || pwd.isEmpty()) throw new LocalServer.Fail("请填写完整的注册信息");
            if (find(phone + email) != null) throw new LocalServer.Fail("该账号已注册");
            if (find(name) != null) throw new LocalServer.Fail("该昵称已被使用");
            if (byPhone) sms(phone, r.s("valicode"));
            else if (!r.s("valicode").equals(emailCodes.remove(email))) throw new LocalServer.Fail("验证码错误");
            Map<String, Object> u = db.add("users", "NickName", name, "Phone", phone, "Email", email, "FaceUrl", "", "Sign", "",
                    "RealName", "", "CountryCode", r.s("country"), "CountryName", "", "DistrictName", "", "Address", "",
                    "HomeBGImgUrl", "", "UserToken", UUID.randomUUID().toString().replace("-", ""), "Score", 0,
                    "MessageCount", 0, "MyRefCount", 0, "UserType", 0, "Sex", 0, "UserTag", 0, "UserTagName", "",
                    "UserTagFontColor", "", "UserTagBorderColor", "", "_pw", new HashMap<String, String>());
            u.put("UserId", id(u));
            setPassword(u, pwd);
            return ok("注册成功");
        });
        s.on("user/login", r -> {
            Map<String, Object> u = find(dec(r.s("username")));
            String pwd = dec(r.s("pwd"));
            if (u == null || !pw(u).entrySet().stream().anyMatch(e -> DensityUtils.hashPassword(pwd, e.getKey()).equals(e.getValue())))
                throw new LocalServer.Fail("用户名或密码错误");
            setPassword(u, pwd);
            return login(u);
        });
        s.on("user/ThirdLogin", r -> {
            String key = r.s("logintype") + ":" + r.s("thirdid");
            List<Map<String, Object>> l = db.rows("users", u -> key.equals(u.get("_third")));
            if (!l.isEmpty()) return login(l.get(0));
            Map<String, Object> u = db.add("users", "NickName", r.s("name"), "Phone", "", "Email", "", "FaceUrl", r.s("faceurl"),
                    "Sign", "", "RealName", "", "CountryCode", "", "CountryName", "", "DistrictName", "", "Address", "",
                    "HomeBGImgUrl", "", "UserToken", UUID.randomUUID().toString().replace("-", ""), "Score", 0,
                    "MessageCount", 0, "MyRefCount", 0, "UserType", 0, "Sex", 0, "UserTag", 0, "UserTagName", "",
                    "UserTagFontColor", "", "UserTagBorderColor", "", "_pw", new HashMap<String, String>(), "_third", key);
            u.put("UserId", id(u));
            return login(u);
        });
        s.on("user/UserCompletionInfor", r -> {
            Map<String, Object> u = db.me(r);
            String phone = dec(r.s("phone")), email = dec(r.s("email"));
            if (!phone.isEmpty()) {
                if (find(phone) != null) throw new LocalServer.Fail("该手机号已注册");
                sms(phone, r.s("smscode"));
                u.put("Phone", phone);
            }
            if (!email.isEmpty()) u.putAll(m("Email", email, "EmailCompletion", email));
            return ok("");
        });
        s.on("user/GetUserInfo", r -> {
            Map<String, Object> u = db.me(r);
            return with(db.userView(u, id(u)), ok(""));
        });
        s.on("Post/GetUserInfo", r -> with(db.userView(db.user(r.i("uid")), r.i("myid")), ok("")));
        s.on("Post/GetUsersInfo", r -> {
            List<Object> l = new ArrayList<>();
            for (Matcher mt = Pattern.compile("\\d+").matcher(r.s("uidstr")); mt.find(); ) {
                Map<String, Object> u = db.t("users").get(Integer.parseInt(mt.group()));
                if (u != null) l.add(db.userView(u, r.i("myid")));
            }
            return l;
        });
        s.on("user/UserModify", r -> {
            Map<String, Object> u = db.me(r);
            String nick = r.s("nickname");
            if (!nick.isEmpty() && !nick.equals(u.get("NickName"))) {
                if (find(nick) != null) throw new LocalServer.Fail("该昵称已被使用");
                u.put("NickName", nick);
            }
            u.putAll(m("Sign", r.s("sign"), "RealName", r.s("realname"), "DistrictName", r.s("districtname"),
                    "Address", r.s("address"), "CountryCode", r.s("country"), "Sex", r.i("sex")));
            if (!r.files.isEmpty()) u.put("FaceUrl", r.files.get(0));
            return ok(u.get("FaceUrl"));
        });
        s.on("user/UserBGModify", r -> {
            Map<String, Object> u = db.me(r);
            if (r.files.isEmpty()) throw new LocalServer.Fail("没有图片");
            u.put("HomeBGImgUrl", r.files.get(0));
            return ok(r.files.get(0));
        });
        s.on("user/UserModifyPwd", r -> {
            Map<String, Object> u = db.me(r);
            if (!r.s("oldpwd").equals(pw(u).get(r.s("username")))) throw new LocalServer.Fail("原密码错误");
            pw(u).clear();
            pw(u).put(r.s("username"), r.s("newpwd"));
            return ok("密码修改成功");
        });
        s.on("user/UserFindPwd", r -> {
            Map<String, Object> u = find(r.s("username"));
            if (u == null) throw new LocalServer.Fail("该账号未注册");
            if (!verified.remove(r.s("username"))) throw new LocalServer.Fail("请先验证");
            pw(u).clear();
            pw(u).put(r.s("username"), r.s("newpwd"));
            return ok("密码已重置");
        });

        s.on("Post/UserFollow", r -> {
            Map<String, Object> u = db.me(r);
            int fid = id(db.user(r.i("friendid")));
            if (r.i("state") == 1) {
                if (fid == id(u)) throw new LocalServer.Fail("不能关注自己");
                if (db.rel("follow", id(u)).add(fid)) db.notice(fid, id(u), 4, 17, 3, id(u), 0, "关注", u.get("NickName") + " 关注了你");
            } else {
                db.rel("follow", id(u)).remove(fid);
            }
            return ok("");
        });
        s.on("Post/GetFollowUserList", r -> {
            int uid = r.i("uid");
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> u : db.rows("users", u -> r.i("type") == 1 ? db.rel("follow", uid).contains(id(u)) : db.rel("follow", id(u)).contains(uid)))
                if (((String) u.get("NickName")).contains(r.s("searchkey"))) l.add(db.userView(u, uid));
            return page(l, r);
        });
        s.on("Post/GetCityFollowUserList", r -> views(db.rows("users", u -> id(u) != r.i("uid") && !r.s("city").isEmpty()
                && (u.get("DistrictName") + " " + u.get("Address")).contains(r.s("city"))), r.i("uid")));
        s.on("Post/GetRecommendFollowUserList", r -> views(db.rows("users", u -> id(u) != r.i("uid")
                && !db.rel("follow", r.i("uid")).contains(id(u))), r.i("uid")));
        s.on("Post/SearchUserByName", r -> page(views(db.rows("users", u -> id(u) != r.i("myid") && ((String) u.get("NickName")).contains(r.s("name"))), r.i("myid")), r));

        s.on("user/AddFriend", r -> {
            Map<String, Object> u = db.me(r);
            int fid = id(db.user(r.i("fid")));
            if (fid == id(u)) throw new LocalServer.Fail("不能添加自己为好友");
            if (state(id(u), fid) == 2) throw new LocalServer.Fail("你们已经是好友");
            if (db.rel("black", fid).contains(id(u))) throw new LocalServer.Fail("对方拒绝添加好友");
            friend(id(u), fid, 0, r.s("message"));
            friend(fid, id(u), 1, r.s("message"));
            return ok("好友请求已发送");
        });
        s.on("user/ModifyFriend", r -> {
            Map<String, Object> u = db.me(r);
            int fid = r.i("fid"), st = r.i("state");
            if (state(id(u), fid) == -4) throw new LocalServer.Fail("没有好友请求");
            if (st == 2 && state(id(u), fid) != 1) throw new LocalServer.Fail("没有好友请求");
            if (st == -1) db.t("friends").values().removeIf(f -> f.get("_uid").equals(id(u)) && f.get("FriendId").equals(fid));
            else friend(id(u), fid, st, "");
            if (st == 2 || st == -1) friend(fid, id(u), st == 2 ? 2 : -2, r.s("message"));
            if (st == -3) db.rel("black", id(u)).add(fid);
            return ok("");
        });
        s.on("user/DeleteFriend", r -> {
            Map<String, Object> u = db.me(r);
            db.t("friends").values().removeIf(f -> f.get("_uid").equals(id(u)) && f.get("FriendId").equals(r.i("fid"))
                    || f.get("_uid").equals(r.i("fid")) && f.get("FriendId").equals(id(u)));
            return ok("");
        });
        s.on("user/GetFriendList", r -> friends(db.rows("friends", f -> f.get("_uid").equals(r.i("uid")))));
        s.on("user/CheckIsFriend", r -> {
            if (state(id(db.me(r)), r.i("fid")) != 2) throw new LocalServer.Fail("你们还不是好友");
            return ok("");
        });
        s.on("user/GetIMFriendById", r -> {
            Map<String, Object> f = db.user(r.i("fid"));
            return ok("", "FriendId", id(f), "FriendName", f.get("NickName"), "FriendFaceUrl", f.get("FaceUrl"),
                    "FriendIMId", ChatManager.buildUserName(id(f)), "FriendState", 0);
        });
        s.on("user/SearchFriendByName", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> u : db.rows("users", u -> id(u) != r.i("uid") && ((String) u.get("NickName")).contains(r.s("name"))))
                l.add(m("_uid", r.i("uid"), "FriendId", id(u), "FriendState", state(r.i("uid"), id(u)), "FriendAddMessage", ""));
            return page(friends(l), r);
        });

        s.on("User/UserBlackModify", r -> {
            Map<String, Object> u = db.me(r);
            db.user(r.i("blackuid"));
            if (r.i("state") == 1) db.rel("black", id(u)).add(r.i("blackuid"));
            else db.rel("black", id(u)).remove(r.i("blackuid"));
            return ok("");
        });
        s.on("User/UserBlackList", r -> {
            Map<String, Object> u = db.me(r);
            return page(views(db.rows("users", b -> db.rel("black", id(u)).contains(id(b))), id(u)), r);
        });

        s.on("user/CreateGroup", r -> {
            Map<String, Object> u = db.me(r);
            Map<String, Object> g = db.add("groups", "GroupName", r.s("groupname"), "GroupDesc", r.s("groupdesc"),
                    "Style", r.i("style"), "Notic", r.s("groupnotic"), "OwnerId", id(u), "Type", 0, "MaxUserCount", 200, "GroupImg", "");
            db.rel("member", id(g)).add(id(u));
            return ok(String.valueOf(id(g)));
        });
        s.on("user/DestroyGroup", r -> {
            db.t("groups").remove(id(owned(r)));
            return ok("");
        });
        s.on("user/ModifyGroupData", r -> {
            owned(r).put("GroupName", r.s("groupname"));
            return ok("");
        });
        s.on("User/GetGroupDetail", r -> with(group(db.get("groups", r.i("groupid"))), ok("")));
        s.on("User/GetGroupList", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> g : db.rows("groups", g -> r.s("groupid").isEmpty() || ("," + r.s("groupid") + ",").contains("," + id(g) + ",")))
                l.add(group(g));
            return page(l, r);
        });
        s.on("user/InviteToGroup", r -> {
            Map<String, Object> u = db.me(r);
            Map<String, Object> g = db.get("groups", r.i("groupid"));
            if (!db.rel("member", id(g)).contains(id(u))) throw new LocalServer.Fail("你不是群成员");
            for (Matcher mt = Pattern.compile("\\d+").matcher(r.s("invitemember")); mt.find(); )
                db.rel("member", id(g)).add(id(db.user(Integer.parseInt(mt.group()))));
            return ok("");
        });
        s.on("user/ModifyUserToGroupState", r -> {
            Map<String, Object> u = db.me(r);
            Map<String, Object> g = db.get("groups", r.i("groupid"));
            if (!g.get("OwnerId").equals(id(u))) {
                db.add("applies", "_gid", id(g), "_uid", id(u), "ApplyMsg", r.s("applymsg"), "State", 0, "_read", false);
                return ok("申请已发送");
            }
            for (Map<String, Object> a : db.rows("applies", a -> a.get("_gid").equals(id(g)) && a.get("_uid").equals(r.i("fid")))) {
                a.put("State", r.i("state"));
                if (r.i("state") == 1) db.rel("member", id(g)).add(r.i("fid"));
            }
            return ok("");
        });
        s.on("User/GetGroupUserList", r -> page(applies(db.me(r), false), r));
        s.on("user/GetUnReadMsg", r -> applies(db.me(r), true));
        s.on("user/ModifyUnReadMsg", r -> {
            Map<String, Object> u = db.me(r);
            for (Map<String, Object> a : db.rows("applies", a -> db.get("groups", (Integer) a.get("_gid")).get("OwnerId").equals(id(u))))
                a.put("_read", true);
            return ok("");
        });
    }

    /** Decrypts a value the app sent through AesUtils (after its own URL-encoding). */
    private static String dec(String v) throws Exception {
        return v.isEmpty() ? v : URLDecoder.decode(AesUtils.decryptAes(v, ""), "UTF-8");
    }

    /** Accepts exactly the code the SMS stand-in issued for this phone. */
    private static void sms(String phone, String code) {
        if (code.isEmpty() || !code.equals(SMSSDK.getIssuedCode(phone))) throw new LocalServer.Fail("验证码错误");
    }

    private Map<String, Object> find(String name) {
        if (name.isEmpty()) return null;
        List<Map<String, Object>> l = db.rows("users", u -> name.equals(u.get("Phone")) || name.equals(u.get("Email")) || name.equals(u.get("NickName")));
        return l.isEmpty() ? null : l.get(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> pw(Map<String, Object> u) {
        return (Map<String, String>) u.get("_pw");
    }

    /** Keeps the password's hash under each name the app may salt it with. */
    private static void setPassword(Map<String, Object> u, String pwd) {
        for (String salt : new String[]{(String) u.get("NickName"), (String) u.get("Phone"), (String) u.get("Email")})
            if (!salt.isEmpty()) pw(u).put(salt, DensityUtils.hashPassword(pwd, salt));
    }

    private Map<String, Object> login(Map<String, Object> u) {
        Map<String, Object> v = with(db.userView(u, id(u)), ok("登录成功"));
        v.put("UserPwd", pw(u).getOrDefault(u.get("NickName"), ""));
        return v;
    }

    private List<Object> views(List<Map<String, Object>> users, int viewer) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> u : users) l.add(db.userView(u, viewer));
        return l;
    }

    private int state(int uid, int fid) {
        for (Map<String, Object> f : db.t("friends").values())
            if (f.get("_uid").equals(uid) && f.get("FriendId").equals(fid)) return (Integer) f.get("FriendState");
        return -4;
    }

    private void friend(int uid, int fid, int state, String msg) {
        db.t("friends").values().removeIf(f -> f.get("_uid").equals(uid) && f.get("FriendId").equals(fid));
        db.add("friends", "_uid", uid, "UserId", uid, "FriendId", fid, "FriendState", state, "FriendAddMessage", msg);
    }

    private List<Object> friends(List<Map<String, Object>> rows) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> f : rows) {
            Map<String, Object> u = db.user((Integer) f.get("FriendId"));
            l.add(m("UserId", f.get("_uid"), "FriendId", f.get("FriendId"), "FriendName", u.get("NickName"), "FriendFaceUrl", u.get("FaceUrl"),
                    "FriendState", f.get("FriendState"), "FriendAddMessage", f.get("FriendAddMessage"), "Result", true));
        }
        return l;
    }

    private Map<String, Object> owned(LocalServer.Req r) {
        Map<String, Object> g = db.get("groups", r.i("groupid"));
        if (!g.get("OwnerId").equals(id(db.me(r)))) throw new LocalServer.Fail("只有群主可以操作");
        return g;
    }

    private Map<String, Object> group(Map<String, Object> g) {
        Map<String, Object> owner = db.user((Integer) g.get("OwnerId"));
        List<Object> members = new ArrayList<>();
        for (int uid : db.rel("member", id(g))) {
            Map<String, Object> u = db.user(uid);
            members.add(m("UserId", uid, "NickName", u.get("NickName"), "FaceUrl", u.get("FaceUrl"), "GroupUserType", uid == id(owner) ? 1 : 0));
        }
        return with(Store.plain(g), m("Id", id(g), "GroupId", String.valueOf(id(g)), "OwnerName", owner.get("NickName"),
                "OwnerImage", owner.get("FaceUrl"), "CreateTime", Store.date(g.get("_time")), "UserCount", members.size(), "MemberList", members));
    }

    private List<Object> applies(Map<String, Object> owner, boolean unreadOnly) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> a : db.rows("applies", a -> !(unreadOnly && (Boolean) a.get("_read")))) {
            Map<String, Object> g = db.t("groups").get((Integer) a.get("_gid"));
            if (g == null || !g.get("OwnerId").equals(id(owner))) continue;
            l.add(m("ApplyId", id(a), "ApplyMsg", a.get("ApplyMsg"), "ApplyUser", db.user((Integer) a.get("_uid")).get("NickName"),
                    "GroupId", String.valueOf(id(g)), "GroupName", g.get("GroupName"), "GroupDesc", g.get("GroupDesc"),
                    "GroupImg", g.get("GroupImg"), "State", a.get("State"), "ModifyTime", Store.date(a.get("_time"))));
        }
        return l;
    }
}
