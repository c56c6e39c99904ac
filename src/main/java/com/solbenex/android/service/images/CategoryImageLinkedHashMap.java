/*
 * Process-wide map of bitmaps kept in insertion order with no size limit, created on the first
 * call to instance. Because instance is synchronized, concurrent first calls share one map.
 */
package com.solbenex.android.service.images;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class CategoryImageLinkedHashMap extends LinkedHashMap<String, Bitmap> {
	

	private static CategoryImageLinkedHashMap self = null;
	private static final long serialVersionUID = 8975829325791293865L;

	private CategoryImageLinkedHashMap() {
		//LinkedHashMap of "entries", with constructor -->   accessOrder = false -->  InsertionOrder 
		super(); 
	}
	
	public synchronized static CategoryImageLinkedHashMap instance() {
		if (self == null) {
			self = new CategoryImageLinkedHashMap();
		}
		return self;
	}

}
