package com.solbenex.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.service.images.ImageService;
import com.solbenex.android.ui.tablet.AbstractTabletActivity;
import com.solbenex.android.widgets.RecyclingImageView;

public class FavoriteStreamListItem extends StreamListItem {

    private ImageService imageService;
    /**
     * Tag is package name, "#", then simple class name, e.g.
     * "com.solbenex.android.view#FavoriteStreamListItem".
     */
    private final String TAG = getClass().getPackage().getName() + "#" + getClass().getSimpleName();

    public FavoriteStreamListItem(Context context) {
        super(context);
    }

    @Override
    protected void initializeView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.favorite_row_item, null);
        addView(view);
    }

    /**
     * Binds the stream row. The new-content indicator shows whether the stream has new content,
     * and removeIndicator turns it off. A null streamObject leaves both icons untouched.
     */
    @Override
    public void initialize(Object streamObject) {
        super.initialize(streamObject);
        if (streamObject != null) {
            ImageView imageView = (ImageView) view.findViewById(R.id.indicatorIcon);
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            Stream stream = getStream();
            String name = stream.getName();
            boolean hasNewContent = stream.hasNewContent();
            Log.d(TAG, name + " has new content: " + hasNewContent);
            imageView.setVisibility(getStream().hasNewContent() ? VISIBLE : INVISIBLE);
            final RecyclingImageView imageIcon = (RecyclingImageView) view.findViewById(R.id.categoryImage);
            if (getStream() != null) {
                final String iconUrl = getStream().getIcon();
                if (iconUrl != null && iconUrl.startsWith("http")) {
                    final ImageService imageService = getImageService();
                    // A locally stored icon is read on the calling thread. A missing one is
                    // fetched in the background.
                    if (imageService.imageExistsLocallyForUrl(iconUrl)) {
                        final Bitmap bitmap = imageService.retrieveImage(iconUrl, true); 
                        if (bitmap != null) {
                            imageIcon.loadBitmap(bitmap);
                            // Returning here skips the category fallback below, so a cached bitmap
                            // is not overwritten.
                            return;
                        }
                    } else {
                        new AsyncTask<Void, Void, Bitmap>() {
                            @Override
                            protected Bitmap doInBackground(Void... params) {
                                return imageService.retrieveImage(getStream().getIcon(), false);
                            }
                            @Override
                            protected void onPostExecute(Bitmap result) {
                                if (result != null) {
                                    imageIcon.loadBitmap(result);
                                }
                            }
                        }.execute();
                    }
                }
                // Reached when there is no http icon URL, or when the stored file yields no
                // bitmap, or right after the download starts. In the download case the category
                // image shows until onPostExecute replaces it later on the UI thread.
                imageIcon.setImageBitmap(CategoryService.getImageForCategory(getContext(), iconUrl));
            }
        }
    }

    /**
     * Hides the ImageView on the list that indicates that the attached stream
     * has new content, and marks the stream as having no new content.
     * @param stream The stream associated to the ListItem whose indicator will be removed from the view.
     */
    public void removeIndicator(final Stream stream) {
        ImageView imageView = (ImageView) view.findViewById(R.id.indicatorIcon);
        // Acting only while the indicator is visible keeps repeated calls from decrementing the
        // tablet count more than once.
        if (imageView.getVisibility() == VISIBLE) {
            imageView.setVisibility(INVISIBLE);
            //if this is on a tablet, we have to update.
            if (Settings.isTablet(getContext())) {
                decrementFavorites();
            }
            // The flag and the in-memory stream are updated on a separate thread, so this may
            // finish after the method returns.
            new Thread(new Runnable() {
                public void run() {
                    stream.setHasNewContent(false);
                    FeedService.updateStreamInMemory(stream);
                }
            }).start();
        }
    }

    /**
     * <p>When hosted by a tablet activity, decrements that activity's
     * notification count on the UI thread.</p>
     */
    public void decrementFavorites() {
        // getContext() must be an Activity, or the cast throws ClassCastException. Non-tablet
        // activities are left alone.
        Activity activity = (Activity) getContext();
        if (activity != null && activity instanceof AbstractTabletActivity) {
            final AbstractTabletActivity tablet = (AbstractTabletActivity) activity;
            // Posted with runOnUiThread, so this may be called from any thread.
            tablet.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tablet.decrementNotifications();
                }
            });
        }
    }

    /**
     * Created lazily, once per item, and reused across initialize calls.
     */
    private ImageService getImageService() {
        if (imageService == null) {
            imageService = new ImageService(getContext());
        }
        return imageService;
    }
}
