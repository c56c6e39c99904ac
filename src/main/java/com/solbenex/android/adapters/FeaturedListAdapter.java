/*
 * Extends the stream list with two special row kinds, chosen per item in getListItemView. A stream
 * with no category, no icon and a name becomes a section header; any other stream with no category
 * is shown by a single FeaturedGridView that is created lazily, sized from the display minus the
 * header height, and shared by every such position. Remaining streams become plain or reorder
 * stream rows according to the inherited flag. destroyGridView stops the grid's downloads and
 * drops it, so the next request builds a new grid.
 */
package com.solbenex.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solbenex.android.model.Stream;
import com.solbenex.android.ui.FeaturedGridView;
import com.solbenex.android.view.ListItem;
import com.solbenex.android.view.ReorderStreamListItem;
import com.solbenex.android.view.StreamHeaderListItem;
import com.solbenex.android.view.StreamListItem;

import java.util.List;

import org.obtebex.android.util.text.Text;

public class FeaturedListAdapter extends StreamListAdapter
{
    /**
     * Held across getView calls so one grid instance serves the featured rows; null until first
     * needed and again after destroyGridView.
     */
    private FeaturedGridView gridView;
	private Activity activity;
    /**
     * Height supplied by the caller, added to a fixed status bar allowance in headerHeight().
     */
    private int headerHeight;

    private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
    private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

    public FeaturedListAdapter(Activity activity, List<Stream> streams, boolean reorderView, int headerHeight)
    {
        super(activity, streams, reorderView);
        this.setActivity(activity);
        this.setHeaderHeight(headerHeight);
    }


    public View getView(int position, View convertView, ViewGroup parent)
    {
        Stream item = getItem(position);
        // The cast relies on recycled views being ListItem rows; the grid qualifies because it is
        // handed out as a ListItem.
        return (View) getListItemView((ListItem) convertView, item, position);
    }

    protected ListItem getListItemView(ListItem convertView, Stream stream, int position)
    {
    	ListItem listItem;
        
        // Example: a stream named "Top" with null category and icon becomes a header; the same
        // stream with an icon set falls to the grid branch instead.
        if (stream != null && Text.isNull(stream.getCategory()) && Text.isNull(stream.getIcon()) && Text.hasContent(stream.getName()))
        {
            listItem = new StreamHeaderListItem(getContext(), stream.getName());
        }
        else if(stream != null && Text.isNull(stream.getCategory()))
        {
        	// Every category-less stream gets the same grid object, so it is reinitialized with
        	// whichever such stream is drawn last.
        	listItem = this.getGridView();
        	listItem.initialize(stream);
        }
        else
        {
        	
        	// A recycled grid is never turned into a stream row, since it is the one shared
        	// instance; a fresh row is built instead.
        	if (convertView == null || convertView instanceof FeaturedGridView)
            {
        		if(this.reorderView)
        			listItem = new ReorderStreamListItem(this.getContext());
        		else
        			listItem = new StreamListItem(this.getContext());
        		
                listItem.initialize(stream);
                listItem.initialize(stream);
            }
            else
            {
            	listItem = convertView;
            	// A recycled row is reused only when its kind matches the mode; a header or other
            	// kind is replaced with a new row.
            	if (this.reorderView)
                {
                	if (convertView instanceof ReorderStreamListItem)
                	{
                		listItem.initialize(stream);
                	}
                	else
                	{
                		listItem = new ReorderStreamListItem(this.getContext());
                		listItem.initialize(stream);
                	}
                }
                else
                {
                	if (convertView instanceof StreamListItem)
                	{
                		listItem.initialize(stream);
                	}
                	else
                	{
                		listItem = new StreamListItem(this.getContext());
                		listItem.initialize(stream);
                	}
                }
            }
        }

        return listItem;
    }

    /**
     * Returns the status bar allowance plus the caller's header height, e.g. 25 + 50 = 75 for a
     * header height of 50; the allowance is always the fixed medium-density figure.
     */
    public int headerHeight()
    {
        WindowManager wm = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;

        return statusBarHeight + this.getHeaderHeight();
    }
	
	
	private void setActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	private Activity getActivity()
	{
		return this.activity;
	}
	
	private void setGridView(FeaturedGridView gridView)
	{
		this.gridView = gridView;
	}
	
	/**
	 * Synchronized so two callers cannot each build a grid. The grid gets the full display width
	 * and the display height minus headerHeight(); e.g. an 800 high display with header height 50
	 * leaves 800 - 75 = 725.
	 */
	private synchronized FeaturedGridView getGridView()
	{
		if(this.gridView == null)
		{
			Activity activity = this.getActivity();
			WindowManager windowManager = activity.getWindow().getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			int desiredWidth = display.getWidth();
			int desiredHeight = display.getHeight() - this.headerHeight();
			
			FeaturedGridView grid = new FeaturedGridView(activity, activity.getIntent(), desiredWidth, desiredHeight);
			this.setGridView(grid);
		}
		
		return this.gridView;
	}


    /**
     * Reads the field directly so no grid is created just to be destroyed; afterwards getGridView
     * builds a fresh grid on its next use.
     */
    public void destroyGridView()
    {
        FeaturedGridView gridView = this.gridView;
        if (gridView != null)
        {
            gridView.cancelDownloading();
            gridView.onDestroy();
            this.setGridView(null);
        }
    }

    private void setHeaderHeight(int headerHeight)
    {
        this.headerHeight = headerHeight;
    }

    private int getHeaderHeight()
    {
        return this.headerHeight;
    }
}
