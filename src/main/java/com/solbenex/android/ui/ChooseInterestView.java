/*
 * Shows a screen where the user picks interest categories and then follows items from a chosen
 * category's lists. onCreate inflates the layout, registers two broadcast receivers on the hosting
 * activity and starts a sync. The sync thread reads stored suggestions and, if both categories and
 * lists are non-empty, keeps them in suggestionList and builds the category list off the UI thread
 * before posting it to the UI thread. With nothing stored it asks InterestService to fetch
 * suggestions, and a successful "categoriesReceived" broadcast starts the sync again to read the
 * store. Tapping a category swaps the list to that category's items, and follow changes arrive
 * through the refresh broadcast.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.adapters.ChooseInterestViewAdapter;
import com.solbenex.android.adapters.InterestsAdapter;
import com.solbenex.android.adapters.StreamListAdapter;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.model.suggestions.Suggestions;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.service.interest.InterestService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.store.SuggestionsStore;
import com.solbenex.android.widgets.ProgressIndicator;

import java.util.HashMap;
import java.util.Vector;

import org.obtebex.android.util.intent.Intents;
import org.obtebex.mobile.persistence.PersistableTable;
import org.obtebex.mobile.persistence.PersistableVector;

/**
 * 
 * A View for when Choosing a category of interest follow
 *
 */
public class ChooseInterestView extends AbstractLayout {

    /**
     * Action that RefreshItemsListReceiver listens for; the broadcast's "streamName", "streamUrl",
     * "streamIcon" and "isFavorite" extras describe the item to update.
     */
    public static final String REFRESH_ITEM_LIST = "com.solbenex.android.ui.refreshItemList";
    /**
     * Used as the header title and, once a category's lists are shown, as the label of the button
     * that returns to the category list.
     */
    private static String HEADER_TEXT = "Choose Your Interests";
    /**
     * Static, so it is shared by every instance and holds the "buttonNumber" extra of the most
     * recently constructed view; the static getFlurryPrefix reads it to pick the analytics event
     * prefix.
     */
    public static int sourceButton = 0;

    private RefreshItemsListReceiver refreshReceiver;
    private SuggestionsReceiver suggestionsReceiver;
    /**
     * Set only by SyncThread once stored suggestions with non-empty categories and lists are
     * found; while it is null the buttons start a new sync instead of redrawing categories.
     */
    private Suggestions suggestionList;
    
    /**
     * Creates a new ChooseInterestView
     * 
     * @param activity
     * @param data
     */
    public ChooseInterestView(Activity activity, Intent data) {
        super(activity, data);  
        // A missing "buttonNumber" extra gives 0, which getFlurryPrefix maps to the default
        // featured-follow prefix.
        sourceButton = getIntent().getIntExtra("buttonNumber", 0);
    }

    /**
     * Called when this view is created
     */
    public void onCreate(Bundle savedInstanceState) {
        final AbstractActivity a = (AbstractActivity) getActivity();

        LayoutInflater inflater = LayoutInflater.from(a);
        View innerView = inflater.inflate(R.layout.choose_interest, null);
        setView(innerView);
        addView(innerView);
        
        // Must run after the inflated layout is added, since it looks up the header and done
        // button by id.
        layoutHeader();
        
        // Setup the receivers for when category suggestions have been received
        SuggestionsReceiver recv = new SuggestionsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("categoriesReceived");
        // The receiver objects are kept in fields because onDestroy unregisters these same
        // instances.
        a.addIntentListener(recv, filter);
        setSuggestionsReceiver(recv);
        
        // Setup a receiver for when the item list needs to be refreshed (new item was followed/unfollowed)
        RefreshItemsListReceiver refreshRec = new RefreshItemsListReceiver();
        IntentFilter update = new IntentFilter();
        update.addAction(REFRESH_ITEM_LIST);
        a.addIntentListener(refreshRec, update);
        setRefreshReceiver(refreshRec);
        
        // Start syncing with the server
        startSync();
    }
    
