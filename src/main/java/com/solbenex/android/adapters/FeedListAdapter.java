/*
 * Shows messages as FeedListItem rows, or ReorderFeedListItem rows when the reorder flag set at
 * construction is true. getView casts the recycled view to ListItem, and getListItemView either
 * builds a row of the mode's kind or refills the recycled row with the message.
 */
package com.solbenex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbenex.android.model.Message;
import com.solbenex.android.view.FeedListItem;
import com.solbenex.android.view.ListItem;
import com.solbenex.android.view.ReorderFeedListItem;

public class FeedListAdapter extends ArrayAdapter<Message>
{
	private boolean reorderView;

	/**
	 * Defaults to normal, non-reorder rows.
	 */
	public FeedListAdapter(Context context, Message[] objects)
	{
		this(context, objects, false);
	}
	
	public FeedListAdapter(Context context, Message[] objects, boolean reorderView)
	{
		super(context, 0, objects);
		this.reorderView = reorderView;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Message item = this.getItem(position);
		return (View)this.getListItemView((ListItem)convertView, item);
	}
	
	protected ListItem getListItemView(ListItem convertView, Message item)
	{
		ListItem view;
		
		if (convertView == null)
		{
			if (reorderView)
			{
				view = new ReorderFeedListItem(getContext());
			}
			else
			{
				view = new FeedListItem(getContext());
			}
			view.initialize(item);
		}
		else
		{
			// When the mode is not reorder, or the recycled row is not a reorder row, the recycled
			// row is handled as a FeedListItem.
			if (reorderView && convertView instanceof ReorderFeedListItem)
			{
				convertView.initialize(item);
			}
			else
			{
				((FeedListItem)convertView).initialize(item);
			}
			view = convertView;
		}
		return view;
	}

}
