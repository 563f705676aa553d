/*
 * Shows one product's detail page inside a pull-to-refresh grid. The grid's header holds an
 * image/video banner, name, prices, color choices, related goods, a size web page and a brand
 * image, and the grid itself lists collocations. onCreate wires the views, reads the goods and
 * collection ids from the launching intent, then requests the detail JSON. The HTTP callbacks only
 * parse into detailBean and the list fields and post a numbered message; the handler does the view
 * binding on the thread it was created on. Message codes tie the parts together: 0 and 1 bind
 * after a first load or a refresh, 2 builds the color picker, 3 and 4 report errors, 5 and 9 apply
 * like results, and 100 shows the cart count. The token is reread from preferences before like,
 * cart and collection actions, and a broadcast action carries like changes to and from this page.
 */
package com.example.ahuang.fashion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.CollocationAdapter3;
import com.example.ahuang.fashion.adapter.ColorPickerAdapter;
import com.example.ahuang.fashion.adapter.ImagePagerAdapter5;
import com.example.ahuang.fashion.adapter.RecommendAdapter;
import com.example.ahuang.fashion.adapter.RelatedGoodsAdapter;
import com.example.ahuang.fashion.bean.ShopCartNumBean;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.utils.ShareBoardHelper;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 单品详情
 */

