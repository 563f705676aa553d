// Stands in for a Hyphenate chat message: a text with an optional order card. All messages go to
// the one customer-service conversation.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.OrderInfo;

public class Message {

    private final String text;
    private String from;
    private OrderInfo orderInfo;

    private Message(String text) {
        this.text = text;
    }

    /**
     * The to argument is ignored here; the real SDK addresses the message to it.
     */
    public static Message createTxtSendMessage(String text, String to) {
        return new Message(text);
    }

    public void addContent(OrderInfo info) {
        orderInfo = info;
    }

    void setFrom(String from) {
        this.from = from;
    }

    @Override
    public String toString() {
        return from + ": " + text + (orderInfo == null ? "" : "\n" + orderInfo);
    }
}
