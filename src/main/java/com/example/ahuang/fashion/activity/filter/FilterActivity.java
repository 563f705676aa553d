/*
 * Top-level product filter screen that holds two beans: the filter catalogue (FilterBean) and the
 * user's current picks (FilterSaveBean). Picks start from JSON passed in the intent, or empty. The
 * catalogue comes from a per-user preferences cache or, on a cache miss, from a network request
 * whose outcome reaches the UI through messageHandler. Each row opens a sub-screen for a result,
 * passing both beans. The picks that come back replace filterSaveBean and refresh the count
 * labels. Brand and category ids passed in the intent are applied as presets once the catalogue is
 * present, and again after a reset.
 */
package com.example.ahuang.fashion.activity.filter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.bean.FilterBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends BaseActivity implements View.OnClickListener {

    private static String BEAN_EXTRA = "bean";
    private static String SAVED_BEAN_EXTRA = "saved_bean";
    private static String DATA_EXTRA = "data";

    public static String CLASSIFY_ID_EXTRA = "classify_id";
    public static String BRAND_ID_EXTRA = "brand_id";
    public static String SAVE_DATA_EXTRA = "save_data";

    /**
     * Static, so shared by every instance. Both are rebuilt in initData: the cache key is userId +
     * "filter_bean" + suffix, so userId "42" gives "42filter_bean1".
     */
    private static String cacheKeySuffix;
    private static String filterCacheKey;

    private PrefsManager prefsHelper;
    private Gson gson;

    private String token;
    private String appVersion;

    private FilterSaveBean filterSaveBean;
    private FilterBean filterBean;

    /**
     * Preset ids from the intent, where 0 means no preset. savedData is the JSON of earlier picks,
     * and "" means start with nothing picked.
     */
    private int classifyId;
    private int brandId;
    private String savedData;

    private Button resetButton;
    private LinearLayout classifyLayout;
    private TextView classifyValueView;
    private LinearLayout brandsLayout;
    private TextView brandsValueView;
    private LinearLayout priceLayout;
    private TextView priceValueView;
    private LinearLayout colorLayout;
    private TextView colorValueView;

    /**
     * Runs on the thread that created the activity. what 0 means the catalogue arrived from the
     * network: re-enable the rows disabled during loading, then apply presets. what 3 reports bad
     * data, and what 4 reports a network failure.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    resetButton.setEnabled(true);
                    classifyLayout.setEnabled(true);
                    brandsLayout.setEnabled(true);
                    priceLayout.setEnabled(true);
                    colorLayout.setEnabled(true);

                    applyPresetFilters();

                    break;
                case 3:
                    AppUtils.showToast(FilterActivity.this, "数据异常");
                    break;
                case 4:
                    AppUtils.showToast(FilterActivity.this, "网络异常");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // Order matters: loadFilterData needs the views from initViews and the gson, prefs helper
        // and cache key set up in initData.
        initViews();
        initData();
        loadFilterData();
    }

    private void initViews() {
        TextView filterCancelTextView = (TextView) findViewById(R.id.title_left);
        filterCancelTextView.setVisibility(View.VISIBLE);
        filterCancelTextView.setText(R.string.filter_cancel);
        filterCancelTextView.setOnClickListener(this);
        TextView filterSaveTextView = (TextView) findViewById(R.id.title_right);
        filterSaveTextView.setVisibility(View.VISIBLE);
        filterSaveTextView.setText(R.string.filter_save);
        filterSaveTextView.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(R.string.filter_title);

        resetButton = (Button) findViewById(R.id.filter_reset_btn);

        classifyLayout = (LinearLayout) findViewById(R.id.filter_classify_ll);
        classifyValueView = (TextView) findViewById(R.id.filter_classify_value_tv);

        brandsLayout = (LinearLayout) findViewById(R.id.filter_brands_ll);
        brandsValueView = (TextView) findViewById(R.id.filter_brands_value_tv);

        priceLayout = (LinearLayout) findViewById(R.id.filter_price_ll);
        priceValueView = (TextView) findViewById(R.id.filter_price_value_tv);

        colorLayout = (LinearLayout) findViewById(R.id.filter_color_ll);
        colorValueView = (TextView) findViewById(R.id.filter_color_value_tv);

        resetButton.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        brandsLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
    }

    private void initData() {
        gson = new Gson();

        prefsHelper = PrefsManager.getInstance(this);

        appVersion = AppUtils.getAppVersion(FilterActivity.this);
        token = prefsHelper.getString2("token");

        cacheKeySuffix = "1";
        filterCacheKey = prefsHelper.getString2("userId")
                + "filter_bean" + cacheKeySuffix;

        // Without extras, every preset falls back to 0 or "", giving a fresh filter with no locked
        // rows.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            classifyId = extras.getInt(CLASSIFY_ID_EXTRA, 0);
            brandId = extras.getInt(BRAND_ID_EXTRA, 0);
            savedData = extras.getString(SAVE_DATA_EXTRA, "");
        } else {
            classifyId = 0;
            brandId = 0;
            savedData = "";
        }
    }

    /**
     * Sets up the picks, draws their labels, then takes the catalogue from the cache or the
     * network. Any exception on this path, including malformed JSON in savedData or the cache, is
     * turned into message 3.
     */
    private void loadFilterData() {
        try {
            final String data = prefsHelper.getString2(filterCacheKey);

            LogUtils.debug("data : " + data);

            LogUtils.debug("savedData : " + savedData);

            // resetFilterSave gives four empty lists, so the labels and sub-screens can call size
            // and add without null checks.
            if ("".equals(savedData)) {
                resetFilterSave();
            } else {
                filterSaveBean = gson.fromJson(savedData, FilterSaveBean.class);
            }

            LogUtils.debug("filterSaveBean : " + filterSaveBean);

            // Labels depend only on the picks, so they can be drawn before the catalogue is
            // available.
            refreshFilterLabels();

            // Cache miss: every row and the reset button are disabled, so no sub-screen opens
            // without a catalogue; message 0 re-enables them.
            if ("".equals(data)) {
                resetButton.setEnabled(false);
                classifyLayout.setEnabled(false);
                brandsLayout.setEnabled(false);
                priceLayout.setEnabled(false);
                colorLayout.setEnabled(false);

                String url = "https://shop.example/b82/api/v2/product/findproductcategory?appVersion="
                        + appVersion + "&token=" + token;

                // The callback does not touch views. It only parses, caches and posts a message
                // code: 0 on success, 3 on parse error or onError, 4 on onFailure.
                HttpUtils.getInstance(this).get(url, new HttpUtils.HttpCallback() {

                    @Override
                    public void onSuccess(String data) {
                        try {
                            filterBean = gson.fromJson(data, FilterBean.class);

                            // The catalogue is cached before presets trim its category list, so
                            // the cache keeps the full list. Once stored, later opens take the
                            // local branch and skip the request.
                            prefsHelper.saveString(filterCacheKey, gson.toJson(filterBean));

                            messageHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            messageHandler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void onFailure(String data) {
                        messageHandler.sendEmptyMessage(4);
                    }

                    @Override
                    public void onError(String data) {
                        messageHandler.sendEmptyMessage(3);
                    }
                });
            } else {
                LogUtils.debug("local data : " + data);

                // Cache hit: presets apply at once and the rows stay enabled as inflated.
                filterBean = gson.fromJson(data, FilterBean.class);

                applyPresetFilters();
            }
        } catch (Exception e) {
            e.printStackTrace();
            messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Does nothing until filterBean exists. A brand preset locks the brand row and shows "1个选择".
     * For each catalogue brand whose pro text equals the id, it replaces the picked brands with
     * that one id; for example, brandId 7 matches pro "7" and gives brands [{id "7"}]. A category
     * preset trims the catalogue's category list in place to the matching entry, so the category
     * sub-screen shows only that group. The category row itself stays enabled.
     */
    private void applyPresetFilters() {
        try {
            if (filterBean != null) {
                if (brandId != 0) {
                    brandsLayout.setEnabled(false);
                    brandsValueView.setText("1个选择");
                    List<FilterBean.DataBean.BrandsBean> brandsBeanList = filterBean.getData().getBrands();
                    for (FilterBean.DataBean.BrandsBean brandsBean : brandsBeanList) {
                        if (brandsBean.getPro().equals("" + brandId)) {
                            List<FilterSaveBean.BrandsBean> brandsBeen = new ArrayList<>();
                            FilterSaveBean.BrandsBean brandsBean1 = new FilterSaveBean.BrandsBean();
                            brandsBean1.setId("" + brandId);
                            brandsBeen.add(brandsBean1);
                            filterSaveBean.setBrands(brandsBeen);
                        }
                    }
                }
                if (classifyId != 0) {

                    FilterBean.DataBean.CategoryBean categoryBean = null;

                    // keep only the last category matching the preset id
                    for (FilterBean.DataBean.CategoryBean categoryBean1 : filterBean.getData().getCategory()) {
                        // Category pro is compared as a number, while brand pro above is compared
                        // as text.
                        if (categoryBean1.getPro() == classifyId) {
                            categoryBean = categoryBean1;
                        }
                    }
                    if (categoryBean != null) {
                        filterBean.getData().getCategory().clear();
                        filterBean.getData().getCategory().add(categoryBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the picks with a new bean rather than clearing lists, so anything still holding the
     * old bean keeps its contents.
     */
    private void resetFilterSave() {
        filterSaveBean = new FilterSaveBean();
        filterSaveBean.setCategory(new ArrayList<FilterSaveBean.CategoryBean>());
        filterSaveBean.setBrands(new ArrayList<FilterSaveBean.BrandsBean>());
        filterSaveBean.setPrices(new ArrayList<FilterSaveBean.PricesBean>());
        filterSaveBean.setColors(new ArrayList<FilterSaveBean.ColorsBean>());
    }

    /**
     * Each label shows the pick count, for example two colours gives "2个选择", and is blank when
     * that list is empty.
     */
    private void refreshFilterLabels() {
        if (filterSaveBean != null) {
            if (filterSaveBean.getCategory().size() > 0) {
                classifyValueView.setText(filterSaveBean.getCategory().size() + "个选择");
            } else {
                classifyValueView.setText("");
            }
            if (filterSaveBean.getBrands().size() > 0) {
                brandsValueView.setText(filterSaveBean.getBrands().size() + "个选择");
            } else {
                brandsValueView.setText("");
            }
            if (filterSaveBean.getPrices().size() > 0) {
                priceValueView.setText(filterSaveBean.getPrices().size() + "个选择");
            } else {
                priceValueView.setText("");
            }
            if (filterSaveBean.getColors().size() > 0) {
                colorValueView.setText(filterSaveBean.getColors().size() + "个选择");
            } else {
                colorValueView.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // intent set to null means nothing is launched after the switch. The four rows keep it and
        // launch their sub-screen for a result with request codes 0 (category), 1, 2 and 3, which
        // are the codes onActivityResult accepts.
        Intent intent = new Intent();
        Intent data;
        int requestCode = 0;

        switch (v.getId()) {
            case R.id.title_left:
                finish();

                intent = null;
                requestCode = -1;
                break;
            case R.id.title_right:
                data = new Intent();
                // The caller receives result code 0 and the picks as JSON under "result".
                data.putExtra("result", gson.toJson(filterSaveBean));
                setResult(0, data);
                finish();

                intent = null;
                requestCode = -1;
                break;
            case R.id.filter_reset_btn:
                resetFilterSave();

                refreshFilterLabels();

                // Presets run again after a reset, so a brand preset from the intent survives the
                // reset.
                applyPresetFilters();

                intent = null;
                requestCode = -1;
                break;
            case R.id.filter_classify_ll:
                intent.setClass(FilterActivity.this, FilterClassifyActivity.class);

                // The catalogue extra is left out only while filterBean is null; on the network
                // path the rows are disabled in that state.
                if (filterBean != null) {
                    intent.putExtra(BEAN_EXTRA, filterBean);
                }

                intent.putExtra(SAVED_BEAN_EXTRA, filterSaveBean);

                break;
            case R.id.filter_brands_ll:
                intent.setClass(FilterActivity.this, FilterBrandsActivity.class);

                if (filterBean != null) {
                    intent.putExtra(BEAN_EXTRA, filterBean);
                }

                intent.putExtra(SAVED_BEAN_EXTRA, filterSaveBean);

                requestCode = 1;
                break;
            case R.id.filter_price_ll:
                intent.setClass(FilterActivity.this, FilterPriceActivity.class);

                if (filterBean != null) {
                    intent.putExtra(BEAN_EXTRA, filterBean);
                }

                intent.putExtra(SAVED_BEAN_EXTRA, filterSaveBean);

                requestCode = 2;
                break;
            case R.id.filter_color_ll:
                intent.setClass(FilterActivity.this, FilterColorActivity.class);

                if (filterBean != null) {
                    intent.putExtra(BEAN_EXTRA, filterBean);
                }

                intent.putExtra(SAVED_BEAN_EXTRA, filterSaveBean);

                requestCode = 3;
                break;
            default:
                requestCode = -1;
                break;
        }

        if (intent != null) {
            if (requestCode == -1) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sub-screens that cancel finish without setting a result, so data is null and the current
        // picks stay. On save, the returned bean replaces filterSaveBean whole, whatever the
        // result code.
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null){
            switch (requestCode) {
                case 0:
                case 1:
                case 2:
                case 3:
                    try {
                        filterSaveBean = (FilterSaveBean)data.getSerializableExtra(DATA_EXTRA);

                        LogUtils.debug("filterSavedBean : " + filterSaveBean);

                        refreshFilterLabels();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
