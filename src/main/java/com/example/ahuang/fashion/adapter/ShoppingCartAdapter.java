/*
 * Binds cart rows, each with a checkbox, product details, quantity and plus/minus controls, and
 * keeps selection in two maps keyed by row index: checkedStates holds a Boolean for every index,
 * selectedItems only the checked ones. The total of checked rows, from computeTotalPrice, is
 * posted to the Handler as a message with what 10 and an Integer obj; checkbox changes also post
 * what 11 with "all" or "no". Plus and minus taps go to the QuantityChangeListener, which must be
 * set first. checkedStates needs an entry for each index, normally from resetCheckedStates, before
 * binding or totaling.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.bean.ShoppingCartBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.CartViewHolder> {


    /**
     * Filled by getSelectedPositions and null until that first runs.
     */
    public int[] selectedIds;
    /**
     * Keys are checked row indices and every stored value is true, so its size is the checked
     * count.
     */
    public HashMap<Integer, Boolean> selectedItems;
    private Context context;
    private LayoutInflater inflater;
    private List<ShoppingCartBean.DataBean.ItemListBean> items = new ArrayList<>();
    private List<Integer> positions;
    private int initialIndex = 0;
    /**
     * Static, so all instances share one map, and each constructor replaces it with an empty one;
     * building a new adapter wipes the states an older instance relies on.
     */
    private static HashMap<Integer, Boolean> checkedStates;
    /**
     * Receives every total and all/no message; must be non-null, since binding posts right away.
     */
    private Handler handler;
    /**
     * Null until setQuantityListener is called; a plus or minus tap before that throws
     * NullPointerException.
     */
    private QuantityChangeListener quantityListener;

    public ShoppingCartAdapter(Context context, Handler handler, List<ShoppingCartBean.DataBean.ItemListBean> data) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }
        // Kept by reference; addItems and clearItems change the caller's list.
        this.items = data;
        this.handler = handler;
        checkedStates = new HashMap<>();
        selectedItems = new HashMap<>();
        positions = new ArrayList<>();
    }

    public void addItems(List<ShoppingCartBean.DataBean.ItemListBean> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * checkedStates keeps its old entries, so indices added by a longer list have none until
     * resetCheckedStates runs.
     */
    public void setItems(List<ShoppingCartBean.DataBean.ItemListBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list and the selection, but leaves checkedStates entries in place.
     */
    public void clearItems() {
        items.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Gives each current index a false entry. computeTotalPrice and onBindViewHolder unbox these
     * Booleans, so every index below items.size() needs an entry before binding. selectedItems is
     * cleared as well.
     */
    public void resetCheckedStates() {
        selectedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    public int getFirstSelectedPosition() {
        // Throws NoSuchElementException when nothing is selected; with several selected, the key
        // returned is the first in HashMap iteration order, not the first one checked.
        return selectedItems.entrySet().iterator().next().getKey();
    }

    /**
     * Builds an array in HashMap iteration order and also keeps it in selectedIds: rows 0 and 2
     * checked give a two-element array holding 0 and 2, and no selection gives an empty array.
     */
    public int[] getSelectedPositions() {
        Iterator iterator = selectedItems.entrySet().iterator();
        selectedIds = new int[selectedItems.size()];
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            int key = (int) entry.getKey();
            selectedIds[i] = key;
            i++;
        }
        return selectedIds;
    }

    /**
     * A total is posted on each pass while later indices still hold their old states; the last
     * message, sent once every index is true, carries the full total. Example: rows at 100 × 1 and
     * 50 × 2, both unchecked before, post 100 then 200.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
            selectedItems.put(i, true);
            handler.sendMessage(handler.obtainMessage(10, computeTotalPrice()));
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        // The last message carries 0, as every index is then false. Example: the two rows above,
        // both checked, post 100 after row 0 is cleared, then 0.
        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
            selectedItems.clear();
            handler.sendMessage(handler.obtainMessage(10, computeTotalPrice()));
        }
        notifyDataSetChanged();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Needs a non-null inflater, that is, a non-null context at construction.
        View view = inflater.inflate(R.layout.item_shopping_cart_layout, parent, false);
        RelativeLayout itemLayout;
        CheckBox checkBox;
        ImageView imageView;
        TextView nameView;
        TextView brandView;
        TextView sizeView;
        ImageView colorView;
        TextView numberView;
        ImageView soldOutBadge;
        ImageView outOfStockView;
        TextView colorNameView;
        TextView preSaleView;
        TextView minusView;
        TextView plusView;
        TextView priceView;

        // The holder's fields are assigned from the lookups below, not by its constructor.
        CartViewHolder holder = new CartViewHolder(view);
        checkBox = (CheckBox) view.findViewById(R.id.check_item);
        imageView = (ImageView) view.findViewById(R.id.img_cloth);
        nameView = (TextView) view.findViewById(R.id.name);
        priceView = (TextView) view.findViewById(R.id.price);
        brandView = (TextView) view.findViewById(R.id.brand_name);
        sizeView = (TextView) view.findViewById(R.id.size);
        colorView = (ImageView) view.findViewById(R.id.color);
        numberView = (TextView) view.findViewById(R.id.number);
        soldOutBadge = (ImageView) view.findViewById(R.id.sold_out);
        colorNameView = (TextView) view.findViewById(R.id.tv_color);
        itemLayout = (RelativeLayout) view.findViewById(R.id.rl_listen);
        preSaleView = (TextView) view.findViewById(R.id.pre_sale);
        minusView = (TextView) view.findViewById(R.id.subtract);
        plusView = (TextView) view.findViewById(R.id.plus);
        outOfStockView = (ImageView) view.findViewById(R.id.out_of_stock);
        holder.checkBox = checkBox;
        holder.imageView = imageView;
        holder.nameView = nameView;
        holder.priceView = priceView;
        holder.brandView = brandView;
        holder.sizeView = sizeView;
        holder.colorView = colorView;
        holder.numberView = numberView;
        holder.soldOutBadge = soldOutBadge;
        holder.colorNameView = colorNameView;
        holder.itemLayout = itemLayout;
        holder.preSaleView = preSaleView;
        holder.minusView = minusView;
        holder.plusView = plusView;
        holder.outOfStockView = outOfStockView;
        return holder;
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {
        String smallImage = items.get(position).getThumbnail();
        com.bumptech.glide.Glide.with(context).load(smallImage).placeholder(R.drawable.default_square_four).into(holder.imageView);

        boolean marketable = items.get(position).getProduct().isMarketable();
        boolean isSoldOut = items.get(position).getProduct().isSoldOut();
        // Three display states: not marketable shows the out-of-stock image, marketable but sold
        // out shows the sold-out badge, anything else shows neither; both unavailable states grey
        // every text. Each branch sets both images and every color, so a recycled row loses the
        // previous item's look.
        if (!marketable) {
            holder.outOfStockView.setVisibility(View.VISIBLE);
            holder.soldOutBadge.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.brandView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.sizeView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.colorNameView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.numberView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.minusView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.plusView.setTextColor(context.getResources().getColor(R.color.sold_out));
        } else if (marketable && isSoldOut) {
            holder.outOfStockView.setVisibility(View.GONE);
            holder.soldOutBadge.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.brandView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.sizeView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.colorNameView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.numberView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.minusView.setTextColor(context.getResources().getColor(R.color.sold_out));
            holder.plusView.setTextColor(context.getResources().getColor(R.color.sold_out));
        } else {
            holder.outOfStockView.setVisibility(View.GONE);
            holder.soldOutBadge.setVisibility(View.GONE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            holder.priceView.setTextColor(context.getResources().getColor(R.color.black));
            holder.brandView.setTextColor(context.getResources().getColor(R.color.not_sold_out));
            holder.sizeView.setTextColor(context.getResources().getColor(R.color.not_sold_out));
            holder.colorNameView.setTextColor(context.getResources().getColor(R.color.not_sold_out));
            holder.numberView.setTextColor(context.getResources().getColor(R.color.not_sold_out));
            holder.minusView.setTextColor(context.getResources().getColor(R.color.not_sold_out));
            holder.plusView.setTextColor(context.getResources().getColor(R.color.not_sold_out));
        }

        boolean isPreSale = items.get(position).getProduct().isPreSale();
        boolean isAvailable = items.get(position).getProduct().isAvailable();
        int availableStock = items.get(position).getProduct().getAvailableStock();
        boolean availablePreStock = items.get(position).getProduct().isAvailablePreStock();
        int preStock = items.get(position).getProduct().getAvailablePreStock();

        String name = items.get(position).getProduct().getName();

        holder.nameView.setText(name);

        String price = "" + items.get(position).getProduct().getEffectivePrice();
        holder.priceView.setText("¥ " + price);

        String brandName = items.get(position).getProduct().getBrandName();
        holder.brandView.setText("品牌 " + brandName);

        String size = items.get(position).getProduct().getSpecification();

        holder.sizeView.setText("尺码 " + size);

        String colorImage = items.get(position).getProduct().getColorPicture();

        com.bumptech.glide.Glide.with(context).load(colorImage).placeholder(R.drawable.default_square_four).into(holder.colorView);

        // Runs after the state colors, so the minus control ends up grey at quantity 1 and black
        // otherwise, even on an unavailable row.
        int quantity = items.get(position).getQuantity();
        holder.numberView.setText("" + quantity);
        if (quantity == 1) {
            holder.minusView.setTextColor(context.getResources().getColor(R.color.grey_back_text));
        } else {
            holder.minusView.setTextColor(context.getResources().getColor(R.color.black));
        }

        // A null or empty description hides the presale line.
        String hint = items.get(position).getPreSaleDesc();
        if (!TextUtils.isEmpty(hint)) {
            holder.preSaleView.setVisibility(View.VISIBLE);
            holder.preSaleView.setText(hint);
        } else {
            holder.preSaleView.setVisibility(View.GONE);
        }

        // Posted on every bind, so scrolling also sends totals; computeTotalPrice needs an entry
        // for each index by now.
        handler.sendMessage(handler.obtainMessage(10, computeTotalPrice()));

        // The listener is attached before setChecked below: in the other order, setChecked on a
        // recycled row would fire the previous position's listener and write this row's state
        // under that other index. In this order setChecked only writes this row's own state back
        // under its own position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkedStates.put(position, isChecked);
                    selectedItems.put(position, isChecked);
                } else {
                    checkedStates.put(position, false);
                    selectedItems.remove(position);
                }
                handler.sendMessage(handler.obtainMessage(10, computeTotalPrice()));
                // Example: three items with three checked posts "all", with two checked posts
                // "no"; a selection larger than the list posts neither.
                if (items.size() == selectedItems.size()) {
                    handler.sendMessage(handler.obtainMessage(11, "all"));
                } else if (items.size() > selectedItems.size()) {
                    handler.sendMessage(handler.obtainMessage(11, "no"));
                }
            }
        });


        if (checkedStates.get(position)) {
            holder.checkBox.setChecked(true);

        } else {
            holder.checkBox.setChecked(false);
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen for the row's product, passing its goods id as a String
                // extra.
                int goods_id = items.get(position).getProduct().getGoodsId();

                Intent intent = new Intent(context, SingleDetailsActivity.class);
                intent.putExtra("goods_id", "" + goods_id);
                context.startActivity(intent);
            }
        });

        holder.plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemId = "" + items.get(position).getCartItemId();
                // The count comes from the on-screen text, not the bean, and plus sends it one
                // higher with type "1": a row showing 2 sends "3".
                int number = Integer.parseInt(holder.numberView.getText().toString().trim());
                String num = "" + (number + 1);
                quantityListener.updateQuantity("" + position, itemId, num, "1");
            }
        });

        holder.minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemId = "" + items.get(position).getCartItemId();
                int number = Integer.parseInt(holder.numberView.getText().toString().trim());
                // Minus sends one lower with type "0": a row showing 1 sends "0".
                String num = "" + (number - 1);
                quantityListener.updateQuantity("" + position, itemId, num, "0");
            }
        });
    }

    /**
     * Sums quantity times effective price over rows whose checkedStates entry is true, in int
     * arithmetic: rows of 2 × 150 and 1 × 80, both checked, give 380; an unchecked row adds
     * nothing, and an empty list gives 0.
     */
    private int computeTotalPrice() {
        int total = 0;
        if (items != null && checkedStates != null) {
            for (int i = 0; i < items.size(); i++) {
                ShoppingCartBean.DataBean.ItemListBean bean = items.get(i);
                if (checkedStates != null && checkedStates.get(i)) {
                    int price = bean.getQuantity() * Integer.valueOf(bean.getProduct().getEffectivePrice());
                    total += price;
                }
            }
        }
        return total;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setQuantityListener(QuantityChangeListener listener) {
        this.quantityListener = listener;
    }

    /**
     * position and itemId arrive as Strings; num is the requested new quantity, and type is "1"
     * from plus and "0" from minus.
     */
    public interface QuantityChangeListener {
        void updateQuantity(String position, String itemId, String num, String type);
    }

    /**
     * Fields are filled by onCreateViewHolder right after construction.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        RelativeLayout itemLayout;
        TextView minusView;
        TextView plusView;
        ImageView imageView;
        TextView nameView;
        TextView priceView;
        TextView brandView;
        TextView sizeView;
        ImageView colorView;
        TextView numberView;
        ImageView soldOutBadge;
        ImageView outOfStockView;
        TextView colorNameView;
        TextView preSaleView;

        public CartViewHolder(View itemView) {
            super(itemView);
        }
    }
}
