/*
 * Chooses one concrete ContactAdapter subclass by platform level, loads it by name from this
 * package through reflection, and keeps it in a static field so later calls reuse it; any loading
 * or construction failure becomes an IllegalStateException.
 */
package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import org.obtebex.android.model.Contact;

public abstract class ContactAdapter {
	
	private static ContactAdapter cachedInstance;
	
	public static ContactAdapter instance(){
		if(cachedInstance == null){
			// ECLAIR is API level 5, so an SDK string of "4" parses to 4 and selects
			// ContactAdapterV3, while "7" selects ContactAdapterV5.
			String className = Integer.parseInt( Build.VERSION.SDK ) < Build.VERSION_CODES.ECLAIR ? "ContactAdapterV3" : "ContactAdapterV5"; 
			try {
				cachedInstance = Class.forName( ContactAdapter.class.getPackage().getName() + "." + className ).asSubclass( ContactAdapter.class ).newInstance();
			} catch ( Exception e ) {
				throw new IllegalStateException( e );
			}
		}
		return cachedInstance;
	}
	
	public abstract Contact getContact( Uri uri, ContentResolver contentResolver );
	public abstract Contact getContact( long id, String lookupKey, ContentResolver contentResolver );
	public abstract Intent getContactPickerIntent();
	public abstract Bitmap getBitmapForContact( long id, String lookupKey, Context context );
	
}
