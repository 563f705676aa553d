/*
 * Shows one user's published news items, looks and collections in a pull-to-refresh list that
 * loads more pages on demand, with each page fetched over HTTP as JSON. Network callbacks and the
 * adapter both reach the fragment only by sending message codes to the handler, which builds or
 * updates the adapter, opens menus and other screens, and applies thumb and delete results. Every
 * loaded item is kept in allItems, and positions sent by the adapter index into it. Item menus
 * lead to publish, edit, manage or delete, where delete passes through a confirm dialog, then a
 * request, then message 16. Results from started screens and a praise-status broadcast update
 * items already shown.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.CreateCollectionActivity;
import com.example.ahuang.fashion.activity.JoinCollectionActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.activity.ManageCollectionContentActivity;
import com.example.ahuang.fashion.adapter.PersonalPublishRecyAdapter;
import com.example.ahuang.fashion.bean.PersonalPublishBean;
import com.example.ahuang.fashion.bean.ThumbResultBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.HttpUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Silences the lint check raised by the two-argument constructor; the empty constructor and the
 * saved "userId" argument are what let the system rebuild this fragment.
 */
@SuppressLint("ValidFragment")
public class PersonalPublishFragment extends Fragment {

    /**
     * Keys read from result intents in onActivityResult; the id key serves both request code 0
     * (removal) and request code 1 (edit).
     */
    public static String idExtraKey = "id";
    public static String themeDataExtraKey = "theme_data";
    public static String looksNameExtraKey = "looks_name";
    public static String looksMemoExtraKey = "looks_memo";
    public static String removedIdExtraKey = "removed_id";

    /**
     * Cached so onCreateView inflates, loads and registers the receiver only once per fragment
     * instance; later calls return the same view.
     */
    private View rootView;

    private ImageView emptyView;

    private XRecyclerView recyclerView;

    private PersonalPublishRecyAdapter adapter;
    private RequestQueue requestQueue;

    /**
     * userId is whose items are listed; currentUserId is the logged-in user from prefs, and
     * loadPage uses the own-list address when the two match.
     */
    private String userId = "";
    private String currentUserId = "";
    private String appVersion  = "";
    private String token = "";
    /**
     * pageSize is set to 10 in initData. pageIndex is 1-based, advanced by load-more, reset by
     * refresh and stepped back by loadFailed.
     */
    private int pageSize;
    private int pageIndex = 1;


    private PersonalPublishBean publishBean;

    /**
     * pageItems holds only the latest page and is what handler cases 0, 1 and 2 hand to the
     * adapter; allItems holds every loaded page in order, and positions from adapter messages
     * index into it.
     */
    private List<PersonalPublishBean.DataBeanX> pageItems;
    private List<PersonalPublishBean.DataBeanX> allItems;

