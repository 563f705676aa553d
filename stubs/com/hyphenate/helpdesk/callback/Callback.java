// Stands in for the Hyphenate helpdesk callback: how a registration, sign-in or send ended.
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
