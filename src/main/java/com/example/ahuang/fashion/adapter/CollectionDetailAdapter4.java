/*
 * Shows a collection's detail screen as a two-row outer RecyclerView. Row 0 holds a two-column
 * grid of collocations, sized to fit all its rows. Row 1 holds a nested one-row RecyclerView that
 * wraps a ListView of comments with a count header and an input footer. Binding each row fills
 * shared outer fields (the load-more view, the comment views and the nested adapters) that the
 * public update methods later use, so those methods only act once the matching row has been bound.
 * Clicks are turned into Message codes for the Handler given by setHandler, while list-height and
 * reply messages go to a handler inside the comments row.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.CollectionDetailBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, but the constructor and updateData replace it with the caller's list, so
     * addCollocations and clearCollocations change that list itself.
     */
    private List<CollectionDetailBean.DataBean.CollocationListBean> collocations = new ArrayList<>();//所有搭配

    /**
     * Comment block bound into row 1; the comments adapter edits its list and count in place.
     */
    private CollectionDetailBean.DataBean.CommentBean comment;//评论

    private Context context;//上下文
    private LayoutInflater inflater;

    public static final int TYPE_ONE = 100;
    public static final int TYPE_TWO = 101;

    /**
     * Host handler set by setHandler; it receives codes 3, 7, 8, 10, 11 and 15, and the click
     * listeners use it without a null check, so it must be set before any of those clicks.
     */
    private Handler handler;//handler

    private int selectedIndex;//选择索引

    /**
     * Assigned when the collocation row's holder is created and null until then, which is why
     * setLoadMoreEnabled checks it.
     */
    private TextView loadMoreView;//加载更多视图

    /**
     * Replaced on every bind of row 0, so updateThumbsUp always reaches the grid adapter currently
     * in use.
     */
    private CollocationsViewHolder.CollocationAdapter collocationAdapter;

    private InputMethodManager inputMethodManager;

    /**
     * This field and the comment views below are assigned when the comments list row is bound;
     * setSendEnabled, hideKeyboard and the comment updates work on them and need that bind to have
     * happened.
     */
    private View footerView;//footerview

    private TextView commentCountView;//评论数

    private ListView commentListView;//评论列表

    private TextView moreCommentView;//更多评论视图

    private TextView sendView;//发送视图

    private EditText commentInput;//评论输入框

    private int screenWidth;

    private CollectionDetailBean detailBean;

    /**
     * Appends to the list held here; notifyDataSetChanged rebinds row 0, which builds a fresh grid
     * adapter and recomputes the grid height from the new size.
     */
    public void addCollocations(final List<CollectionDetailBean.DataBean.CollocationListBean> list) {
        collocations.addAll(list);
        notifyDataSetChanged();
    }

    public void updateData(final List<CollectionDetailBean.DataBean.CollocationListBean> collocations,
                           CollectionDetailBean.DataBean.CommentBean comment) {
        // Keeps the given list reference rather than copying it, so later addCollocations calls
        // grow the caller's list.
        this.collocations = collocations;
        this.comment = comment;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clearCollocations() {
        collocations.clear();
        notifyDataSetChanged();
    }

    /**
     * Needs the comments row bound first, because sendView is only set there.
     */
    public void setSendEnabled(boolean isEnabled) {
        sendView.setEnabled(isEnabled);
    }

    public void setLoadMoreEnabled(boolean isEnabled) {
        if (loadMoreView != null) {
            loadMoreView.setEnabled(isEnabled);
            // The load-more click also disables the view, so it stays off until this is called
            // with true.
            if (isEnabled) {
                loadMoreView.setText("展开更多搭配 ▼");
            } else {
                loadMoreView.setText("已经没有了～ ▼");
            }
        }
    }

    /**
     * Goes through the comments adapter created in CommentsViewHolder.setData, so row 1 must have
     * been bound first.
     */
    public void updateComments(int pageIndex, int type, List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> list) {
        commentsAdapter.updateComments(pageIndex, type, list);
    }

    public void deleteComment(int commentId) {
        commentsAdapter.deleteComment(commentId);
    }

    public void hideKeyboard() {
        // The null checks let this run safely before the comments row exists.
        if (inputMethodManager != null && commentInput != null) {
            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
        }
    }

    /**
     * Created in CommentsViewHolder.setData; updateComments and deleteComment above both go
     * through it.
     */
    private CommentsViewHolder.CommentsAdapter commentsAdapter;

    /**
     * The list and comment block are kept by reference. The context must be non-null, because the
     * input method service is looked up from it. It must also be an Activity, because
     * bindCollocations casts it.
     */
    public CollectionDetailAdapter4(Context context, List<CollectionDetailBean.DataBean.CollocationListBean> collocations,
                                    CollectionDetailBean.DataBean.CommentBean commentBean) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        this.collocations = collocations;
        this.comment = commentBean;
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only TYPE_ONE and TYPE_TWO occur, since getItemViewType returns nothing else.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ONE) {
            View view = LayoutInflater.from(context).inflate(R.layout.recerview_one_layout, parent, false);
            viewHolder = new CollocationsViewHolder(view);

        } else if (viewType == TYPE_TWO) {
            View view = LayoutInflater.from(context).inflate(R.layout.recerview_two_layout, parent, false);
            viewHolder = new CommentsViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 gets the whole collocation list and row 1 the comment block; each bind rebuilds
        // that row's nested adapter.
        if (holder instanceof CollocationsViewHolder) {
            ((CollocationsViewHolder) holder).bindCollocations(collocations);
        } else if (holder instanceof CommentsViewHolder) {
            ((CommentsViewHolder) holder).setData(comment);
        }
    }


    @Override
    public int getItemCount() {
        // Always exactly two rows, however many collocations or comments exist; those counts live
        // in the nested lists.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ONE;
        // Position 0 is the collocation grid and position 1 the comments; with getItemCount fixed
        // at 2, no other position reaches here.
        if (position == 1) {
            type = TYPE_TWO;
        }
        return type;
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before the int cast to round to the nearest pixel: 240.5 dp at density 2.0
        // gives 481.0 + 0.5 = 481.5, truncated to 481 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }


    /**
     * 收藏 搭配 holder
     */
    public class CollocationsViewHolder extends RecyclerView.ViewHolder {

        List<CollectionDetailBean.DataBean.CollocationListBean> collocations;

        private RecyclerView collocationsRecycler;

        public CollocationsViewHolder(View view) {
            super(view);

            collocationsRecycler = (RecyclerView) view.findViewById(R.id.recy_one);

            // Writes the outer loadMoreView field, found inside the row's footer view, so that
            // setLoadMoreEnabled can change it later.
            loadMoreView = (TextView) view.findViewById(R.id.recy_one_footer).findViewById(R.id.collection_footer_load_more_tv);
        }

        public void bindCollocations(List<CollectionDetailBean.DataBean.CollocationListBean> data) {
            collocations = data;

            ViewGroup.LayoutParams layoutParams = collocationsRecycler.getLayoutParams();

            // Number of rows in the two-column grid, rounded up: 5 collocations give 5 / 2 + 1 = 3
            // rows, and 4 give 2.
            int row;
            if (collocations.size() % 2 == 0) {
                row = collocations.size() / 2;
            } else {
                row = (collocations.size() / 2 + 1);
            }

            //计算屏幕宽度
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

            // The metrics come from context cast to Activity just above, so a context that is not
            // an Activity throws ClassCastException there.
            screenWidth = dm.widthPixels;

            // Fixes the nested grid at 240.5 dp per row so it is tall enough for every row at
            // once; 3 rows at density 2.0 give 481 * 3 = 1443 px.
            layoutParams.height = dpToPx(240.5f) * row;

            LogUtils.d("height 1 : " + layoutParams.height);

            collocationsRecycler.setLayoutParams(layoutParams);

            collocationsRecycler.setLayoutManager(new GridLayoutManager(context, 2));

            // A fresh adapter on every bind, kept in collocationAdapter for updateThumbsUp.
            collocationAdapter = new CollocationAdapter(data);

            collocationsRecycler.setAdapter(collocationAdapter);

            loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled at once so that repeated taps send only one message 15;
                    // setLoadMoreEnabled turns it back on.
                    loadMoreView.setEnabled(false);
                    handler.sendEmptyMessage(15);
                }
            });

        }

        private class CollocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


            List<CollectionDetailBean.DataBean.CollocationListBean> collocations;

            public CollocationAdapter(List<CollectionDetailBean.DataBean.CollocationListBean> collocations) {

                this.collocations = collocations;
            }

            /**
             * collocationId is compared with the string form of each id, and only the first match
             * is changed. thumbsUpCount is only logged.
             */
            public void setThumbsUp(String collocationId, boolean isThumbsUp, int thumbsUpCount) {

                LogUtils.d("id : " + collocationId);
                LogUtils.d("is_thumb : " + isThumbsUp);
                LogUtils.d("thumb_count : " + thumbsUpCount);

                // Ids are compared as strings because thumb clicks send the id as a String in
                // message 3.
                for (int i = 0; i < collocations.size(); i++) {

                    if (String.valueOf(collocations.get(i).getId()).equals(collocationId)) {

                        collocations.get(i).setIsThumbsup(isThumbsUp);

                        // Only the flag changes, but the whole grid is rebound.
                        notifyDataSetChanged();

                        break;
                    }
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_collection_detail_recycler_layout, parent, false);
                CollocationHolder collocationHolder = new CollocationHolder(view);


                return collocationHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

                CollectionDetailBean.DataBean.CollocationListBean.MemberPOBean member = collocations.get(position).getMemberPO();

                String picurl = collocations.get(position).getPicture();

                // An empty URL skips the load and leaves the view unchanged; a non-empty one shows
                // the placeholder until the image arrives and caches the source image on disk.
                if (!TextUtils.isEmpty(picurl)) {
                    com.bumptech.glide.Glide.with(context).load(picurl).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((CollocationHolder) holder).pictureView);
                }

                String assortName = collocations.get(position).getName();

                if (!TextUtils.isEmpty(assortName)) {

                    ((CollocationHolder) holder).nameView.setText(assortName);
                }


                String avaterImage = member.getAvatar();

                if (!TextUtils.isEmpty(avaterImage)) {
                    // The avatar is cropped to a circle through CircleCropTransformation.
                    com.bumptech.glide.Glide.with(context).load(avaterImage).placeholder(R.drawable.default_square_four)
                            .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                            .into(((CollocationHolder) holder).avatarView);
                }

                String userName = collocations.get(position).getUserName();

                if (!TextUtils.isEmpty(userName)) {

                    ((CollocationHolder) holder).userNameView.setText(userName);
                }

                // The flag is read from preferences on every bind; when it is false, both buttons
                // are GONE and take no space.
                boolean isBtnShow = new PrefsManager().getBoolean("is_btn_show", false);
                if (isBtnShow) {//显示btn

                    ((CollocationHolder) holder).plusView.setVisibility(View.VISIBLE);
                    ((CollocationHolder) holder).thumbView.setVisibility(View.VISIBLE);

                    // Red background for an item already thumbed up, gray otherwise; setThumbsUp
                    // changes this flag and rebinds.
                    boolean isThumbsupEnabled = collocations.get(position).isIsThumbsup();

                    if (isThumbsupEnabled) {

                        ((CollocationHolder) holder).thumbView.setBackgroundResource(R.drawable.dianzan_red);

                    } else {

                        ((CollocationHolder) holder).thumbView.setBackgroundResource(R.drawable.dianzan_gray);
                    }
                } else {//隐藏btn
                    ((CollocationHolder) holder).plusView.setVisibility(View.GONE);
                    ((CollocationHolder) holder).thumbView.setVisibility(View.GONE);
                }


                // The listeners look items up by the position at bind time, and a rebind after
                // list changes replaces them.
                final int realPosition = position;

                ((CollocationHolder) holder).thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message message = new Message();
                        // Message 3 carries the collocation id as a String in obj, the form that
                        // setThumbsUp later matches.
                        message.what = 3;
                        message.obj = String.valueOf(collocations.get(realPosition).getId());
                        handler.sendMessage(message);
                    }
                });

                ((CollocationHolder) holder).plusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message message = new Message();
                        // Message 7 carries the same id as an int in arg1.
                        message.what = 7;
                        message.arg1 = collocations.get(realPosition).getId();
                        handler.sendMessage(message);
                    }
                });

                ((CollocationHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int looksId = collocations.get(realPosition).getId();
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        // The id is passed as a String extra under looks_id.
                        intent.putExtra("looks_id", "" + looksId);
                        context.startActivity(intent);
                    }
                });

                ((CollocationHolder) holder).userLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Opens the author's page with the member id as a String and the member's
                        // name, which is read from getMemberPO and not from the userName shown on
                        // the card.
                        int id = collocations.get(realPosition).getMemberPO().getId();
                        String userName = collocations.get(realPosition).getMemberPO().getName();
                        Intent intent = new Intent(context, PersonalActivity.class);
                        intent.putExtra("id", "" + id);
                        intent.putExtra("user_name", userName);
                        context.startActivity(intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null list shows no items.
                return collocations == null ? 0 : collocations.size();
            }

            public class CollocationHolder extends RecyclerView.ViewHolder {
                LinearLayout layout;
                ImageView pictureView;
                LinearLayout userLayout;
                TextView nameView;
                ImageView avatarView;
                TextView userNameView;
                ImageView plusView;
                ImageView thumbView;

                public CollocationHolder(View view) {
                    super(view);

                    layout = (LinearLayout) view.findViewById(R.id.ll_layout);
                    pictureView = (ImageView) view.findViewById(R.id.assort_picture);
                    userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
                    nameView = (TextView) view.findViewById(R.id.assort_name);
                    avatarView = (ImageView) view.findViewById(R.id.img_avater);
                    userNameView = (TextView) view.findViewById(R.id.avater_name);
                    plusView = (ImageView) view.findViewById(R.id.img_plus);
                    thumbView = (ImageView) view.findViewById(R.id.img_flavor);
                }
            }
        }
    }


    /**
     * 评论 holder
     */
    public class CommentsViewHolder extends RecyclerView.ViewHolder {

        CollectionDetailBean.DataBean.CommentBean comment;

        private RecyclerView commentsRecycler;

        /**
         * Comment being replied to, with 0 meaning a plain comment. Message 91 sets it, setData
         * and updateComments reset it, and a tap on Send passes it as arg1.
         */
        private int replyCommentId;//回复评论的id

        //handler
        private Handler handler = new Handler() {
            // This handler shadows the outer handler field, so code in this holder reaches the
            // host one through CollectionDetailAdapter4.this.handler. The no-argument Handler uses
            // the Looper of the thread that created the holder.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:

                        // Message 0 carries a measured list height in arg1. Because it arrives
                        // through the queue, the height is applied after the current bind has
                        // returned.
                        setHeight(msg.arg1);

                        break;

                    case 91://回复

                        // Message 91 opens the keyboard on the comment input, shows the replied-to
                        // name from obj in the hint and keeps arg1 as the reply target for the
                        // next send.
                        inputMethodManager.showSoftInput(commentInput, InputMethodManager.SHOW_FORCED);

                        commentInput.requestFocus();

                        commentInput.setHint("回复: " + (String) msg.obj);

                        replyCommentId = msg.arg1;

                        break;

                    case 92://删除评论

                        // Message 92 is forwarded as code 11 with the same arg1, and runs
                        // synchronously because it calls the host handler's handleMessage instead
                        // of queuing.
                        Message deletMsg = new Message();
                        deletMsg.what = 11;
                        deletMsg.arg1 = msg.arg1;
                        CollectionDetailAdapter4.this.handler.handleMessage(deletMsg);

                        break;
                }
            }
        };

        public void setData(CollectionDetailBean.DataBean.CommentBean commentBean) {

            this.comment = commentBean;

            // getCommentList must be non-null here, since its toString is logged.
            LogUtils.d("setData comments : " + comment.getCommentList().toString());

            // A placeholder height of 1000 px, used until the measured height comes back as
            // message 0.
            setHeight(1000);//默认高度

            commentsRecycler.setLayoutManager(new LinearLayoutManager(context));

            // A new adapter on every bind, stored in the outer commentsAdapter field so that
            // updateComments and deleteComment reach it.
            commentsAdapter = new CommentsAdapter(this.comment, handler);

            commentsRecycler.setAdapter(commentsAdapter);

            commentsRecycler.setVisibility(View.VISIBLE);

            replyCommentId = 0;
        }

        private void setHeight(int height) {

            LogUtils.d("setHeight : " + height);

            ViewGroup.LayoutParams layoutParams = commentsRecycler.getLayoutParams();

            layoutParams.height = height;

            commentsRecycler.setLayoutParams(layoutParams);
        }

        public CommentsViewHolder(View view) {
            super(view);

            commentsRecycler = (RecyclerView) view.findViewById(R.id.recy_two);

            // Hidden until setData has a comment block to show.
            commentsRecycler.setVisibility(View.GONE);

        }

        private class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

            CollectionDetailBean.DataBean.CommentBean comment;
            private CollectionCommentAdapter listAdapter;
            private Handler handler;

            /**
             * Type 1 means a comment was just posted: the new items go to the top, the count rises
             * by one and the input is cleared. Any other type is a page load, where page 1
             * replaces the list and later pages append. For example, pageIndex 2 with 7 items
             * appends 7 and hides the more-comments view, because 7 < 10.
             */
            public void updateComments(int pageIndex, int type, List<CollectionDetailBean.DataBean.CommentBean.CommentListBean> list) {

                LogUtils.d("pageIndex : " + pageIndex);
                LogUtils.d("type : " + type);
                LogUtils.d("list size : " + list.size());

                replyCommentId = 0;//重置回复评论的id

                if (type == 1) {//评论
                    commentInput.setText("");
                    commentInput.setHint("");

                    // The count rises by exactly one, whatever the size of list.
                    comment.setCountComment(comment.getCountComment() + 1);
                    commentCountView.setText("评论 " + comment.getCountComment());

                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                    comment.getCommentList().addAll(0, list);

                } else {
                    // A page with fewer than 10 items is treated as the last one.
                    if (list.size() < 10) {

                        moreCommentView.setVisibility(View.GONE);

                    }

                    if (pageIndex == 1) {
                        comment.getCommentList().clear();
                    }

                    comment.getCommentList().addAll(list);
                }

                // The list adapter gets the same list object; then the total height is re-measured
                // and posted as message 0 to resize the row.
                listAdapter.setComments(comment.getCommentList());

                Message message = new Message();

                message.what = 0;

                message.arg1 = measureListViewHeight(commentListView);

                handler.sendMessage(message);
            }

            /**
             * If several comments share the id, the last match is removed, because the loop keeps
             * overwriting index. The count never goes below zero, the height is re-measured even
             * when nothing matched, and any exception is printed and dropped.
             */
            public void deleteComment(int commentId) {

                LogUtils.d("del comment : " + commentId);

                try {
                    int index = -1;//索引

                    for (int i = 0; i < comment.getCommentList().size(); i++) {
                        index = commentId == comment.getCommentList().get(i).getCommentId() ? i : index;
                    }

                    if (index >= 0) {
                        if (comment.getCountComment() > 0) {
                            comment.setCountComment(comment.getCountComment() - 1);
                            commentCountView.setText("评论 " + comment.getCountComment());
                        }
                        comment.getCommentList().remove(index);

                        listAdapter.setComments(comment.getCommentList());
                    }

                    Message message = new Message();

                    message.what = 0;

                    message.arg1 = measureListViewHeight(commentListView);

                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * The list adapter receives this holder's handler, so the messages it sends are
             * handled in the switch above.
             */
            public CommentsAdapter(CollectionDetailBean.DataBean.CommentBean comment, Handler handler) {
                this.comment = comment;
                listAdapter = new CollectionCommentAdapter(context);
                this.handler = handler;
                listAdapter.setHandler(this.handler);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.foot_collection_recycle_view_layout, parent, false);
                CommentsListHolder commentsHolder = new CommentsListHolder(view);
                return commentsHolder;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                // Points the outer commentListView at this row's ListView, which updateComments
                // and deleteComment then measure.
                commentListView = ((CommentsListHolder) holder).commentListView;


                // The comment header is reused with its web view and divider hidden, leaving only
                // the comment count.
                View headerView = View.inflate(context, R.layout.comment_header_view, null);
                WebView webView = (WebView) headerView.findViewById(R.id.topic_webView);
                webView.setVisibility(View.GONE);
                View lineView = headerView.findViewById(R.id.line_view);
                lineView.setVisibility(View.GONE);
                commentCountView = (TextView) headerView.findViewById(R.id.comment);
                commentCountView.setText("评论 " + comment.getCountComment());

                // The footer holds the input and the send button; they are stored in outer fields
                // that hideKeyboard and setSendEnabled use.
                footerView = View.inflate(context, R.layout.comment_list_footer_view, null);

                sendView = (TextView) footerView.findViewById(R.id.send);

                commentInput = (EditText) footerView.findViewById(R.id.input_comment);

                sendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Message message = new Message();
                        message.what = 10;
                        // arg1 is the reply target (0 for a plain comment) and obj is the trimmed
                        // text; the host handler receives this as message 10.
                        message.arg1 = replyCommentId;
                        message.obj = commentInput.getText().toString().trim();
                        CollectionDetailAdapter4.this.handler.sendMessage(message);
                    }
                });

                moreCommentView = (TextView) footerView.findViewById(R.id.comment_more_tv);
                if (comment.getCountComment() < 4) {
                    moreCommentView.setVisibility(View.GONE);
                }

                moreCommentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.d("footer onclick");

                        Message message = new Message();
                        message.what = 8;

                        if (comment.getCommentList().size() > 0) {
                            // Message 8 carries the id of the last comment in the list, or 0 when
                            // the list is empty.
                            message.arg1 = comment.getCommentList().get(comment.getCommentList().size() - 1).getCommentId();
                        } else {
                            message.arg1 = 0;
                        }

                        CollectionDetailAdapter4.this.handler.sendMessage(message);
                    }
                });

                ((CommentsListHolder) holder).commentListView.addHeaderView(headerView);

                ((CommentsListHolder) holder).commentListView.addFooterView(footerView);

                ((CommentsListHolder) holder).commentListView.setAdapter(listAdapter);

                // The comments are set after the header and footer have been added, so the
                // measured height posted as message 0 includes them.
                listAdapter.setComments(comment.getCommentList());

                Message message = new Message();

                message.what = 0;

                message.arg1 = measureListViewHeight(commentListView);

                handler.sendMessage(message);
            }

            @Override
            public int getItemCount() {
                // A single row, holding the whole comment ListView.
                return 1;
            }

            public class CommentsListHolder extends RecyclerView.ViewHolder {

                TextView commentTitleView;//评论标题视图
                ListView commentListView;//评论
                EditText inputView;//输入框
                TextView sendView;//发送按钮
                LinearLayout sendLayout;//发送布局

                public CommentsListHolder(View view) {
                    super(view);

                    commentTitleView = (TextView) view.findViewById(R.id.comment);
                    commentListView = (ListView) view.findViewById(R.id.comment_listView);
                    inputView = (EditText) view.findViewById(R.id.input_comment);
                    sendView = (TextView) view.findViewById(R.id.send);
                    sendLayout = (LinearLayout) view.findViewById(R.id.send_ll);
                }
            }
        }
    }

    /**
     * Measures each item with an unspecified spec (measure(0, 0)), adds its padding, and then adds
     * one divider between each pair of items. For example, three 100 px items with no padding and
     * a 2 px divider give 300 + 2 * 2 = 304. The height is set on the ListView itself and
     * returned, or 0 is returned when there is no adapter. After addHeaderView or addFooterView,
     * getAdapter also counts the header and footer views.
     */
    public static int measureListViewHeight(ListView listView) {
        int height = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight() + listItem.getPaddingTop() + listItem.getPaddingBottom();  //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            LogUtils.d("height 2 : " + params.height);
            listView.setLayoutParams(params);
            height = params.height;
        }
        return height;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Does nothing until row 0 has been bound, because the grid adapter does not exist before
     * that.
     */
    public void updateThumbsUp(String looksId, boolean isThumbsUpEnable, int thumbsUpCount) {
        if (collocationAdapter != null) {
            collocationAdapter.setThumbsUp(looksId, isThumbsUpEnable, thumbsUpCount);

        }
    }

}
