/*
 * Lets the user pin product tags onto a square photo and then hand them to a publish screen. A
 * short tap inside the photo band (onTouchEvent) posts handler message 0, which opens
 * AddSingleBrandsActivity. onActivityResult then either adds a new TagView at the tap point and
 * mirrors the product in the horizontal adapter, or, when pendingTagId was set by tapping a tag's
 * text, rewrites that tag in place. tagViews, tagLayout and the adapter are kept in step by addTag
 * and removeTag, and handler message 1 also reaches removeTag. The "next" button serializes every
 * tag to JSON plus a comma-joined id list and starts PublishLooksActivity, or opens LoginActivity
 * when no token is stored.
 */
package com.example.ahuang.fashion.activity.create;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.LoginActivity;
import com.example.ahuang.fashion.adapter.UploadGoodsAdapter;
import com.example.ahuang.fashion.bean.AddSingleGoodsBean;
import com.example.ahuang.fashion.bean.UploadTagBean;
import com.example.ahuang.fashion.utils.AppUtils;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.example.ahuang.fashion.utils.LogUtils;
import com.example.ahuang.fashion.utils.PrefsManager;
import com.example.ahuang.fashion.view.TagView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout tagLayout;
    private ImageView imageView;
    private RecyclerView recyclerView;
    private TextView tipText;
    private View titleView;
    private String imagePath;
    /**
     * Extra key under which the picker returns the chosen product; read in onActivityResult.
     */
    public static String goodsDataKey = "goods_data";
    /**
     * Extra key for the incoming image path; read in initData, defaulting to an empty string.
     */
    public static String imagePathKey = "image_path";
    /**
     * Every TagView currently on the photo, in the order added; its size drives the six-tag limit,
     * the empty-state switch in removeTag and the data sent on "next".
     */
    private List<View> tagViews;
    /**
     * -1 means the next pick adds a new tag; any other value is the id of the tag whose text was
     * tapped, and the next pick replaces that tag's product.
     */
    private int pendingTagId;
    /**
     * Pixel width of the display, used as both sides of the square tag layer and image and passed
     * to each TagView.
     */
    private int screenWidth;
    /**
     * Vertical window range in which a touch-down counts as inside the photo; topBound is filled
     * on the first down, bottomBound is recomputed on every down.
     */
    private int bottomBound;
    private int topBound;
    private UploadGoodsAdapter adapter;
    /**
     * Raw screen coordinates of the last recorded down and up; the up point also anchors a new tag
     * in addTag.
     */
    private float downRawX;
    private float upRawX;
    private float downRawY;
    private float upRawY;
    private PrefsManager prefsHelper;
    private String token;
    /**
     * Assigned to the running activity in initData.
     */
    public static UploadActivity instance;

    /**
     * Message 0 opens the product picker; message 1 removes the tag whose id arrives in arg2.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0: // add single goods
                    Intent intent = new Intent();
                    // A message delivered after the activity began finishing does not launch the
                    // picker.
                    if (!UploadActivity.this.isFinishing()) {
                        intent.setClass(UploadActivity.this, AddSingleBrandsActivity.class);
                        startActivityForResult(intent, 0);
                    }
                    break;

                case 1: // delete tag
                    removeTag(msg.arg2);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        initViews();
        initData();
    }

    private void initViews() {
        titleView = findViewById(R.id.upload_title_view);
        ImageView titleBack = (ImageView) findViewById(R.id.title_left_iv);
        TextView title = (TextView) findViewById(R.id.title);
        TextView next = (TextView) findViewById(R.id.title_right);

        tagLayout = (RelativeLayout) findViewById(R.id.upload_tag_rl);
        imageView = (ImageView) findViewById(R.id.upload_iv);
        recyclerView = (RecyclerView) findViewById(R.id.upload_rv);
        tipText = (TextView) findViewById(R.id.upload_tip_tv);

        titleBack.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);

        titleBack.setBackgroundResource(R.drawable.back_icon);
        title.setText("搭配");
        next.setText("下一步");

        titleBack.setOnClickListener(this);
        next.setOnClickListener(this);

        // Horizontal strip listing the picked products; the adapter is given this activity's
        // handler, whose message 1 removes a tag.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UploadGoodsAdapter(this);
        adapter.setHandler(handler);
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // Stored in the public static field so the running activity can be reached through the
        // class.
        instance = this;
        prefsHelper = PrefsManager.getInstance(UploadActivity.this);
        token = prefsHelper.getString2("token");
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        // Window width in pixels; the layout params below use it as the height too, so layer and
        // image are square and the photo spans y 0..screenWidth inside tagLayout.
        screenWidth = localDisplayMetrics.widthPixels;
        // Placeholder only: the first touch-down overwrites bottomBound with the real photo
        // bottom.
        bottomBound = DensityUtils.dpToPx(UploadActivity.this, 300.0F);

        //保证布局和图片都是正方形
        LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        tagLayout.setLayoutParams(relParams);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth);
        imageView.setLayoutParams(lp);

        // Without extras imagePath stays an empty string, which is also what goes to
        // PublishLooksActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString(UploadActivity.imagePathKey, "");
            LogUtils.d("image path : " + imagePath);
        } else {
            imagePath = "";
        }
        // Loading through the application context ties the request to the app, not this activity;
        // centerCrop fills the square view.
        Glide.with(getApplicationContext())
                .load(imagePath)
                .asBitmap()
                .centerCrop()
                .placeholder(R.color.color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        tagViews = new ArrayList<>();
        pendingTagId = -1;
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name; getIdentifier returns 0 when it is
     * absent, and the height then stays 0.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);

        }
        return statusBarHeight;
    }

    /**
     * A down/up pair less than 15 px apart counts as a tap and opens the picker 50 ms later. E.g.
     * down (100, 200), up (109, 212) gives sqrt(81 + 144) = 15, which is not < 15, so no tap.
     * Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Computed on the first touch rather than in initData, when the title bar has been
                // laid out and has a real height.
                if (topBound == 0) {
                    topBound = titleView.getHeight() + getStatusBarHeight();
                }
                // Photo bottom = title height + status bar + square side; e.g. title 144, status
                // bar 72, width 1080 gives 1296.
                bottomBound = screenWidth  + titleView.getHeight() + getStatusBarHeight();
                LogUtils.d("maxY : " + bottomBound);
                // Only downs inside the band between topBound and bottomBound record a start
                // point.
                if (event.getY() <= bottomBound && event.getY() >= topBound) {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                }
                break;

            case MotionEvent.ACTION_UP:
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                double distance = Math.sqrt(Math.abs(downRawX - upRawX) * Math.abs(downRawX - upRawX) + Math.abs(downRawY - upRawY) * Math.abs(downRawY - upRawY));
                if (distance < 15) { // click
                    // Six tags is the cap; a seventh tap shows a toast instead of opening the
                    // picker.
                    if ((tagViews != null) && (tagViews.size() >= 6)) {
                        AppUtils.showToast(UploadActivity.this, "最多添加6个单品");
                    } else {
                        handler.sendEmptyMessageDelayed(0, 50);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Request 0 is the picker result, started by both a photo tap and a tag-text tap; pendingTagId
     * tells the two apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0: // add single goods
                if (data != null) {
                    try {
                        AddSingleGoodsBean.DataBean addedGoods = (AddSingleGoodsBean.DataBean) data.getSerializableExtra(UploadActivity.goodsDataKey);
                        if (addedGoods != null) {
                            boolean isSame = false;
                            // A product id already on any tag is rejected with a toast, for adds
                            // and replaces alike.
                            for (int i = 0; i < tagViews.size(); i++) {
                                if (((TagView) tagViews.get(i)).getViewId() == addedGoods.getId()) {
                                    AppUtils.showToast(UploadActivity.this, "不能重复添加");
                                    isSame = true;
                                    break;
                                }
                            }
                            // No tag was marked for replacement, so this is a fresh add.
                            if (pendingTagId == -1) {
                                if (!isSame) {
                                    // Tag label is brand name, a space, then product name.
                                    addTag(addedGoods.getId(), addedGoods.getBrand_name() + " " + addedGoods.getName());
                                    if (adapter != null) {
                                        adapter.addGoods(addedGoods);
                                    }
                                    // Once at least one tag exists, the tip is hidden and the
                                    // product strip is shown.
                                    tipText.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            } else if (!isSame) { // replace tag
                                for (View view : tagViews) {
                                    if (((TagView) view).getViewId() == pendingTagId ) {
                                        ((TagView) view).setViewId(addedGoods.getId());
                                        ((TagView) view).setViewValue(addedGoods.getBrand_name() + " " + addedGoods.getName());
                                        break;
                                    }
                                }
                                if (adapter != null) {
                                    adapter.replaceGoods(pendingTagId, addedGoods);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A failed cast or read of the extra is printed and ignored; pendingTagId
                        // is still reset below.
                        e.printStackTrace();
                    }
                }
                // Cleared after every result, including a cancelled pick or a failed replace, so
                // the next pick is not turned into a replace.
                pendingTagId = -1;
                break;
        }
    }

    /**
     * Anchors the tag at the last tap: x is shifted left 20 px, and raw y becomes layer y by
     * subtracting title bar and status bar. E.g. tap raw (500, 700) with 144 + 72 px above gives
     * (480, 484).
     */
    private void addTag(int viewId, String text) {
        TagView goodsTagView = new TagView(UploadActivity.this, true, upRawX - 20.0F, upRawY - titleView.getHeight() - getStatusBarHeight(), text, viewId, screenWidth);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Tapping one tag hides the delete icon on every other tag, so at most that tag keeps one
        // visible.
        goodsTagView.setTagListener(new TagView.TagActionListener() {
            @Override
            public void onTagClick(int tagId) {
                for (View view : tagViews) {
                    if (((TagView)view).getViewId() != tagId) {
                        ((TagView)view).hideDeleteIcon();
                    }
                }
            }

            @Override
            public void onTextClick(int tagId) {
                // Set before launching so onActivityResult treats the pick as a replacement of
                // this tag.
                pendingTagId = tagId;
                Intent intent = new Intent();
                intent.setClass(UploadActivity.this, AddSingleBrandsActivity.class);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onDeleteClick(int tagId) {
                removeTag(tagId);
            }
        });
        // The tag view is added at full layer size; the same object goes into tagViews so
        // removeTag can find it by id.
        tagLayout.addView(goodsTagView, lp);
        tagViews.add(goodsTagView);
    }

    /**
     * Finds the list index by id, removes that view from the layer and the list, then drops the
     * adapter entry with the same id.
     */
    private void removeTag(int tagId) {
        int deleteIndex = -1;
        for (int i = 0; i < tagViews.size(); i++) {
            if (tagId == ((TagView)tagViews.get(i)).getViewId()) {
                deleteIndex = i;
                break;
            }
        }
        tagLayout.removeView(tagViews.get(deleteIndex));
        tagViews.remove(deleteIndex);
        if (adapter != null) {
            adapter.removeGoods(tagId);
        }
        // With no tags left, the tip returns and the product strip hides, undoing what a first add
        // did.
        if (tagViews.size() == 0) {
            tipText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right: // next
                // Publishing needs at least one tag; otherwise a one-button notice is shown.
                if ((tagViews == null) || (tagViews.size() == 0)) {
                    showDialog("提示: ", "请添加单品", 1, "确定", "");
                } else {
                    // Re-read from prefs because a login may have stored a token since onCreate.
                    token = prefsHelper.getString2("token");
                    if ((token == null) || (token.equals(""))) {
                        // No token: LoginActivity is started and this screen stays open with its
                        // tags, so "next" can be pressed again after login.
                        Intent intent = new Intent();
                        intent.setClass(UploadActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        goToPublishLooks();
                    }
                }
                break;
            case R.id.title_left_iv:
                // Leaving asks for confirmation, since the tags exist only in this activity.
                showDialog("提示: ", "是否放弃当前操作?", 2, "确定", "取消");
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the first key-up of a back press (repeat count 0) shows the confirm dialog;
        // returning false does not consume the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showDialog("提示: ", "是否放弃当前操作?", 2, "确定", "取消");
        }
        return false;
    }

    /**
     * @param title
     * @param message
     * @param type    1 one button 2 two buttons
     */
    public void showDialog(String title, String message, int type, String buttonNames1, String buttonNames2) {
        // Type 1 inflates a one-button notice that just dismisses; type 2 inflates a two-button
        // confirm whose first button also finishes the activity.
        if (!UploadActivity.this.isFinishing()) {
            final Dialog dialog = new Dialog(UploadActivity.this, R.style.CustomDialogTheme);
            View view;
            switch (type) {
                case 1:
                    view = LayoutInflater.from(UploadActivity.this).inflate(R.layout.dialog_one_button_layout, null);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvContext = (TextView) view.findViewById(R.id.tv_context);
                    TextView tvButton = (TextView) view.findViewById(R.id.tv_button);
                    tvTitle.setText(title);
                    tvContext.setText(message);
                    tvButton.setText(buttonNames1);
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;

                case 2:
                    view = LayoutInflater.from(UploadActivity.this).inflate(R.layout.dialog_updata_layout, null);
                    TextView tvTitle1 = (TextView) view.findViewById(R.id.tv_title);
                    TextView tvContext1 = (TextView) view.findViewById(R.id.content);
                    TextView tvButton1_1 = (TextView) view.findViewById(R.id.tv_button_one);
                    TextView tvButton1_2 = (TextView) view.findViewById(R.id.tv_button_two);
                    tvTitle1.setText(title);
                    tvContext1.setText(message);
                    tvButton1_1.setText(buttonNames1);
                    tvButton1_2.setText(buttonNames2);
                    tvButton1_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Confirming "give up" finishes the activity, discarding all tags.
                            UploadActivity.this.finish();
                        }
                    });

                    tvButton1_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setContentView(view);
                    break;

            }
            // Touching outside dismisses either dialog, the same as the dismiss-only button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Builds one JSONObject per tag from TagView.getTagValue and a comma-joined id list, then
     * starts PublishLooksActivity with both and the image path.
     */
    private void goToPublishLooks () {
        Intent intent = new Intent();
        intent.setClass(UploadActivity.this, PublishLooksActivity.class);
        List<JSONObject> jsonObjectList = new ArrayList<>();
        String goodsIds = "";
        for (View view : tagViews) {
            UploadTagBean tagBean = ((TagView)view).getTagValue();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("pointX", tagBean.getPointX());
                jsonObject.put("pointY", tagBean.getPointY());
                jsonObject.put("direction", tagBean.getDirection());
                jsonObject.put("tagText", tagBean.getTagText());
                jsonObject.put("screenWidth", tagBean.getScreenWidth());
                jsonObject.put("screenWidth", tagBean.getScreenWidth());
                jsonObject.put("id", tagBean.getId());
                jsonObjectList.add(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ids are appended with a trailing comma and trimmed below; e.g. ids 3 and 8 give
            // "3,8,", then "3,8".
            goodsIds += tagBean.getId() + ",";
        }
        // With no tags the string stays empty and is sent as is.
        if (goodsIds.endsWith(",")) {
            goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
        }
        intent.putExtra(PublishLooksActivity.GOODS_ID_KEY, goodsIds);
        String tagList = "";
       if (jsonObjectList.size() == 0) {
           tagList = "{\"data\":" + "[]" + "}";
       } else {
           // ArrayList.toString joins each JSONObject's text with ", " inside brackets, giving
           // e.g. {"data":[{...}, {...}]}.
           tagList = "{\"data\":" + jsonObjectList + "}";
       }
        intent.putExtra(PublishLooksActivity.TAG_DATA_KEY, tagList);
        // Passes on the same path the photo was loaded from, possibly an empty string.
        intent.putExtra(PublishLooksActivity.IMAGE_PATH_KEY, imagePath);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the token on every return, e.g. coming back from LoginActivity.
        token = prefsHelper.getString2("token");
    }
}
