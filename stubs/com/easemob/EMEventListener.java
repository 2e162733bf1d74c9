// Stands in for the chat SDK (com.easemob): listener for new-message events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
