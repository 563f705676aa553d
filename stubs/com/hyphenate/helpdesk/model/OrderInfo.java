// Stands in for the Hyphenate helpdesk order card attached to a chat message.
package com.hyphenate.helpdesk.model;

public class OrderInfo {

    private String title;
    private String orderTitle;
    private String price;
    private String desc;
    private String itemUrl;
    private String imageUrl;

    public OrderInfo title(String title) {
        this.title = title;
        return this;
    }

    public OrderInfo orderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
        return this;
    }

    public OrderInfo price(String price) {
        this.price = price;
        return this;
    }

    public OrderInfo desc(String desc) {
        this.desc = desc;
        return this;
    }

    public OrderInfo itemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
        return this;
    }

    public OrderInfo imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    @Override
    public String toString() {
        return "[" + title + "] " + orderTitle + "\n" + desc + "  " + price + "\n" + itemUrl + "\n" + imageUrl;
    }
}
