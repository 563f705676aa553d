/*
 * Runs a customer-service screen that offers online chat, a phone number and an email address.
 * Online chat first tries to register the stored user id with the helpdesk ChatClient, logs in
 * after a successful registration or when the account already exists, and then opens the chat
 * screen. Phone and email both go through a two-button confirmation dialog. The shared
 * pendingAction field tells the dialog's confirm button which of the two to run.
 */
package com.example.ahuang.fashion.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.easeui.EaseUserPrefs;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout onlineServiceLayout;//在线客服
    private RelativeLayout serviceNumberLayout;//客服电话
    private TextView serviceNumberText;
    private RelativeLayout emailLayout;//客服邮箱
    private TextView emailText;
    /**
     * Starts empty and is replaced in initData; startOnlineChat does nothing while it stays empty.
     */
    private String userId ="";//登录聊天的账号
    /**
     * The same value is sent both when creating the chat account and when logging in, so the two
     * calls must agree.
     */
    private String password ="CHAT_PASSWORD_PLACEHOLDER";//登录聊天的密码
    private String userName;//用户昵称
    private String avatar;//用户头像
    /**
     * Read only when the dialog's confirm button is pressed: 0 dials the service number, 1 opens
     * the email composer, and any other value does nothing.
     */
    private int pendingAction;//要执行动作dialog记录
    private LinearLayout backButton;
    private TextView titleView;
    private PrefsManager preferences;
    private String defaultPassword="DEFAULT_PASSWORD_PLACEHOLDER";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        // initViews must run first because the click handlers use the views it looks up.
        initViews();
        initData();
    }

    private void initViews() {
        backButton=(LinearLayout) findViewById(R.id.ll_withdraw);
        titleView=(TextView) findViewById(R.id.title);
        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.my_service));
        onlineServiceLayout = (LinearLayout) findViewById(R.id.ll_service_online);
        onlineServiceLayout.setOnClickListener(this);
        serviceNumberLayout = (RelativeLayout) findViewById(R.id.rl_service_number);
        serviceNumberLayout.setOnClickListener(this);
        serviceNumberText = (TextView) findViewById(R.id.tv_num);
        emailLayout = (RelativeLayout) findViewById(R.id.rl_emial);
        emailLayout.setOnClickListener(this);
        emailText=(TextView)findViewById(R.id.tv_email);
    }

    private void initData() {
        preferences=PrefsManager.getInstance(CustomerServiceActivity.this);
        // The raw stored id is logged before AppUtils.convertUserId replaces it, so the log shows
        // the value as read from preferences.
        userId = preferences.getString2("userid");
        LogUtils.log(userId);
        userName = preferences.getString2("userName");
        avatar = preferences.getString2("avater");
        userId= AppUtils.convertUserId(userId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_service_online://在线客服
                startOnlineChat();
                break;
            case R.id.rl_service_number://客服电话
                // pendingAction is assigned after showDialog returns, but the confirm button can
                // only be pressed later, so it still sees the value set here.
                showDialog("拨打客服电话","确认自动拨打客服电话",2,"等等","确认");
                pendingAction =0;
                break;
            case R.id.rl_emial://客服邮箱
                showDialog("发送邮件","确认给客服邮箱发送邮件",2,"等等","确认");
                pendingAction =1;
                break;
            case R.id.ll_withdraw:
                finish();
                break;
        }
    }
    public void startOnlineChat(){
        // Both the id and the password must be non-empty; otherwise the tap is ignored with no
        // message.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
        } else {
            LogUtils.log("润here");
            // Registration comes first, and an existing account is handled in onError with code
            // 203. This lets one tap work for both new and returning users.
            ChatClient.getInstance().createAccount(userId, //环信id
                    password, //密码
                    new Callback() {//回调
                        @Override
                        public void onSuccess() {
                            Log.d("hbj", "register success");
                            // The callback may run off the main thread, so the next step is posted
                            // to the UI thread.
                            runOnUiThread(new Runnable() {
                                               @Override
                                              public void run() {
                                 loginChat();
                               }
                             });
                        }

                        @Override
                        public void onError(final int error, final String msg) {
                            // Toasts must be shown from the UI thread, so every error branch runs
                            // inside this Runnable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (error == 2) {
                                        Toast.makeText(CustomerServiceActivity.this.getApplicationContext(), "网络不可用", Toast.LENGTH_SHORT).show();
                                        } else if (error == 203) {//userId：这个账号存在的情况下登陆
                                        LogUtils.log("用户已经存在");
                                        // If a chat session already exists, the chat screen opens
                                        // without calling login again.
                                        if (ChatClient.getInstance().isLoggedInBefore()) {
                                            openChatScreen();
                                        }else{
                                            loginChat();
                                        }
                                    } else if (error == 202) {
                                        Toast.makeText(CustomerServiceActivity.this.getApplicationContext(), "无开放注册权限", Toast.LENGTH_SHORT).show();
                                  } else if (error == 205){
                                        Toast.makeText(CustomerServiceActivity.this.getApplicationContext(), "用户名非法", Toast.LENGTH_SHORT).show();
                             } else {
                                       Toast.makeText(CustomerServiceActivity.this.getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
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
    /**
     * 进行环信聊天登录
     */
    public  void loginChat(){
        // Uses the converted userId and the same password as createAccount, so it succeeds only
        // for an account created with that pair.
        ChatClient.getInstance().login(userId, password, new Callback() {
            @Override
            public void onSuccess() {
                Log.d("hbj","login success!");
                // Safe to call from the callback thread, because openChatScreen posts its own work
                // to the UI thread.
                openChatScreen();
            }

            @Override
            public void onError(int i, String s) {
                // Login failures are posted to the UI thread but show nothing, so the user gets no
                // feedback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    /**
     * 打开在线客服聊天界面
     */
    private void openChatScreen(){
        runOnUiThread(new Runnable() {
             @Override
             public void run() {
               Bundle bundle = new Bundle();
              bundle.putInt("img_selected", 0);
               // IntentBuilder targets ServiceOnLinesActivity and passes the customer-service
               // account from EaseUserPrefs, so the chat opens with that agent account.
               Intent intent = new IntentBuilder(CustomerServiceActivity.this).setTargetClass(ServiceOnLinesActivity.class)
                 .setServiceIMNumber(EaseUserPrefs.getInstance().getCustomerAccount())//客服账号
                      .build();
              startActivity(intent);
       }
});
    }
    //拨打电话
    private void dialServiceNumber(){
        // Reads the number from the on-screen TextView, so whatever the layout shows is what gets
        // dialled; trimming drops surrounding spaces, so " 12345 " becomes "tel:12345".
        String number = serviceNumberText.getText().toString().trim();
        // ACTION_DIAL opens the dialer with the number filled in, and the user still has to press
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel" + ":" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    // 发送email
    private void sendServiceEmail(){
        String email = emailText.getText().toString().trim();
          // ACTION_SENDTO with a mailto: URI limits the choice to email apps, and the address
          // comes from the on-screen TextView.
          Intent intent = new Intent(Intent.ACTION_SENDTO);
          intent.setData(Uri.parse("mailto:" + email));
          startActivity(intent); // 启动意图

    }

    /**
     * @param title           标题
     * @param content         内容
     * @param id              对话框类型：1 单按钮，2 双按钮
     * @param buttonOneText   取消文字
     * @param buttonTwoText  确定文字
     */
    public void showDialog(String title,String content,int id,String buttonOneText,String buttonTwoText) {
        // Skips the dialog when the activity is finishing, since showing a window on a finishing
        // activity can fail.
        if (!isFinishing()) {
            // The Dialog is declared final so the button listeners below can dismiss it.
            final Dialog dialog = new Dialog(this,R.style.CustomDialogTheme);
            View v;
            switch (id){
                case 1:
                    // Type 1 has a single button that only dismisses the dialog; buttonTwoText is
                    // ignored.
                    v = LayoutInflater.from(this).inflate(R.layout.dialog_one_button_layout,null);
                    TextView title_tv = (TextView)v.findViewById(R.id.tv_title);
                    TextView content_tv = (TextView)v.findViewById(R.id.tv_context);
                    TextView button_tv = (TextView)v.findViewById(R.id.tv_button);
                    title_tv.setText(title);
                    content_tv.setText(content);
                    button_tv.setText(buttonOneText);
                    button_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(v);
                    break;
                case 2:
                    // Type 2 is the only layout whose confirm button triggers an action through
                    // pendingAction.
                    v = LayoutInflater.from(this).inflate(R.layout.dialog_updata_layout,null);
                    TextView title_tv04 = (TextView)v.findViewById(R.id.tv_title);
                    TextView content_tv02 = (TextView)v.findViewById(R.id.content);
                    TextView button_tv_one = (TextView)v.findViewById(R.id.tv_button_one);
                    TextView button_tv_two = (TextView)v.findViewById(R.id.tv_button_two);
                    title_tv04.setText(title);
                    content_tv02.setText(content);
                    button_tv_one.setText(buttonOneText);
                    button_tv_two.setText(buttonTwoText);
                    button_tv_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    button_tv_two.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before the action runs, so it is already
                            // gone when the dialer or email app opens.
                            dialog.dismiss();
                            switch(pendingAction){
                                case 0:
                                    dialServiceNumber();
                                    break;
                                case  1:
                                    sendServiceEmail();
                                    break;
                            }
                        }
                    });

                    dialog.setContentView(v);

                    break;
            }

            // Tapping outside closes the dialog like the cancel button, without running
            // pendingAction.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }

    }
}
