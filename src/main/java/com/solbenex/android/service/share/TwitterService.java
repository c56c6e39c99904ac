package com.solbenex.android.service.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.solbenex.android.R;
import com.solbenex.android.store.UserProfileStore;

import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Twitter service handles various tasks surrounding twitter, more specifically
 * authentication procedures.
 *
 */
public class TwitterService {
	
	/**
	 * storeAuthentication matches only this scheme, so the callback intent filter must use the
	 * same one.
	 */
	private static final Uri CALLBACK_URI = Uri.parse("solbenex://twitter");

	/**
	 * Static so they survive between authenticate and the callback activity. A second authenticate
	 * call replaces them, and an earlier pending callback then completes against the new request
	 * token.
	 */
	private static OAuthConsumer consumer;
	private static OAuthProvider provider;

	/**
	 * This method prepares an oauth consumer, prepares an oauth provider and 
	 * asks the oauth provider for a request token and authorization url.
	 *  
	 * Upon receiving a valid request token and authorization URL an Intent
	 * takes the user to the authorization URL for the current context, the
	 * callback comes asynchronously through a separate activity.
	 * 
	 * @param context
	 * @return true if the authorization URL was opened, false otherwise
	 */
	public static final boolean authenticate(Context context, String title, String link) {
		consumer = new CommonsHttpOAuthConsumer(
				context.getString(R.string.twitter_consumer_key),
				context.getString(R.string.twitter_consumer_secret)
		);

		provider = new DefaultOAuthProvider(
				context.getString(R.string.twitter_request_token_url),
				context.getString(R.string.twitter_access_token_url),
				context.getString(R.string.twitter_authorize_url)
		);
		// With OAuth 1.0a, the verifier returned in the callback is required to obtain the access
		// token.
		provider.setOAuth10a(true);

		String authUrl;
		
		try {
			// The title and link are URL-encoded into the callback path so they come back with the
			// callback. For example, "A/B c" becomes "A%2FB+c" and stays a single segment.
			authUrl = provider.retrieveRequestToken(consumer, CALLBACK_URI.toString() + "/" + URLEncoder.encode(title, "UTF-8") + "/" + URLEncoder.encode(link, "UTF-8"));
		} catch (Exception ex) {
			Log.e("TwitterService#authenticate", "Error obtaining Authorization URL.", ex);
			return false;
		}

		// Opens the authorization page and returns true without waiting for the user.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl))); 
		
		return true;
	}
	
	/**
	 * here we wil setup the twitter oauth parameters and then authenticate 
	 * ourself with twitter using the oauth provider from authenticate()
	 * 
	 * oauth_token
	 * oath_verifier
	 * 
	 * all of this should come into the app via our callback URL which should
	 * be routed by Android to this application - for this to happen we must 
	 * include an intent filter in our activity telling Android that we can
	 * handle calls to the callback URI.
	 * 
	 * then in the activity for that callback URI we call this method, parse the
	 * response and extract these fields.
	 * 
	 * @param response Uri the response with oauth_token and oath_verifier
	 * @return true if success, false otherwise
	 */
	public static final boolean storeAuthentication(Context context, Uri response) {
		// Returns false when authenticate has not run in this process, because the statics are
		// null, or when the scheme differs.
		if (consumer != null && provider != null && CALLBACK_URI.getScheme().equals(response.getScheme())) {
			String response_verifier = response.getQueryParameter("oauth_verifier");
	
			try {
				// Exchanges the request token and verifier for an access token, which the consumer
				// then holds.
				provider.retrieveAccessToken(consumer, response_verifier);
			} catch (Exception ex) {
				Log.e("TwitterService#storeAuthentication", "Error retrieving OAuth token and secret from response.", ex);
				return false;
			}
	
			UserProfileStore store = new UserProfileStore(context);
			// Read from the consumer after the exchange, so these are the access token and its
			// secret.
			store.setTwitterToken(consumer.getToken());
			store.setTwitterTokenSecret(consumer.getTokenSecret());
			
			return true;
		}
		
		return false;
	}
}
