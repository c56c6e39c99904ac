package com.solbenex.android.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import org.obtebex.android.model.Contact;
import org.obtebex.android.util.contacts.ContactConstants;
import org.obtebex.android.util.contacts.ContactReader;
import org.obtebex.android.util.contacts.EmailAddress;

public class ContactsService {

	/**
	 * Returns up to 50 contacts that have at least one email address, after the first cursorPosition
	 * of them, which earlier chunks returned. Rows without email are skipped.
	 */
	public static ArrayList<Contact> getEmailContactsInChunks(ContentResolver contentResolver, int cursorPosition) {
		int contactsTilBreak = 0;
		int emailContactsSeen = 0;
		ArrayList<Contact> contactsArrayList = new ArrayList<Contact>();

		Uri uri = (Uri) ContactConstants.getContactField("CONTENT_URI");
		Cursor cursor = contentResolver.query(uri, null, null, null, null);

		if(cursor.getCount() > 0) {
			// Collect at most 50 contacts that have an email address
			while (cursor.moveToNext() && contactsTilBreak < 50) {
				long id = Long.valueOf(cursor.getString(cursor.getColumnIndex((String) ContactConstants.getContactField("_ID"))));
				ArrayList<EmailAddress> emailAddresses = ContactReader.getEmailAddresses(id, contentResolver);

				if (emailAddresses.size() > 0 && emailContactsSeen++ >= cursorPosition) {
					Contact contact = new Contact();
					String name = cursor.getString(cursor.getColumnIndex((String) ContactConstants.getContactField("DISPLAY_NAME")));

					contact.setDisplayName(name);
					contact.setEmailAddresses(emailAddresses);

					contactsArrayList.add(contact);
					contactsTilBreak++;
				}
			} 
		}
		cursor.close();
		return contactsArrayList;
	}

}
