/*
 * Parses the payment result as soon as it is constructed. Only resultStatus and result are kept,
 * and each stays null when its key is absent.
 */
package com.example.ahuang.fashion.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The string Alipay's PayTask.pay returns, split into its parts. It reads like
 * "resultStatus={9000};memo={};result={{...}}": resultStatus is the status code (9000 paid, 8000
 * being confirmed, anything else not paid), memo a note, and result the signed reply, whose own
 * braces are kept. The memo is not kept.
 */
public class AlipayResult {
    /** key={value}, where value runs to the brace that ends the string or comes before ";key={". */
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private final String rawResult;
    private String resultStatus;
    private String result;

    public AlipayResult(String rawResult) {
        this.rawResult = rawResult;
        parseResult();
    }

    /** Fills the parts from the raw string; a part that is missing stays null. */
    public void parseResult() {
        Matcher matcher = PART.matcher(rawResult);
        while (matcher.find()) {
            String key = matcher.group(1);
            String value = matcher.group(2);
            // Other keys, such as memo, are matched and skipped.
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
