/*
 * Downloads three stream lists (main, featured and grid) and maps category names to cached
 * bitmaps. Each download asks a Settings URL with the device id as the c parameter and parses the
 * response with CategoryParser. It then, while holding the store instance's lock, loads the shared
 * Streams (or creates one), replaces only its own list and persists it. Each download then
 * broadcasts its own intent carrying true or false. The image lookup matches a category name
 * against the constants below and decodes a drawable only when the image cache has no entry for
 * that key.
 */
package com.solbenex.android.service.category;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.intent.CategoriesReceivedIntent;
import com.solbenex.android.intent.FeaturedCategoriesReceivedIntent;
import com.solbenex.android.intent.GridCategoriesReceivedIntent;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.images.CategoryImageLinkedHashMap;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.mobile.persistence.PersistableVector;

public class CategoryService {

    /**
     * These names serve both as case-insensitive match values and as cache keys in
     * getImageForCategory; CATEGORY_DEFAULT is never matched and is only the key for the fallback
     * image.
     */
    private static final String CATEGORY_WORLDNEWS = "worldnews";
    private static final String CATEGORY_POLITICS = "politics";
    private static final String CATEGORY_HEALTH = "health";
    private static final String CATEGORY_BUSINESS = "business";
    private static final String CATEGORY_PERSONALFINANCE = "personalfinance";
    private static final String CATEGORY_ECONOMY = "economy";
    private static final String CATEGORY_MARKETS = "markets";
    private static final String CATEGORY_CNN = "cnn";
    private static final String CATEGORY_TRAVEL = "travel";
    private static final String CATEGORY_ENTERTAINMENT = "entertainment";
    private static final String CATEGORY_MOVIES = "movies";
    private static final String CATEGORY_MUSIC = "music";
    private static final String CATEGORY_TV = "tv";
    private static final String CATEGORY_CELEBRITY = "celebrity";
    private static final String CATEGORY_USNEWS = "usnews";
    private static final String CATEGORY_SPORTS = "sports";
    private static final String CATEGORY_RACING = "racing";
    private static final String CATEGORY_HOCKEY = "hockey";
    private static final String CATEGORY_SOCCER = "soccer";
    private static final String CATEGORY_BASEBALL = "baseball";
    private static final String CATEGORY_GOLF = "golf";
    private static final String CATEGORY_FOOTBALL = "football";
    private static final String CATEGORY_TENNIS = "tennis";
    private static final String CATEGORY_BOXING = "boxing";
    private static final String CATEGORY_BASKETBALL = "basketball";
    private static final String CATEGORY_SCIENCETECH = "sciencetech";
    private static final String CATEGORY_MOBILE = "mobile";
    private static final String CATEGORY_GADGETS = "gadgets";
    private static final String CATEGORY_SPACE = "space";
    private static final String CATEGORY_GAMING = "gaming";
    private static final String CATEGORY_VIDEO = "video";
    private static final String CATEGORY_DEFAULT = "default";

