/*
 * Shows a rotating ring from the inverse_loading_content_progress_bar layout and ties the rotation
 * to visibility by overriding setVisibility. VISIBLE starts a freshly loaded rotation and GONE
 * clears it. INVISIBLE leaves the animation as it was.
 */
package com.solbenex.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solbenex.android.R;

/**
 * ProgressIndicator with the inverse ring, for light backgrounds: animates only while visible,
 * and starts out hidden.
 */
public class InverseProgressIndicator extends FrameLayout {

	public InverseProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.inverse_loading_content_progress_bar, this);
		// Must come after the inflate, because setVisibility looks up the ring view, and
		// findViewById would return null before it exists.
		setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		ImageView progressImageView = (ImageView) findViewById(R.id.inverse_progress_ring_image);
		if (visibility == View.GONE) {
			progressImageView.setAnimation(null);
		} else if (visibility == View.VISIBLE) {
			Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_progress_animation);
			// Linear interpolation keeps the ring turning at a constant speed, with no slowdown at
			// the end of each cycle.
			rotation.setInterpolator(new LinearInterpolator());
			progressImageView.startAnimation(rotation);
		}
		super.setVisibility(visibility);
	}
}
