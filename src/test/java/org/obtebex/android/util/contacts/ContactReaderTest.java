package org.obtebex.android.util.contacts;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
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
		assertEquals(3, contacts.size());
		assertEquals("Ann Archer", contacts.get(0).getDisplayName());
		assertEquals("ann@example.org", contacts.get(0).getEmailAddresses().get(0).getAddress());
		assertEquals("555-0102", ContactReader.getPhoneNumbers(1, resolver).get(0).getNumber());
	}
}
