package com.dorrodor.virtumedix.adapters;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.util.ConsultImage;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

/**
 * ImagePagerAdapter supplies the pages of consultation images.
 * It obtains a collection of ConsultImage data type as the basis for its items.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ConsultImage> images;
    /**
     * Each image view is sized to these dialog dimensions.
     */
    private Point size;

    /**
     * Instantiate a ImagePagerAdapter, providing it enough info to populate the pages.
     * @param context   Context in which the data will appear.
     * @param images    Collection of images to be listed.
     * @param dialogDim Width/Height container dimension values. Used for displaying/scaling images.
     */
    public ImagePagerAdapter(Context context, ArrayList<ConsultImage> images, Point dialogDim){
        this.images = images;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.size = dialogDim;
    }

    /**
     * Passed to AQuery as the target width, so large images are downsampled to about 700 pixels
     * wide.
     */
    int imageSize = 700;

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            ConsultImage consultImage = images.get(position);

            // Every page's image fills size.x by size.y and is centred in its frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size.x, size.y);
            lp.gravity= Gravity.CENTER;

            view = inflater.inflate(R.layout.list_item_consultation_photo, container, false);
            View image = view.findViewById(R.id.ivListImage);
            image.setLayoutParams(lp);

            AQuery aq = new AQuery(view);

            // Requires a non-null imagePath. An empty path leaves the page without an image but
            // still adds it.
            if(!consultImage.imagePath.isEmpty()) {
                // Memory and file caching are both off, so each page load fetches the image again.
                aq.id(view.findViewById(R.id.ivListImage)).image(consultImage.imagePath, false, false, imageSize, 0, null, -1, Float.MAX_VALUE);
            }

            // Added last, so a failure earlier in the method never leaves a half-built view in the
            // pager.
            container.addView(view);
        }catch (Exception e){
            // Any failure gives a null page and logs the message, or an empty string if there is
            // none.
            view = null;
            AppLog.logError("api", e.getMessage() != null ? e.getMessage() : "");
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The root of list_item_consultation_photo must be a FrameLayout for this cast.
        container.removeView((FrameLayout)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, so identity comparison is sufficient.
        return view == object;
    }
}
