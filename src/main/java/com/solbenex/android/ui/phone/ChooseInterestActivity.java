/*
 * Titleless phone screen for ChooseInterestView, built from the launching intent and driven
 * through the base class relays.
 */
package com.solbenex.android.ui.phone;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.ui.AbstractLayout;
import com.solbenex.android.ui.ChooseInterestView;

public class ChooseInterestActivity extends AbstractPhoneActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Requested ahead of setContentView, because features cannot be added once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_activity);

		LinearLayout viewRoot = (LinearLayout) findViewById(R.id.phone_activity_view);
		AbstractLayout viewLayout = new ChooseInterestView(this, getIntent());
		viewRoot.addView(viewLayout);
		setViewLayout(viewLayout);

		// Comes after the layout is set so creation is relayed to ChooseInterestView.
		super.onCreate(savedInstanceState);
	}
}
