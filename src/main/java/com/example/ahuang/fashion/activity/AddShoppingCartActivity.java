/*
 * Shows a full-width, content-high window where the user picks a size and quantity for one
 * product, then adds it to the cart or buys it at once. onCreate reads the intent and either shows
 * product data passed with it or fetches it from productUrl. Every network reply is turned into a
 * numeric code posted to the handler, which does all view work. A size tap, plus, minus and commit
 * each first call checkStock, which stores the reply in stockData and forwards to the matching
 * handler case. Commit then goes through a token check to submitCart. The selected index, the last
 * highlighted index, productId and the style arrays are shared by all of these paths.
 */
package com.example.ahuang.fashion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.ProductSizeAdapter;
import com.example.ahuang.fashion.bean.CartBuyBean;
import com.example.ahuang.fashion.bean.CheckStockBean;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class AddShoppingCartActivity extends Activity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private ImageView clothImage;
    private TextView priceText, nameText, brandNameText, preSaleText, colorText, recommendSizeText;
    private GridView sizeGrid;
    private LinearLayout editLayout;
    private TextView subtractButton, plusButton, quantityText, commitButton;
    private ProgressBar progressBar;
    private String productUrl = "";
    /**
     * -100 means no size cell has been highlighted yet; handler cases 9 and 10 skip resetting the
     * previous cell while it holds this value.
     */
    private int lastSelected = -100;//上一次选中的size位置
    private SingleDetailsBean detailsResponse;//产品详情的信息
    private SingleDetailsBean.DataBean productData;
    /**
     * Starts as an empty list in initData and is replaced by productData.getProducts() in
     * showDetails; the grid adapter, the style arrays and every selected index refer to this list.
     */
    private List<SingleDetailsBean.DataBean.ProductsBean> products;
    private ProductSizeAdapter sizeAdapter;
    /**
     * Latest stock-check reply; only its data part, kept in stockData, is read later.
     */
    private CheckStockBean checkStockResult;
    private CartBuyBean cartBuyResult;
    private String source;
    private boolean preSale;
    private String collectionId = "";
    private PrefsManager prefsUtil;
    private String productId = "";
    /**
     * Read from quantityText just before the cart request is built, so the on-screen count is what
     * gets sent.
     */
    private String quantity = "";
    private String appVersion = "";
    private String token = "";
    /**
     * -1 means no size has been tapped; plus and minus refuse to run while it holds this value.
     */
    private int selectedPosition = -1;
    private String errorMessage = "";
    private boolean isBuying,isSubmitting;
    private Toast toast;
    /**
     * Parallel to products: entry i is the background drawable and text colour of size cell i. The
     * same arrays go to the adapter and are edited in place, and a background equal to the "_no"
     * drawable is what marks a cell as not tappable.
     */
    private int[] backgroundRes, textColors;
    /**
     * Stock numbers for the last checked productId, read by handler cases 0, 5 and 9.
     */
    private CheckStockBean.DataBean stockData;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shopping_cart_new);
        // Applied after the layout is set so the window spans the screen width but is only as tall
        // as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        initData();
        // A "list" caller passes the product data in the intent, so no fetch is needed; it is
        // still shown through message 6 so both paths display the same way.
        if(source.equals("list")){
            handler.sendEmptyMessage(6);
        }else{
            loadDetails();
        }
    }

    /**
     * 初始化所有变量
     */
    private void initViews() {
        prefsUtil = PrefsManager.getInstance(this);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        clothImage = (ImageView) findViewById(R.id.img_cloth);
        priceText = (TextView) findViewById(R.id.price);
        nameText = (TextView) findViewById(R.id.name);
        brandNameText = (TextView) findViewById(R.id.brand_name);
        preSaleText = (TextView) findViewById(R.id.pre_sale);
        preSaleText.setSelected(true);
        colorText = (TextView) findViewById(R.id.color);
        recommendSizeText = (TextView) findViewById(R.id.commend_size);
        sizeGrid = (GridView) findViewById(R.id.size_gridView);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        editLayout.setOnClickListener(this);
        subtractButton = (TextView) findViewById(R.id.subtract);
        // The count starts at 1, so minus starts greyed; case 0 turns it black after an increase
        // and case 5 greys it again when pressed at 1.
        subtractButton.setTextColor(getResources().getColor(R.color.grey_back_text));
        subtractButton.setOnClickListener(this);
        plusButton = (TextView) findViewById(R.id.plus);
        plusButton.setOnClickListener(this);
        quantityText = (TextView) findViewById(R.id.num);
        quantityText.setText("1");
        commitButton = (TextView) findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 获得传递过来的url
     */
    private void initData() {
        products=new ArrayList<>();
        Intent intent = getIntent();
        // "from" selects the data path here and the endpoint in submitCart; "collection_id" is
        // sent as collocationId only when it is not empty.
        productUrl = intent.getStringExtra("url");
        source = intent.getStringExtra("from");
        collectionId = intent.getStringExtra("collection_id");
        appVersion = AppUtils.getAppVersion(this);
        // Read once here; handler case 3 reads it again so a token stored after this point, for
        // example after logging in, is used on submit.
        token=prefsUtil.getString2("token");
        appVersion = AppUtils.getAppVersion(this);
        if(source.equals("list")){
            // On this path detailsResponse stays null and only productData is set.
            productData= (SingleDetailsBean.DataBean) intent.getSerializableExtra("mSingleDetail");
            LogUtils.log("mSingleDataBean="+productData);
        }
    }

    /**
     * 下载产品的详细信息
     */
    private void loadDetails() {
        // Each outcome is posted to the handler as a code: 6 to display, 7 for data that could not
        // be parsed or a server error, 8 for a network failure.
        HttpUtils.getInstance(this).get(productUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    // Any exception while parsing or reading the data, such as a null result, is
                    // caught below and sent as 7 instead of crashing.
                    detailsResponse = gson.fromJson(result, SingleDetailsBean.class);
                    productData = detailsResponse.getData();
                    handler.sendEmptyMessage(6);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(7);
                }
            }
            @Override
            public void onNetworkError(String error) {
                handler.sendEmptyMessage(8);
            }
            @Override
            public void onError(String error) {
                handler.sendEmptyMessage(7);
            }
        });
    }

    /**
     * 将数据显示到视图上
     */
    private void showDetails() {
        // With no product data nothing is filled in and the size grid gets no adapter or click
        // listener, so no size can be picked.
        if (productData != null) {
            //商品图片
            String imagePath=null;
            // Only the medium size of the first product image is used; with no images or an empty
            // URL no load starts and the view keeps its layout image.
            if(productData.getProductImages().size()>0&&!TextUtils.isEmpty(productData.getProductImages().get(0).getMedium())){
                imagePath=productData.getProductImages().get(0).getMedium();
            }
            if(!TextUtils.isEmpty(imagePath)){
                Glide.with(getApplicationContext())
                        .load(imagePath)
                        .placeholder(R.drawable.default_square_four)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(clothImage);
            }
            //PRICE
            int price = productData.getProducts().get(0).getEffectivePrice();
            priceText.setText("¥ " + price);
            //中文名称
            String name = productData.getName();
            nameText.setText(name);
            //BRAND_NAME
            String brandName = productData.getBrandName();
            brandNameText.setText(brandName);
            //PRESALE
            preSale = productData.isPreSale();
            // Each pass of the loop overwrites the label's visibility, so the last entry in
            // products decides it, while the text always comes from the first product.
            if (preSale) {
                for (int i = 0; i < products.size(); i++) {
                    if(!products.get(i).isAvailable()){
                        preSaleText.setVisibility(View.VISIBLE);
                        preSaleText.setText(productData.getProducts().get(0).getPreSaleDesc());
                    }else{
                        preSaleText.setVisibility(View.GONE);
                    }
                }
            }else{
                preSaleText.setVisibility(View.GONE);
            }
            //COLOR
            String color = productData.getColorName();
            colorText.setText(color);
            //COMMEND_SIZE
            String recommend = productData.getDefaultRecommend();
            // Any recommendation that contains "无" is shown as just "无"; an empty one leaves the
            // text as the layout set it.
            if (!TextUtils.isEmpty(recommend)) {
                if (recommend.indexOf("无") != -1) {
                    recommendSizeText.setText("无");
                } else {
                    recommendSizeText.setText(recommend);
                }
            }
            //SIZE_LIST
            products=productData.getProducts();
            backgroundRes = new int[products.size()];
            textColors = new int[products.size()];
            // Each cell gets one of two styles: available sizes are normal; sizes with only
            // pre-stock are normal when the product is on pre-sale and disabled otherwise; sizes
            // with neither are disabled.
            for(int i=0;i<products.size();i++){
                if(products.get(i).isIsAvailable()){
                    backgroundRes[i] = R.drawable.shape_rectangle_solid_grey_back;
                    textColors[i] = getResources().getColor(R.color.black);
                }else if(!products.get(i).isIsAvailable()&&products.get(i).isAvailablePreStock()){
                    if(preSale){
                        backgroundRes[i] = R.drawable.shape_rectangle_solid_grey_back;
                        textColors[i] = getResources().getColor(R.color.black);
                    }else{
                        backgroundRes[i] = R.drawable.shape_rectangle_solid_grey_back_no;
                        textColors[i] = getResources().getColor(R.color.no_size_text_color);
                    }
                }else if(!products.get(i).isIsAvailable()&&!products.get(i).isAvailablePreStock()){
                    backgroundRes[i] = R.drawable.shape_rectangle_solid_grey_back_no;
                    textColors[i] = getResources().getColor(R.color.no_size_text_color);
                }
            }
            sizeAdapter = new ProductSizeAdapter(AddShoppingCartActivity.this, products,backgroundRes,textColors);
            sizeGrid.setAdapter(sizeAdapter);
            sizeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Taps on the cell already highlighted or on a disabled cell are ignored. The
                    // cell is not highlighted here; selectedPosition and productId are set first
                    // and the highlight happens in case 9 or 10 after the stock check replies.
                    if(lastSelected!=position&&backgroundRes[position]!=R.drawable.shape_rectangle_solid_grey_back_no){
                        selectedPosition = position;
                        progressBar.setVisibility(View.VISIBLE);
                        productId = "" + products.get(selectedPosition).getId();
                        checkStock(3);//检查所选尺码的库存
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // productId is set only after a size has been tapped. Action 0 leads to handler
                // case 3, which checks the login token before submitCart runs.
                if(TextUtils.isEmpty(productId)){
                    showToast("请选择颜色和尺码!");
                }else  {
                    checkStock(0);
                }
                break;
            case R.id.subtract:
                if(selectedPosition==-1){
                    showToast("请选择一个尺码！");
                }else{
                    // The id is read again from the selected index so the stock check is for the
                    // size now chosen.
                    productId = "" + productData.getProducts().get(selectedPosition).getId();
                    checkStock(2);//检查商品的库存
                }
                break;
            case R.id.plus:
                if(selectedPosition==-1){
                    showToast("请选择一个尺码！");
                }else{
                    LogUtils.log("pos==" + selectedPosition);
                    productId = "" + productData.getProducts().get(selectedPosition).getId();
                    checkStock(1);//检查商品的库存
                }
                break;
            case R.id.ll_edit:
                // The toast is cancelled first so it does not stay on screen over the next
                // activity, and this window closes once it is started.
                dismissToast();
                startActivity(new Intent(this, BuyAssistantActivity.class));
                finish();
                break;
        }
    }

    /**
     * 检查商品的库存
     */
    private void checkStock(final int action) {
        // Sends token, appVersion and the current productId as query parameters. On success the
        // reply is stored in stockData and the action is mapped to a handler case: 3 to 9, 0 to 3,
        // 1 to 0, 2 to 5. On a server error only a size tap (to 10) and commit (to 3) go on, and a
        // network error posts nothing for any action.
        String url = "https://shop.example/api/v5/product/check.jhtml?token=" + token +
                "&appVersion=" + appVersion + "&productId=" + productId;
        HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    // If parsing or logging throws, the exception is caught and no message is
                    // posted, so stockData keeps its previous value.
                    checkStockResult = gson.fromJson(result, CheckStockBean.class);
                    LogUtils.log(checkStockResult.toString());
                    stockData = checkStockResult.getData();
                    switch (action) {
                        case 3:
                            //选中尺码
                            handler.sendEmptyMessage(9);
                            break;
                        case 0:
                            handler.sendEmptyMessage(3);//提交购物车
                            break;
                        case 1:
                            //加法
                            handler.sendEmptyMessage(0);
                            break;
                        case 2:
                            //减法
                            handler.sendEmptyMessage(5);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError(String error) {

            }

            @Override
            public void onError(String error) {
                switch (action) {
                    case 3:
                        //选中尺码
                        handler.sendEmptyMessage(10);
                        break;
                    // Commit still goes on to the token check and submission when the stock check
                    // fails.
                    case 0:
                        handler.sendEmptyMessage(3);//提交购物车
                        break;
                }
            }
        });
    }

    /**
     * 提交购物车
     */
    private void submitCart() {
        progressBar.setVisibility(View.VISIBLE);
        String url = "";
        // The count on screen is whatever cases 0 and 5 left there, so it has already been held
        // within the stock limits.
        quantity = quantityText.getText().toString().trim();
        FormBody body = null;
        // "cart" and "list" add to the cart and "buy" buys at once. For any other source url stays
        // empty and no request is sent.
        if (source.equals("cart") || source.equals("list")) {
            url = "https://shop.example/api/v5/member/cart/add_product.jhtml";
            // TextUtils.isEmpty also treats a null collection id as empty, so a missing extra
            // leaves collocationId out of the form.
            if (!TextUtils.isEmpty(collectionId)) {
                body = new FormBody.Builder()
                        .add("appVersion", appVersion)
                        .add("token", token)
                        .add("collocationId", collectionId)
                        .add("productId", productId)
                        .add("quantity", quantity)
                        .build();
            } else {
                body = new FormBody.Builder()
                        .add("appVersion", appVersion)
                        .add("token", token)
                        .add("productId", productId)
                        .add("quantity", quantity)
                        .build();
            }
        } else if (source.equals("buy")) {
            url = "https://shop.example/api/v5/member/cart/buy_product.jhtml";
            if (!TextUtils.isEmpty(collectionId)) {
                body = new FormBody.Builder()
                        .add("appVersion", appVersion)
                        .add("token", token)
                        .add("collocationId", collectionId)
                        .add("productId", productId)
                        .add("quantity", quantity)
                        .build();
            } else {
                body = new FormBody.Builder()
                        .add("appVersion", appVersion)
                        .add("token", token)
                        .add("productId", productId)
                        .add("quantity", quantity)
                        .build();
            }
        }
        if (!TextUtils.isEmpty(url)) {
            HttpUtils.getInstance(this).post(url, body, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    try {
                        cartBuyResult = gson.fromJson(result, CartBuyBean.class);
                        // State 0 is success: "cart" and "list" lead to case 1 (toast and close)
                        // and "buy" to case 2 (payment screen). Any other state shows the
                        // server's msg through case 4.
                        if (cartBuyResult.getState() == 0) {
                            if (source.equals("cart") || source.equals("list")) {
                                handler.sendEmptyMessage(1);
                            }else if(source.equals("buy")){
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            // Kept in a field because case 4 shows it later on the handler.
                            errorMessage = cartBuyResult.getMsg();
                            handler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(7);
                    }
                }

                @Override
                public void onNetworkError(String error) {
                    handler.sendEmptyMessage(8);
                }

                @Override
                public void onError(String error) {
                    handler.sendEmptyMessage(7);
                }
            });
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity. Codes: 0
     * plus, 5 minus, 1 added to cart, 2 bought, 3 token check then submit, 4 server message, 6
     * show details, 7 data error, 8 network error, 9 size chosen with stock data, 10 size chosen
     * without it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //加法
                    int quantity = Integer.parseInt(quantityText.getText().toString().trim());//商品数量
                    int stock = stockData.getStock();//正常库存 ;
                    int allocatedStock = stockData.getAllocatedStock();//分配的正常库存;
                    int availableStock = stockData.getAvailableStock();//可用的正常库存;
                    int preStock = stockData.getPreStock();//预发库存
                    int allocatedPreStock = stockData.getAllocatedPreStock();//分配的预发库存
                    int availablePreStock = stockData.getAvailablePreStock();//可用的预发库存
                    boolean isPreSale = stockData.isIsPreSale();//是否需要预售；
                    // With available stock A and available pre-stock P: below A the count goes up;
                    // from A up to A+P it goes up only on pre-sale and is otherwise set back to A;
                    // at A+P or more it is set to A+P (pre-sale) or A. Example A=2, P=3 on
                    // pre-sale: 1 to 2, 2 to 3, up to 5, then a toast and it stays 5.
                    if (quantity < availableStock) {
                        LogUtils.log(quantity+"--yes");
                        quantity++;
                        subtractButton.setTextColor(getResources().getColor(R.color.black));
                        quantityText.setText(quantity + "");
                    } else if (quantity >= availableStock && quantity < availableStock + availablePreStock) {
                        //需要预售开关打开了
                        if (isPreSale) {
                            LogUtils.log(quantity+"--yes");
                            quantity++;
                            subtractButton.setTextColor(getResources().getColor(R.color.black));
                            quantityText.setText(quantity + "");
                        }else{
                            showToast("库存不足！");
                            quantityText.setText(availableStock+ "");
                        }
                    } else if (quantity >= availableStock + availablePreStock) {
                        LogUtils.log(quantity+"--yes");
                        if(isPreSale){
                            showToast("库存不足！");
                            quantityText.setText((availablePreStock + availableStock) + "");
                        }else{
                            showToast("库存不足！");
                            quantityText.setText(availableStock + "");
                        }
                    }
                    // The flag is set on the selected entry and passed to the adapter through
                    // updateData; it is set true when the new count is at least A, so with A=2 it
                    // turns on once the count reaches 2.
                    if(isPreSale){
                        //限定数量之后就显示预售文本
                        //显示预售文本
                        if(quantity>=availableStock){
                            products.get(selectedPosition).setPre_visible(true);
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }else{
                            products.get(selectedPosition).setPre_visible(false);
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }
                    }
                    // The label text comes from the selected size here, unlike showDetails, which
                    // uses the first size.
                    if (isPreSale) {
                        if (quantity >= availableStock) {
                            preSaleText.setVisibility(View.VISIBLE);
                            preSaleText.setText(productData.getProducts().get(selectedPosition).getPreSaleDesc());
                        } else {
                            preSaleText.setVisibility(View.GONE);
                        }
                    } else {
                        preSaleText.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    //减法
                    int quantity1 = Integer.parseInt(quantityText.getText().toString().trim());
                    int availableStock1 = stockData.getAvailableStock();//可用的正常库存;
                    int availablePreStock1 = stockData.getAvailablePreStock();//可用的预发库存
                    boolean isPreSale1 = stockData.isIsPreSale();//是否需要预售；
                    // Pressing minus at 1 greys the button and stops; the button is not greyed on
                    // the step from 2 down to 1, only on the press after it.
                    if (quantity1 == 1) {
                        subtractButton.setTextColor(getResources().getColor(R.color.grey_back_text));
                        showToast("数量不能为 0!");
                        return;
                    } else if (quantity1 > 1 && quantity1 <= availableStock1) {
                        quantity1--;
                        quantityText.setText(quantity1+ "");
                    } else if (quantity1 > availableStock1 && quantity1 <= availableStock1 + availablePreStock1) {
                        if (isPreSale1) {
                            quantity1--;
                            quantityText.setText(quantity1+ "");
                        } else {
                            showToast("库存不足！");
                            quantityText.setText(availableStock1+"");

                        }
                    } else if (quantity1 > availableStock1 + availablePreStock1) {
                        if (isPreSale1) {
                            showToast("库存不足！");
                            quantityText.setText((availablePreStock1 + availableStock1) + "");
                        } else {
                            showToast("库存不足！");
                            quantityText.setText(availableStock1+"");
                        }
                    }
                    if(isPreSale1){
                        //限定数量之后就显示预售文本
                        //显示预售文本
                        if(quantity1>availableStock1){
                            products.get(selectedPosition).setPre_visible(true);
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }else{
                            products.get(selectedPosition).setPre_visible(false);
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }
                    }
                    if (isPreSale1) {
                        if (quantity1 > availableStock1) {
                            preSaleText.setVisibility(View.VISIBLE);
                            preSaleText.setText(productData.getProducts().get(selectedPosition).getPreSaleDesc());
                        } else {
                            preSaleText.setVisibility(View.GONE);
                        }
                    } else {
                        preSaleText.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // The toast is shown before finish so the user still sees the confirmation as
                    // the window closes.
                    progressBar.setVisibility(View.GONE);
                    showToast("已成功加入购物车！");
                    finish();
                    break;
                case 2:
                    dismissToast();
                    progressBar.setVisibility(View.GONE);
                    // The payment screen is only opened while this activity is not closing; the
                    // cart item id from the reply is sent as the "ids" extra, and this window
                    // stays open.
                    if(!isFinishing()){
                        Intent intent = new Intent(AddShoppingCartActivity.this, PaymentOrderActivity.class);
                        intent.putExtra("ids", "" + cartBuyResult.getData().getCartItemId());
                        startActivity(intent);
                    }
                    break;
                case 3:
                    // An empty token opens the login screen instead of submitting; nothing here
                    // resumes the submission afterwards, so commit has to be pressed again.
                    token=prefsUtil.getString2("token");
                    if(TextUtils.isEmpty(token)){
                        if(!isFinishing()){
                            Intent intent = new Intent(AddShoppingCartActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }else{
                        submitCart();
                    }
                    break;
                case 4:
                    //请求失败
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showToast(AddShoppingCartActivity.this, errorMessage);
                    break;
                case 6:
                    showDetails();
                    break;
                case 7:
                    AppUtils.showToast(AddShoppingCartActivity.this, "数据异常");
                    progressBar.setVisibility(View.GONE);
                    break;
                case 8:
                    AppUtils.showToast(AddShoppingCartActivity.this, "网络异常");
                    progressBar.setVisibility(View.GONE);
                    break;
                case 9:
                    //选中尺码
                    progressBar.setVisibility(View.GONE);
                    // The previous cell goes back to the normal style before the new one is
                    // highlighted, and its flag is cleared.
                    if (lastSelected != selectedPosition&&lastSelected!=-100) {
                        backgroundRes[lastSelected] = R.drawable.shape_rectangle_solid_grey_back;
                        textColors[lastSelected] = getResources().getColor(R.color.black);
                        products.get(lastSelected).setPre_visible(false);
                    }
                    // Each new size starts over at a count of 1, so stock limits are checked from
                    // scratch for it.
                    quantityText.setText("1");
                    //可售
                    if (products.get(selectedPosition).isIsAvailable()) {//允许售卖
                        backgroundRes[selectedPosition] = R.drawable.shape_rectangle_solid_black_back;
                        textColors[selectedPosition] = getResources().getColor(R.color.white);
                        lastSelected = selectedPosition;
                        products.get(selectedPosition).setNotFirst(true);
                        sizeAdapter.updateData(products ,backgroundRes,textColors);
                    } else if (!products.get(selectedPosition).isIsAvailable() && products.get(selectedPosition).isAvailablePreStock()) {
                        if(preSale){
                            backgroundRes[selectedPosition] = R.drawable.shape_rectangle_solid_black_back;
                            textColors[selectedPosition] = getResources().getColor(R.color.white);
                            lastSelected = selectedPosition;
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }
                    }

                    // This is the count just reset to 1. With A=0 or A=1 on pre-sale, 1 ≥ A holds,
                    // so the pre-sale flag and label are shown at once; with A=5 they are hidden.
                    int quantity2 = Integer.parseInt(quantityText.getText().toString().trim());
                    int stock2 = stockData.getStock();//正常库存 ;
                    int allocatedStock2 = stockData.getAllocatedStock();//分配的正常库存;
                    int availableStock2 = stockData.getAvailableStock();//可用的正常库存;
                    int preStock2 = stockData.getPreStock();//预发库存
                    int allocatedPreStock2 = stockData.getAllocatedPreStock();//分配的预发库存
                    int availablePreStock2 = stockData.getAvailablePreStock();//可用的预发库存
                    boolean isPreSale2 = stockData.isIsPreSale();//是否需要预售；
                    if(isPreSale2){
                        //限定数量之后就显示预售文本
                        //显示预售文本
                        if(quantity2>=availableStock2){
                            products.get(selectedPosition).setPre_visible(true);
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }else{
                            products.get(selectedPosition).setPre_visible(false);
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }
                    }

                    if (isPreSale2) {
                        if (quantity2 >= availableStock2) {
                            preSaleText.setVisibility(View.VISIBLE);
                            preSaleText.setText(productData.getProducts().get(selectedPosition).getPreSaleDesc());
                        } else {
                            preSaleText.setVisibility(View.GONE);
                        }
                    } else {
                        preSaleText.setVisibility(View.GONE);
                    }
                    break;
                case 10:
                    progressBar.setVisibility(View.GONE);
                    // Same highlighting as case 9 when the stock check failed; stockData is not
                    // read, so the pre-sale flag and label are left as they were.
                    if (lastSelected != selectedPosition&&lastSelected!=-100) {
                        backgroundRes[lastSelected] = R.drawable.shape_rectangle_solid_grey_back;
                        textColors[lastSelected] = getResources().getColor(R.color.black);
                        products.get(lastSelected).setPre_visible(false);
                    }
                    quantityText.setText("1");
                    //可售
                    if (products.get(selectedPosition).isIsAvailable()) {//允许售卖
                        backgroundRes[selectedPosition] = R.drawable.shape_rectangle_solid_black_back;
                        textColors[selectedPosition] = getResources().getColor(R.color.white);
                        lastSelected = selectedPosition;
                        products.get(selectedPosition).setNotFirst(true);
                        sizeAdapter.updateData(products ,backgroundRes,textColors);
                    } else if (!products.get(selectedPosition).isIsAvailable() && products.get(selectedPosition).isAvailablePreStock()) {
                        if(preSale){
                            backgroundRes[selectedPosition] = R.drawable.shape_rectangle_solid_black_back;
                            textColors[selectedPosition] = getResources().getColor(R.color.white);
                            lastSelected = selectedPosition;
                            products.get(selectedPosition).setNotFirst(true);
                            sizeAdapter.updateData(products ,backgroundRes,textColors);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //点击DIALOG以外部分关闭
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches this activity closes it when its y is from 0 up to, but not
        // including, the screen height minus the height of backLayout. Example: a 1920 screen with
        // a 600 layout closes on y from 0 to 1319. Every touch is consumed either way.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        int layoutHeight = backLayout.getHeight();
        int tempHeight = (int) event.getY();
        if (tempHeight >= 0 && tempHeight < screenHeight - layoutHeight) {
            finish();
        }
        return true;
    }

    /**
     * One Toast is reused so a new message replaces the shown one instead of queuing behind it; it
     * is always centred.
     */
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // A text toast has no view of its own from Android 11 on; only one that has gets the
        // background.
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundResource(R.drawable.shape_toast_background);
            toast.setView(view);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void dismissToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page to Umeng analytics; each onResume call is paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
