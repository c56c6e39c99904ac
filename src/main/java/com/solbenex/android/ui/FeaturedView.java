/*
 * Shows a "Top News" list of featured streams inside a host AbstractActivity and keeps it current.
 * onCreate registers a FeatureReceiver for FEATURED_CATEGORIES_RECEIVED, inflates the layout and
 * wires the logo and search buttons. Each onResume runs startSync, which either calls
 * CategoryService.retrieveFeaturedCategoriesAsync or, when StreamsRuntimeStore holds a fresh copy,
 * binds it at once through loadStreamsIntoView. The receiver later rebinds from the same store, or
 * shows the empty message when the broadcast reports failure. onDestroy unregisters the receiver
 * and tears down the FeaturedListAdapter's grid view.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.adapters.FeaturedListAdapter;
import com.solbenex.android.adapters.StreamListAdapter;
import com.solbenex.android.dialog.InformationDialog;
import com.solbenex.android.lge.SolbeNexAndroidApplication;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.store.UserProfileStore;
import com.solbenex.android.ui.phone.ChooseInterestActivity;
import com.solbenex.android.ui.phone.FeedActivity;
import com.solbenex.android.ui.phone.SearchActivity;
import com.solbenex.android.ui.phone.SettingsActivity;
import com.solbenex.android.view.StreamHeaderListItem;
import com.solbenex.android.widgets.ProgressIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.obtebex.android.util.intent.Intents;
import org.obtebex.mobile.persistence.PersistableVector;

public class FeaturedView extends AbstractLayout {
	/**
	 * The same action string feeds the receiver's IntentFilter and the check in
	 * FeatureReceiver.onReceive, so both must stay in step.
	 */
	public static final String FEATURED_CATEGORIES_RECEIVED = "featuredCategoriesReceived";
	/**
	 * Kept only so onDestroy can unregister the receiver created in onCreate; it is null until
	 * onCreate runs.
	 */
	private FeatureReceiver featureReceiver;
	
	public FeaturedView(Activity parentActivity, Intent intent) {
		super(parentActivity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final AbstractActivity parentActivity = (AbstractActivity) getActivity();
		
		// initialize the featured categories receiver
        FeatureReceiver listener = new FeatureReceiver();
        IntentFilter filter = new IntentFilter(); 
        filter.addAction(FEATURED_CATEGORIES_RECEIVED);
        // Registration goes through the activity's addIntentListener, while onDestroy undoes it
        // with unregisterReceiver inside a catch that only logs.
        parentActivity.addIntentListener(listener, filter);
        setFeatureReceiver(listener);
		
		LayoutInflater layoutInflater = LayoutInflater.from(parentActivity);
        View featuredView = layoutInflater.inflate(R.layout.categories, null);
        this.setView(featuredView);
		addView(getView());
		
		// hide progress indicator
		ProgressIndicator progressIndicator = (ProgressIndicator) findViewById(R.id.progress_indicator);
		// The indicator is hidden at creation and nothing in this class shows it again, even while
		// a fetch is pending.
		progressIndicator.setVisibility(View.GONE);
		
		TextView mainTitle = (TextView) findViewById(R.id.HeaderTitle);
		mainTitle.setText("Top News");
		
		// Go back to the homepage
		LinearLayout solbenexLogo = (LinearLayout) findViewById(R.id.solbenex_icon);
		solbenexLogo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// On phones the logo starts MainActivity with SHOW_MAIN set before finishing; on
				// tablets it only calls finish().
				if (!Settings.isTablet(getContext())) {
    				Intent i = new Intent(parentActivity, MainActivity.class);
                    i.putExtra("SHOW_MAIN", true);
                    parentActivity.startActivity(i);            					
    			}
    			finish();
			}
		});
		
		// Go to search view
        LinearLayout searchButtonLayout = (LinearLayout) findViewById(R.id.SearchButton);
		searchButtonLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {					
				FlurryAgent.onEvent(parentActivity.getString(R.string.flurry_event_search));
				
				Intent intent = new Intent(parentActivity, SearchActivity.class);
				
				// The intent is built for both cases, but tablets push SearchView onto their
				// navigation stack instead of starting SearchActivity.
				if(Settings.isTablet(getContext())){
					pushTabletNavScreen(SearchView.class, intent);
				}
				else{
					parentActivity.startActivity(intent);
				}
			}
		});
		
		parentActivity.setTitle("Top News");
		
	}

	@Override
	public void onStart() {
		super.onStart();

		AbstractActivity parentActivity = (AbstractActivity) getActivity();
		
		// Runs on every start; the Flurry session opened here is closed by onEndSession in onStop.
		BackgroundUpdateService.displayRatingDialog(parentActivity);
		
		FlurryAgent.onStartSession(parentActivity, 
				parentActivity.getString(R.string.flurry_api));
	}
	
	@Override
	public void onResume(){
		SolbeNexAndroidApplication app = SolbeNexAndroidApplication.instance();
		app.setInCategories(false);
		
		// Runs before super.onResume, so a fresh cached list is bound before the base class
		// resumes.
		startSync();
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
	
	@Override
	public void onDestroy() {
		
		// Any failure here is only logged, so the adapter cleanup and super.onDestroy below still
		// run.
		try {
			getActivity().unregisterReceiver(getFeatureReceiver());
		} catch (Throwable t) {
			Log.e("FeaturedView", "Receiver not registered");
		}
		
		ListView v = (ListView) findViewById(R.id.CategoryList);
		if (v != null) {
			ListAdapter a = v.getAdapter();
			// Only FeaturedListAdapter has a grid view to destroy; after a favourite is added from
			// the context menu the list holds a StreamListAdapter and this branch logs instead.
			if (a != null && a instanceof FeaturedListAdapter) {
				((FeaturedListAdapter)v.getAdapter()).destroyGridView();
			} else {
				Log.e("FeaturedView", "list view adapter is null");
			}
		} else {
			Log.e("FeaturedView", "list view is null");
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}
	
	private void startSync() {
		Streams streams = StreamsRuntimeStore.instance().getStreams();

		// A fetch happens when nothing is stored, there is no timestamp, there are no featured
		// streams, or the timestamp is older than FEATURED_UPDATE_INTERVAL. The null checks come
		// first so the later getters are safe to call. For example, with an interval of 600000 ms
		// and a last update 700000 ms ago, before() is true and a fetch starts.
		if (streams == null 
				|| streams.getFeaturedLastUpdatedTime()==null
				|| streams.getFeaturedStreams().size() == 0 
				|| streams.getFeaturedLastUpdatedTime().before(new Date(System.currentTimeMillis() - Settings.FEATURED_UPDATE_INTERVAL))) {
			
			// The list is not filled here; it is filled when FeatureReceiver gets the completion
			// broadcast.
			CategoryService.retrieveFeaturedCategoriesAsync(getActivity());
			
		} else {
			loadStreamsIntoView(streams);
			// The logged figure is the time left until the interval expires: last update plus
			// interval, minus now.
			Log.i("FeaturedActivity#startSync", "Not updating featured streams - not scheduled to update for another " + 
					((streams.getFeaturedLastUpdatedTime().getTime() + Settings.FEATURED_UPDATE_INTERVAL) - System.currentTimeMillis()) + " ms.");
		}
	}
	
	private void loadStreamsIntoView(Streams streams) {		
		// An empty list returns without touching the view, so whatever was shown before stays.
		if (!streams.getFeaturedStreams().isEmpty()) {
			final Activity parentActivity = getActivity();
			final boolean isTablet = Settings.isTablet(parentActivity);
			final ListView featuredListView = (ListView) findViewById(R.id.CategoryList);			
			featuredListView.setVisibility(View.VISIBLE);
			
			//Getting solbenex container height.
			LinearLayout solbenexContainer = (LinearLayout) findViewById(R.id.solbenex_icon);			
			// getHeight() is 0 until the container has been laid out, so on the first resume the
			// adapter may receive 0.
			final int solbenexContainerHeight = solbenexContainer.getHeight();
			
			Stream topNewHeader = new Stream();			
			topNewHeader.setName("Top News");
			
			List<Stream> featuredStreams = new ArrayList<Stream>();
	        final PersistableVector streamVector = streams.getFeaturedStreams();
	        // at most the first 20 featured streams
	        for(int i = 0; i < 20 && i < streamVector.size(); i++){
	            Stream stream  = (Stream) streamVector.get(i);                    
	            featuredStreams.add(stream);
	        }
	        
	        // The final order is emptyTile, null, header, streams on phones, and null, header,
	        // streams on tablets. With 3 phone streams that gives 6 rows, with the null slot at 1.
	        // That slot index is what the click handler tests for.
	        featuredStreams.add(0, topNewHeader);
	        
	        if (!isTablet) {
	        	Stream emptyTile = new Stream();
		        featuredStreams.add(0, emptyTile);
				featuredStreams.add(1, null);
	        } else {
	        	featuredStreams.add(0, null);
	        }
			
			// This method runs again on every fresh-cache resume and every success broadcast, so
			// the old adapter's grid view is torn down before it is replaced.
			ListAdapter a = featuredListView.getAdapter();
			if (a != null && a instanceof FeaturedListAdapter) {
				FeaturedListAdapter adapter = (FeaturedListAdapter) a;
				adapter.destroyGridView();
			}
			
			FeaturedListAdapter featuredListAdapter = new FeaturedListAdapter(parentActivity, featuredStreams, false, solbenexContainerHeight);
			featuredListView.setAdapter(featuredListAdapter);
			
			featuredListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View listItem, int position, long id) {
					ListView lv = (ListView) adapterView;
					ListAdapter adapter = lv.getAdapter();
					// Tapping the null slot (index 0 on tablets, 1 on phones) opens
					// ChooseInterestActivity with buttonNumber 0 instead of a feed.
					if (adapter instanceof FeaturedListAdapter && ((position == 0 && isTablet) || (position == 1 && !isTablet))) {
						FlurryAgent.onEvent(getActivity().getResources().getString(R.string.flurry_event_featured_follow_button_prefix));
						Intent i = new Intent(getActivity(), ChooseInterestActivity.class);
						i.putExtra("buttonNumber", 0);
						getActivity().startActivity(i);
					} else {
						// Header rows take no action.
						if(listItem instanceof StreamHeaderListItem) {
							return;
						}
						Object streamItem = adapter.getItem(position);
						if (streamItem instanceof Stream) {
							Stream s = (Stream) streamItem;
							
							// Items whose category is null, such as a row with no category set, do
							// nothing when tapped.
							if (s.getCategory() != null) {
								Intent i = new Intent(parentActivity, FeedActivity.class);	
								i.putExtra("message_passed", s);
								if(Settings.isTablet(getContext())){
									pushTabletNavScreen(FeedView.class, i);
								}
								else{
									parentActivity.startActivity(i);
								}
							}
						}
					}
				}
			});
			// The context menu is registered only on phones, so onContextItemSelected is reached
			// from this list only there.
			if(!Settings.isTablet(getActivity())) {
			    parentActivity.registerForContextMenu(featuredListView);
			}
			// The help opens once streams are shown; it clears the flag before its own broadcast
			// reloads this list.
			if (new UserProfileStore(parentActivity).isFeaturedFirstView()) {
				new InformationDialog(parentActivity, R.drawable.featured_information).show();
			}
		}
	}
    
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
    	boolean continueToBuild = true;
    	
    	if(Settings.isTablet(getActivity())) {
    		// Clearing first keeps the Settings item from being added twice when the menu is
    		// prepared again; phones defer to the base class instead.
    		menu.clear();
    		MenuItem item1 = menu.add("Settings");
			item1.setIcon(android.R.drawable.ic_menu_preferences);
			
			item1.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent i = new Intent(getActivity(), SettingsActivity.class);
					pushTabletNavScreen(SettingsView.class, i);
					return true;
				}
			});
	    	
	    	continueToBuild = true;
    	} else {
    		continueToBuild = super.onPrepareOptionsMenu(menu);
    	}
    	
        return continueToBuild;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	ListView lv = (ListView) findViewById(R.id.CategoryList);
    	final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    	
    	// info.position indexes whatever adapter is current, including the placeholder and header
    	// rows, which are not Streams or have no category.
    	Object o = lv.getAdapter().getItem(info.position);
    	if (o instanceof Stream) {
    		Stream s = (Stream) o;
    		
    		if (s.getCategory() != null) {
	    		// Toggles the favourite flag, but the list is rebuilt only when a stream has just
	    		// been made a favourite; removing one leaves the list as it is.
	    		boolean isFav = FeedService.isFavorite(s);
	    		FeedService.setFavorite(s, !isFav, getActivity());
	    		// update the list view right away
	    		if (!isFav) {
		    		Streams streams = StreamsRuntimeStore.instance().getStreams();
		    		// Unlike loadStreamsIntoView, this copies every stored featured stream with no
		    		// cap of 20 and adds no header or empty tile, so row positions shift.
		    		List<Stream> featuredStreams = new ArrayList<Stream>(streams.getFeaturedStreams());
		    		
		    		featuredStreams.add(0, null);
		    		
		    		// The rebuilt list, a copy of the stored one, puts a null at index 0 and uses
		    		// StreamListAdapter, not FeaturedListAdapter, so the grid view is torn down here.
		    		if (lv.getAdapter() instanceof FeaturedListAdapter) {
		    			((FeaturedListAdapter) lv.getAdapter()).destroyGridView();
		    		}
		    		lv.setAdapter(new StreamListAdapter(getActivity(), featuredStreams, false));
	    		}
    		}
    	}
    	
    	return true;
    }
	
	private final class FeatureReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			// Broadcasts with any other action are ignored.
			if(!action.equals(FEATURED_CATEGORIES_RECEIVED))
				return;
			
			Log.i("IntentListener#onIntent", "Featured list is being updated.");
			
			TextView emptyMessage = (TextView)findViewById(R.id.empty_text_view);
			// A broadcast without the SUCCESS extra counts as a success, because the default is
			// true.
			boolean success = intent.getBooleanExtra(Intents.SUCCESS, true);
			
			if(!success){
				emptyMessage.setVisibility(View.VISIBLE);
			}
			else{
				emptyMessage.setVisibility(View.GONE);
				
				Streams streams = StreamsRuntimeStore.instance().getStreams();
				// The new data is read from StreamsRuntimeStore, not from the intent.
				loadStreamsIntoView(streams);
			}
		}
	}	
	/**
	 * @param featureReceiver the featureReceiver to set
	 */
	private void setFeatureReceiver(FeatureReceiver featureReceiver) {
		this.featureReceiver = featureReceiver;
	}

	/**
	 * @return the featureReceiver
	 */
	private FeatureReceiver getFeatureReceiver() {
		return featureReceiver;
	}
	
}
