/*
 * Glide transformation that draws the source through a clamped BitmapShader into a rounded
 * rectangle of the same size, leaving the corners transparent. The radius is part of the cache id.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 将图片的四角裁剪为圆角
 */
public class RoundCornerTransformation extends BitmapTransformation {
    private final float radius;

    /**
     * radius is in dp.
     */
    public RoundCornerTransformation(Context context, int radius) {
        super(context);
        // Converted from dp to pixels once, so 8 dp at density 2 gives corners of 16 px.
        this.radius = radius * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Keeps the whole image and clears the corners outside the rounded rectangle. A null source
     * yields null.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;
        int width = source.getWidth();
        int height = source.getHeight();
        // The output size follows the source, not outWidth or outHeight. A pooled bitmap is reused
        // when one is free; otherwise a new one is made.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    /**
     * Glide caches by this id, so different radii get separate cached results.
     */
    @Override public String getId() {
        return getClass().getName() + radius;
    }
}
