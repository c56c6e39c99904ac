package com.solbenex.android.ui.tablet;

import android.os.Bundle;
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
        // The window feature and layout are set first because the pushed screens look up views in
        // tabletscreen by id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tabletscreen);
        findViewById(R.id.back_to_grid_button).setOnClickListener(v -> pushContentScreen(FeaturedGridView.class, getIntent()));
        findViewById(R.id.twitterButton).setOnClickListener(v -> shareArticleViaTwitter());
        findViewById(R.id.facebookButton).setOnClickListener(v -> shareArticleViaFacebook());
        findViewById(R.id.emailButton).setOnClickListener(v -> shareArticleViaEmail());
        
        // The "TABLET_LOAD" extra holds the Class of the first navigation screen. The content pane
        // is filled only when "TABLET_NOTIFICATION" is also present. Without "TABLET_LOAD",
        // Featured navigation and the featured grid are shown.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("TABLET_LOAD")) {
            this.pushNavScreen((Class)getIntent().getExtras().get("TABLET_LOAD"), getIntent());
            if (getIntent().getExtras().containsKey("TABLET_NOTIFICATION"))
                this.pushContentScreen(FeaturedGridView.class, this.getIntent());
        } else {
            this.pushNavScreen(FeaturedView.class, this.getIntent());
            this.pushContentScreen(FeaturedGridView.class, this.getIntent());
        }

        // The navigation screen is set before this call because the base class uses it.
        super.onCreate(savedInstanceState);

        // The badges are filled once at start, the same way as by the broadcast receiver, so they
        // are correct before the first broadcast.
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

        BackgroundUpdateService.displayRatingDialog(this);
    }

}
