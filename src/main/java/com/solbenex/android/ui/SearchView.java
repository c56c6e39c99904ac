/*
 * Search screen. Each edit of the entry field fetches suggestions from SearchService and shows
 * them either in a list or in a no-results panel. The Enter key, the search button, the no-results
 * panel and a tapped suggestion each build a Stream named after the text, with a URL made of a
 * fixed base plus the encoded text. That Stream is opened in the feed screen with the extras
 * "message_passed" and "from_search", pushed into tablet navigation or started as FeedActivity on
 * phones. On phones, a long press on a suggestion toggles whether it is followed. Whenever the
 * screen resumes, search hints are refreshed on a background thread.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.lge.SolbeNexAndroidApplication;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.SearchService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.ui.phone.FeedActivity;

import java.net.URLEncoder;
import java.util.Vector;

import org.obtebex.android.util.text.Text;

public class SearchView extends AbstractLayout
{
  /**
   * Last text seen by the text watcher; the no-results label and panel read it, and the panel's
   * click uses whatever value it holds at click time.
   */
  private String query = "";
  private boolean gotHereFromSearch = false;
  /**
   * Latest suggestions; the item click, the context menu and onContextItemSelected index into it
   * by list position, so it must be the vector the current adapter shows.
   */
  private Vector<String> searchResults;
  private static final String NO_RESULTS_YET = "Search NewsWire for ";

  public SearchView(Activity callingActivity, Intent intent) {
    super(callingActivity, intent);
  }

  // Called when the activity is first created.
  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
    final AbstractActivity parentActivity = (AbstractActivity) this.getActivity();

    LayoutInflater inflater = LayoutInflater.from(parentActivity);
    setView(inflater.inflate(R.layout.search, null));
    addView(getView());
    
    final EditText searchEntry = (EditText) findViewById(R.id.SearchEntryField);
    searchEntry.addTextChangedListener(new TextWatcher(){

      // query must be set before loadSearchResults, which reads it for the no-results text.
      // Suggestions are fetched on every keystroke.
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        SearchView.this.searchResults = SearchService.getSuggestionsForString(s.toString(), parentActivity);
        SearchView.this.query = s.toString();
        SearchView.this.loadSearchResults(SearchView.this.searchResults);
      }

      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Swallow this event.
      }

      public void afterTextChanged(Editable s) {
        // Swallow this event.
      }});
    searchEntry.setOnKeyListener(new View.OnKeyListener() {
      
      public boolean onKey(View view, int keyCode, KeyEvent event){
        
        // Only Enter on key-up is handled; other keys and key-down events return false and pass
        // through.
        if ((event.getAction()==KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)){
          EditText enterView = (EditText)view;
          // The text is trimmed, the box is cleared and then refilled with the trimmed text, so
          // leading and trailing spaces are dropped from both the box and the query. Clearing and
          // appending each fire the text watcher, which fetches suggestions again. Blank text
          // leaves the box empty and returns false.
          String text = enterView.getText().toString().trim();
          enterView.setText("");
          // If the box text is not null
          if(!Text.isNull(text))
          {
            // put it back
            enterView.append(text);
            // and search on it!
            SearchView.this.search(text);
            
            return true;
          }
        }
        
        return false;
      }});
    
    final ImageView headerHome = (ImageView) findViewById(R.id.HeaderHome);
    headerHome.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // Same home behavior as the other screens: phones reopen MainActivity with SHOW_MAIN, and
        // tablets only finish.
        if (!Settings.isTablet(getContext())){
        	Intent intent = new Intent(parentActivity, MainActivity.class);
        	intent.putExtra("SHOW_MAIN", true);
        	parentActivity.startActivity(intent);
        }
        finish();
      }
     });
    
    final LinearLayout searchButton = (LinearLayout) findViewById(R.id.SearchButton);
    searchButton.setOnClickListener(new View.OnClickListener(){
      public void onClick(View view) {
        // Without the flag, the button searches the box text untrimmed, and only when the text has
        // content.
        if (SearchView.this.gotHereFromSearch){
          parentActivity.finish();
        } else {
        	EditText searchEntry = (EditText) findViewById(R.id.SearchEntryField);
                if (Text.hasContent(searchEntry.getText().toString())){
        	  SearchView.this.search(searchEntry.getText().toString());
                }
        }
      }});

    if (Settings.isTablet(getContext())){
      RelativeLayout tabletBackground = (RelativeLayout) findViewById(R.id.tablet_searchheader);
      // Clearing the background resource first lets the plain black color replace the tablet
      // header's drawable.
      tabletBackground.setBackgroundResource(0); 
      tabletBackground.setBackgroundColor(Color.BLACK);
    }

  }

  
  /**
   * Only logs the return; no result data is read.
   */
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
    Log.i("slaskhas", "back to search");
    
  }

  @Override
  public void onStart(){
	super.onStart();
	Activity parentActivity = getActivity();	
	FlurryAgent.onStartSession(parentActivity, parentActivity.getString(R.string.flurry_api));
  }
  
  public void onResume()
  {
    // Marks the app as no longer in categories before starting the hint refresh.
    SolbeNexAndroidApplication.instance().setInCategories(false);

    // Update the search hints in the background.
    this.startSync();

    super.onResume();
  }
  
  @Override
  public void onStop(){
	super.onStop();
	FlurryAgent.onEndSession(getActivity());
  }

  /**
   * Start the synchronization process.
   */
  private void startSync()
  {
    final Activity parentActivity = this.getActivity();

    // A new thread is started on every resume; SearchService.shouldUpdate decides whether the
    // hints are actually fetched.
    new Thread(new Runnable()
    {
      public void run()
      {
        if(SearchService.shouldUpdate(parentActivity))
        {
          SearchService.updateSearchHints(parentActivity);
        }
      }
    }).start();
  }


  /**
   * The stream name keeps the raw query. The URL takes it form-encoded: spaces become '+' and
   * reserved characters are escaped. Example: "red sox" is named "red sox" and its URL ends in
   * "red+sox".
   */
  private void search(String query)
  {
    // The soft keyboard is hidden before the feed screen opens.
    final Activity parentActivity = this.getActivity();

    Stream stream = new Stream();
    stream.setName(query);
    // The one-argument URLEncoder.encode is deprecated and uses the platform's default charset.
    query = URLEncoder.encode(query);
    final String baseUrl = "http://www.newswire.example/s/";
    stream.setUrl(baseUrl + query);

    Intent intent = new Intent(parentActivity, FeedActivity.class);
    intent.putExtra("message_passed", stream);
    intent.putExtra("from_search", true);
    final EditText searchEntry = (EditText) findViewById(R.id.SearchEntryField);
    InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(
        Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(searchEntry.getWindowToken(), 0);
    if (Settings.isTablet(getContext())){
      pushTabletNavScreen(FeedView.class, intent);
    } else {
      parentActivity.startActivity(intent);
    }
  }
  
  /**
   * Shows the search suggestions in the result list, or the no-results field if there are none.
   * @param searchResults - suggestions to show
   */
  private void loadSearchResults(final Vector<String> searchResults)
  {
    final Activity parentActivity = this.getActivity();
    
    ListView articleListView= (ListView) findViewById(R.id.SearchResultsList);
    LinearLayout noResults = (LinearLayout) findViewById(R.id.NoResultsField);
    
    // With no suggestions, the list is made INVISIBLE, so it keeps its space, and the panel reads
    // "for '<query>'"; for example, a query of abc shows "for 'abc'", and tapping the panel
    // searches that query.
    if (searchResults.size() == 0){
      articleListView.setVisibility(View.INVISIBLE);
      noResults.setVisibility(View.VISIBLE);
      TextView searchString = (TextView) findViewById(R.id.searchstring);
      searchString.setText("for '" + this.query + "'");
      
      noResults.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View arg0)
        {
          SearchView.this.search(SearchView.this.query);
        }});
    }
    else {
      // The panel is set to GONE, so it takes no space while the list is shown.
      noResults.setVisibility(View.GONE);
      articleListView.setVisibility(View.VISIBLE);
      // A fresh ArrayAdapter wraps the suggestions vector on every text change.
      articleListView.setAdapter(new ArrayAdapter(parentActivity, android.R.layout.simple_list_item_1, searchResults));
      articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          
          String streamText = searchResults.elementAt(position);
          
          Stream stream = new Stream();
          stream.setName(streamText);
          // Suggestion URLs only turn spaces into '+' rather than form-encoding the text; "red
          // sox" ends in "red+sox", but a '&' or '/' is left as it is.
          streamText = streamText.replaceAll(" ", "+");
          final String baseUrl = "http://www.newswire.example/s/";
          stream.setUrl(baseUrl + streamText);
          final EditText searchEntry = (EditText) findViewById(R.id.SearchEntryField);
          InputMethodManager imm = (InputMethodManager)SearchView.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(searchEntry.getWindowToken(), 0);
          Intent intent = new Intent(parentActivity, FeedActivity.class);
          intent.putExtra("message_passed", stream);
          intent.putExtra("from_search", true);
          
          if (Settings.isTablet(getContext())){
            pushTabletNavScreen(FeedView.class, intent);
          } else {
            parentActivity.startActivity(intent);
          }
        }});

      // The long-press menu is registered only on phones, and the listener below checks the device
      // again.
      if (!Settings.isTablet(this.getActivity())){
    	  parentActivity.registerForContextMenu(articleListView);
      }

      articleListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
        {
          if (!Settings.isTablet(SearchView.this.getActivity())){
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)contextMenuInfo;
            String streamText = searchResults.elementAt(info.position);
            
            Stream stream = new Stream();
            stream.setName(streamText);
            streamText = streamText.replaceAll(" ", "+");
            final String baseUrl = "http://www.newswire.example/s/";
            stream.setUrl(baseUrl + streamText);
            final EditText searchEntry = (EditText) findViewById(R.id.SearchEntryField);
            InputMethodManager imm = (InputMethodManager)SearchView.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEntry.getWindowToken(), 0);
            contextMenu.setHeaderTitle(stream.getName());
        
            // The label follows the current follow state, and both labels use item id 0, which
            // onContextItemSelected does not inspect.
            if(FeedService.isFavorite(stream)) contextMenu.add(0, 0, 0, "Unfollow");
            else                               contextMenu.add(0, 0, 0, "Follow");
          }
        }});
    }
  }
  
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    // Rebuilds the Stream from the chosen position exactly as the menu did, so the favorite
    // toggled is the one named in the menu header; it returns true on tablets too, without doing
    // anything.
    if (!Settings.isTablet(this.getActivity())){
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
      
      String streamText = searchResults.elementAt(info.position);
      
      Stream stream = new Stream();
      stream.setName(streamText);
      streamText = streamText.replaceAll(" ", "+");
      final String baseUrl = "http://www.newswire.example/s/";
      stream.setUrl(baseUrl + streamText);
      FeedService.setFavorite(stream, !FeedService.isFavorite(stream), this.getActivity());
    }
    return true;
  }
}
