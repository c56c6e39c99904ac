package com.solbenex.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenex.android.R;
import com.solbenex.android.service.share.ShareService;
import com.solbenex.android.service.share.TwitterService;
import com.solbenex.android.store.UserProfileStore;

import java.net.URLDecoder;
import java.util.LinkedList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.obtebex.android.Toasts;
import org.obtebex.android.service.bitly.BitlyService;

/**
 * Activity Class to handle sharing of URL and thoughts to Twitter.
 */
public class TwitterView extends AbstractLayout {
	/**
	 * Maximum character length of a Twitter update.
	 */
	private static final int MAX_TWITTER_UPDATE_LENGTH = 140;
	
	/**
	 * Default constructor.
	 */
	public TwitterView(final Activity activity, final Intent intent) {
		super(activity, intent);
	}
	
	/**
	 * This method is called when the Activity is created. It is responsible for
	 * performing all Activity initialization. In this method we should retrieve
	 * the app tokens and then set context appropriate values. If there are no
	 * tokens, then we must start the Twitter authentication process.
	 */
	@Override
	public void onCreate(final Bundle savedInstance) {
		// The cast requires the hosting activity to be an AbstractActivity; otherwise it throws
		// ClassCastException.
		final AbstractActivity parentActivity = (AbstractActivity) getActivity();
		super.onCreate(savedInstance);
		
		// Modifies the title of the Activity.
		final CharSequence activityTitle = parentActivity.getTitle();
		// Appends to the current title, so "SolbeNex" becomes "SolbeNex - Share via Twitter".
		parentActivity.setTitle(activityTitle + " - Share via Twitter");
		
		final UserProfileStore userProfileStore = new UserProfileStore(parentActivity);
		// Both token and secret must be non-null to count as authenticated; either one missing
		// starts authentication.
		final String savedToken = userProfileStore.getTwitterToken();
		final String savedTokenSecret = userProfileStore.getTwitterTokenSecret();
		final Intent intent = parentActivity.getIntent();
		// Either extra is null if the launching intent did not supply it.
		final String articleTitle = intent.getStringExtra("article_title");
		final String articleLink = intent.getStringExtra("article_link");
		
		final View view = LayoutInflater.from(parentActivity).inflate(R.layout.twitter, null);
		// The layout must be attached before the two initializers, which look up the comment field
		// and button by id.
		setView(view);
		addView(getView());
		
		initializeEditTextCommentField();
		initializeSubmitButton();
		
		// Checks for Twitter authentication token information. A screen built again (after a
		// rotation) gets its draft back with the views' state, and its callback data was handled.
		if (savedInstance != null) {
			intent.setData(null);
		} else if ((savedToken != null) && (savedTokenSecret != null)) {
			// User has successfully authenticated, now shorten.
			new BitlyShortenTask().execute(articleTitle, articleLink);
			// We do not need to finish the Activity, user is good to go.
		} else if (intent.getData() == null) {
			// Either token or secret is null, so we must start authentication.
			if (TwitterService.authenticate(parentActivity, articleTitle, articleLink)) {
				// A launch carrying URI data skips both branches; onResume stores its credentials
				// and starts shortening. When authentication starts successfully, this screen
				// closes.
				parentActivity.finish();
			} else {
				// The dialog's OK button finishes the activity.
				unableToAuthenticateTwitter();
			}
		}
	}
	
	/**
	 * This method is called when the Activity is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		final Activity activity = getActivity();
		final Intent intent = activity.getIntent();
		final Uri uri = intent.getData();
		
		// Only a launch with URI data is handled here, once: the data is dropped so that a later
		// resume does not store it again. A plain launch was already dealt with in onCreate.
		if (uri != null) {
			intent.setData(null);
			if (TwitterService.storeAuthentication(activity, uri)) {
				Log.i("TwitterActivity#afterOnResume", "Twitter information stored.");
				
				try {
					final String uriString = uri.toString();
					final String identifier = "twitter/";
					final int identifierIndex = uriString.indexOf(identifier);
					final int firstSlashIndex = uriString.indexOf('/', identifierIndex
							+ identifier.length() + 1);
					final int firstQuestionMarkIndex = uriString.indexOf('?', firstSlashIndex);
					
					final String articleTitle = URLDecoder.decode(uriString.substring(identifierIndex
							+ identifier.length(), firstSlashIndex), "UTF-8");
					final String articleLink = URLDecoder.decode(uriString.substring(firstSlashIndex + 1,
							firstQuestionMarkIndex), "UTF-8");
					
					Log.i("TwitterActivity#afterOnResume", "Title: " + articleTitle
							+ "; Link: " + articleLink);
					
					new BitlyShortenTask().execute(articleTitle, articleLink);
				} catch (final Exception exception) {
					// A missing "twitter/", slash or '?' makes substring throw. That failure and
					// any decode failure end up here, with the same dialog as a failed store.
					Log.e("TwitterActivity#afterOnResume", "Error loggin you into "
							+ "twitter", exception);
					unableToAuthenticateTwitter();
				}
			} else {
				Log.i("TwitterActivity#afterOnResume", "Unable to store Twitter "
						+ "information.");
				unableToAuthenticateTwitter();
			}
		}
	}
	
	/**
	 * If we are unable to authenticate the user with Twitter, then we will
	 * present an error dialog and finish the Activity.
	 */
	private void unableToAuthenticateTwitter() {
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
		alertBuilder.setTitle("Twitter Authentication Error");
		alertBuilder.setMessage("We are unable to perform Twitter authentication at this time. "
				+ "Please try again later.");
		alertBuilder.setPositiveButton("OK", new TwitterErrorOnClickListener());
		alertBuilder.show();
	}
	
