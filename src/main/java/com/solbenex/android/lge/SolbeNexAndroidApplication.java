/*
 * Application-wide holder for a lazily created static instance, one lazily created HTTP client
 * reused by every caller, the list view most recently registered, and an in-categories flag.
 * cleanImages deletes every file in the context's private file store.
 */
package com.solbenex.android.lge;

import android.content.Context;
import android.widget.ListView;

import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.Application;

public class SolbeNexAndroidApplication extends Application {
	private ListView currentListView;

	private static final int IO_BUFFER_SIZE = 1024 * 4;
	
	private static final int THUMBNAIL_WIDTH = 44;
	private static final int THUMBNAIL_HEIGHT = 44;
	
	private DefaultHttpClient httpClient;
	
	private static SolbeNexAndroidApplication me;
	
	private boolean in_categories = false;
	
	public boolean getInCategories() {
		return in_categories;
	}

	public void setInCategories(boolean incat) {
		in_categories = incat;
	}

	/**
	 * Creates one shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static SolbeNexAndroidApplication instance() {
		if (me == null) {
			me = new SolbeNexAndroidApplication();
		}
		
		return me;
	}
	
	public DefaultHttpClient getHttpClient() {
		if(httpClient == null){
			setHttpClient(new DefaultHttpClient());
		}
		return httpClient;
	}

	private void setHttpClient(DefaultHttpClient httpClient) {
		this.httpClient = httpClient;
	}
	
	public void setListView(ListView lv) {
		currentListView = lv;
	}
	
	public ListView getListView() {
		return currentListView;
	}
	
	/**
	 * Deletes every name that fileList returns, not only images; an empty store leaves nothing to
	 * do.
	 */
	public void cleanImages(Context context) {
		
		String filenames[] = context.fileList();
		for(int i = 0; i < filenames.length; ++i) {
			context.deleteFile(filenames[i]);
		}
		
	}
}
