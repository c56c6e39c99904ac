/*
 * Base adapter for stream lists: a null stream becomes a header row, and any other stream becomes
 * a StreamListItem, or a ReorderStreamListItem when the reorder flag set at construction is true.
 * getListItemView reuses a recycled row where its kind fits and otherwise builds a new one, then
 * fills it from the stream. Subclasses such as the featured list override getView and add their
 * own row kinds.
 */
package com.solbenex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbenex.android.model.Stream;
import com.solbenex.android.view.InterestListHeaderItem;
import com.solbenex.android.view.ListItem;
import com.solbenex.android.view.ReorderStreamListItem;
import com.solbenex.android.view.StreamListItem;

import java.util.List;

public class StreamListAdapter extends ArrayAdapter<Stream>
{
	/**
	 * Protected so subclasses pick the row kind from the same flag.
	 */
	protected boolean reorderView;

	public StreamListAdapter(Context context, List<Stream> streams, boolean reorderView)
	{
		super(context, 0, streams);
		this.reorderView = reorderView;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Stream item = this.getItem(position);
		return this.getListItemView((ListItem)convertView, item);
	}

	protected View getListItemView(ListItem convertView, Stream stream)
	{
		View view;
        if(stream == null)
        {
            // Header rows are always built new and initialized with null; a recycled row is never
            // reused for them.
            view = new InterestListHeaderItem(this.getContext());
            ((InterestListHeaderItem) view).initialize(null);
        }
        else if(convertView != null)
        {
            // A recycled reorder row is reused only in reorder mode. Otherwise a recycled
            // StreamListItem is reused as it is. Anything else, such as a header row, is replaced
            // by a new row of the list's kind.
            if(this.reorderView && convertView instanceof ReorderStreamListItem)
            {
                view = (View) convertView;
                convertView.initialize(stream);
            }
            else
            {
                if(convertView instanceof StreamListItem)
                {
                    view = (View) convertView;
                    convertView.initialize(stream);
                }
                else
                {
                    // E.g. a recycled header row in reorder mode is replaced by a new
                    // ReorderStreamListItem.
                    view = this.reorderView ? new ReorderStreamListItem(this.getContext()) : new StreamListItem(this.getContext());
                    ((ListItem)view).initialize(stream);
                }
            }
        }
        else
        {
            // With no recycled row, the mode alone decides the row kind.
            if(this.reorderView)
            {
                view = new ReorderStreamListItem(this.getContext());
            }
            else
            {
                view = new StreamListItem(this.getContext());
            }
            ((ListItem)view).initialize(stream);
        }

		return view;
	}
}
