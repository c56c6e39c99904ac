/*
 * Shows the followed streams, two top-ten lists (sources and topics) and an inline interest search
 * inside an AbstractActivity, and lets the user follow or unfollow streams. onCreate builds the
 * layout and wires the search box. onStart registers two broadcast receivers, and onStop
 * unregisters them. Each onResume calls startSync, which reads a Streams snapshot on a worker
 * thread and then fills the favorites and top-ten lists on the UI thread. Top-ten lists that are
 * missing or stale are fetched by TopTenService, and its results come back as TOP_TEN_SOURCES and
 * TOP_TEN_TOPICS broadcasts. Follow changes arrive as "refresh_following" broadcasts and patch the
 * rows in place. The streams field and the search focus flags are shared across these paths.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.dialog.InformationDialog;
import com.solbenex.android.lge.SolbeNexAndroidApplication;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.SearchService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.service.topten.TopTenService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.store.UserProfileStore;
import com.solbenex.android.ui.phone.ChooseInterestActivity;
import com.solbenex.android.ui.phone.FeedActivity;
import com.solbenex.android.ui.phone.ReorderActivity;
import com.solbenex.android.ui.phone.SearchActivity;
import com.solbenex.android.view.FavoriteStreamListItem;
import com.solbenex.android.view.StreamListItem;
import com.solbenex.android.view.TopTenItemView;
import com.solbenex.android.widgets.ProgressIndicator;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.obtebex.android.util.intent.Intents;
import org.obtebex.android.util.text.Text;
import org.obtebex.mobile.persistence.PersistableVector;

/**
 * This class represents the view for managing the favorite streams and topics
 */
public class FavoritesView extends AbstractLayout {

    /**
     * Latest snapshot from StreamsRuntimeStore. It is written from the startSync worker thread and
     * from the receivers, and read on the UI thread by the list loaders, which return early or
     * draw only headers while it is null.
     */
    private Streams streams;
    /**
     * Both receivers are created and registered in onStart and kept here so onStop can unregister
     * the same instances and then drop them.
     */
    private TopTenReceiver toptenReceiver;
    private RefreshReceiver refreshReceiver;
    /**
     * When true, the empty-text branch of the search watcher leaves the follow-another-interest
     * buttons hidden, and refreshStreams skips auto-focusing the search box.
     */
    private boolean showOverlay;
    /**
     * Raw text of the last non-empty search. The no-results label and its click-to-follow action
     * use it untrimmed, while the suggestion lookup uses the trimmed form.
     */
    private String searchQuery = "";
    /**
     * Set by a touch or click on the search box, consumed and reset by the next focus gain, so
     * that only focus the user asked for stays on the box.
     */
    private boolean searchTriggered;
    /**
     * Focus state after the previous focus change. The focus listener reads it before updating it,
     * so a refocus of an already focused box is not redirected.
     */
    private boolean searchFocused;

