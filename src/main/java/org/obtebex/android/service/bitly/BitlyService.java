/*
 * Shortens a long URL through the bit.ly shorten call and falls back to the long URL whenever
 * anything goes wrong. shorten builds the query, and sendGetRequest performs the GET only when a
 * network is connected and buffers the reply. isSuccessfulResponse decides whether parsing
 * happens, and bufferStream turns the body into an in-memory stream for BitlyParser.
 */
package org.obtebex.android.service.bitly;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.obtebex.android.util.io.IOUtility;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Companion service class to the bit.ly API.
 * 
 */
public class BitlyService {

	private static final String API_VERSION = "2.0.1";
	private static final String SHORTEN_URL ="http://api.bit.ly/shorten";
	private final static Logger log = LoggerFactory.getLogger(BitlyService.class);
	
	public final static String shorten(Context context, String login, String apiKey, String longUrl) {
		StringBuffer sb = new StringBuffer(SHORTEN_URL);
		// Only longUrl is encoded; login and apiKey are appended as given, and format=xml requests
		// the XML reply that BitlyParser reads.
		sb.append("?version=").append(API_VERSION).append("&longUrl=").append(Uri.encode(longUrl)).append("&login=");
		sb.append(login).append("&apiKey=").append(apiKey).append("&format=xml");
		
		HttpResponse response = sendGetRequest(context, sb.toString());
		// Starting from longUrl means every path that does not reach a parsed short URL returns
		// the input unchanged.
		String returnUrl = longUrl;
		
		if (response == null) {
			returnUrl = longUrl;
		} else {
			InputStream responseEntityStream = null;
			try {
				responseEntityStream = response.getEntity().getContent();
				if (responseEntityStream == null) {
					return longUrl;
				}
			} catch (Exception e) {
				log.error("BitlyService#shorten", "Error opening response's InputStream.", e);
				return longUrl;
			}
			
			if (isSuccessfulResponse(response)) {
				try {
					InputStream stream = bufferStream(responseEntityStream);
					// A reply without a shortUrl yields null from the parser, which is replaced by
					// the long URL; a parse exception keeps the default set above.
					returnUrl = BitlyParser.parse(stream);
					if (returnUrl == null) {
						returnUrl = longUrl;
					}
				} catch (Exception e) {
					log.error("BitlyService#shorten", "Error parsing bitly shorten response.", e);
				}
			} else {
				log.error("BitlyService#shorten", "Unsuccessful bitly shorten request");
			}
		}
		
		return returnUrl;
	}
	
	/**
	 * Sends the provided request as an HTTP GET call. If no internet connection is available,
	 * no action is taken.
	 * 
	 * @param urlEncodedUrlTemplate URL to send
	 * @return HttpResponse instance sent by the web server, its entity read whole before the client is shut down
	 */
	private static HttpResponse sendGetRequest(Context context, String urlEncodedUrlTemplate)
	{
		HttpResponse response = null;
		
		if (!isNetworkConnected(context)) {
			return response;
		}
		
		HttpGet req = new HttpGet(urlEncodedUrlTemplate);
		BasicHttpParams params = new BasicHttpParams();
		
		// A connection attempt may take up to 3000 ms and each wait for data up to 10000 ms, which
		// bounds how long a stalled call can block.
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		
		DefaultHttpClient client = new DefaultHttpClient(params);

		try {
	        response = client.execute(req);
	        // Without this copy, shorten would be reading from a connection that the shutdown
	        // below has already released.
	        response.setEntity(new BufferedHttpEntity(response.getEntity()));
	    } catch (Exception e) {
	        // only the host is logged, the query carries the API key
	        log.error("WebService#sendGetRequest", "Error sending GET request to " + req.getURI().getHost() + ": " + e.getMessage(), e);  
	    } finally {
	        // This runs on every path, so each call releases its own client's connections.
	        client.getConnectionManager().shutdown();
	    }
		
	    return response;
	}
	
	/**
	 * Checks if the handset is connected to a network.
	 * 
	 * @return true if the handset is connected to a network, false otherwise.
	 */
	private static boolean isNetworkConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection; otherwise the network's isConnected
		// flag decides.
		return 	(conn.getActiveNetworkInfo() == null) ? false : conn.getActiveNetworkInfo().isConnected();
	}
	
	public static boolean isSuccessfulResponse(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		// Any 2xx code passes: 200 and 204 count as successful, while 199 and 301 do not.
		return (statusCode >= HttpStatus.SC_OK && statusCode <= 299);
	}
	
	/**
	 * Converts a non-mark supported InputStream to a byte array and returns
	 * a new InputStream of the byte array.
	 * 
	 * @param inputStream an InputStream which we want to turn into a buffered stream
	 * @return a buffered InputStream
	 * @throws IOException if an error occurs reading from the original InputStream
	 */
	private static InputStream bufferStream(InputStream inputStream) throws IOException {
		
		// The whole body is read at once and logged at debug level, then re-encoded with getBytes
		// into a fresh stream that can be read from its start.
		String inputStreamString = IOUtility.getInputStreamAsString(inputStream);
		log.debug(inputStreamString);
		return new ByteArrayInputStream(inputStreamString.getBytes());
	}
}
