/*
 * Shows one user's published items as a paged pull-to-refresh list, and lets the viewer like,
 * edit, publish, manage or delete entries through a bottom menu and a confirmation dialog. Network
 * callbacks from HttpUtils and OkHttp pass results to messageHandler as numbered messages, and its
 * switch makes the view and adapter updates on the handler's thread. Two lists are kept: dataList
 * holds the latest page given to the adapter, while allDataList collects every page and is what
 * menu lookups, removals and activity results search. onCreateView has to run first, because it
 * sets up the views, preferences, lists, token and broadcast receiver before requesting page one.
 * When an entry leaves allDataList, the host is told through callbackHandler with message 0x06.
 */
package com.example.ahuang.fashion.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.CreateCollectionActivity;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.ManageCollectionContentActivity;
import com.example.ahuang.fashion.adapter.EShopPublishRecyAdapter;
import com.example.ahuang.fashion.bean.EShopCommentBean;
import com.example.ahuang.fashion.bean.PersonalPublishBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.constants.ApiUrls;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

/**
 * Hosts build this class through the constructor that takes the context, the user id and the
 * callback handler. The no-argument one is for the system, which restores the fragment with the
 * saved user id, the host activity as its context and without a callback handler.
 */
@SuppressLint("ValidFragment")
public class EShopPublishFragment extends Fragment
{
    /**
     * Intent extra keys that onActivityResult reads from the results of the manage and edit
     * screens. They are public and not final, so changing one changes what every reader looks up.
     */
    public static String ID_EXTRA = "id";
    public static String REMOVED_ID_EXTRA = "removed_id";
    public static String THEME_DATA_EXTRA = "theme_data";
    public static String LOOKS_NAME_EXTRA = "looks_name";
    public static String LOOKS_MEMO_EXTRA = "looks_memo";
    /**
     * The user whose publications are listed. currentUserId is the logged-in user read from
     * preferences. When the two are equal, the own-list endpoint is used and the adapter's
     * show-more flag is set.
     */
    private String userId = "";
    private String currentUserId = "";
    private String appVersion = "";
    /**
     * Host handler that gets 0x06 whenever an entry is removed from allDataList. It is null after
     * a system restore, so every send is guarded.
     */
    private Handler callbackHandler;

    /**
     * Items per page. initData sets it to 10, and every list request sends it.
     */
    private int pageSize;
    /**
     * Set by the three-argument constructor. When it is null, onCreateView falls back to the host
     * activity. It is used to build the detail intents in case 93.
     */
    private Context context;
    /**
     * Kept across view recreation, so onCreateView inflates, loads and wires listeners only once
     * per fragment instance.
     */
    private View rootView;
    private XRecyclerView recyclerView;
    private PrefsManager prefsHelper;
    private RequestQueue requestQueue;
    private PersonalPublishBean publishBean;
    /**
     * The page from the latest response. Each successful list request replaces it rather than
     * extending it.
     */
    private List<PersonalPublishBean.DataBeanX> dataList;
    /**
     * Every page received so far. The menu, like, delete and result paths search it by id. Refresh
     * does not clear it.
     */
    private List<PersonalPublishBean.DataBeanX> allDataList;
    private EShopPublishRecyAdapter adapter;
    /**
     * One-based number of the last requested page. Load-more raises it, and a failed load-more
     * lowers it again.
     */
    private int pageIndex = 1;
    /**
     * 0 for the first load, 1 for refresh and 2 for load-more. It picks the message sent after a
     * successful list response.
     */
    private int loadType = 0;

    private View loadingView;
    private View emptyView;
    /**
     * Comment responses gathered by requestComment. Later pages are appended to the first bean's
     * comment list, and nothing here resets it.
     */
    private EShopCommentBean commentBean;
    /**
     * Screen width in pixels, used to size the bottom menu dialog.
     */
    private int screenWidth;
    private int commentPageSize;
    /**
     * Login token from preferences. It is re-read before like and join actions so that a later
     * login is seen. It is sent with the list, like, delete and comment requests.
     */
    private String token = "";
    private ImageView emptyImage;

    public EShopPublishFragment()
    {
    }

    /**
     * Stores the values only. Views, lists and preferences are set up later in onCreateView, so
     * requests can only start from there.
     */
    public EShopPublishFragment(Context context, String userId, Handler callbackHandler)
    {
        this.context = context;
        this.userId = userId;
        this.callbackHandler = callbackHandler;
    }

