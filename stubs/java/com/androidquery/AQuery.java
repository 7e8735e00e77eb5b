/*
 * Stand-in for AQuery (com.androidquery.AQuery), which no reachable registry serves. It has only
 * the members the app calls: pick a view under a root view, then load an image URL into it. The
 * load is handed on to Glide, which is on the class path.
 */
package com.androidquery;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AQuery {

    /** The animation id that asks for a fade-in once the image is there. */
    private static final int FADE_IN = -1;
    /** The ratio that keeps the image's own aspect ratio. */
    private static final float RATIO_PRESERVE = Float.MAX_VALUE;

    private final View root;
    private View view;

    public AQuery(View root) {
        this.root = root;
        this.view = root;
    }

    /** Makes the given view the one later calls act on. */
    public AQuery id(View view) {
        this.view = view;
        return this;
    }

    /**
     * Loads url into the current view when it is an ImageView.
     *
     * @param memCache    whether the decoded image may come from and go to the memory cache
     * @param fileCache   whether the download may come from and go to the disk cache
     * @param targetWidth width to downsample to; 0 or less keeps the full size
     * @param fallbackId  drawable shown when the load fails; 0 or less shows none
     * @param preset      bitmap shown while loading, or null
     * @param animId      FADE_IN fades the image in; anything else shows it at once
     * @param ratio       RATIO_PRESERVE lets the view follow the image's aspect ratio
     */
    public AQuery image(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
                        Bitmap preset, int animId, float ratio) {
        if (!(view instanceof ImageView)) {
            return this;
        }
        ImageView imageView = (ImageView) view;
        // Any ratio other than RATIO_PRESERVE is ignored in this stub, whereas AQuery uses a
        // numeric ratio (height to width) to size the view.
        if (ratio == RATIO_PRESERVE) {
            imageView.setAdjustViewBounds(true);
        }
        DrawableRequestBuilder<String> request = Glide.with(root.getContext())
                .load(url)
                .skipMemoryCache(!memCache)
                .diskCacheStrategy(fileCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (targetWidth > 0) {
            // Glide's override bounds both sides by targetWidth, while AQuery downsamples by width
            // alone.
            request = request.override(targetWidth, targetWidth);
        }
        if (fallbackId > 0) {
            request = request.error(fallbackId);
        }
        if (preset != null) {
            request = request.placeholder(new BitmapDrawable(root.getResources(), preset));
        }
        if (animId == FADE_IN) {
            request = request.crossFade();
        } else {
            request = request.dontAnimate();
        }
        request.into(imageView);
        return this;
    }
}
