/*
 * Article model holding a title, description, link, source, id, image and link URLs, the owning
 * Stream and a publish date. setDate pads and parses the feed's date text, and getDate turns it
 * into a short label once. Equality and hashing use only the title, while compareTo sorts newest
 * first. loadBitmap fills a view from the shared article image cache, starts a download on a miss,
 * or falls back to the category image.
 */
package com.solbenex.android.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.feed.FeedService;
import com.solbenex.android.service.images.ArticleImageDownloader;
import com.solbenex.android.service.images.ArticleImageLinkedHashMap;
import com.solbenex.android.widgets.RecyclingImageView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.obtebex.mobile.rt.persistence.Persistable;

public class Message implements Persistable, Comparable<Message>, Serializable {
	public static SimpleDateFormat FORMATTER = new SimpleDateFormat("dd MM yyyy HH:mm:ss Z");
	static SimpleDateFormat WEEKDAY = new SimpleDateFormat("EEEE");
	static SimpleDateFormat MORE_THAN_WEEK = new SimpleDateFormat("MM/dd/yy");

	private Date date;

	/**
	 * Once set, the label is not recomputed, so a label such as "Yesterday" stays even after the
	 * day changes.
	 */
	private String displayDate;
	private String title;
	private String description;
	private String imageUrl;
	private String link;
	private String source;
	private String id;
	private Stream stream;
	private String hlinkUrl;

	public String getDate() {
		if(displayDate == null && date != null) {
			Date now = new Date();

			// On the same calendar day as now, the label is a 12-hour time: 0:05 shows as "12:05
			// am", 12:30 as "12:30 pm" and 15:07 as "3:07 pm".
			if(now.getDate() == date.getDate() && now.getMonth() == date.getMonth()
					&& now.getYear() == date.getYear()) {
				StringBuilder returnDate = new StringBuilder();
				int hours = date.getHours();
				boolean isPM;
				if(hours < 12) {
					isPM = false;
				} else {
					isPM = true;
				}

				if(hours > 12) {
					returnDate.append(hours - 12);
				} else {
					if(hours == 0) {
						hours = 12;
					}

					returnDate.append(hours);
				}

				returnDate.append(":");
				if(date.getMinutes() < 10) {
					returnDate.append("0");
				}

				returnDate.append(date.getMinutes());
				returnDate.append(isPM ? " pm" : " am");

				displayDate = returnDate.toString();
			} else {
				// This is the midnight that starts yesterday, ignoring seconds; at 10:30 today it
				// is now minus 24 h, minus 10 h and minus 30 m. Any date after it that is not
				// today shows "Yesterday".
				Date yesterday = new Date(now.getTime() - (24 * 3600000) - (now.getHours() * 3600000) - (now.getMinutes() * 60000));
				if(yesterday.before(date)) {
					displayDate = "Yesterday";
				} else {
					// Dates within the last seven days show the weekday name; older dates show
					// MM/dd/yy.
					Date lastweek = new Date(now.getTime() - (7 * 24 * 3600000));

					if(lastweek.before(date)) {
						displayDate = WEEKDAY.format(date);
					} else {
						displayDate = MORE_THAN_WEEK.format(date);
					}
				}
			}
		}
		
		return displayDate;

	}

	public long getDateTime() {
		return date.getTime();
	}

	/**
	 * Appends zeros until the text ends in "00", before trimming, so a trailing "+01" becomes
	 * "+0100". The text then goes through FeedService.updateDateString before FORMATTER parses it,
	 * and a parse failure is rethrown unchecked.
	 */
	public void setDate(String pubDate) {
		while(!pubDate.endsWith("00")) pubDate += "0"; 
		try {
			pubDate = pubDate.trim();
			pubDate = FeedService.updateDateString(pubDate);

			this.date = FORMATTER.parse(pubDate);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public String toString() {
		return title;
	}

	@Override
	public int hashCode() {
		// Hash and equality both use only the title, so two messages with the same title count as
		// equal even when their dates or links differ.
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj.toString().equals(toString());
	}

	/**
	 * Newest first. Equal dates fall back to the link, then the title, so a TreeSet keeps two
	 * articles of the same date and the same article once.
	 */
	public int compareTo(Message another) {
		if(another == null || another.date == null) {
			return 1;
		}
		if(this.date == null) {
			return -1;
		} else if(!another.date.equals(this.date)) {
			return another.date.compareTo(this.date);
		}
		// A null link or title compares as the text "null" through String.valueOf.
		int byLink = String.valueOf(link).compareTo(String.valueOf(another.link));
		return byLink != 0 ? byLink : String.valueOf(title).compareTo(String.valueOf(another.title));
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return this.link;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return this.source;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}
	
	public void loadBitmap(RecyclingImageView recyclingImageView) {
		recyclingImageView.setAlpha(255);
		String url = getImageUrl();
		if (url != null) {
			// The cache key is the decimal text of the URL's hash code.
			int key = url.hashCode();
			Bitmap bmp = ArticleImageLinkedHashMap.instance().get(String.valueOf(key));
			if (bmp != null) {
				recyclingImageView.setImageBitmap(bmp);
			} else {
				// The view is dimmed to 122 of 255 while a download is started for this message
				// and view.
				recyclingImageView.setAlpha(122);
				new ArticleImageDownloader().download(this, recyclingImageView);
			}
		} else {
			// No article image: show the category image dimmed
			recyclingImageView.setAlpha(122);
			recyclingImageView.setImageBitmap(CategoryService.getImageForCategory(recyclingImageView.getContext(), getStream().getCategory()));
		}
	}

	public void setStream(Stream stream) {
		this.stream = stream;
	}

	public Stream getStream() {
		return stream;
	}

	public void setImageUrl(String url, Context c) {
		imageUrl = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setHlinkUrl(String url) {
		this.hlinkUrl = url;
	}

	public String getHlinkUrl() {
		return this.hlinkUrl;
	}

}
