/*
 * Hosts the customer-service chat screen. On creation, initChat attaches a CustomChatFragment
 * built from the launching intent's extras. When an "extra_bundle" is present, initChat also sends
 * one text message carrying an order card built from that bundle. registerAccount and loginChat
 * form a separate path through the chat client: registration success, or error 203 (account
 * already exists), leads to login, and a successful login calls initChat again. The static
 * instance field points at this activity from initChat until onDestroy, and onNewIntent compares a
 * tag extra with orderTag to decide whether to keep this instance or relaunch with the new intent.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.easeui.CustomChatFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.OrderInfo;
import com.umeng.analytics.MobclickAgent;

public class ServiceOnLinesActivity extends BaseActivity {

    /**
     * Set in initChat and cleared in onDestroy, so it is null before initChat has run and after
     * the activity is destroyed.
     */
    public static ServiceOnLinesActivity instance = null;
    private ChatFragment chatFragment;
    private String userId = "";
    private String password = "CHAT_PASSWORD_PLACEHOLDER";
    private String loginSecret = "dsdsada";
    /**
     * Filled by initChat; onNewIntent compares the incoming tag extra against it, and getOrderTag
     * exposes it to other code.
     */
    String orderTag = "";
    private String status = "";
    private String orderSn = "";
    private String itemName = "";
    private String quantity = "";
    private String price = "";
    private String imageUrl = "";
    private PrefsManager prefs;
    private String userName;
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_on_line);
        initChat();
    }

    /**
     * The stored id goes through AppUtils.formatUserId last, so registerAccount and loginChat work
     * with the formatted form.
     */
    private void initUser(){
        prefs=PrefsManager.getInstance(this);
        userId = prefs.getString2("userid");
        LogUtils.log(userId);
        userName=prefs.getString2("userName") ;
        avatar=prefs.getString2("avater");
        userId= AppUtils.formatUserId(userId);
    }
    public void registerAccount() {

        // When either the user id or the password is empty this returns silently, with no toast;
        // userId stays empty until initUser fills it.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
            LogUtils.log("润here");
            ChatClient.getInstance().createAccount(userId, password, new com.hyphenate.helpdesk.callback.Callback() {

                @Override
                public void onSuccess() {
                    Log.d("chat_service", "register success");
                    // Login is posted through runOnUiThread so that it starts on the main thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loginChat();
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    final int error = errorCode;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Only code 203, an existing account, still goes on to login. Codes 2,
                            // 202, 205 and every other code only show a toast and stop.
                            if (error == 2) {
                                Toast.makeText(getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                            } else if (error == 203) {
                                Toast.makeText(getApplicationContext(), "用户已经存在", Toast.LENGTH_SHORT).show();
                                loginChat();
                            } else if (error == 202) {
                                Toast.makeText(getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
                            } else if (error == 205) {
                                Toast.makeText(getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
    }

    public void loginChat() {
        // Uses the same userId and password as registerAccount. Login failures produce no
        // feedback, because the error callback posts an empty runnable.
        ChatClient.getInstance().login(userId, password, new com.hyphenate.helpdesk.callback.Callback() {

            @Override
            public void onSuccess() {
                Log.d("chat_service", "login success!");
                // A successful login runs initChat again, which adds another chat fragment to the
                // container and sends the order card again if the intent carries one.
                initChat();
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private void initChat() {
        instance = this;
        orderTag = "mfd2016ssrj";
        // The fragment gets all intent extras as its arguments, so whatever the launcher put in
        // the intent configures the chat view.
        chatFragment = new CustomChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        // Without this nested bundle no order message is sent and only the chat is shown.
        Bundle bundle = getIntent().getBundleExtra("extra_bundle");
        if (null != bundle) {
            status=bundle.getString("status");
            orderSn=bundle.getString("order_sn");
            imageUrl=bundle.getString("img_url");
            itemName=bundle.getString("name");
            quantity=bundle.getString("quantity");
            price=bundle.getString("price");
            // Each card field comes from one bundle string; a missing key leaves that field null.
            OrderInfo info = ContentFactory.createOrderInfo(null);
            info.title(status)
                    .orderTitle(orderSn)
                    .price(price)
                    .desc(itemName)
                    .itemUrl(quantity)
                    .imageUrl(imageUrl);
            // The item name is the message text and orderTag is the second argument; the order
            // card is attached as extra content, and the send result is only logged.
            Message txtMsg = Message.createTxtSendMessage(itemName, orderTag);
            txtMsg.addContent(info);
            ChatClient.getInstance().getChat().sendMessage(txtMsg, new com.hyphenate.helpdesk.callback.Callback() {
                @Override
                public void onSuccess() {
                    LogUtils.log("send order success");
                }

                @Override
                public void onError(int i, String s) {
                    LogUtils.log("send order fail");
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces getIntent() before the check, so the relaunch below uses it.
        this.setIntent(intent);
        // The extra key is the same literal that initChat stores as the tag value. A matching
        // extra keeps this screen. Any other value, including an absent extra (null never equals
        // the tag), finishes this instance and starts it again with the new intent.
        String orderTag = intent.getStringExtra("mfd2016ssrj");
        if (this.orderTag.equals(orderTag)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back handling is handed to the chat fragment.
        chatFragment.onBackPressed();
    }

    public String getOrderTag() {
        return orderTag;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The first back-key press (ACTION_DOWN with repeat count 0) finishes the activity
        // directly, and held-key repeats are ignored. Every key event, back included, is still
        // passed on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                finish();
            }

        }
        return super.dispatchKeyEvent(event);
    }

}
