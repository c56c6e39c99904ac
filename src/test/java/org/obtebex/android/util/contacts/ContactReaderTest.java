package org.obtebex.android.util.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.model.Contact;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactReaderTest {

	/** The device's contacts: Ann with an e-mail address and a phone, Bob with a phone only. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = uri.getPath();
			if (path.equals("/contacts")) {
				MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "display_name" });
				cursor.addRow(new Object[] { 2, "Bob" });
				cursor.addRow(new Object[] { 1, "Ann" });
				return cursor;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { "data1" });
			if (path.endsWith("emails") && args[0].equals("1")) {
				cursor.addRow(new Object[] { "ann@example.org" });
			} else if (path.endsWith("phones")) {
				cursor.addRow(new Object[] { "555-010" + args[0] });
			}
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void readsTheContactsThatHaveEmailAddressesAndTheirPhones() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<Contact> contacts = ContactReader.getAllContactsWithEmailAddresses(resolver);
		assertEquals(1, contacts.size());
		assertEquals("Ann", contacts.get(0).getDisplayName());
		assertEquals("ann@example.org", contacts.get(0).getEmailAddresses().get(0).getAddress());
		assertEquals("555-0101", ContactReader.getPhoneNumbers(1, resolver).get(0).getNumber());
	}
}
