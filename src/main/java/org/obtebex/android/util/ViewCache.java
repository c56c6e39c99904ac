/*
 * Keeps a set of views whose drawing cache has been switched on and built, and draws a cached
 * view's bitmap onto a canvas. A view must go through cache before drawCachedBitmap has a bitmap
 * to draw; remove and clear switch the drawing cache back off and drop the view from the set.
 */
package org.obtebex.android.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewCache
{

	private static Logger logger = LoggerFactory.getLogger( ViewCache.class );
	private Set<View> views;

	/**
	 * After this call the view is in the set whether or not it was there before, even when no
	 * bitmap was found.
	 */
	public void drawCachedBitmap( View view, Canvas canvas )
	{
		Set<View> my_views = getViews();
		my_views.remove( view );

		Bitmap bitmap = view.getDrawingCache();

		my_views.add( view );

		if ( bitmap == null )
		{
			logger.error( "You must cache a view before attempting to draw it's cached Bitmap." );
		}
		else
		{
			// Drawn at the canvas origin with no paint.
			canvas.drawBitmap( bitmap, 0, 0, null );
		}
	}

	public void cache( View view )
	{
		view.setDrawingCacheEnabled( true );
		view.buildDrawingCache();
		getViews().add( view );
	}

	public void remove( View view )
	{
		view.setDrawingCacheEnabled( false );
		Set<View> my_views = getViews();
		my_views.remove( view );
	}

	public boolean isCached( View view )
	{
		Set<View> my_views = getViews();
		return my_views.contains( view );
	}

	public void clear()
	{
		View view;
		// Removing through the iterator lets the set shrink while it is being walked without a
		// ConcurrentModificationException.
		for ( Iterator<View> iterator = getViews().iterator(); iterator.hasNext(); )
		{
			view = iterator.next();
			view.setDrawingCacheEnabled( false );
			iterator.remove();
		}
	}

	private Set<View> getViews()
	{
		if ( views == null )
		{
			views = Collections.synchronizedSet( new HashSet<View>() );
		}
		return views;
	}

}
