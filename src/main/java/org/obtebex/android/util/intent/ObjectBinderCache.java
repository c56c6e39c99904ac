/*
 * Keeps one ObjectBinder per key object, created on first request and reused afterward. Repeated
 * toBinder calls with equal objects therefore return the same binder, and entries stay in the
 * static map once added.
 */
package org.obtebex.android.util.intent;

import java.util.HashMap;
import java.util.Map;

import org.obtebex.android.Objects;

class ObjectBinderCache {
	
	private static Map<Object, ObjectBinder<?>> cache;
	
	private static Map<Object, ObjectBinder<?>> getCache() {
		if(cache == null) {
			cache = new HashMap<Object, ObjectBinder<?>>();
		}
		return cache;
	}
	
	public static <T> ObjectBinder<T> toBinder(T object) {
		Map<Object, ObjectBinder<?>> cache = getCache();
		
		ObjectBinder<T> binder = Objects.uncheckedCast(cache.get(object));
		if(binder == null) {
			binder = new ObjectBinder<T>(object);
			cache.put(object, binder);
		}
		return binder;
	}
	
}
