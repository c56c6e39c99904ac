/*
 * Titleless phone screen for FeaturedView that calls BackgroundUpdateService.displayRatingDialog
 * on each start and turns the back key into a return to MainActivity.
 */
package com.solbenex.android.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.service.BackgroundUpdateService;
import com.solbenex.android.ui.AbstractLayout;
import com.solbenex.android.ui.FeaturedView;
import com.solbenex.android.ui.MainActivity;

public class FeaturedActivity extends AbstractPhoneActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity);

		final LinearLayout viewRoot = (LinearLayout) findViewById(R.id.phone_activity_view);
		final AbstractLayout viewLayout = new FeaturedView(this, getIntent());
		viewRoot.addView(viewLayout);
		setViewLayout(viewLayout);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs after the base start, which has already relayed onStart to the layout.
		BackgroundUpdateService.displayRatingDialog(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;

		// Back starts MainActivity with SHOW_MAIN set to true and finishes this screen; returning
		// true stops default back handling from also running. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("SHOW_MAIN", true);
			startActivity(intent);
			finish();
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}

		return isHandled;
	}
}
