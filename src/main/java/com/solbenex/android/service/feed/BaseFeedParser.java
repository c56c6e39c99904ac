/*
 * Base for feed parsers: holds the feed URL, parsed once when the object is built, and opens a new
 * input stream from it each time one is asked for. It also keeps a last-modified string that
 * subclasses set while parsing and callers read afterwards.
 */
package com.solbenex.android.service.feed;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public abstract class BaseFeedParser {
	
	// names of the XML tags
	static final String CHANNEL = "channel";
	static final String PUB_DATE = "pubDate";
	static final String DESCRIPTION = "description";
	static final String LINK = "link";
	static final String TITLE = "title";
	static final String ITEM = "item";
	static final String CATEGORY = "category";
	static final String SOURCE = "source";
	static final String LAST_MODIFIED = "Last-Modified"; 

	private String lastModified;

	final URL feedUrl;

	/**
	 * A malformed URL fails here as an unchecked RuntimeException, so feedUrl is never null once
	 * construction succeeds.
	 */
	protected BaseFeedParser(String feedUrl){
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() {
		try {
			URLConnection con = feedUrl.openConnection();
			return con.getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	protected void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getLastModified() {
		return lastModified;
	}
}
