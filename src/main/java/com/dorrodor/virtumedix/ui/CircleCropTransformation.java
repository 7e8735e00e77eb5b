/*
 * A Glide transformation that keeps the centered square of a bitmap and paints it as a circle on
 * an ARGB_8888 bitmap taken from the pool or newly created, leaving the area outside the circle
 * unpainted. transform ignores outWidth and outHeight, so the output side always equals the
 * source's shorter side. getId supplies the fixed identifier Glide uses for this transformation.
 */
package com.dorrodor.virtumedix.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
        super(context);
    }

    private static Bitmap cropToCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Example: a 300x200 source gives size 200, x = 50 and y = 0, so the middle 200x200 square
        // is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Falls back to a fresh ARGB_8888 bitmap when pool.get gives none.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader bitmap and the canvas are both size by size, so pixels map one-to-one; CLAMP
        // only matters at the edges.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // With radius size/2 centered at (r, r), the circle touches all four edges; a 200-pixel
        // square gives r = 100.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropToCircle(pool, toTransform);
    }

    @Override
    public String getId() {
        // The output depends only on the input bitmap, so the class name alone is enough to tell
        // this transformation apart.
        return getClass().getName();
    }
}
