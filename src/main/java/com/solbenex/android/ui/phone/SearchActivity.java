/*
 * Hosts SearchView on a titleless phone screen, building it from the launching intent and letting
 * the phone base activity relay its lifecycle callbacks.
 */
package com.solbenex.android.ui.phone;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.ui.AbstractLayout;
import com.solbenex.android.ui.SearchView;

/**
 * The Activity class used to display the search screen.
 */
public class SearchActivity extends AbstractPhoneActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Requested before setContentView, as window features cannot be added once content exists.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity);

		final LinearLayout viewRoot = (LinearLayout) findViewById(R.id.phone_activity_view);
		final AbstractLayout viewLayout = new SearchView(this, getIntent());
		viewRoot.addView(viewLayout);
		setViewLayout(viewLayout);

		// Runs after setViewLayout so SearchView receives onCreate.
		super.onCreate(savedInstanceState);
	}
}
