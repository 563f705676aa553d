/*
 * Binds a RecyclerView feed of brand posts, showing each one in one of four layouts chosen by the
 * item's numeric type (1, 2, 4 or 6). getItemViewType maps that type to an ITEM_TYPE ordinal.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it from
 * the item's nested data bean. Images load through Glide, and the like and view counters appear
 * only when the shared preference "is_btn_show" is true. Taps either start another activity or
 * post a Message to the Handler given through setHandler, and like changes come back through
 * updateThumbsup, which edits the matching bean and rebinds.
 */
package com.example.ahuang.fashion.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.CollectionDetailActivity;
import com.example.ahuang.fashion.activity.CollectionsListActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.example.ahuang.fashion.activity.LooksListActivity;
import com.example.ahuang.fashion.activity.PersonalActivity;
import com.example.ahuang.fashion.activity.SingleDetailsActivity;
import com.example.ahuang.fashion.activity.TopicWebViewActivity;
import com.example.ahuang.fashion.bean.BrandsPublishBean;
import com.example.ahuang.fashion.bean.HomePageBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.CircleCropTransformation;
import com.example.ahuang.fashion.view.FlowLayout;
import com.example.ahuang.fashion.view.MyCustomScrollView;
import com.example.ahuang.fashion.view.TagView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Every bind reads dataList by adapter position, so the list must change only through the methods
 * below that call notifyDataSetChanged. The four holder classes only cache view lookups for their
 * layouts.
 */
