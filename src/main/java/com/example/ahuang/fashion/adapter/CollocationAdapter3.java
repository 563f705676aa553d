/*
 * Fills a RecyclerView with collocation entries. Each row shows a picture, a name, the author's
 * circular avatar and name, and a thumbs-up and a plus button whose visibility depends on the
 * stored "is_btn_show" preference. createItemHolder inflates one row layout and caches its views
 * in an ItemHolder, and bindItem fills them from the bean at that position. Taps on thumbs-up and
 * plus are not handled here but posted as Messages carrying the collocation id to the Handler
 * given by setHandler, so setHandler must be called before those buttons can be tapped; taps on
 * the author area and on the row start activities directly.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 单品详情中的搭配列表
 */
public class CollocationAdapter3 extends RecyclerView.Adapter {
    private Context context;
    /**
     * Backing list, held by the reference passed to the constructor or setData; getItemCount and
     * bindItem read it, and updateThumbsUp changes its beans in place.
     */
    private List<SingleDetailsBean.DataBean.CollocationsBean> collocations;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * Receives the Messages built by the thumbs-up and plus click listeners; it stays null until
     * setHandler is called.
     */
    private Handler handler;


    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    DisplayImageOptions imageOptions;//配置图片加载属性
    DisplayImageOptions roundedImageOptions;

