/*
 * Lets the user pick a picture and shows it as a preview. Tapping the photo view builds a picker
 * configuration from the option fields, registers it with PictureConfig.init and opens the picker.
 * The chosen media come back through resultCallback, which keeps the list for the next pick and
 * loads the first item's path into the preview image with Glide. The option fields are read on
 * every tap, so changing one changes the next picker opened.
 */
package com.example.ahuang.fashion.activity.create;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ReleaseInforActivity extends BaseActivity implements View.OnClickListener {



    private ImageView previewImage;
    private Context context;
    private TextView photoView;

    /**
     * Picker options copied into FunctionConfig on each tap; a maxSelectNum of 1 means the
     * callback is expected to get one item, which is the one previewed.
     */
    private int mediaType = 1;
    private int copyMode = 0;
    private boolean compress = false;
    private int maxSelectNum = 1;
    private int selectMode = 2;
    private boolean showCamera = true;
    private boolean enablePreview = false;//预览
    private boolean previewVideo = false;//预览视频
    private boolean enableCrop = true;

    private boolean  checkNumMode=false;
    private int compressFlag=1;
    private int compressWidth=0;
    private int compressHeight=0;
    private boolean useThemeStyle =true;
    private boolean useCheckedBoxDrawable =false;

    /**
     * Result of the last pick. It starts empty, is handed to the picker through setSelectMedia,
     * and is replaced by the list the callback receives.
     */
    private List<LocalMedia> selectedMedia=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_infor);
        // Kept so the anonymous callback and openPhoto can use this activity as a Context.
        context=ReleaseInforActivity.this;
        previewImage = (ImageView) findViewById(R.id.img);
        photoView = (TextView) findViewById(R.id.photo);




        photoView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:

                try {

                    // A new FunctionConfig is built on each tap from the fields above, plus fixed
                    // values for video definition and length, compress quality of 100 and a
                    // four-column image grid.
                    FunctionConfig config = new FunctionConfig();
                    config.setType(mediaType);
                    config.setCopyMode(copyMode);
                    config.setCompress(compress);
                    config.setEnablePixelCompress(true);
                    config.setEnableQualityCompress(true);
                    config.setMaxSelectNum(maxSelectNum);
                    config.setSelectMode(selectMode);
                    config.setShowCamera(showCamera);
                    config.setEnablePreview(enablePreview);
                    config.setEnableCrop(enableCrop);//是否裁剪
                    config.setPreviewVideo(previewVideo);
                    config.setRecordVideoDefinition(1);
                    config.setRecordVideoSecond(60);
                    config.setCheckNumMode(checkNumMode);
                    config.setCompressQuality(100);//压缩比例
                    config.setImageSpanCount(4);
                    config.setSelectMedia(selectedMedia);
                    config.setCompressFlag(compressFlag);
                    config.setCompressW(compressWidth);
                    config.setCompressH(compressHeight);

                    // Theme colours apply only when useThemeStyle is set; the preview, complete
                    // and bottom bar colours are also skipped when checkNumMode is on.
                    if (useThemeStyle) {
                        config.setThemeStyle(ContextCompat.getColor(this, R.color.main_color));
                        if (!checkNumMode){
                            config.setPreviewColor(ContextCompat.getColor(this, R.color.white));
                            config.setCompleteColor(ContextCompat.getColor(this, R.color.white));
                            config.setPreviewBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
                            config.setBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
                        }
                    }
                    if (useCheckedBoxDrawable) {
                        config.setCheckedBoxDrawable(R.drawable.select_cb);
                    }

                    // The config is registered with init before the picker is opened through
                    // getPictureConfig, so openPhoto runs with the settings just built.
                    PictureConfig.init(config);
                    PictureConfig.getPictureConfig().openPhoto(context, resultCallback);
                } catch (Exception e) {
                    // Any failure while building or opening the picker is only printed, so the tap
                    // does nothing visible.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Replaces selectedMedia with the returned list and previews only its first entry; an empty
     * list makes get(0) throw, which the catch prints.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            try {
                selectedMedia=resultList;
                Log.i("callBack_result", selectedMedia.size() + "");
                if (selectedMedia != null) {
                    String path = selectedMedia.get(0).getPath();
                    // The application context ties the load to the app rather than this activity;
                    // the image is decoded as a bitmap, centre-cropped into previewImage, shows
                    // the color_f6 placeholder while loading and is cached on disk in all forms.
                    Glide.with(getApplicationContext())
                            .load(path)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.color.color_f6)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(previewImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
