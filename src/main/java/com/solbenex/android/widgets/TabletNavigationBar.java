/*
 * A tablet navigation strip that inflates its layout and wires five image buttons, each pushing a
 * view class onto the hosting TabletActivity, and that shows and hides badges for favorites and
 * featured. The click handlers cast getContext() to TabletActivity, so the bar must sit in that
 * activity or a click throws ClassCastException. Both constructors inflate before calling
 * addTouchEvents, because the findViewById lookups there find the children only after inflation.
 */
package com.solbenex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbenex.android.R;
import com.solbenex.android.ui.CategoryView;
import com.solbenex.android.ui.FavoritesView;
import com.solbenex.android.ui.FeaturedView;
import com.solbenex.android.ui.SearchView;
import com.solbenex.android.ui.SharedView;
import com.solbenex.android.ui.tablet.TabletActivity;

public class TabletNavigationBar extends LinearLayout {

	public TabletNavigationBar(Context context) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tablet_navigation, this);
		addTouchEvents();
	}

	public TabletNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tablet_navigation, this);
		addTouchEvents();
	}

	/**
	 * setOnClickListener replaces any earlier listener, so calling this again rebinds the same
	 * handlers rather than stacking them.
	 */
	public void addTouchEvents() {
		ImageView featured = (ImageView) findViewById(R.id.TabletNav_Featured_Image);
		featured.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabletActivity act = (TabletActivity) TabletNavigationBar.this.getContext();
				act.pushNavScreen(FeaturedView.class, null);
				// Besides opening the featured view, this click also hides the featured badge.
				clearNotificationsForFeatured();
			}
		});
		ImageView favorites = (ImageView) findViewById(R.id.TabletNav_Favorites_Image);
		favorites.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabletActivity act = (TabletActivity) TabletNavigationBar.this.getContext();
				act.pushNavScreen(FavoritesView.class, null);
			}
		});
		ImageView categories = (ImageView) findViewById(R.id.TabletNav_Categories_Image);
		categories.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabletActivity act = (TabletActivity) TabletNavigationBar.this.getContext();
				act.pushNavScreen(CategoryView.class, null);
			}
		});
		ImageView shared = (ImageView) findViewById(R.id.TabletNav_Shared_Image);
		shared.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabletActivity act = (TabletActivity) TabletNavigationBar.this.getContext();
				act.pushNavScreen(SharedView.class, null);
			}
		});
		ImageView search = (ImageView) findViewById(R.id.TabletNav_Search_Image);
		search.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				TabletActivity act = (TabletActivity) TabletNavigationBar.this.getContext();
				act.pushNavScreen(SearchView.class, null);
			}
		});
	}

	public void setNotificationForFavorites(int numNotifications) {
		ImageView notificationImage = (ImageView) findViewById(R.id.TabletNav_FavoritesBadge);
		TextView notificationText = (TextView) findViewById(R.id.TabletNav_FavoritesBadgeText);
		notificationImage.setVisibility(View.VISIBLE);
		// Any count is shown as given, including 0 or a negative number, and the badge image is
		// made visible along with it.
		notificationText.setText(numNotifications + "");
		notificationText.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both badge views; setNotificationForFavorites shows them again.
	 */
	public void clearNotificationsForFavorites() {
		ImageView notificationImage = (ImageView) findViewById(R.id.TabletNav_FavoritesBadge);
		TextView notificationText = (TextView) findViewById(R.id.TabletNav_FavoritesBadgeText);
		notificationImage.setVisibility(View.GONE);
		notificationText.setVisibility(View.GONE);
	}

	/**
	 * numNotifications is not used; the badge text is always "New".
	 */
	public void setNotificationForFeatured(int numNotifications) {
		TextView notificationText = (TextView) findViewById(R.id.TabletNav_FeaturedBadgeText);
		notificationText.setText("New");
		notificationText.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the text view is hidden here, while clearing the favorites badge also hides its image.
	 */
	public void clearNotificationsForFeatured() {
		TextView notificationText = (TextView) findViewById(R.id.TabletNav_FeaturedBadgeText);
		notificationText.setVisibility(View.GONE);
	}

}
