/*
 * Pulls a short URL out of an XML reply nested as bitly, results, nodeKeyVal, shortUrl. Each level
 * walks its child start tags with nextTag, descends into the one it wants, skips every other
 * subtree, and then requires its own end tag. The value found at the deepest level is passed back
 * up, or null when it is absent.
 */
package org.obtebex.android.service.bitly;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BitlyParser {
	
	// XML node names
	private static final String BITLY_TAG = "bitly";
	private static final String RESULTS_TAG = "results";
	private static final String NODE_KEY_VAL_TAG = "nodeKeyVal";
	private static final String SHORT_URL_TAG = "shortUrl";
	
	public static String parse(InputStream inputStream ) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		
		Reader reader = new InputStreamReader(inputStream,"UTF-8");
		parser.setInput(reader);
		
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,true);
		// nextTag moves to the root start tag, which parseBitly then requires to be bitly.
		parser.nextTag();
		return parseBitly(parser);
	}
		
	private static String parseBitly(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		String shortUrl = null;
		parser.require(XmlPullParser.START_TAG, null, BITLY_TAG);		
		shortUrl = parseBitlyBody(parser);		
		parser.require(XmlPullParser.END_TAG, null, BITLY_TAG);
		return shortUrl;
	}
	
	private static String parseBitlyBody(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		String shortUrl = null;
		// The loop ends when nextTag lands on an end tag, here the closing bitly tag that the
		// caller then checks.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (RESULTS_TAG.equals(parser.getName())) {
				shortUrl = parseResults(parser);
			} else {
				skipSubTree(parser);
			}
		}		
		return shortUrl;
	}
	
	private static String parseResults(XmlPullParser parser) throws XmlPullParserException, IOException {
				
		String shortUrl = null;
		parser.require(XmlPullParser.START_TAG, null, RESULTS_TAG);		
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (NODE_KEY_VAL_TAG.equals(parser.getName())) {
				// Each nodeKeyVal overwrites the result, so the last one wins, even when it has no
				// shortUrl and yields null.
				shortUrl = parseNodeKeyVal(parser);
			} else {
				skipSubTree(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, RESULTS_TAG);
		return shortUrl;
	}
	
	private static String parseNodeKeyVal(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		String shortUrl = null;
		parser.require(XmlPullParser.START_TAG, null, NODE_KEY_VAL_TAG);
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (SHORT_URL_TAG.equals(parser.getName())) {
				// nextText leaves the parser on shortUrl's end tag, so the next nextTag call moves
				// on to the following sibling.
				shortUrl = parser.nextText();
			} else {
				skipSubTree(parser);
			}
		}
		parser.require(XmlPullParser.END_TAG, null, NODE_KEY_VAL_TAG);
		return shortUrl;
	}
	
	private static void skipSubTree(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		// Called while on a start tag, it reads events with next until it reaches the end tag with
		// the same name.
		String currentTag = parser.getName();
		while (!((parser.next() == XmlPullParser.END_TAG) && parser.getName().equals(currentTag))) {
		}		
	}
}
