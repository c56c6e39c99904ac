/*
 * Shows one Message in a WebView. onCreate inflates the article layout, reads the Message from the
 * Intent extra "article_passed", and sets WebView clients that track load progress in
 * currentProgress and show or hide the progress indicator. It then loads either the message's
 * hlink URL or its plain link. On non-tablet devices the options menu offers home, Twitter,
 * Facebook and email actions on the same Message. The fields shortver and doPreload are shared by
 * the load step and onPageFinished, so the block guarded by both runs at most once per view.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenex.android.R;
import com.solbenex.android.Settings;
import com.solbenex.android.model.Message;
import com.solbenex.android.service.share.FacebookService;
import com.solbenex.android.service.share.ShareService;
import com.solbenex.android.widgets.ProgressIndicator;

public class ArticleView extends AbstractLayout {

	private ProgressIndicator progressIndicator;
	private WebView webview;
	private WebView nextWebview;
	private Message message;
	/**
	 * Holds 0 to 100 from the WebChromeClient and is set to 100 when a page finishes.
	 */
	private int currentProgress;
	/**
	 * Set to true on the UI thread when the hlink URL is loaded instead of the plain link.
	 */
	private boolean shortver = false;
	/**
	 * Starts true and is cleared the first time onPageFinished runs with shortver set.
	 */
	private boolean doPreload = true;
	private View mainView;
	
	public ArticleView(Activity a, Intent i) {
		super(a, i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Activity parentActivity = getActivity();

		View v = LayoutInflater.from(parentActivity).inflate(R.layout.article, null);
		setMainView(v);
		// Inflated with no parent and then added to this layout, so the findViewById calls below
		// search inside the inflated tree.
		addView(getMainView());
		
		parentActivity.setTitle("");

		webview = (WebView) findViewById(R.id.article_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new EmbeddedWebViewClient());
		Bundle extras = getIntent().getExtras();
		// getExtras() returns null when the Intent has no extras, and the cast needs a Message
		// under "article_passed"; otherwise onCreate throws.
		message = (Message) extras.get("article_passed");
       
		webview.setWebViewClient(new WebViewClient() {
      		private boolean hideSpinner = false;
      		@Override
			public void onPageFinished(WebView view, String url) {
      			// Marks the load as complete whatever the last progress callback reported.
      			currentProgress = 100;
      			// Both flags are true only on the first finished page of an hlink load, and
      			// doPreload is cleared right away.
      			if (shortver && doPreload) {
      				doPreload = false;
      				new Thread(new Runnable() {
  						
      					public void run() {
      						if (message.getLink() != null) {
      						}		      				
      					}
      				}).start();
      				
              	
      			}
      			
      		}
			@Override
			public void onLoadResource(WebView view, String url) {
      		}
			private void setHideSpinner(boolean hideSpinner) {
				this.hideSpinner = hideSpinner;
			}
			private boolean isHideSpinner() {
				return hideSpinner;
			}
        });
		webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
               public void onProgressChanged(WebView view, int progress) {
                	   currentProgress = progress;
                	   Log.i("ArticleView","Current progress: " + currentProgress);
                	   // Below 50 the indicator is shown and from 50 upward it is hidden; for
                	   // example, 30 shows it and 75 hides it.
                	   if (currentProgress < 50) {
                		   ProgressIndicator pInd;
                		   pInd = (ProgressIndicator)findViewById(R.id.progress_indicator);
                		   if (pInd.getVisibility() != View.VISIBLE) {
                			   pInd.setVisibility(View.VISIBLE);	                	   
                		   }
                	   } else {
                		   ProgressIndicator pInd;
                		   pInd = (ProgressIndicator)findViewById(R.id.progress_indicator);
                		   pInd.setVisibility(View.GONE);
                	   }
                 	   // Activity.setProgress takes 0 to 10000, so the WebView's 0 to 100 is
                 	   // multiplied by 100; for example, 42 becomes 4200.
                 	   getActivity().setProgress(progress * 100);
            
                  } 
            });
        
        ((ProgressIndicator)findViewById(R.id.progress_indicator)).setVisibility(View.VISIBLE);

		// The indicator is made visible above, before this load starts. A Message with an hlink
		// URL loads that URL and sets shortver, which enables the block in onPageFinished.
		// Otherwise the plain link is loaded. A WebView takes calls on the UI thread only.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (message.getHlinkUrl()  == null) {
					webview.loadUrl(message.getLink());
				}
				else {
					  shortver = true;
					   webview.loadUrl(message.getHlinkUrl());
				}
				
			}
		});
	}

	/**
	 * A client that loads every requested URL into the same WebView and returns true, so the
	 * WebView handles the navigation itself.
	 */
	private final class EmbeddedWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// On a tablet the menu is left untouched and false is returned.
		if(!Settings.isTablet(getActivity())) {
			// Clearing before inflating keeps repeated prepare calls from adding the article items
			// twice.
			menu.clear();
			getActivity().getMenuInflater().inflate(R.menu.articlemenu, menu);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if(!Settings.isTablet(getActivity())) {
			Activity parentActivity = getActivity();

			switch (item.getItemId()) {
			case R.id.article_home_menu:
				if(!Settings.isTablet(getContext())) {
					Intent startMain = new Intent(parentActivity, MainActivity.class);
					parentActivity.startActivity(startMain);
				}
				// Closes the host Activity after MainActivity has been started, unless the host is
				// a TabletActivity.
				finish();
				break;
			case R.id.article_share_twitter_menu:
				ShareService.shareViaTwitter(message, parentActivity);
				break;
			case R.id.article_share_facebook_menu:
				// A new FacebookService is built for each selection with the Message currently
				// shown.
				FacebookService facebookService = new FacebookService(parentActivity, message);
				facebookService.shareViaFacebook();
				break;
			case R.id.article_share_email_menu:
				ShareService.shareViaEmail(message, parentActivity);
				break;
			}
		}
		// Returns the base result, which is false, even when one of the cases above handled the
		// item.
		return super.onMenuItemSelected(featureId, item);
	}
	
	public Message getMessage() {
		return message;
	}

	private void setMainView(View mainView) {
		this.mainView = mainView;
	}

	private View getMainView() {
		return mainView;
	}
}
