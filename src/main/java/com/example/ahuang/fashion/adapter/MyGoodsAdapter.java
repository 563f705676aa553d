/*
 * A RecyclerView adapter for the user's goods. Each row shows a product's name, brand, current
 * price, struck-through market price and integral price, plus a delete button. Rows come from the
 * list given to setGoods. addGoods extends that list and clearGoods empties it, and each call
 * triggers a full redraw. The delete button does not remove anything itself; it posts a message to
 * the Handler supplied by setHandler, leaving the removal to whatever handles that message.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.MyGoodsBean;
import com.example.ahuang.fashion.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGoodsAdapter extends RecyclerView.Adapter {

    private int position = 0;
    private ArrayList<String> names;
    private GoodsCallback goodsCallback;
    /**
     * This stays null until setGoods is called. addGoods and clearGoods work on this same list in
     * place, so setGoods must come first.
     */
    private List<MyGoodsBean.DataBean> goods;
    private Handler handler;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GoodsViewHolder holder = (GoodsViewHolder) viewHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    private LayoutInflater inflater;
    private Context context;

    private List<MyGoodsBean.DataBean.ImgsListBean> imageList;
    private List<View> views;
    private int[] pageIndexes;

    /**
     * The inflater is created only for a non-null context, and createHolder depends on it.
     */
    public MyGoodsAdapter(Context context) {
        this.context = context;
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }

        imageList = new ArrayList<>();
        names = new ArrayList<>();
    }

    public void addGoods(List<MyGoodsBean.DataBean> goods) {
        // This appends to the list passed earlier to setGoods, so the caller's own list object
        // grows too.
        this.goods.addAll(goods);
        notifyDataSetChanged();
    }

    public void setGoods(List<MyGoodsBean.DataBean> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void clearGoods() {
        this.goods.clear();
        notifyDataSetChanged();
    }

    /**
     * Only writes the three values to the log; no goods item or row is changed.
     */
    public void logThumbsUp(String id, boolean is_thumb, int thumb_count) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + is_thumb);
        LogUtils.d("thumb_count : " + thumb_count);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent with attachToRoot false. It keeps its XML layout
        // params while RecyclerView does the attaching.
        View itemView = inflater.inflate(R.layout.my_goods_item, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(itemView);
        holder.viewPager = (ViewPager) itemView.findViewById(R.id.assistant_viewpager);

        holder.singleLayout = (LinearLayout) itemView.findViewById(R.id.single_ll);
        holder.titleView = (TextView) itemView.findViewById(R.id.single_name);
        holder.brandView = (TextView) itemView.findViewById(R.id.single_brand);
        holder.priceView = (TextView) itemView.findViewById(R.id.single_price);
        holder.markPriceView = (TextView) itemView.findViewById(R.id.single_mark_price);
        holder.flavorImage = (ImageView) itemView.findViewById(R.id.single_flavor);
        holder.typeImage = (ImageView) itemView.findViewById(R.id.product_type);
        holder.clickLayout = (LinearLayout) itemView.findViewById(R.id.ll_click);
        holder.fashionPriceView = (TextView) itemView.findViewById(R.id.my_goods_item_fashion_price_tv);
        holder.deleteButton = (Button) itemView.findViewById(R.id.delete_btn);

        return holder;
    }

    /**
     * 删除 sends what 1 with the item's id to the handler set by setHandler.
     */
    public void bindHolder(GoodsViewHolder holder, int position) {
        // Made final so the click listener below can capture this row's item.
        final MyGoodsBean.DataBean data = goods.get(position);
        holder.titleView.setText(data.getName());
        holder.brandView.setText(data.getBrandName());
        holder.priceView.setText("¥ " + data.getPrice());
        holder.markPriceView.setText("¥ " + data.getMarketPrice());
        // setFlags replaces the paint's whole flag set with the strike-through flag, which draws
        // the market price crossed out.
        holder.markPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.fashionPriceView.setText("时尚币: " + data.getIntegral());
        // A new listener is set on every bind, replacing the one left from the item this recycled
        // holder showed before.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                // The id is turned into a string (42 becomes "42"), so the receiver reads msg.obj
                // as a String.
                message.obj = "" + data.getId();
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero rows while goods is still null, before setGoods.
        return goods == null ? 0 : goods.size();
    }

    /**
     * An inner, non-static holder whose fields are filled directly by createHolder.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;
        LinearLayout singleLayout;
        TextView titleView; // 商品名称
        TextView brandView; // 商品品牌
        TextView priceView; // 现价
        TextView markPriceView; // 原价
        ImageView flavorImage;
        LinearLayout clickLayout;
        ImageView typeImage;
        TextView fashionPriceView; // 时尚币价格
        Button deleteButton; // 删除宝贝

        public GoodsViewHolder(View itemView) {
            super(itemView);
        }

    }

}
