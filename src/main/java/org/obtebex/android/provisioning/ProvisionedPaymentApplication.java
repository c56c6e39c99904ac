/*
 * Declares what a hosting Android application must supply to the provisioning code: its license
 * service, the payment, payment-error and purchase activity classes, a payment service URL, and
 * the module name used in service URLs.
 */
package org.obtebex.android.provisioning;

import android.app.Activity;

import org.obtebex.android.Application;
import org.obtebex.android.provisioning.service.license.AndroidLicenseService;

public abstract class ProvisionedPaymentApplication extends Application {
	
	public abstract AndroidLicenseService getLicenseService();
	public abstract Class<Activity> getPaymentActivity();
	public abstract Class<Activity> getPaymentErrorActivity();
	public abstract Class<Activity> getPurchaseActivity();
	public abstract String getModuleName();
	public abstract String getPaymentServiceUrl();
}