    /**
     * Layouts the Header
     */
    private void layoutHeader() {
        TextView header = (TextView)findViewById(R.id.HeaderTitle);
        header.setText(HEADER_TEXT);
        
        Button doneButton = (Button) findViewById(R.id.done_button);
        
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null suggestion list means nothing usable has been accepted yet, so the click
                // starts a sync rather than redrawing the categories.
                if (getSuggestionList() != null) {
                    new LoadSuggestionsIntoViewThread(getSuggestionList()).start();
                }
                else {
                    startSync();
                }
            }
        });
        
    }
    
    /**
     * Starts the sync process
     */
    private void startSync() {
        // The indicator is shown on the calling thread; it is hidden again by
        // LoadSuggestionsUiRunnable or by a failed "categoriesReceived" broadcast.
        View progress = findViewById(R.id.progress_indicator);
        progress.setVisibility(View.VISIBLE);
        new SyncThread().start();
    }

    /**
     * Loads the suggestion lists that correspond to the
     * category parameter into the list.
     * 
     * @param category The category of the lists you want to see.
     */
    private void loadListsIntoView(Suggestions suggestions, String category) {
        PersistableTable lists = suggestions.getLists();
        // The lists table is keyed by category name, here the getCategory() value of the tapped
        // Stream.
        PersistableVector suggestionListItems = (PersistableVector) lists.get(category);
        
        TextView header = (TextView) findViewById(R.id.HeaderTitle);
        Button chooseMoreInterestsButton = (Button) findViewById(R.id.choose_more_interests_button);
        Button doneButton = (Button) findViewById(R.id.done_button);
        
        // The category header is hidden and the choose-more button takes its text, so that button
        // becomes the way back to the category list, using the cached suggestions when present.
        header.setVisibility(View.GONE);
        chooseMoreInterestsButton.setText(HEADER_TEXT);
        chooseMoreInterestsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSuggestionList() != null) {
                    new LoadSuggestionsIntoViewThread(getSuggestionList()).start();
                }
                else {
                    startSync();
                }
            }
        });
        // The done button keeps the listener set in layoutHeader, which also redraws the category
        // list.
        doneButton.setVisibility(View.VISIBLE);
        
        ListView interestList = (ListView) findViewById(R.id.InterestList);
        interestList.setVisibility(View.VISIBLE);
        // RefreshItemsListReceiver patches the list only while an InterestsAdapter like this one
        // is installed.
        interestList.setAdapter(new InterestsAdapter(getActivity(), suggestionListItems));
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // On tablets nothing is toggled, but true is still returned.
        if (!Settings.isTablet(getActivity())) {
            AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            Streams streams = StreamsRuntimeStore.instance().getStreams();
            // menuInfo.position indexes the runtime store's streams, so the list must show those
            // streams in the same order for the right stream to be toggled.
            Stream stream = (Stream) streams.getStreams().elementAt(menuInfo.position);
            
            // Toggle the favorite status and then reload the list
            FeedService.setFavorite(stream, !FeedService.isFavorite(stream), getActivity());
            
            // After the favorite is toggled, reload the list to show the star correctly
            ListView list = (ListView) findViewById(R.id.InterestList);
            // The new StreamListAdapter replaces whichever adapter the list had, category or
            // interests alike.
            list.setAdapter(new StreamListAdapter(getActivity(), streams.getStreams(), false));
        }
        
        // Returning true tells Android the context menu selection was consumed.
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();
        BackgroundUpdateService.displayRatingDialog(activity);
     
        // Starts an analytics session keyed by a string resource; onStop ends it, so the two calls
        // pair up across each start and stop.
        FlurryAgent.onStartSession(activity, activity.getString(R.string.flurry_api));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any Throwable from unregistering, such as when a receiver was never registered, is
        // logged and not rethrown.
        try {
            getActivity().unregisterReceiver(getSuggestionsReceiver());
            getActivity().unregisterReceiver(getRefreshReceiver());
        } catch (Throwable t) {
            Log.e("ChooseInterestView", "Receiver not registered");
        }
    }
    
    /**
     * Thread that loads suggestions into the View
     *
     */
    private final class LoadSuggestionsIntoViewThread extends Thread {
        private final Suggestions suggestions;
        
        public LoadSuggestionsIntoViewThread(Suggestions suggestions) {
            this.suggestions = suggestions;
        }
        
        @Override
        public void run() {
            // This vector belongs to the suggestions object, so the header slot inserted below
            // stays in it for later runs, and the null check keeps a second slot from being added.
            // Example: [A, B] becomes [null, A, B]; a second run sees null at index 0 and leaves
            // it. get(0) needs at least one element, which SyncThread's size check ensures for the
            // suggestions it accepts.
            Vector<Stream> interestStreams = suggestions.getCategories();
            
            // Add an empty stream at the front for the header
            if (interestStreams.get(0) != null) {
                interestStreams.add(0, null);
            }

            final Activity activity = getActivity();
            // The adapter and the click listener share the same vector, so list position n maps to
            // element n, with position 0 as the header.
            ChooseInterestViewAdapter chooseInterestViewAdapter = new ChooseInterestViewAdapter(activity, interestStreams, false);
            ChooseInterestOnClickListener chooseInterestOnClickListener = new ChooseInterestOnClickListener(interestStreams);
            // Building happens on this background thread; only the view changes are posted to the
            // UI thread.
            activity.runOnUiThread(new LoadSuggestionsUiRunnable(chooseInterestViewAdapter, chooseInterestOnClickListener));
        }
    }
    

    /**
     * Runnable to load interests into view on the UI task
     *
     */
    private final class LoadSuggestionsUiRunnable implements Runnable {
        private final ChooseInterestViewAdapter chooseInterestViewAdapter;
        private final ChooseInterestOnClickListener chooseInterestOnClickListener;
        
        public LoadSuggestionsUiRunnable(ChooseInterestViewAdapter chooseInterestViewAdapter, ChooseInterestOnClickListener chooseInterestOnClickListener) {
            this.chooseInterestViewAdapter = chooseInterestViewAdapter;
            this.chooseInterestOnClickListener = chooseInterestOnClickListener;
        }
        
        public void run() {
            // Switches the screen to category mode, the reverse of what loadListsIntoView sets up.
            ProgressIndicator indicator = (ProgressIndicator)findViewById(R.id.progress_indicator);
            indicator.setVisibility(View.GONE);
            
            TextView textView = (TextView)findViewById(R.id.HeaderTitle);
            textView.setVisibility(View.VISIBLE);
            
            Button chooseMoreInterestsButton = (Button) findViewById(R.id.choose_more_interests_button);
            // In category mode the choose-more button is relabelled "Done" and finishes the
            // screen, while the separate done button is hidden.
            chooseMoreInterestsButton.setText("Done");
            chooseMoreInterestsButton.setVisibility(View.VISIBLE);
            chooseMoreInterestsButton.setOnClickListener(new ChooseMoreButtonOnClickListener());
            
            Button doneButton = (Button) findViewById(R.id.done_button);
            doneButton.setVisibility(View.GONE);
            
            ListView interestList = (ListView) findViewById(R.id.InterestList);
            interestList.setAdapter(chooseInterestViewAdapter);
            interestList.setOnItemClickListener(chooseInterestOnClickListener);
            interestList.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Thread that syncs with the server, downloads the suggestions, and injects it into the UI
     *
     */
    private final class SyncThread extends Thread {
        
        public void run() {
            
            // Attempt to load the suggestions off of disk
            Suggestions suggestions = SuggestionsStore.instance().loadSuggestions();
            
            // If the stored suggestions are not empty, load them into the view
            if (suggestions != null && suggestions.getCategories() != null && suggestions.getLists() != null && suggestions.getCategories().size() != 0 && suggestions.getLists().size() != 0) {
                // Stored suggestions are used only when categories and lists both exist and are
                // non-empty; otherwise nothing is drawn yet and the screen waits for
                // "categoriesReceived".
                setSuggestionList(suggestions);
                
                // The view is built on a second thread started from this one.
                new LoadSuggestionsIntoViewThread(suggestions).start();
            }
            else {
                // Get the actual interest suggestions from server
                InterestService interestService = new InterestService();
                // These calls run on the sync thread, and the progress indicator stays visible
                // until a broadcast arrives.
                interestService.retrieveInterests(getActivity());
                
                // Cache images from interests
                interestService.cacheImagesFromInterests(getActivity());
            }
        }
    }
    
    private void setSuggestionsReceiver(SuggestionsReceiver suggestionsReceiver) {
        this.suggestionsReceiver = suggestionsReceiver;
    }

    private SuggestionsReceiver getSuggestionsReceiver() {
        return suggestionsReceiver;
    }
    
    public void setSuggestionList(Suggestions suggestionList) {
        this.suggestionList = suggestionList;
    }

    public Suggestions getSuggestionList() {
        return suggestionList;
    }
    
    private final class SuggestionsReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing SUCCESS extra defaults to true, which hides the empty text and re-runs the
            // sync to read the newly stored suggestions; on failure the indicator is hidden and
            // the empty text shown until a button tap starts another sync.
            if (intent.getAction().equals("categoriesReceived")) {
                
                TextView empty = (TextView)findViewById(R.id.empty_text_view);
                if (intent.getBooleanExtra(Intents.SUCCESS, true)) {
                    empty.setVisibility(View.GONE);
                    startSync();
                }
                else {
                    ProgressIndicator indicator = (ProgressIndicator)findViewById(R.id.progress_indicator);
                    indicator.setVisibility(View.GONE);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    public void setRefreshReceiver(RefreshItemsListReceiver refreshReceiver) {
        this.refreshReceiver = refreshReceiver;
    }

    public RefreshItemsListReceiver getRefreshReceiver() {
        return refreshReceiver;
    }
    
    private final class RefreshItemsListReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is patched only when its adapter is an InterestsAdapter, meaning a
            // category's items are showing; in category mode, or after onContextItemSelected
            // swapped adapters, the broadcast is ignored.
            if (intent.getAction().equals(REFRESH_ITEM_LIST)) {
                ListView list = (ListView) findViewById(R.id.InterestList);
                if (list != null) {
                    ListAdapter adapter = list.getAdapter();
                    if (adapter instanceof InterestsAdapter) {
                        InterestsAdapter iAdapter = (InterestsAdapter) adapter;
                        String streamName = intent.getStringExtra("streamName");
                        String streamUrl = intent.getStringExtra("streamUrl");
                        String streamIcon = intent.getStringExtra("streamIcon");
                        // A missing "isFavorite" extra counts as false.
                        boolean isFavorite = intent.getBooleanExtra("isFavorite", false);
                        iAdapter.updateItem(streamName, streamUrl, streamIcon, isFavorite);
                    }
                }
            }
        }
    }
    
    private final class ChooseMoreButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
    
    private final class ChooseInterestOnClickListener implements AdapterView.OnItemClickListener {
        private final Vector<Stream> interestStreams;

        public ChooseInterestOnClickListener(Vector<Stream> interestStreams) {
            this.interestStreams = interestStreams;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 holds the null header slot, so taps on it do nothing.
            Stream stream = interestStreams.elementAt(position);
            if (stream != null) {
                String name = stream.getCategory();
                // getSuggestionList() is non-null here, because categories are only drawn from
                // suggestions that SyncThread already stored in that field.
                loadListsIntoView(getSuggestionList(), name);
                
                HashMap <String, String> parameters = new HashMap<String, String>();
                parameters.put("category", name);
                // The event name is the source prefix followed by the category-chosen event
                // string, with the category name as a parameter; for example, sourceButton 2 puts
                // the second-section prefix and ":" in front of the event name.
                FlurryAgent.onEvent(getFlurryPrefix(getActivity()) +
                            getActivity().getResources().getString(R.string.flurry_event_category_chosen), parameters);
            }
        }
    }
    
    /**
     * Gets the prefix string for flurry, so we can collect data and 
     * know which button the user used to get to this screen.
     * 
     * @param activity  where this code is being called from
     * @return
     */
    public static String getFlurryPrefix(Context activity) {
        Resources res = activity.getResources();
        String flurryPrefix;
        
        // Values 1 to 4 select a specific prefix; any other value, including the default 0, uses
        // the featured-follow prefix, and every branch appends ":" to separate the prefix from the
        // event name.
        switch (sourceButton) {
            case 1:
                flurryPrefix = res.getString(R.string.flurry_event_following_first_section_button_prefix) + ":";
                break;
            case 2:
                flurryPrefix = res.getString(R.string.flurry_event_following_second_section_button_prefix) + ":";
                break;
            case 3:
                flurryPrefix = res.getString(R.string.flurry_event_following_third_section_button_prefix) + ":";
                break;
            case 4:
                flurryPrefix = res.getString(R.string.flurry_pop_up_prefix) + ":";
                break;
            default:
                flurryPrefix = res.getString(R.string.flurry_event_featured_follow_button_prefix) + ":";
                break;
        }
        
        return flurryPrefix;
    }
}
