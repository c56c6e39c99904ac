/*
 * Keeps one process-wide cache of bitmaps by string key, created on the first call to the
 * synchronized instance method. The backing Hashtable throws on null keys or values, and destroy
 * empties the cache while the singleton stays.
 */
package com.solbenex.android.store;

import android.graphics.Bitmap;

import java.util.Enumeration;
import java.util.Hashtable;

public class GridItemRuntimeStore {
	private static GridItemRuntimeStore self;
	
	private final Hashtable<String, Bitmap> table;
	
	private GridItemRuntimeStore() {
		table = new Hashtable<String, Bitmap>();
	}
	
	public static synchronized GridItemRuntimeStore instance() {
		if (self == null) {
			self = new GridItemRuntimeStore();
		}
		
		return self;
	}
	
	public void storeBitmapWithKey(String key, Bitmap value) {
		table.put(key, value);
	}
	
	public Bitmap getBitmapForKey(String key) {
		return table.get(key);
	}
	
	public void destroy() {
		Enumeration<String> keys =table.keys();
		String key;
		
		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			table.remove(key);
		}
	}
}
