/*
 * Shows suggested interests as InterestListItem rows, each marked by whether it is already one of
 * the user's favorite streams. The favorites are read once from StreamsRuntimeStore when the
 * adapter is built. For each row getView builds a temporary Stream from the suggestion's name,
 * query and icon and looks it up in the favorites with contains, so the match depends on how
 * Stream defines equality.
 */
package com.solbenex.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.solbenex.android.model.Stream;
import com.solbenex.android.model.suggestions.SuggestionListItem;
import com.solbenex.android.store.StreamsRuntimeStore;
import com.solbenex.android.view.InterestListItem;

import java.util.List;

import org.obtebex.mobile.persistence.PersistableVector;
import org.obtebex.mobile.util.text.Text;

public class InterestsAdapter extends ArrayAdapter<SuggestionListItem>
{
    /**
     * Reference taken at construction; rows reflect later favorite changes only if they are made
     * to this same vector or set through setFavoriteStreams.
     */
    private PersistableVector favoriteStreams;

    public InterestsAdapter(Context context, List<SuggestionListItem> objects)
    {
        super(context, 0, objects);

        // Set the interests favorites
        this.setFavoriteStreams( StreamsRuntimeStore.instance().getStreams().getFavoriteStreams() );
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        SuggestionListItem item = getItem(position);
        View view = null;

        Stream stream = new Stream();
        stream.setName( item.getName() );
        // The suggestion's query serves as the stream's URL so the temporary stream can be
        // compared with saved favorites.
        stream.setUrl( item.getQuery() );

        // A non-empty icon URL takes precedence over the plain icon value.
        if(Text.hasContent(item.getIconUrl()))
        {
            stream.setIcon( item.getIconUrl() );
        }
        else
        {
            stream.setIcon( item.getIcon() );
        }


        // Recycled views are cast to InterestListItem, which holds because every row comes from
        // this method.
        if (convertView != null)
        {
            ((InterestListItem) convertView).initialize(item, this.getFavoriteStreams().contains(stream));
            view = convertView;
        }
        else
        {
            view = new InterestListItem(getContext());
            ((InterestListItem) view).initialize(item, this.getFavoriteStreams().contains(stream));
        }
        
        return view;
    }

    public void updateItem(String name, String query, String icon, boolean favorite)
    {
        Stream stream = new Stream();
        stream.setName( name );
        stream.setUrl( query );
        stream.setIcon( icon );
    }

    public void setFavoriteStreams(PersistableVector favoriteStreams)
    {
        this.favoriteStreams = favoriteStreams;
    }

    public PersistableVector getFavoriteStreams()
    {
        return favoriteStreams;
    }
}
