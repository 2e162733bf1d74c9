package app.chat;

import java.util.Comparator;

public class ConversationComparator implements Comparator {

    public ConversationComparator(){

    }

    @Override
    public int compare(Object first, Object second) {
        int result = -1;
        try {
            ConversationItem firstItem = (ConversationItem) first;
            ConversationItem secondItem = (ConversationItem) second;
            result = Long.compare(msgTime(secondItem), msgTime(firstItem));
        }
        catch (Exception e){

        }
        return result;
    }

    private static long msgTime(ConversationItem item) {
        try {
            return item.getConversation().getLastMessage().getMsgTime();
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }
}
