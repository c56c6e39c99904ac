/*
 * Builds one featured grid tile: an image, a caption, a small icon, and a click area that runs a
 * supplied Runnable. The constructor stores its arguments and then calls initialize, which looks
 * in GridItemRuntimeStore for a bitmap already cached under the image URL. A hit fills the tile at
 * once; a miss shows a placeholder and starts a background download that retries and then caches
 * its result under the same URL. The caption, icon and summary panel appear only once a bitmap is
 * shown, so a tile whose download never succeeds keeps just the placeholder.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.service.images.ImageService;
import com.solbenex.android.store.GridItemRuntimeStore;

public class FeaturedGridItem extends RelativeLayout {

    private String text;
    private Bitmap icon;
    private Runnable onClickRunnable;
    private int layoutHeight;
    private int layoutWidth;
    private String imageUrl;
    private AsyncTask<Void, Void, Bitmap> imageDownloadAsyncTask;

    /**
     * Fields are set before initialize runs because initialize reads the URL, size, text, icon and
     * runnable through the getters.
     */
    public FeaturedGridItem(Context context, String imageUrl , Bitmap icon, String text, Runnable onClickRunnable, int layoutWidth, int layoutHeight) {
        super(context);
        setLayoutWidth(layoutWidth);
        setLayoutHeight(layoutHeight);
        setIcon(icon);
        setText(text);
        setImageUrl(imageUrl);
        setOnClickRunnable(onClickRunnable);
        initialize();
    }

    public void initialize() {
        // A width or height of 0 means no explicit size, so layout params are set only when both
        // are nonzero; for example, 200 by 0 keeps the inflated defaults.
        if (getLayoutWidth() != 0 && getLayoutHeight() != 0) {
            setLayoutParams(new LayoutParams(getLayoutWidth(), getLayoutHeight()));
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.featured_grid_item, null);
        addView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);
        // The URL is the cache key, so tiles built later for the same URL reuse the bitmap that
        // the first successful download stored.
        Bitmap imageBitmap = GridItemRuntimeStore.instance().getBitmapForKey(getImageUrl());
        if (imageBitmap == null) {
            imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.unloaded_image_background));
            loadImage();
        } else {
            updateItemWithBitmap(imageBitmap);
        }
        LinearLayout selectLayout = (LinearLayout) findViewById(R.id.grid_item_select_layout);
        selectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runnable is read at click time and may be null, in which case clicks do
                // nothing.
                if (getOnClickRunnable() != null) {
                    getOnClickRunnable().run();
                }
            }
        });
    }

    /**
     * Called on the UI thread, either from initialize or from onPostExecute. It also reveals the
     * caption and summary panel, which stay hidden while the placeholder shows.
     */
    private void updateItemWithBitmap(Bitmap result) {
        ImageView imageView = (ImageView) findViewById(R.id.grid_item_image);
        imageView.setImageBitmap(result);
        TextView textView = (TextView) findViewById(R.id.grid_item_text);
        textView.setText(getText());
        // Tablets get larger caption text and the tablet icon view, and phones use the phone icon
        // view; the unused icon view is left as the layout defines it.
        if (Settings.isTablet(getContext())) {
            textView.setTextSize(20f);
            ImageView tabletIconView = (ImageView) findViewById(R.id.grid_item_icon_tablet);
            tabletIconView.setVisibility(VISIBLE);
            tabletIconView.setImageBitmap(getIcon());
        } else {
            ImageView phoneIconView = (ImageView) findViewById(R.id.grid_item_icon_phone);
            phoneIconView.setVisibility(VISIBLE);
            phoneIconView.setImageBitmap(getIcon());
        }
        LinearLayout summaryLayout = (LinearLayout) findViewById(R.id.grid_item_summary);
        summaryLayout.setVisibility(VISIBLE);
    }

    private void loadImage() {
        FeaturedGridItemAsyncTask featuredGridItemAsyncTask = new FeaturedGridItemAsyncTask();
        // The task is kept so it can be reached through getImageDownloadAsyncTask.
        featuredGridItemAsyncTask.execute();
        setImageDownloadAsyncTask(featuredGridItemAsyncTask);
    }

    private void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    private Bitmap getIcon() {
        return icon;
    }

    private void setText(String text) {
        this.text = text;
    }

    private String getText() {
        return text;
    }

    private void setOnClickRunnable(Runnable onClickRunnable) {
        this.onClickRunnable = onClickRunnable;
    }

    private Runnable getOnClickRunnable() {
        return onClickRunnable;
    }

    private void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    private int getLayoutWidth() {
        return layoutWidth;
    }

    private void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    private int getLayoutHeight() {
        return layoutHeight;
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String getImageUrl() {
        return imageUrl;
    }

    private void setImageDownloadAsyncTask(FeaturedGridItemAsyncTask imageDownloadAsyncTask) {
        this.imageDownloadAsyncTask = imageDownloadAsyncTask;
    }

    public AsyncTask<Void, Void, Bitmap> getImageDownloadAsyncTask() {
        return imageDownloadAsyncTask;
    }

    private final class FeaturedGridItemAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Counts failed retries for this task only; a new task is made for each loadImage call.
         */
        int retry = 0;
        @Override
        protected Bitmap doInBackground(Void... params) {
            Log.i("FeaturedGridItem", "Downloading image for Grid Item " + getText());
            ImageService imageService = new ImageService(getContext());
            Bitmap imageBitmap = null;
            // Cancellation is checked before the first fetch and again before each retry, so a
            // cancelled task returns null without fetching further.
            if (isCancelled()) {
                imageBitmap = null;
            } else {
                String imageUrl = getImageUrl();
                imageBitmap = imageService.getBitmapFromURL(imageUrl, ImageService.GRID_IMAGE, true);
                if (imageBitmap == null){
                    // Allows up to five retries after the first failure, six fetches in all. For
                    // example, if the first fetch and one retry fail, retry is 1, and a successful
                    // second retry sets it to 5, which ends the loop. If all six fail, retry
                    // reaches 5 and null is returned.
                    while(retry < 5){
                        if (isCancelled()){
                            return null;
                        }else{
                            imageBitmap = retry(imageService);
                        }
                    }
                }
                // Only successful downloads are cached, so a tile whose download failed fetches
                // again the next time it is built.
                if (imageUrl != null && imageBitmap != null) {
                    GridItemRuntimeStore.instance().storeBitmapWithKey(imageUrl, imageBitmap);
                }
            }
            return imageBitmap; 
        }

        private Bitmap retry(ImageService imageService){
            Log.e("FeaturedGridItem#retry", "Bitmap was unsuccessfully fetched, retrying." + retry + " of 5");
            Bitmap imageBitmap = imageService.getBitmapFromURL(getImageUrl(), ImageService.GRID_IMAGE, true);
            if (imageBitmap == null){
                retry++;
            }else{
                // Setting the counter to its limit is what ends the caller's while loop after a
                // success.
                retry = 5;
            }
            return imageBitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // A null result leaves the placeholder in place.
            if (result != null) {
                updateItemWithBitmap(result);
            }
        }
    }
}
