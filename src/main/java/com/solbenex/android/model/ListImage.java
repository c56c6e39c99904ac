package com.solbenex.android.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.solbenex.android.service.images.ImageService;
import com.solbenex.android.view.FeedListItem;

import java.util.Date;

/**
 * Thumbnail whose download begins as soon as it is constructed.
 */
public class ListImage {
	private String img_url = null;
	private FeedListItem fli;
	private ImageView image;
	private volatile boolean img_loading = false;
	private volatile Bitmap bm = null;
	
	private Date date;
		
	public ListImage(String imgurl) {
		date = new Date();
		img_url = imgurl;
		setImg();
	}
	
	public Date getDate() {
		return date;
	}

	
	/**
	 * Throws NullPointerException when the URL is null.
	 */
	public int hashCode() {
		return img_url.hashCode();
	}

	public String getUrl() {
		return img_url;
	}
	
	public void setFeedListItem(FeedListItem infli) {
		fli = infli;
	}
	
	public void setImageView(ImageView im) {
		image = im;
	}
	
	/**
	 * Returns null until the download completes.
	 */
	public Drawable getImg() {
		if (img_url != null) {
			if (image != null) {
				if (!img_loading) {
					return image.getDrawable();
				}
			}
		}
		return null;
	}
	
	public Bitmap getBitmap() {
		if (img_url != null) {
			if (bm != null) {
				if (!img_loading) {
					return bm;
				}
			}
		}
		return null;
	}
	
	public boolean imageLoading() {
		return img_loading;
	}
	
	public void clearImage() {
		bm = null;
	}
	
	/**
	 * Each call starts a new download thread. With a null URL img_loading stays true and the
	 * getters return null; a NullPointerException during the load ends it with no bitmap.
	 */
	public void setImg() {
		img_loading = true;
		Log.i("slaskhas", "ListImage#setImg start from url " + img_url);
		if(img_url != null) {
			// Load the thumbnail in the background; img_loading stays true until it arrives
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						bm = new ImageService(null).getBitmapFromURL(img_url, ImageService.THUMBNAIL_IMAGE, false);
						img_loading = false;
					} catch(NullPointerException e) {
						img_loading = false;
					} 
				}
			});
	
			t.start();
		}

	}
}
