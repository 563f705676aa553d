/*
 * Shows a collection's comments as the only row of a RecyclerView; that row hosts a ListView
 * backed by a CollectionCommentAdapter, filled from the comment bean given to the constructor. A
 * nested CollocationHolder can lay collocations out in a two-column grid and saves its inner
 * adapter in collocationAdapter, which is how updateThumbsup reaches the grid items. Taps in the
 * grid either post a Message to the Handler given through setHandler or start LooksDetailsActivity
 * or PersonalActivity. Call setHandler before rows bind: CommentHolder hands the handler to its
 * comment adapter at bind time, and grid clicks send straight to it.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 100;
    /**
     * Evaluates to 101, which getItemViewType returns for every position.
     */
    public static final int TYPE_COMMENT = TYPE_HEADER + 1;

    private Context context;
    private LayoutInflater inflater;
    private InputMethodManager inputMethodManager;
    private CollectionDetailBean collectionDetail;

    private List<CollectionDetailBean.DataBean.CollocationListBean> collocations = new ArrayList<>();

    private CollocationHolder.CollocationItemAdapter collocationAdapter;
    private CollectionDetailBean.DataBean.CommentBean comment;
    private Handler handler;
    private int screenWidth;

    private ListView listView;
    private View headerView;
    private TextView titleView;
    private EditText editText;
    private TextView textView;

    /**
     * The comment argument must be non-null, because the constructor logs its comment list at
     * once. A null context leaves inflater and inputMethodManager null.
     */
    public CollectionDetailAdapter2(Context context, List<CollectionDetailBean.DataBean.CollocationListBean> items,
                                    CollectionDetailBean.DataBean.CommentBean comment) {
        this.context = context;
        // Keeps the caller's list object rather than a copy, so addCollocations and clear change
        // that same list. It must therefore be mutable.
        this.collocations = items;
        this.comment = comment;
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
            inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        LogUtils.d("adapter comments : " + this.comment.getCommentList());
    }

    public void addCollocations(List<CollectionDetailBean.DataBean.CollocationListBean> items) {
        collocations.addAll(items);
        notifyDataSetChanged();
    }

    public void setCollocations(List<CollectionDetailBean.DataBean.CollocationListBean> items) {
        this.collocations = items;
        notifyDataSetChanged();
    }

    public void clear() {
        collocations.clear();
        notifyDataSetChanged();
    }

    public void updateComments(int position, List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> items) {

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Does nothing until a CollocationHolder has bound and created its inner adapter. After that,
     * it goes to whichever inner adapter was bound last.
     */
    public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {
        if (collocationAdapter != null) {
            collocationAdapter.updateThumbsup(id, is_thumb, thumb_count);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType and always wraps new_recerview_two_layout in a CommentHolder, which the
        // cast in onBindViewHolder relies on.
        View itemView = LayoutInflater.from(context).inflate(R.layout.new_recerview_two_layout, parent, false);

        return new CommentHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CommentHolder) holder).setData(comment);
    }


    @Override
    public int getItemCount() {
        // The adapter has exactly one row whatever the collocation list holds, and that row is the
        // comment list.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_COMMENT;
    }

    public class CollocationHolder extends RecyclerView.ViewHolder {

        List<CollectionDetailBean.DataBean.CollocationListBean> collocations;
        private RecyclerView recyclerView;

        public CollocationHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recy_one);
        }

        public void setData(List<CollectionDetailBean.DataBean.CollocationListBean> collocations) {
            this.collocations = collocations;
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

            // two items per grid row
            int row_num;
            // The row count is the ceiling of size / 2. For 5 items that is 5 / 2 + 1 = 3 rows,
            // and for 4 items it is 2. An empty list gives 0 rows, leaving only the 10dp padding.
            if (collocations.size() % 2 == 0) {
                row_num = collocations.size() / 2;
            } else {
                row_num = collocations.size() / 2 + 1;
            }
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            // Fixes the inner grid's height so all rows fit without inner scrolling. At density
            // 2.0, 3 rows give 3 * 500 + 20 = 1520 px.
            params.height = dpToPx(250) * row_num + dpToPx(10);
            LogUtils.d("height 1 : " + params.height);
            recyclerView.setLayoutParams(params);
            // The two spans match the two-items-per-row assumption used for row_num above.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            // A new inner adapter is made on every bind and replaces the previous one in
            // collocationAdapter.
            collocationAdapter = new CollocationItemAdapter(collocations);
            recyclerView.setAdapter(collocationAdapter);
        }

        private class CollocationItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            List<CollectionDetailBean.DataBean.CollocationListBean> items;

            public CollocationItemAdapter(List<CollectionDetailBean.DataBean.CollocationListBean> items) {
                this.items = items;
            }

            /**
             * Matches items by the decimal string of their int id, so id 42 matches "42". Only the
             * first match is updated and redrawn; an id with no match changes nothing.
             */
            public void updateThumbsup(String id, boolean is_thumb, int thumb_count) {
                LogUtils.d("id : " + id);
                LogUtils.d("is_thumb : " + is_thumb);
                LogUtils.d("thumb_count : " + thumb_count);
                for (int i = 0; i < items.size(); ++i) {
                    if (String.valueOf(items.get(i).getId()).equals(id)) {
                        items.get(i).setIsThumbsup(is_thumb);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }


            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_collection_detail_recycler_layout, parent, false);
                return new CollocationItemHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


                // Each item must carry a non-null MemberPO, since its avatar is read
                // unconditionally below.
                CollectionDetailBean.DataBean.CollocationListBean.MemberPOBean memberPO =
                        items.get(position).getMemberPO();

                String picture_url = items.get(position).getPicture();
                if (!TextUtils.isEmpty(picture_url)) {
                    Glide.with(context).load(picture_url).placeholder(R.drawable.default_square_four).
                            into(((CollocationItemHolder) holder).pictureView);
                }

                String name = items.get(position).getName();
                if (!TextUtils.isEmpty(name)) {
                    ((CollocationItemHolder) holder).nameView.setText(name);
                }

                String avatar_url = memberPO.getAvatar();
                if (!TextUtils.isEmpty(avatar_url)) {
                    Glide.with(context).load(avatar_url).placeholder(R.drawable.default_square_four)
                            .transform(new CircleCropTransformation(context)).into(((CollocationItemHolder) holder).avatarView);
                }

                String user_name = items.get(position).getUserName();
                if (!TextUtils.isEmpty(user_name)) {
                    ((CollocationItemHolder) holder).userNameView.setText(user_name);
                }

                // The item's thumbs-up flag picks between the dianzan_red and dianzan_gray
                // backgrounds on each bind.
                if (items.get(position).isIsThumbsup()) {
                    ((CollocationItemHolder) holder).flavorView.setBackgroundResource(R.drawable.dianzan_red);
                } else {
                    ((CollocationItemHolder) holder).flavorView.setBackgroundResource(R.drawable.dianzan_gray);
                }

                ((CollocationItemHolder) holder).flavorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // thumbs-up request for this collocation
                        Message msg = new Message();
                        // This click sends what 3 with the id as a String in obj. The plus click
                        // below sends what 7 with the id as an int in arg1, so the handler must
                        // read a different field for each.
                        msg.what = 3;
                        msg.obj = String.valueOf(items.get(position).getId());
                        handler.sendMessage(msg);
                    }
                });

                ((CollocationItemHolder) holder).plusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Message msg = new Message();
                        msg.what = 7;
                        msg.arg1 = items.get(position).getId();
                        handler.sendMessage(msg);
                    }
                });

                ((CollocationItemHolder) holder).layoutRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int collocation_id = items.get(position).getId();
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        // The collocation id is passed as a decimal string extra.
                        intent.putExtra("looks_id", collocation_id + "");
                        context.startActivity(intent);
                    }
                });

                ((CollocationItemHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the member's page with the member id as a string, plus the
                        // member's name.
                        int user_id = items.get(position).getMemberPO().getId();
                        String user_name = items.get(position).getMemberPO().getName();
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", user_id + "");
                        intent.putExtra("user_name", user_name);
                        context.startActivity(intent);
                    }
                });


            }

            @Override
            public int getItemCount() {
                // A null list is reported as zero items instead of failing.
                return items == null ? 0 : items.size();

            }

            public class CollocationItemHolder extends RecyclerView.ViewHolder {

                LinearLayout layoutRoot, userLayout;
                ImageView pictureView, avatarView, plusView, flavorView;
                TextView nameView, userNameView;

                /**
                 * View lookups happen once per inflated item view. The bind method then reuses
                 * these fields.
                 */
                public CollocationItemHolder(View itemView) {
                    super(itemView);
                    layoutRoot = (LinearLayout) itemView.findViewById(R.id.ll_layout);
                    pictureView = (ImageView) itemView.findViewById(R.id.assort_picture);

                    userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
                    nameView = (TextView) itemView.findViewById(R.id.assort_name);

                    avatarView = (ImageView) itemView.findViewById(R.id.img_avater);
                    userNameView = (TextView) itemView.findViewById(R.id.avater_name);

                    plusView = (ImageView) itemView.findViewById(R.id.img_plus);
                    flavorView = (ImageView) itemView.findViewById(R.id.img_flavor);
                }
            }
        }

    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        CollectionDetailBean.DataBean.CommentBean commentBean;
        private ListView commentListView;
        private int scrollPosition;

        public CommentHolder(View itemView) {
            super(itemView);

            commentListView = (ListView) itemView.findViewById(R.id.comment_listView);
        }

        /**
         * Builds a fresh CollectionCommentAdapter on every bind. It captures the outer handler as
         * it is at that moment, so a later setHandler does not reach an existing comment adapter.
         */
        public void setData(CollectionDetailBean.DataBean.CommentBean commentBean) {
            this.commentBean = commentBean;
            LogUtils.d("setData comments : " + this.commentBean.getCommentList().toString());
            CollectionCommentAdapter commentAdapter = new CollectionCommentAdapter(context);
            commentListView.setAdapter(commentAdapter);
            commentAdapter.setComments(this.commentBean.getCommentList());
            commentAdapter.setHandler(handler);

            // Each bind resets scrollPosition to 0.
            scrollPosition = 0;

        }
    }

    private int dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 1.75 gives 17.5, which becomes 18.
        return (int) (px + 0.5f);
    }
}
