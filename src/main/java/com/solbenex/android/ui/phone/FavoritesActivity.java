/*
 * Phone screen that shows FavoritesView without a title bar, built from the launching intent and
 * driven through the base class relays.
 */
package com.solbenex.android.ui.phone;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.ui.AbstractLayout;
import com.solbenex.android.ui.FavoritesView;

public class FavoritesActivity extends AbstractPhoneActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Has to run before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity);

		final LinearLayout viewRoot = (LinearLayout) findViewById(R.id.phone_activity_view);
		final AbstractLayout viewLayout = new FavoritesView(this, getIntent());
		viewRoot.addView(viewLayout);
		setViewLayout(viewLayout);

		// Deferred until the view is registered, letting the base class relay onCreate to it.
		super.onCreate(savedInstanceState);
	}
}