	/**
	 * Initializes the listeners for the comment EditText field.
	 */
	private void initializeEditTextCommentField() {
		final EditText commentEditText = getCommentEditText();
		commentEditText.addTextChangedListener(new TwitterCommentTextWatcher());
	}
	
	/**
	 * Initializes the listeners for the submit Button.
	 */
	private void initializeSubmitButton() {
		final Button submitButton = (Button) findViewById(R.id.twitter_comment_submit_button);
		submitButton.setOnClickListener(new SubmitOnClickListener());
	}
	
	/**
	 * <p>
	 * Updates the number of characters left for this feed update. The format of
	 * the update is:
	 * </p>
	 * <p>
	 * <tt> "Via @SolbeNex - " + feed update (title + comment) + " " + short url </tt>
	 * </p>
	 */
	private void updateCharactersLeft() {
		final EditText commentEditText = getCommentEditText();
		final TextView twitterCommentCountTextView = (TextView) findViewById(R.id.twitter_comment_count_textview);
		
		// Counts the whole text, including the prefix and link drafted by shortening. It goes
		// negative past 140, and submitting stays enabled.
		final int charactersLeft = MAX_TWITTER_UPDATE_LENGTH - commentEditText.getText().length();
		
		final String charLeftTitle = twitterCommentCountTextView.getText().toString();
		// Keeps the label up to and including its first colon and replaces the rest. "Left: 140"
		// with 35 characters becomes "Left: 105". With no colon, only " 105" remains.
		final int colonIndex = charLeftTitle.indexOf(':');
		twitterCommentCountTextView.setText(charLeftTitle.substring(0, colonIndex + 1)
				+ " " + charactersLeft);
	}
	
	/**
	 * Gets the comment EditText from the view.
	 * 
	 * @return EditText
	 */
	private EditText getCommentEditText() {
		return (EditText) findViewById(R.id.twitter_comment_edittext);
	}
	
	/**
	 * A task that performs a Twitter update. From the given feed update and the
	 * previous shortened URL, a Twitter status update will generated. A
	 * confirmation Toast message will be displayed after the status is updated.
	 */
	private final class TwitterUpdateTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Progress dialog displayed while the task is running.
		 */
		private ProgressDialog progressDialog;
		
		/**
		 * Default constructor.
		 */
		public TwitterUpdateTask() {
			return;
		}
		
		/**
		 * Sets up the progress dialog.
		 */
		@Override
		protected void onPreExecute() {
			// Initializes the progress dialog.
			setProgressDialog(ProgressDialog.show(getActivity(),
					"Posting to Twitter", "Updating Twitter status.", true, false));
		}
		
