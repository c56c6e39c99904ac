/*
 * A list adapter that shows each element in the platform's single-line list item layout.
 */
package org.obtebex.android;

import android.content.Context;

import java.util.List;

public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
	
	public ArrayAdapter(Context context, List<T> elements) {
		super(context, android.R.layout.simple_list_item_1, elements);
	}

}
