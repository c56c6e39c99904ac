/*
 * StreamListItem variant that inflates reorder_category_row_item into the inherited view field, so
 * inherited binding works on the reorder layout's views.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.solbenex.android.R;

public class ReorderStreamListItem extends StreamListItem implements ListItem {

    public ReorderStreamListItem(Context context) {
        super(context);
    }

    @Override
    protected void initializeView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.reorder_category_row_item, null);
        addView(view);
    }
}
