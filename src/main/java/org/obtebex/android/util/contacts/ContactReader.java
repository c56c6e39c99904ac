/*
 * Reads contacts through ContentResolver queries whose URIs, column names and selection columns
 * come from ContactConstants, so the same code runs on both contact APIs. Each contact row gives a
 * Contact with its id and display name. Separate per-contact queries, keyed by that id, then fill
 * in the e-mail addresses and phone numbers. getContactNameByNumber instead queries the
 * phone_lookup path directly and needs no ContactConstants lookups.
 */
package org.obtebex.android.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

import org.obtebex.android.model.Contact;

/**
 * Class that reads contact data from the devices internal contact database.
 *
 */
public class ContactReader{
	
	public static ArrayList<Contact> getAllContacts(ContentResolver cr){
	    
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		
		Cursor cur = cr.query( (Uri)ContactConstants.getContactField( "CONTENT_URI" ), null, null, null, null);

        // The count check guards the loop; moveToNext starts before the first row and visits each
        // row once.
        if (cur.getCount() > 0) {
        	
        	while (cur.moveToNext()) 
            {
                Contact contact = new Contact();
            	
            	// The id column is read as text and parsed, so a non-numeric value throws
            	// NumberFormatException.
            	long lookupId = Long.valueOf(cur.getString( cur.getColumnIndex( (String)ContactConstants.getContactField( "_ID" ) ) ));
        		contact.setId( lookupId );
        		contact.setDisplayName( cur.getString( cur.getColumnIndex( (String)ContactConstants.getContactField( "DISPLAY_NAME" ) ))  );
        		// Each contact triggers two more queries, so 100 contacts cost 1 + 200 queries.
        		contact.setEmailAddresses( getEmailAddresses( lookupId, cr ) );
        		contact.setPhoneNumbers( getPhoneNumbers( lookupId, cr ) );
                contacts.add(contact);
        	}
        }
        cur.close();
        return contacts;
	}

	/**
	 * The contact that the Uri names, with its e-mail addresses and phone numbers, or null when
	 * there is none.
	 */
	public static Contact getContact( Uri uri, ContentResolver contentResolver ){
		Cursor cursor = contentResolver.query( uri, null, null, null, null );
		try{
			// An empty result returns null; the finally block still closes the cursor.
			if(!cursor.moveToFirst()){
				return null;
			}
			long id = cursor.getLong( cursor.getColumnIndex( (String)ContactConstants.getContactField( "_ID" ) ) );
			Contact contact = new Contact();
			contact.setId( id );
			contact.setDisplayName( cursor.getString( cursor.getColumnIndex( (String)ContactConstants.getContactField( "DISPLAY_NAME" ) ) ) );
			contact.setEmailAddresses( getEmailAddresses( id, contentResolver ) );
			contact.setPhoneNumbers( getPhoneNumbers( id, contentResolver ) );
			return contact;
		}finally{
			cursor.close();
		}
	}

	/**
	 * Looks up the display name for a phone number. It returns "" when there is no cursor, no
	 * matching row, or a null name. Any Throwable is logged and "" is returned, because name is
	 * assigned only just before the success return.
	 */
	public static String getContactNameByNumber( ContentResolver cr, String number ){
		String name = "";
		Cursor c = null;
		
		try{
			// withAppendedPath encodes the number as a single path segment under phone_lookup, and
			// the projection asks only for display_name.
			c = cr.query( 
				Uri.withAppendedPath(
						Uri.parse( "content://com.android.contacts/phone_lookup"),
						number
				),
				new String[]{ "display_name" }, null, null, null
			);
			if(c != null && c.moveToFirst()){
				name = c.getString( c.getColumnIndex( "display_name" ) );
			}else{
				return "";
			}
			
			if(name != null){
				return name;
			}else{
				return "";
			}
			
		}catch(Throwable t){
			Log.e("ContactReader#getContactNameByNumber","Error while retrieving contact for phone number: " + number, t);
		}finally{
			// Closing happens on every path, including the early returns inside the try.
			if(c != null){
				c.close();
			}
		}
		
		return name;
	}
	
	public static ArrayList<Contact> getAllContactsWithEmailAddresses(ContentResolver cr) {
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		Cursor cur = cr.query( (Uri)ContactConstants.getContactField( "CONTENT_URI" ), null, null, null, null);

		if (cur.getCount() > 0) 
		{
			while (cur.moveToNext()) 
			{
				long lookupId = Long.valueOf(cur.getString( cur.getColumnIndex( (String)ContactConstants.getContactField( "_ID" ) ) ));

				// E-mail addresses are fetched first, so contacts without any are skipped before
				// the phone query is run.
				ArrayList<EmailAddress> curEmailAddresses = getEmailAddresses( lookupId, cr );

				if(curEmailAddresses.size() > 0){

					Contact contact = new Contact();

					contact.setId( lookupId );
					contact.setDisplayName( cur.getString( cur.getColumnIndex( (String)ContactConstants.getContactField( "DISPLAY_NAME" ) ) ));
					contact.setPhoneNumbers( getPhoneNumbers( lookupId, cr ) );
					contact.setEmailAddresses(curEmailAddresses);
					contacts.add(contact);
				}
			}
		}
		cur.close();
		return contacts;
	}

	public static ArrayList<EmailAddress> getEmailAddresses(long lookupId, ContentResolver cr) {
		ArrayList<EmailAddress> emailAddresses = new ArrayList<EmailAddress>();

		// "CONTENT_EMAIL_URI" resolves to ContactMethods.CONTENT_EMAIL_URI on the older API, or to
		// Email.CONTENT_URI on SDK 5 and above. The selection matches the person or contact column
		// against the id as a bound argument.
		Cursor emailCursor = cr.query( 
			(Uri)ContactConstants.getEmailField("CONTENT_EMAIL_URI"),
			new String[]{(String)ContactConstants.getEmailField( "DATA" )},	 
			ContactConstants.getEmailPersonId() + "=?",
			new String[]{String.valueOf(lookupId)}, 
			null
		);

		try{
			while(emailCursor.moveToNext()){
				EmailAddress email = new EmailAddress();
				// The column index comes from the same DATA name used in the projection, so the
				// only selected column is the one read.
				email.setAddress( emailCursor.getString( emailCursor.getColumnIndex( (String)ContactConstants.getEmailField( "DATA" ) ) ) );
				emailAddresses.add(email);
			}
		}finally{
			emailCursor.close();
		}
		return emailAddresses;
	}

	public static ArrayList<PhoneNumber> getPhoneNumbers(long lookupId, ContentResolver cr) {
		ArrayList<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();

		// The selection column comes from "PERSON_ID", which becomes CONTACT_ID on SDK 5 and
		// above. A null projection returns every phone column.
		Cursor phones = cr.query( 
			(Uri)ContactConstants.getPhoneField("CONTENT_URI"), 
			null, 
			String.valueOf((Object)ContactConstants.getPhoneField("PERSON_ID")) + " = ?", 
			new String[]{String.valueOf(lookupId)}, 
			null
		);

		while (phones.moveToNext()) 
		{
			PhoneNumber curNumber = new PhoneNumber();
			// "NUMBER" maps to the DATA column on SDK 5 and above.
			curNumber.setNumber( phones.getString( phones.getColumnIndex( (String)ContactConstants.getPhoneField( "NUMBER" ) ) ) );
			curNumber.setType("Not Implemented");
			phoneNumbers.add(curNumber);	
		}

		phones.close();

		return phoneNumbers;
	}

	public Bitmap getBitmapForContact( long lookupId, String lookupKey, Context context ) {
		return null;
	}

}
