/*
 * Shows a two-column, pull-to-refresh grid of goods, fetched a page at a time from one of two list
 * endpoints chosen by the "type" argument: "collect", or anything else. onCreateView builds
 * everything once per instance and requests page 1. The loading listener then resets or advances
 * pageIndex and calls loadProducts again. A successful response stores the parsed page in products
 * and posts a code to messageHandler, which updates the adapter and the loading, empty and grid
 * views. The same handler takes code 4, a thumb request carrying an id and category, and code 5,
 * the thumb result that sendThumb posts back.
 */
package com.example.ahuang.fashion.fragment.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.AssistantSingleAdapter;
import com.example.ahuang.fashion.adapter.FooterAdapter;
import com.example.ahuang.fashion.adapter.ThumbProductAdapter;
import com.example.ahuang.fashion.bean.AssistantSingleBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MySingleProductCollectFragment extends Fragment implements View.OnClickListener
{

    /**
     * Points to the instance most recently built by newInstance; each call replaces it.
     */
    public static MySingleProductCollectFragment currentInstance;

    // views
    private View rootView;

    /**
     * appVersion and token go into every request URL. token is read once in initData and read
     * again in case 4 before a thumb.
     */
    private String appVersion = "";
    private String token = "";

    //data
    private String goodsFilter;
    private String sortOrder;
    private String sortKey;
    /**
     * The 1-based page to request. At 1 the success path replaces the adapter's items, and above 1
     * it appends them.
     */
    private int pageIndex;
    private int pageSize;
    private String type = "";
    private int status = 0;


    // data
    private RequestQueue requestQueue;

    private AssistantSingleBean singleBean;

    /**
     * Holds only the most recently fetched page, not the whole list shown. Each success replaces
     * it before the handler passes it to setItems or addItems.
     */
    private List<AssistantSingleBean.DataBean> products;
    private ThumbProductAdapter productAdapter;
    private FooterAdapter wrapperAdapter;
    private AssistantSingleAdapter adapter;

    private PrefsManager sessionStore;

    private XRecyclerView recyclerView;

    private View emptyView;
    private View loadingView;

    /**
     * The type travels in the arguments Bundle, so onCreateView reads it from there rather than
     * from a field set here.
     */
    public static MySingleProductCollectFragment newInstance(String type)
    {

        currentInstance = new MySingleProductCollectFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        currentInstance.setArguments(args);

        return currentInstance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Caching rootView means a second onCreateView on the same instance returns the built view
        // without reloading. initViews must run before initData, because initData sets the adapter
        // on the recyclerView that initViews looks up. loadProducts must come after initData,
        // which sets pageIndex, pageSize and token.
        if (rootView == null)
        {

            rootView = inflater.inflate(R.layout.fragment_my_single_product_collect, null);

            Bundle args = getArguments();

            if (args != null)
            {

                this.type = args.getString("type", "");
            }

            initViews();

            initData();

            loadProducts();

            initListeners();
        }

        return rootView;
    }

    private void initViews()
    {

        requestQueue = Volley.newRequestQueue(getActivity());

        sessionStore = PrefsManager.getInstance(getActivity());

        this.sortOrder = "goodsOrder_desc";

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.myRecycle);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        loadingView = rootView.findViewById(R.id.loading_rl);
        emptyView = rootView.findViewById(R.id.empty_rl);

    }

    private void initListeners()
    {

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {

                // The Runnable runs one second later on the Looper of the thread that makes the
                // Handler, and only then is the page reset and reloaded.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {


                        // Going back to page 1 makes the success path post code 1, so the
                        // adapter's items are replaced rather than appended to.
                        products.clear();
                        pageIndex = 1;
                        loadProducts();

                    }
                }, 1000);


            }

            @Override
            public void onLoadMore()
            {

                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        // pageIndex moves ahead before the request. The parse-error, onFailure and
                        // onError paths step it back, so the next load-more asks for the same page
                        // again.
                        pageIndex++;
                        loadProducts();
                    }
                }, 1000);
            }
        });


    }

    private void initData()
    {

        this.pageIndex = 1;
        this.pageSize = 10;

        requestQueue = Volley.newRequestQueue(getContext());
        sessionStore = PrefsManager.getInstance(getContext());
        appVersion = AppUtils.getAppVersion(getContext());
        token = sessionStore.getString2("token");

        products = new ArrayList<>();
        productAdapter = new ThumbProductAdapter(getActivity(), products);
        recyclerView.setAdapter(productAdapter);

    }

    /**
     * The URL is built from pageIndex at call time. "collect" asks the thumb list for type goods,
     * and any other type, including the empty default, asks for bought goods.
     */
    private void loadProducts()
    {

        String url = "";

        if ("collect".equals(this.type))
        {

            url = "https://shop.example/b82/api/v5/find-thumb-list?&appVersion=" + appVersion + "&type=goods&token=" + token + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        } else
        {

            url = "https://shop.example/b82/api/v5/goods/findboughtgoods?appVersion=" + appVersion + "&token=" + token + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize;
        }

        HttpUtils.getInstance(getContext()).request(url, new HttpUtils.HttpCallback()
        {

            @Override
            public void onSuccess(String response)
            {

                try
                {

                    Gson gson = new Gson();
                    AssistantSingleBean bean = gson.fromJson(response, AssistantSingleBean.class);
                    // A response with no data becomes an empty list, so case 1 can check its size
                    // without a null test.
                    products = bean.getData();

                    if (products == null)
                    {

                        products = new ArrayList<>();
                    }

                    // pageIndex is read when the response arrives, and it picks between replacing
                    // (code 1) and appending (code 2).
                    if (pageIndex == 1)
                    {

                        messageHandler.sendEmptyMessage(1);

                    } else
                    {

                        messageHandler.sendEmptyMessage(2);
                    }

                } catch (Exception ex)
                {

                    ex.printStackTrace();

                    // For example, a failed load-more of page 2 moves pageIndex from 2 to 1 and
                    // ends the load-more footer. A failed page 1 leaves pageIndex at 1 and ends
                    // the refresh header.
                    if (pageIndex > 1)
                    {

                        pageIndex--;
                        recyclerView.loadMoreComplete();
                    } else
                    {

                        recyclerView.refreshComplete();
                    }

                    messageHandler.sendEmptyMessage(6);


                }

            }

            @Override
            public void onFailure(String errorMsg)
            {

                // Step pageIndex back and stop the running pull indicator, then send code 7.
                if (pageIndex > 1)
                {

                    pageIndex--;
                    recyclerView.loadMoreComplete();
                } else
                {

                    recyclerView.refreshComplete();
                }

                // Code 7 is used only for onFailure, while parse errors and onError send code 6.
                // Both show the empty view and a toast, but with different text.
                messageHandler.sendEmptyMessage(7);

            }

            @Override
            public void onError(String errorMsg)
            {

                if (pageIndex > 1)
                {

                    pageIndex--;
                    recyclerView.loadMoreComplete();
                } else
                {

                    recyclerView.refreshComplete();
                }

                messageHandler.sendEmptyMessage(6);

            }
        });

    }


    /**
     * The type code maps to a category: 1 is inform, 2 collocation, 4 theme_item and 9 goods. Any
     * other code sends an empty category. The request carries the item id, token and app version.
     */
    private void sendThumb(final String id, final int type)
    {

        String categoryName = "";
        String url = "";

        switch (type)
        {

            case 1:

                categoryName = "inform";

                break;

            case 2:

                categoryName = "collocation";

                break;

            case 4:

                categoryName = "theme_item";

                break;

            case 9:

                categoryName = "goods";
                break;

            default:

                categoryName = "";
                break;
        }

        url = "https://shop.example/b82/api/v5/thumb?type=" + categoryName + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;

        HttpUtils.getInstance(getContext()).request(url, new HttpUtils.HttpCallback()
        {

            @Override
            public void onSuccess(String response)
            {

                try
                {

                    Gson gson = new Gson();

                    ThumbResultBean resultBean = gson.fromJson(response, ThumbResultBean.class);

                    Message msg = new Message();
                    msg.what = 5;

                    // The requested id is copied into the result so that case 5 can find which
                    // item to update.
                    resultBean.setId(id);

                    msg.obj = resultBean;

                    messageHandler.sendMessage(msg);

                } catch (Exception ex)
                {

                    ex.printStackTrace();
                    messageHandler.sendEmptyMessage(6);
                }
            }

            // No message is posted here, so this path shows no toast and changes no item.
            @Override
            public void onFailure(String errorMsg)
            {


            }

            @Override
            public void onError(String errorMsg)
            {

                messageHandler.sendEmptyMessage(6);

            }
        });

    }

    @Override
    public void onClick(View view)
    {

    }

    /**
     * Constructed without a Looper argument, so it is tied to the Looper of the thread that
     * creates the fragment. Every view and adapter change in this class except the
     * indicator-stopping calls in the failure callbacks goes through handleMessage.
     */
    private Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {

                // first page loaded
                case 1:

                    // The loading view is hidden whether the first page is empty or not.
                    loadingView.setVisibility(View.GONE);

                    // An empty first page shows the empty view, clears the adapter and stops the
                    // refresh. recyclerView visibility is not touched on this path.
                    if (products.size() == 0)
                    {

                        emptyView.setVisibility(View.VISIBLE);
                        productAdapter.setItems(products);
                        productAdapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                    } else
                    {

                        recyclerView.setVisibility(View.VISIBLE);
                        productAdapter.setItems(products);
                        productAdapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();

                        // The adapter gets the handler only when the first page has items, so an
                        // empty first page hands it nothing.
                        productAdapter.setHandler(messageHandler);
                    }

                    break;

                // next page loaded
                case 2:

                    // Only the newly fetched page is appended. An empty page adds nothing but
                    // still ends the load-more footer.
                    productAdapter.addItems(products);
                    recyclerView.loadMoreComplete();

                    break;

                // bad data
                case 6:

                    // The empty view is shown even when earlier pages are on screen, and the
                    // grid's visibility is left as it is.
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    AppUtils.showToast(getContext(), "\u6570\u636e\u5f02\u5e38");

                    break;

                // request failed
                case 7:

                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    AppUtils.showToast(getContext(), "\u7f51\u7edc\u5f02\u5e38");

                    break;

                // thumb requested by the adapter; needs a logged-in user
                case 4:

                    // The token is read again here so that a login made after initData is used for
                    // the thumb.
                    token = sessionStore.getString2("token");

                    if (token == null || token.equals(""))
                    {

                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);

                    } else
                    {

                        // obj carries the item id, and arg1 carries the category code that
                        // sendThumb maps to a name.
                        final String id = (String) msg.obj;

                        sendThumb(id, msg.arg1);

                    }

                    break;

                // thumb result
                case 5:

                    ThumbResultBean resultBean = (ThumbResultBean) msg.obj;

                    if (productAdapter != null)
                    {

                        // The result's own id, thumb state and thumb count are passed to the
                        // adapter to update that one item.
                        productAdapter.updateThumb(resultBean.getId(), resultBean.getData().isThumb(), resultBean.getData().getThumbCount());
                    }

                    break;

                default:
                    break;

            }

            super.handleMessage(msg);
        }
    };
}
