/*
 * Shows one top-ten entry with a checkmark when followed and a plus otherwise, and toggles
 * following on tap. onClick flips the local flag first, hands it to FeedService.setFavorite,
 * broadcasts it, then redraws through initializeView. That way the stored favorites, the listeners
 * and the icon all see the same new value. The flag comes from the constructor and is not re-read
 * from FeedService.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.feed.FeedService;

/**
 * A top-ten topic or source with its follow state. A tap follows it, or unfollows it when it is
 * followed, and tells the "refresh_following" listeners as the other follow controls do.
 */
public class TopTenItemView extends LinearLayout implements View.OnClickListener {

    private final Stream item;
    private boolean favorite;

    public TopTenItemView(Context context, Stream item, boolean isFavorite) {
        super(context);
        this.item = item;
        this.favorite = isFavorite;
        initializeView();
    }

    /**
     * Rebuilds the row from the follow flag, so it may be called again after setFavorite.
     */
    public void initializeView() {
        // Clears the previous inflation first; without it, each call would add another row inside
        // this layout.
        removeAllViews();
        View.inflate(getContext(), R.layout.top_ten_item, this);
        ((TextView) findViewById(R.id.name_of_topic)).setText(item.getName());
        ((ImageView) findViewById(R.id.image_icon)).setImageResource(favorite ? R.drawable.checkmark : R.drawable.plus_button);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Example: an unfollowed item (favorite false) becomes true here. It is then added to
        // favorites, broadcast as following, and redrawn with the checkmark.
        setFavorite(!favorite);
        FeedService.setFavorite(item, favorite, getContext());
        Intent intent = new Intent("refresh_following");
        intent.putExtra("FollowingStreamToUpdate", item);
        intent.putExtra("FollowingStreamToUpdateIsFollowing", favorite);
        getContext().sendBroadcast(intent);
        initializeView();
    }

    public Stream getItem() {
        return item;
    }

    /**
     * Only changes the flag; initializeView must run to show it.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
