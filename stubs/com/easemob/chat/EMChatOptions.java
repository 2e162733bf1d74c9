// Stands in for the chat SDK (com.easemob): chat options; only the number of messages loaded has an effect.
package com.easemob.chat;

public class EMChatOptions {
    int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setUseRoster(boolean value) {
    }

    public void setRequireAck(boolean value) {
    }

    public void setRequireDeliveryAck(boolean value) {
    }

    public void setNumberOfMessagesLoaded(int n) {
        numberOfMessagesLoaded = n;
    }
}
