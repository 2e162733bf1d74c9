package app.chat;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.List;

public class ConversationItem {
    private EMConversation conversation;
    private int position;
    private String name;
    private String summary;

    public ConversationItem(int position, String name, String summary, EMConversation conversation) {
        this.position = position;
        this.name = name;
        this.summary = summary;
        this.conversation = conversation;
    }

    public static int getIntAttribute(EMMessage message, String name, int def){
        try{
            String val = message.getStringAttribute(name);
            if(val != null && val.length() > 0){
                return Integer.parseInt(val);
            }
        }catch(Exception e) {
        }
        return def;
    }

    public EMConversation getConversation() {
        return conversation;
    }

    public String getSummary() {
        return summary;
    }

    public String getUserName(){
        return conversation.getUserName();
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public static final int TYPE_EVENT = 1;                // 1
    public static final int TYPE_SYSTEM_NOTIFICATION = 5;  // 5

    public int countUnread(int itemType) {
        int unread = 0;
        if (conversation != null) {
            for (EMMessage msg : conversation.getAllMessages()) {
                int type = ConversationItem.getIntAttribute(msg, "attr3", -1);
                if (type == itemType) {
                    if (msg.isUnread())
                        ++unread;
                }
            }
        }
        return unread;
    }

    public int getIndex(){
        return position;
    }
    public int getUnreadCount() {
        if(conversation != null)
            return conversation.getUnreadMsgCount();
        return 0;
    }
    public void resetUnread(){
        if(conversation != null)
            conversation.resetUnreadMsgCount();
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setName(String name){
        this.name = name;
    }
    public void markReadByType(int type) {
        if (conversation != null) {
            for (EMMessage msg : conversation.getAllMessages()) {
                int msgType = ConversationItem.getIntAttribute(msg, "attr3", -1);
                if (msgType == type) {
                    if (msg.isUnread())
                        conversation.markMessageAsRead(msg.getMsgId());
                }
            }
        }
    }

    // attr3 不在1到5之间的未读消息标记成已读
    public void markOtherRead() {
        List<EMMessage> all = conversation.getAllMessages();
        for (EMMessage msg : all) {
            int type = ConversationItem.getIntAttribute(msg, "attr3", -1);
            if (type >= TYPE_EVENT && type <= TYPE_SYSTEM_NOTIFICATION) continue;
            if (msg.isUnread())
                conversation.markMessageAsRead(msg.getMsgId());
        }
    }
}
