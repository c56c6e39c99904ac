/*
 * Shares one message to Facebook in two asynchronous dialog steps: shareViaFacebook starts
 * authorization, FacebookLoginListener opens the stream.publish dialog once login completes, and
 * FacebookPostListener records the message as shared, persists the Streams store and shows a
 * confirmation toast once posting completes. Both listeners are inner classes that read the outer
 * message and context fields when their callbacks fire, not when sharing starts, so setMessage or
 * setContext calls in between change what is posted and where. Errors in either step show an
 * alert, and cancelling does nothing.
 */
package com.solbenex.android.service.share;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;

import java.net.URLEncoder;

import org.obtebex.mobile.rt.alert.MobileAlert;

/**
 * Facebook sharing service handles various tasks surrounding sharing content
 * over Facebook.
 *
 */
public class FacebookService {

	private Context context;
	private Message message;
	
	public FacebookService(Context context, Message message) {
		setMessage(message);
		setContext(context);
	}
	
	public void shareViaFacebook() {
		Log.i("ShareService#shareViaTwitter", "User is sharing via facebook");
		FlurryAgent.onEvent(context.getString(R.string.flurry_event_sharefacebook));

		Facebook fb = new Facebook();
		// Requests publish and offline permissions; the listener keeps this same Facebook instance
		// so the later publish dialog runs on the one that was authorized.
		fb.authorize(context, context.getString(R.string.facebook_appid), new String[] { "publish_stream", "offline_access" }, new FacebookLoginListener(fb));
	}
	
	/**
	 * Used to configure the context needed by the underlying Facebook Dialogs
	 *
	 * @param context the Activity context for Facebook to use with intents
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Used to configure the message to share.
	 *
	 * @param message the message to share
	 */
	public void setMessage(Message message) {
		this.message = message;
	}
	
	public Message getMessage() {
		return message;
	}
	
	private class FacebookLoginListener implements Facebook.DialogListener {
		private final Facebook fb;
		
		private FacebookLoginListener(Facebook fb) {
			this.fb = fb;
		}
		
		public void onFacebookError(FacebookError e) {
			MobileAlert.instance().show("Facebook Error : " + e.getErrorType());
		}

		public void onError(DialogError e) {
			MobileAlert.instance().show("Error : " + e.getLocalizedMessage());
		}

		public void onComplete(Bundle values) {
	        Bundle parameters = new Bundle();
	        parameters.putString("message", message.getTitle());
	        parameters.putString("picture", message.getImageUrl());
	        // The link is URL-encoded before going into the dialog parameters, while the title and
	        // image URL are passed as they are.
	        parameters.putString("link", URLEncoder.encode(message.getLink()));
			fb.dialog(context, "stream.publish", parameters, new FacebookPostListener());
		}

		public void onCancel() {
		}
	}
	
	private class FacebookPostListener implements Facebook.DialogListener {
		public void onFacebookError(FacebookError e) {
			MobileAlert.instance().show("Facebook Error : " + e.getErrorType());
		}

		public void onError(DialogError e) {
			MobileAlert.instance().show("Error : " + e.getLocalizedMessage());
		}

		@Override
		public void onComplete(Bundle values) {
			Streams streams = StreamsRuntimeStore.instance().getStreams();
			// Only this completion path records the share, so a failed or cancelled post leaves
			// the shared list unchanged.
			streams.getSharedArticles().add(message);
			StreamsRuntimeStore.instance().persistStreams(streams);
			
			ShareService.showConfirmationToast(ShareService.SHARED_VIA_FACEBOOK, getContext());			
		}

		@Override
		public void onCancel() {
		}
	}
}