public class SingleDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    private LinearLayout ll_withdraw;   /**返回*/
    private TextView titleView;    /**标题*/
    private ImageView           shareButton;//分享
    private RelativeLayout shopBagLayout;   /*购物车*/
    private  com.jcodecraeer.xrecyclerview.XRecyclerView  mainRecycler;  /**recycler*/
    private TextView shopNumView;   /**购物车数目*/

    private RelativeLayout topLayout;   /**top 整体布局*/
    private ViewPager bannerPager;      /**viewpager*/
    private LinearLayout dotsLayout;    /**viewpager 小点*/
    private VideoView videoView;        /**视频*/
    private FrameLayout videoPlaceholder;   /**播放视频占位*/
    private FrameLayout videoLayout;

    private TextView nameView;          /**商品名称*/
    private ImageView favorButton;      /**点赞*/
    private TextView favorNumView;      /**点赞数量*/
    private TextView brandNameView;     /**品牌名称*/
    private TextView priceView;         /**现价 */
    private TextView marketPriceView;   /**市场价*/
    private TextView discountView;     /** 折扣*/
    private TextView specialPriceView;  /**特价tag */

    private  LinearLayout colorLayout;    /**颜色*/
    private  ImageView    colorImageView; /**颜色图片*/
    private  TextView     colorNameView;/**颜色名称*/
    private  RecyclerView  colorRecycler;   /**颜色选择器*/


    private  LinearLayout  modeMatchLayout;     /**模式搭配*/
    private  RecyclerView modeMatchRecycler;   /**模式搭配 recy*/

    private  LinearLayout lookMoreLayout;       /*查看更多*/


    private ImageView brandInfoImage;   //品牌详情
    private WebView   webView;      //展示sizePath

    private  RecyclerView   relateRecycler;     //猜你喜欢的


    private TextView addToCartButton;   /**加入购物车*/
    private TextView buyNowButton;      /**立即购买*/

    private RecommendAdapter recommendAdapter;
    private ColorPickerAdapter colorAdapter;
    private RelatedGoodsAdapter relationAdapter;
    private CollocationAdapter3 collocationAdapter;

    private List<SingleDetailsBean.DataBean> dataList;
    private List<SingleDetailsBean.DataBean.CollocationsBean> collocations;
    private List<SingleDetailsBean.DataBean.RecommendGoodsBean> recommendGoods;
    private List<SingleDetailsBean.DataBean.RelationGoodsBean> relationGoods;
    private List<SingleDetailsBean.DataBean.ProductImagesBean> productImages;
    private List<SingleDetailsBean.DataBean.ColorGoodsBean>    colorGoods;

    private List<View>  pageViews;
    /**
     * Last state reported by onPageScrollStateChanged; in ViewPager's scroll states 1 means the
     * user is dragging.
     */
    private int     scrollState;
    /**
     * Dot views taken from the existing children of dotsLayout, one per product image, indexed
     * like the banner pages.
     */
    private ImageView[] dots;
    /**
     * Index of the dot currently enabled; updateDot enables the new one and disables this one, so
     * one dot stays enabled at a time after setupDots.
     */
    private int currentDot;

    private ImagePagerAdapter5 imagePagerAdapter;
    private RequestQueue requestQueue;
    private ShopCartNumBean shopCartNum;
    private   int     shopCartCount;      /**购物车数量*/
    	private  PrefsManager spUtils;     /**本地存储*/

    private    ShareBoardConfig shareBoardConfig;
    private    UMImage shareImage;
    /**
     * Size chart address copied from the detail data in bindData and loaded by loadWebContent, so
     * bindData has to run first, as it does in message 0.
     */
    private String sizeUrl="";

    private int currentPage=0;//当前banner页卡的索引
    private  int page=1;
    /**
     * Mode passed to loadDetail: 0 routes the result to message 0 (first bind) and 1 to message 1
     * (refresh bind); a pull to refresh sets it to 1.
     */
    private int loadMode=0;
    /**
     * Product requested by loadDetail; it starts as the intent extra and is replaced by a color's
     * id when a color is picked, so later refreshes load that color.
     */
    private  String goodsId="";
    private  String collectionId="";//集合id

    /**
     * Full detail request address, rebuilt on every loadDetail call and passed to the cart and buy
     * screens so they request the same product.
     */
    private String detailUrl="";
    private  String appVersion="";//版本号
    private String token="";//token
    private String toastMessage="";//提示

    /**
     * Parsed response of the latest successful detail load; it is null until then, which is why
     * click handlers check it before use.
     */
    private SingleDetailsBean detailBean;   /**bean*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_single_details);
        // initViews must run first: it creates spUtils and the views that initData reads the token
        // from, sizes and gives adapters to.
        initViews();//初始化view
        initData();//初始化数据

        // The cart count needs a token, so a signed-out user skips the request; onResume repeats
        // this check, so on first start the count is requested twice.
        if(!TextUtils.isEmpty(token)){
            loadCartCount();
        }
        // Mode 0 makes the result arrive as message 0, the first full bind of header and lists.
        loadDetail(0);//加載網絡數據
        setupRefresh();//下拉刷新
    }
    /** 初始化view*/
    private void initViews() {
        requestQueue= Volley.newRequestQueue(this);
        spUtils = PrefsManager.getInstance(this);
        ll_withdraw = (LinearLayout) findViewById(R.id.ll_withdraw);    /**返回*/
        ll_withdraw.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title); /**标题*/
        titleView.setText("单品详情");

        shareButton = (ImageView) findViewById(R.id.share); /**分享*/
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        shopBagLayout = (RelativeLayout) findViewById(R.id.rl_shopping_bag); /**购物车*/
        shopBagLayout.setOnClickListener(this);
        shopNumView = (TextView) findViewById(R.id.img_shop_num);

        // The header is inflated against the content view only so its layout params resolve;
        // attachToRoot is false because it is added to mainRecycler as a header below.
        View headerView   =   LayoutInflater.from(this).inflate(
                R.layout.head_single_detail_recy_layout,(ViewGroup) findViewById(android.R.id.content),false);

        topLayout   = (RelativeLayout) headerView.findViewById(R.id.head_single_detail_top_rl);     //top 整体布局
        bannerPager = (ViewPager) headerView.findViewById(R.id.viewpager);                          //轮播
        dotsLayout  = (LinearLayout) headerView.findViewById(R.id.ll);                              //viewpager 小点
        videoView   = (VideoView) headerView.findViewById(R.id.vedioView);                          //视频播放
        videoPlaceholder = (FrameLayout) headerView.findViewById(R.id.placeholder);              //播放视频占位
        videoLayout  = (FrameLayout) headerView.findViewById(R.id.frameLayout1);
        // The video area stays hidden until a banner item of video type is tapped.
        videoLayout.setVisibility(View.GONE);

        nameView   = (TextView) headerView.findViewById(R.id.name);                                 /**商品名称*/
        favorButton = (ImageView) headerView.findViewById(R.id.favor);                              /**点赞*/
        favorButton.setOnClickListener(this);
        favorNumView = (TextView) headerView.findViewById(R.id.favor_num);                           /**点赞数*/
        brandNameView = (TextView) headerView.findViewById(R.id.brand_name);                         /**品牌名称*/
        priceView     = (TextView) headerView.findViewById(R.id.price);                              /**现价*/
        marketPriceView  = (TextView) headerView.findViewById(R.id.market_price);                    /**市场价*/
        discountView     = (TextView) headerView.findViewById(R.id.discount);                        /**折扣*/
        specialPriceView = (TextView) headerView.findViewById(R.id.specia_price);                    /**特价*/

        colorLayout       = (LinearLayout) headerView.findViewById(R.id.ll_single_color);
        colorImageView  = (ImageView) headerView.findViewById(R.id.img_cloth_color);
        colorNameView   =  (TextView) headerView.findViewById(R.id.tv_cloth_color);
        colorRecycler    = (RecyclerView) headerView.findViewById(R.id.color_recy);               /*多颜色选择*/
        // The color, mode-match and related rows each scroll horizontally inside the vertical main
        // list.
        LinearLayoutManager  manager1=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        colorRecycler.setLayoutManager(manager1);

        modeMatchLayout =      (LinearLayout)  headerView.findViewById(R.id.ll_mode_match);   /**模式搭配*/
        modeMatchRecycler   =  (RecyclerView)  headerView.findViewById(R.id.mode_match_recy);
        LinearLayoutManager manager2=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        modeMatchRecycler.setLayoutManager(manager2);

        lookMoreLayout  =  (LinearLayout)  headerView.findViewById(R.id.look_more);   /*查看更多*/
        lookMoreLayout.setOnClickListener(this);


        brandInfoImage =    (ImageView) headerView.findViewById(R.id.brand_info);                   //品牌详情
        webView        =    (WebView)   headerView.findViewById(R.id.wv_page);

        relateRecycler  =    (RecyclerView) headerView.findViewById(R.id.relate_single_recy);      //相关商品
        LinearLayoutManager manager3=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        relateRecycler.setLayoutManager(manager3);
         /**加载下拉刷新*/
        mainRecycler    =   (com.jcodecraeer.xrecyclerview.XRecyclerView) findViewById(R.id.single_detail_Recycler);
        // Everything above the collocation grid lives in this header, so the whole page scrolls
        // and pull-refreshes as one list.
        mainRecycler.addHeaderView(headerView);
        // Two columns for the collocation items the grid adapter shows below the header.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mainRecycler.setLayoutManager(mLayoutManager);
        mainRecycler.setRefreshProgressStyle(22);
        mainRecycler.setArrowImageView(R.drawable.iconfont_downgrey);

        addToCartButton = (TextView) findViewById(R.id.put_in_shopping_bag); /**加入购物车*/
        addToCartButton.setOnClickListener(this);
        buyNowButton    = (TextView) findViewById(R.id.buy_now);             /**立即购买*/
        buyNowButton.setOnClickListener(this);
        // These settings let the size page run scripts, keep DOM storage and a database, and fit
        // its wide viewport to the view width; pinch zoom works while the on-screen zoom buttons
        // stay hidden.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);   //开启DOM存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){  //5.0
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);   //允许混合内容
        }
    }
    /**初始化数据*/
    private void initData() {
        // The adapters are built on these empty lists; loadDetail later swaps the fields for the
        // lists from the response, so the handler hands the new lists to the adapters with setData
        // and setGoods.
        dataList =  new ArrayList<>();
        collocations=new ArrayList<>();
        recommendGoods=new ArrayList<>();
        relationGoods=new ArrayList<>();
        productImages = new ArrayList<>();
        Intent intent = getIntent();
        // Both extras may be absent and are then null; collectionId is forwarded to the cart
        // screen only when non-empty.
        goodsId=intent.getStringExtra("goods_id");
        collectionId=intent.getStringExtra("collection_id");
        appVersion = AppUtils.getVersionName(this);
        // Throughout this class an empty or missing token is treated as signed out.
        token=spUtils.getString2("token");

         /**注册广播接收者*/
        IntentFilter filter = new IntentFilter();
        // This is the same action the activity sends in message 5, so its own like changes also
        // come back through praiseReceiver.
        filter.addAction("action.refresh.praise.status");
        registerReceiver(praiseReceiver, filter);
        //动态设置图片的高度
        DisplayMetrics metrics =  new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Square banner area: width and height both equal the screen width, e.g. a 1080 px wide
        // screen gives a 1080 × 1080 top layout.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,screenWidth));//宽度、高度适配

        collocationAdapter=new CollocationAdapter3(SingleDetailsActivity.this,collocations);
        mainRecycler.setAdapter(collocationAdapter);
        // Recommended goods fill the related row and related goods fill the mode-match row, so the
        // adapter and recycler names cross here.
        recommendAdapter = new RecommendAdapter(SingleDetailsActivity.this,recommendGoods);//相关商品 适配
        relateRecycler.setAdapter(recommendAdapter);
        relationAdapter = new RelatedGoodsAdapter(SingleDetailsActivity.this,relationGoods);
        modeMatchRecycler.setAdapter(relationAdapter);
    }

    /**
     * Screen width in pixels, read once in initData and used for the square banner.
     */
    private int screenWidth;
    //点赞的广播接收者
    private BroadcastReceiver praiseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("action.refresh.praise.status")){
                if(intent!=null){
                    // Extras carry the item id, the new like flag and the count; missing values
                    // fall back to an empty id, false and 0 before
                    // collocationAdapter.updateThumbsUp receives them.
                    Bundle bundle = intent.getExtras();
                    if(bundle!=null){
                        String id =bundle.getString("id","");
                        boolean isThumb = bundle.getBoolean("is_thumb",false);
                        int count = bundle.getInt("thumb_count",0);
                        if (collocationAdapter != null) {
                            //点赞
                            collocationAdapter.updateThumbsUp(id, isThumb,count);
                        }
                    }
                }
            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the catch lets teardown continue in that case.
        try {
            unregisterReceiver(praiseReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**加载原始地址*/
    private void loadDetail(final int mode) {
        // The address is built from the current appVersion, token and goodsId, so a color pick or
        // a renewed token changes what the next call requests.
        detailUrl = "https://shop.example/api/v5/product/detail.jhtml?appVersion="+appVersion+"&token="+token+"&goodsId="+goodsId;

        HttpUtils.getInstance(this).request(detailUrl,
                new HttpUtils.HttpCallback() {

                    @Override
                    public void onSuccess(String result) {//success
                        // Parsing and replacing the list fields happen in the callback, and view
                        // work is left to the handler; any exception here, including a missing
                        // data object, becomes message 3.
                        Gson gson = new Gson();
                        try {
                            detailBean=gson.fromJson(result, SingleDetailsBean.class);
                            collocations=detailBean.getData().getCollocations();
                            recommendGoods=detailBean.getData().getRecommendGoods();
                            relationGoods=detailBean.getData().getRelationGoods();
                            productImages=detailBean.getData().getProductImages();
                            colorGoods=detailBean.getData().getColorGoods();
                            // Only modes 0 and 1 post a message; any other mode parses the
                            // response and binds nothing.
                            switch (mode){
                                case 0:
                                    handler.sendEmptyMessage(0);
                                    break;
                                case 1://刷新
                                    handler.sendEmptyMessage(1);
                                    break;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            handler.sendEmptyMessage(3);//数据异常
                        }
                    }
                    @Override
                    public void onFailure(String result) {
                        // A failure maps to message 4 (network toast) and an error to message 3
                        // (data toast); both handler cases end a running refresh.
                        handler.sendEmptyMessage(4);//网络异常

                    }

                    @Override
                    public void onError(String exceptionMsg) {
                        handler.sendEmptyMessage(3);//数据异常

                    }
                });
    }

    /**
     * Fills the header views from detailBean; it runs in messages 0 and 1, after loadDetail has
     * replaced the list fields with the new response lists.
     */
    private  void bindData(){

        if(detailBean.getData()!=null){
            // When a product has no medium image, shareImage keeps the value from an earlier load,
            // or stays null if none had one.
            String mediumImage  =  detailBean.getData().getMediumImage();/**分享的图片*/
             if(!TextUtils.isEmpty(mediumImage)){
                 shareImage=new UMImage(this, mediumImage);
             }

            LogUtils.d("mProductImagesList : " + productImages);
            sizeUrl = detailBean.getData().getSizePath();
            String name = detailBean.getData().getName(); /**name*/
            if (!TextUtils.isEmpty(name))
                nameView.setText(name );
            String brandName = detailBean.getData().getBrandName();/**品牌名称*/
            if (!TextUtils.isEmpty(brandName))
                brandNameView.setText(brandName);


            // Like button visibility comes from a stored flag read through a new PrefsManager with
            // default false, so without the flag both the button and its count are hidden.
            PrefsManager manager = new PrefsManager();
            boolean is_btn_show = manager.getBoolean("is_btn_show",false);/**点赞*/
            if(is_btn_show){
                favorButton.setVisibility(View.VISIBLE);
                int thumbsupCount =  detailBean.getData().getThumbsupCount();
                if (!TextUtils.isEmpty("" + thumbsupCount)){
                    favorNumView.setVisibility(View.VISIBLE);
                    favorNumView.setText("" + thumbsupCount);
                }else {
                    favorNumView.setVisibility(View.GONE);
                }
                // The button's tag records like state: the count when liked, null when not;
                // message 5 sets it the same way and compares it with the loaded state.
                if(detailBean.getData().isIsThumbsup()){
                    favorButton.setBackgroundResource(R.drawable.dianzan_red);
                    favorButton.setTag(thumbsupCount);
                }else {
                    favorButton.setBackgroundResource(R.drawable.dianzan_gray);
                    favorButton.setTag(null);
                }
            }else{
                favorNumView.setVisibility(View.GONE);
                favorButton.setVisibility(View.GONE);
            }

            // Prices are ints shown after a U+00A5 currency sign and a space, e.g. 199 shows as "¥
            // 199"; the market price is also struck through.
            int effectivePrice = detailBean.getData().getEffectivePrice();/** 有效价格*/
            if (!TextUtils.isEmpty("" + effectivePrice))
                priceView.setText( "\u00A5 " + effectivePrice );

            int marketPrice = detailBean.getData().getMarketPrice();/** 市场价格*/
            if (!TextUtils.isEmpty("" + marketPrice)){
                marketPriceView.setText("\u00A5 " + marketPrice);
                marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }

            // The discount prints as the double followed by 折, e.g. 8.5 shows as "8.5折".
            double discount = detailBean.getData().getDiscount();
            if (!TextUtils.isEmpty("" + discount))
                discountView.setText(discount + "折");

             if (detailBean.getData().isIsSpecialPrice()){/**特价*/
                specialPriceView.setVisibility(View.VISIBLE);
                specialPriceView.setText("特价");
            }else {
                specialPriceView.setVisibility(View.GONE);
            }
            // With one or more color variants the picker row replaces the single swatch and is
            // built by message 2; otherwise the single color image and name are shown when
            // present.
            if(colorGoods!=null  && colorGoods.size() >0 ){
                //多颜色
                colorRecycler.setVisibility(View.VISIBLE);
                colorLayout.setVisibility(View.GONE);
                handler.sendEmptyMessage(2);

            } else{//单颜色
                colorRecycler.setVisibility(View.GONE);
                colorLayout.setVisibility(View.VISIBLE);
                String colorPicture      = detailBean.getData().getColorPicture(); /*颜色图片路径*/
                String colorName         = detailBean.getData().getColorName();
                if(!TextUtils.isEmpty(colorPicture)){
                    // Glide loads with the application context, so the request is not tied to this
                    // activity's lifecycle.
                    Glide.with(getApplicationContext()).load(colorPicture).placeholder(R.drawable.default_square_four)
                            .into(colorImageView);
                }
                if(!TextUtils.isEmpty(colorName)){
                    colorNameView.setText(colorName);
                }

            }
            String brandAppImage2 = detailBean.getData().getBrandAppImage2();
            if (!TextUtils.isEmpty(brandAppImage2)) {//品牌详情图片
                // SOURCE keeps the original downloaded data in Glide's disk cache.
                Glide.with(getApplicationContext()).load(brandAppImage2).placeholder(R.drawable.default_square_four)/** 占位符*/
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(brandInfoImage);
            }
        }
    }
    /**获取购物车数量*/
    private void loadCartCount(){
        // Only called with a non-empty token; on success the count moves to shopCartCount and
        // message 100 writes it to the badge, while failures and parse errors leave the badge
        // unchanged.
        String cartCountUrl = "https://shop.example/api/v5/member/cart/getCartQuantity.jhtml?appVersion="+appVersion+"&token="+token;

        HttpUtils.getInstance(this).request(cartCountUrl,
                new HttpUtils.HttpCallback() {

                    @Override
                    public void onSuccess(String result) {//success
                        Gson gson = new Gson();
                        try {
                            shopCartNum=gson.fromJson(result, ShopCartNumBean.class);
                            shopCartCount=shopCartNum.getData();
                            handler.sendEmptyMessage(100);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String result) {

                    }
                    @Override
                    public void onError(String exceptionMsg) {

                    }
                });
    }
    /**设置轮播*/
    private void   setupBanner() {
        // One empty ImageView per product image; ImagePagerAdapter5 receives both lists. This runs
        // again on each refresh, building new page views and a new adapter.
        pageViews = new ArrayList<View>();
        for (int i = 0; i < productImages.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pageViews.add(iv);
        }
        imagePagerAdapter = new ImagePagerAdapter5(this, productImages, pageViews,this);
        bannerPager.setAdapter(imagePagerAdapter);
        bannerPager.setOnPageChangeListener(this);
        // Media clicks of type 0 play the given path in the header's video view; other types do
        // nothing here.
        imagePagerAdapter.setMediaClickListener(new ImagePagerAdapter5.MediaClickListener() {
            @Override
            public void onMediaClick(String path, int type) {
                if(type==0){
                    videoLayout.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.VISIBLE);
                    videoPlaceholder.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse(path);
                    MediaController mc = new MediaController(SingleDetailsActivity.this);
                    // The controller is attached but hidden, so playback shows no on-screen
                    // controls.
                    mc.setVisibility(View.GONE);
                    videoView.setMediaController(mc);
                    videoView.setVideoURI(uri);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            videoView.start();//开始播放
                            //去掉点击播放时的占位图
                            videoView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    videoPlaceholder.setVisibility(View.GONE);
                                }
                            }, 500);
                        }
                    });
                    //设置视频播放完毕的监听
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the video area is hidden again, so the banner image
                            // shows.
                            videoLayout.setVisibility(View.GONE);
                            videoView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }
    /** 设置小圆点*/
    private void setupDots() {
        // Dots reuse the views already in dotsLayout instead of creating them, so the layout must
        // hold at least as many children as productImages; pageViews has the same size because
        // setupBanner made one view per image.
        dots = new ImageView[pageViews.size()];
        for (int i = 0; i < productImages.size(); i++) {/**显示每张图对应的小点*/
            // The first dot shows a play icon when the first image carries a video path and is
            // left enabled; every other dot uses the selector and starts disabled.
            if(i==0){//设置第一位为播放键
                if(!TextUtils.isEmpty(productImages.get(i).getVideoPath())){//有视屏
                    dots[i] = (ImageView) dotsLayout.getChildAt(i);
                    dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    ((ImageView)dotsLayout.getChildAt(i)).setImageResource(R.drawable.bofang);
                }else{
                    dots[i] = (ImageView) dotsLayout.getChildAt(i);
                    dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    ((ImageView)dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
                    dots[i].setEnabled(false);
                }
            }else{
                dots[i] = (ImageView) dotsLayout.getChildAt(i);
                dotsLayout.getChildAt(i).setVisibility(View.VISIBLE);
                ((ImageView)dotsLayout.getChildAt(i)).setImageResource(R.drawable.selector_dot);
                dots[i].setEnabled(false);
            }
        }
        // The first dot is selected last, e.g. 4 images without video give dot 0 enabled and dots
        // 1 to 3 disabled.
        currentDot = 0;
        dots[currentDot].setEnabled(true);//选中状态
    }
    /**加载网页*/
    private void loadWebContent() {
        if(webView != null){
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                }

            });
            // sizeUrl comes from bindData, which runs just before this in message 0.
            webView.loadUrl(sizeUrl);
            //设置自适应屏幕
            WebSettings webSettings = webView.getSettings();
            // The single-column layout reflows the page to the view width.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
    }


    /**
     * Created while the activity is constructed, so messages posted from the HTTP callbacks are
     * handled on that thread's looper; collocationAdapter also receives this handler in message 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bindData();//数据绑定
                    // Skips view setup when the activity is already finishing, since the response
                    // can arrive after the user left.
                    if(!isFinishing()){
                        // The banner and dots are only built when there is at least one image.
                        if(productImages.size()>0){
                            setupBanner();
                            setupDots();
                        }
                        // The new response lists are handed to the adapters because the fields
                        // were replaced, not filled in place.
                        collocationAdapter.setData(collocations);
                        collocationAdapter.setHandler(handler);
                        recommendAdapter.setData(recommendGoods);
                        if(relationGoods.size()==0){
                            modeMatchLayout.setVisibility(View.GONE);
                        }else {
                            modeMatchLayout.setVisibility(View.VISIBLE);
                            relationAdapter.setGoods(relationGoods);
                        }

                        loadWebContent();//加载webView
                        // Load-more is switched off, so the grid only supports pull to refresh.
                        mainRecycler.setLoadingMoreEnabled(false);//不加载更多
                    }
                    break;

                case 1:
                    // Refresh path: the same header bind, then any open video is hidden, the
                    // collocation list is rebound and the refresh spinner ends.
                    bindData();//数据绑定
                    if(productImages.size()>0){
                        setupBanner();
                        setupDots();
                    }
                    videoLayout.setVisibility(View.GONE);
                    collocationAdapter.setData(collocations);
                    relateRecycler.setAdapter(recommendAdapter);
                     collocationAdapter.notifyDataSetChanged();
                    mainRecycler.refreshComplete();//刷新结束
                    if(relationGoods.size()==0){
                        modeMatchLayout.setVisibility(View.GONE);
                    }else {
                        modeMatchLayout.setVisibility(View.VISIBLE);
                        modeMatchRecycler.setAdapter(relationAdapter);
                    }
                    break;
                case 2://多个颜色
                    if(!isFinishing()){
                        colorAdapter = new ColorPickerAdapter(SingleDetailsActivity.this, colorGoods);
                        colorRecycler.setAdapter(colorAdapter);
                        colorAdapter.setOnColorClickListener(new ColorPickerAdapter.OnColorClickListener() {
                            @Override
                            public void onColorClick(View view, int position) {
                                // Picking a color reloads the page for that color's product id in
                                // mode 0, so the result rebinds as on first load and detailUrl
                                // points at the new product.
                                goodsId = "" + colorGoods.get(position).getId();
                                loadDetail(0);//刷新筛选的商品
                            }
                        });
                   }
                    break;
                case 3://数据异常
                    // Errors end any running refresh so the spinner does not stay on, then show a
                    // short toast.
                    mainRecycler.refreshComplete();//刷新结束
                    AppUtils.showToast(SingleDetailsActivity.this, "数据异常");
                    break;
                case 4://网络异常
                    mainRecycler.refreshComplete();//刷新结束
                    AppUtils.showToast(SingleDetailsActivity.this, "网络异常");
                    break;
                case 5:
                    // Result of a like on this product (submitThumb with messageWhat 5): the
                    // button tag holds the new count when liked and null when not, and the count
                    // view shows and stores the new count.
                    ThumbResultBean thumbResultBean6 = (ThumbResultBean) msg.obj;
                    if(thumbResultBean6.getData().isThumb()){
                        favorButton.setTag(thumbResultBean6.getData().getThumbCount());
                        favorButton.setBackgroundResource(R.drawable.dianzan_red);
                    }else{
                        favorButton.setTag(null);
                        favorButton.setBackgroundResource(R.drawable.dianzan_gray);
                    }
                    favorNumView.setText(String.valueOf(thumbResultBean6.getData().getThumbCount()));
                    favorNumView.setTag(thumbResultBean6.getData().getThumbCount());

                    // The broadcast goes out only when the new state differs from the state in the
                    // loaded detail. Example: the product loaded as not liked and the tap returns
                    // liked with count 13, so is_thumb true and thumb_count 13 are sent.
                    if(detailBean!=null && detailBean.getData()!=null){
                        //刷新首页
                        if((detailBean.getData().isIsThumbsup() ? true : false)!=(favorButton.getTag()!=null ? true : false)){
                            Intent intent = new Intent();
                            intent.setAction("action.refresh.praise.status");
                            intent.putExtra("id",detailBean.getData().getId()+"");
                            intent.putExtra("type",9);
                            intent.putExtra("is_thumb",(favorButton.getTag()==null ? false : true));
                            intent.putExtra("thumb_count",(favorNumView.getTag()==null ? detailBean.getData().getThumbsupCount() : (int)favorNumView.getTag()));
                            // praiseReceiver in this activity is registered for the same action,
                            // so it also receives this broadcast.
                            sendBroadcast(intent);
                        }
                    }
                    break;
                case 6://分享成功
                    AppUtils.showToast(SingleDetailsActivity.this,"分享成功");
                    break;

                case 7://点赞
                    // Like request for a grid item: obj holds the item id and arg1 the thumb type,
                    // and the result comes back as message 9; signed-out users are sent to the
                    // login screen instead.
                    token=spUtils.getString2("token");
                    if(token!=null&&!token.equals("")){
                        submitThumb("" + msg.obj, msg.arg1, 9);
                    }else{
                        if(!isFinishing()){
                            Intent intent1 = new Intent(SingleDetailsActivity.this, LoginActivity.class);
                            startActivity(intent1);
                        }
                    }
                    break;
                case 8://加入合集
                    // obj must hold an Integer id; it is forwarded to JoinCollectionActivity when
                    // signed in, otherwise the login screen opens.
                    token=spUtils.getString2("token");
                    if(token!=null&&!token.equals("")){
                        int id8 = (int) msg.obj;
                        Intent intent1 = new Intent();
                        if(!isFinishing()){
                            intent1.setClass(SingleDetailsActivity.this, JoinCollectionActivity.class);
                            intent1.putExtra("id", id8);
                            startActivity(intent1);
                        }
                    }else{
                        Intent intent1 = new Intent();
                        if(!isFinishing()){
                            intent1.setClass(SingleDetailsActivity.this, LoginActivity.class);
                            startActivity(intent1);
                        }
                    }
                    break;


                case 9://点赞
                    // Result of a grid item like: the id stored on the result by submitThumb tells
                    // the adapter which item to update.
                    ThumbResultBean thumbResultBean9 = (ThumbResultBean) msg.obj;
                    if (collocationAdapter != null) {
                        //点赞
                        collocationAdapter.updateThumbsUp(thumbResultBean9.getId(), thumbResultBean9.getData().isThumb(), thumbResultBean9.getData().getThumbCount());
                    }
                    break;
                case 10://提示
                    // Shows toastMessage, which has to be set before this message is sent.
                    if(!isFinishing()){
                        AppUtils.showToast(SingleDetailsActivity.this, toastMessage);
                    }
                    break;


                case 100://
                    // The cart count stored by loadCartCount is shown as plain text on the bag
                    // badge.
                    shopNumView.setText(""+shopCartCount);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //--------------------------------------------------下拉刷新-----------------------------------------
    private void setupRefresh() {
        mainRecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//刷新
                // The reload starts one second after the pull. collocations is replaced by the
                // list from the new response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // Mode 1 routes the result to message 1, which ends the refresh; parse and
                        // network errors end it through messages 3 and 4.
                        loadMode=1;
                        loadDetail(loadMode);
                    }
                }, 1000);
            }
            @Override
            public void onLoadMore() {// 加载更多

            }
        });
    }

    //-------------------------------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_withdraw://后退
                finish();
                break;
            case R.id.put_in_shopping_bag://加入购物车
                // Cart and buy both open AddShoppingCartActivity with the current detailUrl and
                // differ only in the "from" extra, "cart" or "buy".
                Intent intent = new Intent(this, AddShoppingCartActivity.class);
                intent.putExtra("from", "cart");
                intent.putExtra("url", detailUrl);
                if(!TextUtils.isEmpty(collectionId)){
                    intent.putExtra("collection_id",collectionId);
                }
                startActivity(intent);
                break;
            case R.id.buy_now://立即购买
                Intent intent1 = new Intent(this, AddShoppingCartActivity.class);
                intent1.putExtra("from", "buy");
                intent1.putExtra("url", detailUrl);
                if(!TextUtils.isEmpty(collectionId)){
                    intent1.putExtra("collection_id",collectionId);
                }
                startActivity(intent1);
                break;
            case  R.id.rl_shopping_bag://购物车
                // The token is reread here so a login done in another screen counts; without it
                // the login screen opens.
                token=spUtils.getString2("token");
                 if(!TextUtils.isEmpty(token)){
                     startActivity(new Intent(SingleDetailsActivity.this,ShoppingCartActivity.class));
                 }else {
                     startActivity(new Intent(SingleDetailsActivity.this,LoginActivity.class));
                 }
                break;
            case R.id.favor://点赞
                token=spUtils.getString2("token");
                if(token!=null&&!token.equals("")){
                    if(detailBean!=null && detailBean.getData()!=null){
                        // Product likes use thumb type 9 ("goods") and come back as message 5.
                        submitThumb(String.valueOf(detailBean.getData().getId()), 9, 5);
                    }

                }else{
                    Intent intent2 = new Intent();
                    intent2.setClass(this, LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.share://分享
                // Sharing needs a loaded detail; when the share completes, sharePoints reports it.
                if(detailBean!=null){
                    ShareBoardHelper.getInstance().share3(this, detailBean.getData().getName(), detailBean.getData().getProductDesc(),
                            detailBean.getData().getMobilePath(), shareImage, detailBean.getData().getMobilePath(), new ShareBoardHelper.ShareCompleteCallback() {
                                @Override
                                public void onShareComplete() {
                                    sharePoints();
                                }
                            });
                }
                break;
            case R.id.look_more://品牌详情
                if(detailBean==null || detailBean.getData()==null){
                    break;
                }
                // The numeric brand id is sent as a string extra together with the brand name.
                String brandId=detailBean.getData().getBrandId()+"";
                String   brandName = detailBean.getData().getBrandName();/**品牌名称*/
               Intent intentBrand=new Intent(this, BrandDetailsActivity.class);
                intentBrand.putExtra("brand_id",brandId);
                intentBrand.putExtra("brand_name",brandName);
                startActivity(intentBrand);
                break;
        }
    }


    /**
     * 点赞
     */
    private void submitThumb(final String id, int thumbType, final int messageWhat) {
        // Maps the numeric thumb type to the request's type word: 1 inform, 2 collocation, 4
        // theme_item, 9 goods; any other number leaves the type empty.
        String type = "";
        switch (thumbType) {
            case 1:
                type = "inform";
                break;
            case 2:
                type = "collocation";
                break;
            case 4:
                type = "theme_item";
                break;
            case 9:
                type = "goods";
                break;
        }
        String url = "https://shop.example/b82/api/v5/thumb?type=" + type + "&id=" +
                id + "&token=" + token+"&appVersion="+appVersion;
        HttpUtils.getInstance(this).request(url,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {//success
                        Gson gson = new Gson();
                        ThumbResultBean thumbResultBean = null;
                        try {
                            thumbResultBean = gson.fromJson(result, ThumbResultBean.class);
                            android.os.Message message = new android.os.Message();
                            message.what = messageWhat;
                            // The id is stored on the result so the handler knows which item it
                            // belongs to; messageWhat picks the handler case, 5 for this product
                            // or 9 for a grid item.
                            thumbResultBean.setId(id);
                            message.obj = thumbResultBean;
                            handler.sendMessage(message);
                        } catch (Exception e) {
                            // A parse failure is only logged, so the like views stay unchanged.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(String result) {

                    }
                    @Override
                    public void onError(String exceptionMsg) {

                    }
                });
    }
    /**分享积分*/
    private void sharePoints(){
        // Reports the share of the loaded product; any success response posts message 6 whatever
        // its body, and failures are ignored.
        String sharePointsUrl = "https://shop.example/b180/api/v1/point/variation?type=33&id="+
                detailBean.getData().getId()+"&token="+token;
        HttpUtils.getInstance(this).request(sharePointsUrl,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {//success
                        Gson gson = new Gson();
                        try {
                             handler.sendEmptyMessage(6);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String result) {

                    }

                    @Override
                    public void onError(String exceptionMsg) {

                    }
                });

    }
    /**分享*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI, which handles the results of the share flows it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The token and cart count are refreshed each time the page comes back to the front, e.g.
        // after a login or after adding to the cart.
        token=spUtils.getString2("token");
        if(!TextUtils.isEmpty(token)){
            loadCartCount();
        }
    }

    /**-----------------监听器-----------------------*/
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(position==productImages.size()-1&&positionOffsetPixels==0){
           if(scrollState==1){
            }
        }
    }
    @Override
    public void onPageSelected(int position) {
        // Selecting a page updates the stored page index and moves the enabled dot.
        setCurrentPage(position);
        updateDot(position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState=state;
        LogUtils.log("state=" + state);
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING; starting a drag hides an open video area so
        // the banner image shows.
        if(state==1&&videoLayout.getVisibility()==View.VISIBLE){//停止视屏播放
            videoLayout.setVisibility(View.GONE);
        }
    }
    public void setCurrentPage(int position) {
        // Wraps the position into the image count, e.g. position 5 with 4 images gives 1;
        // productImages must be non-empty, since an int modulo zero throws ArithmeticException.
        currentPage = position % productImages.size();
    }
    private void updateDot(int position) {
        int index = position % productImages.size();
        // Ignores indices outside the dot array and a repeat of the current dot; otherwise it
        // enables the new dot and disables the old, e.g. currentDot 0 and position 2 enable dot 2
        // and disable dot 0.
        if (index < 0 || index > pageViews.size() - 1 || currentDot == index) {
            return;
        }
        dots[index].setEnabled(true);
        dots[currentDot].setEnabled(false);
        currentDot = index;
    }

}
