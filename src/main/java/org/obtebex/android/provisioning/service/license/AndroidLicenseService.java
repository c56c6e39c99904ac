/*
 * Fetches a license for the current module from the provisioning service and stores it when it is
 * still valid. onPaymentAccepted drives the chain: updateLicense sends the request that
 * getLicenseUpdateRequest builds through makeLicenseUpdateRequest, then parses a 200 response body
 * with LicenseParser. Every failure along the way ends in a null license, and a null license is
 * never persisted. assignTemporaryLicense and isLicenseValid are static helpers that work directly
 * on LicenseStore and License.
 */
package org.obtebex.android.provisioning.service.license;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.obtebex.android.provisioning.service.persistent.LicenseStore;
import org.obtebex.android.provisioning.util.ProvisionedPaymentApplications;
import org.obtebex.android.util.DeviceInfo;
import org.obtebex.android.util.io.IOUtility;
import org.obtebex.mobile.provisioning.model.license.License;
import org.obtebex.mobile.provisioning.service.license.LicenseParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidLicenseService {
	
	private static Logger log = LoggerFactory.getLogger(AndroidLicenseService.class);
	
	public void onPaymentAccepted()
	{
		License nl = updateLicense();
		
		// A null or already expired license is dropped, so this call leaves the store unchanged.
		if(isLicenseValid(nl))
		{
			LicenseStore.instance().persist(nl);
		}
	}
	
	public License updateLicense()
	{
		HttpResponse response = makeLicenseUpdateRequest();
		License nl = null;
		String licenseXml = null;
		
		// no response when the request could not be sent
		if (response == null)
		{
			return null;
		}
		
		try
		{
			// The body is read before the status check, so the server's reply is logged even when
			// the status is an error code.
			licenseXml = IOUtility.getInputStreamAsString(response.getEntity().getContent());
			log.info("License XML: " + licenseXml);
		}
		catch (Throwable e)
		{
			log.error("Unable to get license response",e);
		}
		
		if (response.getStatusLine().getStatusCode() == 200)
     	{
			try 
			{
				// If reading the body failed, licenseXml is still null, and the exception this
				// raises is caught below, which leaves nl null.
				nl = LicenseParser.parseLicense(licenseXml.getBytes());
			}
			catch (Throwable e)
			{
				log.error("Unable to parse License",e);
			}
     	}
     	else
     	{
     		log.error("A server error has occured.\nPlease try again at a later time. "); 
        	log.error("Response code: " + response.getStatusLine().getStatusCode());
     	}
		
		return nl;
	}
	
	public HttpResponse makeLicenseUpdateRequest()
	{
		HttpResponse response = null;
		HttpClient httpClient = new DefaultHttpClient();
        try
        {
        	response = httpClient.execute(getLicenseUpdateRequest());
        }
        catch (Throwable e)
        {
        	log.error("Failed to send update request",e);
        	return null;
        }
        
        log.info("License Update Response Code: " + response.getStatusLine().getStatusCode());
        
        return response;
	}
	
	public HttpPost getLicenseUpdateRequest()
	{
		StringBody device = null;
		
		try
		{
			device = new StringBody(DeviceInfo.getDeviceXml(), "application/xml", Charset.forName("UTF-8") );
		}
		catch (Throwable e)
		{
			log.error("Unable to create Device Xml",e);
		}

		log.info("Creating http post request for updated license.");
		HttpPost httpRequest = new HttpPost(getServiceUrl());
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("device", device);
        
        HttpParams params = httpRequest.getParams();
        // The referrer value is stored in the request's HttpParams, the per-request client
        // parameter set.
        params.setParameter("referrer", "No referrer");
        
        httpRequest.setEntity(entity);
        
        return httpRequest;
	}
	
	public static void assignTemporaryLicense()
	{
		License nl = new License();
		
		nl.setStartDate(System.currentTimeMillis());
        // Seven days in milliseconds is 7 * 24 * 60 * 60 * 1000 = 604,800,000, which still fits in
        // an int before it is added to the long current time.
        nl.setExpirationDate(System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000));
        LicenseStore.instance().persist(nl);
	}
	
	public String getServiceUrl()
	{
		return "http://services.example/operations/rs/provisioning/license/"+ProvisionedPaymentApplications.getApplication().getModuleName()+"/getLicense";
	}
	
	/**
	 * Only the expiration is checked, and it must be strictly after now, so a license expiring at
	 * this exact millisecond is invalid; the start date is never consulted.
	 */
	public static boolean isLicenseValid(License l)
	{
		return (l != null && l.getExpirationDate() > System.currentTimeMillis());
	}

}
