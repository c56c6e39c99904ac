/*
 * Mutable pair of a Class and an Intent; both are set at construction and can be replaced through
 * the setters.
 */
package com.solbenex.android.model;

import android.content.Intent;

public class TabletHistoryItem {
	
	/**
	 * A raw Class, so any class object can be stored.
	 */
	private Class viewClass;
	
	private Intent viewIntent; 

	public TabletHistoryItem(Class viewClass, Intent viewIntent) {
		this.viewClass = viewClass;
		this.viewIntent = viewIntent;
	}

	public void setViewClass(Class viewClass) {
		this.viewClass = viewClass;
	}

	public Class getViewClass() {
		return viewClass;
	}

	public void setViewIntent(Intent viewIntent) {
		this.viewIntent = viewIntent;
	}

	public Intent getViewIntent() {
		return viewIntent;
	}
	

}