		/**
		 * Performs the actual Twitter post via HttpClient.
		 */
		@Override
		protected Boolean doInBackground(final String... params) {
			// The activity context is used on the background thread only for resource strings and
			// the profile store.
			final Context context = getActivity();
			// Update of the form "Via @SolbeNex - " + feed update (title + comment) + " " + short url
			final HttpPost httpPost = new HttpPost(context.getString(R.string.twitter_update_url));
			
			// Adds the status update parameter.
			final LinkedList<BasicNameValuePair> updateValues = new LinkedList<BasicNameValuePair>();
			// The whole EditText text is sent unchanged as the status.
			updateValues.add(new BasicNameValuePair("status", params[0]));
			// Disables Expect: 100-continue on the request; setParams below replaces the request's
			// parameters with these.
			final HttpParams httpParams = new BasicHttpParams();
			
			// Disables HTTP continuation behavior.
			HttpProtocolParams.setUseExpectContinue(httpParams, false);
			
			try {
				// The status is sent as a UTF-8 form-encoded body.
				httpPost.setEntity(new UrlEncodedFormEntity(updateValues, "UTF-8"));
			} catch (final Exception exception) {
				Log.e("TwitterUpdateTask#doInBackground", "Error attaching entity to HttpPost.",
						exception);
				return new Boolean(false);
			}
			
			httpPost.setParams(httpParams);
			
			// Retrieves the Twitter authenticated token and token secret.
			final UserProfileStore userProfileStore = new UserProfileStore(context);
			final OAuthConsumer consumer = new CommonsHttpOAuthConsumer(context.getString(R.string.twitter_consumer_key),
					context.getString(R.string.twitter_consumer_secret));
			consumer.setTokenWithSecret(userProfileStore.getTwitterToken(),
					userProfileStore.getTwitterTokenSecret());
			
			// Sign HttpPost with Consumer.
			try {
				// Signing comes after the entity is attached. For a form-encoded body, the
				// consumer folds the body parameters into the signature, so the body must not
				// change after this.
				consumer.sign(httpPost);
			} catch (final Exception exception) {
				Log.e("TwitterUpdateTask#doInBackground", "Error signing HttpPost with Twitter consumer.", exception);
				return new Boolean(false);
			}
			
			final HttpParams connectionParams = new BasicHttpParams();
			// The request times out after 3 s to connect or 10 s waiting for data. These client
			// parameters are separate from the request parameters above.
			HttpConnectionParams.setConnectionTimeout(connectionParams, 3000);
			HttpConnectionParams.setSoTimeout(connectionParams, 10000);
			final DefaultHttpClient httpClient = new DefaultHttpClient(connectionParams);
			HttpResponse httpResponse = null;
			
			try {
				// Any I/O error or timeout reports failure and shows the failure dialog.
				httpResponse = httpClient.execute(httpPost);
			} catch (final Exception exception) {
				Log.e("TwitterUpdateTask#doInBackground", "Error sending request.", exception);
				return new Boolean(false);
			}
			
			if (httpResponse == null) {
				return new Boolean(false);
			}
			
			final int statusCode = httpResponse.getStatusLine().getStatusCode();
			
			// Any 2xx counts as success; redirects and errors count as failure.
			if ((statusCode >= 200) && (statusCode < 300)) {
				return new Boolean(true);
			} else {
				return new Boolean(false);
			}
		}
		