    /**
     * Returns at once; the result arrives only as a CategoriesReceivedIntent, true after the list
     * is persisted and false on any exception.
     */
    public static void retrieveCategories(final Context context) {

        new Thread(new Runnable() {

            public void run() {

                // Each download makes its own client and shuts its connection manager down in
                // finally, on success and on failure alike.
                DefaultHttpClient client = new DefaultHttpClient();
                try {

                    HttpGet request = new HttpGet(Settings.CATEGORY_URL + "?c=" + Settings.getDeviceId(context));
                    request.setHeader("Content-Type", "text/xml");
                    HttpResponse response = client.execute(request);

                    // The response body is parsed as it streams in; network, XML,
                    // NumberFormatException and persistence errors all reach the catch below, and
                    // then nothing is stored.
                    PersistableVector categories = CategoryParser.parse(response.getEntity().getContent());

                    // Holds the store's lock across read, update and persist, as the featured and
                    // grid downloads do, so that none of them drops another's list.
                    synchronized (StreamsRuntimeStore.instance()) {

                        Streams streams = StreamsRuntimeStore.instance().getStreams();

                        // With no stored Streams, for example on the first run, a fresh one is
                        // created, so the first download still persists its list.
                        if (streams == null) {

                            streams = new Streams();
                        }

                        // Only the main list is replaced; the featured and grid lists and the
                        // featured timestamp kept in the same Streams object are written back
                        // unchanged.
                        streams.setStreams(categories);
                        StreamsRuntimeStore.instance().persistStreams(streams);
                    }

                    // Sent after the lock is released, so receivers reading the store do not wait
                    // on this thread.
                    context.sendBroadcast(new CategoriesReceivedIntent(true));

                } catch (Exception e) {

                    // Catches every Exception so that a failure always produces a false broadcast
                    // instead of silently ending the thread.
                    Log.e("CategoryService#retrieveCategories", "Error retrieving receipts", e);
                    context.sendBroadcast(new CategoriesReceivedIntent(false));
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }

        }).start();
    }

    /**
     * Thin wrapper that runs retrieveFeaturedCategoriesSync on a new thread and returns
     * immediately.
     */
    public static void retrieveFeaturedCategoriesAsync(final Context context) {

        new Thread(new Runnable() {

            public void run() {

                retrieveFeaturedCategoriesSync(context);
            }

        }).start();
    }

    /**
     * Runs the whole download, parse and persist on the calling thread and blocks it until done;
     * the outcome is reported through FeaturedCategoriesReceivedIntent, not a return value or
     * exception.
     */
    public static void retrieveFeaturedCategoriesSync(Context context) {

        DefaultHttpClient client = new DefaultHttpClient();
        try {

            Log.i("CategoryService#retrieveFeaturedCategories", "Downloading featured categories.");

            HttpGet request = new HttpGet(Settings.FEATURED_URL + "?c=" + Settings.getDeviceId(context));
            request.setHeader("Content-Type", "text/xml");
            HttpResponse response = client.execute(request);

            PersistableVector categories = CategoryParser.parse(response.getEntity().getContent());

            // Same lock as the other two downloads, so a concurrent main or grid download cannot
            // overwrite this update with a stale Streams.
            synchronized (StreamsRuntimeStore.instance()) {

                Streams streams = StreamsRuntimeStore.instance().getStreams();

                if (streams == null) {

                    streams = new Streams();
                }

                // The timestamp is set only after a successful parse, so a failed download leaves
                // the previous time in place.
                streams.setFeaturedLastUpdatedTime(new Date(System.currentTimeMillis()));
                streams.setFeaturedStreams(categories);

                StreamsRuntimeStore.instance().persistStreams(streams);
            }

            context.sendBroadcast(new FeaturedCategoriesReceivedIntent(true));
            Log.i("CategoryService#retrieveFeaturedCategories",
                    "Download successfully completed; Notify list of update.");

        } catch (Exception e) {

            Log.e("CategoryService#retrieveFeaturedCategories", "Error retrieving receipts", e);
            context.sendBroadcast(new FeaturedCategoriesReceivedIntent(false));
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Same pattern as retrieveCategories, but it replaces only the grid list and reports through
     * GridCategoriesReceivedIntent.
     */
    public static void retrieveGridCategories(final Context context) {

        new Thread(new Runnable() {

            public void run() {

                DefaultHttpClient client = new DefaultHttpClient();
                try {

                    Log.i("CategoryService#retrieveGridCategories", "Downloading grid categories.");

                    HttpGet request = new HttpGet(Settings.GRID_URL + "?c=" + Settings.getDeviceId(context));
                    request.setHeader("Content-Type", "text/xml");
                    HttpResponse response = client.execute(request);

                    PersistableVector categories = CategoryParser.parse(response.getEntity().getContent());

                    synchronized (StreamsRuntimeStore.instance()) {

                        Streams streams = StreamsRuntimeStore.instance().getStreams();

                        if (streams == null) {

                            streams = new Streams();
                        }

                        // Leaves the main and featured lists and the featured timestamp as they
                        // were.
                        streams.setGridStreams(categories);
                        StreamsRuntimeStore.instance().persistStreams(streams);
                    }

                    context.sendBroadcast(new GridCategoriesReceivedIntent(true));
                    Log.i("CategoryService#retrieveGridCategories",
                            "Download successfully completed; Notify list of update.");

                } catch (Exception e) {

                    Log.e("CategoryService#retrieveGridCategories", "Error retrieving receipts", e);
                    context.sendBroadcast(new GridCategoriesReceivedIntent(false));
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }

        }).start();
    }

    /**
     * Looks the key up in the shared image cache and decodes the drawable only on a miss, storing
     * the result under that key. If decodeResource returns null, null is stored, so a later call
     * with that key decodes again.
     */
    private static Bitmap getImageForCategory(Resources r, String key, int resId) {

        Bitmap image = CategoryImageLinkedHashMap.instance().get(key);

        if (image == null) {

            image = BitmapFactory.decodeResource(r, resId);
            CategoryImageLinkedHashMap.instance().put(key, image);
        }

        return image;
    }

    /**
     * Matches the name case-insensitively against the constants in order; for example "Sports"
     * returns the bitmap cached under "sports", decoded from R.drawable.sports on first use. A
     * null or unmatched name falls through to the default image.
     */
    public static Bitmap getImageForCategory(Context context, String category) {

        Resources r = context.getResources();

        if (category != null) {

            if (category.equalsIgnoreCase(CATEGORY_WORLDNEWS)) {

                return getImageForCategory(r, CATEGORY_WORLDNEWS, R.drawable.worldnews);

            } else if (category.equalsIgnoreCase(CATEGORY_POLITICS)) {

                return getImageForCategory(r, CATEGORY_POLITICS, R.drawable.politics);

            } else if (category.equalsIgnoreCase(CATEGORY_HEALTH)) {

                return getImageForCategory(r, CATEGORY_HEALTH, R.drawable.health);

            } else if (category.equalsIgnoreCase(CATEGORY_BUSINESS)) {

                return getImageForCategory(r, CATEGORY_BUSINESS, R.drawable.business);

            } else if (category.equalsIgnoreCase(CATEGORY_PERSONALFINANCE)) {

                return getImageForCategory(r, CATEGORY_PERSONALFINANCE, R.drawable.personalfinance);

            } else if (category.equalsIgnoreCase(CATEGORY_ECONOMY)) {

                return getImageForCategory(r, CATEGORY_ECONOMY, R.drawable.economy);

            } else if (category.equalsIgnoreCase(CATEGORY_MARKETS)) {

                // Markets reuses the business drawable but is cached under its own key, so the
                // same image may be decoded and held twice.
                return getImageForCategory(r, CATEGORY_MARKETS, R.drawable.business);

            } else if (category.equalsIgnoreCase(CATEGORY_CNN)) {

                return getImageForCategory(r, CATEGORY_CNN, R.drawable.cnn);

            } else if (category.equalsIgnoreCase(CATEGORY_TRAVEL)) {

                return getImageForCategory(r, CATEGORY_TRAVEL, R.drawable.travel);

            } else if (category.equalsIgnoreCase(CATEGORY_ENTERTAINMENT)) {

                return getImageForCategory(r, CATEGORY_ENTERTAINMENT, R.drawable.entertainment);

            } else if (category.equalsIgnoreCase(CATEGORY_MOVIES)) {

                return getImageForCategory(r, CATEGORY_MOVIES, R.drawable.movies);

            } else if (category.equalsIgnoreCase(CATEGORY_MUSIC)) {

                return getImageForCategory(r, CATEGORY_MUSIC, R.drawable.music);

            } else if (category.equalsIgnoreCase(CATEGORY_TV)) {

                return getImageForCategory(r, CATEGORY_TV, R.drawable.tv);

            } else if (category.equalsIgnoreCase(CATEGORY_CELEBRITY)) {

                // Celebrity reuses the entertainment drawable under its own cache key, as markets
                // does with business.
                return getImageForCategory(r, CATEGORY_CELEBRITY, R.drawable.entertainment);

            } else if (category.equalsIgnoreCase(CATEGORY_USNEWS)) {

                return getImageForCategory(r, CATEGORY_USNEWS, R.drawable.usnews);

            } else if (category.equalsIgnoreCase(CATEGORY_SPORTS)) {

                return getImageForCategory(r, CATEGORY_SPORTS, R.drawable.sports);

            } else if (category.equalsIgnoreCase(CATEGORY_RACING)) {

                return getImageForCategory(r, CATEGORY_RACING, R.drawable.racing);

            } else if (category.equalsIgnoreCase(CATEGORY_HOCKEY)) {

                return getImageForCategory(r, CATEGORY_HOCKEY, R.drawable.hockey);

            } else if (category.equalsIgnoreCase(CATEGORY_SOCCER)) {

                return getImageForCategory(r, CATEGORY_SOCCER, R.drawable.soccer);

            } else if (category.equalsIgnoreCase(CATEGORY_BASEBALL)) {

                return getImageForCategory(r, CATEGORY_BASEBALL, R.drawable.baseball);

            } else if (category.equalsIgnoreCase(CATEGORY_GOLF)) {

                return getImageForCategory(r, CATEGORY_GOLF, R.drawable.golf);

            } else if (category.equalsIgnoreCase(CATEGORY_FOOTBALL)) {

                return getImageForCategory(r, CATEGORY_FOOTBALL, R.drawable.football);

            } else if (category.equalsIgnoreCase(CATEGORY_TENNIS)) {

                return getImageForCategory(r, CATEGORY_TENNIS, R.drawable.tennis);

            } else if (category.equalsIgnoreCase(CATEGORY_BOXING)) {

                return getImageForCategory(r, CATEGORY_BOXING, R.drawable.boxing);

            } else if (category.equalsIgnoreCase(CATEGORY_BASKETBALL)) {

                return getImageForCategory(r, CATEGORY_BASKETBALL, R.drawable.basketball);

            } else if (category.equalsIgnoreCase(CATEGORY_SCIENCETECH)) {

                return getImageForCategory(r, CATEGORY_SCIENCETECH, R.drawable.sciencetech);

            } else if (category.equalsIgnoreCase(CATEGORY_MOBILE)) {

                return getImageForCategory(r, CATEGORY_MOBILE, R.drawable.mobile);

            } else if (category.equalsIgnoreCase(CATEGORY_GADGETS)) {

                return getImageForCategory(r, CATEGORY_GADGETS, R.drawable.gadgets);

            } else if (category.equalsIgnoreCase(CATEGORY_SPACE)) {

                return getImageForCategory(r, CATEGORY_SPACE, R.drawable.space);

            } else if (category.equalsIgnoreCase(CATEGORY_GAMING)) {

                return getImageForCategory(r, CATEGORY_GAMING, R.drawable.gaming);

            } else if (category.equalsIgnoreCase(CATEGORY_VIDEO)) {

                return getImageForCategory(r, CATEGORY_VIDEO, R.drawable.video);
            }
        }

        // Reached for a null category or any name not listed above; all such names share the one
        // cache entry keyed "default".
        return getImageForCategory(r, CATEGORY_DEFAULT, R.drawable.icon_alt);
    }

}
