/*
 * Casts the application returned by Applications.getApplication to ProvisionedPaymentApplication;
 * a host application of any other type makes the cast throw ClassCastException.
 */
package org.obtebex.android.provisioning.util;

import org.obtebex.android.provisioning.ProvisionedPaymentApplication;
import org.obtebex.mobile.util.Applications;

public class ProvisionedPaymentApplications {

	public static ProvisionedPaymentApplication getApplication()
	{
		return (ProvisionedPaymentApplication) Applications.getApplication();
	}
}
