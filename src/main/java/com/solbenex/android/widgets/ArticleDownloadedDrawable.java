/*
 * Builds a bitmap drawable from the category image of a message's stream and keeps a weak link to
 * the download task that put it in place. A message with no stream asks for the image of a null
 * category.
 */
package com.solbenex.android.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.solbenex.android.model.Message;
import com.solbenex.android.model.Stream;
import com.solbenex.android.service.category.CategoryService;
import com.solbenex.android.service.images.ArticleImageDownloaderTask;

import java.lang.ref.WeakReference;

/**
 * Placeholder shown while an article image downloads: the category image of the message's stream.
 * It remembers the task, so the view it sits in can tell which download owns it.
 */
public class ArticleDownloadedDrawable extends BitmapDrawable {

	/**
	 * Weak, so the drawable does not keep a finished or dropped task alive.
	 * getArticleImageDownloaderTask returns null once the task has been collected.
	 */
	private final WeakReference<ArticleImageDownloaderTask> taskReference;

	public ArticleDownloadedDrawable(Context context, ArticleImageDownloaderTask task, Message message) {
		super(context.getResources(), CategoryService.getImageForCategory(context,
				message.getStream() == null ? null : message.getStream().getCategory()));
		taskReference = new WeakReference<ArticleImageDownloaderTask>(task);
	}

	public ArticleImageDownloaderTask getArticleImageDownloaderTask() {
		return taskReference.get();
	}
}
