/*
 * Shows the payment-success screen and sends the user to OrderDetailsActivity either through the
 * view-order button or after a three-second OrderRedirectTimer. The timer starts at the end of
 * onCreate. The close button, the view-order button and onDestroy all cancel it, so the details
 * screen is opened by the timer only when none of these comes first.
 */
package com.example.ahuang.fashion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.example.ahuang.fashion.R;

public class PayOrderSuccessActivity extends BaseActivity implements View.OnClickListener{
    private TextView leftTitle;
    private TextView titleView;
    private TextView rightTitle;
    //3s 后自动跳转订单详情界面
    private OrderRedirectTimer countDownTimer;
    //点击查看订单
    private TextView viewOrderButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_success);
        initViews();
        // The 3 s timer starts only after initViews has bound the buttons whose handlers cancel
        // it.
        countDownTimer = new OrderRedirectTimer(3000, 1000);
        countDownTimer.start();
    }

    private void initViews() {
        leftTitle = (TextView) findViewById(R.id.left_title);
        leftTitle.setText("关闭");
        leftTitle.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("支付成功");

        rightTitle = (TextView) findViewById(R.id.title_right);
        rightTitle.setVisibility(View.GONE);

        viewOrderButton = (TextView) findViewById(R.id.view_order);
        viewOrderButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title:
                // finish only schedules the close, so the cancel on the next line still runs in
                // this same call; onDestroy cancels again later, and a second cancel has no
                // further effect here.
                finish();
                countDownTimer.cancel();
                break;
            case R.id.view_order:
                // Stops the automatic redirect so the tap opens only one details screen; this
                // activity stays on the back stack.
                countDownTimer.cancel();
                Intent i = new Intent(this, OrderDetailsActivity.class);
                i.putExtra("order_from", "order");
                startActivity(i);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }


    class OrderRedirectTimer extends CountDownTimer {
        public OrderRedirectTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            //结束后回调
            Intent i = new Intent(PayOrderSuccessActivity.this, OrderDetailsActivity.class);
            i.putExtra("order_from", "order");
            startActivity(i);
        }
    }

}
