/*
 * Draws one stream row from the category_row_item layout. The constructor inflates it through the
 * overridable initializeView. initialize later fills it and stores the stream that getStream
 * returns. Subclasses may swap the layout, but initialize still looks up categoryTitle and
 * categoryImage in it.
 */
package com.solbenex.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.category.CategoryService;

/**
 * Row of one stream: its name and category image. A null stream draws the row that invites the
 * user to follow an interest; its host decides what a tap on it opens.
 */
public class StreamListItem extends RelativeLayout implements ListItem {

    /**
     * The inflated row. Subclasses assign it in their initializeView, which runs from this
     * constructor, so it takes no initializer here.
     */
    protected View view;
    private Stream stream;

    public StreamListItem(Context context) {
        super(context);
        initializeView();
    }

    protected void initializeView() {
        // Inflated without a parent and then added, so the row's root view sits inside this
        // RelativeLayout.
        view = LayoutInflater.from(getContext()).inflate(R.layout.category_row_item, null);
        addView(view);
    }

    public void initialize(Object streamObject) {
        // Any non-null object that is not a Stream throws ClassCastException here. For the
        // invitation row, getStream returns null.
        stream = (Stream) streamObject;
        TextView title = (TextView) view.findViewById(R.id.categoryTitle);
        ImageView image = (ImageView) view.findViewById(R.id.categoryImage);
        if (stream == null) {
            title.setText("Follow an interest");
            image.setImageResource(R.drawable.plus_button);
        } else {
            title.setText(stream.getName());
            image.setImageBitmap(CategoryService.getImageForCategory(getContext(), stream.getCategory()));
        }
    }

    public Stream getStream() {
        return stream;
    }
}
