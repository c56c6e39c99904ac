/*
 * Base for services that produce updated licenses, with a static check that a license's expiration
 * time is still ahead.
 */
package org.obtebex.mobile.provisioning.service;

import org.obtebex.mobile.provisioning.model.license.License;

public abstract class AbstractLicenseService {

	public static boolean isLicenseValid( License license )
	{
		return license.getExpirationDate() > System.currentTimeMillis();
	}
	
	public abstract License updateLicense();
	
}
