/*
 * Lists the category streams and lets the user open one, search, or follow and unfollow one.
 * onCreate inflates the layout, wires the home and search header buttons, and registers a
 * CategoriesReceiver for CATEGORIES_RECEIVED through the host AbstractActivity. onResume calls
 * startSync, which either shows the streams already held in StreamsRuntimeStore or asks
 * CategoryService to fetch them; the receiver fills the list when the broadcast arrives. The click
 * listener, the context menu and onContextItemSelected all look up a stream by list position in
 * those stored streams. onStart and onStop open and close a Flurry session, and onDestroy
 * unregisters the receiver.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.adapters.StreamListAdapter;
import com.solbenex.android.lge.SolbeNexAndroidApplication;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.phone.FeedActivity;
import com.solbenex.android.ui.phone.SearchActivity;

import org.obtebex.android.util.intent.Intents;

public class CategoryView extends AbstractLayout {

	/**
	 * The action the receiver filters on; a broadcast of the category result must use this value
	 * to reach the list.
	 */
	public static final String CATEGORIES_RECEIVED = "categoriesReceived";

	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	private CategoriesReceiver categoriesReceiver;

	public CategoryView(Activity a, Intent i) {
		super(a, i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast needs the host to be an AbstractActivity, because addIntentListener is defined
		// there.
		final AbstractActivity parentActivity = (AbstractActivity) getActivity();

			View v = LayoutInflater.from(parentActivity).inflate(R.layout.categories, null);
			setView(v);
			addView(getView());
			
			((TextView)findViewById(R.id.HeaderTitle)).setText("Sections");
			
			LinearLayout headerHome = (LinearLayout)findViewById(R.id.solbenex_icon);
			headerHome.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On phones, home starts MainActivity with SHOW_MAIN set to true; on tablets
					// it only calls finish(), which does nothing under a TabletActivity.
					if(!Settings.isTablet(getContext())) {
						Intent startMain = new Intent(parentActivity, MainActivity.class);
						startMain.putExtra("SHOW_MAIN", true);
						parentActivity.startActivity(startMain);
					}
					finish();
				}
			});

			LinearLayout searchButton = (LinearLayout)findViewById(R.id.SearchButton);
			searchButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FlurryAgent.onEvent(getActivity().getString(R.string.flurry_event_search));
					
					Activity parentActivity = getActivity();
					
					Intent search = new Intent(parentActivity, SearchActivity.class);
					
					// On tablets SearchView is pushed through the host with the Intent built for
					// SearchActivity; on phones that Intent starts SearchActivity.
					if(Settings.isTablet(getContext())) {
						pushTabletNavScreen(SearchView.class, search);
					} else {
						parentActivity.startActivity(search);
					}
				}
			});


			
			CategoriesReceiver catReceiver = new CategoriesReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction(CATEGORIES_RECEIVED);
			// Registered through the host activity; onDestroy removes the same instance, which it
			// gets from getCategoriesReceiver.
			parentActivity.addIntentListener(catReceiver, filter);

			setCategoriesReceiver(catReceiver);
			parentActivity.setTitle("Sections");

	}

	@Override
	public void onStart() {
		super.onStart();
		
		Activity parentActivity = getActivity();
		BackgroundUpdateService.displayRatingDialog(parentActivity);
		
		FlurryAgent.onStartSession(parentActivity, getActivity().getString(R.string.flurry_api));
	}

	@Override
	public void onResume() {
		// Sets the application-wide in-categories flag before the sync starts.
		SolbeNexAndroidApplication.instance().setInCategories(true);
		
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
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(getCategoriesReceiver());
		} catch (Throwable t) {
			Log.e("CategoryView", "Receiver not registered");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		// info.position indexes the stored stream list, so it matches only if the list adapter was
		// built from that same Streams object.
		Stream stream = (Stream) streams.getStreams().elementAt(info.position);
		
		// Flips the follow state; for example, a followed stream becomes unfollowed.
		FeedService.setFavorite(stream, !FeedService.isFavorite(stream), getActivity());
		
		ListView articleListView = (ListView)findViewById(R.id.CategoryList);
		// A new adapter is set so the rows redraw with the changed follow state.
		articleListView.setAdapter(new StreamListAdapter(getActivity(), streams.getStreams(), false));
		
		return true;
	}

	private void startSync() {
		Streams streams = StreamsRuntimeStore.instance().getStreams();

		// A null Streams, a null list or an empty list all start a fetch; the result arrives later
		// through CATEGORIES_RECEIVED.
		if(streams == null || streams.getStreams() == null || streams.getStreams().size() <= 0) {
			Log.i("CategoryActivity#startSync", "No categories loaded - retrieving more");

			CategoryService.retrieveCategories(getActivity());
		} else {
			loadStreamsIntoView(streams);
		}
	}

	private void loadStreamsIntoView(final Streams streams) {
		ListView articleListView = (ListView)findViewById(R.id.CategoryList);
		articleListView.setVisibility(View.VISIBLE);
		articleListView.setAdapter(new StreamListAdapter(getActivity(), streams.getStreams(), false));
		articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Reads from the Streams passed into this method, so a click maps to the list the
				// adapter was built from.
				Stream stream = (Stream) streams.getStreams().elementAt(position);
				
				Activity parentActivity = getActivity();
				Intent intent = new Intent(parentActivity, FeedActivity.class);
				// The Stream travels under the extra key "message_passed" to FeedActivity or
				// FeedView.
				intent.putExtra("message_passed", stream);
				
				if(Settings.isTablet(getContext())) {
					pushTabletNavScreen(FeedView.class, intent);
				} else {
					parentActivity.startActivity(intent);
				}
			}
		});
		
		// Only phones register the list for a context menu with the host activity.
		if(!Settings.isTablet(getActivity())) {
			getActivity().registerForContextMenu(articleListView);
		}
		
		articleListView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
				
				Streams streams = StreamsRuntimeStore.instance().getStreams();
				Stream stream = (Stream) streams.getStreams().elementAt(info.position);

				menu.setHeaderTitle(stream.getName());
				// Both choices use item id 0; onContextItemSelected ignores the id and only
				// toggles the follow state.
				if (FeedService.isFavorite(stream)) {
					menu.add(0, 0, 0, "Unfollow");
				} else {
					menu.add(0, 0, 0, "Follow");
				}
				
			}
		});
		
	}

	private final class CategoriesReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(CATEGORIES_RECEIVED)) {
				Log.i("CategoryActivity#categoriesReceived", "Received Categories, loading into view");
				
				TextView emptyTextView = (TextView)findViewById(R.id.empty_text_view);
				
				// A missing SUCCESS extra counts as success, because the default is true.
				boolean success = intent.getBooleanExtra(Intents.SUCCESS, true);
				if(success) {
					emptyTextView.setVisibility(View.GONE);
					
					Streams streams = StreamsRuntimeStore.instance().getStreams();
					// Reads the store again, so the sender is expected to have filled
					// StreamsRuntimeStore before broadcasting.
					loadStreamsIntoView(streams);
				} else {
					// On failure the current list is left as it is and the empty text is shown.
					emptyTextView.setVisibility(View.VISIBLE);
				}
			}
		}	
	}

	private void setCategoriesReceiver(CategoriesReceiver categoriesReceiver) {
		this.categoriesReceiver = categoriesReceiver;
	}

	private CategoriesReceiver getCategoriesReceiver() {
		return categoriesReceiver;
	}
}
