package com.cyvavo.lozlife.chat;

import com.cyvavo.lozlife.LozLifeApplication;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import testing.Backend;

/** Chat test support: the SDKs started as after consent, users logged in and messaging through the app's calls. */
public final class Chats {
    private Chats() {
    }

    public static void setUp() {
        Backend.start();
        LozLifeApplication app = (LozLifeApplication) RuntimeEnvironment.getApplication();
        app.initSdks();
        if (!ChatManager.getInstance().init(app)) throw new AssertionError("chat SDK not started");
        AppContextHolder.init(app);
    }

    /** Logs in as LaunchActivity does (server, then chat) and returns the user id. */
    public static int login(String phone) {
        Login l = ProtocolManager.Ins().getLogin(phone, "pw");
        DataManager.Ins().setUserInfo(ProtocolManager.Ins().getUserInfo(l.getUserId(), l.getUserId(), l.getUserToken()));
        DataManager.Ins().setLogin(true);
        ChatManager.getInstance().loadConversations();
        return l.getUserId();
    }

    /** The chat server hands the signed-in user "to" a text from user "from". */
    public static void deliver(int from, int to, String text) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(ChatManager.buildUserName(from));
        m.setTo(ChatManager.buildUserName(to));
        m.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().importMessage(m);
    }

    /** Registers a user whose nickname is "u" + phone. */
    public static int user(String phone) {
        return Backend.register(phone, "pw");
    }

    /** The chat user "from" (logged in for it) sends a text to user id "to". */
    public static void send(String from, int to, String text) {
        ProtocolManager.Ins().getLogin(from, "pw");
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage(text, ChatManager.buildUserName(to)), SENT);
    }

    public static final EMCallBack SENT = new EMCallBack() {
        public void onSuccess() {
        }

        public void onError(int code, String msg) {
            throw new AssertionError(msg);
        }

        public void onProgress(int progress, String status) {
        }
    };
}
