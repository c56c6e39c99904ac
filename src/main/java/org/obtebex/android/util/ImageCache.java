package org.obtebex.android.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * This class uses a very simple LRU cache (Least Recently Used.) Each cache
 * insert and access moves its accessed index to the top of the stack. This way,
 * evicting the eldest always eliminates the least recently used image while
 * keeping more recently used images closer to the top.
 */
public class ImageCache
{

	private Map<String, Bitmap> imageMap;

	/**
	 * Stack keeping track of keys in the order that they are used.
	 */
	private Stack<String> keys;

	/**
	 * Maximum number of images. When the map is full, the eldest entry is evicted before an
	 * insert.
	 */
	private final int limit;

	public ImageCache( int limit )
	{
		this.limit = limit;
	}

	public synchronized void cacheImage( String url, Bitmap image )
	{
		Map<String, Bitmap> my_imageMap = getImageMap();

		// This also runs when the url is already cached, so replacing an existing image at full
		// size still evicts one entry.
		if ( my_imageMap.size() == getLimit() )
		{
			evictEldest();
		}

		my_imageMap.put( url, image );
		moveKeyToTop( url );
	}

	/**
	 * A hit moves the url to the top so it is evicted last. A miss returns null.
	 */
	public synchronized Bitmap getImage( String url )
	{
		Bitmap image = null;

		if ( isCached( url ) )
		{
			moveKeyToTop( url );
			image = getImageMap().get( url );
		}

		return image;
	}

	private void moveKeyToTop( String key )
	{
		Stack<String> my_keys = getKeys();
		my_keys.remove( key );
		my_keys.push( key );
	}

	private void evictEldest()
	{
		Map<String, Bitmap> my_imageMap = getImageMap();
		Stack<String> my_keys = getKeys();

		// The bottom of the stack is the least recently used key.
		String eldestKey = my_keys.firstElement();
		my_imageMap.remove( eldestKey );
		my_keys.remove( eldestKey );
	}

	private synchronized Map<String, Bitmap> getImageMap()
	{
		if ( imageMap == null )
		{
			imageMap = new HashMap<String, Bitmap>();
		}
		return imageMap;
	}

	public synchronized boolean isCached( String key )
	{
		return getImageMap().containsKey( key );
	}

	public Stack<String> getKeys()
	{
		if ( keys == null )
		{
			keys = new Stack<String>();
		}
		return keys;
	}

	public int getLimit()
	{
		return limit;
	}

}
