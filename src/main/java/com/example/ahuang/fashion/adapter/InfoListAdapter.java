/*
 * Feeds a RecyclerView with info cards, each showing a cover image, a title, the author's round
 * avatar and name, and a category. When the "is_btn_show" preference is on, each card also shows
 * view and thumbs-up counts. The adapter keeps the caller's list by reference: addInfos, setInfos
 * and clearInfos change it and call notifyDataSetChanged, and updateThumbsup patches one item's
 * thumbs-up state in place. Card taps open TopicWebViewActivity and author taps open
 * PersonalActivity. Thumbs-up taps are handled elsewhere: they are posted as a Message to the
 * Handler given through setMessageHandler, which must be set before the user can tap.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.bean.InfoListBean;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.InfoViewHolder>{

    private Context context;
    private LayoutInflater inflater;
    private List<InfoListBean.DataBean> infoList;
    private OnItemClickListener listener;
    /**
     * Receives the thumbs-up tap messages; stays null until setMessageHandler is called.
     */
    private Handler messageHandler;
    DisplayImageOptions imageOptions;
    DisplayImageOptions roundedImageOptions;

    public InfoListAdapter(Context context, List<InfoListBean.DataBean> infoList) {
        this.context = context;
        if (this.context != null) inflater = LayoutInflater.from(this.context);
        this.infoList = infoList;

        // Universal Image Loader options: a placeholder while loading, power-of-two downsampling,
        // RGB_565 bitmaps at two bytes per pixel, and the view reset before each load.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        // The same options plus a rounded-corner displayer with a radius of 90.
        roundedImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_rectangle_one)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
    }

    /**
     * Appends to the current list in place, so the list the caller handed over grows too; it must
     * not be null.
     */
    public void addInfos(List<InfoListBean.DataBean> list){
        infoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list by reference rather than copying it.
     */
    public void setInfos(List<InfoListBean.DataBean> list){
        infoList = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so the caller's list is cleared as well.
     */
    public void clearInfos(){
        infoList.clear();
        notifyDataSetChanged();
    }

    public void setMessageHandler(Handler messageHandler){
        this.messageHandler = messageHandler;
    }

    public void updateThumbsup(String id, boolean isThumb, int thumbCount){
        LogUtils.d("id : "+id);
        LogUtils.d("is_thumb : "+isThumb);
        LogUtils.d("thumb_count : "+thumbCount);

        // Linear scan by informId that updates only the first match; an id with no match changes
        // nothing and triggers no refresh, and every item scanned must have a non-null informId
        // because equals is called on it.
        for (int i = 0; i<infoList.size();i++){
            if (infoList.get(i).getInformId().equals(id)){
                infoList.get(i).setIsThumbsup(isThumb);
                // a negative count leaves the stored count unchanged
                if(thumbCount >= 0)
                infoList.get(i).setThumbsupCount(thumbCount);
                // Refreshes the whole list so the bound icon and count redraw with the new values.
                notifyDataSetChanged();
                break;
            }
        }

    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached (false), because
        // RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.home_type_one_layout, parent, false);
        InfoViewHolder viewHolder = new InfoViewHolder(view);
        viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_layout);
        viewHolder.backImage = (ImageView) view.findViewById(R.id.type_one_back);
        viewHolder.descView = (TextView) view.findViewById(R.id.type_one_desc);
        viewHolder.userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.type_one_avater);
        viewHolder.nameView = (TextView) view.findViewById(R.id.type_one_name);
        viewHolder.eyesLayout = (LinearLayout) view.findViewById(R.id.ll_eyes);
        viewHolder.eyeCountView = (TextView) view.findViewById(R.id.type_one_eye_name);
        viewHolder.favorIcon = (ImageView) view.findViewById(R.id.type_one_favor);
        viewHolder.favorCountView = (TextView) view.findViewById(R.id.type_one_favor_name);
        viewHolder.categoryView = (TextView) view.findViewById(R.id.category_name_tv);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, final int position) {

        // The member must be non-null, since its avatar and name are read unconditionally.
        InfoListBean.DataBean infoItem = infoList.get(position);
        InfoListBean.DataBean.MemberBean member = infoItem.getMember();
        String backUrl = infoItem.getPath();
        String itemName = infoItem.getName();
        String avater = member.getAvatar();
        String name = member.getName();
        int hits = infoItem.getHits();
        int thumbCount = infoItem.getThumbsupCount();

        if (!TextUtils.isEmpty(backUrl)) Glide.with(context).load(backUrl).placeholder(R.drawable.default_square_four).into(holder.backImage);
        if (!TextUtils.isEmpty(itemName)) holder.descView.setText(itemName);
        // The avatar is loaded through CircleCropTransformation so it shows as a circle.
        if (!TextUtils.isEmpty(avater)) Glide.with(context).load(avater).placeholder(R.drawable.default_square_four).transform(new CircleCropTransformation(context)).into(holder.avatarView);
        if (!TextUtils.isEmpty(name)) holder.nameView.setText(name);

        // The preference is read on every bind, so toggling "is_btn_show" takes effect on each
        // card the next time it is bound.
        PrefsManager prefsManager = new PrefsManager();
        boolean isBtnShow = prefsManager.getBoolean("is_btn_show", false);

        if (isBtnShow){
            holder.eyesLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(""+hits)) holder.eyeCountView.setText(""+hits);
            if (!TextUtils.isEmpty(""+thumbCount)) holder.favorCountView.setText(""+thumbCount);

            if (infoItem.isIsThumbsup()){
                holder.favorIcon.setBackgroundResource(R.drawable.dianzan_red);
            }else{
                holder.favorIcon.setBackgroundResource(R.drawable.type_one_favor);
            }
        }else{
            // INVISIBLE rather than GONE keeps the space of the counts row, so the card height is
            // the same whether or not counts are shown.
            holder.eyesLayout.setVisibility(View.INVISIBLE);
        }

        // An empty category sets empty text so a recycled card does not keep the previous card's
        // category.
        if (!TextUtils.isEmpty(infoList.get(position).getCategoryName())){
            holder.categoryView.setText(infoList.get(position).getCategoryName());
        }else{
            holder.categoryView.setText("");
        }

        // The listener captures the position at bind time and reads the item at that index when
        // tapped.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = infoList.get(position).getInform().getShowUrl();
                String name = infoList.get(position).getName();
                String id = infoList.get(position).getInformId();
                Intent intent = new Intent(context, TopicWebViewActivity.class);
                intent.putExtra("name",name);
                intent.putExtra("inform_id",id);
                intent.putExtra("url",url);
                intent.putExtra("is_thumb",infoList.get(position).isIsThumbsup());
                // "resource" is set to "list" to tell the opened screen where it was launched
                // from, alongside the title, id, URLs, memo, image and thumbs-up flag.
                intent.putExtra("resource","list");
                intent.putExtra("memo",infoList.get(position).getInform().getMemo());
                intent.putExtra("img",infoList.get(position).getInform().getImg());
                intent.putExtra("shareUrl",infoList.get(position).getInform().getShareUrl());
                context.startActivity(intent);

            }
        });

        holder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The member's int id is sent as a String extra, e.g. 42 becomes "42".
                int id = infoList.get(position).getMember().getId();
                String user_name = infoList.get(position).getMember().getName();
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id",""+id);
                intent.putExtra("user_name",user_name);
                context.startActivity(intent);


            }
        });

        holder.favorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Thumbs-up tap: what is 3, obj is the item's informId and arg1 is 1, and the
                // receiving Handler decides what to do with them.
                Message message = new Message();
                message.what = 3;
                message.obj = infoList.get(position).getInformId();
                message.arg1 = 1;
                messageHandler.sendMessage(message);
            }
        });

        // The count text sends the same message as the icon, so tapping either one has the same
        // effect.
        holder.favorCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 3;
                message.obj = infoList.get(position).getInformId();
                message.arg1 = 1;
                messageHandler.sendMessage(message);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of failing.
        return infoList == null ? 0 : infoList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Its fields are filled once in onCreateViewHolder and read on every bind.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout topLayout;
        LinearLayout itemLayout,userLayout,eyesLayout;
        ImageView backImage,avatarView,favorIcon;
        TextView descView,nameView,eyeCountView,favorCountView,categoryView;

        public InfoViewHolder(View v) {
            super(v);
        }
    }
}
