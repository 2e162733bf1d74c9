// Stands in for the chat SDK (com.easemob): a chat message with a body and string attributes.
package com.easemob.chat;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

public class EMMessage implements Serializable {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum ChatType {Chat}

    public Status status = Status.CREATE;
    public Direct direct;
    public boolean isAcked;
    boolean unread;
    boolean listened;
    String msgId = UUID.randomUUID().toString();
    long msgTime = System.currentTimeMillis();
    private final Type type;
    private String from;
    private String to;
    private MessageBody body;
    final Hashtable<String, String> attributes = new Hashtable<String, String>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.SEND);
        m.from = EMChatManager.getInstance().getCurrentUser();
        return m;
    }

    /** A message as the server hands it to its recipient: unread until read. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage m = new EMMessage(type, Direct.RECEIVE);
        m.unread = true;
        m.status = Status.SUCCESS;
        return m;
    }

    private static EMMessage createSendMessage(Type type, MessageBody body, String to) {
        EMMessage m = createSendMessage(type);
        m.body = body;
        m.to = to;
        return m;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return createSendMessage(Type.TXT, new TextMessageBody(text), to);
    }

    /**
     * The original flag is ignored here.
     */
    public static EMMessage createImageSendMessage(String path, boolean original, String to) {
        return createSendMessage(Type.IMAGE, new ImageMessageBody(new File(path)), to);
    }

    public static EMMessage createVoiceSendMessage(String path, int seconds, String to) {
        return createSendMessage(Type.VOICE, new VoiceMessageBody(new File(path), seconds), to);
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * A missing attribute gives null here, while Easemob's one-argument form throws
     * EaseMobException.
     */
    public String getStringAttribute(String name) {
        return attributes.get(name);
    }

    public String getStringAttribute(String name, String def) {
        String value = attributes.get(name);
        return value == null ? def : value;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isListened() {
        return listened;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    /**
     * Always Chat here; Easemob also has group and chat-room types.
     */
    public ChatType getChatType() {
        return ChatType.Chat;
    }
}
