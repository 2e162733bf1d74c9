/*
 * Wraps the app's backend HTTP API in one lazily created singleton whose methods each stand for
 * one server call. Most methods format a request from their arguments onto the base address, send
 * it through HttpClientUtil as a GET, a form POST or a multipart POST, and map the JSON reply onto
 * a result class with a Jackson ObjectMapper. Many endpoints answer with a bare array or object,
 * so the reply is first wrapped under the property name the result class expects, sometimes with a
 * Time field holding the current clock in milliseconds. Calls that fail are caught rather than
 * thrown: they return a fresh result with status ServerError and either a fixed network-error
 * message (with the exception logged) or the exception's own message. The two login methods also
 * start an asynchronous Easemob chat login once the server accepts the user, and getLogout ends
 * that chat session.
 */
package com.cyvavo.lozlife.protocol;

import app.util.AesUtils;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.mode.PasswordInfo;
import com.cyvavo.lozlife.mode.RegisterInfo;
import com.cyvavo.lozlife.mode.VideoList;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import util.ChatPasswordEncoder;
import util.DensityUtils;
import util.HttpClientUtil;

public class ProtocolManager {
    /**
     * Base address that every endpoint path is appended to directly, as in "%suser/login", so it
     * has to end with a slash; setting the lozlife.host system property before the singleton is
     * built replaces the default.
     */
    private final String _Host = System.getProperty("lozlife.host", "http://backend.example/");
    /**
     * Base timeout handed to HttpClientUtil on every call; registration, phone codes, profile
     * edits and background uploads pass twice this (12000), and multipart topic and order uploads
     * pass it times the number of files.
     */
    private final int _TimeOut = 6000;
    /**
     * Charset name passed unchanged to every HttpClientUtil call, used there to read and send
     * text.
     */
    private final String _Charset = "utf8";
    /**
     * The one shared instance; stays null until the first call to Ins() and is never replaced
     * afterwards.
     */
    private static ProtocolManager _Ins;

    /**
     * Returns the shared instance, creating it on the first call; every later call returns that
     * same object, so the final fields above are read once per process.
     */
    public static ProtocolManager Ins() {
        if (_Ins == null) {
            _Ins = new ProtocolManager();
        }
        return _Ins;
    }

    /**
     * Private so that instances can only come from Ins().
     */
    private ProtocolManager() {
    }


