// Local stand-in for the app's backend: the in-memory store, shared look-ups and user views.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

class Store {
    private int seq = 1;
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Map<Integer, Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Set<Integer>> rel = new HashMap<>();

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> ok(Object msg, Object... kv) {
        Map<String, Object> r = m("Result", true, "Code", 0, "Msg", msg);
        r.putAll(m(kv));
        return r;
    }

    /** A row without its internal ("_") fields. */
    static Map<String, Object> plain(Map<String, Object> row) {
        Map<String, Object> v = m();
        row.forEach((k, val) -> { if (!k.startsWith("_")) v.put(k, val); });
        return v;
    }

    static Map<String, Object> with(Map<String, Object> a, Map<String, Object> b) {
        a.putAll(b);
        return a;
    }

    Map<Integer, Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    Map<String, Object> add(String table, Object... kv) {
        Map<String, Object> row = m(kv);
        int id = seq++;
        row.put("_id", id);
        row.put("_time", System.currentTimeMillis());
        t(table).put(id, row);
        return row;
    }

    Map<String, Object> get(String table, int id) {
        Map<String, Object> row = t(table).get(id);
        if (row == null) throw new LocalServer.Fail("内容不存在");
        return row;
    }

    /** Rows of a table that pass the filter, newest first. */
    List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> f) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> row : t(table).values()) if (f.test(row)) l.add(0, row);
        return l;
    }

    /** A set of user ids tied to a thing: "praise"/item, "collect"/item, "follow"/user, "black"/user ... */
    Set<Integer> rel(String kind, Object key) {
        return rel.computeIfAbsent(kind + ":" + key, k -> new LinkedHashSet<>());
    }

    /** Adds uid to the set, or takes it out if it was there; true when it is in now. */
    boolean toggle(String kind, Object key, int uid) {
        Set<Integer> s = rel(kind, key);
        return s.remove(uid) ? false : s.add(uid);
    }

    /** Width and height of an uploaded image, or zeros. */
    int[] size(String url) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(files.get(url.substring(url.indexOf("upload/")))));
            return new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    /** A plain picture for seeded rows (wallpapers, medals, products) that have no upload. */
    String picture(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return saveFile(".png", out.toByteArray());
    }

    String saveFile(String name, byte[] data) {
        int dot = name.lastIndexOf('.');
        String path = "upload/" + seq++ + (dot >= 0 ? name.substring(dot).toLowerCase() : "");
        files.put(path, data);
        return path;
    }

    static int id(Map<String, Object> row) {
        return (Integer) row.get("_id");
    }

    static String date(Object time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date((Long) time));
    }

    static <T> List<T> page(List<T> l, LocalServer.Req r) {
        int size = r.i("pagesize"), index = Math.max(1, r.i("pageindex"));
        if (size <= 0) return l;
        int from = Math.min(l.size(), (index - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    Map<String, Object> user(int uid) {
        Map<String, Object> u = t("users").get(uid);
        if (u == null) throw new LocalServer.Fail("用户不存在");
        return u;
    }

    /** The caller, checked by uid (or userid/ownerid/myid) and token (or usertoken). */
    Map<String, Object> me(LocalServer.Req r) {
        int uid = r.i("uid") != 0 ? r.i("uid") : r.i("userid") != 0 ? r.i("userid") : r.i("ownerid") != 0 ? r.i("ownerid") : r.i("myid");
        String token = r.s("token").isEmpty() ? r.s("usertoken") : r.s("token");
        Map<String, Object> u = t("users").get(uid);
        if (u == null || !token.equals(u.get("UserToken"))) throw new LocalServer.Fail("账号在其它地方登陆");
        return u;
    }

    /** A user as UserInfo, seen by viewer; the token only to the user himself. */
    Map<String, Object> userView(Map<String, Object> u, int viewer) {
        int uid = id(u);
        Map<String, Object> v = plain(u);
        if (uid != viewer) v.remove("UserToken");
        int fans = 0, posts = 0, favs = 0;
        for (int o : t("users").keySet()) if (rel("follow", o).contains(uid)) fans++;
        for (Map<String, Object> it : t("items").values()) {
            if (it.get("_uid").equals(uid)) posts++;
            if (rel("collect", id(it)).contains(uid)) favs++;
        }
        v.putAll(m("UserFollowCount", rel("follow", uid).size(), "UserFansCount", fans, "TopicFavCount", posts,
                "UserCollectionCount", favs, "AlbumCount", rows("photos", p -> p.get("_uid").equals(uid)).size(),
                "OrderCount", rows("orders", o -> o.get("_uid").equals(uid)).size(),
                "MedalCount", rows("medals", md -> (Integer) u.get("Score") >= (Integer) md.get("MedalReachNum")).size(),
                "IsFollow", rel("follow", viewer).contains(uid), "IsBlack", rel("black", viewer).contains(uid)));
        return v;
    }

    /** The author fields that posts, comments and notices carry, under the given prefix. */
    Map<String, Object> by(int uid, String prefix) {
        Map<String, Object> u = t("users").get(uid);
        return u == null ? m() : m(prefix + "Id", uid, prefix + "Name", u.get("NickName"), prefix + "FaceUrl", u.get("FaceUrl"));
    }

    void score(Map<String, Object> u, int delta, int type, String remark) {
        u.put("Score", (Integer) u.get("Score") + delta);
        add("scores", "_uid", id(u), "ScoreType", type, "Score", delta, "Remark", remark);
    }

    /** A notice for user "to", unless it is his own act or he switched that kind (setting) off; the chat server tells him (attr3 = class). */
    void notice(int to, int from, int cls, int type, int setting, int postId, int commentId, String title, String content) {
        if (to == from || rel("noticeoff", to).contains(setting)) return;
        Map<String, Object> n = add("notices", "_uid", to, "NoticeClass", cls, "NoticeType", type, "PostId", postId,
                "CommentId", commentId, "Title", title, "Content", content);
        n.putAll(by(from, "User"));
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setFrom("system_reply");
        msg.setTo("lozchat_fsysid_" + to);
        msg.addBody(new TextMessageBody(content));
        msg.setAttribute("attr3", String.valueOf(cls));
        new Thread(() -> EMChatManager.getInstance().importMessage(msg)).start();
    }
}
