/*
 * Binds product beans into checkable rows showing name, brand, price and a struck-through market
 * price, and reports check changes to a Handler the host supplies. Check state lives in
 * checkedStates keyed by product id rather than by row, so it survives view recycling. Every
 * change, from a tap or from setAllChecked, is posted as message 0 with the row index in arg1 and
 * the new Boolean in obj. products stays null until setData, so setData must come before addData,
 * clearData or updateThumbsUp, and setHandler before any box changes.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.SingleBean;
import com.example.ahuang.fashion.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息适配器
 */

public class ProductAdapter extends RecyclerView.Adapter {
    private int selectedIndex = 0;
    private Context context;
    private LayoutInflater inflater;
    private List<SingleBean.DataBean> products;
    private List<View> views;
    private Handler handler;
    private int sizes[];
    private GoodsCallback listener;
    private List<SingleBean.DataBean.ImgsListBean> imageList;
    private ArrayList<String> imageUrls;
    /**
     * Keyed by product id; an id never put reads as false, i.e. unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    /**
     * 注释:构造器
     */
    public ProductAdapter(Context context) {
        this.context = context;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);
        }

        imageList = new ArrayList<>();
        imageUrls = new ArrayList<>();

    }


    /**
     * 注释:追加数据
     *
     * @param datas list
     */
    public void addData(List<SingleBean.DataBean> datas) {
        // Appends to the list given to setData, so the caller's list grows too; this throws if
        // setData has not run.
        this.products.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 注释:刷新数据
     *
     * @param datas
     */
    public void setData(List<SingleBean.DataBean> datas) {
        this.products = datas;
        notifyDataSetChanged();
    }

    /**
     * Checks or clears every row. Each row that changes is sent to the handler as a tap on its box
     * is.
     */
    public void setAllChecked(boolean isChecked) {
        // Only rows whose state actually changes send a message. For ids 5 (checked) and 7
        // (unchecked), setAllChecked(true) sends one message, with arg1 1 and obj true.
        for (int i = 0; products != null && i < products.size(); i++) {
            if (checkedStates.get(products.get(i).getId()) != isChecked) {
                checkedStates.put(products.get(i).getId(), isChecked);
                handler.sendMessage(handler.obtainMessage(0, i, 0, isChecked));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 注释:清除数据
     */
    public void clearData() {
        // Empties the shared list in place rather than dropping it.
        products.clear();
        notifyDataSetChanged();
    }

    /**
     * Ids are compared as strings, and only the first match is updated and refreshed. thumbsupCount
     * is only logged. With no match nothing changes.
     */
    public void updateThumbsUp(String id, boolean isThumbsup, int thumbsupCount) {
        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + isThumbsup);
        LogUtils.d("thumb_count : " + thumbsupCount);
        for (int i = 0; i < products.size(); i++) {
            if (String.valueOf(products.get(i).getId()).equals(id)) {
                products.get(i).setIsThumbsup(isThumbsup);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 创建itemrecycler的默认布局
     */
    public ProductViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Uses the inflater made in the constructor, so the adapter needs a non-null context.
        View view = inflater.inflate(R.layout.add_goods_item, parent, false);
        ProductViewHolder holder = new ProductViewHolder(view);

        holder.pagerView = (ViewPager) view.findViewById(R.id.assistant_viewpager);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.single_ll);
        holder.nameView = (TextView) view.findViewById(R.id.single_name);
        holder.brandView = (TextView) view.findViewById(R.id.single_brand);
        holder.priceView = (TextView) view.findViewById(R.id.single_price);
        holder.markPriceView = (TextView) view.findViewById(R.id.single_mark_price);
        holder.flavorView = (ImageView) view.findViewById(R.id.single_flavor);
        holder.typeView = (ImageView) view.findViewById(R.id.product_type);
        holder.clickLayout = (LinearLayout) view.findViewById(R.id.ll_click);
        holder.checkBox = (CheckBox) view.findViewById(R.id.add_goods_cb);
        return holder;
    }

    /**
     * 加载布局文件
     */
    public void bindItemHolder(ProductViewHolder holder, int position) {

        //获取item实体
        final SingleBean.DataBean data = products.get(position);
        //获取图片list
        imageList = products.get(position).getImgsList();

        String singleName = data.getName();
        if (!TextUtils.isEmpty(singleName)) {
            holder.nameView.setText(singleName);
        }

        String singleBrand = data.getBrandName();
        if (!TextUtils.isEmpty(singleBrand)) {
            holder.brandView.setText(singleBrand);
        }

        int singlePrice = data.getEffectivePrice();
        // An int always turns into a non-empty string, so the price is always shown, e.g. 199
        // becomes "¥ 199".
        if (!TextUtils.isEmpty(singlePrice + "")) {
            holder.priceView.setText("¥ " + singlePrice);
        }
        int singleMarkPrice = data.getMarketPrice();
        if (!TextUtils.isEmpty(singleMarkPrice + "")) {
            holder.markPriceView.setText("¥ " + singleMarkPrice);
            // The flag draws a line through the market price text.
            holder.markPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线
        }

        boolean isNew = products.get(position).isIsNewProduct();         //是否新品

        boolean isSpecial = products.get(position).isIsSpecialPrice();   //是否换购
        boolean isThumbsUp = products.get(position).isIsThumbsup();         //是否点赞

        //当点击在选择物品CheckBox上时，传递给activity一个信号，动态显示
        //单选框按钮
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box is restored from the id map, so a row scrolled back into view shows its earlier
        // choice.
        holder.checkBox.setChecked(checkedStates.get(data.getId()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The map is updated before the host is told, so a rebind triggered by the message
                // already sees the new state.
                checkedStates.put(data.getId(), isChecked);
                Message message = new Message();

                message.what = 0;
                // arg1 is the row position captured when the row was bound, and obj carries the
                // new Boolean state.
                message.arg1 = position;
                message.obj = isChecked;
                handler.sendMessage(message);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData.
        return products == null ? 0 : products.size();
    }


    /**
     * 注释:单个分类的holder
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ViewPager pagerView;//图片集合
        LinearLayout itemLayout;
        TextView nameView;//名字
        TextView brandView; //品牌
        TextView priceView;//价格
        TextView markPriceView;  //标记价格
        ImageView flavorView;//是否喜欢
        ImageView typeView;  //商品类型（过滤新品和换购）
        LinearLayout clickLayout;
        CheckBox checkBox;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }

    }


}
