/*
 * Lists a brand's entries, fetched from one of two endpoints chosen by the "type" argument:
 * "publish", or anything else. Each request includes the brand id and publish type from the
 * arguments. onCreateView builds the view once per instance, binds a HomeFeedAdapter over
 * publishItems and requests page 1. A parsed response puts the page in publishItems and posts code
 * 0 to replace the adapter's items or code 1 to append them. Nothing shown changes pageIndex after
 * initData, so every response takes the code 0 path.
 */
package com.example.ahuang.fashion.fragment.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.adapter.AssistantSingleAdapter;
import com.example.ahuang.fashion.adapter.FooterAdapter;
import com.example.ahuang.fashion.adapter.HomeFeedAdapter;
import com.example.ahuang.fashion.bean.AssistantSingleBean;
import com.example.ahuang.fashion.bean.PersonPublishBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PersonPublishFragment extends Fragment implements View.OnClickListener
{

    /**
     * Points to the instance most recently built by newInstance; each call replaces it.
     */
    public static PersonPublishFragment currentInstance;

    // views
    private View rootView;

    private String appVersion = "";
    private String token = "";
    private String brandId = "";
    private String type = "";

    //data
    private String sortOrder;
    private String sortKey;
    private int pageIndex;
    private int pageSize;
    private int status = 0;
    private int pageState = 0;
    private String publishType = "";

    private List<PersonPublishBean.DataBeanX> publishItems;
    private HomeFeedAdapter publishAdapter;

    // data
    private AssistantSingleBean singleBean;

    private FooterAdapter wrapperAdapter;
    private AssistantSingleAdapter adapter;

    private PrefsManager sessionStore;

    private ListView listView;

    /**
     * The id becomes brandId, and publishType fills the type query parameter, separate from the
     * "type" argument that picks the endpoint.
     */
    public static PersonPublishFragment newInstance(String id, String type, String publishType)
    {

        currentInstance = new PersonPublishFragment();

        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("type", type);
        args.putString("publish_type", publishType);
        currentInstance.setArguments(args);

        return currentInstance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // A cached rootView makes repeated onCreateView calls return the same view without a new
        // request. initData needs the listView found in initViews, and loadPublish needs the
        // pageIndex, pageSize and token set in initData.
        if (rootView == null)
        {

            rootView = inflater.inflate(R.layout.fragment_person_publish, null);

            Bundle args = getArguments();

            if (args != null)
            {

                this.brandId = args.getString("id", "");
                this.type = args.getString("type", "");
                this.publishType = args.getString("publish_type", "");
            }

            initViews();

            initData();

            loadPublish();

        }

        return rootView;
    }

    private void initViews()
    {

        sessionStore = PrefsManager.getInstance(getActivity());

        this.sortOrder = "goodsOrder_desc";

        listView = (ListView) rootView.findViewById(R.id.person_publish_lv);

    }


    private void initData()
    {

        this.pageIndex = 1;
        this.pageSize = 10;

        sessionStore = PrefsManager.getInstance(getContext());
        appVersion = AppUtils.getAppVersion(getContext());
        token = sessionStore.getString2("token");

        publishItems = new ArrayList<>();
        publishAdapter = new HomeFeedAdapter(getActivity(), publishItems);
        listView.setAdapter(publishAdapter);

    }

    /**
     * "publish" asks for the brand's dynamic list, and any other type, including the empty
     * default, asks for its thumb list.
     */
    private void loadPublish()
    {

        String url = "";

        if ("publish".equals(this.type))
        {

            url = "https://shop.example/b82/api/v5/brand/findbranddynamic?id=" + this.brandId + "&appVersion=" + appVersion + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&token=" + token + "&type=" + publishType;
        } else
        {

            url = "https://shop.example/b82/api/v5/brand/findthumb?id=" + this.brandId + "&appVersion=" + appVersion + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&token=" + token + "&type=" + publishType;
        }

        HttpUtils.getInstance(getActivity()).request(url, new HttpUtils.HttpCallback()
        {
            @Override
            public void onSuccess(String response)
            {

                try
                {

                    Gson gson = new Gson();
                    PersonPublishBean bean = gson.fromJson(response, PersonPublishBean.class);
                    // This may be null if the response has no data. The handler checks for that
                    // before touching the adapter.
                    publishItems = bean.getData();

                    if (pageIndex == 1)
                    {

                        messageHandler.sendEmptyMessage(0);

                    } else
                    {

                        messageHandler.sendEmptyMessage(1);
                    }

                } catch (Exception ex)
                {

                    // A parse error only prints the stack trace. No message is posted, so the list
                    // keeps what it showed before.
                    ex.printStackTrace();


                }
            }

            @Override
            public void onFailure(String errorMsg)
            {

            }

            @Override
            public void onError(String errorMsg)
            {

            }
        });


    }

    /**
     * Each item gets a fresh view from the adapter, with no view to reuse, and is measured with no
     * size limit in either direction. The measured heights are then added up. For example, three
     * items of 120, 80 and 100 px give 300. Dividers and padding are not counted.
     */
    private int measureListHeight()
    {

        int totalHeight = 0;

        for (int i = 0; i < publishAdapter.getCount(); i++)
        {

            View item = publishAdapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += item.getMeasuredHeight();
        }

        return totalHeight;
    }

    @Override
    public void onClick(View view)
    {

    }


    /**
     * Tied to the Looper of the thread that creates the fragment. All adapter updates in this
     * class happen here.
     */
    private Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            switch (msg.what)
            {

                // notify publishes changed
                case 0:


                    // The checks skip the update when the response had no data, and the adapter
                    // keeps its current items.
                    if (publishAdapter != null && publishItems != null)
                    {

                        publishAdapter.setItems(publishItems);


                    }

                    break;

                // notify more publishes loaded
                case 1:

                    if (publishAdapter != null && publishItems != null)
                    {

                        publishAdapter.addItems(publishItems);

                    }


                    break;

                default:
                    break;
            }

            super.handleMessage(msg);

        }
    };
}
