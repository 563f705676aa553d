// Stands in for the Hyphenate customer-service chat client. Accounts live in memory: any
// non-empty id and password can be registered once and then signed in with; the signed-in user
// sends the messages.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class ChatClient {

    public static final int ERROR_AUTHENTICATION_FAILED = 202;
    public static final int ERROR_USER_ALREADY_EXIST = 203;
    public static final int ERROR_USER_ILLEGAL_ARGUMENT = 205;

    private static ChatClient instance;

    private final Map<String, String> accounts = new HashMap<>();
    private final ChatManager chat = new ChatManager();
    private String currentUser;

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    /**
     * Callbacks here run at once on the caller's thread, before the method returns; the real
     * Hyphenate client talks to its server and calls back later from a thread of its own.
     */
    public synchronized void createAccount(String userName, String password, Callback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_USER_ILLEGAL_ARGUMENT, "user name or password is empty");
        } else if (accounts.containsKey(userName)) {
            callback.onError(ERROR_USER_ALREADY_EXIST, "user already exists");
        } else {
            accounts.put(userName, password);
            callback.onSuccess();
        }
    }

    /** Signs in; an id registered here must bring its own password, any other id is taken on. */
    public synchronized void login(String userName, String password, Callback callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_USER_ILLEGAL_ARGUMENT, "user name or password is empty");
        } else if (accounts.containsKey(userName) && !accounts.get(userName).equals(password)) {
            callback.onError(ERROR_AUTHENTICATION_FAILED, "wrong password");
        } else {
            accounts.put(userName, password);
            currentUser = userName;
            callback.onSuccess();
        }
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    synchronized String currentUserName() {
        return currentUser;
    }

    public ChatManager getChat() {
        return chat;
    }
}
