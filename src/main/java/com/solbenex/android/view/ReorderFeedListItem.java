/*
 * FeedListItem bound the same way, but the overridden initializeView inflates
 * reorder_feed_row_item during construction instead of the normal row layout.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solbenex.android.R;

public class ReorderFeedListItem extends FeedListItem implements ListItem {

    public ReorderFeedListItem(Context context) {
        super(context);
    }

    @Override
    protected void initializeView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.reorder_feed_row_item, null);
        addView(view);
    }
}
