/*
 * Glide bitmap transformation that takes the centered square of the source image and paints only
 * the circle inscribed in it onto a bitmap from Glide's pool, leaving the corners outside the
 * circle unpainted.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 将图片裁剪为圆形
 */
public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    /**
     * The requested outWidth and outHeight are not used; for a non-null source the result is a
     * square whose side equals the shorter side of the source.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Crops the center square: for a 200x100 source, size is 100, x is 50 and y is 0, so
        // columns 50 to 149 are kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Reuses a pooled bitmap of the right size and config when one is available, and allocates
        // a new one only when the pool returns null.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints each canvas pixel from the same coordinates of squared, so the circle
        // centered at (r, r) with radius r shows exactly the inscribed disc.
        paint.setShader(new BitmapShader(squared,
                BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size/2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    /**
     * The class name is the cache identifier, so every instance counts as the same transformation.
     */
    @Override public String getId() {
        return getClass().getName();
    }
}
