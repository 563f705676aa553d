/*
 * Builds one ListView row per item of an order. Each row shows the thumbnail, name, effective
 * price, a struck-through market price, brand, size, color swatch, quantity and an optional
 * pre-sale note. The item list starts as the order's own list and can later be extended, replaced
 * or cleared, while the order stays fixed. The order's status and each item's canApply flag decide
 * whether an after-sale button appears; the button opens ApplyAfterSaleActivity with the order's
 * address, sn and the item's identifiers.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.ApplyAfterSaleActivity;
import com.example.ahuang.fashion.bean.OrderDetailsBean;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {

    private Context context;
    private OrderDetailsBean.DataBean order;
    private List<OrderDetailsBean.DataBean.OrderItemListBean> items;
    private LayoutInflater inflater;

    /**
     * With a null order, both order and items stay null, so a non-null order is needed before the
     * list asks for getCount.
     */
    public OrderItemAdapter(Context context, OrderDetailsBean.DataBean order) {
        this.context = context;
        if (order != null) {
            this.order = order;
            // items is the order's own list, so addItems and clear modify that list directly.
            items = this.order.getOrderItemList();
        }
    }

    public void addItems(List<OrderDetailsBean.DataBean.OrderItemListBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replacing the items leaves order unchanged. After-sale intents therefore still use the
     * original order's status, address and sn.
     */
    public void setItems(List<OrderDetailsBean.DataBean.OrderItemListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        OrderItemHolder holder;
        // Inflates and looks up child views only for a new row. The holder is stored in the tag so
        // recycled rows skip findViewById.
        if (convertView == null) {
            holder = new OrderItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_layout, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.img_cloth);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.brandView = (TextView) convertView.findViewById(R.id.brand_name);
            holder.marketPriceView = (TextView) convertView.findViewById(R.id.market_price);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            holder.colorView = (ImageView) convertView.findViewById(R.id.color);
            holder.numberView = (TextView) convertView.findViewById(R.id.number);
            holder.applySaleView = (TextView) convertView.findViewById(R.id.apply_sale);
            holder.preSaleView = (TextView) convertView.findViewById(R.id.pre_sale);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        // The checkbox is hidden on every row.
        holder.checkBox.setVisibility(View.GONE);
        final OrderDetailsBean.DataBean.OrderItemListBean item = items.get(position);
        String thumbnail_url = item.getThumbnail();
        if (!TextUtils.isEmpty(thumbnail_url)) {
            Glide.with(context).load(thumbnail_url).
                    placeholder(R.drawable.default_square_four).into(holder.thumbnailView);
        }

        // Each item's product must be non-null, since every product field below is read without a
        // check.
        String cloth_name = item.getProduct().getName();
        if (!TextUtils.isEmpty(cloth_name)) {
            holder.nameView.setText(cloth_name);
        }

        String price = item.getProduct().getEffectivePrice() + "";
        holder.priceView.setText("¥ " + price);

        String brand_name = item.getProduct().getBrandName();
        holder.brandView.setText("品牌  " + brand_name);

        String market_price = item.getProduct().getMarketPrice() + "";
        // Visibility is set explicitly on every bind because rows are recycled.
        holder.marketPriceView.setVisibility(View.VISIBLE);
        holder.marketPriceView.setText("¥ " + market_price);
        holder.marketPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        String specification = item.getProduct().getSpecification();
        holder.sizeView.setText("尺码  " + specification);

        // The color picture is loaded without an empty check, unlike the thumbnail.
        String color_url = item.getProduct().getColorPicture();
        Glide.with(context).load(color_url).placeholder(
                R.drawable.default_square_four).into(holder.colorView);

        String num = item.getQuantity() + "";
        holder.numberView.setText("x" + num);

        String pre_sale_desc = item.getPreSaleDesc();
        // Both branches set visibility, so a recycled row does not keep a previous item's pre-sale
        // note.
        if (!TextUtils.isEmpty(pre_sale_desc)) {
            holder.preSaleView.setVisibility(View.VISIBLE);
            holder.preSaleView.setText(pre_sale_desc);
        } else {
            holder.preSaleView.setVisibility(View.GONE);
        }

        // after-sale applications are only offered for these order states
        if (order.getStatus().equals("received") ||
                order.getStatus().equals("returnsing") ||
                order.getStatus().equals("returnsReview")) {

            if (item.isCanApply()) {
                holder.applySaleView.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind, capturing this row's final item. A
                // recycled row's button therefore always refers to the item it now shows.
                holder.applySaleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ApplyAfterSaleActivity.class);
                        intent.putExtra("name", order.getAddress().getConsignee());
                        intent.putExtra("phone", order.getAddress().getPhone());
                        intent.putExtra("address", order.getAddress().getFullName());
                        // Numeric ids and quantities are turned into strings with + "" before
                        // being put in the intent.
                        intent.putExtra("productId", item.getProduct().getProductid() + "");
                        intent.putExtra("sn", order.getSn());
                        intent.putExtra("orderItemId", item.getId() + "");
                        intent.putExtra("quantity", item.getQuantity() + "");
                        intent.putExtra("areaId", order.getAddress().getAreaId() + "");
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.applySaleView.setVisibility(View.GONE);
            }
        } else {
            // The button is hidden on both non-apply paths so recycled rows never show a stale
            // one.
            holder.applySaleView.setVisibility(View.GONE);
        }
        return convertView;
    }

    class OrderItemHolder {
        CheckBox checkBox;
        ImageView thumbnailView, colorView;
        TextView nameView, priceView, brandView, marketPriceView, sizeView, numberView, applySaleView,
                preSaleView;
    }
}
