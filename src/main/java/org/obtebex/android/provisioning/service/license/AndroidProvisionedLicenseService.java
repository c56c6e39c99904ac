/*
 * Keeps one lazily created, process-wide instance that holds enabled and paused flags.
 * checkForUpdates only logs: a queued-request message while enabled, a warning otherwise. The
 * flags start as enabled and not paused and change only through private setters.
 */
package org.obtebex.android.provisioning.service.license;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidProvisionedLicenseService
{	
	private static Logger log = LoggerFactory.getLogger(AndroidProvisionedLicenseService.class);
	
	
	private static AndroidProvisionedLicenseService singleton = null;
	
	private boolean enabled = true;
	private boolean paused = false;
	
	/**
	 * The unsynchronized null test skips the lock once the instance exists, and the second test
	 * inside the lock stops two threads from both constructing it.
	 */
	public static AndroidProvisionedLicenseService instance()
	{
		if ( singleton == null )
		{
			synchronized ( AndroidProvisionedLicenseService.class )
			{
				if ( singleton == null )
				{
					singleton = new AndroidProvisionedLicenseService();
				}
			}
		}
		
		return singleton;
	}
	
	public void checkForUpdates()
	{
		if (isEnabled())
		{
			try
			{
				log.info("Queued License Request.");
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		else
		{
			log.warn("Not checking for license updates, as the service has been disabled.");
		}
	}
	
	private void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	private boolean isEnabled()
	{
		return enabled;
	}

	private void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	private boolean isPaused()
	{
		return paused;
	}
}
