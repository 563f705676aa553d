/*
 * Fills a RecyclerView with recommended goods. Each row shows the large image, name, brand, price
 * and a struck-through market price, and a tap on it opens SingleDetailsActivity for that goods
 * id. createItemHolder inflates one row layout and caches its views in an ItemHolder, and bindItem
 * reads the bean at each position to fill them. The list from the constructor or setData is kept
 * by reference; addItem and addData append to that same list and redraw every row.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.SingleDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The empty list lasts only until the constructor replaces it with the list passed in, so a
     * null argument leaves this field null.
     */
    private List<SingleDetailsBean.DataBean.RecommendGoodsBean> recommendGoods = new ArrayList<>();
    private LayoutInflater inflater;
    private ItemClickListener listener;


    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    DisplayImageOptions imageOptions;//配置图片加载属性

    public RecommendAdapter(Context context, List<SingleDetailsBean.DataBean.RecommendGoodsBean> recommendGoods) {
        this.context = context;
        if (this.context != null) {
            this.inflater = LayoutInflater.from(this.context);
        }
        this.recommendGoods = recommendGoods;
        //配置图片加载属性
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one) // 设置图片在下载期间显示的图片
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片的显示比例
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)  // default 设置图片在下载前是否重置，复位
                .build(); // 创建配置过的DisplayImageOption对象
    }

    /**
     * Replaces the reference without copying, so later appends go into the caller's new list.
     */
    public void setData(List<SingleDetailsBean.DataBean.RecommendGoodsBean> recommendGoods) {
        this.recommendGoods = recommendGoods;
        notifyDataSetChanged();
    }

    /**
     * Appends one bean to the end of the current list; notifyDataSetChanged then redraws all rows,
     * not only the new one.
     */
    public void addItem(SingleDetailsBean.DataBean.RecommendGoodsBean recommendGoodsBean) {
        recommendGoods.add(recommendGoodsBean);
        notifyDataSetChanged();
    }

    public void addData(List<SingleDetailsBean.DataBean.RecommendGoodsBean> list){
        recommendGoods.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public SingleDetailsBean.DataBean.RecommendGoodsBean getItem(int position) {
        return recommendGoods.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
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
        // still passed so the layout params are resolved against it.
        View v = inflater.inflate(R.layout.item_single_detail_relate_reclye_ayout, parent, false);
        ItemHolder vh = new ItemHolder(v);

        // The holder's fields are filled here rather than in its constructor, so an ItemHolder is
        // only usable after this method has run.
        vh.totalLayout = (RelativeLayout) v.findViewById(R.id.rl_total);
        vh.goodsImage = (ImageView) v.findViewById(R.id.recy_img);
        vh.nameText = (TextView) v.findViewById(R.id.name);
        vh.brandText = (TextView) v.findViewById(R.id.user);
        vh.priceText = (TextView) v.findViewById(R.id.price);
        vh.marketPriceText = (TextView) v.findViewById(R.id.markprice);
        vh.contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);

        return vh;
    }


    public void bindItem(ItemHolder holder, int position) {

        // Set visible on every bind, so the content area shows whatever visibility the row was
        // inflated with.
        holder.contentLayout.setVisibility(View.VISIBLE);

        String largeImage = recommendGoods.get(position).getLargeImage();
        String name = recommendGoods.get(position).getName();
        String brandName = recommendGoods.get(position).getBrandName();
        // Prices are ints shown with a ¥ prefix and no decimal places, so a price of 199 displays
        // as "¥199".
        int price = recommendGoods.get(position).getPrice();
        int marketPrice = recommendGoods.get(position).getMarketPrice();

        // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so rebinding a row reads
        // it from the disk cache instead of refetching it.
        Glide.with(context).load(largeImage).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.goodsImage);

        holder.nameText.setText(name);
        holder.brandText.setText(brandName);
        holder.priceText.setText("¥" + price);
        holder.marketPriceText.setText("¥" + marketPrice);
        holder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线

        holder.totalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The goods id is passed as a string extra, so 42 becomes "42".
                int goodsid = recommendGoods.get(position).getId();

                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id",""+goodsid);
                context.startActivity(intent);

            }
        });

    }


    @Override
    public int getItemCount() {
        // The row count follows the current list, which therefore must not be null.
        return recommendGoods.size();
    }

    /**
     * A plain view cache whose package-visible fields are all assigned by createItemHolder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder{
        RelativeLayout totalLayout;
        ImageView goodsImage;
        TextView nameText;
        TextView brandText;
        TextView priceText;
        TextView marketPriceText;
        LinearLayout contentLayout;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