public class BrandsPublishRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflation, Glide requests and starting activities; the constructor and addTagView
     * cast it to Activity, so it has to be an Activity.
     */
    private Context context;
    /**
     * Held by reference, not copied: the list passed to the constructor or setData is the one that
     * addData and clear change in place.
     */
    private List<BrandsPublishBean.DataBeanX> dataList;
    /**
     * Set only when the constructor gets a non-null context.
     */
    private LayoutInflater inflater;
    /**
     * Receives like and favourite taps as Messages; it stays null until setHandler is called, and
     * the click listeners call it without a check, so it must be set before any row is tapped.
     */
    private Handler handler;
    /**
     * Display width in pixels; it is the width of the header cell in the type four strip and the
     * scroll offset at which that strip's background reaches its highest alpha.
     */
    private int screenWidth;
    /**
     * 267dp converted to pixels; addTagView scales tag points from each tag's own reference width
     * to this size.
     */
    private int imageSize;

    /**
     * 定义不同的ITEM类型，不同类型对应不同的ITEM布局文件
     */
    public enum ITEM_TYPE {
        /**
         * The ordinals 0 to 3 act as view type ids, and getItemViewType maps data types 1, 2, 4
         * and 6 to them in this order, so reordering the constants changes the ids.
         */
        ITEM_TYPE_One,
        ITEM_TYPE_Two,
        ITEM_TYPE_Four,
        ITEM_TYPE_Six,
    }

    /**
     * Appends the new page to the held list in place, then rebinds every row rather than only the
     * added range.
     */
    public void addData(List<BrandsPublishBean.DataBeanX> list) {
        this.dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held reference without copying; later addData and clear calls act on this list
     * object.
     */
    public void setData(List<BrandsPublishBean.DataBeanX> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list itself, which is the same object the caller passed in.
     */
    public void clear() {
        this.dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * When context is null nothing else is set, so inflater stays null and screenWidth and
     * imageSize stay 0.
     */
    public BrandsPublishRecyAdapter(Context context, List<BrandsPublishBean.DataBeanX> dataList) {
        this.context=context;
        this.dataList=dataList;
        if (this.context != null) {
            inflater = LayoutInflater.from(this.context);

            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
            // Measured once here; later screen size changes are not picked up until a new adapter
            // is built.
            this.screenWidth = localDisplayMetrics.widthPixels;
            // DensityUtils.dip2px turns 267dp into pixels for this display, the size tag
            // coordinates are scaled to.
            this.imageSize = DensityUtils.dip2px(context, 267.0F);
        }
    }

    //Activity调用该方法传递handler过来，用于发送item中的点击消息
    public void setHandler(Handler handler){
        this. handler= handler;
    }

    /**
     * 实现按赞按钮逻辑
     * @param id
     * @param is_thumb
     * @param thumb_count
     */
    public void updateThumbsup(String id,boolean is_thumb,int thumb_count){
        // Logs the incoming values before the item is searched for.
        LogUtils.d("id : "+id);
        LogUtils.d("is_thumb : "+is_thumb);
        LogUtils.d("thumb_count : "+thumb_count);

        // Compares each item's bean id, turned into a string, with id; the loop breaks after the
        // first match, so only that item changes, and when nothing matches there is no change and
        // no rebind.
        for(int i=0;i<dataList.size();i++){
            //type为1,2,4点赞接口使用的是data的id值
            if(String.valueOf(dataList.get(i).getData().getId()).equals(id)){
                //设置点赞状态
                dataList.get(i).getData().setIsThumbsup(is_thumb);
                // A negative count leaves the stored count alone so only the liked state flips;
                // for example thumb_count -1 keeps a stored count of 12 at 12 while is_thumb is
                // applied.
                if(thumb_count>=0){
                    //设置点赞数量
                    dataList.get(i).getData().setThumbsupCount(thumb_count);
                }
                // Rebinds every row, not only the position that changed.
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 创建一个新的viewHolder
     * @param viewGroup
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Each branch inflates with attachToRoot false so the RecyclerView attaches the view
        // itself; the values compared here are the ordinals that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        View view;
        //获取当前ITEM的类型
        if (viewType == ITEM_TYPE.ITEM_TYPE_One.ordinal()) {
            view = LayoutInflater.from(context).inflate(R.layout.home_type_one_layout, viewGroup, false);
            holder = new OneViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Two.ordinal()) {
            view = LayoutInflater.from(context).inflate(R.layout.home_type_two_layout, viewGroup, false);
            holder = new TwoViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Four.ordinal()) {
            view = LayoutInflater.from(context).inflate(R.layout.new_home_type_four_layout, viewGroup, false);
            holder = new FourViewHolder(view);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_Six.ordinal()) {
            view = LayoutInflater.from(context).inflate(R.layout.home_type_six_layout, viewGroup, false);
            holder = new SixViewHolder(view);
        }
        return holder;
    }

    /**
     * 绑定ViewHolder
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The bean and its member are read once for all four layouts, so every item, whatever its
        // type, needs a non-null data bean with a non-null member.
        final BrandsPublishBean.DataBeanX.DataBean data=dataList.get(position).getData();
        final BrandsPublishBean.DataBeanX.DataBean.MemberBean member=data.getMember();

        if(viewHolder instanceof OneViewHolder){
            /*把需要用到position的参数利用final修饰不会改变它，通过自定义的final的变量
        来提供position变量的经过赋值之后，给OnClickListener设置进去就可以使用了*/
            String path = data.getPath();
            String name = data.getName();
            String avatar = member.getAvatar();
            String memberName = member.getName();
            // hits is an int, so it is shown as text by appending an empty string below.
            int hits=data.getHits();//点击量
            String paramValue1=data.getParamValue1();//点赞量

            if (!TextUtils.isEmpty(path)) {
                // DiskCacheStrategy.SOURCE keeps the downloaded original on disk rather than the
                // resized result, and the square placeholder shows until the load finishes.
                Glide.with(this.context).load(path).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((OneViewHolder)viewHolder).backImage);
            }

            if (!TextUtils.isEmpty(name)) {
                ((OneViewHolder)viewHolder).descText.setText(name);
            }

            if (!TextUtils.isEmpty(avatar)) {
                // Avatars are cropped to a circle by CircleCropTransformation and use the same
                // square placeholder while loading.
                Glide.with(this.context).load(avatar).placeholder(R.drawable.default_square_four).transform(new BitmapTransformation[]{new CircleCropTransformation(this.context)}).into(((OneViewHolder)viewHolder).avatarImage);
            }

            if (!TextUtils.isEmpty(memberName)) {
                ((OneViewHolder)viewHolder).nameText.setText(memberName);
            }

            //从sp中获取是否显示点赞和浏览量
            PrefsManager prefsManager=new PrefsManager();
            // The preference is read on every bind, so a change shows or hides the counters at the
            // next rebind; INVISIBLE here keeps the counters' space in the layout.
            if(prefsManager.getBoolean("is_btn_show",false)){
                ((OneViewHolder)viewHolder).eyesLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(hits+"")) {
                    ((OneViewHolder)viewHolder).eyeNameText.setText(hits+"");
                }
                if (!TextUtils.isEmpty(paramValue1)) {
                    ((OneViewHolder)viewHolder).favorNameText.setText(paramValue1);
                }
                // The like icon is swapped between the red and plain drawables as the view's
                // background, not its image source.
                if(data.isThumbsup()){
                    ((OneViewHolder)viewHolder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                }else {
                    ((OneViewHolder)viewHolder).favorImage.setBackgroundResource(R.drawable.type_one_favor);
                }
            }else {
                ((OneViewHolder)viewHolder).eyesLayout.setVisibility(View.INVISIBLE);
            }
            ((OneViewHolder)viewHolder).favorNameText.setText(String.valueOf(data.getThumbsupCount()));
            ((OneViewHolder)viewHolder).favorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message what 3 is the like request: obj carries the bean id as a String, the
                    // same form updateThumbsup compares against, and arg1 carries the item type, 1
                    // here.
                    Message message=new Message();
                    message.what=3;
                    message.obj=data.getId()+"";
                    message.arg1=1;
                    handler.sendMessage(message);
                }
            });
            ((OneViewHolder)viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inform fields are read when the row is tapped, not when it is bound, so
                    // getInform must be non-null at tap time; the current like state and count
                    // travel with the intent.
                    String show_url = data.getInform().getShowUrl();
                    String title = data.getInform().getTitle();
                    String id = data.getId()+"";
                    Intent intent=new Intent(context, TopicWebViewActivity.class);
                    intent.putExtra("url",show_url);
                    intent.putExtra("name",title);
                    intent.putExtra("inform_id", id);
                    intent.putExtra("is_thumb",data.isIsThumbsup());
                    intent.putExtra("thumb_count",data.getThumbsupCount());
                    intent.putExtra("resource","brand");
                    intent.putExtra("memo",data.getInform().getMemo());
                    intent.putExtra("img",data.getInform().getImg());
                    intent.putExtra("shareUrl",data.getInform().getShareUrl());
                    context.startActivity(intent);
                }
            });

        }else if(viewHolder instanceof TwoViewHolder){
            // The goods list feeds both the ListView under the main image and the tag texts built
            // further down.
            final List<BrandsPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList=dataList.get(position).getData().getGoodsList();
            String path=data.getPath();
            String name=data.getName();
            String memo=data.getMemo();
            String avatar=data.getMember().getAvatar();
            String memberName=data.getMember().getName();
            int thumbsup_count=data.getThumbsupCount();

            // A new GoodsListAdapter3 is set on the ListView on every bind, after the image load.
            if(!TextUtils.isEmpty(path)){
                Glide.with(context).load(path).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((TwoViewHolder)viewHolder).image);
            }

            ((TwoViewHolder)viewHolder).listView.setAdapter(new GoodsListAdapter3(context,goodsList));

            if(!TextUtils.isEmpty(name)){
                ((TwoViewHolder)viewHolder).nameText.setText(name);
            }

            if(!TextUtils.isEmpty(memo)){
                ((TwoViewHolder)viewHolder).memoText.setVisibility(View.VISIBLE);
                ((TwoViewHolder)viewHolder).memoText.setText(memo);
            }else {
                ((TwoViewHolder)viewHolder).memoText.setVisibility(View.GONE);
            }

            //列表页的标签按钮
            final List<HomePageBean.DataBeanEx.HomeListBean.DataBean.ThemeTagListBean> themeTagListBeen=
                    dataList.get(position).getData().getThemeTagList();
            // An empty theme tag list hides the flow layout; otherwise the old children are
            // removed on the first pass and one TextView per theme tag is added, and tapping it
            // opens that theme's collection detail.
            if(themeTagListBeen.size()==0){
                ((TwoViewHolder)viewHolder).flowLayout.setVisibility(View.GONE);
            }else {
                ((TwoViewHolder)viewHolder).flowLayout.setVisibility(View.VISIBLE);
                for(int lp=0;lp<themeTagListBeen.size();lp++){
                    if(lp==0){
                        ((TwoViewHolder)viewHolder).flowLayout.removeAllViews();
                    }
                    TextView textView=(TextView)LayoutInflater.from(context).inflate(R.layout.item_home_tags_tv,
                            ((TwoViewHolder)viewHolder).flowLayout,false);
                    textView.setText(themeTagListBeen.get(lp).getName());
                    textView.setTextSize(12);
                    // Copied into a final local so each tag's listener keeps its own theme id.
                    final int theme_id=themeTagListBeen.get(lp).getId();
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //查看哪个标签
                            Intent intent = new Intent(context,CollectionDetailActivity.class);
                            intent.putExtra("theme_id", "" + theme_id);
                            context.startActivity(intent);
                        }
                    });
                    ((TwoViewHolder)viewHolder).flowLayout.addView(textView);
                }
            }

            //添加标签
            try{
                // Status 1 builds tags from the collocation images, status 2 rebuilds them from
                // the saved draft JSON, and any other status hides the tag layer; any exception in
                // here, such as bad JSON or a null list, clears and hides the layer instead of
                // failing the bind.
                if(dataList.get(position).getData().getStatus()==1){
                    if(dataList.get(position).getData().getCollocationImages().size()>0){
                        ((TwoViewHolder)viewHolder).tagLayout.setVisibility(View.VISIBLE);
                        for(int i=0;i<dataList.get(position).getData().getCollocationImages().size();i++){
                            //先清空标签，然后每次加一个标签
                            if(i==0){
                                ((TwoViewHolder)viewHolder).tagLayout.removeAllViews();
                            }
                            UploadTagBean tag = new UploadTagBean();
                            // A non-numeric image id falls back to 0; a tag with id 0 opens
                            // nothing when its text is tapped in addTagView.
                            try {
                                tag.setId(Integer.parseInt(dataList.get(position).getData().getCollocationImages().get(i).getId()));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                tag.setId(0);
                            }
                            // Published tags get direction 0 and a reference width of 600, so
                            // addTagView scales their points by imageSize / 600.
                            tag.setDirection(0);
                            tag.setScreenWidth(600);
                            // The tag point is the centre of the image box: left 100 and width 80
                            // give 100 + 80 / 2.0 = 140.0, which goes through a string to become a
                            // float.
                            tag.setPointX(Float.parseFloat((dataList.get(position).getData().getCollocationImages().get(i).getLeft() + dataList.get(position).getData().getCollocationImages().get(i).getWidth() / 2.0) + ""));
                            tag.setPointY(Float.parseFloat((dataList.get(position).getData().getCollocationImages().get(i).getTop() + dataList.get(position).getData().getCollocationImages().get(i).getHeight() / 2.0) + ""));
                            // Text is set only when a goods entry has the same id, the last match
                            // winning; a tag left without text is skipped by addTagView. The price
                            // is rounded, so 199.6 shows as ¥200.
                            for(int j= 0;j<dataList.get(position).getData().getGoodsList().size();j++){
                                if(tag.getId()==dataList.get(position).getData().getGoodsList().get(j).getId()){
                                    tag.setTagText(dataList.get(position).getData().getGoodsList().get(j).getName()+" ¥"+(long)Math.round(dataList.get(position).getData().getGoodsList().get(j).getEffectivePrice())); //拼接文字
                                }
                            }
                            addTagView(tag,((TwoViewHolder)viewHolder).tagLayout);
                        }
                    }else{
                        ((TwoViewHolder)viewHolder).tagLayout.setVisibility(View.GONE);
                    }

                }else if(dataList.get(position).getData().getStatus()==2){
                    // A null or empty draft hides the layer; otherwise the draft must be a JSON
                    // object whose data field holds a JSON array of tags in UploadTagBean form.
                    if(dataList.get(position).getData().getDraft()!=null && !dataList.get(position).getData().getDraft().equals("")){
                        JSONObject object = new JSONObject(dataList.get(position).getData().getDraft());
                        if(object.has("data")){
                            ((TwoViewHolder)viewHolder).tagLayout.setVisibility(View.VISIBLE);
                            ((TwoViewHolder)viewHolder).tagLayout.removeAllViews();
                            // Draft tags keep whatever point, direction and reference width the
                            // stored JSON supplies, instead of the fixed 0 and 600 used for status
                            // 1.
                            List<UploadTagBean> draft_tag_list = new Gson().fromJson(object.getString("data"), new TypeToken<List<UploadTagBean>>() {}.getType());
                            for(int g=0;g<draft_tag_list.size();g++){
                                //先清空标签，然后每次加一个标签
                                if(g==0){
                                    ((TwoViewHolder)viewHolder).tagLayout.removeAllViews();
                                }
                                //拼接文字
                                for(int t=0;t<dataList.get(position).getData().getGoodsList().size();t++){
                                    // Only the goods text is filled in here; the draft's own id
                                    // decides which goods entry matches.
                                    if(draft_tag_list.get(g).getId()==dataList.get(position).getData().getGoodsList().get(t).getId()){
                                        draft_tag_list.get(g).setTagText(dataList.get(position).getData().getGoodsList().get(t).getName()+" ¥"+(long)Math.round(dataList.get(position).getData().getGoodsList().get(t).getEffectivePrice()));
                                    }
                                }
                                LogUtils.d("tag : "+ draft_tag_list.get(g));
                                addTagView(draft_tag_list.get(g),((TwoViewHolder)viewHolder).tagLayout);
                            }
                        }else{
                            ((TwoViewHolder)viewHolder).tagLayout.setVisibility(View.GONE);
                        }
                    }else{
                        ((TwoViewHolder)viewHolder).tagLayout.setVisibility(View.GONE);
                    }
                }else{
                    ((TwoViewHolder)viewHolder).tagLayout.setVisibility(View.GONE);
                }
            }catch(Exception e){
                // The partial tag layer is cleared so a half-built set of tags is never left
                // showing.
                e.printStackTrace();
                ((TwoViewHolder)viewHolder).tagLayout.removeAllViews();
                ((TwoViewHolder)viewHolder).tagLayout.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(avatar)){
                Glide.with(context).load(avatar).placeholder(R.drawable.default_square_four).transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(((TwoViewHolder)viewHolder).avatarImage);
            }

            if(!TextUtils.isEmpty(memberName)){
                ((TwoViewHolder)viewHolder).avatarNameText.setText(memberName);
            }
            //从sp中获取是否显示点赞和浏览量
            PrefsManager prefsManager=new PrefsManager();
            // GONE here, unlike type one's INVISIBLE, removes the counters' space; thumbsup_count
            // plus "" is the number as text, so the count shows whenever the preference is on.
            if(prefsManager.getBoolean("is_btn_show",false)){
                ((TwoViewHolder)viewHolder).enjoyText.setVisibility(View.VISIBLE);
                ((TwoViewHolder)viewHolder).favorImage.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(thumbsup_count+"")){
                    ((TwoViewHolder)viewHolder).favorNumText.setVisibility(View.VISIBLE);
                    ((TwoViewHolder)viewHolder).favorNumText.setText(thumbsup_count+"");
                }else {
                    ((TwoViewHolder)viewHolder).favorNumText.setVisibility(View.GONE);
                }
                if(data.isThumbsup()){
                    ((TwoViewHolder)viewHolder).favorImage.setBackgroundResource(R.drawable.dianzan_red);
                }else {
                    ((TwoViewHolder)viewHolder).favorImage.setBackgroundResource(R.drawable.type_one_favor);
                }
            }else {
                ((TwoViewHolder)viewHolder).enjoyText.setVisibility(View.GONE);
                ((TwoViewHolder)viewHolder).favorImage.setVisibility(View.GONE);
                ((TwoViewHolder)viewHolder).favorNumText.setVisibility(View.GONE);
            }

            ((TwoViewHolder)viewHolder).favorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same like request as type one, with arg1 fixed at 2.
                    Message message=new Message();
                    message.what=3;
                    message.obj=data.getId()+"";
                    message.arg1=2;
                    handler.sendMessage(message);
                }
            });

            ((TwoViewHolder)viewHolder).favorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The surrounding layout sends the same request, but reads the id by position
                    // at tap time and takes arg1 from the item's type.
                    Message message=new Message();
                    message.what=3;
                    message.obj=dataList.get(position).getData().getId()+"";
                    message.arg1 = dataList.get(position).getType();
                    handler.sendMessage(message);
                }
            });

            ((TwoViewHolder)viewHolder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean id is used as the looks id, and resource "list" goes with it to the
                    // looks detail page.
                    int looks_id=dataList.get(position).getData().getId();
                    Intent intent=new Intent(context,LooksDetailsActivity.class);
                    intent.putExtra("looks_id",looks_id+"");
                    intent.putExtra("resource","list");
                    context.startActivity(intent);
                }
            });
            // Captured for the ListView listener below, which needs the goods of this row.
            final List<BrandsPublishBean.DataBeanX.DataBean.GoodsListBean> goodsList2=dataList.get(position).getData().getGoodsList();
            ((TwoViewHolder)viewHolder).listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the row inside the goods ListView, not the adapter position
                    // it shadows; it picks the goods entry whose id opens the single item page.
                    String goods_id = goodsList2.get(position).getId()+"";
                    Intent intent = new Intent(context,SingleDetailsActivity.class);
                    intent.putExtra("goods_id",goods_id);
                    context.startActivity(intent);
                }
            });

            ((TwoViewHolder)viewHolder).looksLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the looks list with no extras.
                    Intent intent=new Intent(context,LooksListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((TwoViewHolder)viewHolder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Member id and name are read at tap time from the item at this position.
                    int user_id=dataList.get(position).getData().getMember().getId();
                    String user_name=dataList.get(position).getData().getMember().getName();
                    Intent intent2=new Intent(context,PersonalActivity.class);
                    intent2.putExtra("id",user_id+"");
                    intent2.putExtra("user_name",user_name);
                    context.startActivity(intent2);
                }
            });

            ((TwoViewHolder)viewHolder).enjoyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Message what 6 carries the bean id as an Integer, unlike the String id of
                    // the like messages, and is logged as type 2.
                    Message msg=new Message();
                    LogUtils.d("type : 2");
                    msg.what=6;
                    msg.obj=dataList.get(position).getData().getId();
                    handler.sendMessage(msg);
                }
            });

        }else if(viewHolder instanceof FourViewHolder){
            // Kept as a final local so the scroll and header listeners below can reach this
            // holder.
            final FourViewHolder fourHolder = (FourViewHolder) viewHolder;
            /*把需要用到position的参数利用final修饰不会改变它，通过自定义的final的变量
        来提供position变量的经过赋值之后，给OnClickListener设置进去就可以使用了*/
            String image_path = data.getPath();
            String name = data.getName();
            String memo=data.getMemo();
            String avatar = data.getMember().getAvatar();

            if(!TextUtils.isEmpty(image_path)){
                // Same main image loading as the other layouts, with the square placeholder.
                Glide.with(this.context).load(image_path).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((FourViewHolder)viewHolder).image);
            }

            ((FourViewHolder)viewHolder).gridView.setAdapter(new CollocationAdapter4(context, dataList.get(position).getData().getCollocationList()));
            ((FourViewHolder)viewHolder).gridView.setHorizontalSpacing(1);
            ((FourViewHolder)viewHolder).gridView.setVerticalSpacing(1);
            // The second image shows the first collocation's picture. It shows the placeholder when
            // the list is empty or that path is empty.
            Glide.clear(((FourViewHolder)viewHolder).secondImage);
            ((FourViewHolder)viewHolder).secondImage.setImageResource(R.drawable.default_square_four);
            if(dataList.get(position).getData().getCollocationList().size()>0){
                if(!TextUtils.isEmpty(dataList.get(position).getData().getCollocationList().get(0).getPath())){
                    Glide.with(context).load(dataList.get(position).getData().getCollocationList().get(0).getPath()).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((FourViewHolder)viewHolder).secondImage);
                }
            }
            // Empty name or memo set the text to an empty string rather than leaving it as it was.
            if (!TextUtils.isEmpty(name)) {
                ((FourViewHolder)viewHolder).nameText.setText(name);
            } else {
                ((FourViewHolder)viewHolder).nameText.setText("");
            }

            if (!TextUtils.isEmpty(memo)) {
                ((FourViewHolder)viewHolder).memoText.setText(memo);
            } else {
                ((FourViewHolder)viewHolder).memoText.setText("");
            }

            if (!TextUtils.isEmpty(avatar)) {
                Glide.with(this.context).load(avatar).placeholder(R.drawable.default_square_four).transform(new BitmapTransformation[]{new CircleCropTransformation(this.context)}).into(((FourViewHolder)viewHolder).avatarImage);
            }

            if (!TextUtils.isEmpty(member.getName())) {
                ((FourViewHolder)viewHolder).avatarNameText.setText(member.getName());
            }

            //从sp中获取是否显示点赞和浏览量
            PrefsManager prefsManager=new PrefsManager();
            // Same preference switch as type two, but without an enjoy label; GONE removes the
            // counters' space.
            if(prefsManager.getBoolean("is_btn_show",false)){
                fourHolder.favorImage.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(data.getThumbsupCount()+"")){
                    fourHolder.favorNumText.setVisibility(View.VISIBLE);
                    fourHolder.favorNumText.setText(data.getThumbsupCount()+"");
                }else {
                    fourHolder.favorNumText.setVisibility(View.GONE);
                }
                if(data.isThumbsup()){
                    fourHolder.favorImage.setBackgroundResource(R.drawable.dianzan_red);
                }else {
                    fourHolder.favorImage.setBackgroundResource(R.drawable.type_one_favor);
                }
            }else {
                fourHolder.favorNumText.setVisibility(View.GONE);
                fourHolder.favorImage.setVisibility(View.GONE);
            }

            // Same like request as the other layouts, with arg1 fixed at 4.
            fourHolder.favorImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message=new Message();
                    message.what=3;
                    message.obj=data.getId()+"";
                    message.arg1=4;
                    handler.sendMessage(message);
                }
            });

            //跳到専辑详情
            final int theme_id=dataList.get(position).getData().getId();
            fourHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CollectionDetailActivity.class);
                    intent.putExtra("theme_id", "" + theme_id);
                    context.startActivity(intent);
                }
            });

            //GridView点击跳到专辑详情页面
            ((FourViewHolder)viewHolder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent1 = new Intent(context, CollectionDetailActivity.class);
                    intent1.putExtra("theme_id", "" + theme_id);
                    context.startActivity(intent1);
                }
            });

            //更多专辑跳转
            ((FourViewHolder)viewHolder).collectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,CollectionsListActivity.class);
                    context.startActivity(intent);
                }
            });

            ((FourViewHolder)viewHolder).userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int user_id=dataList.get(position).getData().getMember().getId();
                    String user_name=dataList.get(position).getData().getMember().getName();
                    Intent intent2=new Intent(context,PersonalActivity.class);
                    intent2.putExtra("id",user_id+"");
                    intent2.putExtra("user_name",user_name);
                    context.startActivity(intent2);
                }
            });

            //对每个专辑的下的组合做单独处理,增加一个层级
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 270.0F));
            fourHolder.contentLayout.setLayoutParams(params);
            fourHolder.scrollView.setScrollX(0);
            fourHolder.scrollView.getBackground().setAlpha(0);
            fourHolder.contentLayout.removeAllViews();
            // The listener is replaced on each bind so it acts on this holder's scroll view and
            // the current screenWidth.
            fourHolder.scrollView.setListener(new MyCustomScrollView.ScrollListener() {
                @Override
                public void onScroll(int x, int y) {
                    //处理渐变效果
                    if (x >= screenWidth) {
                        // Past one screen width the background stays at 254, one step short of the
                        // 255 maximum.
                        fourHolder.scrollView.getBackground().setAlpha(254);
                    } else if (x <= 0) {
                        fourHolder.scrollView.getBackground().setAlpha(0);
                    } else {
                        // Every step is integer arithmetic, so alpha moves in whole percent of
                        // screenWidth: with x 540 and screenWidth 1080, 540*100/1080 = 50, times
                        // 100 = 5000, divided by 100 = 50, times 255 = 12750, divided by 100 =
                        // 127.
                        float alpha = Math.round(x * 100 / screenWidth * 100) / 100 * 255 / 100;
                        fourHolder.scrollView.getBackground().setAlpha((int) alpha);
                    }
                }
            });
            // The strip holds the collocation count plus two cells: a header at n 0, one cell per
            // collocation at n 1 to size, and an end cell at size + 1; with 3 collocations n runs
            // 0 to 4 and n 1 to 3 show items 0 to 2.
            for (int n = 0; n < data.getCollocationList().size() + 2; n++) {
                if (n == 0) {
                    View view = View.inflate(context, R.layout.first_item_view, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.first_item_iv);
                    TextView textView = (TextView) view.findViewById(R.id.first_tv);

                    // The header shows getCollocationCount, read apart from the size of the list
                    // loaded for this strip.
                    textView.setText(data.getCollocationCount() + "");
                    // The header is exactly one screen wide and 270dp tall, with 20dp top and
                    // bottom padding.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, DensityUtils.dip2px(context, 270.0F));
                    view.setLayoutParams(lp);
                    view.setPadding(0, DensityUtils.dip2px(context, 20.0F), 0, DensityUtils.dip2px(context, 20.0F));
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the header image jumps one screen width right, past the
                            // header, and sets the same alpha the scroll listener gives at that
                            // offset.
                            fourHolder.scrollView.setScrollX(screenWidth);
                            fourHolder.scrollView.getBackground().setAlpha(254);
                        }
                    });
                    // Tapping anywhere else on the header opens the collection detail with
                    // resource "home".
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", "" + data.getId());
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    fourHolder.contentLayout.addView(view);
                } else if (n == data.getCollocationList().size() + 1) {
                    View view = View.inflate(context, R.layout.last_item_view, null);
                    // The end cell is a fixed 130dp wide and opens the same collection detail as
                    // the header.
                    RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 130.0F), DensityUtils.dip2px(context, 270.0F));
                    view.setPadding(0, DensityUtils.dip2px(context, 20.0F), 0, DensityUtils.dip2px(context, 20.0F));
                    view.setLayoutParams(lp1);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CollectionDetailActivity.class);
                            intent.putExtra("theme_id", "" + data.getId());
                            intent.putExtra("resource", "home");
                            context.startActivity(intent);
                        }
                    });
                    fourHolder.contentLayout.addView(view);
                } else {
                    // Each middle cell sizes its width to content, is padded 20dp on the left and
                    // 24dp top and bottom, and shows collocation n - 1.
                    View view = View.inflate(context, R.layout.item_view, null);
                    RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(context, 270.0F));
                    view.setLayoutParams(lp3);
                    view.setPadding(DensityUtils.dip2px(context, 20.0F), DensityUtils.dip2px(context, 24.0F), 0, DensityUtils.dip2px(context, 24.0F));
                    ImageView iconImage = (ImageView) view.findViewById(R.id.item_icon_iv);
                    TextView titleText = (TextView) view.findViewById(R.id.item_title_tv);
                    ImageView headImage = (ImageView) view.findViewById(R.id.item_head_iv);
                    TextView nameText = (TextView) view.findViewById(R.id.item_name_tv);

                    Glide.with(context).load(data.getCollocationList().get(n - 1).getPath()).placeholder(R.drawable.default_square_four).into(iconImage);
                    // getMemberPO must be non-null for each collocation, since its avatar is
                    // loaded without a check.
                    Glide.with(context).load(data.getCollocationList().get(n - 1).getMemberPO().getAvatar()).placeholder(R.drawable.default_square_four).transform(new BitmapTransformation[]{new CircleCropTransformation(context)}).into(headImage);
                    titleText.setText(data.getCollocationList().get(n - 1).getName());
                    nameText.setText(data.getCollocationList().get(n - 1).getAuter());
                    // Copied into a final local so each cell's listener opens its own looks
                    // detail.
                    final int looks_id=data.getCollocationList().get(n - 1).getId();
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(context,LooksDetailsActivity.class);
                            intent.putExtra("looks_id",looks_id+"");
                            intent.putExtra("resource","home");
                            context.startActivity(intent);
                        }
                    });
                    fourHolder.contentLayout.addView(view);
                }
            }

        }else if(viewHolder instanceof SixViewHolder){
            // Type six binds only its image, and no click listener is set on it.
            String path = data.getPath();
            if (!TextUtils.isEmpty(path)) {
                Glide.with(this.context).load(path).placeholder(R.drawable.default_square_four).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((SixViewHolder)viewHolder).image);
            }
        }
    }

    //把标签添加到相应的层级中
    private void addTagView(UploadTagBean tag,RelativeLayout tagLayout) {
        // Tags without text are skipped, so only tags that got a goods text or carried text from
        // the draft are drawn.
        if(tag!=null && tag.getTagText()!=null){
            LogUtils.d("tag : "+tag);
            float pointx = 0;
            float pointy = 0;
            // Scales the point from the tag's reference width to imageSize, using that width for
            // both axes: with imageSize 801, a width of 600 and pointX 300 give 300 * 801 / 600 =
            // 400.5.
            pointx =   tag.getPointX() * imageSize/tag.getScreenWidth();
            pointy =  tag.getPointY() * imageSize/tag.getScreenWidth();
            // Direction 0 is passed to TagView as true and any other direction as false; the last
            // two arguments are 3dp in pixels.
            TagView tagView  = new TagView(context, tag.getDirection() == 0 ? true : false, pointx, pointy, tag.getTagText(), tag.getId(),imageSize, DensityUtils.dip2px(context,3.0F),DensityUtils.dip2px(context,3.0F));
            // setViewEnabled(false) is applied before the listener; of the three callbacks only
            // text taps act.
            tagView.setViewEnabled(false);
            tagView.setTagListener(new TagView.TagActionListener() {
                @Override
                public void onTextClick(int id) {
                    LogUtils.d("tag onclick : "+id);
                    // An id of 0, as from an unparsable image id, opens nothing; any other id
                    // opens the single goods page for that id.
                    if(id !=0){
                        Intent intent =new Intent();
                        intent.setClass(context,SingleDetailsActivity.class);
                        intent.putExtra("goods_id",""+id);
                        ((Activity)context).startActivity(intent);
                    }
                }

                @Override
                public void onTagClick(int id) {

                }

                @Override
                public void onDeleteClick(int id) {

                }
            });
            // Each tag view is added at full width and height of the tag layer.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tagLayout.addView(tagView, params);
        }
    }

    /**
     * Any type other than 1, 2, 4 or 6 is returned unchanged as the view type; for example type 4
     * becomes ordinal 2.
     */
    @Override
    public int getItemViewType(int position) {
        /*把数据源中的type类型转换成对应的ViewType*/
        int type=dataList.get(position).getType();
        switch (type){
            case 1:
                return ITEM_TYPE.ITEM_TYPE_One.ordinal();
            case 2:
                return ITEM_TYPE.ITEM_TYPE_Two.ordinal();
            case 4:
                return ITEM_TYPE.ITEM_TYPE_Four.ordinal();
            case 6:
                return ITEM_TYPE.ITEM_TYPE_Six.ordinal();
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Reads the held list, so it reflects in-place changes made through addData and clear.
        return dataList.size();
    }

    /**
     * Caches the type one views once per inflated view so binding does no lookups.
     */
    public class OneViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout backLayout;
        ImageView backImage;
        TextView descText;
        LinearLayout userLayout;
        ImageView avatarImage;
        TextView nameText;
        LinearLayout eyesLayout;
        TextView eyeNameText;
        ImageView favorImage;
        TextView favorNameText;
        ImageView topicImage;
        public OneViewHolder(View view){
            super(view);
            topicImage=(ImageView)view.findViewById(R.id.type_one_topic);
            backLayout=(RelativeLayout)view.findViewById(R.id.ll_type_one_back);
            backImage=(ImageView)view.findViewById(R.id.type_one_back);
            descText=(TextView)view.findViewById(R.id.type_one_desc);
            userLayout=(LinearLayout)view.findViewById(R.id.ll_user);
            avatarImage=(ImageView)view.findViewById(R.id.type_one_avater);
            nameText=(TextView)view.findViewById(R.id.type_one_name);
            eyesLayout=(LinearLayout)view.findViewById(R.id.ll_eyes);
            eyeNameText=(TextView)view.findViewById(R.id.type_one_eye_name);
            favorImage=(ImageView)view.findViewById(R.id.type_one_favor);
            favorNameText=(TextView)view.findViewById(R.id.type_one_favor_name);
        }

    }

    /**
     * Holds the type two views, including the FlowLayout for theme tags and the RelativeLayout tag
     * layer that addTagView fills.
     */
    public class TwoViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        ListView listView;
        LinearLayout layout;
        TextView nameText;
        TextView memoText;
        ImageView avatarImage;
        TextView avatarNameText;
        TextView enjoyText;
        LinearLayout favorLayout;
        ImageView favorImage;
        FlowLayout flowLayout;
        RelativeLayout tagLayout;
        LinearLayout looksLayout;
        ImageView looksImage;
        LinearLayout userLayout;
        TextView favorNumText;


        public TwoViewHolder(View view){
            super(view);
            layout=(LinearLayout)view.findViewById(R.id.ll_layout);
            looksLayout=(LinearLayout)view.findViewById(R.id.ll_looks);
            userLayout=(LinearLayout)view.findViewById(R.id.ll_user);
            favorLayout=(LinearLayout)view.findViewById(R.id.type_two_favor_ll);
            looksImage=(ImageView)view.findViewById(R.id.type_two_looks);
            image=(ImageView)view.findViewById(R.id.type_two_img);
            listView=(ListView)view.findViewById(R.id.home_type_two_list);
            nameText=(TextView)view.findViewById(R.id.type_two_name);
            memoText=(TextView)view.findViewById(R.id.type_two_memo);
            avatarImage=(ImageView)view.findViewById(R.id.type_two_avatar);
            avatarNameText=(TextView)view.findViewById(R.id.avatar_name);
            enjoyText=(TextView)view.findViewById(R.id.enjoy);
            favorImage=(ImageView)view.findViewById(R.id.type_two_favor);
            favorNumText=(TextView)view.findViewById(R.id.type_two_favor_num);
            flowLayout=(FlowLayout) view.findViewById(R.id.flowlayout);
            tagLayout=(RelativeLayout)view.findViewById(R.id.upload_tag_rl);
        }
    }

    /**
     * scrollView and contentLayout hold the horizontal strip that onBindViewHolder rebuilds on
     * every bind.
     */
    public class FourViewHolder extends RecyclerView.ViewHolder{
        MyCustomScrollView scrollView;
        LinearLayout contentLayout;
        LinearLayout collectionLayout;
        ImageView image;
        ImageView secondImage;
        ImageView topImage;
        TextView nameText;
        TextView memoText;
        LinearLayout userLayout;
        ImageView avatarImage;
        TextView avatarNameText;
        LinearLayout layout;
        TextView numberText;
        GridView gridView;
        LinearLayout favorLayout;
        ImageView favorImage;
        TextView favorNumText;

        public FourViewHolder(View view){
            super(view);
            layout=(LinearLayout)view.findViewById(R.id.ll_layout);
            collectionLayout=(LinearLayout)view.findViewById(R.id.ll_collection);
            userLayout = (LinearLayout)view.findViewById(R.id.ll_user);
            favorLayout=(LinearLayout)view.findViewById(R.id.type_four_favor_ll);
            numberText=(TextView)view.findViewById(R.id.type_four_tv_number);
            image=(ImageView)view.findViewById(R.id.type_four_img);
            gridView=(GridView)view.findViewById(R.id.collection_gird_view);
            nameText=(TextView)view.findViewById(R.id.type_four_name);
            memoText=(TextView)view.findViewById(R.id.type_four_memo);
            avatarImage=(ImageView)view.findViewById(R.id.type_four_avatar);
            avatarNameText=(TextView)view.findViewById(R.id.avatar_four_name);
            favorImage=(ImageView)view.findViewById(R.id.type_four_favor);
            favorNumText=(TextView)view.findViewById(R.id.type_four_favor_num);
            secondImage=(ImageView)view.findViewById(R.id.type_four_second_img);
            scrollView=(MyCustomScrollView) view.findViewById(R.id.hsv);
            contentLayout=(LinearLayout)view.findViewById(R.id.ll);
        }
    }

    /**
     * Holds the single image view of the type six layout.
     */
    public class SixViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        public SixViewHolder(View view){
            super(view);
            image=(ImageView)view.findViewById(R.id.type_six_img);
        }
    }
}