    public FavoritesView(Activity activity, Intent intent) {
        super(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        final AbstractActivity parentActivity = (AbstractActivity) getActivity();
        LayoutInflater inflater = LayoutInflater.from(parentActivity);

        // The inflated layout must be attached before initSearch and the findViewById calls below,
        // since they all look up views inside it.
        setView(inflater.inflate(R.layout.favorites, null));
        addView(getView());

        initSearch(parentActivity);

        TextView headerTitle = (TextView) findViewById(R.id.HeaderTitle);
        headerTitle.setText("Your News");

        LinearLayout headerHome = (LinearLayout) findViewById(R.id.solbenex_icon);
        headerHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On a phone, the home icon opens MainActivity with SHOW_MAIN and then closes this
                // screen. On a tablet, it only closes this screen.
                if (!Settings.isTablet(getContext())) {
                    Intent intent = new Intent(parentActivity, MainActivity.class);
                    intent.putExtra("SHOW_MAIN", true);
                    parentActivity.startActivity(intent);
                }
                FavoritesView.this.finish();

            }
        });

        parentActivity.setTitle("Your News");
        // The information dialog is shown only when the user profile store reports this as the
        // first view of the follow screen.
        if (new UserProfileStore(parentActivity).isFollowFirstView()) {
            new InformationDialog(parentActivity, R.drawable.follow_information).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        AbstractActivity parentActivity = (AbstractActivity) getActivity();

        // The top-ten receiver listens for both result actions. Each broadcast redraws one list
        // and hides the progress indicator.
        TopTenReceiver receiver = new TopTenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TOP_TEN_SOURCES");
        intentFilter.addAction("TOP_TEN_TOPICS");
        parentActivity.addIntentListener(receiver, intentFilter);

        setToptenReceiver(receiver);

        // Picks up follow and unfollow changes broadcast from the context menu here or from other
        // screens.
        RefreshReceiver following = new RefreshReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_following");
        parentActivity.addIntentListener(following, intentFilter);

        setRefreshReceiver(following);

        BackgroundUpdateService.displayRatingDialog(parentActivity);

        FlurryAgent.onStartSession(parentActivity, parentActivity.getString(R.string.flurry_api));
    }

    @Override
    public void onResume() {
        // The flag is cleared before startSync, so the application state is updated before the
        // lists begin reloading.
        SolbeNexAndroidApplication.instance().setInCategories(false);
        startSync();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unregistering a receiver that is not registered throws. The catch logs that case so
        // onStop still clears the fields and ends the analytics session.
        try {
            getActivity().unregisterReceiver(getToptenReceiver());
            getActivity().unregisterReceiver(getRefreshReceiver());
        } catch (Throwable t) {
            Log.e("FavoritesView", "Receiver not registered");

        }
        setToptenReceiver(null);
        setRefreshReceiver(null);

        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every prepare, so it always holds only the follow
        // menu items.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.follow_menu, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.follow_menu_reorder_following:
                Activity parentActivity = getActivity();
                Intent intent = new Intent(parentActivity, ReorderActivity.class);
                // On a tablet, the reorder screen is pushed into the tablet navigation. On a
                // phone, it starts as its own activity and this screen finishes.
                intent.putExtra("favorites_type", "stream");
                if (Settings.isTablet(getContext())) {
                    pushTabletNavScreen(ReorderView.class, intent);
                } else {
                    parentActivity.startActivity(intent);
                    finish();
                }
                break;
        }
        // The reorder case breaks out of the switch instead of returning, so the result always
        // comes from the superclass handler.
        return super.onMenuItemSelected(featureId, item);
    }

    private void initSearch(final AbstractActivity parentActivity) {

        LinearLayout searchButton = (LinearLayout) findViewById(R.id.SearchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity parentActivity = getActivity();
                FlurryAgent.onEvent(parentActivity.getString(R.string.flurry_event_search));
                Intent intent = new Intent(parentActivity, SearchActivity.class);

                if (Settings.isTablet(getContext())) {
                    pushTabletNavScreen(SearchView.class, intent);
                } else {
                    parentActivity.startActivity(intent);
                }
            }
        });

        EditText searchInterestsEditText = (EditText) findViewById(R.id.interest_search_edittext);
        // A touch sets the flag before the EditText handles the event and takes focus, so the
        // focus listener sees a user-triggered focus.
        searchInterestsEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mark the search as user-triggered so the focus change keeps the focus
                setSearchTriggered(true);
                // Returning false lets the EditText process the touch itself, and that processing
                // moves focus and places the cursor.
                return false; // return false so that full touch processed
            }
        });

        searchInterestsEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSearchTriggered(true);
            }
        });

        searchInterestsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus that arrives without a touch or click, on a box that was not already
                    // focused, is moved to focus_view, so the box does not hold focus on its own.
                    if (!isSearchTriggered() && !wasSearchFocused()) {
                        findViewById(R.id.focus_view).requestFocus();
                    }
                    setSearchTriggered(false); // in any case, reset for the next focus change
                    setShowOverlay(false);
                }

                // The flag is updated after the check above, so during the check wasSearchFocused
                // still holds the previous state.
                setSearchFocused(hasFocus);
            }
        });

        searchInterestsEditText.addTextChangedListener(new TextWatcher() {
            // Holds the latest suggestion list. loadSearchResults captures each call's vector in
            // its own listener, so a later keystroke does not change the list an earlier adapter
            // uses.
            private Vector<String> searchResults;

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                FrameLayout searchResultsView = (FrameLayout) findViewById(R.id.follow_search_results);
                LinearLayout favoriteStreams = (LinearLayout) findViewById(R.id.FavoriteStreams);
                LinearLayout favoriteArticles = (LinearLayout) findViewById(R.id.FavoriteArticles);
                LinearLayout noResults = (LinearLayout) findViewById(R.id.NoResultsField);

                // Any text switches the screen to search mode: the follow buttons and the favorite
                // lists are hidden, and the results frame is shown.
                if (text.length() > 0) {
                    LinearLayout followAnotherInterestButton1 = (LinearLayout) findViewById(R.id.follow_another_interest_button1);
                    LinearLayout followAnotherInterestButton2 = (LinearLayout) findViewById(R.id.follow_another_interest_button2);
                    followAnotherInterestButton1.setVisibility(View.GONE);
                    followAnotherInterestButton2.setVisibility(View.GONE);
                    searchResultsView.setVisibility(View.VISIBLE);
                    favoriteStreams.setVisibility(View.GONE);
                    favoriteArticles.setVisibility(View.GONE);

                    Log.i("SearchActivity", "Text is " + text.toString());
                    // The lookup runs on the UI thread for every change. Leading and trailing
                    // spaces are trimmed, so "  bbc " queries "bbc" while searchQuery keeps "  bbc
                    // ".
                    searchResults = SearchService.getSuggestionsForString(text.toString().trim(), parentActivity);
                    Log.i("SearchActivity", "Results: " + searchResults.size());

                    searchQuery = text.toString();
                    loadSearchResults(searchResults);

                } else {
                    // Clearing the text, including the setText("") in followStream, restores the
                    // favorites and top-ten view and hides both the results and no-results panels.
                    noResults.setVisibility(View.GONE);
                    searchResultsView.setVisibility(View.GONE);
                    LinearLayout followAnotherInterestButton1 = (LinearLayout) findViewById(R.id.follow_another_interest_button1);
                    LinearLayout followAnotherInterestButton2 = (LinearLayout) findViewById(R.id.follow_another_interest_button2);

                    if (!isShowOverlay()) {
                        followAnotherInterestButton1.setVisibility(View.VISIBLE);
                        followAnotherInterestButton2.setVisibility(View.VISIBLE);
                    }
                    favoriteStreams.setVisibility(View.VISIBLE);
                    favoriteArticles.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInterestsEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is consumed. Every other key event returns false and
                // goes on to the EditText.
                boolean handled = false;
                // If the event is a key-up event on the "enter" button
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Perform action on key press
                    EditText edittext = (EditText) v;

                    String streamName = edittext.getText().toString();
                    if (!Text.isNull(streamName) && !Text.equals(streamName, "\n")) {
                        // The last character is dropped before following, so "cats\n" becomes
                        // "cats". Text that fails the isNull check or is exactly "\n" follows
                        // nothing, but the keyboard is still hidden.
                        streamName = streamName.substring(0, streamName.length() - 1);
                        followStream(streamName);
                    }

                    removeKeyboard(edittext);

                    handled = true;
                }

                return handled;
            }
        });

    }

    private void initTopTen(final AbstractActivity parentActivity) {

        // The two extra follow buttons open ChooseInterestActivity with buttonNumber 2 and 3.
        // Number 1 comes from the row that loadStreamsIntoView appends.
        LinearLayout followAnotherButton = (LinearLayout) findViewById(R.id.follow_another_interest_button1);
        followAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.onEvent(parentActivity.getResources().getString(R.string.flurry_event_following_second_section_button_prefix));

                Intent intent = new Intent(parentActivity, ChooseInterestActivity.class);
                intent.putExtra("buttonNumber", 2);
                parentActivity.startActivity(intent);

                //follow_scroll_list
                ScrollView topTenScroller = (ScrollView) findViewById(R.id.follow_scroll_list);
                // The top-ten scroller is reset to the top right after the chooser is launched.
                topTenScroller.scrollTo(0, 0);
            }
        });

        LinearLayout followAnotherButton2 = (LinearLayout) findViewById(R.id.follow_another_interest_button2);
        followAnotherButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.onEvent(parentActivity.getResources().getString(R.string.flurry_event_following_third_section_button_prefix));

                Intent intent = new Intent(parentActivity, ChooseInterestActivity.class);
                intent.putExtra("buttonNumber", 3);
                parentActivity.startActivity(intent);

                //follow_scroll_list
                ScrollView topTenScroller = (ScrollView) findViewById(R.id.follow_scroll_list);
                topTenScroller.scrollTo(0, 0);
            }
        });

        Streams streams = getStreams();
        // Both lists are fetched again when there is no snapshot, when either list is empty, or
        // when the last update is older than now minus FEATURED_UPDATE_INTERVAL. For example, with
        // an interval of one hour and a last update 61 minutes ago, both services are called.
        if (streams == null || streams.getTopTenSources().size() == 0 || streams.getTopTenTopics().size() == 0 || streams.getTopTenLastUpdatedTime()
                .before(new Date(System.currentTimeMillis() - Settings.FEATURED_UPDATE_INTERVAL))) {

            // These requests answer with TOP_TEN_TOPICS and TOP_TEN_SOURCES broadcasts.
            // TopTenReceiver then reloads the snapshot, redraws each list and hides the progress
            // indicator.
            TopTenService.retrieveTopics(parentActivity);
            TopTenService.retrieveSources(parentActivity);

        } else {
            // A fresh cached snapshot is drawn at once, with no service call.
            loadTopTenSources(getStreams());
            loadTopTenTopics(getStreams());
        }

    }

    /**
     * Rebuilds the sources list on the UI thread from the given snapshot. The layout's first child
     * must be its header, because it is kept while every other row is removed.
     */
    private void loadTopTenSources(final Streams favorites) {
        final LinearLayout topTenSourcesLayout = (LinearLayout) findViewById(R.id.TopTenSources);
        Activity parentActivity = getActivity();

        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Just keep the header view
                View header = topTenSourcesLayout.getChildAt(0);
                // Removing all children and re-adding the saved header leaves exactly one child. A
                // null snapshot therefore shows only the header.
                topTenSourcesLayout.removeAllViews();
                topTenSourcesLayout.addView(header);
                if (favorites != null) {
                    PersistableVector topTenSourcesVector = favorites.getTopTenSources();
                    addViewsToLinearLayout(topTenSourcesVector, topTenSourcesLayout, favorites);
                }

            }
        });
    }

    /**
     * Same rebuild as loadTopTenSources, applied to the topics layout and the snapshot's top-ten
     * topics.
     */
    private void loadTopTenTopics(final Streams favorites) {
        final LinearLayout topTenTopicsLayout = (LinearLayout) findViewById(R.id.TopTenTopics);
        Activity parentActivity = getActivity();

        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //Just keep the header view
                View header = topTenTopicsLayout.getChildAt(0);
                topTenTopicsLayout.removeAllViews();
                topTenTopicsLayout.addView(header);
                if (favorites != null) {
                    PersistableVector topTenTopicsVector = favorites.getTopTenTopics();
                    addViewsToLinearLayout(topTenTopicsVector, topTenTopicsLayout, favorites);
                }

            }
        });
    }

    /**
     * Appends one TopTenItemView per stream, in enumeration order. The row is marked as a favorite
     * when the snapshot's favorite streams contain an equal Stream. Calls are synchronized on this
     * view, so two rebuilds do not interleave their appends.
     */
    synchronized private void addViewsToLinearLayout(PersistableVector streams, final LinearLayout layout, final Streams favorites) {
        if (!streams.isEmpty()) {

            final Activity parentActivity = getActivity();
            Enumeration<Stream> elements = streams.elements();
            while (elements.hasMoreElements()) {
                final Stream item = elements.nextElement();
                // The callers already run on the UI thread, and in that case runOnUiThread runs
                // the body immediately, so the rows are added in list order before this method
                // returns.
                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (favorites.getFavoriteStreams().contains(item)) {
                            layout.addView(new TopTenItemView(parentActivity, item, true));
                        } else {
                            layout.addView(new TopTenItemView(parentActivity, item, false));
                        }

                    }
                });
            }
        }
    }

    public void refreshStreams() {
        Intent intent = getActivity().getIntent();

        // A one-shot request from the launching intent to open with the search box focused and the
        // keyboard shown. The extra is then set to false on the intent, so later refreshes do not
        // repeat it.
        if (intent.getBooleanExtra("featured_start_in_search", false) && !isShowOverlay()) {
            EditText searchInput = (EditText) findViewById(R.id.interest_search_edittext);
            // The flag must be set before requestFocus, because the focus listener otherwise sends
            // the focus to focus_view.
            setSearchTriggered(true); // so that we can avoid hiding focus view
            searchInput.requestFocus();
            showKeyboard(searchInput);

            intent.putExtra("featured_start_in_search", false);
        }

        // The store is read on the calling thread, here the receiver's thread. Only the view
        // updates are posted to the UI thread.
        setStreams(StreamsRuntimeStore.instance().getStreams());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Streams streams = getStreams();
                // A full redraw of all three lists from the new snapshot is used when a refresh
                // broadcast names no single stream.
                loadStreamsIntoView(streams);
                loadTopTenSources(streams);
                loadTopTenTopics(streams);
            }
        });
    }

    private void startSync() {

        // The indicator is shown here and hidden in the shown code only by TopTenReceiver, on any
        // top-ten broadcast.
        final ProgressIndicator progressIndicator = (ProgressIndicator) findViewById(R.id.progress_indicator);
        progressIndicator.setVisibility(View.VISIBLE);

        // The search hint refresh runs on its own thread and is not ordered with the stream load
        // below.
        new Thread() {
            @Override
            public void run() {
                if (SearchService.shouldUpdate(getActivity())) {
                    SearchService.updateSearchHints(getActivity());
                }
            }
        }.start();

        new Thread() {
            @Override
            public void run() {
                // The snapshot is read off the UI thread. initTopTen and the favorites redraw are
                // posted afterwards, so they see the value just set.
                setStreams(StreamsRuntimeStore.instance().getStreams());

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        initTopTen((AbstractActivity) getActivity());
                        loadStreamsIntoView(getStreams());
                    }
                });
            }
        }.start();

    }

    private void showKeyboard(EditText edittext) {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is both requested for the EditText and force-toggled.
        keyboard.showSoftInput(edittext, 0);
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void removeKeyboard(EditText edittext) {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard attached to the EditText's window, whichever view opened it.
        keyboard.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }

    private void followStream(String streamText) {
        Activity parentActivity = getActivity();

        EditText searchInterestsEditText = (EditText) findViewById(R.id.interest_search_edittext);
        // Clearing the text fires the watcher's empty branch, which restores the favorites view
        // before the stream is followed.
        searchInterestsEditText.setText("");

        //Hide the keyboard
        removeKeyboard(searchInterestsEditText);

        //Now, redirect to the feed for this topic/keyword
        Stream stream = new Stream();
        // Builds a new Stream from the typed or chosen text and marks it as a favorite before
        // opening its feed.
        stream.setName(streamText);
        // Form-encoded, as a search is; e.g. "red sox" gives ".../s/red+sox".
        stream.setUrl("http://www.streams.example/s/" + URLEncoder.encode(streamText));
        FeedService.setFavorite(stream, true, getActivity());

        Intent intent = new Intent(parentActivity, FeedActivity.class);
        // The stream travels to the feed screen as an intent extra, pushed into the tablet
        // navigation or started as an activity on a phone.
        intent.putExtra("message_passed", stream);
        if (Settings.isTablet(getContext())) {

            pushTabletNavScreen(FeedView.class, intent);
        } else {

            parentActivity.startActivity(intent);
        }

        // reset and hide the search results
        LinearLayout noResults = (LinearLayout) findViewById(R.id.NoResultsField);
        noResults.setVisibility(View.GONE);
        FrameLayout searchResultsTopic = (FrameLayout) findViewById(R.id.follow_search_results);
        searchResultsTopic.setVisibility(View.GONE);
        LinearLayout favoriteStreams = (LinearLayout) findViewById(R.id.FavoriteStreams);
        favoriteStreams.setVisibility(View.VISIBLE);
        LinearLayout favoriteArticles = (LinearLayout) findViewById(R.id.FavoriteArticles);
        favoriteArticles.setVisibility(View.VISIBLE);

    }

    /**
     * Shows either the suggestion list or, for an empty result, a no-results panel whose click
     * follows the raw query text.
     */
    private void loadSearchResults(final Vector<String> searchResults) {
        LinearLayout noResults = (LinearLayout) findViewById(R.id.NoResultsField);
        ListView searchResultsList = (ListView) findViewById(R.id.follow_search_results_listview);
        if (searchResults.size() == 0) {
            searchResultsList.setVisibility(View.GONE);
            noResults.setVisibility(View.VISIBLE);
            TextView searchstring = (TextView) findViewById(R.id.searchstring);
            // With the query "red sox", the label reads "for 'red sox'".
            searchstring.setText("for '" + searchQuery + "'");

            noResults.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listener is reattached on each empty result and reads searchQuery when
                    // clicked, so it follows the latest query.
                    followStream(searchQuery);
                }
            });
        } else {
            searchResultsList.setVisibility(View.VISIBLE);
            noResults.setVisibility(View.GONE);
            searchResultsList.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, searchResults));
            searchResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the vector passed to this call, which is the same list
                    // the adapter displays.
                    String item = searchResults.elementAt(position);
                    followStream(item);
                }
            });
        }

    }

    private void loadStreamsIntoView(Streams favs) {

        // A null snapshot leaves the current rows untouched rather than clearing them.
        if (favs == null) {
            return;
        }

        LinearLayout favoriteStreams = (LinearLayout) FavoritesView.this.findViewById(R.id.FavoriteStreams);
        // Every favorite row is rebuilt on each call. With 3 favorites, the layout ends with 4
        // children, and the follow-interest row is at index 3.
        favoriteStreams.removeAllViews();

        final PersistableVector favorites = favs.getFavoriteStreams();

        for (int i = 0; i < favorites.size(); i++) {
            Stream stream = (Stream) favorites.get(i);

            FavoriteStreamListItem item = generateFavoriteStreamListItem(stream);

            favoriteStreams.addView(item);
        }

        favoriteStreams.addView(getFollowInterestListItem());
    }

    /**
     * Builds a clickable, focusable row for a followed stream. A tap opens its feed, and a
     * long-press opens a one-item context menu to unfollow it.
     */
    private FavoriteStreamListItem generateFavoriteStreamListItem(final Stream stream) {
        Activity parentActivity = getActivity();

        final FavoriteStreamListItem item = new FavoriteStreamListItem(parentActivity);
        item.initialize(stream);
        item.setFocusable(true);
        item.setBackgroundResource(android.R.drawable.list_selector_background);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity parentActivity = getActivity();

                EditText searchInterestsEditText = (EditText) findViewById(R.id.interest_search_edittext);
                removeKeyboard(searchInterestsEditText);

                // The row's indicator for this stream is removed before its feed opens.
                item.removeIndicator(stream);

                Intent intent = new Intent(parentActivity, FeedActivity.class);
                intent.putExtra("message_passed", stream);
                if (Settings.isTablet(getContext())) {
                    pushTabletNavScreen(FeedView.class, intent);
                } else {
                    parentActivity.startActivity(intent);
                }

            }
        });

        // registerForContextMenu makes the row long-clickable and sets the activity as its menu
        // listener. The next call replaces that listener, so the menu is built here.
        parentActivity.registerForContextMenu(item);
        item.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle(stream.getName());

                MenuItem unfollowContextMenuItem = menu.add(0, 0, 0, "Unfollow");
                unfollowContextMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Activity parentActivity = getActivity();
                        // The favorite state is toggled, not set to false, so a followed stream
                        // becomes unfollowed. The broadcast below always reports it as no longer
                        // followed.
                        FeedService.setFavorite(stream, !FeedService.isFavorite(stream), parentActivity);

                        // RefreshReceiver answers this broadcast by removing the row and clearing
                        // the matching top-ten marks.
                        Intent intent = new Intent("refresh_following");
                        intent.putExtra("FollowingStreamToUpdate", stream);
                        intent.putExtra("FollowingStreamToUpdateIsFollowing", false);
                        parentActivity.sendBroadcast(intent);

                        return true;
                    }
                });

            }
        });

        return item;
    }

    /**
     * Builds the row that loadStreamsIntoView appends after the favorites. It has no stream and
     * opens ChooseInterestActivity with buttonNumber 1.
     */
    private StreamListItem getFollowInterestListItem() {
        StreamListItem followInterestListItem = new StreamListItem(getActivity());

        followInterestListItem.initialize(null);
        followInterestListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.onEvent(getActivity().getResources().getString(R.string.flurry_event_following_first_section_button_prefix));

                Intent intent = new Intent(getActivity(), ChooseInterestActivity.class);
                intent.putExtra("buttonNumber", 1);
                getActivity().startActivity(intent);
            }
        });

        return followInterestListItem;
    }

    private void setShowOverlay(boolean shouldShow) {
        showOverlay = shouldShow;
    }

    private boolean isShowOverlay() {
        return showOverlay;
    }

    private void setToptenReceiver(TopTenReceiver toptenReceiver) {
        this.toptenReceiver = toptenReceiver;
    }

    private TopTenReceiver getToptenReceiver() {
        return toptenReceiver;
    }

    public void setRefreshReceiver(RefreshReceiver refreshReceiver) {
        this.refreshReceiver = refreshReceiver;
    }

    public RefreshReceiver getRefreshReceiver() {
        return refreshReceiver;
    }

    /**
     * Handles top-ten fetch results. The snapshot is reloaded from the store before the matching
     * list is redrawn.
     */
    private final class TopTenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // A broadcast without the success extra counts as a success. Only an explicit false
            // skips the redraw.
            if (intent.getBooleanExtra(Intents.SUCCESS, true)) {
                if (Text.equals(action, "TOP_TEN_SOURCES")) {
                    setStreams(StreamsRuntimeStore.instance().getStreams());
                    Log.i("FavoritesView#TopTenRecevier", "Received Top Ten Sources, loading into view");

                    loadTopTenSources(getStreams());

                } else if (Text.equals(action, "TOP_TEN_TOPICS")) {
                    setStreams(StreamsRuntimeStore.instance().getStreams());
                    Log.i("FavoritesView#TopTenRecevier", "Received Top Ten Topics, loading into view");

                    loadTopTenTopics(getStreams());
                }
            }

            // The indicator is hidden after every top-ten broadcast, whatever its result, so the
            // first of the two responses already hides it.
            final ProgressIndicator progressIndicator = (ProgressIndicator) FavoritesView.this.findViewById(R.id.progress_indicator);
            progressIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a single follow change to the visible rows without a full reload, or falls back to
     * refreshStreams when no stream is given.
     */
    private final class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            final String action = intent.getAction();

            if (!action.equals("refresh_following")) {
                return;
            }

            // A missing stream extra means a full refresh. A missing following flag counts as
            // unfollowed.
            Stream stream = (Stream) intent.getSerializableExtra("FollowingStreamToUpdate");
            boolean isFollowing = intent.getBooleanExtra("FollowingStreamToUpdateIsFollowing", false);

            if (stream == null) {
                refreshStreams();
            } else {
                LinearLayout favoriteStreams = (LinearLayout) FavoritesView.this.findViewById(R.id.FavoriteStreams);
                if (!isFollowing) {

                    // If the item is not being followed anymore we remove its
                    // FavoriteStreamListItem from FavoriteStreams and unmark
                    // its TopTenItemView in TopTenTopics and TopTenSources

                    int i;
                    // Only FavoriteStreamListItem children are compared, which skips the
                    // follow-interest row. Only the first equal stream is removed.
                    for (i = 0; i < favoriteStreams.getChildCount(); i++) {
                        View child = favoriteStreams.getChildAt(i);
                        if (child instanceof FavoriteStreamListItem) {
                            FavoriteStreamListItem item = (FavoriteStreamListItem) child;
                            Stream tempStream = item.getStream();
                            if (tempStream.equals(stream)) {
                                favoriteStreams.removeView(item);
                                break;
                            }
                        }
                    }

                    LinearLayout topTenTopics = (LinearLayout) FavoritesView.this.findViewById(R.id.TopTenTopics);
                    // Each top-ten list is scanned until unfollowTopTen reports a match, so only
                    // the first equal item in each list is unmarked. Header views are skipped by
                    // its type check.
                    for (i = 0; i < topTenTopics.getChildCount(); i++) {
                        View child = topTenTopics.getChildAt(i);
                        if (unfollowTopTen(stream, child)) {
                            break;
                        }
                    }

                    LinearLayout topTenSources = (LinearLayout) FavoritesView.this.findViewById(R.id.TopTenSources);
                    for (i = 0; i < topTenSources.getChildCount(); i++) {
                        View child = topTenSources.getChildAt(i);
                        if (unfollowTopTen(stream, child)) {
                            break;
                        }
                    }
                } else {
                    // If the item was not followed before, we generate a
                    // FavoriteStreamListItem and add it in FavoriteStreams

                    FavoriteStreamListItem item = generateFavoriteStreamListItem(stream);
                    // A new follow is inserted at index 0, at the top of the favorites. The
                    // top-ten rows are not re-marked on this path.
                    favoriteStreams.addView(item, 0);
                }
            }
        }

        /**
         * Clears the favorite mark and redraws the row when the view is a TopTenItemView holding
         * an equal stream. Returns true only in that case, so the callers stop scanning.
         */
        private boolean unfollowTopTen(Stream stream, View view) {
            if (view instanceof TopTenItemView) {
                TopTenItemView item = (TopTenItemView) view;
                Stream tempStream = item.getItem();
                if (tempStream.equals(stream)) {
                    item.setFavorite(false);
                    item.initializeView();
                    return true;
                }
            }
            return false;
        }
    }

    public void setStreams(Streams streams) {
        this.streams = streams;
    }

    public Streams getStreams() {
        return streams;
    }

    private void setSearchTriggered(boolean searchTriggered) {
        this.searchTriggered = searchTriggered;
    }

    private boolean isSearchTriggered() {
        return searchTriggered;
    }

    private void setSearchFocused(boolean searchFocused) {
        this.searchFocused = searchFocused;
    }

    /**
     * Reports the focus state stored by the previous focus change, which the listener reads before
     * it updates the flag.
     */
    private boolean wasSearchFocused() {
        return searchFocused;
    }
}
