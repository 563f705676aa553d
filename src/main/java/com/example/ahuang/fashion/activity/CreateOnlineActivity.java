/*
 * Full-screen chooser with three panels (upload, create, release) and a close icon that animate in
 * from near the bottom centre and back out again. initDisplay reads the screen width and two dp
 * offsets, then posts a delayed message; its handler starts the three show animations and the
 * close icon's rotation. The hide methods play the same translations in reverse. Tapping upload
 * opens a single-image picker configured from the fields and forwards the first cropped path to
 * UploadActivity. Create and release start their activity and finish this one. Close runs all
 * three hide animations and finishes when the close rotation ends.
 */
package com.example.ahuang.fashion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.create.CreateActivity;
import com.example.ahuang.fashion.activity.create.ReleaseInforActivity;
import com.example.ahuang.fashion.activity.create.UploadActivity;
import com.example.ahuang.fashion.utils.DensityUtils;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class CreateOnlineActivity extends Activity implements View.OnClickListener {

    private LinearLayout uploadLayout;
    private LinearLayout createLayout;
    private LinearLayout releaseLayout;
    private ImageView icon;
    private ImageView close;
    /**
     * Screen width in pixels; the panel offsets are half of it, so the fly-in distance scales with
     * the device.
     */
    private int width;
    /**
     * 60dp in pixels; it pulls the side panels' horizontal start point back toward their own
     * position.
     */
    private int basedOnWidthX;
    /**
     * 120dp in pixels; every panel starts, or ends when hiding, this far below its laid-out
     * position.
     */
    private int basedOnHeightY;
    /**
     * The picker settings from here to mThemeStyleBarCheckedBox are fixed values that only
     * openPicker reads and copies into the FunctionConfig.
     */
    private int mType = 1;
    private int mCopyMode = 11;
    private boolean mIsCompress = true;
    /**
     * Only one item can be picked, which is why the callback reads only index 0.
     */
    private int mMaxSelectNum = 1;
    //    设置图片选取模式
    private int mSelectMode = 2;
    //    是否显示Camera按钮
    private boolean mShowCamera = true;
    // 是否打开预览
    private boolean mPreview = false;
    // 是否预览视频
    private boolean mPreviewVideo = false;
    private boolean mEnableCrop = true;
    private boolean mCheckNumMode = false;
    private int mCompressFlag = 2;
    private int mCompressW = 0;
    private int mCompressH = 0;
    private boolean mThemeStyleBarColor = true;
    private boolean mThemeStyleBarCheckedBox = false;
    // 已选择的图片
    private List<LocalMedia> selectMedia = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_online);
        initViews();
        // Runs after initViews because the delayed message animates the views initViews looked up.
        initDisplay();
    }

    private void initViews() {
        uploadLayout = (LinearLayout) findViewById(R.id.ll_upload);
        createLayout = (LinearLayout) findViewById(R.id.ll_create);
        releaseLayout = (LinearLayout) findViewById(R.id.ll_release);
        close = (ImageView) findViewById(R.id.close);
        uploadLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        releaseLayout.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    private void initDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        basedOnWidthX = DensityUtils.dpToPx(this, 60);
        basedOnHeightY = DensityUtils.dpToPx(this, 120);
        // The 100 ms delay means the entrance animations start after onCreate has returned, from
        // the handler, rather than inside it.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Intent newIntent = new Intent();
        switch (v.getId()) {
            case R.id.ll_upload:
                // Upload does not finish this activity; the picker and then UploadActivity are
                // opened on top of it.
                openPicker();
                break;
            case R.id.ll_create:
                newIntent.setClass(this, CreateActivity.class);
                intent = newIntent;
                break;
            case R.id.ll_release:
                newIntent.setClass(this, ReleaseInforActivity.class);
                intent = newIntent;
                break;
            case R.id.close:
                // The three hide animations take 200 ms and the close rotation 220 ms, so the
                // panels have faded out before rotateOutAndFinish calls finish().
                hideUpload(uploadLayout);
                hideCreate(createLayout);
                hideRelease(releaseLayout);
                rotateOutAndFinish(close);
                break;
            default:
                intent = newIntent;
                break;
        }
        // Only create and release set intent, so only those start an activity and finish right
        // away; upload and close leave intent null.
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /*
    * 打开图片选取面板
    */
    private void openPicker() {
        // Screen metrics are read again so the crop size below matches the current width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        FunctionConfig config = new FunctionConfig();
        config.setType(mType);
        config.setCopyMode(mCopyMode);
        config.setCompress(mIsCompress);
        config.setEnablePixelCompress(true);
        config.setEnableQualityCompress(true);
        config.setMaxSelectNum(mMaxSelectNum);
        config.setSelectMode(mSelectMode);
        config.setShowCamera(mShowCamera);
        config.setEnablePreview(mPreview);
        config.setEnableCrop(mEnableCrop);
        config.setPreviewVideo(mPreviewVideo);
        config.setRecordVideoDefinition(1);
        config.setRecordVideoSecond(60);
        // Crop width and height both equal the screen width, so the cropped image is square, e.g.
        // 1080 × 1080 on a 1080 px wide screen.
        config.setCropW(dm.widthPixels);
        config.setCropH(dm.widthPixels);
        config.setCheckNumMode(mCheckNumMode);
        config.setCompressQuality(100);
        config.setImageSpanCount(4);
        config.setSelectMedia(selectMedia);
        config.setCompressFlag(mCompressFlag);
        config.setCompressW(mCompressW);
        config.setCompressH(mCompressH);
        // 设置是否改变选取面板和图片预览界面顶部状态栏和底部导航栏颜色
        if (mThemeStyleBarColor) {
            config.setThemeStyle(ContextCompat.getColor(this, R.color.main_color));
            if (!mCheckNumMode) {
                config.setPreviewColor(ContextCompat.getColor(this, R.color.white));
                config.setCompleteColor(ContextCompat.getColor(this, R.color.white));
                config.setPreviewBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
                config.setBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
            }
        }
        if (mThemeStyleBarCheckedBox) {
            config.setCheckedBoxDrawable(R.drawable.select_cb);
        }
        // The config must be registered before openPhoto, which reads it through
        // getPictureConfig().
        PictureConfig.init(config);
        // 打开图片选择器，并传递当前上下文监听
        PictureConfig.getPictureConfig().openPhoto(this, pickerCallback);
    }

    private PictureConfig.OnSelectResultCallback pickerCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> mediaList) {
            // The returned list replaces selectMedia, so the next openPicker call hands it back as
            // the preselection.
            selectMedia = mediaList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                Intent intent = new Intent(CreateOnlineActivity.this, UploadActivity.class);
                // The cut (crop) path is sent, since cropping is on; only the first item is used
                // because at most one can be picked.
                intent.putExtra(UploadActivity.imagePathKey, selectMedia.get(0).getCutPath());
                startActivity(intent);
            }
        }
    };

    private void showUpload(final LinearLayout view) {
        // The set's duration and interpolator apply to both children; fillAfter keeps the panel at
        // its end offset after the 200 ms.
        final AnimationSet as = new AnimationSet(true);
        as.setDuration(200);
        as.setFillAfter(true);
        as.setInterpolator(new OvershootInterpolator());
        AlphaAnimation aα = new AlphaAnimation(0, 1);
        // Starts at the bottom centre and overshoots into place 30 px right of the layout
        // position. E.g. width 1080 and 60dp = 180 px gives fromX 540 − 180 = 360; with 120dp =
        // 360 px the panel rises 360 px.
        TranslateAnimation aT = new TranslateAnimation(width / 2 - basedOnWidthX, 30, basedOnHeightY, 0);
        as.addAnimation(aα);
        as.addAnimation(aT);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel becomes visible only as the animation starts, so it never shows at its
                // final position before the fly-in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(as);
    }

    private void showCreate(final LinearLayout view) {
        final AnimationSet as = new AnimationSet(true);
        as.setDuration(200);
        as.setFillAfter(true);
        as.setInterpolator(new OvershootInterpolator());
        AlphaAnimation aα = new AlphaAnimation(0, 1);
        // The middle panel only rises vertically, by basedOnHeightY, with no horizontal motion.
        TranslateAnimation aT = new TranslateAnimation(0, 0, basedOnHeightY, 0);
        as.addAnimation(aα);
        as.addAnimation(aT);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(as);
    }

    private void showRelease(final LinearLayout view) {
        final AnimationSet as = new AnimationSet(true);
        as.setDuration(200);
        as.setFillAfter(true);
        as.setInterpolator(new OvershootInterpolator());
        AlphaAnimation aα = new AlphaAnimation(0, 1);
        // Mirror of showUpload, but with half of basedOnWidthX. E.g. width 1080 and 180 px gives
        // −540 + 90 = −450, ending 30 px left of the layout position.
        TranslateAnimation aT = new TranslateAnimation(-width / 2 + basedOnWidthX / 2, -30, basedOnHeightY, 0);
        as.addAnimation(aα);
        as.addAnimation(aT);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(as);
    }

    private void rotateIn(ImageView view) {
        // Turns the close icon from −90° to 0° around its own centre over 220 ms, as the panels
        // arrive.
        RotateAnimation ra = new RotateAnimation(-90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(220);
        ra.setFillAfter(true);
        ra.setInterpolator(new LinearInterpolator());
        view.startAnimation(ra);
    }

    private void hideUpload(LinearLayout view) {
        final AnimationSet as = new AnimationSet(true);
        as.setDuration(200);
        as.setFillAfter(true);
        as.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation aα = new AlphaAnimation(1, 0);
        // Reverses showUpload's path: it moves from the 30 px end offset back down toward the
        // bottom centre while fading out.
        TranslateAnimation aT = new TranslateAnimation(30, width / 2 - basedOnWidthX, 0, basedOnHeightY);
        as.addAnimation(aα);
        as.addAnimation(aT);
        view.startAnimation(as);
    }

    private void hideCreate(LinearLayout view) {
        final AnimationSet as = new AnimationSet(true);
        as.setDuration(200);
        as.setFillAfter(true);
        as.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation aα = new AlphaAnimation(1, 0);
        // Reverses showCreate: it drops basedOnHeightY pixels straight down while fading.
        TranslateAnimation aT = new TranslateAnimation(0, 0, 0, basedOnHeightY);
        as.addAnimation(aα);
        as.addAnimation(aT);
        view.startAnimation(as);
    }

    private void hideRelease(LinearLayout view) {
        final AnimationSet as = new AnimationSet(true);
        as.setDuration(200);
        as.setFillAfter(true);
        as.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation aα = new AlphaAnimation(1, 0);
        // Reverses showRelease, using the same mirrored offsets.
        TranslateAnimation aT = new TranslateAnimation(-30, -width / 2 + basedOnWidthX / 2, 0, basedOnHeightY);
        as.addAnimation(aα);
        as.addAnimation(aT);
        view.startAnimation(as);
    }

    private void rotateOutAndFinish(ImageView view) {
        RotateAnimation ra = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(220);
        ra.setFillAfter(true);
        ra.setInterpolator(new LinearInterpolator());
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finish() runs only here, after the 220 ms rotation, so the panels' 200 ms hide
                // animations have finished first.
                finish();
                // No enter animation is used; activity_out plays as this activity's exit.
                overridePendingTransition(0, R.anim.activity_out);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(ra);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0, posted by initDisplay, starts the entrance; other codes fall through
            // unchanged.
            switch (msg.what) {
                case 0:
                    showUpload(uploadLayout);
                    showCreate(createLayout);
                    showRelease(releaseLayout);
                    rotateIn(close);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
