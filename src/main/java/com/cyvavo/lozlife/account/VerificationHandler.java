/*
 * Passes one SMS SDK event to a callback on the thread that created the handler. The constructor
 * registers a listener with the SDK, requestVerificationCode asks the SDK for a code, and the
 * listener stores the result and posts a message that handleMessage hands to the callback. Set the
 * callback before requesting.
 */
package com.cyvavo.lozlife.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

public class VerificationHandler extends Handler {
    private EventCallback callback;
    private int eventType;
    private int result;
    private Object data;

    // Stores the SMS SDK result and hands it over to this handler's thread
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);

            eventType = event;
            VerificationHandler.this.result = result;
            VerificationHandler.this.data = data;

            VerificationHandler.this.sendMessage(new Message());

            // Unregisters after the first event, so each instance delivers one result.
            SMSSDK.unregisterEventHandler(eventHandler);
        }
    };

    public VerificationHandler(Context context) {
        SMSSDK.registerEventHandler(eventHandler);
    }

    public void requestVerificationCode(String country, String phone) {
        SMSSDK.getVerificationCode(country, phone);
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Without a callback, the stored result is dropped.
        if (callback != null) {
            callback.onResult(eventType, result, data);
        }
    }

    public static interface EventCallback {
        public void onResult(int eventType, int result, Object data);
    }
}
