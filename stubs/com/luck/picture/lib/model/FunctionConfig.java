// Stands in for PictureSelector's picker settings. The stand-in picker reads the number of
// images to hand back; the other settings shape a picker screen that isn't here.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class FunctionConfig {

    private int maxSelectNum = 9;

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    /**
     * These setters keep nothing in this stub, unlike PictureSelector, whose FunctionConfig stores
     * each setting for its picker screen; only the maximum number of images is kept here.
     */
    public void setType(int type) { }
    public void setCopyMode(int copyMode) { }
    public void setCompress(boolean compress) { }
    public void setEnablePixelCompress(boolean enable) { }
    public void setEnableQualityCompress(boolean enable) { }
    public void setSelectMode(int selectMode) { }
    public void setShowCamera(boolean showCamera) { }
    public void setEnablePreview(boolean enable) { }
    public void setEnableCrop(boolean enable) { }
    public void setPreviewVideo(boolean preview) { }
    public void setRecordVideoDefinition(int definition) { }
    public void setRecordVideoSecond(int seconds) { }
    public void setCropW(int width) { }
    public void setCropH(int height) { }
    public void setCheckNumMode(boolean checkNumMode) { }
    public void setCompressQuality(int quality) { }
    public void setImageSpanCount(int count) { }
    public void setSelectMedia(List<LocalMedia> selected) { }
    public void setCompressFlag(int flag) { }
    public void setCompressW(int width) { }
    public void setCompressH(int height) { }
    public void setThemeStyle(int color) { }
    public void setPreviewColor(int color) { }
    public void setCompleteColor(int color) { }
    public void setPreviewBottomBgColor(int color) { }
    public void setBottomBgColor(int color) { }
    public void setCheckedBoxDrawable(int resId) { }
}
