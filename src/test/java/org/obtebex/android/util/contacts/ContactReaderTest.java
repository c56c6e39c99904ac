/*
 * Reads contacts from a fake provider registered under the platform contacts authority. The reader
 * lists only contacts that have email addresses, together with their addresses and phones. The
 * adapter loads a single contact by URI or by id, gives a pick intent, and returns null for the
 * added contact's picture.
 */
package org.obtebex.android.util.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.model.Contact;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.DeviceContacts;

@RunWith(RobolectricTestRunner.class)
public class ContactReaderTest {

	@Test
	public void readsTheContactsThatHaveEmailAddressesAndTheirPhones() {
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<Contact> contacts = ContactReader.getAllContactsWithEmailAddresses(resolver);
		// Three of the provider's preset contacts have email addresses. The first is Ann Archer,
		// and the contact with id 1 has 555-0102 as its first phone.
		assertEquals(3, contacts.size());
		assertEquals("Ann Archer", contacts.get(0).getDisplayName());
		assertEquals("ann@example.org", contacts.get(0).getEmailAddresses().get(0).getAddress());
		assertEquals("555-0102", ContactReader.getPhoneNumbers(1, resolver).get(0).getNumber());
	}

	@Test
	public void theAdapterReadsAContactByUriAndByIdAndGivesThePicker() {
		DeviceContacts device = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		// Adds a contact from one line of bar-separated fields, with two comma-separated email
		// addresses, and returns its id.
		long id = device.add("Eve Evans | eve@example.org, eve@home.example | -");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContactAdapter adapter = ContactAdapter.instance();

		// Both lookups, by content URI and by id with its string form, must give the same name and
		// both addresses in the order they were added.
		for (Contact eve : new Contact[] { adapter.getContact(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), resolver),
				adapter.getContact(id, String.valueOf(id), resolver) }) {
			assertEquals("Eve Evans", eve.getDisplayName());
			assertEquals(2, eve.getEmailAddresses().size());
			assertEquals("eve@home.example", eve.getEmailAddresses().get(1).getAddress());
		}
		Intent picker = adapter.getContactPickerIntent();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		assertNull(adapter.getBitmapForContact(id, String.valueOf(id), RuntimeEnvironment.getApplication()));
	}
}
