/*
 * Lets the user browse goods by category tabs, check items and submit the checked ids. The
 * category request's callback fills categoryNames and posts message 0 to the handler, which
 * creates one AddGoodsClassifyFragment per category and binds them to the tabs. Fragments report
 * checks through onClassifyChecked, which keeps selectedIds and the "添加 (n)" label in step;
 * tapping that label posts the ids. The filter screen returns a FilterSaveBean that
 * buildFilterParams turns into a query suffix, which is pushed to every fragment.
 */
package com.example.ahuang.fashion.activity.e_shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.filter.FilterActivity;
import com.example.ahuang.fashion.bean.ClassfyClassfyBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.fragment.AddGoodsClassifyFragment;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.SlidingTabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * 添加商品
 */

public class AddGoodsActivity extends BaseActivity implements View.OnClickListener, AddGoodsClassifyFragment.OnClassifyCheckListener {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TextView selectCountView;
    private CheckBox selectAllCheckBox;
    private List<String> categoryNames;
    private String pendingText;
    private PrefsManager prefs;
    private String userId;
    private String token;

    private int pageNum;
    private int pageSize;
    private Gson gson;

    /**
     * Last filter returned by FilterActivity; null until the first result. It is sent back to
     * FilterActivity so that screen receives the previous choices.
     */
    private FilterSaveBean filter;
    /**
     * Ids checked across all category fragments, in the order they were checked and without
     * duplicates; its size drives the "添加 (n)" label.
     */
    private List<Integer> selectedIds;
    private int selectedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods);

        // Order matters: initData writes to selectCountView, which initViews looks up, and the
        // loadCategories callback adds to categoryNames, which initData creates.
        initViews();
        initData();
        loadCategories();
    }

    private void initViews(){
        ImageView left_img = (ImageView)findViewById(R.id.title_left_iv);
        TextView left_tv = (TextView)findViewById(R.id.title_left);

        left_img.setOnClickListener(this);
        left_tv.setVisibility(View.GONE);
        left_img.setBackgroundResource(R.drawable.back_icon);
        left_img.setVisibility(View.VISIBLE);

        TextView title = (TextView)findViewById(R.id.title);
        title.setText("添加商品");

        TextView rightTv = (TextView)findViewById(R.id.title_right);
        rightTv.setText("筛选");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);

        tabLayout = (SlidingTabLayout)findViewById(R.id.add_goods_stl);
        viewPager = (ViewPager)findViewById(R.id.add_goods_vp);
        LinearLayout allLayout = (LinearLayout)findViewById(R.id.add_goods_select_all_ll);
        selectAllCheckBox = (CheckBox)findViewById(R.id.add_goods_select_all_cb);
        selectCountView = (TextView)findViewById(R.id.add_goods_select_count_tv);

        allLayout.setOnClickListener(this);

        selectCountView.setOnClickListener(this);

        tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initData(){
        categoryNames = new ArrayList<>();
        gson = new Gson();
        userId = AppUtils.getUserId(this);
        prefs = PrefsManager.getInstance(this);
        token = prefs.getString2("token");
        pageNum = 1;
        pageSize = 20;
        selectedCount = 0;
        selectedIds = new ArrayList<>();
        selectCountView.setText("添加 (" + selectedCount + ")");
    }

    private void loadCategories(){
        // Parsing happens in the callback, and views are only touched through the handler: success
        // posts message 0 with the bean, parse failures and data errors post 3, and network errors
        // post 4.
        HttpUtils.getInstance(this).get("https://shop.example/api/v5/product/listProductCategory.jhtml", new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                Gson gson = new Gson();
                try {
                    ClassfyClassfyBean bean = gson.fromJson(responseString, ClassfyClassfyBean.class);
                    bean.getData();
                    for (ClassfyClassfyBean.DataBean dataBean: bean.getData()) {
                        // categoryNames keeps the same order as bean.getData(), so index i in the
                        // handler pairs each title with its category id.
                        categoryNames.add(dataBean.getName());
                    }
                    Message message = new Message();
                    message.what = 0;
                    message.obj = bean;
                    handler.sendMessage(message);
                } catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onNetworkError(String errorString) {
                handler.sendEmptyMessage(4);
            }

            @Override
            public void onDataError(String responseString) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * One fragment per category, at the same index as its name in categoryNames. It stays empty
     * until message 0 arrives, so select-all or a filter applied before then reaches no fragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Skips building fragments if the screen is already closing when the response
                    // arrives.
                    if (!isFinishing()){
                        for (int i = 0; i < categoryNames.size(); i++) {
                            ClassfyClassfyBean bean = (ClassfyClassfyBean)msg.obj;
                            // Each fragment gets its category id and this activity as its
                            // OnClassifyCheckListener.
                            fragments.add(AddGoodsClassifyFragment.newInstance(bean.getData().get(i).getId(), AddGoodsActivity.this));
                        }
                        // Binds the pager to the tabs, using categoryNames as titles and fragments
                        // as pages.
                        tabLayout.setViewPager(viewPager, categoryNames, AddGoodsActivity.this, fragments);
                    }
                    break;
                case 3:
                    AppUtils.showToast(AddGoodsActivity.this, "数据异常");
                    break;

                case 4:
                    AppUtils.showToast(AddGoodsActivity.this, "网络异常");
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.add_goods_select_all_ll:
                // Tapping the row flips the checkbox first, then pushes the new state to every
                // loaded fragment.
                selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
                for (Fragment fragment : fragments) {
                    ((AddGoodsClassifyFragment) fragment).setAllChecked(selectAllCheckBox.isChecked());
                }
                break;

            case R.id.add_goods_select_count_tv:
                submitGoods();
                break;

            case R.id.title_right:
                Intent intent = new Intent();
                intent.setClass(this, FilterActivity.class);
                // Serialises the current filter as JSON under SAVE_DATA_EXTRA. On the first visit,
                // filter is null and no extra is sent.
                if (filter != null){
                    intent.putExtra(FilterActivity.SAVE_DATA_EXTRA, gson.toJson(filter));
                }
                // Request code 0 is the case handled in onActivityResult.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 0:
                // A result without an Intent leaves the current filter and the fragments' params
                // unchanged.
                if (data != null){
                    // If parsing or building the params throws, the exception is printed and the
                    // fragments keep their previous params.
                    try {
                        String result = data.getStringExtra("result");
                        filter = gson.fromJson(result, FilterSaveBean.class);
                        LogUtils.debug("result : " + filter);
                        LogUtils.debug("current item : " + viewPager.getCurrentItem());
                        // Builds the query string once and hands the same string to every
                        // fragment.
                        String filterParams = buildFilterParams();
                        for (Fragment fragment : fragments) {
                            ((AddGoodsClassifyFragment) fragment).setFilterParams(filterParams);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Joins each filter list's ids with ";" and adds a key only when its list is not empty, with
     * every piece starting with "&". For example, category childIds 3 and 7, no brands, and price
     * id 2 give "&categoryTag=3;7&prices=2". A null filter gives "".
     */
    private String buildFilterParams(){
        String param = "";
        if (filter != null){
            String classify = "";
            for (int i = 0; i < filter.getCategory().size(); i++) {
                classify += filter.getCategory().get(i).getChildId() + ";";
            }

            // Drops the separator left after the last id. An empty list leaves "", so its key is
            // omitted below.
            if (classify.endsWith(";")){
                classify = classify.substring(0, classify.length()-1);
            }

            String brands = "";
            for (int i = 0; i < filter.getBrands().size(); i++) {
                brands += filter.getBrands().get(i).getId() + ";";
            }
            if (brands.endsWith(";")){
                brands = brands.substring(0, brands.length()-1);
            }

            String price = "";
            for (int i = 0; i < filter.getPrices().size(); i++) {
                price += filter.getPrices().get(i).getId() + ";";
            }

            if (price.endsWith(";")){
                price = price.substring(0, price.length()-1);
            }

            String color = "";
            for (int i = 0; i < filter.getColors().size(); i++) {
                color += filter.getColors().get(i).getId() + ";";
            }

            if (color.endsWith(";")){
                color = color.substring(0, color.length()-1);
            }

            LogUtils.debug("category : " + classify);
            LogUtils.debug("brands : " + brands);
            LogUtils.debug("price : " + price);
            LogUtils.debug("color : " + color);

            param += classify.equals("") ? "" : "&categoryTag=" + classify;
            param += brands.equals("") ? "" : "&brands=" + brands;

            param += price.equals("") ? "" : "&prices=" + price;
            param += color.equals("") ? "" : "&colors=" + color;
        }

        return param;
    }

    @Override
    public void onClassifyChecked(int id, boolean isChecked) {
        LogUtils.debug("id : " + id + "  isChecked :  " + isChecked);
        if (isChecked){
            if (!selectedIds.contains(id))
                selectedIds.add(id);
        } else {
            if (selectedIds.contains(id)){
                int index = -1;
                for (int i = 0; i < selectedIds.size(); i++) {
                    // The Integer element is unboxed here, so values are compared, not references.
                    if (selectedIds.get(i) == id){
                        index = i;
                    }
                }
                if (index != -1){
                    // Passing the int position calls List.remove(int). Passing the id itself would
                    // also be read as a position and remove the wrong element.
                    selectedIds.remove(index);
                }
            }
        }
        selectCountView.setText("添加 (" + selectedIds.size() + ")");
    }

    /**
     * Joins the selected ids with commas, for example [12, 5] gives "12,5", and posts them with
     * the token as form fields "token" and "id". Nothing is sent when no id is selected.
     */
    private void submitGoods(){
        StringBuffer filterParam = new StringBuffer();
        for (Integer i: selectedIds) {
            filterParam.append(i + ",");
        }

        String ids = filterParam.toString();

        if (selectedIds.size() == 0)
            return;


        if (ids.endsWith(",")){
            // filterParam has the same length as ids at this point, so this cuts off only the
            // trailing comma.
            ids = ids.substring(0, filterParam.length()-1);
        }

        LogUtils.debug("ids : " + ids);

        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("id", ids)
                .build();

        HttpUtils.getInstance(this).post("https://203.0.113.173:8888/api/v1/mshop/goods/add", formBody, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                new Gson();
            }

            @Override
            public void onNetworkError(String errorString) {

            }

            @Override
            public void onDataError(String responseString) {
                // A data error shows the same "数据异常" toast as the category load, through message
                // 3.
                handler.sendEmptyMessage(3);
            }
        });
    }
}
