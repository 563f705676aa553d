// Stands in for the Hyphenate chat manager: keeps the signed-in user's sent messages in order.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class ChatManager {

    public static final int ERROR_NOT_LOGGED_IN = 201;

    private final List<Message> messages = new ArrayList<>();

    /**
     * The callback runs at once on the calling thread; the real SDK reports the send later, from
     * its own thread.
     */
    public void sendMessage(Message message, Callback callback) {
        String from = ChatClient.getInstance().currentUserName();
        if (from == null) {
            callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        message.setFrom(from);
        synchronized (messages) {
            messages.add(message);
        }
        callback.onSuccess();
    }

    public List<Message> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
