/*
 * Row for a suggested interest, with a follow button, an icon and a long-press menu to follow or
 * unfollow. initialize(Object, boolean) binds a SuggestionListItem and the current follow flag,
 * loads the icon from local storage, a background download or a category image, and registers the
 * context menu. The button and the menu both build a Stream from the item and pass it to
 * followStream. followStream saves the choice through FeedService on a new thread and broadcasts
 * two intents so other screens can refresh. The isFavorite field holds the row's follow state and
 * decides the button text and which menu entry appears.
 */
package com.solbenex.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.suggestions.SuggestionListItem;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.service.images.ImageService;
import com.solbenex.android.ui.ChooseInterestView;
import com.solbenex.android.widgets.RecyclingImageView;

import java.util.HashMap;

import org.obtebex.mobile.util.text.Text;

public class InterestListItem extends RelativeLayout implements ListItem, View.OnClickListener {

    private SuggestionListItem suggestionListItem;
    private boolean isFavorite;
    private ImageService imageService;

    public InterestListItem(Context context) {
        super(context);
        initializeView();
    }

    protected void initializeView() {
        View.inflate(getContext(), R.layout.interests_row_item, this);
    }

    /**
     * Does nothing; rows are bound only through the two-argument initialize, which also needs the
     * follow flag.
     */
    @Override
    public void initialize(Object activeObject) {
        //do nothing
    }