    public CollocationAdapter3(Context context, List<SingleDetailsBean.DataBean.CollocationsBean> collocations) {
        this.context = context;
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
        this.collocations = collocations;
        //配置图片加载属性
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one) // 设置图片在下载期间显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的显示比例
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)  // default 设置图片在下载前是否重置，复位
                .build(); // 创建配置过的DisplayImageOption对象

        roundedImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one) // 设置图片在下载期间显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的显示比例
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)  // default 设置图片在下载前是否重置，复位
                .displayer(new RoundedBitmapDisplayer(90)) // 设置圆角
                .build(); // 创建配置过的DisplayImageOption对象
    }

    /**
     * Appends to the current list object, the one last passed to the constructor or setData, so
     * the caller's list grows too; then every row is redrawn.
     */
    public void addData(List<SingleDetailsBean.DataBean.CollocationsBean> addData){
        collocations.addAll(addData);
        notifyDataSetChanged();
    }


    /**
     * Swaps the reference rather than copying, so later addData or clearData calls act on this new
     * list.
     */
    public void setData(List<SingleDetailsBean.DataBean.CollocationsBean> collocations) {
        this.collocations = collocations;
        notifyDataSetChanged();
    }

    public void clearData(){
        collocations.clear();
        notifyDataSetChanged();
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    // 更新点赞信息
    public void updateThumbsUp(String id,boolean isThumbsup,int position){
        // Finds the first bean whose id, turned into a string, equals id (for example "15" matches
        // a bean whose getId() is 15), sets its thumbs-up flag and redraws all rows; if no bean
        // matches, nothing changes and no redraw happens.
        for(int i=0;i<collocations.size();i++){
            if(String.valueOf(collocations.get(i).getId()).equals(id)){
                collocations.get(i).setIsThumbsup(isThumbsup);
                notifyDataSetChanged();
                break;
            }
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every holder created here is an ItemHolder.
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemHolder instances.
        bindItem((ItemHolder)holder,position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself; parent is
        // still passed so the row's layout params are resolved against it.
        View v = inflater.inflate(R.layout.item_collection_detail_recycler_layout, parent, false);
        ItemHolder vh = new ItemHolder(v);

        // The holder's fields are filled here rather than in its constructor, so an ItemHolder is
        // only usable after this method has run.
        vh.rootLayout = (LinearLayout) v.findViewById(R.id.ll_layout);
        vh.pictureImage = (ImageView) v.findViewById(R.id.assort_picture);
        vh.nameText = (TextView) v.findViewById(R.id.assort_name);
        vh.avatarImage = (ImageView) v.findViewById(R.id.img_avater);
        vh.authorNameText = (TextView) v.findViewById(R.id.avater_name);
        vh.plusImage = (ImageView) v.findViewById(R.id.img_plus);
        vh.thumbsUpImage = (ImageView) v.findViewById(R.id.img_flavor);
        vh.userLayout = (LinearLayout) v.findViewById(R.id.ll_user);

        return vh;
    }


    public void bindItem(ItemHolder holder, int position) {

        // Final so the click listeners created below can still read this bean when a tap happens
        // later.
        final SingleDetailsBean.DataBean.CollocationsBean collocation = collocations.get(position);

        String picture = collocation.getPicture();
        // A null or empty picture URL skips the load entirely.
        if(!TextUtils.isEmpty(picture)){
            Glide.with(context).load(picture).placeholder(R.drawable.default_square_four).into(holder.pictureImage);
        }

        String name = collocation.getName();
        if(!TextUtils.isEmpty(name)) {
            holder.nameText.setText(name);
        }

        String avatar = collocation.getAvatar();
        if(!TextUtils.isEmpty(avatar)) {
            // The avatar is cropped to a circle by CircleCropTransformation as it loads, with the
            // square placeholder shown until then.
            Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(holder.avatarImage);
        }

        String autherName = collocation.getAutherName();
        if(!TextUtils.isEmpty(autherName)) {
            holder.authorNameText.setText(autherName);
        }

        // The preference is read on every bind, so a changed value shows the next time rows are
        // bound, for example after any notifyDataSetChanged.
        PrefsManager prefsManager = new PrefsManager();
        boolean isBtnShow = prefsManager.getBoolean("is_btn_show", false);

        if (isBtnShow) {
            holder.plusImage.setVisibility(View.VISIBLE);
            holder.thumbsUpImage.setVisibility(View.VISIBLE);
            // Red icon when the bean is marked as thumbed up, gray otherwise; updateThumbsUp
            // changes this flag and triggers the rebind that repaints it.
            boolean isThumbsup = collocation.isIsThumbsup();
            if(isThumbsup){
                holder.thumbsUpImage.setBackgroundResource(R.drawable.dianzan_red);
            }else{
                holder.thumbsUpImage.setBackgroundResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.plusImage.setVisibility(View.GONE);
            holder.thumbsUpImage.setVisibility(View.GONE);
        }

        holder.thumbsUpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Message carries the collocation id in obj so the receiving Handler can tell
                // which row was tapped; what is set to 7 for this button.
                Message msg = new Message();
                msg.what = 7;
                msg.obj = collocation.getId();
                msg.arg1 = 2; // 单品详情标记为2
                handler.sendMessage(msg);
            }
        });

        holder.plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the thumbs-up button, but with what set to 8 and no arg1.
                Message msg = new Message();
                LogUtils.d("type : 2");
                msg.what = 8;
                msg.obj = collocation.getId();
                handler.sendMessage(msg);
            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The member id goes to PersonalActivity as a string extra, so 42 becomes "42",
                // together with the author name.
                int memberId = collocation.getMemberId();
                String autherName = collocation.getAutherName();

                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", ""+memberId);
                intent.putExtra("user_name", autherName);
                context.startActivity(intent);
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id is passed to LooksDetailsActivity as the string extra looks_id, so 305
                // becomes "305".
                int looksId = collocations.get(position).getId();     // 搭配id

                Intent it = new Intent(context, LooksDetailsActivity.class);
                it.putExtra("looks_id",""+looksId);
                context.startActivity(it);
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count follows the backing list, which therefore must not be null.
        return collocations.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A plain view cache whose package-visible fields are all assigned by createItemHolder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView pictureImage;
        TextView nameText;
        ImageView avatarImage;
        TextView authorNameText;
        ImageView plusImage;
        ImageView thumbsUpImage;
        LinearLayout userLayout;

        public ItemHolder(View iitemView) {
            super(iitemView);

        }
    }
}