    /**
     * Logs a user in with name and password and returns the parsed Login. Both values go through
     * encodeValue, then AesUtils.encryptAes, then URLEncoder before entering the query with v=2.
     * If the server sets the result flag, a chat login is started with a name built from the
     * returned user id and the password run through ChatPasswordEncoder; that chat login reports
     * through a callback, so this method returns before it ends and its outcome never changes the
     * returned Login.
     */
    public Login getLogin(String username, String password) {
        try {
            // result is not used
            DensityUtils.hashPassword(password, username);

            // The outer URLEncoder.encode makes the encrypted text fit for a query value whatever
            // characters encryptAes returns; dropping it would let characters such as & or + in
            // that output split or alter the parameters.
            String url = String.format("%suser/login?username=%s&pwd=%s&v=2",
                    _Host, URLEncoder.encode(AesUtils.encryptAes(HttpClientUtil.encodeValue(username),""), "UTF-8"),URLEncoder.encode(AesUtils.encryptAes(HttpClientUtil.encodeValue(password),""), "UTF-8"));
            Log.d("LOZ Life----测试11登录", username);


            // No check for an empty reply here: an empty or null body makes readValue throw, which
            // lands in the catch and becomes a ServerError result.
            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            // Unknown properties are skipped, so extra fields in the server's JSON do not make the
            // parse fail; the same setting is used by every parser in this class.
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Login l = om.readValue(result, Login.class);
            // The chat login is only attempted for accepted logins; a refused login returns the
            // server's Login untouched, with its own message.
            if(l.isResult()) {
                String chatUser = ChatManager.buildUserName(l.getUserId());
                String chatPassword = ChatPasswordEncoder.encode(password);
                // The chat password is derived from the raw password the caller passed, not from
                // the encrypted form sent to the server.
                EMChatManager.getInstance().login(chatUser, chatPassword, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Groups and conversations are loaded only inside onSuccess, once the chat
                        // session exists; calling them before the login completed would run
                        // against no session.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("LOZ Life", "登录聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // A failed chat login is only logged; the caller still receives the
                        // successful server Login and is not told that chat is unavailable.
                        Log.d("LOZ Life", "登录聊天服务器失败！");
                    }

                });
            }
            return l;
        } catch (Exception e) {
            // Fallback for any exception in the request, parse or chat setup: ServerError status
            // with the fixed network-error text, while the real exception message only goes to the
            // log.
            Login l = new Login();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Logs in through a third-party account: thirdId, name and faceUrl are encoded into the query,
     * loginType is sent as a number, the link and bind fields are sent empty and clienttype is
     * fixed at 1. On success the chat login uses a password built by DensityUtils.hashPassword
     * from the user password the server returned, unlike getLogin, which uses ChatPasswordEncoder
     * on the caller's password.
     */
    public Login getThirdLogin(String thirdId, String name, String faceUrl, int loginType) {
        try {
            String url = String.format("%suser/ThirdLogin?thirdid=%s&name=%s&faceurl=%s&logintype=%d&linkname=&linkpwd=&bindaccount=&clienttype=1",
                    _Host, HttpClientUtil.encodeValue(thirdId), HttpClientUtil.encodeValue(name), HttpClientUtil.encodeValue(faceUrl), loginType);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Login l = om.readValue(result, Login.class);
            if (l.isResult()) {
                String chatUser = ChatManager.buildUserName(l.getUserId());
                // the phone number if there is one, otherwise the e-mail
                String chatPassword = DensityUtils.hashPassword(l.getUserPwd(),
                        l.getPhone() != null && l.getPhone().length() > 0 ? l.getPhone() : l.getEmail());
                // As in getLogin, this chat login finishes later through the callback and does not
                // change what this method returns.
                EMChatManager.getInstance().login(chatUser, chatPassword, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        Log.d("LOZ Life", "登录聊天服务器成功！");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // Unlike getLogin, the failure log here includes the message the chat
                        // library reported.
                        Log.d("LOZ Life", "登录聊天服务器失败:" + message);
                    }

                });
            }
            return l;
        } catch (Exception e) {
            Login l = new Login();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Ends only the chat session; no request is sent to the backend. The isLoggedIn check skips
     * the logout call when no chat session exists, and the empty catch means this can be called at
     * any time without raising anything.
     */
    public void getLogout() {
        try {
            if (EMChat.getInstance().isLoggedIn()) {
                EMChatManager.getInstance().logout();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches a user's profile by id and token from user/GetUserInfo. After a successful parse the
     * result flag is forced to true, so here it only says that a reply was read and parsed, not
     * what the server decided.
     */
    public GetUserInfo getUserInfo(int userId, String token) {
        try {
            String url = String.format("%suser/GetUserInfo?uid=%d&token=%s",
                    _Host, userId, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GetUserInfo l = om.readValue(result, GetUserInfo.class);
            // Overrides whatever result value the reply carried; a reply the server marks as
            // failed still comes back with result true if it parsed.
            l.setResult(true);
            return l;
        } catch (Exception e) {
            GetUserInfo l = new GetUserInfo();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Deletes the topic tid for the given user by GET on bbs/DelTopic and returns the server's
     * reply as parsed; the token goes through encodeValue, the ids are plain numbers.
     */
    public DelTopic getDelTopic(int userId, String token, int tid) {
        try {
            String url = String.format("%sbbs/DelTopic?uid=%d&token=%s&tid=%d",
                    _Host, userId, HttpClientUtil.encodeValue(token), tid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DelTopic l = om.readValue(result, DelTopic.class);
            return l;
        } catch (Exception e) {
            DelTopic l = new DelTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Deletes one comment (commentId) under topic tid via bbs/DelTopicComment and returns the
     * parsed reply; failures give the fixed network-error text and a log entry.
     */
    public DelTopicComment getDelTopicComment(int uid, String token, int tid, int commentId) {
        try {
            String url = String.format("%sbbs/DelTopicComment?uid=%d&token=%s&tid=%d&commentId=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), tid, commentId);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DelTopicComment l = om.readValue(result, DelTopicComment.class);
            return l;
        } catch (Exception e) {
            DelTopicComment l = new DelTopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Checks an e-mail verification code with the server. Only the address is passed through
     * encodeValue; verificationCode is inserted as given, so it must already be safe inside a
     * query, such as plain digits.
     */
    public EmailVerifyCode getEmailVerificationCode(String emailNum,
                                                    String verificationCode) {
        try {
            String url = String.format("%suser/GetEmailVerificationCode?emailNum=%s&code=%s",
                    _Host, HttpClientUtil.encodeValue(emailNum), verificationCode);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            EmailVerifyCode l = om.readValue(result, EmailVerifyCode.class);
            return l;
        } catch (Exception e) {
            EmailVerifyCode l = new EmailVerifyCode();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a ranking of top entries, asking for top of them through the count parameter. The
     * reply is wrapped under Tops before parsing. On failure the message is the exception's own
     * text and nothing is logged.
     */
    public GetTopNum getTopNum(int top) {
        try {
            String url = String.format("%shome/GetTopNum?count=%d",
                    _Host, top);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            // the server answers with a bare array; wrap it so it maps onto the result class
            result = String.format("{\"Tops\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GetTopNum l = om.readValue(result, GetTopNum.class);
            return l;
        } catch (Exception e) {
            GetTopNum l = new GetTopNum();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads one bbs topic by id for the viewing user myuid. The reply is wrapped under Topic, and
     * the result flag is set to true after a successful parse.
     */
    public GetTopicByID getTopicByID(int myuid, int tid) {
        try {
            String url = String.format("%sbbs/GetTopicByID?uid=%d&tid=%d",
                    _Host, myuid, tid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            // Example: a reply of {"id":5} becomes {"Topic":{"id":5}}; a null reply becomes
            // {"Topic":null}, which parses to a result with no topic rather than failing.
            result = String.format("{\"Topic\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GetTopicByID l = om.readValue(result, GetTopicByID.class);
            l.setResult(true);
            return l;
        } catch (Exception e) {
            GetTopicByID l = new GetTopicByID();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads one idea topic from Desginer/GetTopicById for viewer myuid and marks it OK after
     * parsing, whatever status the reply carried; failures keep the exception message.
     */
    public IdeasDetail getIdeaDeatil(int myuid, int tid) {
        try {
            String url = String.format("%sDesginer/GetTopicById?uid=%d&tid=%d",
                    _Host, myuid, tid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasDetail l = om.readValue(result, IdeasDetail.class);
            // The status is set here because a successful parse is the only success signal this
            // method uses.
            l.setStatues(HttpStatusEnum.OK);
            return l;
        } catch (Exception e) {
            IdeasDetail l = new IdeasDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a post with its first page of replies: reNum is sent as defaultReplyNum and indexType,
     * pageIndex and pageSize choose which replies follow. The reply is wrapped under Detail, and
     * the page number is stored on the result so callers know which page it holds.
     */
    public PostDetail getPostByID(int myuid, int pid, int reNum, int indexType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetPostByID?defaultReplyNum=%d&indexType=%d&pageIndex=%d&pageSize=%d&pid=%d&uid=%d",
                    _Host, reNum, indexType, pageIndex, pageSize, pid, myuid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            // An empty or null reply is turned into an exception carrying the post-not-found text,
            // which the catch copies into the message; without this check "" would wrap to
            // {"Detail":} and fail with a parser message instead.
            if (result == null || result.length() <= 0) throw new Exception("帖子不存在！");
            result = String.format("{\"Detail\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PostDetail l = om.readValue(result, PostDetail.class);
            // Records the requested page, since the parsed reply does not say which page it was
            // asked for.
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            PostDetail l = new PostDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Creates a chat group owned by myuid by form POST to user/CreateGroup; the name, description
     * and notice are encoded, style is sent as a number. Failures give the fixed network-error
     * text.
     */
    public CreateGroup createGroup(int myuid, String token, String groupName, String groupdesc, int style, String groupnotic) {
        try {
            String url = String.format("%suser/CreateGroup",
                    _Host);
            String data = String.format("uid=%d&token=%s&groupname=%s&groupdesc=%s&style=%d&groupnotic=%s",
                    myuid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(groupName), HttpClientUtil.encodeValue(groupdesc), style, HttpClientUtil.encodeValue(groupnotic));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CreateGroup l = om.readValue(result, CreateGroup.class);
            return l;
        } catch (Exception e) {
            CreateGroup l = new CreateGroup();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Completes a user's profile with e-mail and phone by form POST with v=2. Email and phone are
     * AES-encrypted and URL-encoded but, unlike in the login call, not passed through encodeValue
     * first; smsCode is inserted as given; isIOS is written as "true" or "false".
     */
    public HttpResult UserCompletionInfo(int myuid, String token, String email, boolean isIOS, String phone, int zone, String smsCode) {
        try {
            String url = String.format("%suser/UserCompletionInfor?v=2",
                    _Host);
            String data = String.format("email=%s&isIOS=%s&phone=%s&zone=%d&smscode=%s&uid=%d&token=%s",
                    URLEncoder.encode(AesUtils.encryptAes(email,""), "utf-8"), isIOS ? "true":"false", URLEncoder.encode(AesUtils.encryptAes(phone,""), "utf-8"), zone, smsCode, myuid, HttpClientUtil.encodeValue(token));

            // Form POST with the fields in the body, not in the query string; the parsed
            // HttpResult is returned without further checks.
            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            HttpResult l = om.readValue(result, HttpResult.class);
            Log.e("LOZ Life---用户信息", url);
            return l;
        } catch (Exception e) {
            HttpResult l = new HttpResult();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Disbands the group groupid on behalf of myuid by form POST to user/DestroyGroup; the group
     * id is encoded like the token.
     */
    public DestroyGroup destroyGroup(int myuid, String token, String groupid) {
        try {
            String url = String.format("%suser/DestroyGroup",
                    _Host);
            String data = String.format("uid=%d&token=%s&groupid=%s",
                    myuid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(groupid));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DestroyGroup l = om.readValue(result, DestroyGroup.class);
            return l;
        } catch (Exception e) {
            DestroyGroup l = new DestroyGroup();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of posts. The reply is wrapped with a Time stamp, parsed, given the page
     * number, and the wrapped text itself is kept on the result as its cache.
     */
    public PostList getPostList(int uid, int myid, int classType, int type, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetPostList?classType=%d&uid=%d&myid=%d&type=%d&pageindex=%d&pagesize=%d",
                    _Host, classType, uid, myid, type, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            // Example: a reply of [] becomes {"Posts":[],"Time":<current milliseconds>}; Time only
            // lands in the result if the class has a matching property, otherwise the lenient
            // parser drops it.
            result = String.format("{\"Posts\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PostList l = om.readValue(result, PostList.class);
            l.setPageNum(pageIndex);
            // The cache holds the exact wrapped text that was parsed, Time included, so it records
            // when the page was fetched.
            l.setCache(result);
            return l;
        } catch (Exception e) {
            PostList l = new PostList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of bbs topics for viewer myuid; todayOrWeek is sent as the sort parameter. Like
     * getPostList it wraps with Time, stores the page number and keeps the wrapped text as cache.
     */
    public TopicList getTopicList(int myuid, int pageIndex, int pageSize, int todayOrWeek) {
        try {
            String url = String.format("%sbbs/GetTopicList?uid=%d&pageindex=%d&pagesize=%d&sort=%d",
                    _Host, myuid, pageIndex, pageSize, todayOrWeek);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Topics\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicList l = om.readValue(result, TopicList.class);
            l.setPageNum(pageIndex);
            l.setCache(result);
            return l;
        } catch (Exception e) {
            TopicList l = new TopicList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Posts a text topic with place and flags. Every field travels in the query string and the
     * multipart body carries no files; phoneip is always sent as 0, and the two booleans are
     * written by %b as "true" or "false".
     */
    public AddTopic getAddTopic(int myuid, String token, String content, double lng, double lat, String place_name, boolean isaddplace, String markname, boolean isFunction) {
        try {
            // Locale.US fixes the decimal point for %f: lng 121.5 is written "121.500000" on every
            // device, whereas a locale that uses commas would write "121,500000" and break the
            // number for the server.
            String url = String.format(Locale.US, "%sbbs/AddTopic?uid=%d&token=%s&lng=%f&lat=%f&phoneip=%d&markname=%s&content=%s&address=%s&isshowaddress=%b&isoriginal=%b",
                    _Host, myuid, HttpClientUtil.encodeValue(token), lng, lat, 0, HttpClientUtil.encodeValue(markname), HttpClientUtil.encodeValue(content), HttpClientUtil.encodeValue(place_name), isaddplace,isFunction);
            // A null file array makes this a multipart request without attachments, using the base
            // timeout.
            String result = HttpClientUtil.postMultipart(url, null, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddTopic l = om.readValue(result, AddTopic.class);
            return l;
        } catch (Exception e) {
            AddTopic l = new AddTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }


    /**
     * Posts a topic with image files. Text fields go in the query as in getAddTopic, with
     * applybest added, and the files go in the multipart body; the timeout grows with the number
     * of files.
     */
    public AddTopic getAddTopicWithThumb(int myuid, String token, String content, String[] files, double lng, double lat, String address, boolean isshowaddress, String markname, boolean isapplybest, boolean isoriginal) {
        try {
            String url = String.format(Locale.US, "%sbbs/AddTopicWithThumb?uid=%d&token=%s&lng=%f&lat=%f&phoneip=%d&markname=%s&content=%s&address=%s&isshowaddress=%b&applybest=%b&isoriginal=%b",
                    _Host, myuid, HttpClientUtil.encodeValue(token), lng, lat, 0, HttpClientUtil.encodeValue(markname), HttpClientUtil.encodeValue(content), HttpClientUtil.encodeValue(address), isshowaddress, isapplybest, isoriginal);
            int times = 1;
            // Example: three files give times 3 and a timeout of 18000; a null or empty array
            // keeps times at 1, so the timeout stays 6000 rather than dropping to zero.
            if (files != null && files.length > 0) {
                times = files.length;
            }
            String result = HttpClientUtil.postMultipart(url, files, times * _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddTopic l = om.readValue(result, AddTopic.class);
            return l;
        } catch (Exception e) {
            AddTopic l = new AddTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Same upload as the shorter overload, plus topictype and a second markname and phoneip pair
     * appended after the first; the query therefore carries both copies. phoneIp is inserted as
     * given, not through encodeValue, so it must already be safe inside a query.
     */
    public AddTopic getAddTopicWithThumb(int myuid, String token, String content, String[] files, double lng, double lat, String address, boolean isshowaddress, String markname, boolean isapplybest, boolean isoriginal, String markName, String phoneIp, int topicType) {
        try {
            String url = String.format(Locale.US, "%sbbs/AddTopicWithThumb?uid=%d&token=%s&lng=%f&lat=%f&phoneip=%d&markname=%s&content=%s&address=%s&isshowaddress=%b&applybest=%b&isoriginal=%b&markname=%s&phoneip=%s&topictype=%d",
                    _Host, myuid, HttpClientUtil.encodeValue(token), lng, lat, 0, HttpClientUtil.encodeValue(markname), HttpClientUtil.encodeValue(content), HttpClientUtil.encodeValue(address), isshowaddress, isapplybest, isoriginal, HttpClientUtil.encodeValue(markName), phoneIp, topicType);
            int times = 1;
            if (files != null && files.length > 0) {
                times = files.length;
            }
            String result = HttpClientUtil.postMultipart(url, files, times * _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddTopic l = om.readValue(result, AddTopic.class);
            return l;
        } catch (Exception e) {
            AddTopic l = new AddTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Posts a topic that links to a web page: htmlurl and the text fields are encoded into the
     * query of a multipart request without files, with phoneip sent as 0 and the coordinates
     * formatted under Locale.US.
     */
    public AddTopic getAddHtmlTopic(int myuid, String token, String htmlurl, String content, double lng, double lat, String address, boolean isshowaddress, String markName, boolean isOriginal) {
        try {
            String url = String.format(Locale.US, "%sbbs/AddHtmlTopic?uid=%d&token=%s&lng=%f&lat=%f&phoneip=%d&markname=%s&content=%s&address=%s&isshowaddress=%b&htmlurl=%s&isoriginal=%b",
                    _Host, myuid, HttpClientUtil.encodeValue(token), lng, lat, 0, HttpClientUtil.encodeValue(markName), HttpClientUtil.encodeValue(content), HttpClientUtil.encodeValue(address), isshowaddress, HttpClientUtil.encodeValue(htmlurl), isOriginal);
            String result = HttpClientUtil.postMultipart(url, null, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddTopic l = om.readValue(result, AddTopic.class);
            return l;
        } catch (Exception e) {
            AddTopic l = new AddTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Posts a web-page topic to the same bbs/AddHtmlTopic endpoint as getAddHtmlTopic, but as a
     * form POST with the thumbnail sent as headimgurl and the title as htmltitle. Address, mark
     * name, coordinates and phone ip are fixed placeholder values in the body, so callers cannot
     * set a place here.
     */
    public AddTopic addHtmlTopic(int myuid, String token, String thumb, String htmltitle, String htmladdress, String content) {
        try {
            String url = String.format("%sbbs/AddHtmlTopic",
                    _Host);
            String data = String.format("address=&content=%s&headimgurl=%s&htmltitle=%s&htmlurl=%s&isshowaddress=false&lat=0.000000&lng=0.000000&markname=&phoneip=127.0.0.1&token=%s&uid=%d",
                    HttpClientUtil.encodeValue(content), HttpClientUtil.encodeValue(thumb), HttpClientUtil.encodeValue(htmltitle), HttpClientUtil.encodeValue(htmladdress), HttpClientUtil.encodeValue(token), myuid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddTopic l = om.readValue(result, AddTopic.class);
            return l;
        } catch (Exception e) {
            AddTopic l = new AddTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Creates an idea topic by form POST to Desginer/AddTopic. classType is sent as type and the
     * uploaded head image by its server file name; isDonate becomes "true" or "false". The forward
     * fields are fixed as not forwarded (ftopicid=0, isforward=false, empty description).
     */
    public AddTopic addIdeasTopic(int uid, String token, int classType, String headImgServerFileName,
                                  String topicTitle, String topicContent, boolean isDonate, String donateDesc) {
        try {
            String url = String.format("%sDesginer/AddTopic",
                    _Host);
            // the encoded content has its percent signs escaped once more
            String data = String.format("uid=%d&token=%s&type=%d&headimg=%s&title=%s&content=%s&isDonate=%s&donateDesc=%s&ftopicid=0&isforward=false&forwardDesc=",
                    uid, HttpClientUtil.encodeValue(token), classType, HttpClientUtil.encodeValue(headImgServerFileName), HttpClientUtil.encodeValue(topicTitle), HttpClientUtil.encodeValue(topicContent).replace("%", "%25"), (isDonate ? "true" : "false"), HttpClientUtil.encodeValue(donateDesc));
            // Example for the extra escaping above: an encoded sequence "%E4" is sent as "%25E4",
            // so after the form body is decoded once the server still sees "%E4".
            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddTopic l = om.readValue(result, AddTopic.class);
            return l;
        } catch (Exception e) {
            AddTopic l = new AddTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Searches idea topics by keyword for viewer uid with ordertype fixed at 0. The reply is
     * wrapped under Ideas with a Time stamp and tagged with the page number; no cache text is
     * kept.
     */
    public IdeasList searchIdeasList(int uid,
                                     String searchKey, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sDesginer/GetTopicList?uid=%d&pageindex=%d&pagesize=%d&ordertype=%d&keyword=%s",
                    _Host, uid, pageIndex, pageSize, 0, HttpClientUtil.encodeValue(searchKey));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Ideas\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasList l = om.readValue(result, IdeasList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasList l = new IdeasList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the user's favourite bbs topics from BBS/GetCollectionList. It wraps under
     * Topics with Time like getTopicList, but does not keep the cache text.
     */
    public TopicList getTopicFavorites(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sBBS/GetCollectionList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Topics\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicList l = om.readValue(result, TopicList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            TopicList l = new TopicList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the user's favourite ideas; the reply is wrapped under Items with a Time
     * stamp and tagged with the page number.
     */
    public IdeasFavoriteList getIdeasFavorites(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sDesginer/GetCollectionList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Items\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasFavoriteList l = om.readValue(result, IdeasFavoriteList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasFavoriteList l = new IdeasFavoriteList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of topics from the user's friends, wrapped under Topics without a Time stamp
     * and tagged with the page number.
     */
    public FriendTopicList getFriendTopicList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sbbs/GetFriendTopicList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Topics\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            FriendTopicList l = om.readValue(result, FriendTopicList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            FriendTopicList l = new FriendTopicList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Asks the server to send a verification code to the given e-mail address and returns its
     * parsed reply; the address goes through encodeValue.
     */
    public SendEmailCode getSendEmailCode(String emailNum) {
        try {
            String url = String.format("%suser/SendEmailCode?emailNum=%s",
                    _Host, HttpClientUtil.encodeValue(emailNum));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            SendEmailCode l = om.readValue(result, SendEmailCode.class);
            return l;
        } catch (Exception e) {
            SendEmailCode l = new SendEmailCode();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Returns the raw reply of post/GetPlaceData without parsing it. Any failure returns "", so
     * callers cannot tell a failed call from an empty reply and have to parse the text themselves.
     */
    public String GetAreas() {
        try {
            String url = String.format("%spost/GetPlaceData",
                    _Host);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Registers a new account from a RegisterInfo. The login name is sent as e-mail or as phone
     * depending on the verify mode, and the other field is sent empty; the phone and password are
     * encrypted and encoded, the e-mail and nickname only encoded, and the reply is parsed into
     * Register.
     */
    public Register getRegister(RegisterInfo r) {
        try {
            String emailNum = "";
            String telNum = "";
            // Example: verify mode 0 puts the login name in emailNum and leaves telNum ""; any
            // other mode, such as 1, does the reverse. The mode itself is also sent as logintype.
            if (r.getVerifyMode() == 0) {
                emailNum = r.getLoginName();
            } else {
                telNum = r.getLoginName();
            }
            // result is not used
            DensityUtils.hashPassword(r.getPassWord(), r.getNiceName());

            // district is always sent empty, and the country short name and verify code are
            // inserted as given, so they must already be safe inside a query.
            String url = String.format("%suser/Register?logintype=%d&phone=%s&email=%s&username=%s&pwd=%s&valicode=%s&district=%s&country=%s&v=2",
                    _Host, r.getVerifyMode(), URLEncoder.encode(AesUtils.encryptAes(HttpClientUtil.encodeValue(telNum),""), "utf-8"), HttpClientUtil.encodeValue(emailNum), HttpClientUtil.encodeValue(r.getNiceName()), URLEncoder.encode(AesUtils.encryptAes(HttpClientUtil.encodeValue(r.getPassWord()),""), "utf-8"), r.getVerifyCode(), "", r.getCountryShortName());

            // Registration waits twice the base timeout, 12000.
            String result = HttpClientUtil.get(url, 2 * _TimeOut, _Charset);
            Log.e("LOZ Life----注册", HttpClientUtil.encodeValue(telNum));
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Register l = om.readValue(result, Register.class);
            return l;
        } catch (Exception e) {
            Register l = new Register();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Posts a comment on bbs topic tid by form POST. replyUid and replyCommentId name the user and
     * comment being answered; the text is encoded. Failures give the fixed network-error text.
     */
    public TopicComment getTopicComment(int uid, String token, int tid, int replyUid, String content, int replyCommentId) {
        try {
            String url = String.format("%sbbs/TopicComment",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&replyuid=%d&replycommentid=%d&content=%s",
                    uid, HttpClientUtil.encodeValue(token), tid, replyUid, replyCommentId, HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicComment l = om.readValue(result, TopicComment.class);
            return l;
        } catch (Exception e) {
            TopicComment l = new TopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Posts a comment on an idea topic to Desginer/AddTopicComment. The request is the same as
     * AddTopicComment's, but this overload takes replyCommentId before content, so callers must
     * mind the argument order.
     */
    public TopicComment addIdeasComment(int uid, String token, int tid, int replyUid, int replyCommentId, String content) {
        try {
            String url = String.format("%sDesginer/AddTopicComment",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&replyuid=%d&content=%s&replycommentid=%d",
                    uid, HttpClientUtil.encodeValue(token), tid, replyUid, HttpClientUtil.encodeValue(content), replyCommentId);
            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicComment l = om.readValue(result, TopicComment.class);
            return l;
        } catch (Exception e) {
            TopicComment l = new TopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Posts a comment on an idea topic to the same endpoint as addIdeasComment, taking content
     * before replyCommentId; the form fields sent are identical apart from their order.
     */
    public TopicComment AddTopicComment(int uid, String token, int tid, int replyUid, String content, int replyCommentId) {
        try {
            String url = String.format("%sDesginer/AddTopicComment",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&replyuid=%d&replycommentid=%d&content=%s",
                    uid, HttpClientUtil.encodeValue(token), tid, replyUid, replyCommentId, HttpClientUtil.encodeValue(content));
            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicComment l = om.readValue(result, TopicComment.class);
            return l;
        } catch (Exception e) {
            TopicComment l = new TopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of comments on video vid, asking for 3 replies under each (defaultReplyNum=3).
     * The reply is wrapped under Comments without Time and tagged with the page number.
     */
    public CommentList getVideoCommentList(int uid, String token, int vid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sShortVideo/GetVideoCommentList?defaultReplyNum=3&pageIndex=%d&pageSize=%d&token=%s&uid=%d&videoid=%d",
                    _Host, pageIndex, pageSize, HttpClientUtil.encodeValue(token), uid, vid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Comments\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CommentList l = om.readValue(result, CommentList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            CommentList l = new CommentList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of wallpapers, wrapped under Photos. The result flag is set explicitly in both
     * outcomes, true after a parse and false after any failure, so callers can test the flag
     * alone.
     */
    public WallpaperList getWallPaperList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%suser/GetWallPaperList?pageIndex=%d&pageSize=%d&uid=%d",
                    _Host, pageIndex, pageSize, uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Photos\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            WallpaperList l = om.readValue(result, WallpaperList.class);
            l.setPageNum(pageIndex);
            l.setResult(true);
            return l;
        } catch (Exception e) {
            WallpaperList l = new WallpaperList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            l.setResult(false);
            return l;
        }
    }

    /**
     * Loads a page of a user's picture wall from user/GetUserPicWallByPage, wrapped under Photos,
     * with the result flag set true on success and false on failure like getWallPaperList.
     */
    public GetUserPicWall getUserPicWall(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%suser/GetUserPicWallByPage?pageIndex=%d&pageSize=%d&uid=%d",
                    _Host, pageIndex, pageSize, uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Photos\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GetUserPicWall l = om.readValue(result, GetUserPicWall.class);
            l.setPageNum(pageIndex);
            l.setResult(true);
            return l;
        } catch (Exception e) {
            GetUserPicWall l = new GetUserPicWall();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            l.setResult(false);
            return l;
        }
    }

    /**
     * Uploads a new profile background image as a single-file multipart request with twice the
     * base timeout, always declaring the file type png. The file path is placed in a one-element
     * array whatever its value.
     */
    public UserBGModify getUserBGModify(int uid, String token, String file) {
        try {
            String url = String.format("%suser/UserBGModify?uid=%d&token=%s&videoFileType=png",
                    _Host, uid, HttpClientUtil.encodeValue(token));

            String[] files = new String[1];
            files[0] = file;
            String result = HttpClientUtil.postMultipart(url, files, _TimeOut * 2, _Charset);
            // An empty or null reply is not parsed: it yields status OK with result false and an
            // account-logged-in-elsewhere message, so callers can tell it apart from a network
            // failure, which gets ServerError.
            if (result != null && result.length() > 0) {
                ObjectMapper om = new ObjectMapper();
                om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                UserBGModify l = om.readValue(result, UserBGModify.class);

                return l;
            } else {
                UserBGModify l = new UserBGModify();
                l.setStatues(HttpStatusEnum.OK);
                l.setResult(false);
                l.setMsg("账号在其它地方登陆");
                return l;
            }
        } catch (Exception e) {
            UserBGModify l = new UserBGModify();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of topics posted by user fid as seen by uid; the reply is wrapped under Topics
     * and tagged with the page number.
     */
    public UserTopicList getUserTopicList(int uid, int pageIndex, int pageSize, int fid) {
        try {
            String url = String.format("%sbbs/GetUserTopicList?uid=%d&pageindex=%d&pagesize=%d&fid=%d",
                    _Host, uid, pageIndex, pageSize, fid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Topics\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserTopicList l = om.readValue(result, UserTopicList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            UserTopicList l = new UserTopicList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads the idea topics of one designer: uid is sent as desginerid, while myuid is the viewer;
     * ordertype is 0 and the keyword empty. Wrapped under Ideas with Time and tagged with the page
     * number.
     */
    public IdeasList getUserIdeasList(int myuid, int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sDesginer/GetTopicList?uid=%d&pageindex=%d&pagesize=%d&ordertype=%d&keyword=%s&desginerid=%d",
                    _Host, myuid, pageIndex, pageSize, 0, "", uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Ideas\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasList l = om.readValue(result, IdeasList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasList l = new IdeasList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of replies to the user's topics, wrapped under Replys and tagged with the page
     * number.
     */
    public TopicReplyList getUserTopicReplyList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sbbs/GetUserTopicReplyList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Replys\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicReplyList l = om.readValue(result, TopicReplyList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            TopicReplyList l = new TopicReplyList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of praise notifications for the user from bbs/GetUserPriaseReplyList; it shares
     * the Replys wrapping and result class with getUserTopicReplyList.
     */
    public TopicReplyList getUserPriaseReplyList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sbbs/GetUserPriaseReplyList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Replys\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicReplyList l = om.readValue(result, TopicReplyList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            TopicReplyList l = new TopicReplyList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Fetches user uid's profile as seen by myuid from Post/GetUserInfo, a different endpoint from
     * the two-argument overload. Like it, the result flag is forced true after a successful parse.
     */
    public GetUserInfo getUserInfo(int myuid, int uid, String token) {
        try {
            String url = String.format("%sPost/GetUserInfo?myid=%d&uid=%d&token=%s",
                    _Host, myuid, uid, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GetUserInfo l = om.readValue(result, GetUserInfo.class);
            l.setResult(true);
            return l;
        } catch (Exception e) {
            GetUserInfo l = new GetUserInfo();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Fetches profiles for a list of users in one form POST. The list elements are joined with
     * commas, put inside brackets, encoded and sent as uidstr; the reply is wrapped under Users
     * with Time. Every element must be a String, since each one is cast.
     */
    public UserList getUserInfo(int uid, List iduid) {
        try {
            String uidjson = "";
            // Example: a list of "12" and "34" becomes "12,34" because only elements before the
            // last get a trailing comma; an empty list leaves "" and sends "[]".
            for (int i = 0; i < iduid.size(); i++) {
                if (i < iduid.size() - 1) {
                    // A non-String element makes this cast throw, which ends in the catch as a
                    // ServerError result with the cast's message.
                    uidjson = uidjson + (String) iduid.get(i) + ",";
                } else {
                    uidjson = uidjson + (String) iduid.get(i);
                }
            }

            String url = String.format("%sPost/GetUsersInfo",
                    _Host);
            // The brackets are added before encoding, so they are encoded together with the ids.
            uidjson = String.format("[%s]", uidjson);
            uidjson = HttpClientUtil.encodeValue(uidjson);
            String data = String.format("myid=%d&uidstr=%s",
                    uid, uidjson);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            result = String.format("{\"Users\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserList l = om.readValue(result, UserList.class);
            return l;
        } catch (Exception e) {
            UserList l = new UserList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Fetches one chat friend by id fid from user/GetIMFriendById; no token is sent. Failures keep
     * the exception message and are not logged.
     */
    public IMFriend getIMFriendById(long fid) {
        try {
            String url = String.format("%suser/GetIMFriendById?fid=%d",
                    _Host, fid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IMFriend l = om.readValue(result, IMFriend.class);
            return l;
        } catch (Exception e) {
            IMFriend l = new IMFriend();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Follows or unfollows user fid by form POST to Post/UserFollow; flag is sent as state.
     * Failures give the fixed network-error text.
     */
    public UserFollow getUserFollow(int uid, String token, long fid, int flag) {
        try {
            String url = String.format("%sPost/UserFollow",
                    _Host);
            String data = String.format("uid=%d&token=%s&friendid=%d&state=%d",
                    uid, HttpClientUtil.encodeValue(token), fid, flag);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserFollow l = om.readValue(result, UserFollow.class);
            return l;
        } catch (Exception e) {
            UserFollow l = new UserFollow();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of followed users by form POST, filtered by type and search key. The reply is
     * wrapped under Follows with Time and tagged with the page number.
     */
    public FollowList getFollowUserList(int uid, int type, String key, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetFollowUserList",
                    _Host);
            String data = String.format("uid=%d&pageindex=%d&pagesize=%d&&type=%d&searchkey=%s",
                    uid, pageIndex, pageSize, type, HttpClientUtil.encodeValue(key));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            result = String.format("{\"Follows\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            FollowList l = om.readValue(result, FollowList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            FollowList l = new FollowList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Asks whether user fid is a friend of myuid and returns the parsed answer; token encoded, ids
     * plain.
     */
    public CheckIsFriend getCheckIsFriend(int myuid, String token, long fid) {
        try {
            String url = String.format("%suser/CheckIsFriend?uid=%d&token=%s&fid=%d",
                    _Host, myuid, HttpClientUtil.encodeValue(token), fid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CheckIsFriend l = om.readValue(result, CheckIsFriend.class);
            return l;
        } catch (Exception e) {
            CheckIsFriend l = new CheckIsFriend();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of notices for user myuid, with id sent as noticeClass. Wrapped under Notices
     * with Time and tagged with the page number.
     */
    public NoticeList getNoticeListByClass(int myuid, int id, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetNoticeListByClass?noticeClass=%d&pageindex=%d&pagesize=%d&uid=%d",
                    _Host, id, pageIndex, pageSize, myuid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Notices\":%s,\"Time\":%d}", result, System.currentTimeMillis());
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            NoticeList l = om.readValue(result, NoticeList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            NoticeList l = new NoticeList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Exposes the base address so other code can build request addresses on the same server.
     */
    public String get_Host() {
        return _Host;
    }

    /**
     * Changes the friendship with fid: flag is sent as state together with an encoded message, by
     * GET to user/ModifyFriend.
     */
    public ModifyFriend getModifyFriend(int uid, String token, long fid, int flag, String msg) {
        try {
            String url = String.format("%suser/ModifyFriend?uid=%d&token=%s&fid=%d&state=%d&message=%s",
                    _Host, uid, HttpClientUtil.encodeValue(token), fid, flag, HttpClientUtil.encodeValue(msg));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyFriend l = om.readValue(result, ModifyFriend.class);
            return l;
        } catch (Exception e) {
            ModifyFriend l = new ModifyFriend();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads the user's whole friend list in one GET; the reply is wrapped under Friends, and no
     * page number is set since the request has no paging.
     */
    public FriendList getFriendList(int myuid) {
        try {
            String url = String.format("%suser/GetFriendList?uid=%d",
                    _Host, myuid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Friends\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            FriendList l = om.readValue(result, FriendList.class);
            return l;
        } catch (Exception e) {
            FriendList l = new FriendList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Searches users by name by form POST; wrapped under Users with Time and tagged with the page
     * number.
     */
    public UserList getSearchUserByName(int myuid, String name, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/SearchUserByName",
                    _Host);
            String data = String.format("myid=%d&name=%s&pageindex=%d&pagesize=%d",
                    myuid, HttpClientUtil.encodeValue(name), pageIndex, pageSize);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            result = String.format("{\"Users\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserList l = om.readValue(result, UserList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            UserList l = new UserList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }


    /**
     * Loads followed users in a given city; the city name is encoded and the reply wrapped under
     * Follows with Time. No paging, so no page number is set.
     */
    public FollowList getCityFollowUserList(int myuid, String addressName) {
        try {
            String url = String.format("%sPost/GetCityFollowUserList?uid=%d&city=%s",
                    _Host, myuid, HttpClientUtil.encodeValue(addressName));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Follows\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            FollowList l = om.readValue(result, FollowList.class);
            return l;
        } catch (Exception e) {
            FollowList l = new FollowList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads recommended users to follow for uid, wrapped under Follows with Time like the city
     * list.
     */
    public FollowList getRecommendFollowUserList(int uid) {
        try {
            String url = String.format("%sPost/GetRecommendFollowUserList?uid=%d",
                    _Host, uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Follows\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            FollowList l = om.readValue(result, FollowList.class);
            return l;
        } catch (Exception e) {
            FollowList l = new FollowList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Places a components order with optional attachments. All text fields are encoded into the
     * query string, and the files go in the multipart body with the timeout scaled by the file
     * count as in the topic upload.
     */
    public AddComponentsOrder addComponentsOrder(int myuid, String token, String ordername, String componentcode, String city, String district, String address, String email, String phone, String zipcode, String message, String[] files) {
        try {
            String url = String.format("%sproduct/AddComponentsOrder?uid=%d&token=%s&name=%s&code=%s&district=%s&address=%s&email=%s&phone=%s&zipcode=%s&city=%s&note=%s",
                    _Host, myuid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(ordername), HttpClientUtil.encodeValue(componentcode), HttpClientUtil.encodeValue(district), HttpClientUtil.encodeValue(address), HttpClientUtil.encodeValue(email), HttpClientUtil.encodeValue(phone), HttpClientUtil.encodeValue(zipcode), HttpClientUtil.encodeValue(city), HttpClientUtil.encodeValue(message));
            int times = 1;
            if (files != null && files.length > 0) {
                times = files.length;
            }
            String result = HttpClientUtil.postMultipart(url, files, times * _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddComponentsOrder l = om.readValue(result, AddComponentsOrder.class);
            return l;
        } catch (Exception e) {
            AddComponentsOrder l = new AddComponentsOrder();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Updates the user's profile and photo in one multipart request with twice the base timeout;
     * the image type is fixed to png. country is inserted as given, not through encodeValue, and
     * sex is sent as a number.
     */
    public UserModify getUserModify(int uid, String nickname, String desc, String country, String realname, String district, String address, String photopath, String phonenum, int sex, String token) {
        try {
            String url = String.format("%suser/UserModify?uid=%d&nickname=%s&sign=%s&realname=%s&districtname=%s&address=%s&imgtype=png&token=%s&country=%s&sex=%d",
                    _Host, uid, HttpClientUtil.encodeValue(nickname), HttpClientUtil.encodeValue(desc), HttpClientUtil.encodeValue(realname), HttpClientUtil.encodeValue(district), HttpClientUtil.encodeValue(address), HttpClientUtil.encodeValue(token), country, sex);

            String[] files = new String[1];
            files[0] = photopath;
            String result = HttpClientUtil.postMultipart(url, files, 2 * _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserModify l = om.readValue(result, UserModify.class);
            return l;
        } catch (Exception e) {
            UserModify l = new UserModify();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the user's posts filtered by indexType, wrapped under Posts without Time and
     * tagged with the page number.
     */
    public UserPostList getUserPostList(int uid, String token, int indexType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetUserPostList?uid=%d&token=%s&indexType=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), indexType, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Posts\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserPostList l = om.readValue(result, UserPostList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            UserPostList l = new UserPostList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the user's score history, wrapped under Historys and tagged with the page
     * number.
     */
    public UserScoreHistory getUserScoreHistory(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%suser/GetUserScoreHistory?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Historys\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserScoreHistory l = om.readValue(result, UserScoreHistory.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            UserScoreHistory l = new UserScoreHistory();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Sends the user's sign-in for today's check-in by GET to user/UserSign and returns the parsed
     * reply.
     */
    public UserSign getUserSign(int myuid, String token) {
        try {
            String url = String.format("%suser/UserSign?uid=%d&token=%s",
                    _Host, myuid, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserSign m = om.readValue(result, UserSign.class);
            return m;
        } catch (Exception e) {
            UserSign m = new UserSign();
            m.setStatues(HttpStatusEnum.ServerError);
            m.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return m;
        }
    }

    /**
     * Redeems product productId for delivery; here the parameters are named userid and usertoken
     * instead of uid and token. All text fields are encoded. Failures keep the exception message
     * and are not logged.
     */
    public ExchangeProduct getExchangeProduct(int myuid, String token, int productId, String name, String phoneNum, String city, String district, String address, String message) {
        try {
            String url = String.format("%sproduct/ExchangeProduct?userid=%d&usertoken=%s&productid=%d&name=%s&address=%s&phone=%s&note=%s&city=%s&district=%s",
                    _Host, myuid, HttpClientUtil.encodeValue(token), productId, HttpClientUtil.encodeValue(name), HttpClientUtil.encodeValue(address), HttpClientUtil.encodeValue(phoneNum), HttpClientUtil.encodeValue(message), HttpClientUtil.encodeValue(city), HttpClientUtil.encodeValue(district));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ExchangeProduct l = om.readValue(result, ExchangeProduct.class);
            return l;
        } catch (Exception e) {
            ExchangeProduct l = new ExchangeProduct();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Asks for a version code, sending key as the username parameter, and returns the parsed
     * reply.
     */
    public VersionCode getVersionCode(String key) {
        try {
            String url = String.format("%suser/GetVersionCode?username=%s",
                    _Host, HttpClientUtil.encodeValue(key));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VersionCode l = om.readValue(result, VersionCode.class);
            return l;
        } catch (Exception e) {
            VersionCode l = new VersionCode();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads one short video by id and marks it OK after parsing. Any failure, network or parse,
     * returns ServerError with a fixed video-not-found message and no log entry.
     */
    public VideoDetail getVideoDeatil(int uid, String token, int vid) {
        try {
            String url = String.format("%sShortVideo/GetVideoById?token=%s&uid=%d&vid=%d",
                    _Host, HttpClientUtil.encodeValue(token), uid, vid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VideoDetail l = om.readValue(result, VideoDetail.class);
            l.setStatues(HttpStatusEnum.OK);
            return l;
        } catch (Exception e) {
            VideoDetail l = new VideoDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("视频不存在！");
            return l;
        }
    }


    /**
     * Loads one components order by id through a form POST; the reply is wrapped under Detail.
     * orderid is a long, formatted by %d like the int ids.
     */
    public ComponentOrderDetail getComponentsOrderDetailById(int uid, String token, long orderid) {
        try {
            String url = String.format("%sProduct/GetComponentsOrderDetailById",
                    _Host);
            String data = String.format("uid=%d&token=%s&orderid=%d",
                    uid, HttpClientUtil.encodeValue(token), orderid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            result = String.format("{\"Detail\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ComponentOrderDetail l = om.readValue(result, ComponentOrderDetail.class);
            return l;
        } catch (Exception e) {
            ComponentOrderDetail l = new ComponentOrderDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }


    /**
     * Loads a page of the user's components orders, wrapped under Components and tagged with the
     * page number.
     */
    public ComponentsOrderList getComponentsOrderList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sproduct/GetComponentsOrderList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            result = String.format("{\"Components\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ComponentsOrderList l = om.readValue(result, ComponentsOrderList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            ComponentsOrderList l = new ComponentsOrderList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }


    /**
     * Cancels a components order by form POST; the id is sent as componentId. Failures give the
     * fixed network-error text.
     */
    public HttpResult cancelComponentsOrder(int uid, String token, int id) {
        try {
            String url = String.format("%sProduct/CancelComponentsOrder",
                    _Host);
            String data = String.format("componentId=%d&uid=%d&token=%s",
                    id, uid, HttpClientUtil.encodeValue(token));


            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            HttpResult l = om.readValue(result, HttpResult.class);
            return l;
        } catch (Exception e) {
            HttpResult l = new HttpResult();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }


    /**
     * Loads a page of the user's parts orders, wrapped under Parts and tagged with the page
     * number.
     */
    public PartsOrderPage getPartsOrderPage(int uid, String token, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sProduct/GetPartsOrderList?uid=%d&token=%s&pageindex=%d&pagesize=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Parts\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PartsOrderPage l = om.readValue(result, PartsOrderPage.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            PartsOrderPage l = new PartsOrderPage();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Searches parts products by keyword, wrapped under Products and tagged with the page number;
     * no user id is sent.
     */
    public PartsProductPage getPartsProductPage(String keyword, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sProduct/GetPartsProductList?keyword=%s&pageindex=%d&pagesize=%d",
                    _Host, HttpClientUtil.encodeValue(keyword), pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Products\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PartsProductPage l = om.readValue(result, PartsProductPage.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            PartsProductPage l = new PartsProductPage();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of products in the given order type, wrapped under Products and tagged with the
     * page number.
     */
    public ProductList getProductList(int uid, int pageIndex, int pageSize, int orderType) {
        try {
            String url = String.format("%sproduct/GetProductList?uid=%d&pageindex=%d&pagesize=%d&ordertype=%d",
                    _Host, uid, pageIndex, pageSize, orderType);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Products\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ProductList l = om.readValue(result, ProductList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            ProductList l = new ProductList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of parts belonging to one product, wrapped under Parts and tagged with the page
     * number.
     */
    public PartsPage getPartsPage(int productId, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sProduct/GetPartsListByProductId?productid=%d&pageindex=%d&pagesize=%d",
                    _Host, productId, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Parts\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PartsPage l = om.readValue(result, PartsPage.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            PartsPage l = new PartsPage();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }


    /**
     * Fetches a component code for the user and returns the parsed reply; the lowercase
     * getComponentCode path is used as written.
     */
    public ComponentCode getComponentCode(int uid, String token) {
        try {
            String url = String.format("%sproduct/getComponentCode?uid=%d&token=%s",
                    _Host, uid, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ComponentCode l = om.readValue(result, ComponentCode.class);
            return l;
        } catch (Exception e) {
            ComponentCode l = new ComponentCode();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Deletes picture picid from the user's picture wall and returns the parsed reply.
     */
    public DelUserPicWall getDelUserPicWall(int uid, String token, int picid) {
        try {
            String url = String.format("%suser/DelUserPicWall?uid=%d&token=%s&picid=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), picid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DelUserPicWall l = om.readValue(result, DelUserPicWall.class);
            return l;
        } catch (Exception e) {
            DelUserPicWall l = new DelUserPicWall();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }


    /**
     * Updates an order's status; the status value is fixed at 3 in the query, so callers only
     * choose which order.
     */
    public ModifyOrderStatus getModifyOrderStatus(int uid, String userToken, String orderCode) {
        try {
            String url = String.format("%suser/ModifyOrderStatus?uid=%d&usertoken=%s&ordercode=%s&status=3",
                    _Host, uid, HttpClientUtil.encodeValue(userToken), HttpClientUtil.encodeValue(orderCode));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyOrderStatus l = om.readValue(result, ModifyOrderStatus.class);
            return l;
        } catch (Exception e) {
            ModifyOrderStatus l = new ModifyOrderStatus();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of idea topics filtered by type and ordered by orderType, wrapped under Ideas
     * with Time and tagged with the page number.
     */
    public IdeasList getIdeasDrawingList(int myuid, int type, int pageIndex, int pageSize, int orderType) {
        try {
            String url = String.format("%sDesginer/GetTopicList?uid=%d&pageindex=%d&pagesize=%d&ordertype=%d&type=%d",
                    _Host, myuid, pageIndex, pageSize, orderType, type);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Ideas\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasList l = om.readValue(result, IdeasList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasList l = new IdeasList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of all idea topics in the given order, without type or keyword filters; wrapped
     * under Ideas with Time.
     */
    public IdeasList getIdeasList(int myuid, int pageIndex, int pageSize, int orderType) {
        try {
            String url = String.format("%sDesginer/GetTopicList?uid=%d&pageindex=%d&pagesize=%d&ordertype=%d",
                    _Host, myuid, pageIndex, pageSize, orderType);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Ideas\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasList l = om.readValue(result, IdeasList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasList l = new IdeasList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }


    /**
     * Praises an idea topic by form POST to Desginer/ModifyPraise and returns the reply as a
     * TopicPraise, the same class as the bbs praise call.
     */
    public TopicPraise getIdeasPraise(int uid, String token, int tid) {
        try {
            String url = String.format("%sDesginer/ModifyPraise",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d",
                    uid, HttpClientUtil.encodeValue(token), tid);
            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicPraise l = om.readValue(result, TopicPraise.class);
            return l;
        } catch (Exception e) {
            TopicPraise l = new TopicPraise();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Praises a bbs comment by GET with the comment id cid; the reply is parsed into
     * CommentPraise.
     */
    public CommentPraise getTopicCommentPraise(int uid, String token, int cid) {
        try {
            String url = String.format("%sbbs/TopicCommentPraise?uid=%d&token=%s&cid=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), cid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CommentPraise l = om.readValue(result, CommentPraise.class);
            return l;
        } catch (Exception e) {
            CommentPraise l = new CommentPraise();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Praises a video comment by GET; the query lists cid, token and uid in that order.
     */
    public CommentPraise videoCommentPraise(int uid, String token, int cid) {
        try {
            String url = String.format("%sShortVideo/VideoCommentPraise?cid=%d&token=%s&uid=%d",
                    _Host, cid, HttpClientUtil.encodeValue(token), uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CommentPraise l = om.readValue(result, CommentPraise.class);
            return l;
        } catch (Exception e) {
            CommentPraise l = new CommentPraise();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Praises bbs topic tid by GET and returns the parsed TopicPraise.
     */
    public TopicPraise getTopicPraise(int uid, String token, int tid) {
        try {
            String url = String.format("%sbbs/TopicPraise?uid=%d&token=%s&tid=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), tid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicPraise l = om.readValue(result, TopicPraise.class);
            return l;
        } catch (Exception e) {
            TopicPraise l = new TopicPraise();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of short videos of the given index type, wrapped under Videos and tagged with
     * the page number.
     */
    public VideoList getVideoList(int uid, String token, int indexType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sShortVideo/GetVideoList?uid=%d&token=%s&type=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), indexType, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Videos\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VideoList l = om.readValue(result, VideoList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            VideoList l = new VideoList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Praises a video by form POST; the video id is sent as tid.
     */
    public VideoPraise getVideoPraise(int uid, String token, int tid) {
        try {
            String url = String.format("%sShortVideo/VideoPraise",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d",
                    uid, HttpClientUtil.encodeValue(token), tid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VideoPraise l = om.readValue(result, VideoPraise.class);
            return l;
        } catch (Exception e) {
            VideoPraise l = new VideoPraise();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Gives score points to user fid with an encoded note, and returns the parsed reply.
     */
    public ScoreGift getScoreGift(int uid, String token, long fid, int score, String note) {
        try {
            String url = String.format("%suser/ScoreGift?uid=%d&token=%s&fid=%d&score=%d&note=%s",
                    _Host, uid, HttpClientUtil.encodeValue(token), fid, score, HttpClientUtil.encodeValue(note));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ScoreGift l = om.readValue(result, ScoreGift.class);
            // Copies the requested amount onto the result after parsing, so callers can show how
            // much was sent even though the reply itself is not read for it.
            l.setSendScore(score);
            return l;
        } catch (Exception e) {
            ScoreGift l = new ScoreGift();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Fetches a token for video uploads for the user and returns the parsed reply.
     */
    public VideoToken getVideoToken(int uid, String token) {
        try {
            String url = String.format("%sShortVideo/GetToken?uid=%d&token=%s",
                    _Host, uid, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VideoToken l = om.readValue(result, VideoToken.class);
            return l;
        } catch (Exception e) {
            VideoToken l = new VideoToken();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Deletes the user's video vid, sent as videoid, and returns the parsed reply.
     */
    public VideoDelete deleteVideo(int uid, String token, int vid) {
        try {
            String url = String.format("%sShortVideo/DelVideo?uid=%d&token=%s&videoid=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), vid);
            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VideoDelete l = om.readValue(result, VideoDelete.class);
            return l;
        } catch (Exception e) {
            VideoDelete l = new VideoDelete();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Deletes comment cid under video vid and returns the reply as a DelTopicComment, the class
     * also used for topic comments.
     */
    public DelTopicComment delVideoComment(int uid, String token, int vid, int cid) {
        try {
            String url = String.format("%sShortVideo/DelVideoComment?commentId=%d&token=%s&uid=%d&vid=%d",
                    _Host, cid, HttpClientUtil.encodeValue(token), uid, vid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DelTopicComment l = om.readValue(result, DelTopicComment.class);
            return l;
        } catch (Exception e) {
            DelTopicComment l = new DelTopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of short videos from followed users, wrapped under Videos and tagged with the
     * page number.
     */
    public VideoList getFollowShortVideoList(int myuid, String token, int indexType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetFollowShortVideoList?uid=%d&token=%s&type=%d&pageindex=%d&pagesize=%d",
                    _Host, myuid, HttpClientUtil.encodeValue(token), indexType, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Videos\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VideoList l = om.readValue(result, VideoList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            VideoList l = new VideoList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Searches the user's friends by name; the reply is wrapped under Friends and tagged with the
     * page number.
     */
    public FriendList searchFriendByName(int myuid, String key, int pageIndex, int pageSize) {
        try {
            String url = String.format("%suser/SearchFriendByName?uid=%d&name=%s&pageindex=%d&pagesize=%d",
                    _Host, myuid, HttpClientUtil.encodeValue(key), pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Friends\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            FriendList l = om.readValue(result, FriendList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            FriendList l = new FriendList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Asks whether key is already registered, with type choosing the kind of key, and returns the
     * parsed answer.
     */
    public CheckIsRegisted getCheckIsRegisted(String key, int type) {
        try {
            String url = String.format("%suser/CheckIsRegisted?keyname=%s&type=%d",
                    _Host, HttpClientUtil.encodeValue(key), type);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CheckIsRegisted l = om.readValue(result, CheckIsRegisted.class);
            return l;
        } catch (Exception e) {
            CheckIsRegisted l = new CheckIsRegisted();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Same check as getCheckIsRegisted with isfindpwd=1 added, for the password-reset flow.
     */
    public CheckIsRegisted getCheckIsRegistedForPasswordReset(String key, int type) {
        try {
            String url = String.format("%suser/CheckIsRegisted?isfindpwd=1&keyname=%s&type=%d",
                    _Host, HttpClientUtil.encodeValue(key), type);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CheckIsRegisted l = om.readValue(result, CheckIsRegisted.class);
            return l;
        } catch (Exception e) {
            CheckIsRegisted l = new CheckIsRegisted();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Resets a forgotten password: the new password is hashed with the login name by
     * DensityUtils.hashPassword, and the hash, the login name and the verify mode are sent by GET.
     */
    public UserFindPwd findPassword(PasswordInfo r) {
        try {
            String npwd= DensityUtils.hashPassword(r.getNewPassword(), r.getLoginName());

            String url = String.format("%suser/UserFindPwd?type=%d&username=%s&newpwd=%s",
                    _Host, r.getVerifyMode(), HttpClientUtil.encodeValue(r.getLoginName()), HttpClientUtil.encodeValue(npwd));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserFindPwd l = om.readValue(result, UserFindPwd.class);
            return l;
        } catch (Exception e) {
            UserFindPwd l = new UserFindPwd();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Sends a friend request to fid with an encoded message and returns the parsed reply.
     */
    public AddFriend addFriend(int uid, String token, long fid, String msg) {
        try {
            String url = String.format("%suser/AddFriend?uid=%d&token=%s&fid=%d&message=%s",
                    _Host, uid, HttpClientUtil.encodeValue(token), fid, HttpClientUtil.encodeValue(msg));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddFriend l = om.readValue(result, AddFriend.class);
            return l;
        } catch (Exception e) {
            AddFriend l = new AddFriend();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Removes fid from the user's friends by GET and returns the parsed reply.
     */
    public DelFriend deleteFriend(int uid, String token, long fid) {
        try {
            String url = String.format("%suser/DeleteFriend?uid=%d&token=%s&fid=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), fid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DelFriend l = om.readValue(result, DelFriend.class);
            return l;
        } catch (Exception e) {
            DelFriend l = new DelFriend();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of replies to the user's comments, wrapped under Replys and tagged with the
     * page number.
     */
    public TopicReplyList getUserCommentReplyList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sbbs/GetUserCommentReplyList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Replys\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicReplyList l = om.readValue(result, TopicReplyList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            TopicReplyList l = new TopicReplyList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads one user order by form POST; the value passed as orderType is sent as orderid. The
     * reply is wrapped under Detail.
     */
    public OrderDetail getUserOrderById(int uid, String token, int orderType) {
        try {
            String url = String.format("%sUser/GetUserOrderById",
                    _Host);
            String data = String.format("uid=%d&token=%s&orderid=%d",
                    uid, HttpClientUtil.encodeValue(token), orderType);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            result = String.format("{\"Detail\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            OrderDetail l = om.readValue(result, OrderDetail.class);
            return l;
        } catch (Exception e) {
            OrderDetail l = new OrderDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }


    /**
     * Sends user feedback text by form POST to User/AddUserAdvice and returns the parsed reply.
     */
    public AddAdvice addAdvice(int uid, String token, String content) {
        try {
            String url = String.format("%sUser/AddUserAdvice",
                    _Host);
            String data = String.format("uid=%d&token=%s&content=%s",
                    uid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddAdvice l = om.readValue(result, AddAdvice.class);
            return l;
        } catch (Exception e) {
            AddAdvice l = new AddAdvice();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Posts a comment on a video by form POST; the video id is sent as tid and the reply is parsed
     * into TopicComment.
     */
    public TopicComment AddVideoComment(int myuid, String token, int tid, int replyUid, String content, int replyCommentId) {
        try {
            String url = String.format("%sShortVideo/AddVideoComment",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&replyuid=%d&replycommentid=%d&content=%s",
                    myuid, HttpClientUtil.encodeValue(token), tid, replyUid, replyCommentId, HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            TopicComment l = om.readValue(result, TopicComment.class);
            return l;
        } catch (Exception e) {
            TopicComment l = new TopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Deletes comment cid under idea topic tid by form POST to Desginer/DelTopicComment;
     * removeIdeasComment sends the same request.
     */
    public DelTopicComment delTopicComment(int myuid, String token, int tid, int cid) {
        try {
            String url = String.format("%sDesginer/DelTopicComment",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&commentId=%d",
                    myuid, HttpClientUtil.encodeValue(token), tid, cid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DelTopicComment l = om.readValue(result, DelTopicComment.class);
            return l;
        } catch (Exception e) {
            DelTopicComment l = new DelTopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Toggles or sets the user's collection of bbs topic tid by form POST to BBS/ModifyCollection.
     */
    public ModifyCollection modifyCollection(int uid, String token, int tid) {
        try {
            String url = String.format("%sBBS/ModifyCollection",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d",
                    uid, HttpClientUtil.encodeValue(token), tid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyCollection l = om.readValue(result, ModifyCollection.class);
            return l;
        } catch (Exception e) {
            ModifyCollection l = new ModifyCollection();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Reports content by form POST to Desginer/ReportTopic, with the caller choosing type and
     * comment id cid.
     */
    public ReportTopic reportTopic(int myuid, String token, int tid, int cid, int type, String content) {
        try {
            String url = String.format("%sDesginer/ReportTopic",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&cid=%d&type=%d&content=%s",
                    myuid, HttpClientUtil.encodeValue(token), tid, cid, type, HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);
            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ReportTopic l = om.readValue(result, ReportTopic.class);
            return l;
        } catch (Exception e) {
            ReportTopic l = new ReportTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Reports a bbs topic or comment by GET to bbs/ReportTopic, with the same fields as
     * reportTopic carried in the query string.
     */
    public ReportTopic getReportTopic(int myuid, String token, int tid, int cid, int type, String content) {
        try {
            String url = String.format("%sbbs/ReportTopic?uid=%d&token=%s&tid=%d&cid=%d&type=%d&content=%s",
                    _Host, myuid, HttpClientUtil.encodeValue(token), tid, cid, type, HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ReportTopic l = om.readValue(result, ReportTopic.class);
            return l;
        } catch (Exception e) {
            ReportTopic l = new ReportTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Reports an idea topic; cid is fixed at 0 and type at 2, so callers only pass the topic and
     * text.
     */
    public ReportTopic getReportIdeas(int myuid, String token, int tid, String content) {
        try {
            String url = String.format("%sDesginer/ReportTopic",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&cid=0&type=2&content=%s",
                    myuid, HttpClientUtil.encodeValue(token), tid, HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ReportTopic l = om.readValue(result, ReportTopic.class);
            return l;
        } catch (Exception e) {
            ReportTopic l = new ReportTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Reports an idea comment; type is fixed at 3 and the comment id is taken from cid.
     */
    public ReportTopic getReportIdeasComment(int myuid, String token, int tid, int cid, String content) {
        try {
            String url = String.format("%sDesginer/ReportTopic",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&cid=%d&type=3&content=%s",
                    myuid, HttpClientUtil.encodeValue(token), tid, cid, HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ReportTopic l = om.readValue(result, ReportTopic.class);
            return l;
        } catch (Exception e) {
            ReportTopic l = new ReportTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Adds or removes user uid from myuid's blacklist by form POST; state carries the change.
     */
    public UserBlackList modifyUserBlackList(int myuid, String token, long uid, int state) {
        try {
            String url = String.format("%sUser/UserBlackModify",
                    _Host);
            String data = String.format("uid=%d&token=%s&blackuid=%d&state=%d",
                    myuid, HttpClientUtil.encodeValue(token), uid, state);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserBlackList l = om.readValue(result, UserBlackList.class);
            return l;
        } catch (Exception e) {
            UserBlackList l = new UserBlackList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Reports a video or its comment by form POST to ShortVideo/ReportVideo; the reply is parsed
     * into ReportTopic.
     */
    public ReportTopic getReportVideo(int myuid, String token, int vid, int cid, int type, String content) {
        try {
            String url = String.format("%sShortVideo/ReportVideo",
                    _Host);
            String data = String.format("uid=%d&token=%s&vid=%d&cid=%d&type=%d&content=%s",
                    myuid, HttpClientUtil.encodeValue(token), vid, cid, type, HttpClientUtil.encodeValue(content));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);


            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ReportTopic l = om.readValue(result, ReportTopic.class);
            return l;
        } catch (Exception e) {
            ReportTopic l = new ReportTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Uploads pictures for an idea topic as multipart with the base timeout, not scaled by the
     * file count; isheadimg is sent as "true" or "false".
     */
    public UploadTopicPic uploadTopicPic(int myuid, String token, boolean isheadimg, String[] files) {
        try {
            String url = String.format("%sDesginer/UploadTopicPic?uid=%d&token=%s&isHeadImg=%s",
                    _Host, myuid, HttpClientUtil.encodeValue(token), isheadimg ? "true" : "false");


            String result = HttpClientUtil.postMultipart(url, files, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UploadTopicPic l = om.readValue(result, UploadTopicPic.class);
            return l;
        } catch (Exception e) {
            UploadTopicPic l = new UploadTopicPic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Requests a phone verification code: the phone number is encoded, encrypted and URL-encoded
     * like the login fields, zone is numeric and sy is inserted as given. Waits twice the base
     * timeout.
     */
    public PhoneVerifyCode getPhoneVerificationCode(int zone, String loginName, String sy) {
        try {
            String url = String.format("%suser/GetPhoneVerificationCode_And?phonenum=%s&code=%s&zone=%d&v=2", _Host, URLEncoder.encode(AesUtils.encryptAes(HttpClientUtil.encodeValue(loginName),""), "UTF-8"), sy, zone);

            String result = HttpClientUtil.get(url, 2 * _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PhoneVerifyCode phoneVerifyCode = om.readValue(result, PhoneVerifyCode.class);
            return phoneVerifyCode;
        } catch (Exception e) {
            PhoneVerifyCode pvc = new PhoneVerifyCode();
            pvc.setStatues(HttpStatusEnum.ServerError);
            pvc.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return pvc;
        }
    }

    /**
     * Adds one image to the user's picture wall as a single-file multipart request; the file type
     * string is encoded into the query.
     */
    public AddUserPicWall addUserPicWall(int uid, String token, String imgpath, String type) {
        try {
            String url = String.format("%suser/AddUserPicWall?uid=%d&token=%s&fileType=%s",
                    _Host, uid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(type));

            String[] files = new String[1];
            files[0] = imgpath;
            String result = HttpClientUtil.postMultipart(url, files, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            AddUserPicWall l = om.readValue(result, AddUserPicWall.class);
            return l;
        } catch (Exception e) {
            AddUserPicWall l = new AddUserPicWall();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Cancels a parts order by form POST, sending PartsId as orderId.
     */
    public HttpResult cancelPartsOrder(int myuid, String token, int PartsId) {
        try {
            String url = String.format("%sProduct/CancelPartOrder",
                    _Host);
            String data = String.format("orderId=%d&uid=%d&token=%s",
                    PartsId, myuid, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            HttpResult h = om.readValue(result, HttpResult.class);
            return h;
        } catch (Exception e) {
            HttpResult h = new HttpResult();
            h.setStatues(HttpStatusEnum.ServerError);
            h.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return h;
        }
    }

    /**
     * Places a parts order by form POST. All text fields, including the postDate value sent as
     * jsondata, pass through encodeValue; districtId and productId are numbers.
     */
    public HttpResult addPartsOrder(int myuid, String token, String name, int districtId, String address, String email, String phone, String zipcode, String note, String buyaddress, int productId, String postDate) {
            try {
                String url = String.format("%sPost/AddPartsOrder",
                        _Host);
                String data = String.format("uid=%d&token=%s&name=%s&districtid=%d&address=%s&email=%s&phone=%s&zipcode=%s&note=%s&buyaddress=%s&productid=%d&jsondata=%s",
                        myuid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(name), districtId, HttpClientUtil.encodeValue(address), HttpClientUtil.encodeValue(email),
                        HttpClientUtil.encodeValue(phone), HttpClientUtil.encodeValue(zipcode),HttpClientUtil.encodeValue(note),HttpClientUtil.encodeValue(buyaddress), productId, HttpClientUtil.encodeValue(postDate));
                String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

                ObjectMapper om = new ObjectMapper();
                om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            HttpResult h = om.readValue(result, HttpResult.class);
                return h;
            } catch (Exception e) {
            HttpResult h = new HttpResult();
            h.setStatues(HttpStatusEnum.ServerError);
            h.setMsg("网络异常");
                Log.e("LOZ Life", e.getMessage());
            return h;
        }
    }

    /**
     * Loads a page of a user's short videos, wrapped under Videos and tagged with the page number.
     */
    public VideoList GetUserShortVideoList(int uid, String token, int indexType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetUserShortVideoList?uid=%d&token=%s&indexType=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, HttpClientUtil.encodeValue(token), indexType, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Videos\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            VideoList l = om.readValue(result, VideoList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            VideoList l = new VideoList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Donates score points to idea topic tid by form POST and returns the parsed reply.
     */
    public DonateTopic donateTopic(int uid, String token, int tid, int score) {
        try {
            String url = String.format("%sDesginer/DonateTopic",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&score=%d",
                    uid, HttpClientUtil.encodeValue(token), tid, score);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DonateTopic l = om.readValue(result, DonateTopic.class);
            return l;
        } catch (Exception e) {
            DonateTopic l = new DonateTopic();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of collected posts of the given type, wrapped under Posts with Time and tagged
     * with the page number; unlike getPostList it keeps no cache text.
     */
    public PostList getCollectionList(int uid, int type, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetCollectionList?uid=%d&pageindex=%d&pagesize=%d&&type=%d",
                    _Host, uid, pageIndex, pageSize, type);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Posts\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PostList l = om.readValue(result, PostList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            PostList l = new PostList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of designer topics filtered by designer, keyword, type and order; wrapped under
     * Ideas with Time.
     */
    public IdeasList getDesginerList(int myuid, int desginerId, String keyword, int type, int orderType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetDesginerList?uid=%d&pageindex=%d&pagesize=%d&ordertype=%d&keyword=%s&desginerid=%d&type=%d",
                    _Host, myuid, pageIndex, pageSize, orderType, HttpClientUtil.encodeValue(keyword), desginerId, type);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Ideas\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasList l = om.readValue(result, IdeasList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasList l = new IdeasList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads one designer topic from Post/GetDesginerTopicById and marks it OK after parsing, like
     * getIdeaDeatil does for its endpoint.
     */
    public IdeasDetail getDesginerTopicById(int myuid, int tid) {
        try {
            String url = String.format("%sPost/GetDesginerTopicById?uid=%d&tid=%d",
                    _Host, myuid, tid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasDetail l = om.readValue(result, IdeasDetail.class);
            l.setStatues(HttpStatusEnum.OK);
            return l;
        } catch (Exception e) {
            IdeasDetail l = new IdeasDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of idea topics from followed designers, with the same filters as
     * getDesginerList.
     */
    public IdeasList getFollowIdeasList(int myuid, int desginerId, String keyword, int type, int orderType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetFollowIDEASList?uid=%d&pageindex=%d&pagesize=%d&ordertype=%d&keyword=%s&desginerid=%d&type=%d",
                    _Host, myuid, pageIndex, pageSize, orderType, HttpClientUtil.encodeValue(keyword), desginerId, type);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);
            result = String.format("{\"Ideas\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasList l = om.readValue(result, IdeasList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasList l = new IdeasList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads the details of chat group groupid; the group id is inserted as given, not encoded.
     * Failures keep the exception message.
     */
    public GroupDetail getGroupDetail(int uid, String token, String groupid) {
        try {
            String url = String.format("%sUser/GetGroupDetail?uid=%d&token=%s&groupid=%s",
                    _Host, uid, HttpClientUtil.encodeValue(token), groupid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GroupDetail l = om.readValue(result, GroupDetail.class);
            return l;
        } catch (Exception e) {
            GroupDetail l = new GroupDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of groups, wrapped under Groups with Time; groupid is inserted as given.
     */
    public GroupList getGroupList(String groupid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sUser/GetGroupList?groupid=%s&pageindex=%d&pagesize=%d",
                    _Host, groupid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Groups\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GroupList l = om.readValue(result, GroupList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            GroupList l = new GroupList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of group users for owner ownerId, wrapped under Users with Time and tagged with
     * the page number.
     */
    public GroupUserList getGroupUserList(int ownerId, String token, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sUser/GetGroupUserList?ownerid=%d&token=%s&pageindex=%d&pagesize=%d",
                    _Host, ownerId, HttpClientUtil.encodeValue(token), pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Users\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GroupUserList l = om.readValue(result, GroupUserList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            GroupUserList l = new GroupUserList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of comments on idea did, with 3 replies under each, wrapped under Comments with
     * Time.
     */
    public CommentList getIdeasCommentList(int uid, int did, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sDesginer/GetDesginerCommentList?defaultReplyNum=3&did=%d&pageIndex=%d&pageSize=%d&uid=%d",
                    _Host, did, pageIndex, pageSize, uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Comments\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CommentList l = om.readValue(result, CommentList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            CommentList l = new CommentList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of comments on idea topic topicId from Desginer/GetTopicCommentList into
     * IdeasCommentList; no user id is sent.
     */
    public IdeasCommentList getIdeasCommentList(int topicId, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sDesginer/GetTopicCommentList?topicid=%d&pageindex=%d&pagesize=%d",
                    _Host, topicId, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Comments\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            IdeasCommentList l = om.readValue(result, IdeasCommentList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            IdeasCommentList l = new IdeasCommentList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads one medal by id with a page of related entries; the reply is parsed as is, without
     * wrapping, and tagged with the page number.
     */
    public Medal getMedalById(int uid, int pageIndex, int pageSize, int medalId) {
        try {
            String url = String.format("%sproduct/GetMedalById?uid=%d&pageindex=%d&pagesize=%d&medalid=%d",
                    _Host, uid, pageIndex, pageSize, medalId);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            Medal l = om.readValue(result, Medal.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            Medal l = new Medal();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the user's medals, wrapped under Medals and tagged with the page number.
     */
    public MedalList getMedalList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sproduct/GetMedalList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Medals\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            MedalList l = om.readValue(result, MedalList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            MedalList l = new MedalList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads one parts order by id through a form POST, wrapped under Detail.
     */
    public PartsDetail getPartsOrderDetailById(int uid, String token, long orderid) {
        try {
            String url = String.format("%sProduct/GetPartsOrderDetailById",
                    _Host);
            String data = String.format("uid=%d&token=%s&orderid=%d",
                    uid, HttpClientUtil.encodeValue(token), orderid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            result = String.format("{\"Detail\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            PartsDetail l = om.readValue(result, PartsDetail.class);
            return l;
        } catch (Exception e) {
            PartsDetail l = new PartsDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads one post comment by cid with a page of its replies, wrapped under Detail and tagged
     * with the page number.
     */
    public CommentDetail getPostCommentByCID(int myuid, int cid, int indexType, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetPostCommentByCID?indexType=%d&pageIndex=%d&pageSize=%d&cid=%d&uid=%d",
                    _Host, indexType, pageIndex, pageSize, cid, myuid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Detail\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CommentDetail l = om.readValue(result, CommentDetail.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            CommentDetail l = new CommentDetail();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the score ranking; the reply is parsed without wrapping and tagged with the
     * page number.
     */
    public ScoreList getScoreTopList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sPost/GetScoreTopList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ScoreList l = om.readValue(result, ScoreList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            ScoreList l = new ScoreList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads the top entries of the score ranking, wrapped under Tops like getTopNum.
     */
    public GetTopNum getScoreTopNum(int top) {
        try {
            String url = String.format("%shome/GetScoreTopNum?count=%d",
                    _Host, top);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Tops\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GetTopNum l = om.readValue(result, GetTopNum.class);
            return l;
        } catch (Exception e) {
            GetTopNum l = new GetTopNum();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads unread messages for ownerId into a GroupUserList, wrapped under Users with Time;
     * failures give the fixed network-error text.
     */
    public GroupUserList getUnReadMsg(int ownerId, String token) {
        try {
            String url = String.format("%suser/GetUnReadMsg?ownerid=%d&token=%s",
                    _Host, ownerId, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Users\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            GroupUserList l = om.readValue(result, GroupUserList.class);
            return l;
        } catch (Exception e) {
            GroupUserList l = new GroupUserList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the user's blacklist, wrapped under BlackList with Time and tagged with the
     * page number.
     */
    public BlackList getUserBlackList(int uid, String token, int pageIndex, int pageSize) {
        try {
            String url = String.format("%sUser/UserBlackList?pageindex=%d&pagesize=%d&token=%s&uid=%d",
                    _Host, pageIndex, pageSize, HttpClientUtil.encodeValue(token), uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"BlackList\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            BlackList l = om.readValue(result, BlackList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            BlackList l = new BlackList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Changes the password: old and new passwords are each hashed with the user name by
     * DensityUtils.hashPassword before encoding, so the server only receives the hashes.
     */
    public UserModifyPwd getUserModifyPwd(int uid, String username, String oldPwd, String newPwd, String token) {
        try {
            String url = String.format("%suser/UserModifyPwd?uid=%d&username=%s&oldpwd=%s&newpwd=%s&token=%s",
                    _Host, uid, HttpClientUtil.encodeValue(username), HttpClientUtil.encodeValue(DensityUtils.hashPassword(oldPwd, username)),
                    HttpClientUtil.encodeValue(DensityUtils.hashPassword(newPwd, username)), HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserModifyPwd l = om.readValue(result, UserModifyPwd.class);
            return l;
        } catch (Exception e) {
            UserModifyPwd l = new UserModifyPwd();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Loads the user's notice settings, wrapped under List with Time.
     */
    public NoticeSetList getUserNoticeSetting(int uid) {
        try {
            String url = String.format("%sPost/GetUserNoticeSetting?uid=%d",
                    _Host, uid);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"List\":%s,\"Time\":%d}", result, System.currentTimeMillis());

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            NoticeSetList l = om.readValue(result, NoticeSetList.class);
            return l;
        } catch (Exception e) {
            NoticeSetList l = new NoticeSetList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Loads a page of the user's orders, wrapped under Orders and tagged with the page number.
     */
    public UserOrderList getUserOrderList(int uid, int pageIndex, int pageSize) {
        try {
            String url = String.format("%suser/GetUserOrderList?uid=%d&pageindex=%d&pagesize=%d",
                    _Host, uid, pageIndex, pageSize);

            String result = HttpClientUtil.get(url, _TimeOut, _Charset);

            result = String.format("{\"Orders\":%s}", result);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            UserOrderList l = om.readValue(result, UserOrderList.class);
            l.setPageNum(pageIndex);
            return l;
        } catch (Exception e) {
            UserOrderList l = new UserOrderList();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg(e.getMessage());
            return l;
        }
    }

    /**
     * Invites members to group groupid by form POST; inviteMember is encoded as one value.
     */
    public ModifyGroup inviteToGroup(int uid, String token, String groupid, String inviteMember) {
        try {
            String url = String.format("%suser/InviteToGroup",
                    _Host);
            String data = String.format("uid=%d&token=%s&groupid=%s&invitemember=%s",
                    uid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(groupid), HttpClientUtil.encodeValue(inviteMember));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyGroup l = om.readValue(result, ModifyGroup.class);
            return l;
        } catch (Exception e) {
            ModifyGroup l = new ModifyGroup();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Renames group groupid by form POST and returns the parsed ModifyGroup.
     */
    public ModifyGroup modifyGroupData(int uid, String token, String groupid, String groupName) {
        try {
            String url = String.format("%suser/ModifyGroupData",
                    _Host);
            String data = String.format("uid=%d&token=%s&groupid=%s&groupname=%s",
                    uid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(groupid), HttpClientUtil.encodeValue(groupName));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyGroup l = om.readValue(result, ModifyGroup.class);
            return l;
        } catch (Exception e) {
            ModifyGroup l = new ModifyGroup();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Toggles or sets the user's collection of idea topic tid by form POST to
     * Desginer/ModifyCollection.
     */
    public ModifyCollection modifyIdeasCollection(int uid, String token, int tid) {
        try {
            String url = String.format("%sDesginer/ModifyCollection",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d",
                    uid, HttpClientUtil.encodeValue(token), tid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyCollection l = om.readValue(result, ModifyCollection.class);
            return l;
        } catch (Exception e) {
            ModifyCollection l = new ModifyCollection();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Marks the user's unread messages as handled by form POST and returns the parsed HttpResult.
     */
    public HttpResult modifyUnReadMsg(int uid, String token) {
        try {
            String url = String.format("%suser/ModifyUnReadMsg",
                    _Host);
            String data = String.format("uid=%d&token=%s",
                    uid, HttpClientUtil.encodeValue(token));

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            HttpResult h = om.readValue(result, HttpResult.class);
            return h;
        } catch (Exception e) {
            HttpResult h = new HttpResult();
            h.setStatues(HttpStatusEnum.ServerError);
            h.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return h;
        }
    }

    /**
     * Changes one notice setting settingId to state by form POST.
     */
    public ModifyNotice modifyUserNoticeSetting(int uid, String token, int settingId, int state) {
        try {
            String url = String.format("%sPost/ModifyUserNoticeSetting",
                    _Host);
            String data = String.format("uid=%d&token=%s&settingid=%d&state=%d",
                    uid, HttpClientUtil.encodeValue(token), settingId, state);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyNotice l = om.readValue(result, ModifyNotice.class);
            return l;
        } catch (Exception e) {
            ModifyNotice l = new ModifyNotice();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Changes user fid's membership state in group groupid by form POST, with an encoded
     * application message.
     */
    public ModifyGroup modifyUserToGroupState(int uid, String token, String groupid, String applyMsg, int fid, int state) {
        try {
            String url = String.format("%suser/ModifyUserToGroupState",
                    _Host);
            String data = String.format("uid=%d&token=%s&groupid=%s&applymsg=%s&fid=%d&state=%d",
                    uid, HttpClientUtil.encodeValue(token), HttpClientUtil.encodeValue(groupid), HttpClientUtil.encodeValue(applyMsg), fid, state);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ModifyGroup l = om.readValue(result, ModifyGroup.class);
            return l;
        } catch (Exception e) {
            ModifyGroup l = new ModifyGroup();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Deletes comment cid under idea topic tid; the request is identical to delTopicComment's.
     */
    public DelTopicComment removeIdeasComment(int myuid, String token, int tid, int cid) {
        try {
            String url = String.format("%sDesginer/DelTopicComment",
                    _Host);
            String data = String.format("uid=%d&token=%s&tid=%d&commentId=%d",
                    myuid, HttpClientUtil.encodeValue(token), tid, cid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            DelTopicComment l = om.readValue(result, DelTopicComment.class);
            return l;
        } catch (Exception e) {
            DelTopicComment l = new DelTopicComment();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }

    /**
     * Praises an idea comment by form POST to Desginer/TopicCommentPraise, returning CommentPraise
     * like the bbs and video variants.
     */
    public CommentPraise topicCommentPraise(int uid, String token, int cid) {
        try {
            String url = String.format("%sDesginer/TopicCommentPraise",
                    _Host);
            String data = String.format("uid=%d&token=%s&cid=%d",
                    uid, HttpClientUtil.encodeValue(token), cid);

            String result = HttpClientUtil.postForm(url, data, _TimeOut, _Charset);

            ObjectMapper om = new ObjectMapper();
            om.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            CommentPraise l = om.readValue(result, CommentPraise.class);
            return l;
        } catch (Exception e) {
            CommentPraise l = new CommentPraise();
            l.setStatues(HttpStatusEnum.ServerError);
            l.setMsg("网络异常");
            Log.e("LOZ Life", e.getMessage());
            return l;
        }
    }


}
