/*
 * Phone screen that hosts ArticleView with a window progress indicator, built from the launching
 * intent and driven through the base class relays.
 */
package com.solbenex.android.ui.phone;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.ui.AbstractLayout;
import com.solbenex.android.ui.ArticleView;

public class ArticleActivity extends AbstractPhoneActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.phone_activity);

		final LinearLayout viewRoot = (LinearLayout) findViewById(R.id.phone_activity_view);
		final AbstractLayout viewLayout = new ArticleView(this, getIntent());
		viewRoot.addView(viewLayout);
		setViewLayout(viewLayout);

		// Called last so the base class finds the layout and relays onCreate to it.
		super.onCreate(savedInstanceState);
	}
}
