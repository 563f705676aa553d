/*
 * Renders a list of compilation cards, each with a cover image, an embedded grid of collocation
 * thumbnails, a horizontally scrolling strip and author and like details. Data enters through the
 * constructor, setItems or appendItems, and like state comes back through updateThumbsup.
 * setItems, appendItems and updateThumbsup (on a match) each call notifyDataSetChanged so the list
 * rebinds. Most taps open an activity with the compilation, look or member id as a string extra.
 * Tapping the like icon or its count instead posts a message to the Handler given in setHandler.
 * The screen width read at construction sets the strip's first cell width and the scale of its
 * background fade.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.AboutUsActivity;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.CollectionsListActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.bean.MyCompilationsBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.MyCustomScrollView;

import java.util.List;

public class MyCompilationsAdapter extends BaseAdapter {

    /**
     * When non-null this must be an Activity, because the constructor casts it to read the display
     * metrics. It is also used to start every activity and Glide request.
     */
    private Context context;
    /**
     * Null until setHandler is called; the like listeners send to it directly.
     */
    private Handler messageHandler;

    /**
     * Width in pixels measured once at construction; it stays 0 if the context was null.
     */
    private int screenWidth;

    private List<MyCompilationsBean.DataBean> items;


    public MyCompilationsAdapter(Context context, List<MyCompilationsBean.DataBean> items) {
        this.context = context;
        this.items = items;

        if (this.context != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
        }
    }


    /**
     * Replaces the list reference outright; appendItems later adds into this same object, so it
     * must be mutable.
     */
    public void setItems(List<MyCompilationsBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Adds into the current list rather than replacing it, so the list must already be non-null
     * and support addAll.
     */
    public void appendItems(List<MyCompilationsBean.DataBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void setHandler(Handler h) {
        this.messageHandler = h;
    }


    /**
     * Scans for the first bean whose id equals the parsed id, sets its liked flag, and sets its
     * count only when the count is not negative, then redraws and stops. For example, ("17", true,
     * -1) marks bean 17 liked and keeps its count. An unparsable id leaves newId at 0, so only a
     * bean with id 0 could match.
     */
    public void updateThumbsup(String id, boolean isThumbsup, int thumbsupCount) {

        LogUtils.d("id : " + id);
        LogUtils.d("is_thumb : " + isThumbsup);
        LogUtils.d("thumb_count : " + thumbsupCount);

        int newId = 0;
        try {
            newId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == newId) {
                items.get(i).setIsThumbsup(isThumbsup);
                // a negative count means "leave the current count unchanged"
                if (thumbsupCount >= 0) {
                    items.get(i).setThumbsupCount(thumbsupCount);
                }
                notifyDataSetChanged();
                break;
            }
        }

    }


    @Override
    public int getCount() {
        // A null list reports zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Every row returns null here and 0 from getItemId, so callers must read beans from the list
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CompilationViewHolder holder = null;
        if (convertView == null) {
            // A null parent means the root layout params of the card layout are not applied at
            // inflate time.
            convertView = LayoutInflater.from(context).inflate(R.layout.new_home_type_four_layout, null);
            holder = new CompilationViewHolder();
            holder.collectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_collection);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_imgaview);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.numberText = (TextView) convertView.findViewById(R.id.type_four_tv_number);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.type_four_img);
            holder.collectionGrid = (GridView) convertView.findViewById(R.id.collection_gird_view);
            holder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
            holder.nameText = (TextView) convertView.findViewById(R.id.type_four_name);
            holder.memoText = (TextView) convertView.findViewById(R.id.type_four_memo);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.type_four_avatar);
            holder.avatarNameText = (TextView) convertView.findViewById(R.id.avatar_four_name);
            holder.favorIcon = (ImageView) convertView.findViewById(R.id.type_four_favor);
            holder.favorCountText = (TextView) convertView.findViewById(R.id.type_four_favor_num);
            holder.secondImage = (ImageView) convertView.findViewById(R.id.type_four_second_img);
            holder.scrollView = (MyCustomScrollView) convertView.findViewById(R.id.hsv);
            holder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.ll);

            // The holder rides in the tag, so recycled cards skip every lookup above.
            convertView.setTag(holder);
        } else {
            holder = (CompilationViewHolder) convertView.getTag();
        }


        final MyCompilationsBean.DataBean bean = items.get(position);

        // Prefixing with "" makes the string non-empty for any value, so the label is always set.
        // For example, a count of 5 gives "5个搭配".
        if (!TextUtils.isEmpty("" + bean.getCollocationCount())) {
            holder.numberText.setText(bean.getCollocationCount() + "个搭配");
        }

        // The cover is requested only when the path is non-empty.
        if (!TextUtils.isEmpty(bean.getPath())) {
            com.bumptech.glide.Glide.with(context).load(bean.getPath())
                    .placeholder(R.drawable.default_square_four)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.coverImage);
        }

        // A fresh grid adapter is built on every bind, holding this bean's collocation list by
        // reference.
        CollocationGridAdapter adapter = new CollocationGridAdapter(context, bean.getCollocationList());
        holder.collectionGrid.setAdapter(adapter);

        holder.collectionGrid.setHorizontalSpacing(1);
        holder.collectionGrid.setVerticalSpacing(1);

        // Clearing any pending Glide request and resetting the placeholder on the recycled view
        // keeps an earlier row's image from landing here. This matters when this bean has no first
        // collocation path.
        com.bumptech.glide.Glide.clear(holder.secondImage);
        holder.secondImage.setImageResource(R.drawable.default_square_four);
        // getCollocationList must be non-null; an empty list leaves just the placeholder.
        if (bean.getCollocationList().size() > 0) {
            if (!TextUtils.isEmpty(bean.getCollocationList().get(0).getPath())) {
                com.bumptech.glide.Glide.with(context).load(bean.getCollocationList().get(0).getPath())
                        .placeholder(R.drawable.default_square_four)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.secondImage);
            }
        }


        // Anonymous listeners need a final reference to the holder.
        final CompilationViewHolder viewHolder = holder;

        // The strip is fixed at 270dp, converted to pixels for this display.
        FrameLayout.LayoutParams itemsParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 270));
        holder.itemsLayout.setLayoutParams(itemsParams);
        // Resetting the scroll, making the background transparent and removing old cells gives a
        // recycled card a clean strip before it is rebuilt below. The layout must give the scroll
        // view a background, or getBackground returns null.
        holder.scrollView.setScrollX(0);
        holder.scrollView.getBackground().setAlpha(0);
        holder.itemsLayout.removeAllViews();

        // fade the scroll view background in while scrolling across the first screen width
        holder.scrollView.setListener(new MyCustomScrollView.ScrollListener() {
            // A new listener replaces the previous one on each bind, so it always reads this
            // holder and the current screen width.
            @Override
            public void onScroll(int scrollX, int scrollY) {

                if (scrollX >= screenWidth) {
                    viewHolder.scrollView.getBackground().setAlpha(254);
                } else if (scrollX <= 0) {
                    viewHolder.scrollView.getBackground().setAlpha(0);
                } else {
                    // Alpha follows the scrolled percentage of one screen, scaled to 255 and
                    // truncated. For example, with a width of 1080 and scrollX 540, the percentage
                    // is 540*100/1080 = 50. The rounding and the ×100/÷100 steps leave it at 50,
                    // then 50*255/100 = 127.
                    int rate = scrollX * 100 / screenWidth;
                    rate = rate * 100;
                    rate = Math.round(rate);
                    rate = rate / 100;
                    rate = rate * 255;
                    rate = rate / 100;
                    viewHolder.scrollView.getBackground().setAlpha(rate);
                }

            }
        });

        // first cell is the cover, last cell is the "more" entry, the rest are the collocations
        for (int i = 0; i < bean.getCollocationList().size() + 2; i++) {

            // The loop runs size+2 times. For example, 3 collocations give i=0 for the cover cell,
            // i=1..3 for collocations 0..2 via get(i-1), and i=4 for the trailing cell.
            if (i == 0) {
                View view = View.inflate(context, R.layout.first_item_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.first_item_iv);
                TextView textView = (TextView) view.findViewById(R.id.first_tv);
                textView.setText("" + bean.getCollocationCount());

                // The cover cell is exactly one screen wide, so scrolling by screenWidth moves it
                // fully out of view.
                RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(screenWidth, DensityUtils.dpToPx(context, 270));
                view.setLayoutParams(params);
                view.setPadding(0, DensityUtils.dpToPx(context, 20), 0, DensityUtils.dpToPx(context, 20));

                // Tapping the image jumps past the cover and sets the near-opaque alpha that the
                // fade reaches at full scroll. The image consumes its own click, so only taps
                // elsewhere in the cell reach the detail listener below.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.scrollView.setScrollX(screenWidth);
                        viewHolder.scrollView.getBackground().setAlpha(254);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        // The theme id travels as a string, along with the "home" resource tag.
                        intent.putExtra("theme_id", "" + bean.getId());
                        intent.putExtra("resource", "home");

                        context.startActivity(intent);

                    }
                });
                holder.itemsLayout.addView(view);

            } else if (i == bean.getCollocationList().size() + 1) {
                View view = View.inflate(context, R.layout.last_item_view, null);
                // The trailing cell is a fixed 130dp wide and opens the same collection detail as
                // the cover.
                RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 130), DensityUtils.dpToPx(context, 270));
                view.setPadding(0, DensityUtils.dpToPx(context, 20), 0, DensityUtils.dpToPx(context, 20));
                view.setLayoutParams(params);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, CollectionDetailActivity.class);
                        intent.putExtra("theme_id", "" + bean.getId());
                        intent.putExtra("resource", "home");

                        context.startActivity(intent);
                    }
                });
                holder.itemsLayout.addView(view);

            } else {
                View view = View.inflate(context, R.layout.item_view, null);
                // Collocation cells wrap their width at the strip's 270dp height, so the strip's
                // total width grows with the entry count.
                view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 270)));
                view.setPadding(DensityUtils.dpToPx(context, 20), DensityUtils.dpToPx(context, 24), 0, DensityUtils.dpToPx(context, 24));
                ImageView iconImage = (ImageView) view.findViewById(R.id.item_icon_iv);
                TextView titleText = (TextView) view.findViewById(R.id.item_title_tv);
                ImageView headImage = (ImageView) view.findViewById(R.id.item_head_iv);
                TextView nameText = (TextView) view.findViewById(R.id.item_name_tv);

                com.bumptech.glide.Glide.with(context).load(bean.getCollocationList().get(i - 1).getPath())
                        .placeholder(R.drawable.default_square_four)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(iconImage);

                // Each collocation's getMemberPO must be non-null; the avatar is cropped to a
                // circle.
                com.bumptech.glide.Glide.with(context).load(bean.getCollocationList().get(i - 1).getMemberPO().getAvatar())
                        .placeholder(R.drawable.default_square_four)
                        .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(headImage);

                titleText.setText(bean.getCollocationList().get(i - 1).getName());
                nameText.setText(bean.getCollocationList().get(i - 1).getAuter());

                // The look id is copied into a final local so each cell's listener keeps its own
                // entry's id.
                final int id = bean.getCollocationList().get(i - 1).getId();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, LooksDetailsActivity.class);
                        intent.putExtra("looks_id", "" + id);
                        intent.putExtra("resource", "home");
                        context.startActivity(intent);
                    }
                });
                holder.itemsLayout.addView(view);

            }

        }


        // The name is set only when non-empty, while the memo below is cleared when empty.
        if (!TextUtils.isEmpty(bean.getName())) {
            holder.nameText.setText(bean.getName());
        }

        if (!TextUtils.isEmpty(bean.getMemo())) {
            holder.memoText.setText(bean.getMemo());
        } else {
            holder.memoText.setText("");
        }

        // getMember must be non-null for this bean.
        if (!TextUtils.isEmpty(bean.getMember().getAvatar())) {
            com.bumptech.glide.Glide.with(context).load(bean.getMember().getAvatar())
                    .placeholder(R.drawable.default_square_four)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                    .into(holder.avatarImage);
        }

        if (!TextUtils.isEmpty(bean.getMember().getName())) {
            holder.avatarNameText.setText(bean.getMember().getName());
        }
        // The is_btn_show preference is read on every bind and decides whether the count and the
        // red or gray liked state are shown. The icon itself is visible in both branches.
        PrefsManager pm = new PrefsManager();
        boolean isBtnShow = pm.getBoolean("is_btn_show", false);
        if (isBtnShow) {
            holder.favorIcon.setVisibility(View.VISIBLE);
            // As with the collocation count, prefixing with "" never yields an empty string, so
            // the count is shown whenever the preference is on.
            if (!TextUtils.isEmpty("" + bean.getThumbsupCount())) {
                holder.favorCountText.setVisibility(View.VISIBLE);
                holder.favorCountText.setText("" + bean.getThumbsupCount());
            } else {
                holder.favorCountText.setVisibility(View.GONE);
            }

            if (bean.isIsThumbsup()) {
                holder.favorIcon.setBackgroundResource(R.drawable.dianzan_red);
            } else {
                holder.favorIcon.setBackgroundResource(R.drawable.dianzan_gray);
            }
        } else {
            holder.favorIcon.setVisibility(View.VISIBLE);
            holder.favorCountText.setVisibility(View.GONE);
        }

        // These listeners read items.get(position) when tapped rather than the captured bean, and
        // they add no resource extra.
        holder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                intent.putExtra("theme_id", "" + items.get(position).getId());
                context.startActivity(intent);
            }
        });

        // The collection header opens CollectionsListActivity with no extras.
        holder.collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CollectionsListActivity.class);
                context.startActivity(intent);
            }
        });

        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                intent.putExtra("theme_id", "" + items.get(position).getId());
                context.startActivity(intent);
            }
        });

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                intent.putExtra("theme_id", "" + items.get(position).getId());
                context.startActivity(intent);
            }
        });

        holder.collectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, CollectionDetailActivity.class);
                intent.putExtra("theme_id", "" + items.get(position).getId());
                context.startActivity(intent);
            }
        });

        holder.favorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AboutUsActivity.class);
                context.startActivity(intent);
            }
        });

        // Id and name are copied into the listener's own fields when it is created during bind,
        // not when it is tapped.
        holder.userLayout.setOnClickListener(new View.OnClickListener() {

            int personId = items.get(position).getMember().getId();
            String personName = items.get(position).getMember().getName();

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonalActivity.class);
                intent.putExtra("id", "" + personId);
                intent.putExtra("user_name", personName);
                context.startActivity(intent);
            }
        });

        // The like tap sends what=3 with arg1=4 and the compilation id as a string in obj.
        // setHandler must have been called first, or the send throws NullPointerException.
        holder.favorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message message = new Message();
                message.what = 3;
                message.obj = "" + items.get(position).getId();
                message.arg1 = 4;

                messageHandler.sendMessage(message);

            }
        });

        // The count text sends the same message, so both targets reach the same handling.
        holder.favorCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Message message = new Message();
                message.what = 3;
                message.obj = "" + items.get(position).getId();
                message.arg1 = 4;

                messageHandler.sendMessage(message);

            }
        });


        return convertView;
    }


    /**
     * Fields are looked up once at inflate and reused on every later bind of the recycled card.
     */
    public static class CompilationViewHolder {
        LinearLayout collectionLayout;
        LinearLayout imageLayout;
        LinearLayout contentLayout;
        LinearLayout userLayout;
        ImageView thumbView;
        TextView numberText;
        ImageView coverImage;
        GridView collectionGrid;
        TextView nameText;
        TextView memoText;
        ImageView avatarImage;
        TextView avatarNameText;
        ImageView favorIcon;
        TextView favorCountText;
        ImageView secondImage;
        MyCustomScrollView scrollView;
        LinearLayout itemsLayout;
    }

}
