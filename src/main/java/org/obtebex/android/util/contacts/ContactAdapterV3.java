package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;

import org.obtebex.android.model.Contact;

/**
 * Contacts on the older android.provider.Contacts (SDK below 5), which has no lookup keys: a
 * contact is found by its id among the People.
 */
public class ContactAdapterV3 extends ContactAdapter {
	
	/**
	 * The person the Uri names, with their e-mail addresses and phone numbers, or null when there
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
		return getContact( ContentUris.withAppendedId( Contacts.People.CONTENT_URI, id ), contentResolver );
	}
	
	public Intent getContactPickerIntent(){
		return ContactConstants.getContactPickerIntent();
	}
	
	/**
	 * The person's photo, or null when they have none.
	 */
	public Bitmap getBitmapForContact( long id, String lookupKey, Context context ){
		return Contacts.People.loadContactPhoto( context, ContentUris.withAppendedId( Contacts.People.CONTENT_URI, id ), 0, null );
	}
	
}
