/*
 * Placeholder message whose only content is a fixed no-items title.
 */
package com.solbenex.android.model;

public class EmptyMessage extends Message {

	public EmptyMessage() {
		super.setTitle("There are currently no items for this feed");
	}
}
