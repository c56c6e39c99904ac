/*
 * Shows a fixed section title as a list row built from the stream_header layout. It implements
 * ListItem but ignores initialize, so reusing the row for another object keeps the old title.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenex.android.R;

/**
 * Section title inside a stream list, e.g. "Top News". It is not a stream, so taps on it do
 * nothing.
 */
public class StreamHeaderListItem extends LinearLayout implements ListItem {

    public StreamHeaderListItem(Context context, String name) {
        super(context);
        View.inflate(context, R.layout.stream_header, this);
        ((TextView) findViewById(R.id.header_text)).setText(name);
    }

    public void initialize(Object object) {
        // the title is fixed at construction
    }
}
