package app.chat;

import com.easemob.chat.EMMessage;

public interface MessageCallback {
    public long getSyncTime();

    public void onMessageArrived(EMMessage message);

    public void onMessageSent(EMMessage message);
}
