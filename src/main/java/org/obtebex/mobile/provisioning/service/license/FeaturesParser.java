/*
 * Reads a features element and its feature children from a pull parser already positioned on the
 * features start tag, turning each feature's code, name and description texts into Feature
 * objects. Both methods return with the parser on their own element's end tag, so a caller's
 * sibling loop can continue with nextTag. Unknown children are skipped whole.
 */
package org.obtebex.mobile.provisioning.service.license;

import java.io.IOException;

import m.java.util.ArrayList;
import m.java.util.List;

import org.obtebex.mobile.provisioning.model.license.Feature;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;

public class FeaturesParser {
	
	private static final String NAMESPACE = "";
	
	private static final String FEATURES_TAG = "features";
	private static final String FEATURE_TAG = "feature";

	public static List parseFeatures(XmlPullParserWrapper wrapper) throws NumberFormatException, XmlPullParserException, IOException {
		// Stays null unless at least one feature child appears, so a features element without
		// feature children yields null, not an empty list.
		List results = null;
		// NAMESPACE is the empty string, so features and feature must be unqualified elements;
		// either one in any namespace makes require throw.
		wrapper.require(XmlPullParserWrapper.START_TAG, NAMESPACE, FEATURES_TAG);
		while (wrapper.nextTag() == XmlPullParserWrapper.START_TAG) {
			if (FEATURE_TAG.equals(wrapper.getName())) {
				if (results == null) {
					results = new ArrayList();
				}
				Feature obj = parseFeature(wrapper);
				results.add(obj);
			} else {
				wrapper.skipSubTree();
			}
		}
		wrapper.require(XmlPullParserWrapper.END_TAG, NAMESPACE, FEATURES_TAG);
		return results;
	}
	
	public static Feature parseFeature(XmlPullParserWrapper wrapper) throws NumberFormatException, XmlPullParserException, IOException {
		wrapper.require(XmlPullParserWrapper.START_TAG, NAMESPACE, FEATURE_TAG);
		Feature result = new Feature();
		while (wrapper.nextTag() == XmlPullParserWrapper.START_TAG) {
			if ("code".equals(wrapper.getName())) {
				result.setCode(wrapper.nextText());
			} else if ("name".equals(wrapper.getName())) {
				result.setName(wrapper.nextText());
			} else if ("description".equals(wrapper.getName())) {
				result.setDescription(wrapper.nextText());
			} else {
				wrapper.skipSubTree();
			}
		}
		wrapper.require(XmlPullParserWrapper.END_TAG, NAMESPACE, FEATURE_TAG);
		return result;
	}
}
