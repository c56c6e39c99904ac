/*
 * Phone base activity that holds one AbstractLayout and relays lifecycle, menu, activity-result
 * and state-saving callbacks to it, each after the matching superclass call. Subclasses build the
 * layout, pass it to setViewLayout and only then call super.onCreate, so the layout's onCreate
 * gets the same saved state. The start, create, configuration, resume and pause relays skip a null
 * layout; every other relay calls the layout directly.
 */
package com.solbenex.android.ui.phone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solbenex.android.ui.AbstractActivity;
import com.solbenex.android.ui.AbstractLayout;

public class AbstractPhoneActivity extends AbstractActivity {
	/**
	 * Stays null until a subclass sets it during onCreate; the guarded relays tolerate that null.
	 */
	private AbstractLayout viewLayout;

	@Override
	protected void onStart() {
		super.onStart();
		if (getViewLayout() != null) {
			getViewLayout().onStart();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If no layout was set before this point, its onCreate is skipped and is not run later.
		if (getViewLayout() != null) {
			getViewLayout().onCreate(savedInstanceState);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getViewLayout() != null) {
			getViewLayout().onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getViewLayout() != null) {
			getViewLayout().onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		final AbstractLayout currentViewLayout = getViewLayout();
		if (currentViewLayout != null) {
			currentViewLayout.onPause();
		}
	}

	@Override
	public void onContextMenuClosed(final Menu menu) {
		super.onContextMenuClosed(menu);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// From here on the layout is assumed present, since these relays have no null check.
		return getViewLayout().onContextItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getViewLayout().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getViewLayout().onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getViewLayout().onDestroy();
	}

	protected void onFinish() {
		getViewLayout().beforeFinish();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		getViewLayout().onSaveInstanceState(outState);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return getViewLayout().onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Menu selections are passed on with feature id 0.
		return getViewLayout().onMenuItemSelected(0, item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getViewLayout().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Must be called before super.onCreate for the layout to receive onCreate.
	 */
	protected void setViewLayout(final AbstractLayout viewLayout) {
		this.viewLayout = viewLayout;
	}

	protected AbstractLayout getViewLayout() {
		return viewLayout;
	}

	@Override
	public void pushNavScreen(final Class screenClass, final Intent intent) {
		// The screen class is not used on phones; the intent alone decides which activity starts.
		startActivity(intent);
	}

	@Override
	public void pushContentScreen(final Class screenClass, final Intent intent) {
		startActivity(intent);
	}
}
