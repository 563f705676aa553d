// Stands in for a Hyphenate chat message: a text to a recipient, with an optional order card.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.OrderInfo;

public class Message {

    private final String text;
    private final String to;
    private String from;
    private OrderInfo orderInfo;

    private Message(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static Message createTxtSendMessage(String text, String to) {
        return new Message(text, to);
    }

    public void addContent(OrderInfo info) {
        orderInfo = info;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public String toString() {
        return from + ": " + text + (orderInfo == null ? "" : "\n" + orderInfo);
    }
}