		/**
		 * Dismisses the progress dialog and shows a confirmation Toast if the
		 * Twitter update was successful. If the Twitter update failed, then we
		 * will display an error dialog.
		 */
		@Override
		protected void onPostExecute(final Boolean result) {
			final Activity parentActivity = getActivity();
			// The dialog was created in onPreExecute, so it is set by now. It was shown
			// non-cancelable, which blocks resubmits until here.
			getProgressDialog().dismiss();
			
			if (result) {
				ShareService.showConfirmationToast("Shared via Twitter", getActivity());
				// On success the sharing screen closes after the toast.
				parentActivity.finish();
			} else {
				final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(parentActivity);
				alertBuilder.setTitle("Twitter Update Failed");
				alertBuilder.setMessage("Twitter update had failed. Please try again later.");
				alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// Failure also closes the screen, so the drafted text is discarded.
						getActivity().finish();
					}
				});
				alertBuilder.show();
			}
		}
		
		/**
		 * Sets the progress dialog for this task.
		 * 
		 * @param progressDialog
		 *            Progress dialog displayed while sending the update to
		 *            Twitter.
		 */
		private void setProgressDialog(final ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		/**
		 * Gets the progress dialog.
		 * 
		 * @return progress dialog displayed while sending update
		 */
		private ProgressDialog getProgressDialog() {
			return this.progressDialog;
		}
	}
	
	/**
	 * This task shorten a given URL using Bit.ly. If successful, the original
	 * URL will be replaced by the Bit.ly URL in the comment EditText. The new
	 * drafted Twitter update will ready to be sent.
	 */
	private final class BitlyShortenTask extends AsyncTask<String, Void, String> {
		/**
		 * Progress dialog displayed while the shortening task is running.
		 */
		private ProgressDialog progressDialog;
		
		private String title;
		
		private String longUrl;
		
		/**
		 * Default constructor.
		 */
		public BitlyShortenTask() {
			
		}
		
		/**
		 * Sets up the progress dialog.
		 */
		@Override
		protected void onPreExecute() {
			// Initializes the progress dialog.
			setProgressDialog(ProgressDialog.show(getActivity(),
					"Bit.ly Shorten", "Shortening URL via Bit.ly",
					true, false));
		}
		
		/**
		 * Shortens the URL.
		 */
		@Override
		protected String doInBackground(final String... params) {
			// These fields are written on the background thread and read in onPostExecute.
			// AsyncTask makes these writes visible on the UI thread.
			final String title = params[0];
			final String longUrl = params[1];
			setTitle(title);
			setLongUrl(longUrl);
			final Context context = getActivity();
			// A result equal to the long URL is treated as a failed shortening in onPostExecute.
			return BitlyService.shorten(context, context.getString(R.string.bitly_login), context.getString(R.string.bitly_api_key), longUrl);
		}
		
		/**
		 * Creates the Twitter update title and retrieves the current comment.
		 * The short url is added to the title and the update is created. The
		 * cursor is moved so the user can further append to the comment.
		 */
		@Override
		protected void onPostExecute(final String result) {
			getProgressDialog().dismiss();
			
			// On failure the draft still proceeds, using the long URL.
			if (result.equals(getLongUrl())) {
				Toasts.showNotification(getActivity(), "Unable to shorten URL", Toast.LENGTH_SHORT);
			}
			
			final EditText twitterCommentEditText = getCommentEditText();
			twitterCommentEditText.setText("Via @SolbeNex - " + getTitle() + "  " + result + " ");
			
			final Editable editable = twitterCommentEditText.getText();
			final int length = editable.length();
			// Puts the cursor at the end so the user's comment follows the link.
			Selection.setSelection(editable, length);
			updateCharactersLeft();
		}
		
		/**
		 * Sets the progress dialog for this task.
		 * 
		 * @param progressDialog
		 *            Progress dialog displayed while shortening the URL.
		 */
		private void setProgressDialog(final ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}
		
		/**
		 * Gets the progress dialog.
		 * 
		 * @return progress dialog displayed while shortening the URL
		 */
		private ProgressDialog getProgressDialog() {
			return this.progressDialog;
		}
		
		/**
		 * Sets the feed update title.
		 * 
		 * @param title
		 *            title of a feed update
		 */
		private void setTitle(final String title) {
			this.title = title;
		}
		
		/**
		 * Gets the feed update title.
		 * 
		 * @return feed update title
		 */
		private String getTitle() {
			return this.title;
		}
		
		/**
		 * Sets the long URL, the original URL of the feed update.
		 * 
		 * @param longUrl actual URL of the feed update
		 */
		private void setLongUrl(final String longUrl) {
			this.longUrl = longUrl;
		}
		
		/**
		 * Gets the long URL, the original URL of the feed update.
		 * 
		 * @return long URL, actual URL of the feed update
		 */
		private String getLongUrl() {
			return this.longUrl;
		}
	}
	
	/**
	 * Listener for the Twitter error dialog.
	 */
	private final class TwitterErrorOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Default constructor.
		 */
		public TwitterErrorOnClickListener() {
			return;
		}
		
		/**
		 * When the user clicks the OK button, the error dialog closes and the
		 * Activity is finished.
		 */
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			// Finishing here ends the share flow after any authentication error.
			getActivity().finish();
		}
	}
	
	/**
	 * Submits the updated Twitter comment. This performs a Twitter update for
	 * the given comment.
	 */
	private final class SubmitOnClickListener implements View.OnClickListener {
		/**
		 * Default constructor.
		 */
		public SubmitOnClickListener() {
			return;
		}
		
		/**
		 * When the user clicks on the submit Button, the comment from the
		 * EditText is retrieved and then used for the Twitter update.
		 */
		@Override
		public void onClick(final View view) {
			final EditText commentEditText = getCommentEditText();
			final String comment = commentEditText.getText().toString();
			
			// Each click starts a new task. The non-cancelable progress dialog prevents further
			// clicks while one is running.
			new TwitterUpdateTask().execute(comment);
		}
	}
	
	/**
	 * This text watcher listens for text changes to the comment EditText. When
	 * the text is changed, the number of characters left is calculated and
	 * updated on the screen.
	 */
	private final class TwitterCommentTextWatcher implements TextWatcher {
		/**
		 * Default constructor.
		 */
		public TwitterCommentTextWatcher() {
			return;
		}
		
		/**
		 * Updates the characters left.
		 */
		@Override
		public void afterTextChanged(final Editable s) {
			// Also fires for programmatic setText, such as the draft written after shortening.
			updateCharactersLeft();
		}
		
		/**
		 * Necessary override method. Not used.
		 */
		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after) {
			return;
		}
		
		/**
		 * Necessary override method. Not used.
		 */
		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
			return;
		}
	}
}
