/*
 * Reads contacts and their photos from the older android.provider.Contacts People table. Both
 * lookups build a People content URI from the contact id and hand it on: getContact passes it to
 * ContactReader, and the photo goes through People.loadContactPhoto.
 */
package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import org.obtebex.android.model.Contact;

/**
 * Contacts on the older android.provider.Contacts (SDK below 5), which has no lookup keys: a
 * contact is found by its id among the People.
 */
public class ContactAdapterV3 extends ContactAdapter {
	
	public Contact getContact( Uri uri, ContentResolver contentResolver ){
		return ContactReader.getContact( uri, contentResolver );
	}
	
	public Contact getContact( long id, String lookupKey, ContentResolver contentResolver ){
		// The lookup key is ignored; the id alone picks the person.
		return getContact( ContentUris.withAppendedId( Contacts.People.CONTENT_URI, id ), contentResolver );
	}
	
	public Intent getContactPickerIntent(){
		return ContactConstants.getContactPickerIntent();
	}
	
	/**
	 * The person's photo, or null when they have none.
	 */
	public Bitmap getBitmapForContact( long id, String lookupKey, Context context ){
		// The 0 and null fill loadContactPhoto's placeholder-resource and decode-options
		// arguments.
		return Contacts.People.loadContactPhoto( context, ContentUris.withAppendedId( Contacts.People.CONTENT_URI, id ), 0, null );
	}
	
}
