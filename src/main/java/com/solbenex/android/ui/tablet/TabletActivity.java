/*
 * Top-level tablet screen. It inflates the layout, wires the content pane's buttons, fills both
 * panes, then sets the navigation badges from the stored streams. A "TABLET_LOAD" extra names the
 * class to show in the navigation pane. In that case the content pane is filled only when a
 * "TABLET_NOTIFICATION" extra is also present. Without "TABLET_LOAD", FeaturedView and
 * FeaturedGridView are shown.
 */
package com.solbenex.android.ui.tablet;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.FeaturedGridView;
import com.solbenex.android.ui.FeaturedView;

import org.obtebex.mobile.persistence.PersistableVector;

/**
 * Top level tablet activity.
 */
public class TabletActivity extends AbstractTabletActivity {

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tabletscreen);
        // The content pane's bar brings the grid back or shares the article shown beside it.
        View.OnClickListener contentNavigation = new View.OnClickListener() {
            public void onClick(View view) {
                if (view.getId() == R.id.back_to_grid_button) {
                    pushContentScreen(FeaturedGridView.class, getIntent());
                } else if (view.getId() == R.id.twitterButton) {
                    shareArticleViaTwitter();
                } else if (view.getId() == R.id.facebookButton) {
                    shareArticleViaFacebook();
                } else {
                    // Only the four ids below get this listener, so this branch serves the email
                    // button.
                    shareArticleViaEmail();
                }
            }
        };
        // Each button must exist in tabletscreen, or findViewById returns null here.
        for (int id : new int[] { R.id.back_to_grid_button, R.id.twitterButton, R.id.facebookButton, R.id.emailButton }) {
            findViewById(id).setOnClickListener(contentNavigation);
        }
        
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("TABLET_LOAD")) {
            // The extra holds a Class object itself. The whole intent is passed on so the view and
            // its history entry can read the other extras.
            this.pushNavScreen((Class)getIntent().getExtras().get("TABLET_LOAD"), getIntent());
            if (getIntent().getExtras().containsKey("TABLET_NOTIFICATION"))
                this.pushContentScreen(FeaturedGridView.class, this.getIntent());
        } else {
            this.pushNavScreen(FeaturedView.class, this.getIntent());
            this.pushContentScreen(FeaturedGridView.class, this.getIntent());
        }

        // Called after the panes are pushed, so the navigation layout already exists when
        // lifecycle events are forwarded.
        super.onCreate(savedInstanceState);

        // Uses the same counting as the broadcast receiver, but calls setNotifications directly
        // because onCreate already runs on the UI thread. For example, 2 new favorite streams set
        // newFavorites and the favorites badge to 2.
        Streams streams = StreamsRuntimeStore.instance().getStreams();
        if (streams != null) {
            PersistableVector featuredStreams = streams.getFeaturedStreams();
            int newFeaturedContentCount = 0;
            int i=0;
            for (i=0; i<featuredStreams.size(); i++) {
                Stream stream = (Stream)featuredStreams.elementAt(i);
                if (stream != null) {
                    if (stream.hasNewContent())
                        newFeaturedContentCount++;
                }
            }
            setNotifications(newFeaturedContentCount, true);
            
            PersistableVector favoriteStreams = streams.getFavoriteStreams();
            int newFavoritesContentCount = 0;
            for (i=0; i<favoriteStreams.size(); i++) {
                Stream stream = (Stream)favoriteStreams.elementAt(i);
                if (stream.hasNewContent())
                    newFavoritesContentCount++;
            }
            setNotifications(newFavoritesContentCount, false);
        } 

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Called on every start, including returns from other activities. Whether a dialog appears
        // is left to BackgroundUpdateService.
        BackgroundUpdateService.displayRatingDialog(this);
    }

}
