package com.solbenex.android.service.topten;

import com.solbenex.android.model.Stream;
import com.solbenex.android.model.TopTenSources;
import com.solbenex.android.model.TopTenTopics;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.obtebex.mobile.persistence.PersistableVector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

/**
 * Static helpers that turn the top ten XML feeds into model objects. Every loop relies on
 * nextTag() returning END_TAG when the current element closes, so each loop consumes exactly the
 * element it started on.
 */
public class TopTenParser {
	public static TopTenSources parseSourceStream(InputStream is) throws NumberFormatException, XmlPullParserException, IOException
	{
		XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
		xpp.setInput( new InputStreamReader(is) );

        // move onto the root element
        xpp.nextTag();
		
		TopTenSources stream = new TopTenSources();
		
		// Walks the root's children until the root's end tag. Children other than "lists" are
		// skipped whole.
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String xppName = xpp.getName();

            // top ten sources returned have a list node which holds items we wish to retain
            if ("lists".equalsIgnoreCase(xppName)) {
                while (xpp.nextTag() == XmlPullParser.START_TAG) {
                    String nextName = xpp.getName();

                    // every list found replaces the sources set by a previous one
                    if ("list".equalsIgnoreCase(nextName)) {
                        PersistableVector sources = new PersistableVector();

                        // iterate through our new XML subtree
                        // for every item found, extract the stream and add it to our vector
                        while(xpp.nextTag() == XmlPullParser.START_TAG) {
                            String itemName = xpp.getName();

                            if ("item".equalsIgnoreCase(itemName)) {
                                // parseTopTenSource returns with the parser on the item's end tag,
                                // so the next nextTag() lands on the following sibling.
                                sources.add( parseTopTenSource(xpp) );
                            }
                            else {
                                xpp.skipSubTree();
                            }
                        }

                        // set our top ten models sources vector to pull parser's
                        stream.setSources(sources);
                    }
                    else {
                        xpp.skipSubTree();
                    }
                }
            }
            // if the node does not exist in our lookup; we omit it -- skip the subtree
            else {
                xpp.skipSubTree();
            }
		}
		
		return stream;
	}

    /**
     * Topics are "stream" elements directly under the root, not wrapped in a list as the sources
     * are.
     */
    public static TopTenTopics parseTopicStream(InputStream is) throws NumberFormatException, XmlPullParserException, IOException
	{
        XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
		xpp.setInput( new InputStreamReader(is) );

        // move onto the root element
        xpp.nextTag();
		
		TopTenTopics stream = new TopTenTopics();
        // Created before the loop so that setTopics always gets a vector, which is empty when the
        // feed has no stream elements.
        PersistableVector topics = new PersistableVector();
		
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String xppName = xpp.getName();

            if ("stream".equalsIgnoreCase(xppName)) {
				topics.add(parseTopTenTopic(xpp));
			}
			else {
				xpp.skipSubTree();
			}
		}

        // set the topics on the return model
        stream.setTopics(topics);
		
		return stream;
	}
	
	private static Stream parseTopTenSource(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
	{
		Stream item = new Stream();

		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String name = xpp.getName();
            
            if ("name".equalsIgnoreCase(name)) {
                // nextText() leaves the parser on this element's end tag, which the loop's
                // nextTag() then steps past.
                item.setName(xpp.nextText());
            }
            else if ("query".equalsIgnoreCase(name)) {
                item.setUrl(xpp.nextText());
            }
            else if ("iconurl".equalsIgnoreCase(name)) {
                item.setIcon(xpp.nextText());
            }
            // skip all other nodes
            else {
                xpp.skipSubTree();
            }
		}
        
        return item;
	}

    /**
     * Attributes are read first because they are only available while the parser sits on the start
     * tag. A non-numeric order also throws NumberFormatException out of parseTopicStream.
     */
    private static Stream parseTopTenTopic(XmlPullParserWrapper xpp) throws XmlPullParserException, IOException
	{
		Stream item = new Stream();
		
        // grab attributes; parsing the order throws if it is missing
		item.setCategory( xpp.getAttributeValue("cat") );
		item.setIcon( xpp.getAttributeValue("icon") );
        item.setOrder( Integer.parseInt(xpp.getAttributeValue("order")) );
		
		while (xpp.nextTag() == XmlPullParser.START_TAG) {
			String name = xpp.getName();
			
			if ("name".equalsIgnoreCase(name)) {
                item.setName(xpp.nextText());
            }
            else if ("url".equalsIgnoreCase(name)) {
                item.setUrl(xpp.nextText());
            }
            // skip all other nodes
            else {
                xpp.skipSubTree();
            }
		}
		
		return item;
	}
	
}
