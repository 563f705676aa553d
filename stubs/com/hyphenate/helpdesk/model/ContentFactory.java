// Stands in for the Hyphenate helpdesk content factory; an order card starts empty and is
// filled through its setters.
package com.hyphenate.helpdesk.model;

import org.json.JSONObject;

public class ContentFactory {

    public static OrderInfo createOrderInfo(JSONObject unused) {
        return new OrderInfo();
    }
}
