/*
 * Shows a TwitterView, built from the launching intent, inside the phone activity layout with no
 * title bar. The view is added to the page body and registered with setViewLayout before the
 * superclass onCreate runs.
 */
package com.solbenex.android.ui.phone;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.ui.AbstractLayout;
import com.solbenex.android.ui.TwitterView;

public class TwitterActivity extends AbstractPhoneActivity {

    /*
     * (non-Javadoc)
     * 
     * @see com.solbenex.android.ui.AbstractActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features before content is set, so this must come before
        // setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity);

        LinearLayout pageBody = (LinearLayout) findViewById(R.id.phone_activity_view);
        AbstractLayout view = new TwitterView(this, getIntent());
        pageBody.addView(view);
        setViewLayout(view);

        super.onCreate(savedInstanceState);
    }
}
