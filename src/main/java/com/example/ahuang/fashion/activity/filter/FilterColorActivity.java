/*
 * Lets the user pick colour filters from a list and hands the edited choice back to the caller.
 * onCreate inflates the shared filter list layout and wires the title and reset buttons. Then
 * initData reads two serializable extras: the full filter data and the current saved selection.
 * Each colour whose pro value matches a saved colour id is flagged selected before the list is
 * bound. The adapter is given filterHandler, and toggle messages sent to it add or remove ids in
 * filterSaveBean. Save returns that same saved bean under the data key, and cancel just finishes.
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
import com.example.ahuang.fashion.adapter.ColorFilterAdapter;
import com.example.ahuang.fashion.bean.FilterBean;
import com.example.ahuang.fashion.bean.FilterSaveBean;
import com.example.ahuang.fashion.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterColorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent keys: the starting intent must carry the filter data and the saved selection under
     * the first two, and the result carries the edited selection under the third.
     */
    private static String BEAN_EXTRA = "bean";
    private static String SAVED_BEAN_EXTRA = "saved_bean";
    private static String DATA_EXTRA = "data";
    private ListView listView;
    private FilterBean filterBean;
    private ColorFilterAdapter adapter;
    /**
     * Selection state edited in place by filterHandler and the reset button; its colour list holds
     * the ids of chosen colours, which are matched against each colour's pro value.
     */
    private FilterSaveBean filterSaveBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the brands filter layout, so the view ids below carry brand names although this
        // screen lists colours.
        setContentView(R.layout.activity_filter_brands);
        initViews();
        // initViews must run first because initData binds the adapter to listView.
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
        title.setText(R.string.filter_title_color);
        Button reset = (Button) findViewById(R.id.filter_brands_reset_btn);
        reset.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.filter_brands_lv);
    }

    private void initData() {
        try {
            filterBean = (FilterBean) getIntent().getSerializableExtra(BEAN_EXTRA);
            filterSaveBean = (FilterSaveBean) getIntent().getSerializableExtra(SAVED_BEAN_EXTRA);
            LogUtils.d("filterSavedBean : " + filterSaveBean);
            // Marks pre-selected colours by comparing every colour's pro with every saved id. With
            // 5 colours and 2 saved ids that is 10 comparisons, and a repeated id just sets the
            // same flag again.
            List<FilterBean.DataBean.ColorsBean> colors = filterBean.getData().getColors();
            for (FilterBean.DataBean.ColorsBean colorsBean : colors) {
                for (int i = 0; i < filterSaveBean.getColors().size(); i++) {
                    if(colorsBean.getPro().equals(filterSaveBean.getColors().get(i).getId())){
                        colorsBean.setSelected(true);
                    }
                }
            }
            // The adapter gets the same ColorsBean objects flagged above, so their selected state
            // is what the rows start with.
            adapter = new ColorFilterAdapter(this);
            listView.setAdapter(adapter);
            adapter.setData(filterBean.getData().getColors());
            adapter.setHandler(filterHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built during field initialisation on the main thread, so it runs on the main looper. Only
     * what 0 is handled, and msg.obj must be a String colour id.
     */
    private Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if(filterSaveBean != null){
                        LogUtils.d("filterSavedBean : " + filterSaveBean.toString());
                        String id = (String) msg.obj;
                        LogUtils.d("id : " + id);
                        // Toggles the id. The loop keeps the index of the last match, and that
                        // entry is removed; with no match a new entry is appended. For saved ids
                        // [a, b], id b leaves [a] and id c gives [a, b, c]. Only the saved bean
                        // changes here, not the list flags.
                        int remove = -1;
                        for (int i = 0; i < filterSaveBean.getColors().size(); i++) {
                            if (filterSaveBean.getColors().get(i).getId().equals(id)) {
                                LogUtils.d("remove : " + i);
                                remove = i;
                            }
                        }
                        if (remove != -1) {
                            filterSaveBean.getColors().remove(remove);
                        } else {
                            FilterSaveBean.ColorsBean bean = new FilterSaveBean.ColorsBean();
                            bean.setId(id);
                            filterSaveBean.getColors().add(bean);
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
                // Hands back the saved bean as edited in place; the cancel branch above sets no
                // result intent at all.
                intent.putExtra(DATA_EXTRA, filterSaveBean);
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.filter_brands_reset_btn:
                if (filterSaveBean != null) {
                    // Empties the saved colours and clears every flag, then refreshes the list so
                    // all rows show unselected. Nothing happens when no saved bean was passed in.
                    filterSaveBean.setColors(new ArrayList<FilterSaveBean.ColorsBean>());
                    List<FilterBean.DataBean.ColorsBean> colors = filterBean.getData().getColors();
                    for (FilterBean.DataBean.ColorsBean colorsBean : colors) {
                        colorsBean.setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                }

                break;
        }
    }
}
