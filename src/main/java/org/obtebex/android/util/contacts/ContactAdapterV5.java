/*
 * Reads contacts and their photos through ContactsContract, addressing each contact by a lookup
 * URI built from its id and lookup key. getContact hands that URI to ContactReader, and
 * getBitmapForContact opens the photo stream through the context's content resolver and decodes
 * it.
 */
package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

import org.obtebex.android.model.Contact;

/**
 * Contacts on ContactsContract (SDK 5 and above); a contact is found by its lookup key and id.
 */
public class ContactAdapterV5 extends ContactAdapter {
	
	public Contact getContact( Uri uri, ContentResolver contentResolver ){
		return ContactReader.getContact( uri, contentResolver );
	}
	
	public Contact getContact( long id, String lookupKey, ContentResolver contentResolver ){
		// getLookupUri joins the id and the lookup key into one contact URI.
		return getContact( ContactsContract.Contacts.getLookupUri( id, lookupKey ), contentResolver );
	}
	
	public Intent getContactPickerIntent(){
		return ContactConstants.getContactPickerIntent();
	}
	
	/**
	 * The contact's photo, or null when it has none.
	 */
	public Bitmap getBitmapForContact( long id, String lookupKey, Context context ){
		InputStream photo = ContactsContract.Contacts.openContactPhotoInputStream( context.getContentResolver(), ContactsContract.Contacts.getLookupUri( id, lookupKey ) );
		// A null stream means the contact has no photo, so null is returned without decoding
		// anything.
		return photo == null ? null : BitmapFactory.decodeStream( photo );
	}
	
}
