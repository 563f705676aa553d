/*
 * Glide bitmap transformation that lets the parent crop the image to a circle and then strokes a
 * coloured ring on top of the result. The border settings also go into the cache id.
 */
package com.example.ahuang.fashion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * 将图片裁剪为圆形并加一圈边框
 */
public class CircleBorderTransform extends CircleCropTransformation {
    private final float borderWidth;
    private final int borderColor;

    /**
     * borderWidth is in dp.
     */
    public CircleBorderTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        // Converted to pixels once, so 2 dp at density 3 becomes a 6 px stroke.
        this.borderWidth = borderWidth * context.getResources().getDisplayMetrics().density;
        this.borderColor = borderColor;
    }

    /**
     * Crops the centred square to a circle, then strokes the border just inside its edge. A null
     * source yields null.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = super.transform(pool, source, outWidth, outHeight);
        if (result == null) return null;
        Canvas canvas = new Canvas(result);
        // Both centre coordinates use half the width, which fits the circle when the result is
        // square. With r 50 and a 6 px border the ring is drawn at radius 47 and covers 44 to 50.
        float r = result.getWidth() / 2f;
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(borderColor);
        // The stroke is centred on the path, so the radius is cut by half the width.
        canvas.drawCircle(r, r, r - borderWidth / 2, border);
        return result;
    }

    /**
     * Glide keys cached results by this id, so images with different border widths or colours are
     * kept apart.
     */
    @Override public String getId() {
        return getClass().getName() + borderWidth + "," + borderColor;
    }
}
