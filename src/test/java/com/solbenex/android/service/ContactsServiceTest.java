package com.solbenex.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.provider.ContactsContract;

import com.solbenex.android.model.SolbenexContact;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.model.Contact;
import org.obtebex.android.util.contacts.ContactReaderTest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A18 at the service level: the contacts with an e-mail address, read in chunks from a position.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsServiceTest {

	@Test
	public void contactsWithEmailFromAPosition() {
		Robolectric.setupContentProvider(ContactReaderTest.Contacts.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

		ArrayList<Contact> contacts = ContactsService.getEmailContactsInChunks(resolver, 0);
		assertEquals(1, contacts.size());
		assertEquals("Ann", contacts.get(0).getDisplayName());
		assertEquals("ann@example.org", new SolbenexContact(contacts.get(0)).getEmailAddress());

		// The next chunk starts after Ann, though Bob, without an e-mail address, comes before her.
		assertTrue(ContactsService.getEmailContactsInChunks(resolver, 1).isEmpty());
	}
}
