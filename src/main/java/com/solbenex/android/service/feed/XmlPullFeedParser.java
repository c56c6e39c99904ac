/*
 * Reads an RSS-style feed from the URL and turns each item element into a Message, collected in a
 * TreeSet. The single parse method walks pull-parser events. The document start creates the set,
 * an item start begins a Message, leaf tags inside it fill its fields, and the item end adds it. A
 * pubDate outside any item becomes the last-modified value. Parsing stops at the channel end or
 * the document end, and the stream is closed either way.
 */
package com.solbenex.android.service.feed;

import android.content.Context;
import android.util.Xml;

import com.solbenex.android.model.Message;

import java.io.InputStream;
import java.util.TreeSet;

import org.obtebex.android.util.Contexts;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.text.Text;
import org.xmlpull.v1.XmlPullParser;

public class XmlPullFeedParser extends BaseFeedParser {

	private Context context;

	public XmlPullFeedParser(Context context, String feedUrl) {
		super(feedUrl);
		this.context = context;
	}

	public TreeSet<Message> parse() {
		TreeSet<Message> messages = null;
		Message currentMessage = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream in = null;
		try {
			// auto-detect the encoding from the stream
			in = this.getInputStream();
			parser.setInput(in, null);
			int eventType = parser.getEventType();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done){
				String name = null;
				switch (eventType){
				case XmlPullParser.START_DOCUMENT:
					messages = new TreeSet<Message>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase(ITEM)){
						currentMessage = new Message();
					} else if (currentMessage != null){
						if (name.equalsIgnoreCase(CATEGORY)){
							String value = null;

							// A category with domain "id" carries the message id. Among the other
							// domains, only "img" needs a Context, and it falls back to the main
							// context when none was given.
							if(null != (value = parser.getAttributeValue(null, "domain")) && (value.equals("id"))) {
								currentMessage.setId(parser.nextText());
							}else{
								if (context == null) {
									context = Contexts.getMainContext();
								}
								String domain = parser.getAttributeValue("", "domain");
								if (Text.equals(domain, "img")) {
									currentMessage.setImageUrl(parser.nextText(), context);
								} else if ( Text.equals(domain, "hlink")) {
									currentMessage.setHlinkUrl(parser.nextText());
								}
							}
						} else if (name.equalsIgnoreCase(LINK)){
							currentMessage.setLink(parser.nextText());
						} else if (name.equalsIgnoreCase(DESCRIPTION)){
							currentMessage.setDescription(parser.nextText());
						} else if (name.equalsIgnoreCase(PUB_DATE)){
							currentMessage.setDate(parser.nextText());
						} else if (name.equalsIgnoreCase(SOURCE)){
							currentMessage.setSource(parser.nextText());
						} else if (name.equalsIgnoreCase(TITLE)){
							currentMessage.setTitle(parser.nextText());
						}
					} else {
						if (name.equalsIgnoreCase(PUB_DATE)){
							this.setLastModified(parser.nextText());
						}
					}
					break;
				// Leaf elements never reach here, because nextText already consumed their end
				// tags; only container ends such as item and channel arrive.
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase(ITEM) && currentMessage != null){
						// TreeSet orders by Message's compareTo, so an item that compares equal to
						// one already added is dropped.
						messages.add(currentMessage);
						currentMessage = null;
					} else if (name.equalsIgnoreCase(CHANNEL)){
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse or I/O failure surfaces as an unchecked exception, so callers never
			// receive a partial set.
			throw new RuntimeException(e);
		} finally {
			IOUtility.safeClose(in);
		}
		return messages;
	}
}
