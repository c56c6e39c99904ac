/*
 * Builds and sends one multipart POST that asks the provisioning service for the latest version of
 * the current module. The request carries the device XML, a device statistics XML and the
 * application version. The module name comes from the running ProvisionedPaymentApplication and
 * the device id from MobileDevice. The caller gets back the raw HttpResponse, or null when sending
 * fails, and must read it.
 */
package org.obtebex.android.provisioning.service;

import android.net.Uri;

import java.nio.charset.Charset;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.obtebex.android.provisioning.util.ProvisionedPaymentApplications;
import org.obtebex.android.util.DeviceInfo;
import org.obtebex.mobile.rt.system.MobileDevice;
import org.obtebex.mobile.util.time.XsdDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends application update requests to the provisioning service.
 */
public class AndroidUpdateService {
	
	private static Logger log = LoggerFactory.getLogger(AndroidUpdateService.class);
	
	public HttpResponse makeUpdateRequest()
	{
		String deviceXml;
		String deviceStatisticsXml;
		String applicationVersion;
		HttpResponse response = null;
		
		// One timestamp in XSD dateTime form fills both reportDate and lastUsedDate, so the two
		// values always match within a request.
		String currentTime = XsdDateFormat.toXsdDateTime(new Date(System.currentTimeMillis()));
		
		StringBody device = null;
		StringBody deviceStats = null;
		StringBody bodyVersion = null;
		
		try
		{
			deviceXml = DeviceInfo.getDeviceXml();
			device = new StringBody(deviceXml, "application/xml", Charset.forName("UTF-8") );
			deviceStatisticsXml = "<deviceStatistics enabled=\"true\" xmlns=\"http://schema.example/model\"><reportDate>"+ currentTime +"</reportDate><lastUsedDate>"+ currentTime +"</lastUsedDate><timesUsedSinceLastReport>-1</timesUsedSinceLastReport></deviceStatistics>";
			deviceStats = new StringBody(deviceStatisticsXml, "application/xml", Charset.forName("UTF-8"));
			applicationVersion = DeviceInfo.getApplicationVersion();
			// The version part uses the single-argument StringBody constructor, unlike the two XML
			// parts, which set application/xml and UTF-8 explicitly.
			bodyVersion= new StringBody(applicationVersion);
		}
		catch (Throwable e)
		{
			log.error("Unable to create StringBody",e);
		}
		
		String moduleName = ProvisionedPaymentApplications.getApplication().getModuleName();
		// The module name is inserted as is, while the device id passes through Uri.encode so that
		// characters such as spaces or ampersands cannot break the query string.
		String serviceUrl = "http://services.example/operations/rs/v2/provisioning/application/"+moduleName+"/latestVersion?deviceExternalId="+Uri.encode(MobileDevice.instance().getDeviceId());
    	
        HttpPost httpRequest = new HttpPost(serviceUrl);
        
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        entity.addPart("device", device);
        entity.addPart("deviceStatistics",deviceStats);
        entity.addPart("versionCode",bodyVersion);
        
        httpRequest.setEntity(entity);
        
        // Each call creates its own DefaultHttpClient, which is not kept after the method returns.
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
        	response = httpClient.execute(httpRequest);
        }
        catch (Throwable e)
        {
        	log.error("Failed to send update request",e);
        	return null;
        }
        
        log.info("Update Response Code: " + response.getStatusLine().getStatusCode());
        
        return response;
	}
}
