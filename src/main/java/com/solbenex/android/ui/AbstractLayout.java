/*
 * A LinearLayout that serves as a screen inside a host Activity. It keeps that Activity and the
 * Intent it was given, and offers lifecycle and menu hooks named after Activity's callbacks. Here
 * every hook is empty and the menu hooks return false, so subclasses override only the hooks they
 * need. The push helpers cast the view's Context to AbstractActivity and forward to it, while
 * finish() closes the host Activity except under a TabletActivity.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.solbenex.android.ui.tablet.TabletActivity;

public class AbstractLayout extends LinearLayout  {

	private Intent intent;
	private Activity activity;
	private View view;
	
    /**
     * The same Activity becomes the view's Context through super and is also stored as the
     * activity, so getContext() and getActivity() return one object.
     */
    public AbstractLayout(Activity a, Intent i)  {
        super(a);  
        setActivity(a);
        setIntent(i);
    }

    public void onCreate(Bundle savedInstanceState) { }
	public void onStart() {	}
	public void onResume() { }
	public void onRestart() { }
	public void onPause() { }
	public void onStop() { }
	public void onDestroy() { }
	public void beforeFinish() { }
	public void onSaveInstanceState(Bundle outState) { }

	@Override
	public void onConfigurationChanged(Configuration newConfig) { }
	public boolean onCreateOptionsMenu(Menu menu) { return false; }
	public boolean onPrepareOptionsMenu(Menu menu) { return false; }
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	private void setActivity(Activity activity)  {
		this.activity = activity;
	}

	protected Activity getActivity() {
		return activity;
	}
	
	protected void setView(View view) {
		this.view = view;
	}
	
	protected View getView() {
		return view;
	}
	
	/*
	 * Helper Methods for calling tablet specific push functionality from individual views.  
	 * Using these methods allows us to use the same views from phone and tablet.
	 */
	
    protected void pushTabletNavScreen(Class<? extends AbstractLayout> screen, Intent i) {
    	// The cast needs the Context to be an AbstractActivity; any other Context type throws
    	// ClassCastException.
    	AbstractActivity a = (AbstractActivity) getContext();
    	a.pushNavScreen(screen, i);
    }
    
    protected void pushTabletContentScreen(Class<? extends AbstractLayout> screen, Intent i ) {
    	AbstractActivity a = (AbstractActivity) getContext();
    	a.pushContentScreen(screen, i);
    }
    
    protected void finish() { 
    	// Under a TabletActivity this does nothing; otherwise it finishes the host Activity.
    	if(!(getContext() instanceof TabletActivity)) {
            getActivity().finish();
        }
    }
	
    protected Intent getIntent() {
		return intent;
	}

	protected void setIntent(Intent intent) {
		this.intent = intent;
	}
}
