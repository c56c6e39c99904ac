/*
 * Shows an information image as the dialog background, with one button that closes the dialog. On
 * creation it clears the matching first-view flag in UserProfileStore for the follow or featured
 * image. For the featured image it also broadcasts that featured categories were received. The
 * image is decoded only to read its size, which is scaled to fit the display less 50 pixels each
 * way and then set on the layout that shows the image.
 */
package com.solbenex.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solbenex.android.R;
import com.solbenex.android.intent.FeaturedCategoriesReceivedIntent;
import com.solbenex.android.store.UserProfileStore;

public class InformationDialog extends AlertDialog {

	private final int imageId;

	public InformationDialog(Context context, int imageId) {
		super(context);
		this.imageId = imageId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is added, so this call comes
		// before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		UserProfileStore userProfileStore = new UserProfileStore(getContext());
		// Any other image id changes no flag and sends no broadcast.
		if(imageId == R.drawable.follow_information) {
			userProfileStore.setFollowFirstView(false);
		} else if(imageId == R.drawable.featured_information){
			userProfileStore.setFeaturedFirstView(false);
			getContext().sendBroadcast(new FeaturedCategoriesReceivedIntent(true));
			
		}
		
		setContentView(R.layout.information_dialog);
		
		Bitmap background = BitmapFactory.decodeResource(getContext().getResources(), imageId);

		int backgroundWidth = background.getWidth();
		int backgroundHeight = background.getHeight();

		Display display = getWindow().getWindowManager()
									 .getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		// Example: a 400x600 image on a 480x800 display gives targets of 430x750 and scales of
		// 1.075 and 1.25. The else branch then applies 1.075, giving 430x645 once the int compound
		// multiply truncates.
		int newBackgroundWidth = displayWidth - 50;
		int newBackgroundHeight = displayHeight - 50;
		
		double widthScale = ((double) newBackgroundWidth) / backgroundWidth;
		double heightScale = ((double) newBackgroundHeight) / backgroundHeight;

		// Scale by the smaller factor so the image fits the screen in both directions
		if(widthScale > heightScale) {
			backgroundWidth *= heightScale;
			backgroundHeight *= heightScale;
		} else {
			backgroundWidth *= widthScale;
			backgroundHeight *= widthScale;
		}

		RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.information_dialog_layout);

		dialogLayout.setBackgroundResource(imageId);
		dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(backgroundWidth, backgroundHeight));

		Button dialogButton = (Button) findViewById(R.id.dialog_button);
		dialogButton.setOnClickListener(new DialogButtonOnClickListener());
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	private final class DialogButtonOnClickListener implements View.OnClickListener {

		public void onClick(View view) {
			dismiss();
		}
	};
}
