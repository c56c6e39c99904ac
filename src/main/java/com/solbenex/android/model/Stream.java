/*
 * Models a followed feed as mutable bean fields plus a lazily created, sorted message set, and
 * bases equality on the feed address. FeedService swaps merged message sets in through setItems
 * and sets the new-content flag, while the views and widgets read the name and category. Because
 * equals and hashCode prefer url and fall back to name, favorites lookups such as contains and
 * remove match copies by address, not by object.
 */
package com.solbenex.android.model;

import java.io.Serializable;
import java.util.Date;
import java.util.TreeSet;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 * A news stream: a named feed address with its messages. Identity is the url (the name when there
 * is no url), so a copy made from name, url and icon, or a deserialized copy, equals the stored one.
 */
public class Stream implements Persistable, Serializable {

	private String name;
	private String url;
	private String icon;
	private String image;
	private String category;
	private int order;
	/**
	 * Stays null until getItems or setItems is called; both lock on the stream, so the lazy
	 * creation happens only once.
	 */
	private TreeSet<Message> items;
	private Date lastUpdated;
	private long lastModified;
	private boolean hasNewContent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Never null: an empty set is created on first use.
	 */
	public synchronized TreeSet<Message> getItems() {
		if (items == null) {
			items = new TreeSet<Message>();
		}
		return items;
	}

	public synchronized void setItems(TreeSet<Message> items) {
		this.items = items;
	}

	/**
	 * Null until the feed was downloaded once.
	 */
	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean hasNewContent() {
		return hasNewContent;
	}

	public void setHasNewContent(boolean hasNewContent) {
		this.hasNewContent = hasNewContent;
	}

	@Override
	public int hashCode() {
		// The url wins whenever it is set, which matches equals. A stream with url "u" and name
		// "A" hashes like "u".hashCode(), while one with no url and name "A" hashes like
		// "A".hashCode(). With neither set, the hash is 0.
		String key = url != null ? url : name;
		return key == null ? 0 : key.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Stream)) {
			return false;
		}
		Stream other = (Stream) obj;
		// Once either side has a url, only urls are compared. So a stream with url "u" never
		// equals one with a null url, even when their names match. Two streams without urls are
		// equal when their names are equal or both null.
		if (url != null || other.url != null) {
			return url != null && url.equals(other.url);
		}
		return name == null ? other.name == null : name.equals(other.name);
	}
}
