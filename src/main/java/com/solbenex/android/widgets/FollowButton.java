/*
 * Shows whether its stream is followed and toggles that on tap. The state is read from
 * FeedService.isFavorite both at construction and on each click, so a click acts on the stored
 * state even if another control changed it. After setFavorite, it broadcasts refresh_following
 * with the stream and the new state, then redraws.
 */
package com.solbenex.android.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.solbenex.android.R;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.feed.FeedService;

/**
 * Feed header that shows "Follow" or a checked "Following" for its stream; a tap toggles it and
 * tells the "refresh_following" listeners.
 */
public class FollowButton extends LinearLayout implements View.OnClickListener {

	private final Stream stream;

	public FollowButton(Context context, Stream stream) {
		super(context);
		this.stream = stream;
		View.inflate(context, R.layout.follow_button, this);
		findViewById(R.id.follow_button).setOnClickListener(this);
		showFollowing(FeedService.isFavorite(stream));
	}

	private void showFollowing(boolean following) {
		// Following hides the plain Follow label and shows the check and the Following label; not
		// following does the reverse.
		findViewById(R.id.follow_text).setVisibility(following ? GONE : VISIBLE);
		findViewById(R.id.following_check).setVisibility(following ? VISIBLE : GONE);
		findViewById(R.id.following_text).setVisibility(following ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		boolean follow = !FeedService.isFavorite(stream);
		FeedService.setFavorite(stream, follow, getContext());
		Intent intent = new Intent("refresh_following");
		intent.putExtra("FollowingStreamToUpdate", stream);
		intent.putExtra("FollowingStreamToUpdateIsFollowing", follow);
		getContext().sendBroadcast(intent);
		showFollowing(follow);
	}
}
