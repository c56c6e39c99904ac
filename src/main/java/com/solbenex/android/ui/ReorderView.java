/*
 * Shows the user's favorites (articles or streams, chosen by the intent's "favorites_type" extra)
 * as a list they can reorder by dragging or prune by tapping near the left edge. onCreate inflates
 * the layout, wires the header, and sets the articles flag before initializeListView reads it.
 * initializeListView copies the stored favorites into a separate working Vector. Each drop or
 * removal edits only that copy and then rebuilds the adapter through resetListAdapter. Done writes
 * the copy back to the store and persists it, while Cancel leaves the stored list as it was; both
 * then return to the favorites screen.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.adapters.FeedListAdapter;
import com.solbenex.android.adapters.StreamListAdapter;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.phone.FavoritesActivity;
import com.solbenex.android.ui.phone.SearchActivity;

import java.util.ArrayList;
import java.util.Vector;

import org.obtebex.android.util.touch.TouchInterceptor;
import org.obtebex.mobile.persistence.PersistableVector;

@SuppressWarnings({"deprecation", "rawtypes", "unchecked"})
public class ReorderView extends AbstractLayout implements View.OnCreateContextMenuListener
{  
  // The favorites list as read from the store; it is only used to seed the working copy and is not
  // modified here.
  private PersistableVector originalList;
  // Working copy edited by drops and left-edge taps; it holds Message objects when articles is
  // true and Stream objects otherwise, and reaches the store only through Done.
  private Vector<Object> reorderList;
  private ListView reorderListView;
  
  // True when the "favorites_type" extra equals "article"; it selects both the source list and the
  // adapter type.
  private boolean articles;


  public ReorderView(Activity callingActivity, Intent intent) {
    super(callingActivity, intent);

  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);    
    
    final AbstractActivity parentActivity = (AbstractActivity) this.getActivity();

    LayoutInflater inflater = LayoutInflater.from(parentActivity);
    setView(inflater.inflate(R.layout.reorder_activity, null));
    addView(getView());
    
    this.setReorderList(null);
    // The intent must carry extras with a "favorites_type" value; any value other than "article"
    // selects streams.
    this.articles = this.getIntent().getExtras().get("favorites_type").equals("article"); 
    
    final LinearLayout headerHome = (LinearLayout) findViewById(R.id.solbenex_icon);
    headerHome.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // On phones the home icon reopens MainActivity with SHOW_MAIN set; on tablets it only
        // finishes this screen.
        if (!Settings.isTablet(getContext())){
        	Intent intent = new Intent(parentActivity, MainActivity.class);
        	intent.putExtra("SHOW_MAIN", true);
        	parentActivity.startActivity(intent);
        }
        finish();
      }
    });

    final LinearLayout searchButton = (LinearLayout) findViewById(R.id.SearchButton);
    searchButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        FlurryAgent.onEvent(parentActivity.getString(R.string.flurry_event_search));
        Intent intent = new Intent(parentActivity, SearchActivity.class);
        // Tablets push SearchView into the in-app navigation, while phones start SearchActivity.
        if (Settings.isTablet(getContext())){
          pushTabletNavScreen(SearchView.class, intent);
        } else {
          parentActivity.startActivity(intent);
        }
      }
    });
    
    // Both calls look up views in the layout inflated above, and initializeListView also depends
    // on the articles flag set just before.
    this.initializeButtons();
    this.initializeListView();
    
    final TextView textView = (TextView) findViewById(R.id.HeaderTitle);
    textView.setText("Order Following");
  }
  
  @Override
  public void onStart(){
	super.onStart();
	Activity parentActivity = getActivity();
	FlurryAgent.onStartSession(parentActivity, parentActivity.getString(R.string.flurry_api));
  }
  
  @Override
  public void onStop(){
	super.onStop();
	FlurryAgent.onEndSession(getActivity());
  }
  
  private void initializeButtons()
  {
    Button doneButton = (Button) this.findViewById(R.id.done_reorder_button);
    doneButton.setOnClickListener(new DoneClickListener());
    
    Button cancelButton = (Button) this.findViewById(R.id.cancel_reorder_button);
    cancelButton.setOnClickListener(new CancelClickListener());
  }
  
  private void initializeListView()
  {
    // The layout's reorder_list must be a TouchInterceptor, because the view is cast to that type
    // below to attach the drop listener.
    this.setReorderListView((ListView) this.findViewById(R.id.reorder_list));

    if(this.articles) this.setOriginalList(StreamsRuntimeStore.instance().getStreams().getFavoriteArticles());
    else              this.setOriginalList(StreamsRuntimeStore.instance().getStreams().getFavoriteStreams());

    PersistableVector originalList = this.getOriginalList();
    // Copying into a new Vector keeps drags and removals away from the stored list until Done is
    // pressed.
    Vector<Object> reorderVector = new Vector<Object>(originalList.size());
    
    for(Object stream : originalList)
    {
      reorderVector.addElement(stream);
    }
    
    this.setReorderList(reorderVector);
    
    this.resetListAdapter();
    ListView listView = this.getReorderListView();
    // The context-menu listener is attached only on phones, and onCreateContextMenu adds no items.
    if (!Settings.isTablet(this.getActivity())){
    	listView.setOnCreateContextMenuListener(this);
    }
    
    TouchInterceptor touchInterceptor = (TouchInterceptor)getReorderListView();
    touchInterceptor.setDropListener(this.dropListener);
    
    getReorderListView().setCacheColorHint(0);
    
    // A tap released near the left edge removes the item under it
    getReorderListView().setOnTouchListener( new View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent ev){
        int action = ev.getAction();
        boolean retval = false;
             
        if (action == MotionEvent.ACTION_UP)
        {
          // Any release within 60 px of the left edge consumes the event, even when no row is hit;
          // for example, a release at x=40 over row 2 removes element 2, while a release at x=80
          // returns false and the list handles the event.
          if (ev.getX() < 60) {
            retval = true;
            int x = (int) ev.getX();
            int y = (int) ev.getY();
             
            int itemnum = getReorderListView().pointToPosition(x, y);
            // pointToPosition returns INVALID_POSITION when the point is below the last row or
            // between rows, so nothing is removed in that case.
            if (itemnum != ListView.INVALID_POSITION) {
              getReorderList().remove(itemnum);
                          
              getActivity().runOnUiThread(new Runnable()
              {
                public void run() {
                  resetListAdapter();
                }});
            }
          }
        }                     
        return retval;
      }});
  }

  // Receives drag results from the TouchInterceptor and applies them to the working copy.
  private TouchInterceptor.DropListener dropListener = new TouchInterceptor.DropListener()
  {
    public void drop(int from, int to) {
      
      // Because the remove shifts later items down, "to" indexes into the shortened list; for
      // example, [A,B,C,D] with from=0 and to=2 becomes [B,C,D] and then [B,C,A,D].
      Object itemMoved = getReorderList().get(from);
      getReorderList().remove(from);
      getReorderList().add(to, itemMoved);
      
      getActivity().runOnUiThread(new Runnable()
      {
        public void run() {
          resetListAdapter();
        }});
      
      Log.d("ReorderView#drop", "item moved from position " + from + " to " + to);
    }};
  
  // Builds a new adapter from the working copy on every call, casting each element to Message or
  // Stream as the articles flag dictates. An element of the other type throws ClassCastException.
  // FeedListAdapter receives an array, while StreamListAdapter receives the list.
  private void resetListAdapter()
  {
    Activity activity = this.getActivity();
    Vector<Object> reorderList = this.getReorderList();
    
    if(this.articles)
    {
      ArrayList<Message> list = new ArrayList<Message>();
      for(Object object : reorderList) list.add((Message)object);
      this.getReorderListView().setAdapter(new FeedListAdapter(activity, list.toArray(new Message[0]), true));
    }
    
    else
    {
      ArrayList<Stream> list = new ArrayList<Stream>();
      for(Object object : reorderList) list.add((Stream)object);
      this.getReorderListView().setAdapter(new StreamListAdapter(activity, list, true));
    }
  }
  
  // Copies the working list into a new PersistableVector, replaces the matching favorites list on
  // the shared Streams, and persists it before navigating away; an empty working list is stored as
  // an empty list.
  private class DoneClickListener implements View.OnClickListener
  {
    public void onClick(View arg0) {
      
      Streams streams = StreamsRuntimeStore.instance().getStreams();
      Vector<Object> reorderList = ReorderView.this.getReorderList();
      PersistableVector reorderedVector = new PersistableVector(reorderList.size());
      
      for(Object object : reorderList)
      {
        reorderedVector.addElement(object);
      }
      
      if(ReorderView.this.articles) streams.setFavoriteArticles(reorderedVector);
      else                          streams.setFavoriteStreams(reorderedVector);
      
      StreamsRuntimeStore.instance().persistStreams(streams);
      
      Intent intent = new Intent(ReorderView.this.getActivity(), FavoritesActivity.class);
      ReorderView.this.pushTabletNavScreen(FavoritesView.class, intent);
      ReorderView.this.finish();
    }
  }
  
  // Discards the working copy by navigating away without touching the store.
  private class CancelClickListener implements View.OnClickListener
  {
    public void onClick(View arg0) {
      
      Intent intent = new Intent(ReorderView.this.getActivity(), FavoritesActivity.class);
      ReorderView.this.pushTabletNavScreen(FavoritesView.class, intent);
      ReorderView.this.finish();
    }
  }

  private void setReorderListView(ListView reorderListView)
  {
    this.reorderListView = reorderListView;
  }

  private ListView getReorderListView()
  {
    return this.reorderListView;
  }

  private void setOriginalList(PersistableVector originalList)
  {
    this.originalList = originalList;
  }

  private PersistableVector getOriginalList()
  {
    return this.originalList;
  }

  private void setReorderList(Vector<Object> reorderList)
  {
    this.reorderList = reorderList;
  }

  private Vector<Object> getReorderList()
  {
    return this.reorderList;
  }

  // Adds no items to the menu.
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    
  }
}
