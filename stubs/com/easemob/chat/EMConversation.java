// Stands in for the chat SDK (com.easemob): one user's messages with a peer, oldest first; the newest
// "loaded" of them are in memory, older ones come through loadMoreMsgFromDB.
package com.easemob.chat;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EMConversation implements Serializable {
    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int loaded;

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Fixed false here, as no group chats are kept; Easemob's conversation reports whether it is a
     * group.
     */
    public boolean isGroup() {
        return false;
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(messages.size() - loaded, messages.size()));
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages)
            if (m.unread) n++;
        return n;
    }

    public void resetUnreadMsgCount() {
        markAllMessagesAsRead();
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (EMMessage m : messages) m.unread = false;
        }
        EMChatManager.getInstance().save();
    }

    public void markMessageAsRead(String msgId) {
        getMessage(msgId, true);
    }

    public EMMessage getMessage(String msgId, boolean markRead) {
        EMMessage m = find(msgId);
        if (m != null && markRead && m.unread) {
            m.unread = false;
            EMChatManager.getInstance().save();
        }
        return m;
    }

    private synchronized EMMessage find(String msgId) {
        for (EMMessage m : messages)
            if (m.msgId.equals(msgId)) return m;
        return null;
    }

    /** Up to n messages older than startMsgId, oldest first; they join those in memory. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int n) {
        // Messages come from the in-memory list rather than a database; an id not in the
        // conversation gives an empty list.
        EMMessage start = find(startMsgId);
        int end = start == null ? 0 : messages.indexOf(start);
        int from = Math.max(0, end - n);
        loaded = Math.max(loaded, messages.size() - from);
        return new ArrayList<EMMessage>(messages.subList(from, end));
    }

    synchronized boolean add(EMMessage m) {
        if (messages.contains(m)) return false;
        messages.add(m);
        loaded++;
        return true;
    }

    synchronized void clear() {
        messages.clear();
        loaded = 0;
    }

    synchronized void load(int n) {
        loaded = Math.min(n, messages.size());
    }

    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }
}
