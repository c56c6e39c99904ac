/*
 * Supplies rows for a list of streams, where a null entry stands for a header row and every other
 * entry becomes a stream row whose kind depends on the reorder flag fixed at construction. getView
 * hands the recycled view and the item to getListItemView, which reuses the recycled row only when
 * it is already of the kind needed and otherwise builds a new one, then fills it from the stream.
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

public class ChooseInterestViewAdapter extends ArrayAdapter<Stream>
{
    /**
     * Set once in the constructor; when true, stream rows are ReorderStreamListItem instead of
     * StreamListItem.
     */
    protected boolean reorderView;


    public ChooseInterestViewAdapter(Context context, List<Stream> streams, boolean reorderView)
    {
        // Resource id 0 is passed because rows are built in code by getListItemView rather than
        // inflated from a layout.
        super(context, 0, streams);
        this.reorderView = reorderView;
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        Stream item = getItem(position);
        // The cast relies on every recycled row being a ListItem, which holds while all rows come
        // from getListItemView.
        return getListItemView((ListItem) convertView, item);
    }

    protected View getListItemView(ListItem convertView, Stream stream)
    {
        ListItem listItem;
        if (stream == null)
        {
            if (convertView != null && convertView instanceof InterestListHeaderItem)
                listItem = convertView;
            else
                listItem = new InterestListHeaderItem(this.getContext());
        }
        else if (this.reorderView)
        {
            if (convertView != null && convertView instanceof ReorderStreamListItem)
                listItem = convertView;
            else
                listItem = new ReorderStreamListItem(this.getContext());
        }
        else
        {
            if (convertView != null && convertView instanceof StreamListItem)
                listItem = convertView;
            else
                listItem = new StreamListItem(this.getContext());
        }
        // Runs for every row kind, so a header row receives the null stream it stands for.
        listItem.initialize(stream);
        return (View)listItem;
    }
}
