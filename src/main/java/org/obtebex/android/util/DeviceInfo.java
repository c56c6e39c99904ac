/*
 * Describes the device and this application as an XML device element, built from android.os.Build
 * and the package manager. Each value goes through element, which HTML-encodes it, so a character
 * such as < or & in a model name cannot break the markup. Both public methods read the context
 * from Contexts.getMainContext, which must be set before either is called.
 */
package org.obtebex.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * Describes this device and the running application for the provisioning services.
 */
public class DeviceInfo {

	/**
	 * A device element built from android.os.Build and the application's package and version.
	 */
	public static String getDeviceXml() {
		return "<device xmlns=\"http://schema.example/model\">"
				+ element("manufacturer", Build.MANUFACTURER)
				+ element("model", Build.MODEL)
				+ element("platform", "Android")
				+ element("platformVersion", Build.VERSION.RELEASE)
				+ element("application", Contexts.getMainContext().getPackageName())
				+ element("applicationVersion", getApplicationVersion())
				+ "</device>";
	}

	/**
	 * The versionCode of the application's package.
	 */
	public static String getApplicationVersion() {
		Context context = Contexts.getMainContext();
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String element(String name, String value) {
		// String.valueOf turns a null Build field into the text null instead of failing.
		return "<" + name + ">" + TextUtils.htmlEncode(String.valueOf(value)) + "</" + name + ">";
	}
}
