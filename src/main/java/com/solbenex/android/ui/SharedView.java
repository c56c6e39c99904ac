/*
 * Shows the shared articles held in StreamsRuntimeStore as a feed list, with the same header home
 * and search buttons as the other screens. startSync runs from onCreate and again from each
 * onResume, showing an empty-state text when there are no shared articles and otherwise calling
 * loadFeedIntoView. That method rebuilds the FeedListAdapter from a fresh array of the shared
 * articles, and a tap opens the chosen article in ArticleActivity on phones or ArticleView on
 * tablets. onStart and onStop open and close a FlurryAgent session.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.adapters.FeedListAdapter;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.phone.ArticleActivity;
import com.solbenex.android.ui.phone.SearchActivity;

public class SharedView extends AbstractLayout {
	public SharedView(Activity parentActivity, Intent intent) {
		super(parentActivity, intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		final Activity parentActivity = getActivity();
		setView(LayoutInflater.from(parentActivity).inflate(R.layout.feed, null));
		addView(getView());
		
		TextView headerTitle = (TextView) findViewById(R.id.HeaderTitle);
		headerTitle.setText("Shared Items");
		
		LinearLayout headerHome = (LinearLayout) findViewById(R.id.solbenex_icon);
		headerHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!Settings.isTablet(getContext())) {
					Intent intent = new Intent(parentActivity, MainActivity.class);
					intent.putExtra("SHOW_MAIN", true);
					parentActivity.startActivity(intent);
				}
				finish();
			}
		});

		LinearLayout searchButton = (LinearLayout) findViewById(R.id.SearchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.onEvent(parentActivity.getString(R.string.flurry_event_search));
				Intent intent = new Intent(parentActivity, SearchActivity.class);
				if (Settings.isTablet(getContext())) {
					pushTabletNavScreen(SearchView.class, intent);
				} else {
					parentActivity.startActivity(intent);
				}
			}
		});
		
		startSync();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Activity parentActivity = getActivity();
		FlurryAgent.onStartSession(parentActivity, parentActivity.getString(R.string.flurry_api));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startSync();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(getActivity());
	}
	
	private void startSync() {
		TextView emptyTextView = (TextView) findViewById(R.id.shared_empty_text_view);
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		// A null streams object, a null shared list or an empty one all show the empty text and
		// leave the list as it is; with three shared articles the text hides and the feed loads.
		if (streams != null && streams.getSharedArticles() != null && streams.getSharedArticles().size() > 0) {
			emptyTextView.setVisibility(View.GONE);
			loadFeedIntoView();
		} else {
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadFeedIntoView() {
		final Activity parentActivity = getActivity();
		ListView articleListView = (ListView) findViewById(R.id.FeedList);
		
		articleListView.setVisibility(View.VISIBLE);
		// -1 marks that there is no earlier scroll position to restore.
		int firstVisibleItemPosition = -1;
		// With no footer views the click listener is attached; otherwise the current first visible
		// position is recorded before the adapter is replaced.
		if (articleListView.getFooterViewsCount() == 0) {
			articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The store is read again at tap time and indexed by the tapped position, so
					// the position must match the order of the current shared articles.
					Object[] articleArray = StreamsRuntimeStore.instance().getStreams().getSharedArticles().toArray();
					Message articleSelected = (Message) articleArray[position];

					// Start an Intent for the Article View.
					Intent intent = new Intent(parentActivity, ArticleActivity.class);
					intent.putExtra("article_passed", articleSelected);
					if (Settings.isTablet(getContext())) {
						pushTabletContentScreen(ArticleView.class, intent);
					} else {
						parentActivity.startActivity(intent);
					}
				}
			});
		} else {
			// Grab the position before (re)adapter
			firstVisibleItemPosition = articleListView.getFirstVisiblePosition();
		}
		
		// Each call builds a new adapter over an array snapshot, so later changes to the store
		// show only after the next startSync.
		articleListView.setAdapter(new FeedListAdapter(getActivity(), StreamsRuntimeStore.instance().getStreams().getSharedArticles().toArray(new Message[0])));
		// Set the position after (re)adapter
		if (firstVisibleItemPosition != -1) {
			// The restored selection is one past the recorded position, so a first visible
			// position of 4 selects item 5.
			articleListView.setSelection(firstVisibleItemPosition + 1);
		}
	}
}
