/*
 * Shows a seller's profile header and a two-page pager with that seller's published items and
 * recommended products, plus follow and unfollow controls. onCreate takes the profile id and name
 * from intent extras, or else from the last two path segments of the intent's data URI. It then
 * builds the views, sizes the tabs and indicator, creates the fragments and requests the profile
 * info, which is bound on the main thread through handler message 5. Follow actions run on
 * FollowThread, which posts the new fan count and then starts FollowStatusThread to fetch the
 * resulting status. Background work reaches the views only through handler, which is also handed
 * to the publish fragment.
 */
package com.example.ahuang.fashion.activity.e_shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.person.FollowingActivity;
import com.example.ahuang.fashion.bean.EShopPublishUserBean;
import com.example.ahuang.fashion.fragment.EShopPublishFragment;
import com.example.ahuang.fashion.fragment.person.MySingleProductCollectFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * 商家档案页，包括商品展示
 */

public class MyEShopActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener
{
    LinearLayout withdrawLayout;
    private ImageView avatarView;
    private TextView nameView;
    LinearLayout attentionLayout;
    LinearLayout fansLayout;
    TextView subscribeNumView;
    TextView fansNumView;
    Button attentionButton;
    /**
     * Tab labels in pager order; index i must match fragments index i, because onPageSelected
     * colours tabViews.get(position).
     */
    ArrayList<TextView> tabViews=new ArrayList<>();
    TextView publishTab;
    TextView likeTab;
    ImageView lineView;
    /**
     * Re-read from lineView on every scroll callback before the left margin is changed.
     */
    LinearLayout.LayoutParams lineLayoutParams;
    ViewPager viewPager;
    HorizontalScrollView tabScrollView;
    List<Fragment> fragments;
    Fragment publishFragment;
    Fragment collectFragment;
    /**
     * Half the screen width in pixels, set in initLineAndTabs; it is both each tab's width and the
     * indicator's step per page.
     */
    int pageWidth;
    /**
     * Last parsed profile response; it stays null until requestUserInfo's response parses.
     */
    private EShopPublishUserBean userBean;
    /**
     * Refreshed from userBean in bindUserInfo; handler case 1 updates its subscribe flag in place
     * after each follow action, so the status icon's next tap reads the latest state.
     */
    private EShopPublishUserBean.DataBean userData;

    /**
     * Profile being viewed; it is an empty string when there is neither an id extra nor a
     * parseable data URI.
     */
    private String personId;
    private String personName;
    private String appVersion;
    private String token;
    private PrefsManager prefs;

    ImageView backgroundImage;
    LinearLayout headerLayout;
    ImageView attentionStatusIcon;

