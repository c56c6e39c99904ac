/*
 * Offers a message for sharing by email, Twitter or Facebook, and provides an app-invitation email
 * plus the custom toasts that confirm or reject a share. shareArticle shows a picker that routes
 * to the email or Twitter methods here or to FacebookService. The email and Twitter paths hand off
 * to another activity and then add the article to the runtime store's shared list and persist it,
 * whereas the Facebook path records the share only once its post dialog completes. The app
 * invitation records nothing.
 */
package com.solbenex.android.service.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solbenex.android.R;
import com.solbenex.android.model.Message;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.ui.phone.TwitterActivity;

import org.obtebex.mobile.rt.android.system.DefaultApplication;

/**
 * Share Service handles various tasks surrounding sharing and promoting this
 * application.
 *
 */
public class ShareService {

	/**
	 * Toast text; FacebookService passes the Facebook one to showConfirmationToast.
	 */
	public final static String SHARED_VIA_TWITTER = "Shared via Twitter";
	public final static String SHARED_VIA_FACEBOOK = "Shared via Facebook";
	public final static String SHARED_VIA_EMAIL = "Shared via Email";

	public static void shareArticle(final Message article, final Context context) {
		// The click index follows this array's order, so reordering the labels means changing the
		// switch cases to match.
		final CharSequence[] items = {"Email", "Twitter", "Facebook" };

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Share article");
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	switch (item) {
		    	case 0: shareViaEmail(article, context); break;
		    	case 1: shareViaTwitter(article, context); break;
		    	case 2: new FacebookService(context, article).shareViaFacebook();
		    	}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public static void shareViaTwitter(final Message article, final Context context) {
		// The article is recorded as shared right after the Twitter activity is launched, without
		// waiting to learn whether anything is tweeted.
		shareViaTwitter(article.getTitle(), article.getLink(), context);
		
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		streams.getSharedArticles().add(article);
		StreamsRuntimeStore.instance().persistStreams(streams);
	}
	
	/**
	 * Overload taking a plain title and URL; TwitterActivity receives them as the article_link and
	 * article_title extras.
	 */
	protected static void shareViaTwitter(final String articleTitle, final String articleUrl, final Context context) {
		Log.i("ShareService#shareViaTwitter", "User is sharing via twitter");
		FlurryAgent.onEvent(context.getString(R.string.flurry_event_sharetwitter));

		Intent intent = new Intent(context, TwitterActivity.class);
		intent.putExtra("article_link", articleUrl);
		intent.putExtra("article_title", articleTitle);
		
		context.startActivity(intent);
	}
	
	public static void shareViaEmail(final Message article, final Context context) {
		Log.i("ShareService#shareViaTwitter", "User is sharing via email");
		FlurryAgent.onEvent(context.getString(R.string.flurry_event_shareemail));

		Intent msg = new Intent(android.content.Intent.ACTION_SEND);
		
		msg.setType("text/html");
		// An empty recipient array leaves the To field blank for the user to fill in.
		msg.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
		// Html.fromHtml turns the markup into styled text, so the body holds the linked, bold
		// title and the source, followed by an invitation link.
		msg.putExtra(android.content.Intent.EXTRA_TEXT,
						Html.fromHtml(
							"<a href=\"" + article.getLink() + "\"><b>"
							+ article.getTitle()
							+ "</b> - "
							+ article.getSource() + " </a><br><br>"
							+ "Get <a href=\"http://www.newshub.example\">NewsHub</a> to stay connected with what's new."
						)
		);
		msg.putExtra(android.content.Intent.EXTRA_SUBJECT,
				     "Article: " + article.getTitle());
		// The chooser lists apps that accept text/html sends; the article is then recorded as
		// shared without knowing whether the email is actually sent.
		context.startActivity(Intent.createChooser(msg, "Select email client"));
		
		Streams streams = StreamsRuntimeStore.instance().getStreams();
		streams.getSharedArticles().add(article);
		StreamsRuntimeStore.instance().persistStreams(streams);
	}

	public static void shareAppViaEmail(final Context context, final String[] emails) {
		Log.i("ShareService#shareViaTwitter", "User is sharing app via email");
		FlurryAgent.onEvent(context.getString(R.string.flurry_event_shareemail));
		
		Intent msg = new Intent(android.content.Intent.ACTION_SEND);
		
		msg.setType("text/html");
		// Unlike shareViaEmail, recipients come from the caller and nothing is added to the shared
		// list.
		msg.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
		msg.putExtra(android.content.Intent.EXTRA_TEXT,
						Html.fromHtml(
							"Check out this free application for your Android phone. It's the best way to stay up to date on the things you care about and see big news events. You can download it now for your Android with this link - <a href=\"http://www.newshub.example/android.html?p=email_invite\">http://www.newshub.example/android.html?p=email_invite</a>"
						)
		);
		msg.putExtra(android.content.Intent.EXTRA_SUBJECT,
				     "Check out NewsHub");
		context.startActivity(Intent.createChooser(msg, "Select email client"));
	}

	public static void showConfirmationToast(String text, Context context) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with the caller's context and no parent, then used as the toast's whole view.
	    View layout = inflater.inflate(R.layout.share_toast_layout, null);

	    TextView textView = (TextView)layout.findViewById(R.id.share_toast_text);
	    textView.setText(text);

		// The toast itself is built on the application context from DefaultApplication, not on the
		// caller's context.
		final Toast toast = new Toast(DefaultApplication.getContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();		
	}

	public static void showNegativeToast(String text, Context context) {

	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.share_toast_layout, null);

	    TextView textView = (TextView)layout.findViewById(R.id.share_toast_text);
	    textView.setText(text);

	    ImageView imageView = (ImageView)layout.findViewById(R.id.share_toast_image);
	    // Same layout as the confirmation toast, with its image swapped for the xmark drawable.
	    imageView.setImageResource(R.drawable.xmark);
		
		final Toast toast = new Toast(DefaultApplication.getContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();		
	}
}
