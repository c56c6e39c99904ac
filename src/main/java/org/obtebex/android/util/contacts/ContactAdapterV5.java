package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
	
	/**
	 * The contact the Uri names, with its e-mail addresses and phone numbers, or null when there
	 * is none.
	 */
	public Contact getContact( Uri uri, ContentResolver contentResolver ){
		Cursor cursor = contentResolver.query( uri, null, null, null, null );
		try{
			if(!cursor.moveToFirst()){
				return null;
			}
			long id = cursor.getLong( cursor.getColumnIndex( (String)ContactConstants.getContactField( "_ID" ) ) );
			Contact contact = new Contact();
			contact.setId( id );
			contact.setDisplayName( cursor.getString( cursor.getColumnIndex( (String)ContactConstants.getContactField( "DISPLAY_NAME" ) ) ) );
			contact.setEmailAddresses( ContactReader.getEmailAddresses( id, contentResolver ) );
			contact.setPhoneNumbers( ContactReader.getPhoneNumbers( id, contentResolver ) );
			return contact;
		}finally{
			cursor.close();
		}
	}
	
	public Contact getContact( long id, String lookupKey, ContentResolver contentResolver ){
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
		return photo == null ? null : BitmapFactory.decodeStream( photo );
	}
	
}
