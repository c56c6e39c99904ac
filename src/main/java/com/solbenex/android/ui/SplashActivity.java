/*
 * Builds the StreamsRuntimeStore singleton on a background thread, then starts MainActivity and
 * finishes itself so it leaves the back stack.
 */
package com.solbenex.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.solbenex.android.store.StreamsRuntimeStore;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Populate the StreamsRuntimeStore.
		new StreamsRuntimeStoreCreationAsyncTask().execute();
	}

	private final class StreamsRuntimeStoreCreationAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// This is a singleton; the first call builds the object.
			StreamsRuntimeStore.instance();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Load the main activity.
			Activity parentActivity = SplashActivity.this;
			// onPostExecute runs on the UI thread after doInBackground returns, so MainActivity
			// starts only once the store exists.
			parentActivity.startActivity(new Intent(SplashActivity.this, MainActivity.class));
			parentActivity.finish();
		}
	}
}
