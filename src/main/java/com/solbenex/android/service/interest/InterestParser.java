/*
 * Reads an XML suggestions document from a stream into a Suggestions object, filling its
 * categories with Stream entries and its lists with vectors of SuggestionListItem keyed by
 * category. parse walks the root's children and hands each known element to a helper. Each helper
 * is called while the parser sits on its element's start tag and loops until that element's end
 * tag, so control returns with the parser ready for the next sibling. Unknown elements at any
 * level are skipped whole, and elements absent from the input leave the matching fields unset.
 */
package com.solbenex.android.service.interest;

import com.solbenex.android.model.Stream;
import com.solbenex.android.model.suggestions.SuggestionListItem;
import com.solbenex.android.model.suggestions.Suggestions;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.obtebex.mobile.persistence.PersistableTable;
import org.obtebex.mobile.persistence.PersistableVector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

public class InterestParser {
	public static Suggestions parse(InputStream source) throws XmlPullParserException, IOException {
    	XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
    	xpp.setInput(new InputStreamReader(source));
		
		Suggestions suggestions = new Suggestions();
		
		// we know the first tag
		xpp.nextTag();
		
		// find the next tag
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			// nextTag returns only START_TAG or END_TAG and throws XmlPullParserException on
			// non-whitespace text, so the loop stops at the root's end tag, and stray character
			// data between elements aborts the whole parse.
			String name = xpp.getName();
			
			if ("suggestions".equalsIgnoreCase(name)) {
				// container element, its children are read by the following iterations
			} else
			if ("categories".equalsIgnoreCase(name)) {
				suggestions.setCategories(parseCategories(xpp));
			} else
			if ("lists".equalsIgnoreCase(name)) {
				suggestions.setLists(parseLists(xpp));
			} else {
				// unrecognized tag, skip it!
 				xpp.skipSubTree();
			}
			
		}
		
		return suggestions;
	}
	
	/**
	 * Expects the parser on the categories start tag and returns on its end tag, keeping stream
	 * children in document order; an empty element gives an empty vector.
	 */
	private static PersistableVector parseCategories(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException, IOException {
		PersistableVector categories = new PersistableVector();
		
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String name = xpp.getName();
			
			if ("stream".equalsIgnoreCase(name)) {
				categories.add(parseStream(xpp));
			} else {
				// unrecognized tag, skip it!
 				xpp.skipSubTree();
			}
		}
		
		return categories;
	}

	/**
	 * Expects the parser on the lists start tag and returns on its end tag; two list elements with
	 * the same cat value both go through put under that one key.
	 */
	private static PersistableTable parseLists(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException, IOException {
		PersistableTable lists = new PersistableTable();
		
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String name = xpp.getName();
			
			if ("list".equalsIgnoreCase(name)) {
				// Attributes can only be read while the parser is on this start tag, so cat is
				// taken before parseList moves past it; an absent attribute yields null.
				String cat = xpp.getAttributeValue("cat");
				lists.put(cat, parseList(xpp));
			} else {
				// unrecognized tag, skip it!
 				xpp.skipSubTree();
			}
		}
		
		return lists;
	}
	
	private static Stream parseStream(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException, IOException {
		Stream stream = new Stream();
		
		// Read before the loop for the same reason as the list's cat attribute, since the first
		// nextTag leaves the stream start tag.
		stream.setCategory(xpp.getAttributeValue("cat"));
		stream.setIcon(xpp.getAttributeValue("icon"));
		
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String name = xpp.getName();
			
			if ("name".equalsIgnoreCase(name)) {
				// nextText returns the element's text and leaves the parser on the name end tag,
				// so the next nextTag reaches the following sibling or the stream end tag.
				stream.setName(xpp.nextText());
			} else {
				// unrecognized tag, skip it!
 				xpp.skipSubTree();
			}
		}
		
		return stream;
	}
	
	private static PersistableVector parseList(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException, IOException {
		PersistableVector list = new PersistableVector();
		
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String name = xpp.getName();
			
			if ("item".equalsIgnoreCase(name)) {
				list.add(parseItem(xpp));
			} else {
				// unrecognized tag, skip it!
 				xpp.skipSubTree();
			}
		}
		
		return list;
	}
	
	private static SuggestionListItem parseItem(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException, IOException {
		SuggestionListItem item = new SuggestionListItem();
		
		// Taken before the loop because the parser leaves the item start tag on the first nextTag;
		// name, query and iconurl children are read with nextText as in parseStream.
		item.setIcon(xpp.getAttributeValue("icon"));
		
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String name = xpp.getName();
			
			if ("name".equalsIgnoreCase(name)) {
				item.setName(xpp.nextText());
			} else
			if ("query".equalsIgnoreCase(name)) {
				item.setQuery(xpp.nextText());
			} else
			if ("iconurl".equalsIgnoreCase(name)) {
				item.setIconUrl(xpp.nextText());
			} else {
				// unrecognized tag, skip it!
 				xpp.skipSubTree();
			}
		}
		
		return item;
	}
}
