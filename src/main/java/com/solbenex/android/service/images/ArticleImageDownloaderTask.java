/*
 * Loads one article bitmap in the background, trying the file cache under the given key before
 * downloading. On the UI thread it puts the bitmap into the view only if that view still points at
 * this task. The view is held weakly. The URL and key are recorded so ArticleImageDownloader can
 * compare a running task's URL and the result can be stored in the in-memory map.
 */
package com.solbenex.android.service.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.solbenex.android.widgets.RecyclingImageView;

import java.lang.ref.WeakReference;

public class ArticleImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	private final WeakReference<RecyclingImageView> recyclingImageViewReference;
	private String imageUrl;
	private String key;
	
	public ArticleImageDownloaderTask(RecyclingImageView recyclingImageView) {
		this.recyclingImageViewReference = new WeakReference<RecyclingImageView>(recyclingImageView);
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		
		// Do nothing if nothing is set
		if (recyclingImageViewReference != null) {
			final RecyclingImageView recyclingImageView = recyclingImageViewReference.get();
			if (recyclingImageView != null) {
				Context context = recyclingImageView.getContext();
				if (context != null) {
					// Expects exactly the url and then the key. Any other count, a collected view
					// or a cancelled task yields null.
					if (params.length == 2) { 
						if (!this.isCancelled()) {
							ImageService imageService = new ImageService(context);
							String url = params[0];
							this.setImageUrl(url); // Extra information for calling class
							String key = params[1];
							this.setKey(key); // Extra information for calling class
							// try the file cache first, download only on a miss
							bitmap = imageService.getImageFromFile(String.valueOf(key));
							if (bitmap == null) {
								bitmap = imageService.downloadAndCacheArticleBitmap(this, url, key);
							}
						}
					}
				}
			}
		}
		return bitmap;
		
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		
		if (bitmap != null) {
			
			// A bitmap that finishes after cancellation is recycled at once, since no view will
			// show it.
			if (isCancelled()) {
				bitmap.recycle();
			}
			else {
				if (recyclingImageViewReference != null) {
					final RecyclingImageView recyclingImageView = recyclingImageViewReference.get();
					final ArticleImageDownloaderTask articleImageDownloaderTask = ArticleImageDownloader.getArticleImageDownloaderTask(recyclingImageView);
					// Compared by identity: if the view was rebound to a newer task, or was
					// collected so no task is found, this bitmap is recycled instead of shown.
					if (this == articleImageDownloaderTask) {
						recyclingImageView.setImageBitmap(bitmap);
						recyclingImageView.setAlpha(255);
						ArticleImageLinkedHashMap.instance().put(this.getKey(), bitmap); // store LRU --> (Least Recently Used)
					}
					else { // the view no longer belongs to this task
						bitmap.recycle();
					}
				}
			}	
		}
	}





	public String getImageUrl() {
		return imageUrl;
	}
	
	private void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	private void setKey(String key) {
		this.key = key;
	}
	
	private String getKey() {
		return key;
	}

}
