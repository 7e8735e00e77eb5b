/*
 * Overrides onDraw to clip the image to a circle centred in the view and sized by its shorter
 * side, then restores the canvas so that drawing after the image is not clipped.
 */
package com.dorrodor.virtumedix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image inside the largest circle centred in the view, as used for
 * profile thumbnails. The background is drawn as usual, outside the clip.
 */
public class RoundedImageView extends ImageView {
    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 120 view the radius is 60. The circle centred at (100, 60) then touches the
        // top and bottom edges and leaves 40 pixels uncovered on each side.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restoreToCount bracket the clip, so it does not carry over to whatever draws on
        // this canvas after the image.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
