/*
 * Turns a UTF-8 XML response body into a License, a list of LicenseNotification objects or a
 * LicenseServiceConfiguration. Each public entry point builds its own namespace-aware parser,
 * moves onto the root element and passes it to a reader that requires an unqualified response
 * root. Every reader requires its start tag, walks child start tags with nextTag, dispatches on
 * the local name, skips unknown subtrees whole and requires its end tag, leaving the parser there
 * for the caller's loop. License and service-configuration fields are expected in MODEL_NAMESPACE;
 * response, agreement and notification elements are unqualified.
 */
package org.obtebex.mobile.provisioning.service.license;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import m.java.util.ArrayList;
import m.java.util.List;

import org.obtebex.mobile.provisioning.model.license.Feature;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.provisioning.model.license.LicenseNotification;
import org.obtebex.mobile.provisioning.model.license.LicenseServiceConfiguration;
import org.obtebex.mobile.util.text.Text;
import org.obtebex.mobile.util.time.XsdDateFormat;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.wrapper.XmlPullParserWrapper;
import org.xmlpull.v1.wrapper.XmlPullWrapperFactory;

public class LicenseParser {
	private final static String NO_NAMESPACE = "";
	private final static String MODEL_NAMESPACE = "http://vendor.example/model";
	private final static String RESPONSE_TAG = "response";
	private final static String LICENSE_TAG = "license";
	private final static String LICENSE_SERVICE_CONFIGURATION_TAG = "licenseServiceConfiguration";
	private final static String NOTIFICATIONS_TAG = "notifications";
	private final static String NOTIFICATION_TAG = "notification";
	private final static String AGREEMENT_TAG = "agreement";
	private final static String BASE_VERSION_TAG = "baseVersion";
	private final static String MAX_VERSION_TAG = "maximumVersion";

	public static License parseLicense(byte[] response) throws XmlPullParserException, IOException {
		License license = null;
		XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
		// Namespace processing must stay on: the field readers require MODEL_NAMESPACE, which a
		// parser without namespace processing would not report, so their require calls would
		// throw.
		parser.setFeature(XmlPullParserWrapper.FEATURE_PROCESS_NAMESPACES, true);
		InputStreamReader streamReader = new InputStreamReader(new ByteArrayInputStream(response), "UTF-8");
		parser.setInput(streamReader);
		// Moves from the document start to the root element's start tag, the position the reader
		// requires.
		parser.nextTag();
		license = readLicense(parser);
		return license;
	}
	
	public static List parseNotifications(byte[] response) throws XmlPullParserException, IOException {
		List notifications = null;
		XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
		parser.setFeature(XmlPullParserWrapper.FEATURE_PROCESS_NAMESPACES, true);
		InputStreamReader streamReader = new InputStreamReader(new ByteArrayInputStream(response), "UTF-8");
		parser.setInput(streamReader);
		parser.nextTag();
		notifications = readNotifications(parser);
		return notifications;
	}
	
	public static LicenseServiceConfiguration parseLicenseServiceConfiguration(byte[] response) throws XmlPullParserException, IOException {
		LicenseServiceConfiguration configuration = null;
		XmlPullParserWrapper parser = XmlPullWrapperFactory.newInstance().newPullParserWrapper();
		parser.setFeature(XmlPullParserWrapper.FEATURE_PROCESS_NAMESPACES, true);
		InputStreamReader streamReader = new InputStreamReader(new ByteArrayInputStream(response), "UTF-8");
		parser.setInput(streamReader);
		parser.nextTag();
		configuration = readLicenseServiceConfiguration(parser);
		return configuration;
	}
	
