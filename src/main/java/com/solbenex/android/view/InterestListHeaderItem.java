/*
 * Header row above an interest list. It ignores its argument and shows how many favorite streams
 * StreamsRuntimeStore holds, or a prompt when there are none.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.model.Streams;
import com.solbenex.android.store.StreamsRuntimeStore;

import org.obtebex.mobile.persistence.PersistableVector;

public class InterestListHeaderItem extends LinearLayout implements ListItem {

    public InterestListHeaderItem(Context context) {
        super(context);
        initializeView();
    }

    protected void initializeView() {
        View.inflate(getContext(), R.layout.interest_header_item, this);
    }

    @Override
    public void initialize(Object activeObject) {
        TextView interestsCounter = (TextView) findViewById(R.id.interests_counter);
        Streams streams = StreamsRuntimeStore.instance().getStreams(); 
        if (streams != null){
            PersistableVector favoriteStreams = streams.getFavoriteStreams();
            // The prompt is written first and replaced only for a count of one or more: 1 gives "1
            // interest." and 3 gives "3 interests.". When no Streams are stored, the text is left
            // unchanged.
            interestsCounter.setText("You can get updates on any personal interest you want!");
            if (favoriteStreams != null && favoriteStreams.size() > 0){
                if (favoriteStreams.size() == 1){
                    interestsCounter.setText("You're now following " + favoriteStreams.size() + " interest.");
                }else{
                    interestsCounter.setText("You're now following " + favoriteStreams.size() + " interests.");
                }
            }
        }
    }
}
