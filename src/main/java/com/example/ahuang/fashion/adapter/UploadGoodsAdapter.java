/*
 * Holds goods picked for upload and shows them in a RecyclerView. The list starts empty and is
 * owned by the adapter. Goods are added one at a time, removed or replaced by id, and each change
 * redraws every row. Each row shows the image, name, brand, current price and struck-through
 * market price, with prices cut to two decimals. Its cancel button reports the goods' brand and id
 * to the Handler set by setHandler and removes the row.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.AddSingleGoodsBean;

import java.util.ArrayList;
import java.util.List;

public class UploadGoodsAdapter extends RecyclerView.Adapter {

    private List<AddSingleGoodsBean.DataBean> goodsList;

    private Context context;

    private Handler handler;

    public void setHandler(Handler handler){
        this.handler = handler;
    }

    public UploadGoodsAdapter(Context context){
        this.context = context;
        goodsList = new ArrayList<>();
    }

    /**
     * Appended at the end; duplicates are not checked.
     */
    public void addGoods(AddSingleGoodsBean.DataBean goods){
        goodsList.add(goods);
        notifyDataSetChanged();
    }

    /**
     * Only the first entry whose id matches is removed; when none matches, the list is unchanged
     * but still redrawn.
     */
    public void removeGoods(int goods_id){
        for (AddSingleGoodsBean.DataBean goodsBean : goodsList){
            int id = goodsBean.getId();
            if (goods_id == id){
                goodsList.remove(goodsBean);
                // Leaving the for-each loop right after remove keeps the iterator from running on
                // a changed list.
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The first entry with a matching id is swapped in place at the same position; if no id
     * matches, nothing changes and no redraw happens.
     */
    public void replaceGoods(int goods_id, AddSingleGoodsBean.DataBean newGoods){
        int position = -1;
        for (int i = 0; i < goodsList.size(); i++){
            AddSingleGoodsBean.DataBean goodsBean = goodsList.get(i);
            int id = goodsBean.getId();
            if (goods_id == id){
                position = i;
                break;
            }
        }
        if (position != -1){
            goodsList.remove(position);
            goodsList.add(position, newGoods);
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UploadGoodsViewHolder viewHolder = (UploadGoodsViewHolder) holder;
        bindGoods(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createGoodsViewHolder(parent, viewType);
    }

    public UploadGoodsViewHolder createGoodsViewHolder(ViewGroup parent, int viewtype){

        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = View.inflate(context, R.layout.upload_goods_item, null);
        UploadGoodsViewHolder viewHolder = new UploadGoodsViewHolder(view);

        viewHolder.picImage = (ImageView) view.findViewById(R.id.upload_goods_item_pic_iv);
        viewHolder.titleText = (TextView) view.findViewById(R.id.upload_goods_item_title_tv);
        viewHolder.brandText = (TextView) view.findViewById(R.id.upload_goods_item_brand_tv);
        viewHolder.currentPriceText = (TextView) view.findViewById(R.id.upload_goods_item_curr_price_tv);
        viewHolder.oldPriceText = (TextView) view.findViewById(R.id.upload_goods_item_old_price_tv);
        viewHolder.cancelButton = (Button) view.findViewById(R.id.upload_goods_item_cancel_iv);

        return  viewHolder;

    }

    public void bindGoods(final UploadGoodsViewHolder holder, final int position){

        // Any exception during binding is printed and swallowed, leaving that row partly filled.
        try {
            Glide.with(context).
                    load(goodsList.get(position).getImage()).
                    placeholder(R.drawable.default_square_four).
                    error(R.drawable.default_square_four).
                    into(holder.picImage);

            // 商品标题
            holder.titleText.setText(goodsList.get(position).getName());

            // 商品品牌
            holder.brandText.setText(goodsList.get(position).getBrand_name());

            // 商品当前售价
            String currentPrice = "¥ " + goodsList.get(position).getPrice();
            // Cut to two decimals: "¥ 12.345" has its dot at 4 and length 8; since 4 <= 5,
            // substring(0, 7) gives "¥ 12.34". "¥ 12.5" fails the check and stays as it is.
            if (currentPrice.contains(".")){
                int index = currentPrice.indexOf(".");
                if (index <= currentPrice.length() - 3){
                    currentPrice = currentPrice.substring(0, currentPrice.indexOf(".") + 3);
                }
            }
            holder.currentPriceText.setText(currentPrice);

            // 商品市场售价
            String oldPrice = "¥ " + goodsList.get(position).getMarket_price();
            // Same two-decimal cut as the current price.
            if (oldPrice.contains(".")){
                int index = oldPrice.indexOf(".");
                if (index <= oldPrice.length() - 3){
                    oldPrice = oldPrice.substring(0, oldPrice.indexOf(".") + 3);
                }
            }
            // The strike runs across the whole string, currency sign included.
            SpannableStringBuilder mark_price = new SpannableStringBuilder(oldPrice);
            mark_price.setSpan(new StrikethroughSpan(), 0, oldPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.oldPriceText.setText(mark_price);

            // 商品删除事件
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // what is 1, arg1 is the brand and arg2 is the goods id. The handler must
                    // already be set, and the message is sent before the row is removed.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = goodsList.get(position).getBrand();
                    message.arg2 = goodsList.get(position).getId();
                    handler.sendMessage(message);

                    // Removes by the position captured when this row was bound, then redraws every
                    // row.
                    goodsList.remove(position);
                    notifyDataSetChanged();

                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The list is created in the constructor, so the null check is only a guard.
        return goodsList == null ?  0 : goodsList.size();
    }

    static  class UploadGoodsViewHolder extends RecyclerView.ViewHolder {

        ImageView picImage;
        TextView titleText;
        TextView brandText;
        TextView currentPriceText;
        TextView oldPriceText;
        Button cancelButton;

        public UploadGoodsViewHolder(View itemView) {
            super(itemView);
        }
    }
}
