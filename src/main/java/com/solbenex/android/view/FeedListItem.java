/*
 * Row view for a message list. The constructor inflates a row layout, and initialize fills the
 * title, source, time and image from a Message, or shows only the title for an EmptyMessage.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.model.EmptyMessage;
import com.solbenex.android.model.Message;
import com.solbenex.android.widgets.RecyclingImageView;

public class FeedListItem extends RelativeLayout implements ListItem {

    public FeedListItem(Context context) {
        super(context);
        initializeView();
    }

    /**
     * Called from the constructor. Subclasses override it to inflate another layout, which must
     * still contain the ids that initialize looks up.
     */
    protected void initializeView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.feed_row_item, null);
        addView(view);
    }

    public void initialize(Object messageObject) {
        if (messageObject instanceof EmptyMessage) {
            EmptyMessage emptyMessage = (EmptyMessage) messageObject;
            TextView textview = (TextView) findViewById(R.id.feed_title);
            textview.setText(emptyMessage.getTitle());
            ImageView imageView = (ImageView) findViewById(R.id.image);
            imageView.setVisibility(GONE);
            TextView source = (TextView) findViewById(R.id.feed_source);
            source.setVisibility(GONE);
            TextView time = (TextView) findViewById(R.id.feed_time);
            time.setVisibility(GONE);
        } else {
            // Anything that is not an EmptyMessage is cast to Message, so callers must pass one of
            // the two.
            Message message = (Message) messageObject;
            TextView textview = (TextView) findViewById(R.id.feed_title);
            textview.setText(message.getTitle());
            TextView source = (TextView) findViewById(R.id.feed_source);
            // Visibility is set back explicitly because an earlier EmptyMessage bound to this same
            // row may have hidden these views.
            source.setVisibility(VISIBLE);
            source.setText(message.getSource());
            TextView time = (TextView) findViewById(R.id.feed_time);
            time.setVisibility(VISIBLE);
            time.setText(message.getDate());
            RecyclingImageView recyclingImageView = (RecyclingImageView) findViewById(R.id.image);
            recyclingImageView.setVisibility(VISIBLE);
            message.loadBitmap(recyclingImageView);
        }
    }
}
