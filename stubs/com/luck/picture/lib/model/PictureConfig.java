// Stands in for PictureSelector's picker. There is no picker screen here: opening it hands back
// the newest images in the device's pictures folder, up to the configured number, each with its
// cropped copy taken as the file itself. With no image there, the callback isn't called.
package com.luck.picture.lib.model;

import android.content.Context;
import android.os.Environment;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private static PictureConfig instance;
    private FunctionConfig config = new FunctionConfig();

    public static synchronized void init(FunctionConfig functionConfig) {
        getPictureConfig().config = functionConfig;
    }

    public static synchronized PictureConfig getPictureConfig() {
        if (instance == null) {
            instance = new PictureConfig();
        }
        return instance;
    }

    public void openPhoto(Context context, OnSelectResultCallback callback) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        List<File> images = new ArrayList<>();
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                images.add(file);
            }
        }
        if (images.isEmpty()) {
            return;
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < images.size() && i < Math.max(1, config.getMaxSelectNum()); i++) {
            String path = images.get(i).getAbsolutePath();
            result.add(new LocalMedia(path, path));
        }
        callback.onSelectSuccess(result);
    }
}