    // 当前用户ID
    private String userId;
    /**
     * Last value returned by FollowStatusThread, written on that background thread; the attention
     * button sends it as FollowThread's action, so it is 0 until a status check returns.
     */
    private int followStatus;
    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread and may touch views that the network threads must not.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Codes: 0 sets the attention button from the follow status in arg1, 1 updates the fan
            // count after a follow action, 3 and 4 show error toasts, 5 binds the loaded profile.
            switch (msg.what)
            {
                case 0:
                    // Status 1 means already following; any other value that reaches here shows
                    // the follow prompt.
                    if(msg.arg1 == 1)
                    {
                        attentionButton.setBackgroundResource(R.drawable.shape_dark_gray_oval);
                        attentionButton.setText("已关注");
                    }
                    else
                    {
                        attentionButton.setBackgroundResource(R.drawable.shape_login_button);
                        attentionButton.setText(" + 关注");
                    }
                    break;
                case 3:
                    // 数据异常
                    AppUtils.showToast(MyEShopActivity.this,"数据异常");
                    break;
                case 4:
                    // 网络异常
                    AppUtils.showToast(MyEShopActivity.this,"网络异常");
                    break;
                case 1:
                    // arg1 is the integer the follow request returned, shown directly as the fan
                    // count.
                    fansNumView.setText(""+msg.arg1);
                    // arg2 is the action just done (0 follow, 1 unfollow), so the icon and the
                    // flag its next tap reads follow it.
                    if(userData != null)
                    {
                        userData.setIsSubscribe(msg.arg2 == 0);
                        attentionStatusIcon.setBackgroundResource(msg.arg2 == 0 ? R.drawable.e_shop_yiguanzhu : R.drawable.e_shop_guanzhu);
                    }
                    break;
                case 5:
                    bindUserInfo();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_e_shop);
        // initViews must run first: it fills tabViews, which initLineAndTabs sizes, and sets
        // personId, which initFragments passes to the publish fragment.
        initViews();
        initLineAndTabs();
        initFragments();
        // The adapter reads fragments, so it is set only after initFragments.
        viewPager.setAdapter(new EShopPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // Requested last because the response is bound to views that must already exist.
        requestUserInfo();

    }
    private void initViews()
    {
        Intent intent=getIntent();
        LogUtils.debug("Uri : "+intent.getData());
        // Explicit extras take priority over a deep-link URI.
        if(intent.hasExtra("id"))
        {
            personId=intent.getStringExtra("id");
            personName=intent.getStringExtra("user_name");
        }
        else if(intent.getData()!=null)
        {
            try
            {
                // The last path segment becomes the name and the one before it the id; for example
                // data ending in /42/shopname gives personId 42 and personName shopname.
                String str=intent.getData().toString();
                if (str.contains("/"))
                {
                    personName = str.substring(str.lastIndexOf("/") + 1);
                    str = str.substring(0, str.lastIndexOf("/"));
                    LogUtils.debug("str : " + str);
                    personId = str.substring(str.lastIndexOf("/") + 1);
                }
                else
                {
                    personId = "";
                    personName = "";
                }
            }catch(Exception e)
            {
                personId="";
                personName="";
                e.printStackTrace();
            }
        }
        else
        {
            personId="";
            personName="";
        }
        LogUtils.debug("id : "+personId);
        LogUtils.debug("name : "+personName);

        withdrawLayout=(LinearLayout) findViewById(R.id.ll_withdraw);
        withdrawLayout.setOnClickListener(this);
        avatarView=(ImageView) findViewById(R.id.personal_avater);
        nameView=(TextView) findViewById(R.id.personal_name);
        // The name shown comes from the intent; bindUserInfo does not overwrite it.
        nameView.setText(personName);
        attentionLayout=(LinearLayout) findViewById(R.id.ll_attention);
        attentionLayout.setOnClickListener(this);
        subscribeNumView=(TextView) findViewById(R.id.subscribe_num);
        fansLayout=(LinearLayout) findViewById(R.id.ll_fans);
        fansLayout.setOnClickListener(this);
        fansNumView=(TextView) findViewById(R.id.fans_num);
        attentionButton=(Button) findViewById(R.id.personal_attention);
        attentionButton.setOnClickListener(this);

        publishTab=(TextView) findViewById(R.id.per_publish);
        publishTab.setTextColor(getResources().getColor(R.color.master_color));
        publishTab.setOnClickListener(this);
        likeTab=(TextView) findViewById(R.id.per_dianzan);
        likeTab.setTextColor(getResources().getColor(R.color.black));
        likeTab.setOnClickListener(this);

        tabScrollView=(HorizontalScrollView) findViewById(R.id.personal_horizonScrollView);
        viewPager=(ViewPager) findViewById(R.id.personal_viewPager);
        viewPager.setOnPageChangeListener(this);

        tabViews.add(publishTab);
        tabViews.add(likeTab);

        publishTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);
        attentionButton.setOnClickListener(this);

        prefs=PrefsManager.getInstance(this);
        appVersion= AppUtils.getAppVersion(this);
        // The token read here goes into requestUserInfo's URL; the attention button reads it again
        // on each tap, so a login made after opening is picked up.
        token=prefs.getString2("token");

        LinearLayout llAttention = (LinearLayout) findViewById(R.id.ll_attention);
        LinearLayout llFans = (LinearLayout) findViewById(R.id.ll_fans) ;

        backgroundImage = (ImageView)findViewById(R.id.personal_background_iv);

        attentionStatusIcon = (ImageView) findViewById(R.id.e_shop_attention_status_iv);
        attentionStatusIcon.setOnClickListener(this);

        llAttention.setOnClickListener(this);
        llFans.setOnClickListener(this);

        headerLayout = (LinearLayout) findViewById(R.id.header_layout_ll);

