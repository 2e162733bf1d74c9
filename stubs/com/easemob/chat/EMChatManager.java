// Stands in for the chat SDK (com.easemob): an in-process IM. The signed-in user's conversations live in
// the app's files dir; a static in-memory server holds the messages for users who are not signed in.
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();
    private static final Hashtable<String, List<EMMessage>> inboxes = new Hashtable<String, List<EMMessage>>();
    private final EMChatOptions options = new EMChatOptions();
    private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
    private String user;
    private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public String getCurrentUser() {
        return user;
    }

    /** Accounts belong to the app's server: any user with a non-empty password opens that user's store. */
    public synchronized void login(String userName, String password, EMCallBack callback) {
        // Login finishes and calls back on the calling thread before returning, unlike Easemob,
        // which checks the password with its server and calls back on its own thread.
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            callback.onError(-1, "empty user name or password");
            return;
        }
        if (!userName.equals(user)) {
            user = userName;
            conversations = read();
        }
        loadAllConversations();
        callback.onSuccess();
    }

    public synchronized void logout() {
        save();
        user = null;
        conversations = new Hashtable<String, EMConversation>();
    }

    /** Puts the newest messages of each conversation in memory and takes in what the server holds. */
    public synchronized void loadAllConversations() {
        for (EMConversation c : conversations.values()) c.load(options.numberOfMessagesLoaded);
        // The inboxes are static and held only in memory, so messages waiting for a user who never
        // signs in are lost when the process ends.
        List<EMMessage> waiting = inboxes.remove(user);
        if (waiting != null)
            for (EMMessage m : waiting) importMessage(m);
    }

    public void registerEventListener(EMEventListener listener) {
        listeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversations);
    }

    public synchronized EMConversation getConversation(String userName) {
        EMConversation c = conversations.get(userName);
        if (c == null) {
            c = new EMConversation(userName);
            conversations.put(userName, c);
        }
        return c;
    }

    /**
     * isGroup and deleteMessages are ignored here; the messages always go with the conversation,
     * and the store is rewritten without it.
     */
    public boolean deleteConversation(String userName, boolean isGroup, boolean deleteMessages) {
        boolean removed = conversations.remove(userName) != null;
        save();
        return removed;
    }

    public boolean clearConversation(String userName) {
        EMConversation c = conversations.get(userName);
        if (c == null) return false;
        c.clear();
        save();
        return true;
    }

    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : conversations.values()) n += c.getUnreadMsgCount();
        return n;
    }

    /** Stores the message in its conversation and delivers a received copy to the peer. */
    public void sendMessage(EMMessage msg, EMCallBack callback) {
        // Sending finishes and calls back on the calling thread, where Easemob sends in the
        // background.
        msg.status = EMMessage.Status.INPROGRESS;
        if (user == null) {
            msg.status = EMMessage.Status.FAIL;
            callback.onError(-1, "not logged in");
            return;
        }
        getConversation(msg.getTo()).add(msg);
        msg.status = EMMessage.Status.SUCCESS;
        save();
        EMMessage copy = EMMessage.createReceiveMessage(msg.getType());
        copy.msgId = msg.msgId;
        copy.msgTime = msg.msgTime;
        copy.setFrom(user);
        copy.setTo(msg.getTo());
        copy.addBody(msg.getBody());
        copy.attributes.putAll(msg.attributes);
        importMessage(copy);
        callback.onSuccess();
    }

    /**
     * The server's delivery of a received message: into the signed-in recipient's conversation with
     * its sender, raising a new-message event, or into the recipient's inbox until they sign in.
     */
    public void importMessage(EMMessage msg) {
        synchronized (this) {
            if (!msg.getTo().equals(user)) {
                List<EMMessage> inbox = inboxes.get(msg.getTo());
                if (inbox == null) inboxes.put(msg.getTo(), inbox = new ArrayList<EMMessage>());
                inbox.add(msg);
                return;
            }
            if (!getConversation(msg.getFrom()).add(msg)) return;
        }
        save();
        for (EMEventListener l : listeners)
            l.onEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, msg));
    }

    /**
     * No read receipt is sent here.
     */
    public void ackMessageRead(String from, String msgId) {
    }

    public void setMessageListened(EMMessage msg) {
        msg.listened = true;
        save();
    }

    public boolean isSlientMessage(EMMessage msg) {
        return "true".equals(msg.getStringAttribute("em_ignore_notification"));
    }

    /**
     * Invitations are neither accepted nor refused here.
     */
    public void acceptInvitation(String userName) {
    }

    public void refuseInvitation(String userName) {
    }

    private File file() {
        File dir = new File(EMChat.getInstance().getAppContext().getFilesDir(), "easemob");
        dir.mkdirs();
        return new File(dir, user);
    }

    synchronized void save() {
        if (user == null || EMChat.getInstance().getAppContext() == null) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file()))) {
            out.writeObject(conversations);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private Hashtable<String, EMConversation> read() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()))) {
            return (Hashtable<String, EMConversation>) in.readObject();
        } catch (Exception e) {
            return new Hashtable<String, EMConversation>();
        }
    }
}