    /**
     * Saves userId so that a restored fragment, built with the no-argument constructor, can read
     * it back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
    }

    /**
     * Created on the thread that constructs the fragment and bound to that thread's Looper, so
     * results from network threads touch views only through these messages. Codes 0x00 to 0x02 and
     * 0x07 show list results, 94 and 95 errors, 0x03 and 0x05 likes, 9 the menu, 16, 10 and 11
     * deletion, 93 detail screens and 0x06 joining a collection.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0x00:
                    loadingView.setVisibility(View.GONE);
                    // The adapter is created only here, on a non-empty first load or on a refresh
                    // that finds none yet. getActivity() is checked because the response can
                    // arrive after the fragment is detached.
                    if (dataList.size() == 0)
                    {
                        // dataList is empty here only when a refresh with no adapter re-sends
                        // 0x00. An empty first load goes to 0x07 instead.
                        emptyView.setVisibility(View.VISIBLE);
                    } else
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.GONE);
                        if (getActivity() != null)
                        {
                            adapter = new EShopPublishRecyAdapter(getActivity(), dataList);
                            recyclerView.setAdapter(adapter);
                            adapter.setHandler(messageHandler);
                            LogUtils.debug("currId : " + currentUserId);
                            LogUtils.debug("id : " + userId);
                            // The flag is true only when the viewed user is the logged-in user.
                            adapter.setShowMore(currentUserId.equals(userId));
                        }
                    }
                    break;
                // Sent after a successful refresh (loadType 1).
                case 0x01:
                    emptyImage.setVisibility(View.GONE);
                    // On refresh the adapter gets just the new first page. With no adapter yet,
                    // the first-load case builds it.
                    if (adapter == null)
                    {
                        sendEmptyMessage(0x00);
                    } else
                    {
                        adapter.setData(dataList);
                        adapter.notifyDataSetChanged();
                    }
                    // Closes the refresh header in both branches, even when the re-sent 0x00 finds
                    // an empty list.
                    recyclerView.refreshComplete();
                    break;
                // Sent after a successful load-more. With no adapter, the page is kept only in
                // allDataList.
                case 0x02:
                    emptyImage.setVisibility(View.GONE);
                    if (adapter != null)
                    {
                        adapter.appendData(dataList);
                    }
                    // The listener already called this before the request, so calling it again
                    // closes the footer once the page is appended.
                    recyclerView.loadMoreComplete();
                    break;
                // Like request: obj is the item id as a string, arg1 is the item type and arg2 is
                // the event, all passed on to requestThumb.
                case 0x03:

                    // Re-read rather than taken from initData, so a login made since then is used.
                    // With no token, the login screen opens instead.
                    token = prefsHelper.getString("token");
                    if (token != null && !token.equals(""))
                    {
                        requestThumb((String) msg.obj, msg.arg1, msg.arg2);
                    } else
                    {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Data error from a failed parse or an error callback. It hides the spinner and
                // shows the empty view and a toast, even when a list is already shown.
                case 94:
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.showToast(getActivity(), "数据异常");
                    break;
                // Network failure of a list or comment request. It ends any pull-to-refresh and
                // shows the empty view only if no list has been built.
                case 95:
                    loadingView.setVisibility(View.GONE);
                    recyclerView.refreshComplete();
                    if (adapter == null)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    AppUtils.showToast(getActivity(), "网络异常");
                    break;
                // Like result from requestThumb. arg1 carries the event of the item that was liked
                // or unliked.
                case 0x05:
                    ThumbResultBean resultBean = (ThumbResultBean) msg.obj;
                    if (adapter != null)
                    {
                        // The adapter updates the item's like state and count, matched by id and
                        // event.
                        adapter.updateThumbsupForEvent(resultBean.getId(), resultBean.getData().isThumb(), resultBean.getData().getThumbCount(), msg.arg1);
                    }

                    // Finds the last allDataList entry with this id and event 2. Ids are compared
                    // as strings because requestThumb stored the id as a string. For example, id
                    // "57" matches an entry whose getId() is 57 and whose event is 2.
                    int remove2 = -1;
                    for (int i = 0; i < allDataList.size(); i++)
                    {
                        if (("" + allDataList.get(i).getData().getId()).equals(resultBean.getId()) && allDataList.get(i).getData().getEvent() == 2)
                        {
                            remove2 = i;
                        }
                    }
                    LogUtils.debug("remove pos 2 : " + remove2);
                    // That entry is dropped from allDataList whether the result liked or unliked,
                    // and the host is told with 0x06.
                    if (remove2 != -1)
                    {
                        allDataList.remove(remove2);
                        if (callbackHandler != null)
                        {
                            callbackHandler.sendEmptyMessage(0x06);
                        }
                    }
                    break;
                // The first load returned no items, so the empty image is shown instead of the
                // empty view.
                case 0x07:
                    loadingView.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    break;
                // Opens the join screen for the collection id in obj if the user is logged in,
                // otherwise the login screen.
                case 0x06:
                    token = prefsHelper.getString("token");
                    if (token != null && !token.equals(""))
                    {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), JoinCollectionActivity.class);
                        // obj must hold an Integer. Anything else fails the cast when it is
                        // unboxed.
                        intent.putExtra("id", (int) msg.obj);
                        startActivity(intent);
                    } else
                    {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // Codes 11 and 10 are the error and network-failure results of requestDetail, sent
                // as 0x0b and 0x0a. The activity check prevents toasts after the fragment is
                // detached.
                case 11:
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (getActivity() != null)
                    {
                        AppUtils.showToast(getActivity(), "数据异常");
                    }
                    break;
                case 10:
                    loadingView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (getActivity() != null)
                    {
                        AppUtils.showToast(getActivity(), "网络异常");
                    }
                    break;
                // Opens the item menu. arg1 is the item id and arg2 its event.
                case 9:
                    showItemMenu(msg.arg1, msg.arg2);
                    break;
                // Sent as 0x10 by requestDetail after a successful delete. arg1 is the id and arg2
                // the event.
                case 16:
                    int remove = -1;
                    for (int i = 0; i < allDataList.size(); i++)
                    {
                        // Keeps the index of the last entry that matches both id and event, so
                        // with duplicates only the last one is removed.
                        remove = allDataList.get(i).getData().getId() == msg.arg1 && msg.arg2 == allDataList.get(i).getData().getEvent() ? i : remove;
                    }
                    if (remove != -1)
                    {
                        allDataList.remove(remove);
                        if (callbackHandler != null)
                        {
                            callbackHandler.sendEmptyMessage(0x06);
                        }
                    }
                    // The adapter removes its own copy by the same id and event, whether or not
                    // allDataList had it.
                    if (adapter != null)
                    {
                        adapter.removeByIdAndEvent(msg.arg1, msg.arg2);
                    }
                    break;
                // Opens a detail screen. arg1 is the item type and arg2 its id; types other than 2
                // and 4 do nothing.
                case 93:
                    LogUtils.debug("type : " + msg.arg1);
                    LogUtils.debug("id : " + msg.arg2);
                    if (msg.arg1 == 2)
                    {
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        intent.putExtra("looks_id", "" + msg.arg2);
                        intent.putExtra("resource", "list");
                        startActivity(intent);
                    } else if (msg.arg1 == 4)
                    {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + msg.arg2);
                        // For collections, obj must be a Boolean telling whether the collection is
                        // published. It is cast directly.
                        intent.putExtra("is_publish", (Boolean) msg.obj);
                        intent.putExtra(CollectionDetailActivity.editKey, "1");
                        startActivity(intent);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Sends a like toggle for one item and reports the parsed result as 0x05, or 94 on a parse or
     * server error. id is the item id string, type maps to the endpoint's type name, and event is
     * carried back in arg1.
     */
    private void requestThumb(String id, int type, final int event)
    {
        String typeStr = "";
        // Types 9, 1, 2 and 4 map to names, and any other value leaves the type name empty. For
        // example, type 2 sends collocation.
        switch (type)
        {
            case 9:
                typeStr = "goods";
                break;
            case 1:
                typeStr = "inform";
                break;
            case 2:
                typeStr = "collocation";
                break;
            case 4:
                typeStr = "theme_item";
                break;
        }

        // Uses the token field that case 0x03 has just re-read.
        String url = "https://shop.example/b82/api/v5/thumb?type=" + typeStr + "&id=" + id + "&token=" + token + "&appVersion=" + appVersion;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    Gson gson = new Gson();
                    ThumbResultBean resultBean = gson.fromJson(response, ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = 0x05;
                    // The request's id is written into the result so that case 0x05 can match it
                    // against allDataList and the adapter.
                    resultBean.setId(id);
                    msg.obj = resultBean;
                    msg.arg1 = event;
                    messageHandler.sendMessage(msg);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(94);
                }
            }

