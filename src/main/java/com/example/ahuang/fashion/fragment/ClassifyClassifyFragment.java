/*
 * Shows the top level of product categories in a list below a search-bar header and opens the
 * product list of a tapped category. loadCategories fetches the categories and posts message 0 on
 * the first load, which builds the adapter and item clicks. On a pull-down refresh it posts
 * message 1, which passes the new list to the adapter and closes the header. The view is inflated
 * once and reused on later onCreateView calls. Tapping the header opens search.
 */
package com.example.ahuang.fashion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SearchActivity;
import com.example.ahuang.fashion.activity.SingleProductActivity;
import com.example.ahuang.fashion.adapter.CategoryAdapter;
import com.example.ahuang.fashion.bean.ClassfyClassfyBean;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.view.PullToRefreshView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ClassifyClassifyFragment extends Fragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterLoadListener {
    private View rootView;
    private ClassfyClassfyBean categoryBean;
    private List<ClassfyClassfyBean.DataBean> categories;
    private ListView listView;
    private View headerView;
    private CategoryAdapter categoryAdapter;
    private LinearLayout searchLayout;
    /**
     * Holds the id of the last tapped category and is sent as the classify_id extra.
     */
    private String categoryId = "";
    private PullToRefreshView refreshView;
    private int pageIndex = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached view is reused on later calls, so the category request runs only when the
        // view is first created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_classify_classify_layout,null);
            initViews();
            initData();
            loadCategories(0);
            // A no-op listener until message 0 replaces it once the data has loaded.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
        }
        return rootView;
    }

    private void initViews() {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.classfyRefresh);
        listView = (ListView) rootView.findViewById(R.id.classfyListView);
        //--------------------------头布局
        headerView = getActivity().getLayoutInflater().inflate(R.layout.classfy_listview_head_layout,null);
        searchLayout = (LinearLayout) headerView.findViewById(R.id.ll_classify_search);
        searchLayout.setOnClickListener(this);
        // The search header takes list position 0, which shifts every category down by one.
        listView.addHeaderView(headerView);
        // setDivider(null) removes the row separators.
        listView.setDivider(null);
        //无上拉加载
        refreshView.setLoadMoreEnable(false);
        //设置下拉刷新监听事件
        refreshView.setOnHeaderRefreshListener(this);
    }

    private void initData() {
        categories = new ArrayList<ClassfyClassfyBean.DataBean>();
    }

    /**
     * The URL takes no parameters. Type 0 builds the adapter and 1 refreshes it; any other value
     * only replaces categories.
     */
    private void loadCategories(final int type) {
        String moreProductUrl = "https://shop.example/api/v5/product/listProductCategory.jhtml";
        HttpUtils httpUtils = HttpUtils.getInstance(getActivity());
        httpUtils.request(moreProductUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    categoryBean = gson.fromJson(result, ClassfyClassfyBean.class);
                    // categories is replaced by the parsed list, and the click handler reads this
                    // field at click time.
                    categories = categoryBean.getData();
                    switch (type) {
                        case 0:
                            handler.sendEmptyMessage(0);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(String methodName) {

            }

            @Override
            public void onFailure(String msg) {
                // Only a refresh posts on failure, so the header spinner still stops.
                if (type == 1) {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_classify_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 请求分类第一层 数据
                    if (getActivity() != null) {
                        categoryAdapter = new CategoryAdapter(getActivity(), categories);
                        listView.setAdapter(categoryAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 is the header, and a tap on it is ignored.
                                if (position > 0) {
                                    try {
                                        // position - 1 maps list rows to categories: a tap on
                                        // position 3 reads categories.get(2). An index past the
                                        // end is caught, and the tap then does nothing.
                                        String classifyId = "" + categories.get(position - 1).getId();
                                        categoryId = classifyId;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), SingleProductActivity.class);
                                    intent.putExtra("classify_id",categoryId);
                                    // The from extra carries the fixed value "classify" alongside
                                    // the id.
                                    intent.putExtra("from","classify");
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                case 1:// 刷新分类第一层 数据
                    if (categoryAdapter != null) {
                        categoryAdapter.refreshData(categories);
                    }
                    // Called whether or not an adapter exists, so the header closes.
                    refreshView.onHeaderRefreshComplete();
                    break;
                case 2:// 加载分类第一层 数据
                    if (categoryAdapter != null) {
                        categoryAdapter.addData(categories);
                    }
                    refreshView.onFooterRefreshComplete();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onFooterLoad(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // pageIndex 1 selects the refresh path in loadCategories.
        pageIndex = 1;
        if (categories != null){
            // The list and the adapter are emptied before the reload, so the list stays blank
            // until the reply arrives.
            categories.clear();
        }
        if (categoryAdapter != null){
            categoryAdapter.clearData();
        }
        loadCategories(pageIndex);
    }
}
