/*
 * A frame that inflates a progress-ring layout into itself, starts hidden, and ties the ring's
 * spin to its visibility: VISIBLE loads and starts a rotation and GONE clears it, so the ring
 * turns only while it is shown.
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

public class ProgressIndicator extends FrameLayout {

	public ProgressIndicator(Context context) {
		super(context);
		initializeProgressIndicator(null);
	}

	public ProgressIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeProgressIndicator(attrs);
	}

	public ProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeProgressIndicator(attrs);
	}

	private void initializeProgressIndicator(AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loading_content_progress_bar, this);

		setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		ImageView progressImageView = (ImageView) findViewById(R.id.progress_ring_image);
		// INVISIBLE matches neither branch, so it hides the view without stopping or starting the
		// rotation.
		if (visibility == View.GONE) {
			progressImageView.setAnimation(null);
		} else if (visibility == View.VISIBLE) {
			Animation rotation = AnimationUtils.loadAnimation(getContext(),
					R.anim.rotate_progress_animation);
			// A linear interpolator keeps the rotation at a constant speed rather than easing in
			// and out on each run.
			rotation.setInterpolator(new LinearInterpolator());
			progressImageView.startAnimation(rotation);
		}

		super.setVisibility(visibility);
	}

}
