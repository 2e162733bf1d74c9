// Stands in for the chat SDK (com.easemob): contacts; friendships are kept by the app's server, so this does nothing.
package com.easemob.chat;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    public static EMContactManager getInstance() {
        return instance;
    }

    public void addContact(String user, String reason) {
    }
}
