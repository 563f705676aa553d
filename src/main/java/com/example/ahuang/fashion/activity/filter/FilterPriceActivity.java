/*
 * Lets the user pick price filters from a list and returns the edited selection to the caller. The
 * flow mirrors the colour screen. The filter data and the saved selection arrive as serializable
 * extras, and prices whose pro matches a saved price id start selected. Toggle messages that reach
 * filterHandler add or remove that id in filterSaveBean. Save puts the bean in the result intent
 * under the data key, and cancel only finishes. filterSaveBean is the single piece of state that
 * the handler, the reset button and the save button all change or read.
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
import com.example.ahuang.fashion.adapter.PriceFilterAdapter;
import com.example.ahuang.fashion.bean.FilterBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterPriceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys that the caller must use for the two inputs and read for the output.
     */
    private static String BEAN_EXTRA = "bean";
    private static String SAVED_BEAN_EXTRA = "saved_bean";
    private static String DATA_EXTRA = "data";
    private ListView listView;
    private FilterBean filterBean;
    private PriceFilterAdapter adapter;
    /**
     * Holds the chosen price ids; changed in place, never copied, so the bean returned on save
     * carries every toggle and reset.
     */
    private FilterSaveBean filterSaveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the brand and colour screens; only the title string differs.
        setContentView(R.layout.activity_filter_brands);
        initViews();
        initData();
    }

    private void initViews() {
        TextView left = (TextView) findViewById(R.id.title_left);
        left.setVisibility(View.VISIBLE);
        left.setText(R.string.filter_cancel);
        left.setOnClickListener(this);
        TextView right = (TextView) findViewById(R.id.title_right);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.filter_save);
        right.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.filter_title_price);
        Button reset = (Button) findViewById(R.id.filter_brands_reset_btn);
        reset.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.filter_brands_lv);
    }

    private void initData() {
        try {
            filterBean = (FilterBean) getIntent().getSerializableExtra(BEAN_EXTRA);
            // Either extra may be absent; a failure anywhere in this block is caught and printed,
            // and the list is then left without its data.
            filterSaveBean = (FilterSaveBean) getIntent().getSerializableExtra(SAVED_BEAN_EXTRA);
            LogUtils.d("filterSavedBean : " + filterSaveBean);
            // A price counts as chosen when its pro equals some saved id. With 3 prices and saved
            // ids [p2], only the price whose pro is p2 is flagged, after 3 comparisons.
            List<FilterBean.DataBean.PricesBean> prices = filterBean.getData().getPrices();
            for (FilterBean.DataBean.PricesBean pricesBean : prices) {
                for (int i = 0; i < filterSaveBean.getPrices().size(); i++) {
                    if (pricesBean.getPro().equals(filterSaveBean.getPrices().get(i).getId())) {
                        pricesBean.setSelected(true);
                    }
                }
            }
            adapter = new PriceFilterAdapter(this);
            listView.setAdapter(adapter);
            // Passes the flagged list objects themselves, so later flag changes made by reset show
            // after notifyDataSetChanged.
            adapter.setData(filterBean.getData().getPrices());
            adapter.setHandler(filterHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper because the activity creates it. It reacts only to what 0, whose obj
     * is the String id of a price row.
     */
    private Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (filterSaveBean != null) {
                        LogUtils.d("filterSavedBean : " + filterSaveBean.toString());
                        String id = (String) msg.obj;
                        LogUtils.d("id : " + id);
                        // Stays -1 unless the id is already saved; if it appears more than once,
                        // the last index wins and only that entry goes.
                        int remove = -1;
                        for (int i = 0; i < filterSaveBean.getPrices().size(); i++) {
                            if (filterSaveBean.getPrices().get(i).getId().equals(id)) {
                                LogUtils.d("remove : " + i);
                                remove = i;
                            }
                        }
                        // Add-or-remove toggle: a saved id is dropped, an unknown one is appended
                        // as a new PricesBean. Saved [p1] with id p1 becomes [], and with id p3 it
                        // becomes [p1, p3].
                        if (remove != -1) {
                            filterSaveBean.getPrices().remove(remove);
                        } else {
                            FilterSaveBean.PricesBean bean = new FilterSaveBean.PricesBean();
                            bean.setId(id);
                            filterSaveBean.getPrices().add(bean);
                        }
                        LogUtils.d("filterSavedBean : " + filterSaveBean.toString());
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                // The bean sent back is the same object the handler and reset edited, not a
                // snapshot taken on entry.
                intent.putExtra(DATA_EXTRA, filterSaveBean);
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.filter_brands_reset_btn:
                // Like the handler, this branch does nothing while filterSaveBean is null. It empties
                // the saved prices and clears the flags so list and saved state agree.
                if (filterSaveBean != null) {
                    filterSaveBean.setPrices(new ArrayList<FilterSaveBean.PricesBean>());
                    List<FilterBean.DataBean.PricesBean> prices = filterBean.getData().getPrices();
                    for (FilterBean.DataBean.PricesBean pricesBean : prices) {
                        // The check only skips rows that are already clear; the outcome equals
                        // clearing every flag.
                        if (pricesBean.isSelected()) {
                            pricesBean.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
