/*
 * Shows the screen that follows a published look and offers two next steps. readExtras stores the
 * new look's id from the launch extras, or 0 if it is absent. The preview button opens
 * LooksDetailsActivity with that id as a string. The continue button opens the picture selector,
 * configured from the fields below. Its callback passes the first chosen item's cut path to
 * UploadActivity and closes this screen, starting the create flow again.
 */
package com.example.ahuang.fashion.activity.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ahuang.fashion.R;
import com.example.ahuang.fashion.activity.BaseActivity;
import com.example.ahuang.fashion.activity.LooksDetailsActivity;
import com.luck.picture.lib.model.FunctionConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布成功
 */
public class PublishSuccessActivity extends BaseActivity implements View.OnClickListener {

    //配置
    private int mediaType = 1;
    /**
     * These settings are handed one by one to FunctionConfig in openPictureSelector; maxSelectNum
     * of 1 limits the pick to a single item.
     */
    private int copyMode = 11;
    private boolean compress = true;
    private int maxSelectNum = 1;
    private int selectMode = 2;
    private boolean showCamera = true;
    private boolean enablePreview = false;
    private boolean previewVideo = false;
    private boolean enableCrop = true;
    private boolean checkNumMode = false;
    private int compressFlag = 2; //压缩方式
    private int compressW = 0; //压缩宽
    private int compressH = 0; //压缩高
    private boolean useThemeStyle = true;
    private boolean showCheckedBox = false;
    /**
     * Passed to the selector as its current selection and replaced by each result list.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    public static String EXTRA_ID = "id";
    /**
     * Id of the published look, or 0 when the launch extras lack it.
     */
    private int looksId;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_success);
        initViews();
        readExtras();
    }


    private void readExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            looksId = bundle.getInt(EXTRA_ID, 0);
        }
    }

    private void initViews() {
        LinearLayout withdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
        TextView title = (TextView) findViewById(R.id.title);
        withdraw.setOnClickListener(this);
        title.setText(R.string.publish_success_title);
        Button button = (Button) findViewById(R.id.publish_success_preview_looks_btn);
        Button button1 = (Button) findViewById(R.id.publish_success_continue_create_btn);
        button.setOnClickListener(this);
        button1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_withdraw:
                finish();
                break;
            case R.id.publish_success_preview_looks_btn:
                intent.setClass(PublishSuccessActivity.this, LooksDetailsActivity.class);
                // The id is sent as a string under "looks_id".
                intent.putExtra("looks_id", "" + looksId);
                startActivity(intent);
                break;
            case R.id.publish_success_continue_create_btn:
                openPictureSelector();
                break;
        }
    }

    /**
     * 图片选择器
     */
    private void openPictureSelector() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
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
            config.setEnableCrop(enableCrop);
            config.setPreviewVideo(previewVideo);
            config.setRecordVideoDefinition(1);
            config.setRecordVideoSecond(60);
            // Crop width and height are both the screen width, giving a square crop, e.g. 1080 by
            // 1080 on a 1080-pixel-wide screen.
            config.setCropW(displayMetrics.widthPixels);
            config.setCropH(displayMetrics.widthPixels);
            config.setCheckNumMode(checkNumMode);
            config.setCompressQuality(100);
            config.setImageSpanCount(4);
            config.setSelectMedia(selectedMedia);
            config.setCompressFlag(compressFlag);
            config.setCompressW(compressW);
            config.setCompressH(compressH);

            // Colours are only set when the theme style is on, and the preview and bottom-bar
            // colours only when checkNumMode is off.
            if (useThemeStyle) {
                config.setThemeStyle(ContextCompat.getColor(this, R.color.main_color));
                if (!checkNumMode) {
                    config.setPreviewColor(ContextCompat.getColor(this, R.color.white));
                    config.setCompleteColor(ContextCompat.getColor(this, R.color.white));
                    config.setPreviewBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
                    config.setBottomBgColor(ContextCompat.getColor(this, R.color.main_color));
                }
            }
            if (showCheckedBox) {
                config.setCheckedBoxDrawable(R.drawable.select_cb);
            }

            // The config is passed to init right before openPhoto, so this opening uses the
            // settings built above.
            com.luck.picture.lib.model.PictureConfig.init(config);
            com.luck.picture.lib.model.PictureConfig.getPictureConfig().openPhoto(this, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private com.luck.picture.lib.model.PictureConfig.OnSelectResultCallback pictureCallback = new com.luck.picture.lib.model.PictureConfig.OnSelectResultCallback() {

        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // Storing the result means the next opening of the selector starts with these items.
            selectedMedia = resultList;
            Log.i("callBack_result", selectedMedia.size() + "");
            if (selectedMedia != null) {
                // Only the first item is used, which matches the one-item limit; its cut path is
                // taken because cropping is enabled above.
                String thumbnailPath = selectedMedia.get(0).getCutPath();
                Intent intent = new Intent();
                intent.setClass(PublishSuccessActivity.this, UploadActivity.class);
                intent.putExtra(UploadActivity.imagePathKey, thumbnailPath);
                startActivity(intent);
                // Finishes this screen so the new upload flow replaces it.
                finish();
            }
        }
    };
}
