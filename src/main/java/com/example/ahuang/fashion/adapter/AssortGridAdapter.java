/*
 * Fills a grid with assortment cells from a list of DataBean entries. Each cell shows a picture, a
 * name, and the member's avatar, cropped to a circle, with the member's name. Cells are recycled
 * through a holder stored in the view's tag. Each field is rewritten on every bind, either with
 * data or with a placeholder or empty text, so a recycled cell never shows the previous item's
 * content.
 */
package com.example.ahuang.fashion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.bean.AssistantAssortBean;
import com.example.ahuang.fashion.view.CircleCropTransformation;

import java.util.ArrayList;
import java.util.List;

public class AssortGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    /**
     * The empty list is replaced by the constructor argument, so the adapter works on the caller's
     * list itself.
     */
    private List<AssistantAssortBean.DataBean> assortList = new ArrayList<>();

    private Context context;

    public AssortGridAdapter(Context context, List<AssistantAssortBean.DataBean> assortList){
        this.context = context;
        this.assortList = assortList;
    }

    /**
     * Adds to the held list in place and redraws; the list must support addAll.
     */
    public void addItems(List<AssistantAssortBean.DataBean> assortList){
        this.assortList.addAll(assortList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference; clearItems later empties that same list.
     */
    public void setItems(List<AssistantAssortBean.DataBean> assortList){
        this.assortList = assortList;
        notifyDataSetChanged();
    }

    public void clearItems(){
        assortList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return assortList.size();
    }

    @Override
    public Object getItem(int position) {
        return assortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AssortViewHolder holder;
        // A null convertView means a fresh cell: its views are looked up once and cached in the
        // tag, and recycled cells reuse that holder.
        if (convertView == null){

            holder = new AssortViewHolder();

            // Inflated without a parent, so any layout params on the root of the item layout are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_assistant_assort_gridview_layout,null);
            holder.pictureImage = (ImageView) convertView.findViewById(R.id.assort_picture);
            holder.nameText = (TextView) convertView.findViewById(R.id.assort_name);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.img_avater);
            holder.avatarNameText = (TextView) convertView.findViewById(R.id.avater_name);
            holder.plusImage = (ImageView) convertView.findViewById(R.id.img_plus);
            holder.flavorImage = (ImageView) convertView.findViewById(R.id.img_flavor);
            convertView.setTag(holder);


        }else {
            holder = (AssortViewHolder) convertView.getTag();
        }

        // Each item must have a non-null member, because its avatar and name are read without a
        // check.
        AssistantAssortBean.DataBean.MemberPOBean memberPOBean = assortList.get(position).getMemberPO();

        String picture = assortList.get(position).getPicture();
        if (!TextUtils.isEmpty(picture)){
            Glide.with(context).load(picture).
                    placeholder(R.drawable.default_square_four).
                    into(holder.pictureImage);
        } else {
            // Clearing cancels any Glide load still pending for this recycled view, so an old
            // image cannot land after the placeholder is set.
            Glide.clear(holder.pictureImage);
            holder.pictureImage.setImageResource(R.drawable.default_square_four);
        }

        String name = assortList.get(position).getName();
        if (!TextUtils.isEmpty(name)){
            holder.nameText.setText(name);
        } else {
            // The text is reset explicitly so a recycled cell does not keep the previous item's
            // name.
            holder.nameText.setText("");
        }

        String avatar = memberPOBean.getAvatar();
        if (!TextUtils.isEmpty(avatar)){
            Glide.with(context).load(avatar).
                    placeholder(R.drawable.default_square_four).
                    transform(new CircleCropTransformation(context)).
                    into(holder.avatarImage);
        } else {
            // As with the picture, clear the pending load before showing the placeholder.
            Glide.clear(holder.avatarImage);
            holder.avatarImage.setImageResource(R.drawable.default_square_four);
        }

        String avatar_name = memberPOBean.getName();
        if (!TextUtils.isEmpty(avatar_name)){
            holder.avatarNameText.setText(avatar_name);
        } else {
            holder.avatarNameText.setText("");
        }

        return convertView;
    }

    class AssortViewHolder{
        ImageView pictureImage;
        TextView nameText;
        ImageView avatarImage;
        TextView avatarNameText;
        ImageView plusImage;
        ImageView flavorImage;
    }
}