	private static License readLicense(XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParserWrapper.START_TAG, NO_NAMESPACE, RESPONSE_TAG);
		// Created before any child is seen, so a response without license or agreement still
		// yields a License holding only its default values.
		License response = new License();
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			if (Text.equals(LICENSE_TAG, parser.getName())) {
				// Fills the same License in place; a repeated license element overwrites fields
				// set by an earlier one.
				readLicenseFields(response, parser);
			} else if (Text.equals(AGREEMENT_TAG, parser.getName())) {
				readAgreement(response, parser);
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, NO_NAMESPACE, RESPONSE_TAG);
		return response;
	}
	
	private static List readNotifications(XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParserWrapper.START_TAG, NO_NAMESPACE, RESPONSE_TAG);
		// This list is returned as is, so a response with no notifications element or no
		// notification child gives an empty list, never null.
		List notifications = new ArrayList();
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			if (Text.equals(NOTIFICATIONS_TAG, parser.getName())) {
				// Every child start tag inside notifications goes to readNotification, which
				// requires the name notification, so any other element there makes the parse fail;
				// several notifications elements append to one list.
				while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
					LicenseNotification notification = readNotification(parser);
					notifications.add(notification);
				}
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, NO_NAMESPACE, RESPONSE_TAG);
		return notifications;
	}
	
	private static LicenseServiceConfiguration readLicenseServiceConfiguration(XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParserWrapper.START_TAG, NO_NAMESPACE, RESPONSE_TAG);
		LicenseServiceConfiguration model = new LicenseServiceConfiguration();
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			if (Text.equals(LICENSE_SERVICE_CONFIGURATION_TAG, parser.getName())) {
				// Replaces the default instance, so the last licenseServiceConfiguration element
				// wins and its absence returns an unset configuration.
				model = readLicenseServiceConfigurationFields(parser);
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, NO_NAMESPACE, RESPONSE_TAG);
		return model;
	}
	
	private static LicenseServiceConfiguration readLicenseServiceConfigurationFields(XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, LICENSE_SERVICE_CONFIGURATION_TAG);
		LicenseServiceConfiguration configuration = new LicenseServiceConfiguration();
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			// A null name accepts any element, but the namespace must be MODEL_NAMESPACE, so even
			// an unknown child in another namespace throws instead of being skipped.
			parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, null);
			if (Text.equals("url", parser.getName())) {
				String nextText = parser.nextText();
				configuration.setUrl(nextText);
			} else if (Text.equals("enabled", parser.getName())) {
				// Lowercased before comparing, so "TRUE" sets enabled, while "false", "yes" or
				// empty text leave the field as the new object holds it.
				String nextText = parser.nextText().toLowerCase();
				if (Text.equals(nextText, "true")) configuration.setEnabled(true);
			} else if (Text.equals("licenseType", parser.getName())) {
				String nextText = parser.nextText();
				configuration.setLicenseType(nextText);
			} else if (Text.equals("purchaseUrl", parser.getName())) {
				String nextText = parser.nextText();
				configuration.setPurchaseUrl(nextText);
			} else if (Text.equals("trialPeriodDays", parser.getName())) {
				// Integer.parseInt needs a bare decimal: "30" gives 30, but " 30" or "" throws an
				// unchecked NumberFormatException that escapes the declared exceptions.
				configuration.setTrialPeriodDays(Integer.parseInt(parser.nextText()));
			} else if (Text.equals("gracePeriodDays", parser.getName())) {
				configuration.setGracePeriodDays(Integer.parseInt(parser.nextText()));
			} else if (Text.equals("checkinFrequencyMilliseconds", parser.getName())) {
				// Same parsing rule with Long, so an interval beyond the int range, such as
				// 86400000000, still fits.
				configuration.setCheckinFrequencyMilliseconds(Long.parseLong(parser.nextText()));
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, MODEL_NAMESPACE, LICENSE_SERVICE_CONFIGURATION_TAG);
		return configuration;
	}
	
	private static void readLicenseFields(License response, XmlPullParserWrapper parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, LICENSE_TAG);
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, null); 
			if (Text.equals("licenseType", parser.getName())) {
				String nextText = parser.nextText();
				response.setLicenseType(nextText);
			} else if (Text.equals("perpetual", parser.getName())) {
				String nextText = parser.nextText().toLowerCase();
				// Only a lowercased "true" sets perpetual; any other text never clears a value
				// already set.
				if (Text.equals(nextText, "true")) response.setPerpetual(true);
			} else if (Text.equals("startDate", parser.getName())) {
				response.setStartDate(XsdDateFormat.fromXsdDateTime(parser.nextText()).getTime());
			} else if (Text.equals("expirationDate", parser.getName())) {
				// The getTime() value of the parsed date is stored; for expirationDate this is
				// what isLicenseValid compares with System.currentTimeMillis().
				response.setExpirationDate(XsdDateFormat.fromXsdDateTime(parser.nextText()).getTime());
			} else if (Text.equals(BASE_VERSION_TAG, parser.getName())) {
				// Version elements are nested: the string stored is the text of a name child
				// inside the element, or null when it has none.
				response.setBaseVersion(readBaseVersion(parser));
			} else if (Text.equals(MAX_VERSION_TAG, parser.getName())) {
				response.setMaximumVersion(readMaximumVersion(parser));
			} else if (Text.equals("code", parser.getName())) {
				String nextText = parser.nextText();
				response.setCode(nextText);
			} else if (Text.equals("name", parser.getName())) {
				String nextText = parser.nextText();
				response.setName(nextText);
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, MODEL_NAMESPACE, LICENSE_TAG);
	}
	
	private static String readBaseVersion(XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, BASE_VERSION_TAG);
		// Stays null if no name child appears; with several name children the last one wins.
		String response = null;
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, null); 
			if (Text.equals("name", parser.getName())) {
				String nextText = parser.nextText();
				response = nextText;
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, MODEL_NAMESPACE, BASE_VERSION_TAG);
		return response;
	}
	
	private static String readMaximumVersion(XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, MAX_VERSION_TAG);
		String response = null;
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			parser.require(XmlPullParserWrapper.START_TAG, MODEL_NAMESPACE, null); 
			if (Text.equals("name", parser.getName())) {
				String nextText = parser.nextText();
				response = nextText;
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, MODEL_NAMESPACE, MAX_VERSION_TAG);
		return response;
	}
	
	private static void readAgreement(License license, XmlPullParserWrapper parser) throws XmlPullParserException, IOException {
		// Unlike the license fields, agreement and each of its children must carry no namespace,
		// which is checked per child below.
		parser.require(XmlPullParserWrapper.START_TAG, NO_NAMESPACE, AGREEMENT_TAG);
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			parser.require(XmlPullParserWrapper.START_TAG, NO_NAMESPACE, null); 
			if (Text.equals("code", parser.getName())) {
				String nextText = parser.nextText();
				license.setAgreementCode(nextText);
			} else if (Text.equals("features", parser.getName())) {
				// FeaturesParser consumes everything through the features end tag, keeping this
				// loop aligned on the next sibling.
				List lst = FeaturesParser.parseFeatures(parser);
				
				// A null list means the features element had no feature children; the license's
				// features are then left unset.
				if (lst != null)
				{
					// Copies into an exactly sized array, so three parsed features give a
					// Feature[3].
					Feature[] arr = new Feature[lst.size()];
					lst.toArray(arr);
					license.setFeatures(arr);
				}
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, NO_NAMESPACE, AGREEMENT_TAG);
	}
	
	private static LicenseNotification readNotification(XmlPullParserWrapper parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParserWrapper.START_TAG, NO_NAMESPACE, NOTIFICATION_TAG);
		LicenseNotification notification = new LicenseNotification();
		while (parser.nextTag() == XmlPullParserWrapper.START_TAG) {
			parser.require(XmlPullParserWrapper.START_TAG, NO_NAMESPACE, null); 
			if (Text.equals("id", parser.getName())) {
				String nextText = parser.nextText();
				// Ids must be bare decimal longs; text such as "12a" throws NumberFormatException.
				// The value is stored boxed as a Long.
				notification.setId(new Long(Long.parseLong(nextText)));
			} else if (Text.equals("externalId", parser.getName())) {
				String nextText = parser.nextText();
				notification.setExternalId(nextText);
			} else if (Text.equals("notice", parser.getName())) {
				String nextText = parser.nextText();
				notification.setNotice(nextText);
			} else {
				parser.skipSubTree();
			}
		}
		parser.require(XmlPullParserWrapper.END_TAG, NO_NAMESPACE, NOTIFICATION_TAG);
		return notification;
	}
}
