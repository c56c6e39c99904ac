package com.solbenex.android.service.images;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide, access-ordered bitmap cache keyed by string and capped at MAX entries. Each get or
 * put marks an entry as recent. When a put raises the size to 21, the least recently used bitmap
 * is recycled and evicted.
 */
public class ArticleImageLinkedHashMap extends LinkedHashMap<String, Bitmap>{

	private static ArticleImageLinkedHashMap self = null;
	private static final long serialVersionUID = -8496924750209591479L;
	private static final int MAX = 20;
	
	private ArticleImageLinkedHashMap() {
		super(MAX, 0.75f, true);
	}
	
	public synchronized static ArticleImageLinkedHashMap instance() {
		if (self == null) {
			self = new ArticleImageLinkedHashMap();
		}
		return self;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> entry) {
		boolean shouldRemove = false;
		if (this.size() > MAX) {
			Bitmap bmp = entry.getValue();
			bmp.recycle();
			shouldRemove = true;
		}
		return shouldRemove;
	}

}