            // Network failures here send nothing, so no toast appears and the UI stays as it is.
            @Override
            public void onNetworkError(String response)
            {

            }

            @Override
            public void onError(String response)
            {
                messageHandler.sendEmptyMessage(94);
            }
        });
    }

    /**
     * Restores userId and fills context if it is missing. On the first call only, it builds the
     * view and starts page one; later calls return the same rootView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            userId = savedInstanceState.getString("userId", userId);
        }
        // Restored instances have no context from the constructor, so the host activity is used.
        if (context == null)
        {
            context = getActivity();
        }
        // Because rootView is kept, re-entering after the view was detached neither reloads data
        // nor registers the receiver again.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_personal_publish_layout, null);
            initViews();
            initData();
            // The order matters: initViews sets prefsHelper, which initData reads, and initData
            // creates the lists and sets token and pageSize before the request uses them.
            // Listeners come last, so page one is requested before a pull can start another load.
            requestPublishList(1, 0);
            initListeners();
        }
        return rootView;
    }

    /**
     * Finds the list, loading, empty and empty-image views, sets up the recycler view, and
     * registers the like-status receiver that onDestroy unregisters.
     */
    private void initViews()
    {
        requestQueue = Volley.newRequestQueue(getActivity());
        prefsHelper = PrefsManager.getInstance(getActivity());
        emptyImage = (ImageView) rootView.findViewById(R.id.personal_publish_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.personal_publish_Recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        loadingView = rootView.findViewById(R.id.loading_rl);
        emptyView = rootView.findViewById(R.id.empty_rl);

        // Registered on the fragment's context, so like changes broadcast from elsewhere reach the
        // adapter while the fragment lives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.praise.status");
        getContext().registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Creates both lists and reads the app version, token and logged-in user id. It must run after
     * initViews because prefsHelper is set there.
     */
    private void initData()
    {
        dataList = new ArrayList<>();
        allDataList = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = prefsHelper.getString("token");
        currentUserId = prefsHelper.getString("userId");
        pageSize = 10;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 获取screen的宽
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Fetches one page. On success it sends 0x00, 0x07, 0x01 or 0x02 depending on loadType; it
     * sends 94 on a parse or server error and 95 on a network failure. The pageIndex parameter
     * hides the field of the same name, so the error path changes the field through the outer
     * this.
     */
    private void requestPublishList(int pageIndex, final int loadType)
    {
        // Uses the own-list endpoint when the viewed user is the logged-in one, otherwise the list
        // for userId. Both take page index, page size, app version and token.
        String url = currentUserId.equals(userId) ? "https://shop.example/b180/api/v2/content/publish/list/?page_index=" + pageIndex + "&page_size=" + pageSize + "&appVersion=" + appVersion + "&token=" + token :
                "https://shop.example/b180/api/v2/content/publish/list/user/" + userId + "/?page_index=" + pageIndex + "&page_size=" + pageSize + "&appVersion=" + appVersion + "&token=" + token;
        HttpUtils.getInstance(getContext()).get(url, new HttpUtils.HttpCallback()
        {
            @Override
            public void onSuccess(String response)
            {
                try
                {
                    Gson gson = new Gson();
                    publishBean = gson.fromJson(response, PersonalPublishBean.class);
                    // The handler reads this field later, so it must be set before the message is
                    // sent.
                    dataList = publishBean.getData();
                    // Adds the page only when allDataList does not already contain every item, as
                    // judged by the items' equals. An empty page adds nothing.
                    if (!allDataList.containsAll(dataList))
                    {
                        allDataList.addAll(dataList);
                    }
                    // Any loadType other than 0, 1 or 2 sends no message, leaving the loading
                    // state as it is.
                    switch (loadType)
                    {
                        case 0:
                            if (dataList.size() == 0)
                            {
                                messageHandler.sendEmptyMessage(0x07);
                            } else
                            {
                                messageHandler.sendEmptyMessage(0x00);
                            }
                            break;
                        case 1:
                            messageHandler.sendEmptyMessage(0x01);
                            break;
                        case 2:
                            messageHandler.sendEmptyMessage(0x02);
                            break;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(94);
                }
            }

            @Override
            public void onNetworkError(String response)
            {
                // A failed load-more steps pageIndex back, so the next one asks for the same page.
                if (loadType == 2)
                {
                    EShopPublishFragment.this.pageIndex--;
                }
                // Network failures on the first load and on refresh are only reported; pageIndex
                // is unchanged for them.
                messageHandler.sendEmptyMessage(95);
            }

            // Server errors send 94 for every load type and do not step pageIndex back.
            @Override
            public void onError(String response)
            {
                messageHandler.sendEmptyMessage(94);
            }
        });
    }

    /**
     * Wires pull-to-refresh and load-more. Both wait one second on a Handler before requesting.
     */
    private void initListeners()
    {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Refresh starts again from page one. allDataList keeps earlier pages, so
                        // a page is added to it only if it is not already fully present.
                        dataList.clear();
                        pageIndex = 1;
                        loadType = 1;
                        requestPublishList(pageIndex, loadType);
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore()
            {
                // Each load-more asks for the next page. After the first load at page 1, the first
                // load-more requests page 2 and the next one page 3. A network failure steps back,
                // so the retry asks for the same page.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        recyclerView.loadMoreComplete();
                        loadType = 2;
                        pageIndex += 1;
                        requestPublishList(pageIndex, loadType);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Builds a bottom menu for the item with this id, choosing its entries from the item's type
     * and event. It does nothing if the id is not in allDataList.
     */
    private void showItemMenu(final int id, final int tempEvent)
    {
        int type = -1;
        int pos = -1;
        // Matches on id only and keeps the last match, so type and position come from the last
        // entry with that id, even if that entry's event differs.
        for (int i = 0; i < allDataList.size(); i++)
        {
            if (id == allDataList.get(i).getData().getId())
            {
                type = allDataList.get(i).getType();
                pos = i;
            }
        }
        LogUtils.debug("id 2 : " + id);
        LogUtils.debug("type 2 : " + type);
        LogUtils.debug("tempEvent 2 : " + tempEvent);
        final int position = pos;
        final int menuType = type;
        if (pos != -1)
        {
            final Dialog dialog = new Dialog(getContext(), R.style.CustomDialogTheme);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_collection_detail_menu, null);
            TextView notWantBuyView = (TextView) view.findViewById(R.id.not_want_buy);
            View notWantBuyLine = view.findViewById(R.id.not_want_buy_line);
            TextView wrongSizeView = (TextView) view.findViewById(R.id.wrong_size);
            View wrongSizeLine = view.findViewById(R.id.wrong_size_line);
            TextView wrongInfoView = (TextView) view.findViewById(R.id.wrong_info);
            View wrongInfoLine = view.findViewById(R.id.wrong_info_line);
            TextView wrongOtherView = (TextView) view.findViewById(R.id.wrong_other);

            TextView cancelView = (TextView) view.findViewById(R.id.cancle);

            // Each branch sets the delete confirmation text and shows a different set of the four
            // entries. Event 2 gives a like or unlike entry; otherwise the type decides among
            // edit, delete, publish and manage. Types other than 1, 2 and 4 leave the layout as
            // inflated, with an empty confirmation text.
            String msg = "";
            switch (type)
            {
                case 1:
                    msg = "删除资讯后，其他用户将看不到此资讯，真的要删除吗？";
                    notWantBuyView.setVisibility(View.GONE);
                    notWantBuyLine.setVisibility(View.GONE);
                    // For information items, event 2 offers only like or unlike; otherwise the
                    // menu offers only delete.
                    if (tempEvent == 2)
                    {
                        if (allDataList.get(position).getData().isIsThumbsup())
                        {
                            wrongInfoView.setText("取消点赞");
                        } else
                        {
                            wrongInfoView.setText("赞");
                        }
                        wrongInfoView.setVisibility(View.VISIBLE);
                        wrongSizeLine.setVisibility(View.INVISIBLE);
                        wrongOtherView.setVisibility(View.GONE);
                        wrongInfoLine.setVisibility(View.GONE);
                        wrongSizeView.setVisibility(View.GONE);
                    } else
                    {
                        wrongSizeView.setVisibility(View.GONE);
                        wrongSizeLine.setVisibility(View.GONE);
                        wrongInfoView.setVisibility(View.GONE);
                        wrongOtherView.setVisibility(View.VISIBLE);
                        wrongInfoLine.setVisibility(View.INVISIBLE);
                        wrongOtherView.setText("删除资讯");
                    }
                    break;
                case 2:
                    msg = "删除图片后，其他用户将看不到此搭配，真的要删除吗？";
                    notWantBuyView.setVisibility(View.GONE);
                    notWantBuyLine.setVisibility(View.GONE);
                    // For looks, event 2 offers like or unlike; otherwise the menu offers edit and
                    // delete.
                    if (tempEvent == 2)
                    {
                        wrongInfoView.setVisibility(View.VISIBLE);
                        if (allDataList.get(position).getData().isIsThumbsup())
                        {
                            wrongInfoView.setText("取消赞");
                        } else
                        {
                            wrongInfoView.setText("赞");
                        }
                        wrongInfoLine.setVisibility(View.INVISIBLE);
                        wrongOtherView.setVisibility(View.GONE);
                        wrongSizeView.setVisibility(View.GONE);
                        wrongSizeLine.setVisibility(View.GONE);
                    } else
                    {
                        wrongInfoView.setVisibility(View.GONE);
                        wrongSizeView.setVisibility(View.VISIBLE);
                        wrongSizeLine.setVisibility(View.VISIBLE);
                        wrongSizeView.setText("编辑");
                        wrongOtherView.setVisibility(View.VISIBLE);
                        wrongInfoLine.setVisibility(View.VISIBLE);
                        wrongOtherView.setText("删除搭配");
                    }
                    break;
                case 4:
                    msg = "删除合辑后将无法找回，确定要删除吗？";
                    // For collections, event 2 offers like or unlike. Otherwise the menu offers
                    // manage and delete, plus publish and edit while the collection is
                    // unpublished.
                    if (tempEvent == 2)
                    {
                        notWantBuyLine.setVisibility(View.GONE);
                        wrongSizeLine.setVisibility(View.GONE);
                        if (allDataList.get(position).getData().isIsThumbsup())
                        {
                            wrongInfoView.setText("取消赞");
                        } else
                        {
                            wrongInfoView.setText("赞");
                        }
                        wrongInfoLine.setVisibility(View.INVISIBLE);
                        notWantBuyView.setVisibility(View.GONE);
                        wrongOtherView.setVisibility(View.GONE);
                        wrongSizeView.setVisibility(View.GONE);
                    } else
                    {
                        if (allDataList.get(position).getData().isIs_publish())
                        {
                            notWantBuyView.setVisibility(View.GONE);
                            wrongSizeView.setVisibility(View.GONE);
                            notWantBuyLine.setVisibility(View.GONE);
                            wrongSizeLine.setVisibility(View.GONE);
                        } else
                        {
                            notWantBuyView.setVisibility(View.VISIBLE);
                            notWantBuyView.setText("发布");
                            wrongSizeView.setVisibility(View.VISIBLE);
                            wrongSizeView.setText("编辑");
                            notWantBuyLine.setVisibility(View.VISIBLE);
                            wrongSizeLine.setVisibility(View.VISIBLE);
                        }
                        wrongInfoView.setVisibility(View.VISIBLE);
                        wrongInfoView.setText("管理合辑内容");
                        wrongOtherView.setVisibility(View.VISIBLE);
                        wrongInfoLine.setVisibility(View.VISIBLE);
                        wrongOtherView.setText("删除合辑");
                    }
                    break;
            }
            // A final copy, so the delete listener can pass the text to the confirmation dialog.
            final String confirmText = msg;
            // Publish entry, shown only for unpublished collections. It opens the create screen
            // prefilled with the collection's id, name and memo.
            notWantBuyView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(getContext(), CreateCollectionActivity.class);
                    intent.putExtra(CreateCollectionActivity.ID_KEY, allDataList.get(position).getData().getId());
                    intent.putExtra(CreateCollectionActivity.TYPE_KEY, "1");
                    intent.putExtra(CreateCollectionActivity.NAME_KEY, allDataList.get(position).getData().getName());
                    intent.putExtra(CreateCollectionActivity.MEMO_KEY, allDataList.get(position).getData().getMemo());
                    startActivity(intent);
                }
            });

            // Edit entry. Looks open the join screen with request code 1, whose result
            // onActivityResult applies; collections open the create screen without waiting for a
            // result.
            wrongSizeView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    int requestCode = -1;
                    switch (menuType)
                    {
                        case 2:
                            intent.setClass(getContext(), JoinCollectionActivity.class);
                            intent.putExtra(JoinCollectionActivity.typeExtraKey, 1);
                            requestCode = 1;
                            break;
                        case 4:
                            intent.setClass(getContext(), CreateCollectionActivity.class);
                            intent.putExtra(CreateCollectionActivity.TYPE_KEY, "1");
                            intent.putExtra(CreateCollectionActivity.NAME_KEY, allDataList.get(position).getData().getName());
                            intent.putExtra(CreateCollectionActivity.MEMO_KEY, allDataList.get(position).getData().getMemo());
                            break;
                    }
                    // The id is added for every type under the create screen's key, so the join
                    // screen also receives it under that key.
                    intent.putExtra(CreateCollectionActivity.ID_KEY, allDataList.get(position).getData().getId());
                    if (requestCode != -1)
                    {
                        startActivityForResult(intent, requestCode);
                    } else
                    {
                        startActivity(intent);
                    }
                }
            });

            // Sends 0x03 for types 1 and 2, and for collections with event 2. Otherwise it opens
            // the manage screen with the collection's collocation list as JSON, and that result
            // comes back with request code 0.
            wrongInfoView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    switch (menuType)
                    {
                        case 1:
                        case 2:
                            Message msg = new Message();
                            msg.what = 0x03;
                            msg.obj = "" + allDataList.get(position).getData().getId();
                            msg.arg1 = allDataList.get(position).getType();
                            msg.arg2 = tempEvent;
                            messageHandler.sendMessage(msg);
                            break;
                        case 4:
                            if (tempEvent == 2)
                            {
                                Message msg2 = new Message();
                                msg2.what = 0x03;
                                msg2.obj = "" + allDataList.get(position).getData().getId();
                                msg2.arg1 = allDataList.get(position).getType();
                                msg2.arg2 = tempEvent;
                                messageHandler.sendMessage(msg2);
                            } else
                            {
                                Intent intent = new Intent();
                                intent.setClass(getContext(), ManageCollectionContentActivity.class);
                                LogUtils.debug("manage data : " + new Gson().toJson(allDataList.get(position).getData().getCollocationList()));
                                intent.putExtra(ManageCollectionContentActivity.EXTRA_ID, allDataList.get(position).getData().getId());
                                intent.putExtra(ManageCollectionContentActivity.EXTRA_DATA, new Gson().toJson(allDataList.get(position).getData().getCollocationList()));
                                startActivityForResult(intent, 0);
                            }
                            break;
                    }
                }
            });
            // Delete entry. It opens the two-button confirmation, and confirming calls
            // requestDetail with this type, id and event.
            wrongOtherView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    showConfirmDialog(menuType, id, "提示", confirmText, 2, "再考虑一下", "确定", tempEvent);
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

            // The menu is anchored to the bottom, raised 10 pixels and narrowed by 20dp overall.
            // If dip2px gives 60 pixels for 20dp, a 1080-pixel-wide screen gets a 1020-pixel-wide
            // menu.
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = 10;
            layoutParams.width = screenWidth - DensityUtils.dip2px(getContext(), 20.0F);
            window.setAttributes(layoutParams);
            dialog.show();
        }

    }

    /**
     * Shows a one-button notice (dialogType 1) or a two-button confirmation (dialogType 2) whose
     * right button dismisses it and calls requestDetail. Any other dialogType shows a dialog with
     * no content view set.
     */
    public void showConfirmDialog(final int type, final int id, String title, String detail, int dialogType, String buttonLeftTxt,
                                  String buttonRightTxt, final int event)
    {
        // Nothing is shown once the fragment has no context.
        if (getContext() != null)
        {
            final Dialog dialog = new Dialog(getContext(), R.style.CustomDialogTheme);
            switch (dialogType)
            {
                case 1:
                    View view1 = LayoutInflater.from(getContext()).inflate(
                            R.layout.dialog_one_button_layout, null);
                    TextView tvTitle = ((TextView) view1.findViewById(R.id.tv_title));
                    TextView tvContext = ((TextView) view1.findViewById(R.id.tv_context));
                    TextView tvButton = ((TextView) view1.findViewById(R.id.tv_button));
                    tvTitle.setText(title);
                    tvContext.setText(detail);
                    tvButton.setText(buttonLeftTxt);
                    tvButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view1);
                    break;
                case 2:
                    View view2 = LayoutInflater.from(getContext()).inflate(
                            R.layout.dialog_updata_layout, null);
                    TextView title2 = ((TextView) view2.findViewById(R.id.tv_title));
                    TextView content = ((TextView) view2.findViewById(R.id.content));
                    TextView buttonLeft = ((TextView) view2.findViewById(R.id.tv_button_one));
                    TextView buttonRight = ((TextView) view2.findViewById(R.id.tv_button_two));
                    title2.setText(title);
                    content.setText(detail);
                    buttonLeft.setText(buttonLeftTxt);
                    buttonRight.setText(buttonRightTxt);
                    buttonLeft.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    buttonRight.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            requestDetail(type, id, event);
                        }
                    });
                    dialog.setContentView(view2);
                    break;
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Sends the delete request for one item to the detail path chosen by type, with the id and a
     * trailing slash appended. Success posts 0x10, which is case 16 and removes the item. Errors
     * post 0x0b (11) and network failures 0x0a (10).
     */
    private void requestDetail(final int type, final int id, final int event)
    {
        try
        {
            String mUrl = "";
            switch (type)
            {
                case 1:
                    mUrl = "https://shop.example/b180/api/v1/content/publish/inform/detail/";
                    break;
                case 2:
                    mUrl = "https://shop.example/b180/api/v1/content/publish/collocation/detail/";
                    break;
                case 4:
                    mUrl = "https://shop.example/b180/api/v1/content/publish/theme_item/detail/";
                    break;
            }
            // For type 2 and id 57, the path is the collocation detail path followed by 57/. An
            // unknown type leaves the base empty, so only the id and slash remain.
            String cancelUrl = mUrl + id + "/";
            // Token and app version go in the form body here, not in the query string as in the
            // list and like requests.
            FormBody body = new FormBody.Builder()
                    .add("token", token)
                    .add("appVersion", appVersion)
                    .build();
            HttpUtils.getInstance(getContext()).request(2, cancelUrl, body, new HttpUtils.HttpCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    try
                    {
                        Message msg = new Message();
                        // 0x10 is 16, the removal case in messageHandler, which reads the id from
                        // arg1 and the event from arg2.
                        msg.what = 0x10;
                        msg.arg1 = id;
                        msg.arg2 = event;
                        messageHandler.sendMessage(msg);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(0x0b);
                    }
                }

                @Override
                public void onNetworkError(String response)
                {
                    messageHandler.sendEmptyMessage(0x0a);
                }

                @Override
                public void onError(String response)
                {
                    messageHandler.sendEmptyMessage(0x0b);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Applies results from the manage screen (request code 0) and the looks edit screen (request
     * code 1) to allDataList and the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // The manage screen returns an id. The first allDataList entry with that id is
            // removed, and the adapter is then given the whole of allDataList.
            case 0:// 管理合辑回调
                if (data != null)
                {
                    int pos = -1;
                    int id = data.getIntExtra(ID_EXTRA, -1);
                    LogUtils.debug("remove id : " + id);
                    if (id != -1)
                    {
                        for (int i = 0; i < allDataList.size(); i++)
                        {
                            if (allDataList.get(i).getData().getId() == id)
                            {
                                pos = i;
                                break;
                            }
                        }
                        if (pos != -1)
                        {
                            allDataList.remove(pos);
                            // After this call the adapter holds allDataList itself rather than
                            // only the last page.
                            adapter.setData(allDataList);
                        }
                    }
                }
                break;
            // The edit result carries the looks id, name, memo, theme tags as JSON and the removed
            // ids. A missing name, memo or id list becomes an empty value before the adapter
            // update.
            case 1:// 编辑搭配回调
                int id2 = 0;
                String json = "";
                String looksName = "";
                String looksMemo = "";
                ArrayList<Integer> removeIds = null;
                if (data != null)
                {
                    id2 = data.getIntExtra(ID_EXTRA, 0);
                    json = data.getStringExtra(THEME_DATA_EXTRA);
                    looksName = data.getStringExtra(LOOKS_NAME_EXTRA);
                    looksMemo = data.getStringExtra(LOOKS_MEMO_EXTRA);
                    removeIds = data.getIntegerArrayListExtra(REMOVED_ID_EXTRA);
                }
                if (looksName == null)
                {
                    looksName = "";
                }
                if (looksMemo == null)
                {
                    looksMemo = "";
                }
                if (removeIds == null)
                {
                    removeIds = new ArrayList<>();
                }
                LogUtils.debug("remove : " + removeIds.toString());
                ArrayList<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean> themeTagList = null;
                // A tag list that fails to parse is logged and treated as empty, so the update
                // still runs with an empty tag list.
                if (!json.equals(""))
                {
                    try
                    {
                        Gson gson = new Gson();
                        themeTagList = gson.fromJson(json, new TypeToken<List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean>>()
                        {
                        }.getType());
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (themeTagList == null)
                {
                    themeTagList = new ArrayList<>();
                }
                if (adapter != null)
                {
                    adapter.updateThemeTags(id2, looksName, looksMemo, themeTagList, removeIds);
                }
                break;
        }
    }

    /**
     * The receiver is registered only in initViews, so if the view was never built, unregistering
     * throws and the exception is caught here.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            getContext().unregisterReceiver(refreshReceiver);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Listens for like-status broadcasts and passes id, is_thumb and thumb_count to the adapter.
     * Missing values default to an empty id, false and 0. Broadcasts without extras, or that
     * arrive before the adapter exists, are ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                Bundle bundle = intent.getExtras();
                if (bundle != null && intent.getAction().equals("action.refresh.praise.status"))
                {
                    if (adapter != null)
                    {
                        adapter.updateThumbsup(bundle.getString("id", ""), bundle.getBoolean("is_thumb", false), bundle.getInt("thumb_count", 0));
                    }
                }
            }
        }
    };

    /**
     * Fetches one page of comments with OkHttp and appends them to commentBean. It posts 0x09 on
     * state 0, 0x5e (94) on a non-zero state or parse error, and 0x5f (95) on failure. page is
     * zero-based: p = page + 1, so page 0 asks for page 1.
     */
    private void requestComment(int position, int type, final int operation, final int page)
    {
        String typeStr = "";
        switch (type)
        {
            case 1:
                typeStr = "inform";
                break;
            case 2:
                typeStr = "collocation";
                break;
            case 4:
                typeStr = "themeItem";
                break;
        }
        int p = page + 1;
        commentPageSize = 10;
        // position is used as both the id and the second id in the query, and the page size is
        // fixed at 10.
        String url = ApiUrls.urlPageIndex + p + ApiUrls.urlId + position
                + ApiUrls.urlToken + token + ApiUrls.urlAppVersion
                + appVersion + ApiUrls.urlSecondId + position + ApiUrls.urlPageSize
                + commentPageSize + ApiUrls.urlType + typeStr;
        LogUtils.debug("comment : type=" + typeStr + ", id=" + position + ", page=" + p);
        try
        {
            // A new client is built per call. enqueue runs the callbacks on OkHttp's own threads,
            // which is why results go through messageHandler.
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            //创建一个Request
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            //new call
            Call call = client.newCall(request);
            //请求加入调度
            call.enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, IOException e)
                {
                    messageHandler.sendEmptyMessage(0x5f);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    // The body is read before the parse try, so an IOException here leaves the
                    // callback without posting any message.
                    String body = response.body().string();
                    LogUtils.debug("response : " + body);
                    Gson gson = new Gson();
                    try
                    {
                        EShopCommentBean result = gson.fromJson(body, EShopCommentBean.class);
                        // The first response becomes commentBean, and later ones only add their
                        // comment lists, so the state checked below is always the first
                        // response's.
                        if (commentBean == null)
                        {
                            commentBean = result;
                        } else
                        {
                            commentBean.getData().getCommentList().addAll(result.getData().getCommentList());
                        }
                        if (commentBean.getState() == 0)
                        {
                            Message message = new Message();
                            message.what = 0x09;
                            // Message 9 reaches case 9, which opens the item menu with position as
                            // the id and arg2 left at 0 as the event.
                            message.arg1 = position;
                            messageHandler.sendMessage(message);
                        } else
                        {
                            messageHandler.sendEmptyMessage(0x5e);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(0x5e);
                    }
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
            // Errors while building or enqueuing the request are reported as the data-error case.
            messageHandler.sendEmptyMessage(0x5e);
        }
    }
}
