/*
 * Turns an XML list of stream entries into a PersistableVector of Stream objects with a pull
 * parser. parse walks the root element's children and hands each stream element to parseStream,
 * which reads its attributes and child texts; any other element is skipped whole.
 */
package com.solbenex.android.service.category;

import com.solbenex.android.model.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.obtebex.mobile.persistence.PersistableVector;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

public class CategoryParser {

    public static PersistableVector parse(InputStream source) throws XmlPullParserException, IOException {

        XmlPullParserWrapper xpp = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
        xpp.setInput(new InputStreamReader(source));

        PersistableVector streams = new PersistableVector();

        // Moves to the root's start tag so the loop reads its children; the root's name is never
        // checked.
        xpp.nextTag();

        // Each pass takes one child; the root's end tag ends the loop, so an empty root yields an
        // empty vector.
        while (xpp.nextTag() == XmlPullParser.START_TAG) {

            String currentTag = xpp.getName();

            if ("stream".equalsIgnoreCase(currentTag)) {

                Stream stream = parseStream(xpp);
                streams.add(stream);

            } else {

                xpp.skipSubTree();
            }
        }

        return streams;
    }

    private static Stream parseStream(XmlPullParserWrapper xpp) throws NumberFormatException, XmlPullParserException,
            IOException {

        Stream stream = new Stream();

        stream.setCategory(xpp.getAttributeValue("cat"));
        stream.setIcon(xpp.getAttributeValue("icon"));
        // A missing or non-numeric order attribute makes parseInt throw NumberFormatException,
        // which aborts the whole parse.
        stream.setOrder(Integer.parseInt(xpp.getAttributeValue("order")));

        while (xpp.nextTag() == XmlPullParser.START_TAG) {

            String currentTag = xpp.getName();

            if ("name".equalsIgnoreCase(currentTag)) {

                // nextText leaves the parser on the child's end tag, so the next nextTag reaches
                // the following sibling or the stream's end tag.
                stream.setName(xpp.nextText());

            } else if ("url".equalsIgnoreCase(currentTag)) {

                stream.setUrl(xpp.nextText());

            } else if ("img".equalsIgnoreCase(currentTag)) {

                stream.setImage(xpp.nextText());

            } else {

                xpp.skipSubTree();
            }
        }

        return stream;
    }
}