    public void initialize(Object activeObject, boolean isFavorite) {
        Button followButton = (Button) findViewById(R.id.followButton);
        followButton.setOnClickListener(this);
        // The flag must be set before setFollowingButton, which reads it to pick the button text.
        setFavorite(isFavorite);
        final SuggestionListItem listItem = (SuggestionListItem) activeObject;
        setSuggestionListItem(listItem);
        setFollowingButton();
        if (listItem != null) {
            TextView textView = (TextView) findViewById(R.id.interestTitle);
            textView.setText(listItem.getName());
            final HashMap<String, String> flurryMap = new HashMap<String, String>();
            flurryMap.put("interest", listItem.getName());
            final RecyclingImageView imageView = (RecyclingImageView) findViewById(R.id.interestImage);
            final ImageService imageService = getImageService();
            final String iconUrl = listItem.getIconUrl();
            // The literal "__url__", compared ignoring case, marks an item whose picture comes
            // from its icon URL; any other icon value names a category image.
            if (listItem.getIcon().equalsIgnoreCase("__url__")){
                // A locally stored image is read synchronously on the UI thread. If it decodes to
                // null, the view keeps whatever it showed before.
                if (imageService.imageExistsLocallyForUrl(iconUrl)) {
                    Bitmap bitmap = imageService.retrieveImage(iconUrl, true);
                    if (bitmap != null) {
                        imageView.loadBitmap(bitmap);
                    }
                }else{
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            return imageService.retrieveImage(iconUrl, false);
                        }
                        @Override
                        protected void onPostExecute(Bitmap result) {
                            if (result != null) {
                                imageView.loadBitmap(result);
                            }
                        }
                    }.execute();
                    // Runs straight after execute, so the category image shows as a placeholder
                    // until onPostExecute swaps in the download. A null download leaves the
                    // placeholder.
                    imageView.setImageBitmap(CategoryService.getImageForCategory(getContext(), listItem.getIcon()));
                }
            }else{
                imageView.setImageBitmap(CategoryService.getImageForCategory(getContext(), listItem.getIcon())); 
            }
            //add listener for long click context menu
            ((Activity) getContext()).registerForContextMenu(this);
            setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    // The menu's Stream takes the query as its URL and prefers the icon URL,
                    // falling back to the icon name when the URL has no content.
                    final Stream stream = new Stream();
                    stream.setName(listItem.getName());
                    stream.setUrl(listItem.getQuery());
                    if (Text.hasContent(iconUrl)) {
                        stream.setIcon(iconUrl);
                    } else {
                        stream.setIcon(listItem.getIcon());
                    }
                    menu.setHeaderTitle(stream.getName());
                    // isFavorite is read when the menu opens, so the entry reflects button clicks
                    // made after binding.
                    if (isFavorite()) {
                        menu.add(0, 0, 0, "Unfollow").setOnMenuItemClickListener(
                                new MenuItem.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        //need to unfollow the stream
                                        followStream(stream, false);
                                        // Unfollowing re-enables the button, and it is the only
                                        // path back to a clickable FOLLOW state.
                                        setFavorite(false);
                                        Button followButton = (Button) findViewById(R.id.followButton);
                                        followButton.setText("FOLLOW");
                                        followButton.setEnabled(true);
                                        FlurryAgent.onEvent(ChooseInterestView.getFlurryPrefix(getContext()) + 
                                                getContext().getResources().getString(R.string.flurry_event_interest_unfollowed),
                                                flurryMap);
                                        return true;
                                    }
                                });
                    } else {
                        menu.add(0, 0, 0, "Follow").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The Follow entry does what a button click does: it saves,
                                // disables the button and marks the row as followed.
                                followStream(stream, true);
                                Button followButton = (Button) findViewById(R.id.followButton);
                                followButton.setText("FOLLOWING");
                                followButton.setEnabled(false);
                                setFavorite(true);
                                FlurryAgent.onEvent(ChooseInterestView.getFlurryPrefix(getContext()) + 
                                        getContext().getResources().getString(R.string.flurry_event_interest_followed),
                                        flurryMap);
                                return true;
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only ever follows, since the button is disabled while the row shows FOLLOWING;
        // unfollowing goes through the context menu.
        SuggestionListItem listItem = getSuggestionListItem();
        if (listItem != null) {
            Button followButton = (Button) findViewById(R.id.followButton);
            // The button changes at once, before the background save in followStream has run.
            followButton.setText("FOLLOWING");
            followButton.setEnabled(false);
            Stream stream = new Stream();
            stream.setName(listItem.getName());
            stream.setUrl(listItem.getQuery());
            if (Text.hasContent(listItem.getIconUrl())) {
                stream.setIcon(listItem.getIconUrl());
            } else {
                stream.setIcon(listItem.getIcon());
            }
            final HashMap<String, String> flurryMap = new HashMap<String, String>();
            flurryMap.put("interest", listItem.getName()); 
            FlurryAgent.onEvent(ChooseInterestView.getFlurryPrefix(getContext()) + 
                    getContext().getResources().getString(R.string.flurry_event_interest_followed),
                    flurryMap);
            followStream(stream, true);
            setFavorite(true);
        }
    }

    /**
     * Brings the button in line with the isFavorite flag; FOLLOWING is shown disabled so it cannot
     * be pressed twice.
     */
    public void setFollowingButton() {
        Button followButton = (Button) findViewById(R.id.followButton);
        if (isFavorite()) {
            followButton.setText("FOLLOWING");
            followButton.setEnabled(false);
            setFavorite(true);
        } else {
            followButton.setText("FOLLOW");
            followButton.setEnabled(true);
            setFavorite(false);
        }
    }

    /**
     * Runs off the UI thread, reading the context once and using it for the save and both
     * broadcasts. The "refresh_following" intent carries the Stream itself, which that putExtra
     * overload accepts only as Parcelable or Serializable. The second intent carries the name, URL
     * and icon as strings, plus the flag.
     */
    public void followStream(final Stream stream, final boolean isFavorite) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                // Both broadcasts are sent only after FeedService.setFavorite returns.
                FeedService.setFavorite(stream, isFavorite, context);
                Intent intent = new Intent("refresh_following");
                intent.putExtra("FollowingStreamToUpdate", stream);
                intent.putExtra("FollowingStreamToUpdateIsFollowing", isFavorite);
                context.sendBroadcast(intent);
                Intent refreshItemListIntent = new Intent("com.solbenex.android.ui.refreshItemList");
                refreshItemListIntent.putExtra("streamName", stream.getName());
                refreshItemListIntent.putExtra("streamUrl", stream.getUrl());
                refreshItemListIntent.putExtra("streamIcon", stream.getIcon());
                refreshItemListIntent.putExtra("isFavorite", isFavorite);
                context.sendBroadcast(refreshItemListIntent);
            }
        }).start();
    }

    /**
     * Created on first use and then kept for the life of the row.
     */
    private ImageService getImageService() {
        if (imageService == null) {
            imageService = new ImageService(getContext());
        }
        return imageService;
    }

    public void setSuggestionListItem(SuggestionListItem suggestionListItem) {
        this.suggestionListItem = suggestionListItem;
    }
    public SuggestionListItem getSuggestionListItem() {
        return suggestionListItem;
    }
    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
    public boolean isFavorite() {
        return isFavorite;
    }
}
