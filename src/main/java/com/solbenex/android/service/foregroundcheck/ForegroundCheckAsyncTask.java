/*
 * Checks off the UI thread whether this app's own process is currently in the foreground, then
 * hands the answer to a callback on the UI thread. The Context is held only weakly, so a task that
 * outlives its Activity neither keeps it alive nor calls back.
 */
package com.solbenex.android.service.foregroundcheck;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ForegroundCheckAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private final ForegroundCheckCallback callback;
	private final WeakReference<Context> contextReference;
	
	public ForegroundCheckAsyncTask(Context context, ForegroundCheckCallback callback) {
		this.contextReference = new WeakReference<Context>(context);
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		Context context = contextReference.get();
		
		if (context != null){
		
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// This can return null; then, or when no process with this package name is
			// IMPORTANCE_FOREGROUND, the result is false.
			List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();

			if (processList != null) {
				String apkName = context.getPackageName();
				for (ActivityManager.RunningAppProcessInfo processInfo: processList) {
					if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND 
							&& apkName.equals(processInfo.processName)) {
						return true;
					}
				}
			}
		
		}
		return false;
	}
	
	@Override
    protected void onPostExecute(Boolean result) {
		Context context = contextReference.get();

		if (context != null){
			this.callback.handleCallback(context, result);
		}
	}
}
