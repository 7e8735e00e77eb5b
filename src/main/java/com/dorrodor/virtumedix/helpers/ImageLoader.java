/*
 * Loads a URL into an ImageView with Picasso and shows a progress bar while the request runs. Both
 * methods show the bar first and hide it in either callback. On error they set a tinted default
 * avatar as the view's background. The uncached variant also turns off Picasso's memory and
 * network caching.
 */
package com.dorrodor.virtumedix.helpers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.dorrodor.virtumedix.VMApplication;
import com.virtumedix.videodoc.gbr.R;

public class ImageLoader {

    /**
     * Both imageView and url are passed straight to Picasso; progressBar may be null.
     */
    public static void loadImage(final Context context, final ProgressBar progressBar, final ImageView imageView, String url) {

        if ( progressBar != null )
            progressBar.setVisibility(View.VISIBLE);

        final String cUrl = url;

        // The callback fires after the load ends, so the bar stays visible until success or error.
        Picasso.with(context)
                .load(cUrl)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if ( progressBar != null )
                            progressBar.setVisibility(View.GONE);
                    }

                    // Hides the bar, then sets the placeholder as the background; the image
                    // drawable itself is left as Picasso left it.
                    @Override
                    public void onError() {
                        if ( progressBar != null )
                            progressBar.setVisibility(View.GONE);

                        // The fallback runs only when a progress bar was given as well, so a call
                        // with a null progressBar gets no placeholder.
                        if ( imageView != null && progressBar != null ) {
                            imageView.setBackground(
                                    new BitmapDrawable(context.getResources(),
                                            BitmapFactory.decodeResource(
                                                    context.getResources(),
                                                    R.drawable.default_avatar)));

                            // getBackground returns the drawable just set, which is tinted with
                            // VMApplication.interactiveColor using SRC_ATOP.
                            imageView.getBackground().setColorFilter(VMApplication.interactiveColor,
                                    PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                });
    }

    /**
     * Same flow as loadImage but with caching turned off on both the memory and network side.
     */
    public static void loadImageUncached(final Context context, final ProgressBar progressBar, final ImageView imageView, String url, boolean noCache) {

        if ( progressBar != null )
            progressBar.setVisibility(View.VISIBLE);

        final String cUrl = url;

        // NO_CACHE on both policies makes each call fetch the image again and not store it in the
        // memory cache.
        Picasso.with(context)
                .load(cUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy((NetworkPolicy.NO_CACHE))
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if ( progressBar != null )
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        if ( progressBar != null )
                            progressBar.setVisibility(View.GONE);

                        // Same condition as loadImage: the placeholder needs both views to be
                        // non-null.
                        if ( imageView != null && progressBar != null ) {
                            imageView.setBackground(
                                    new BitmapDrawable(context.getResources(),
                                            BitmapFactory.decodeResource(
                                                    context.getResources(),
                                                    R.drawable.default_avatar)));

                            imageView.getBackground().setColorFilter(VMApplication.interactiveColor,
                                    PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                });
    }

}
