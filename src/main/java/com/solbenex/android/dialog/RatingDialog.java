/*
 * Asks the user to rate the app. The no button closes the dialog, and the yes button opens the
 * app's market details page and then closes the dialog. If starting that activity throws, an alert
 * says the market is missing, and its OK button closes this rating dialog as well.
 */
package com.solbenex.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solbenex.android.R;

public class RatingDialog extends Dialog {

	public RatingDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, because Android needs window
		// features set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rating_dialog);
		
		Button noButton = (Button) findViewById(R.id.rating_no_button);
		noButton.setOnClickListener(new RatingNoButtonOnClickListener());
		
		Button yesButton = (Button) findViewById(R.id.rating_yes_button);
		yesButton.setOnClickListener(new RatingYesButtonOnClickListener());
	}

	private final class RatingNoButtonOnClickListener implements View.OnClickListener {

		public void onClick(View view) {
			dismiss();
		}
	};

	private final class RatingYesButtonOnClickListener implements View.OnClickListener {

		public void onClick(View view) {
			try {
				// Throws when no activity can handle the market URI, which sends control to the
				// catch block.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solbenex.android"));
				getContext().startActivity(intent);
				
				dismiss();
			} catch(Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("No Android Market");
				builder.setMessage("It looks as though you do not have the Android Market application installed. " +
								   "You are unable to leave a rating for SolbeNex.");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// Resolves to RatingDialog.dismiss, so the rating dialog is closed, not
						// just the alert.
						dismiss();
					}
				});
				
				builder.show();
			}
		}
	};
}
