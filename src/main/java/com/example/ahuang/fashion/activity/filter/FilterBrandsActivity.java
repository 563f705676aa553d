/*
 * Brand picker opened by the filter screen, with the catalogue and current picks passed as
 * serializable extras. initData marks each catalogue brand whose pro matches a picked id and hands
 * the list to BrandFilterAdapter. The adapter posts message 0 with a brand id to messageHandler,
 * which toggles that id in the picks. Save returns the picks under "data" with result code 0.
 * Cancel finishes without a result, so the caller keeps its old picks.
 */
package com.example.ahuang.fashion.activity.filter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.adapter.BrandFilterAdapter;
import com.example.ahuang.fashion.bean.FilterBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterBrandsActivity extends BaseActivity implements View.OnClickListener {

    private static String BEAN_EXTRA = "bean";
    private static String SAVED_BEAN_EXTRA = "saved_bean";
    private static String DATA_EXTRA = "data";

    private FilterBean filterBean;
    private FilterSaveBean filterSaveBean;

    private ListView brandsListView;

    private BrandFilterAdapter brandsAdapter;

    /**
     * Toggle example: with picks [{id "3"}], a message carrying "3" removes it, and "5" adds {id
     * "5"}. The loop does not stop early, so if an id appears twice only the last copy is removed.
     * Only the picks change here; the rows' selected flags are left to the adapter.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (filterSaveBean != null) {
                        LogUtils.debug("filterSavedBean : " + filterSaveBean.toString());

                        String id = (String)msg.obj;

                        LogUtils.debug("id : " + id);

                        // toggle the brand: remove it if already selected, else add it
                        int index = -1;
                        for (int i = 0; i < filterSaveBean.getBrands().size(); i++) {
                            if (filterSaveBean.getBrands().get(i).getId().equals(id)) {
                                index = i;
                                LogUtils.debug("remove : " + i);
                            }
                        }

                        if (index != -1) {
                            filterSaveBean.getBrands().remove(index);
                        } else {
                            FilterSaveBean.BrandsBean brandsBean = new FilterSaveBean.BrandsBean();
                            brandsBean.setId(id);
                            filterSaveBean.getBrands().add(brandsBean);
                        }

                        LogUtils.debug("filterSavedBean : " + filterSaveBean.toString());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_brands);

        initViews();
        initData();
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
        titleTextView.setText(R.string.filter_title_brands);

        Button resetButton = (Button) findViewById(R.id.filter_brands_reset_btn);

        brandsListView = (ListView) findViewById(R.id.filter_brands_lv);

        resetButton.setOnClickListener(this);
    }

    /**
     * The extras are deserialized copies, so edits here reach the filter screen only through the
     * result on save. Any exception, such as a missing catalogue extra, is swallowed, and the list
     * is left without an adapter.
     */
    private void initData() {
        try {
            filterBean = (FilterBean) getIntent().getSerializableExtra(BEAN_EXTRA);
            filterSaveBean = (FilterSaveBean) getIntent().getSerializableExtra(SAVED_BEAN_EXTRA);

            LogUtils.debug("filterSavedBean : " + filterSaveBean);

            List<FilterBean.DataBean.BrandsBean> brandsBeen = filterBean.getData().getBrands();

            // Marks a brand selected when its pro equals any picked id. This checks every saved id
            // against every catalogue brand.
            for (FilterBean.DataBean.BrandsBean brandsBean : brandsBeen) {
                for (int i = 0; i < filterSaveBean.getBrands().size(); i++) {
                    if (brandsBean.getPro().equals(filterSaveBean.getBrands().get(i).getId())) {
                        brandsBean.setSelected(true);
                    }
                }
            }

            brandsAdapter = new BrandFilterAdapter(FilterBrandsActivity.this);

            brandsListView.setAdapter(brandsAdapter);

            brandsAdapter.setBrands(filterBean.getData().getBrands());

            // The handler is attached after the list is set, so row taps post toggle messages from
            // then on.
            brandsAdapter.setHandler(messageHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                // The whole picks bean is returned, including untouched category, price and colour
                // lists, because the caller replaces its bean with this one.
                intent.putExtra(DATA_EXTRA, filterSaveBean);

                setResult(0, intent);
                finish();
                break;
            case R.id.filter_brands_reset_btn:
                // Does nothing while filterSaveBean is null. Otherwise it clears both the saved
                // ids and the selected flags, so the list and the choice agree.
                if (filterSaveBean == null) {
                    break;
                }
                filterSaveBean.setBrands(new ArrayList<FilterSaveBean.BrandsBean>());
                for (FilterBean.DataBean.BrandsBean brandsBean : filterBean.getData().getBrands()) {
                    brandsBean.setSelected(false);
                }
                brandsAdapter.notifyDataSetChanged();
                break;
        }
    }

}
