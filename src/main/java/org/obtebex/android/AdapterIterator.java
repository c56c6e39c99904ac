/*
 * Walks an Android Adapter's items in order from position 0, casting each to T. hasNext reads the
 * adapter's count on every call, so items added or removed during iteration move the stopping
 * point.
 */
package org.obtebex.android;

import android.widget.Adapter;

import java.util.Iterator;

import org.obtebex.android.exception.NotImplementedException;

public class AdapterIterator<T> implements Iterator<T> {
	
	private Adapter adapter;
	
	private int position = 0;
	
	public AdapterIterator(Adapter adapter){
		setAdapter(adapter);
	}
	
	private Adapter getAdapter() {
		return adapter;
	}

	private void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public boolean hasNext() {
		return getPosition() < getAdapter().getCount();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T next() {
		// The cast is unchecked, so an item of the wrong type fails only where the caller uses it
		// as T.
		T item = (T) getAdapter().getItem(getPosition());
		setPosition(getPosition() + 1);
		return item;
	}

	@Override
	public void remove() {
		throw new NotImplementedException();
	}

	private int getPosition() {
		return position;
	}

	private void setPosition(int position) {
		this.position = position;
	}

}
