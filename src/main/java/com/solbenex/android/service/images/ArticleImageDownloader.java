/*
 * Starts an asynchronous image load for a message into a recycling image view, placing a
 * placeholder drawable that links the view to its task. Any task already on the view is checked
 * first: a repeat bind to the same URL does nothing, and a view reused for another URL has its
 * stale load cancelled.
 */
package com.solbenex.android.service.images;

import android.graphics.drawable.Drawable;

import com.solbenex.android.model.Message;
import com.solbenex.android.widgets.ArticleDownloadedDrawable;
import com.solbenex.android.widgets.RecyclingImageView;

public class ArticleImageDownloader  {
	
	public void download(Message message, RecyclingImageView imageView) {
		
		String url = message.getImageUrl();
		
		if (cancelPotentialDownload(url, imageView)) {
			ArticleImageDownloaderTask task = new ArticleImageDownloaderTask(imageView);
			ArticleDownloadedDrawable downloadedDrawable = new ArticleDownloadedDrawable(imageView.getContext(), task, message);
			imageView.setImageDrawable(downloadedDrawable);
			// The URL's hash code, as a string, is the shared key for the file cache and the
			// in-memory bitmap map.
			int key = url.hashCode();
			task.execute(url, String.valueOf(key));
		}
	}
	
	private boolean cancelPotentialDownload(String url, RecyclingImageView imageView) {
	    ArticleImageDownloaderTask imageDownloaderTask = getArticleImageDownloaderTask(imageView);
	    if (imageDownloaderTask != null) {
	        String imageDownloaderTaskUrl = imageDownloaderTask.getImageUrl();
	        // A null task URL means the task has not yet reached doInBackground, so it is
	        // cancelled just like a mismatch.
	        if ((imageDownloaderTaskUrl == null) || (!imageDownloaderTaskUrl.equals(url))) {
	            imageDownloaderTask.cancel(true);
	        } else {
	            return false;
	        }
	    }
	    return true;
	}
	
	static ArticleImageDownloaderTask getArticleImageDownloaderTask(RecyclingImageView imageView) {
	    if (imageView != null) {
	        Drawable drawable = imageView.getDrawable();
	        if (drawable instanceof ArticleDownloadedDrawable) {
	            ArticleDownloadedDrawable downloadedDrawable = (ArticleDownloadedDrawable)drawable;
	            return downloadedDrawable.getArticleImageDownloaderTask();
	        }
	    }
	    return null;
	}

}