        // 当前用户
        userId = prefs.getString2("userId");
    }

    private void initLineAndTabs()
    {
        lineView=(ImageView) findViewById(R.id.per_line);
        WindowManager wm=this.getWindow().getWindowManager();
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // For example a 1080-pixel-wide screen gives pageWidth 540, so each of the two tabs and
        // the indicator line take half the width.
        pageWidth=dm.widthPixels/2;
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) lineView.getLayoutParams();
        params.width=pageWidth;
        lineView.setLayoutParams(params);
        for(int i=0;i<tabViews.size();i++)
        {
            tabViews.get(i).setWidth(pageWidth);
        }
    }

    public void initFragments()
    {
        fragments = new ArrayList<>();
        // The publish fragment gets personId and handler; the collect fragment is built only from
        // the key collect and is not given personId.
        publishFragment=new EShopPublishFragment(MyEShopActivity.this, personId, handler);
        fragments.add(publishFragment);
        collectFragment = MySingleProductCollectFragment.newInstance("collect");
        fragments.add(collectFragment);
    }

    private void requestUserInfo()
    {
        String url="https://shop.example/b180/api/v1/content/user_info/?id="+personId+"&appVersion="+appVersion+"&token="+token;
        // The callback only parses and posts message 5 instead of touching views, so binding
        // always happens on the handler's thread.
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                Gson gson=new Gson();
                try
                {
                    userBean  = gson.fromJson(response, EShopPublishUserBean.class);
                    userData = userBean.getData();
                    // Message 5 is sent only when data is present; a parse error is logged and the
                    // header keeps its defaults.
                    if(userData != null)
                    {
                        handler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // onFailure and onError do nothing, so the header keeps the intent-supplied name and
            // the layout's default images and counts.
            @Override
            public void onFailure(String e) {
            }

            @Override
            public void onError(String e) {

            }
        });
    }

    /**
     * Fills the avatar, optional background, following and fan counts and tab labels from
     * userBean. It then shows the status icon only when the profile is not the viewer's own,
     * choosing its image from the subscribe flag.
     */
    private void bindUserInfo()
    {
        if(userBean != null)
        {
            userData = userBean.getData();
            String url = userData.getAvatar();
            // The avatar is circle-cropped; the background replaces the layout image only when
            // AttributeValue1 is non-empty.
            Glide.with(this).load(url).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(this)).into(avatarView);
            if(!TextUtils.isEmpty(userData.getAttributeValue1()))
            {
                Glide.with(this).load(userData.getAttributeValue1()).placeholder(R.drawable.default_square_four).into(backgroundImage);
            }

            // 关注数量
            int followingNum = userData.getSubscribeCount();
            subscribeNumView.setText(followingNum+"");
            // 粉丝数量
            int fansNum = userData.getFansCount();
            fansNumView.setText(fansNum+"");

            if(userBean != null)
            {
                // Each tab label is its name followed by a count, e.g. a release count of 7 makes
                // the publish tab end in 7.
                publishTab.setText("发布 "+userBean.getData().getReleaseCount());
                likeTab.setText("推荐商品 "+userBean.getData().getRecommendationCount());
            }

            if(userBean.getData().isIsSelf())
            {
                attentionStatusIcon.setVisibility(View.GONE);
            }
            else
            {
                attentionStatusIcon.setVisibility(View.VISIBLE);

                if(userBean.getData().isIsSubscribe())
                {
                    attentionStatusIcon.setBackgroundResource(R.drawable.e_shop_yiguanzhu);
                }
                else
                {
                    attentionStatusIcon.setBackgroundResource(R.drawable.e_shop_guanzhu);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.e_shop_attention_status_iv:
            {
                // The action follows the loaded subscribe flag: already subscribed sends 1
                // (unfollow), otherwise 0 (follow); handler case 1 flips the flag afterwards, so
                // repeated taps alternate.
                int oper = 0;
                if (userBean.getData().isIsSubscribe()) {
                    oper = 1;
                } else {
                    oper = 0;
                }
                // Uses the id from the profile response, not personId from the intent.
                new FollowThread(String.valueOf(userBean.getData().getId()), oper).start();
            }
            break;
            case R.id.ll_attention:
            {
                Intent intent = new Intent();
                intent.setClass(MyEShopActivity.this, FollowingActivity.class);
                // Both list screens receive the viewed profile's id and differ only in EXTRA_TYPE.
                intent.putExtra(FollowingActivity.EXTRA_USER_ID, personId);
                intent.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWING);
                startActivity(intent);
            }
            break;
            case R.id.ll_fans:
            {
                Intent intent = new Intent();
                intent.setClass(MyEShopActivity.this, FollowingActivity.class);
                intent.putExtra(FollowingActivity.EXTRA_USER_ID, personId);
                intent.putExtra(FollowingActivity.EXTRA_TYPE, FollowingActivity.VALUE_FOLLOWER);
                startActivity(intent);
            }
            break;
            case R.id.personal_attention:
            {
                // 检查用户是否已经登陆
                token = prefs.getString2("token");
                // A null or empty token opens the login screen instead of calling the follow
                // endpoint.
                if (token == null || token.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    this.startActivity(intent);
                } else {
                    // followStatus is passed as the action, so 0 (the value before any status
                    // check) posts a follow and 1 deletes it.
                    new FollowThread(personId, followStatus).start();
                }
            }
            break;
            case R.id.per_publish:
                // When the page changes, setCurrentItem fires onPageSelected first, so the colours
                // set on the following lines are the ones left showing.
                viewPager.setCurrentItem(0);
                publishTab.setTextColor(getResources().getColor(R.color.master_color));
                likeTab.setTextColor(getResources().getColor(R.color.texts_color));
                break;
            case R.id.per_dianzan:
                viewPager.setCurrentItem(1);
                publishTab.setTextColor(getResources().getColor(R.color.texts_color));
                likeTab.setTextColor(getResources().getColor(R.color.master_color));
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        tabScrollView.setScrollX((int)(position+positionOffset)*pageWidth);
        lineLayoutParams=(LinearLayout.LayoutParams)lineView.getLayoutParams();
        // Position plus offset is the fractional page; at position 0 with offset 0.5 and pageWidth
        // 540, the left margin becomes 270, halfway to the second tab.
        lineLayoutParams.leftMargin=(int)((position+positionOffset)*pageWidth);
        lineView.setLayoutParams(lineLayoutParams);
    }

    @Override
    public void onPageSelected(int position)
    {
        for(TextView view:tabViews)
        {
            view.setTextColor(Color.BLACK);
        }
        // The selected tab gets a fixed ARGB colour while every other tab goes back to black.
        tabViews.get(position).setTextColor(0xff4919a6);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Serves the prebuilt fragments list. FragmentPagerAdapter calls getItem only when its
     * FragmentManager has no fragment for a position yet, and the instantiate and destroy
     * overrides just delegate to it.
     */
    class EShopPagerAdapter extends FragmentPagerAdapter
    {
        public EShopPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * 检查该人的关注状态
     */
    private class FollowStatusThread extends Thread
    {
        private String personId;

        public FollowStatusThread(String personId)
        {
            this.personId=personId;
        }

        @Override
        public void run()
        {
            super.run();
            try
            {
                // GET
                String url="http://203.0.113.10:8762/inner_api/v1/social/follow/status/person/"+userId+"/"+personId;
                Log.e("llh", "follow status : "+url);
                Request request= new Request.Builder().url(url).build();
                OkHttpClient client=new OkHttpClient();
                // The call runs synchronously on this thread; the body must be a bare JSON
                // integer, and anything else throws and is only logged.
                Response response=client.newCall(request).execute();
                Gson gson=new Gson();
                int responseValue=gson.fromJson(response.body().string(),Integer.class);
                Log.e("llh", "response : "+responseValue);
                // Stored for the attention button's next tap, which sends it as FollowThread's
                // action.
                followStatus=responseValue;

                // -1 leaves the button unchanged; any other value is posted as message 0 with the
                // status in arg1.
                if(responseValue!=-1)
                {
                    Message message=new Message();
                    message.what=0;
                    message.arg1=responseValue;
                    handler.sendMessage(message);
                }
                personId="-1";
            }catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * 关注/取关
     */
    private class FollowThread extends Thread
    {
        private String personId;
        private int followAction;         // 0表示关注，1表示取关

        public FollowThread(String personId,int p)
        {
            this.personId=personId;
            this.followAction=p;
        }

        @Override
        public void run()
        {
            super.run();
            try
            {
                String url="http://203.0.113.10:8762/inner_api/v1/social/follow/person/"+userId+"/"+personId;
                Log.e("llh", "follow : "+url);
                OkHttpClient client=new OkHttpClient();
                // The same form fields go with both methods; the two ids also appear in the URL
                // path.
                FormBody body=new FormBody.Builder()
                        .add("kind","person")
                        .add("from_uid",userId)
                        .add("pid",personId+"")
                        .build();
                Request request = null;
                // Action 1 sends DELETE; any other value sends POST.
                if(followAction==1)
                {
                    request= new Request.Builder().url(url).delete(body).build();
                }
                else
                {
                    request= new Request.Builder().url(url).post(body).build();
                }

                Response response=client.newCall(request).execute();
                Gson gson=new Gson();
                int responseValue=gson.fromJson(response.body().string(),Integer.class);
                Log.e("llh", "response : "+responseValue);
                // A non-negative integer reply counts as success and is posted as the fan count
                // for handler case 1, with the action in arg2 so the icon and flag can follow it.
                if(responseValue>=0)
                {
                    try
                    {
                        Message message=new Message();
                        message.what=1;
                        message.arg1=responseValue;
                        message.arg2=followAction;
                        handler.sendMessage(message);

                        // A status check follows every successful action, so followStatus and the
                        // button text match the server's state.
                        new FollowStatusThread(personId).start();
                    }catch(NumberFormatException e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(3);
                    }
                }
            }catch(Exception e)
            {
                // Network errors, parse errors and null-body errors all end up as message 3, the
                // data-error toast.
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }

        }
    }

}