    /**
     * 0 is the first load, 1 a refresh and 2 a load-more; loadPage receives its own copy as a
     * parameter.
     */
    private int loadType = 0;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes 0, 1, 2, 7, 10 and 11 come from network callbacks, and 5 and 16 from request
            // results; the rest are adapter actions on an item.
            switch (msg.what){
                // data comes.
                case 0:
                    // A page can arrive after the fragment has left its activity, and the adapter
                    // needs a live activity, so nothing is built then.
                    if (PersonalPublishFragment.this.getActivity() != null) {
                        emptyView.setVisibility(View.GONE);
                        adapter = new PersonalPublishRecyAdapter(getActivity(), pageItems);
                        recyclerView.setAdapter(adapter);
                        // Fewer items than a full page of 10 means this was the last page; for
                        // example, 7 items turns load-more off at once.
                        if (pageItems.size() < 10) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        adapter.setHandler(handler);
                    }
                    break;
                // data refresh
                case 1:
                    emptyView.setVisibility(View.GONE);
                    // Relies on the adapter made by case 0; the refreshed first page replaces the
                    // adapter's data.
                    adapter.setData(pageItems);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                    break;
                // data loading more.
                case 2:
                    emptyView.setVisibility(View.GONE);
                    // A short page marks the end of the list, and its items are still appended
                    // after the ones already shown.
                    if (pageItems.size() < 10) {
                        recyclerView.noMoreLoading();
                    }
                    adapter.addData(pageItems);
                    recyclerView.loadMoreComplete();
                    break;

                case 3:
                    // 点赞接口
                    token = prefs.getString("token");
                    // With no token, the user is sent to the login screen instead of sending a
                    // thumb request.
                    if (token == null || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        loadThumbStatus((String) msg.obj, msg.arg1);
                    }
                    break;

                case 5:
                    // Comes from loadThumbStatus, which stamps the item id onto the result so the
                    // adapter can find the item and set its thumb state and count.
                    ThumbResultBean thumbResultBean = (ThumbResultBean) msg.obj;
                    // item执行点赞
                    if (adapter != null) {
                        adapter.updateThumbsup(thumbResultBean.getId(), thumbResultBean.getData().isThumb(),
                                thumbResultBean.getData().getThumbCount());
                    }
                    break;

                case 6:
                    // Joining a collection also needs a login. msg.obj must be an Integer item id,
                    // and request code 1 routes the outcome to onActivityResult case 1.
                    token = prefs.getString("token");
                    if (token == null  || token.equals("")) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), JoinCollectionActivity.class);
                        intent.putExtra("id", (int)msg.obj);
                        startActivityForResult(intent, 1);
                    }
                    break;

                case 7:
                    // Only a first load posts this, when its page came back empty.
                    emptyView.setVisibility(View.VISIBLE);
                    break;

                case 8:
                    // msg.arg1 is a position in allItems. The detail screen opens in edit mode
                    // with request code 0, so a removal made there comes back through
                    // onActivityResult case 0.
                    Intent editIntent = new Intent(getContext(), CollectionDetailActivity.class);
                    editIntent.putExtra("theme_id",
                            "" + allItems.get(msg.arg1).getData().getId());
                    editIntent.putExtra("is_publish",
                            allItems.get(msg.arg1).getData().isIs_publish());
                    editIntent.putExtra(CollectionDetailActivity.editKey, "1");
                    startActivityForResult(editIntent, 0);
                    break;

                // The adapter sends 12 for a news item's menu and 9 for a look's or a collection's.
                case 12:
                case 9:
                    // Here msg.arg1 is a position in allItems, the same index showItemMenu reads.
                    LogUtils.d("type : " + allItems.get(msg.arg1).getType());
                    LogUtils.d("id : " + allItems.get(msg.arg1).getData().getId());
                    showItemMenu(msg.arg1);
                    break;

                case 10:
                    // Network failure. The refresh header is ended even if the fragment has left
                    // its activity, so the list is not left spinning.
                    if (PersonalPublishFragment.this.getActivity() != null)
                        AppUtils.showMessage(getContext(), "网络异常");
                    recyclerView.refreshComplete();
                    break;
                case 11:
                    // Posted for error callbacks and for responses that threw while being handled.
                    if (PersonalPublishFragment.this.getActivity() != null) {
                        AppUtils.showMessage(getContext(), "网络异常");
                        Toast.makeText(getContext(), "数据异常", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Posted by deleteItem, with msg.arg1 holding the deleted item's id, not a
                // position.
                case 16:
                    int finalPosition = -1;
                    // The scan runs to the end and keeps the last match; with ids [5, 8, 5] and id
                    // 5, index 2 is removed, while the adapter removes by id.
                    for(int i = 0 ; i < allItems.size() ; i++) {
                        if (allItems.get(i).getData().getId() == msg.arg1)
                            finalPosition = i;
                    }
                    if (finalPosition != -1)
                        allItems.remove(finalPosition);
                    if (adapter != null)
                        adapter.removeItem(msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Builds a bottom menu for the item at a position in allItems. The item's type picks the rows:
     * a news item (1) gets only delete, a look (2) gets edit and delete, and a collection (4) gets
     * manage and delete, plus publish and edit while it is unpublished.
     */
    private void showItemMenu(final int position) {
        // Read once and kept final so the click listeners below can use them after this method
        // returns.
        final int type = allItems.get(position).getType();
        final int id = allItems.get(position).getData().getId();

        final Dialog menuDialog = new Dialog(getContext(), R.style.CustomDialogTheme);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_collection_detail_menu, null);

        TextView notWantBuy = (TextView) contentView.findViewById(R.id.not_want_buy);
        View notWantBuyLine = contentView.findViewById(R.id.not_want_buy_line);
        TextView wrongSize = (TextView) contentView.findViewById(R.id.wrong_size);
        View wrongSizeline = contentView.findViewById(R.id.wrong_size_line);
        TextView wrongInfo = (TextView) contentView.findViewById(R.id.wrong_info);
        View wrongInfoline = contentView.findViewById(R.id.wrong_info_line);
        TextView wrongOther = (TextView) contentView.findViewById(R.id.wrong_other);

        TextView cancle = (TextView) contentView.findViewById(R.id.cancle);


        // Holds the confirm text for the delete row; a type other than 1, 2 or 4 leaves it empty
        // and the layout's rows at their defaults.
        String contentTextString = "";
        switch (type) {
            case 1:
                notWantBuy.setVisibility(View.GONE);
                notWantBuyLine.setVisibility(View.GONE);
                wrongSize.setVisibility(View.GONE);
                wrongSizeline.setVisibility(View.GONE);
                wrongInfo.setVisibility(View.GONE);
                wrongInfoline.setVisibility(View.GONE);
                wrongOther.setVisibility(View.VISIBLE);
                wrongOther.setText("删除资讯");
                contentTextString = "删除资讯后，其他用户将看不到此资讯，真的要删除吗？";
                break;

            case 2:
                notWantBuy.setVisibility(View.GONE);
                notWantBuyLine.setVisibility(View.GONE);
                wrongSize.setVisibility(View.VISIBLE);
                wrongSizeline.setVisibility(View.VISIBLE);
                wrongSize.setText("编辑");
                wrongInfo.setVisibility(View.GONE);
                wrongInfoline.setVisibility(View.GONE);
                wrongOther.setVisibility(View.VISIBLE);
                wrongOther.setText("删除搭配");
                contentTextString = "删除图片后，其他用户将看不到此搭配，真的要删除吗？";
                break;

            case 4:
                // A published collection hides its publish and edit rows and their divider lines.
                if (allItems.get(position).getData().isIs_publish()) {
                    notWantBuy.setVisibility(View.GONE);
                    wrongSize.setVisibility(View.GONE);
                    notWantBuyLine.setVisibility(View.GONE);
                    wrongSizeline.setVisibility(View.GONE);
                } else {
                    notWantBuy.setVisibility(View.VISIBLE);
                    notWantBuy.setText("发布");
                    wrongSize.setVisibility(View.VISIBLE);
                    wrongSize.setText("编辑");
                    notWantBuyLine.setVisibility(View.VISIBLE);
                    wrongSizeline.setVisibility(View.VISIBLE);
                }
                wrongInfo.setVisibility(View.VISIBLE);
                wrongInfoline.setVisibility(View.VISIBLE);
                wrongInfo.setText("管理合辑内容");
                wrongOther.setVisibility(View.VISIBLE);
                wrongOther.setText("删除合辑");
                contentTextString = "删除合辑后将无法找回，确定要删除吗？";
                break;
        }

        // Final copy of the chosen text, because an inner listener cannot read the reassigned
        // local.
        final String dialogMessage = contentTextString;

        notWantBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // 发布
                Intent intent = new Intent(getContext(), CreateCollectionActivity.class);
                intent.putExtra(CreateCollectionActivity.ID_KEY,
                        allItems.get(position).getData().getId());
                intent.putExtra(CreateCollectionActivity.TYPE_KEY, "1");
                intent.putExtra(CreateCollectionActivity.NAME_KEY, allItems.get(position).getData().getName());
                intent.putExtra(CreateCollectionActivity.MEMO_KEY, allItems.get(position).getData().getMemo());
                startActivity(intent);
            }
        });

        wrongSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // 编辑
                Intent intent = new Intent();
                // -1 marks that no result is expected and picks startActivity below.
                int requestCode = -1;
                switch (type) {
                    case 2:
                        intent.setClass(getContext(), JoinCollectionActivity.class);
                        intent.putExtra(JoinCollectionActivity.typeExtraKey, 1);
                       requestCode = 1;
                        break;

                    case 4:
                        intent.setClass(getContext(), CreateCollectionActivity.class);
                        intent.putExtra(CreateCollectionActivity.TYPE_KEY, "1");
                        intent.putExtra(CreateCollectionActivity.NAME_KEY,
                                allItems.get(position).getData().getName());
                        intent.putExtra(CreateCollectionActivity.MEMO_KEY,
                                allItems.get(position).getData().getMemo());
                        break;
                }
                // Both branches pass the item id under the collection form's id key, including the
                // look branch.
                intent.putExtra(CreateCollectionActivity.ID_KEY,
                        allItems.get(position).getData().getId());

                if (requestCode != -1)
                    startActivityForResult(intent, requestCode);
                else
                    startActivity(intent);
            }
        });

        wrongInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                // 管理合辑内容
                Intent intent = new Intent();
                intent.setClass(getContext(), ManageCollectionContentActivity.class);
                LogUtils.d("manage data : " +
                        new Gson().toJson(allItems.get(position).getData().getCollocationList()));
                intent.putExtra(ManageCollectionContentActivity.EXTRA_ID, allItems.get(position).getData().getId());
                intent.putExtra(ManageCollectionContentActivity.EXTRA_DATA,
                        new Gson().toJson(allItems.get(position).getData().getCollocationList()));
                startActivityForResult(intent, 0);
            }
        });

        wrongOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();

                // The delete row only opens the two-button confirm dialog; deletion starts from
                // that dialog's second button.
                showConfirmDialog(type, id, "提示", dialogMessage, 2, "再考虑一下", "确定");
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        // Tapping outside closes the menu. With bottom gravity, y is the offset from the bottom
        // edge, so the menu sits 20 pixels above it.
        menuDialog.setContentView(contentView);
        menuDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = menuDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.y = 20;
        dialogWindow.setAttributes(attributes);
        menuDialog.show();
    }

    /**
     * typeNumber 1 shows a single-button notice; typeNumber 2 shows two buttons, where the first
     * only closes and the second closes and calls deleteItem with type and id. Nothing is shown
     * once the fragment has no context.
     */
    public void showConfirmDialog(final int type, final int id, String title, String content, int typeNumber, String button1, String button2) {
        if (PersonalPublishFragment.this.getContext() == null)
            return;

        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialogTheme);
        View view;

        switch (typeNumber){
            case 1:
                view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_one_button_layout,null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_context = (TextView) view.findViewById(R.id.tv_context);
                final TextView tv_button = (TextView) view.findViewById(R.id.tv_button);
                tv_title.setText(title);
                tv_context.setText(content);
                tv_button.setText(button1);
                tv_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                break;
            case 2:
                view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_updata_layout,null);
                TextView tv_title_a = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_context_a = (TextView) view.findViewById(R.id.content);
                final TextView tv_button_one = (TextView) view.findViewById(R.id.tv_button_one);
                final TextView tv_button_two = (TextView) view.findViewById(R.id.tv_button_two);
                tv_title_a.setText(title);
                tv_context_a.setText(content);
                tv_button_one.setText(button1);
                tv_button_two.setText(button2);
                tv_button_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_button_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the request is sent, and the list changes only
                        // when the request succeeds.
                        dialog.dismiss();
                        deleteItem(type, id);
                    }
                });
                dialog.setContentView(view);
                break;
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Picks the delete path by item type, appends the id and a slash, and sends a form with token
     * and appVersion through HttpUtils request kind 2. For example, a look (type 2) with id 37
     * ends in ".../collocation/detail/37/".
     */
    private void deleteItem(int type, final  int id) {
        try{

            String host = "";
            switch (type) {
                case 1:
                    // 删除资讯
                    host = "https://fashion.example/b180/api/v1/content/publish/inform/detail/";
                    break;
                case 2:
                    // 删除搭配
                    host = "https://fashion.example/b180/api/v1/content/publish/collocation/detail/";
                    break;
                case 4:
                    // 删除合辑
                    host = "https://fashion.example/b180/api/v1/content/publish/theme_item/detail/";
                    break;
            }

            // For a type other than 1, 2 or 4, host stays empty and the address is just the id and
            // a slash.
            String address = host + id + "/";

            FormBody requestBody = new FormBody.Builder()
                    .add("token", token)
                    .add("appVersion", appVersion)
                    .build();

            HttpUtils.getInstance(getContext()).request(2, address,
                    requestBody, new HttpUtils.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // The response body is not read; success alone posts message 16, which
                            // drops the item by id.
                            try{
                                Message msg = new Message();
                                msg.what = 16;
                                msg.arg1= id;
                                handler.sendMessage(msg);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                handler.sendEmptyMessage(11);
                            }
                        }

                        @Override
                        public void onFailure(String result) {
                            handler.sendEmptyMessage(10);
                        }

                        @Override
                        public void onError(String result) {
                            handler.sendEmptyMessage(11);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * prefs is set in initViews and read by initData and the handler; context is set only by the
     * two-argument constructor.
     */
    private PrefsManager prefs;
    private Context context;

    /**
     * Used when the system rebuilds the fragment; userId stays empty until onCreateView reads it
     * back from the arguments.
     */
    public PersonalPublishFragment() {
    }

    public PersonalPublishFragment(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        // Kept as an argument too, so a fragment the system recreates shows the same user.
        Bundle args = new Bundle();
        args.putString("userId", userId);
        setArguments(args);
    }

    /**
     * Receives thumb changes broadcast elsewhere in the app, carrying the item id, thumb state and
     * count, and applies them to the matching item. It is registered in initViews and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                Bundle bundle=intent.getExtras();
                if (bundle!=null){
                    String action = intent.getAction();
                    if (action.equals("action.refresh.praise.status")) {
                        if (adapter != null)
                            adapter.updateThumbsup(bundle.getString("id", ""),
                                    bundle.getBoolean("is_thumb", false),
                                    bundle.getInt("thumb_count", 0));
                    }
                }
            }
        }
    };

    /**
     * Request 0 removes an item by the id the closed screen returned. Request 1 pushes edited look
     * or collection content into the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // -1 is the default when the screen returned no id, meaning nothing was
                    // removed.
                    int removedId = data.getIntExtra(idExtraKey, -1);
                    LogUtils.d("remove id : " + removedId);
                    if (removedId != -1) {
                        int index = -1;
                        // Searches allItems, every loaded page, as case 16 does. Only the first
                        // item with the id is removed.
                        for (int i = 0 ; i < allItems.size() ; i++) {
                            if (allItems.get(i).getData().getId() == removedId) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            allItems.remove(index);
                            adapter.removeItem(removedId);
                        }
                    }
                }
                break;

            case 1:
                // Defaults used when no data came back: id 0, empty name and memo, and no removed
                // ids. They are still passed to the adapter.
                int id = 0;
                String themeData = "";
                String looksName = "";
                String looksMemo = "";
                ArrayList<Integer> removed = null;
                // 编辑搭配
                if (data != null) {
                    id = data.getIntExtra(idExtraKey, 0);
                    themeData = data.getStringExtra(themeDataExtraKey);
                    looksName = data.getStringExtra(looksNameExtraKey);
                    looksMemo = data.getStringExtra(looksMemoExtraKey);
                    removed = data.getIntegerArrayListExtra(removedIdExtraKey);
                }
                if (looksName == null)
                    looksName = "";
                if (looksMemo == null)
                    looksMemo = "";

                if (removed == null)
                    removed = new ArrayList<>();

                LogUtils.d("remove : " + removed.toString());

                List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean> themeTagList = null;
                // Parses the returned JSON into a tag list; bad JSON leaves it null, and it then
                // becomes an empty list.
                if (!themeData.equals("")) {
                    try {
                        themeTagList = new Gson().fromJson(themeData,
                                new TypeToken<List<PersonalPublishBean.DataBeanX.DataBean.ThemeTagListBean>>() {}.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (themeTagList == null)
                    themeTagList = new ArrayList<>();

                if (adapter != null)
                    adapter.updateContent(id, looksName, looksMemo, themeTagList, removed);
                break;
        }
    }



    /**
     * Maps the item type to the path segment the thumb endpoint expects (1 news, 2 look, 4
     * collection, 9 goods; anything else empty) and sends a GET with id, token and appVersion in
     * the query.
     */
    private void loadThumbStatus(final String id, final int type) {
        String typeString = "";
        switch (type) {
            case 1:
                typeString = "inform";
                break;
            case 2:
                typeString = "collocation";
                break;
            case 9:
                typeString = "goods";
                break;
            case 4:
                typeString = "theme_item";
                break;
        }

        String address = "https://fashion.example/b82/api/v5/thumb?type=" +
                typeString  +
                "&id=" + id +
                "&token=" + token +
                "&appVersion=" + appVersion;

        HttpUtils.getInstance(getContext()).get(address, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    ThumbResultBean resultBean = new Gson().fromJson(result, ThumbResultBean.class);
                    Message msg = new Message();
                    msg.what = 5;
                    // The id from the request is set on the parsed result so handler case 5 knows
                    // which item to update.
                    resultBean.setId(id);
                    msg.obj = resultBean;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors are dropped, so the item's thumb state stays as it was.
            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onError(String result) {

            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates, loads and registers only on the first call; a later call, such as after the
        // view is recreated, returns the cached view.
        if (rootView == null) {
            if (getArguments() != null) {
                // The argument wins over the field when present, so a rebuilt fragment gets back
                // the userId it had.
                userId = getArguments().getString("userId", userId);
            }
            rootView = inflater.inflate(R.layout.fragment_personal_publish_layout, null);
            // Order matters: initViews sets prefs and the views, initData reads prefs and sets
            // pageSize and currentUserId, and only then can the first page (index 1, type 0) be
            // requested.
            initViews();
            initData();
            loadPage(1, 0);
            setListeners();
        }

        return rootView;
    }

    private void initViews() {
        // Also sets prefs, which initData depends on.
        requestQueue = Volley.newRequestQueue(getActivity());
        this.prefs = PrefsManager.getInstance(getActivity());
        emptyView = (ImageView) rootView.findViewById(R.id.personal_publish_empty);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.personal_publish_Recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.praise.status");
        // Registered once, because initViews runs only when rootView is first made; onDestroy
        // undoes it.
        getContext().registerReceiver(refreshReceiver,intentFilter);
    }

    private void initData() {
        pageItems = new ArrayList<>();
        allItems = new ArrayList<>();
        appVersion = AppUtils.getAppVersion(getActivity());
        token = this.prefs.getString("token");

        currentUserId = prefs.getString("userId");

        // The handler's fewer-than-10 end-of-list checks use the same value.
        pageSize = 10;
    }


    /**
     * Fetches one page and merges it into allItems, then posts 0 or 7 for a first load, 1 for a
     * refresh and 2 for a load-more. Parameters shadow the fields, and the captured loadType keeps
     * this request's handling fixed even if the field changes.
     */
    private void loadPage(int pageIndex, final int loadType) {
        String address = "";
        // For example, when both ids are "42", the own-list path is used with no user id in it;
        // otherwise the viewed user's id goes into the path.
        if (currentUserId.equals(userId)) {
            address = "https://fashion.example/b180/api/v1/content/publish/list/?" +
                    "page_index=" + pageIndex +
                    "&page_size=" + pageSize +
                    "&appVersion=" + appVersion +
                    "&token=" + token;
        } else {
            address = "https://fashion.example/b180/api/v1/content/publish/list/user/" +
                    userId +
                    "/?page_index=" + pageIndex +
                    "&page_size=" + pageSize +
                    "&appVersion=" + appVersion +
                    "&token=" + token;
        }

        HttpUtils.getInstance(getContext()).get(address, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try{
                    publishBean = new Gson().fromJson(result, PersonalPublishBean.class);

                    // pageItems now points at the new page's list, which the handler passes to the
                    // adapter.
                    pageItems = publishBean.getData();

                    // A refresh starts allItems again from its first page. Whether a page counts
                    // as already present depends on how DataBeanX defines equals. A page whose
                    // items are all in allItems is not appended a second time.
                    if (loadType == 1)
                        allItems.clear();
                    if (!allItems.containsAll(pageItems))
                        allItems.addAll(pageItems);

                    switch (loadType) {
                        // Only a first load shows the empty image; an empty refresh or load-more
                        // still posts 1 or 2.
                        case 0:
                            if (pageItems.size() == 0)
                                handler.sendEmptyMessage(7);
                            else
                                handler.sendEmptyMessage(0);
                            break;

                        case 1:
                            handler.sendEmptyMessage(1);
                            break;

                        case 2:
                            handler.sendEmptyMessage(2);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure is treated like a network error: the header or footer is
                    // ended and message 11 is posted.
                    loadFailed(loadType);
                    handler.sendEmptyMessage(11);
                }
            }

            @Override
            public void onFailure(String result) {
                loadFailed(loadType);
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onError(String result) {
                loadFailed(loadType);
                handler.sendEmptyMessage(11);
            }
        });
    }

    /**
     * A failed refresh ends its header. A failed load-more ends its footer and steps the page
     * back, so the next one asks for the same page again.
     */
    private void loadFailed(int loadType) {
        // For example, a load-more for page 3 that fails leaves pageIndex at 2, so the next pull
        // asks for 3 again. A first load (type 0) changes nothing here.
        if (loadType == 2) {
            pageIndex--;
            recyclerView.loadMoreComplete();
        } else if (loadType == 1) {
            recyclerView.refreshComplete();
        }
    }



    private void setListeners() {
        // Both gestures wait 1000 ms, then set the fields and call loadPage, so the refresh and
        // load-more indicators stay up at least that long.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // data refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing pageItems and going back to page 1 matters because type 1 also
                        // clears allItems in loadPage.
                        pageItems.clear();
                        pageIndex = 1;
                        loadType = 1;
                        loadPage(pageIndex, loadType);
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore() {
                // data loading more.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadType = 2;
                        // The page is advanced before the request; loadFailed steps it back if the
                        // request fails.
                        pageIndex += 1;
                        loadPage(pageIndex, loadType);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering a receiver that was never registered throws, so the call is guarded;
            // for example, onCreateView may not have run.
            getContext().unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
