/*
 * Reads device contacts through ContactsService from the DeviceContacts stub provider and checks
 * that only contacts with an e-mail address are returned and that the position argument skips
 * contacts already read.
 */
package com.solbenex.android.service;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.provider.ContactsContract;

import com.solbenex.android.model.SolbenexContact;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.model.Contact;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.DeviceContacts;

/**
 * The contacts with an e-mail address, read in chunks from a position.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsServiceTest {

	@Test
	public void contactsWithEmailFromAPosition() {
		// Registers the stub provider under the contacts authority, so the resolver's queries
		// reach it.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

		ArrayList<Contact> contacts = ContactsService.getEmailContactsInChunks(resolver, 0);
		// Three contacts have an e-mail address.
		assertEquals(3, contacts.size());
		assertEquals("Ann Archer", contacts.get(0).getDisplayName());
		assertEquals("ann@example.org", new SolbenexContact(contacts.get(0)).getEmailAddress());

		// The next chunk starts after Ann, though Bob, without an e-mail address, comes before her.
		contacts = ContactsService.getEmailContactsInChunks(resolver, 1);
		// Position 1 gives the two e-mail contacts after Ann, Cleo first.
		assertEquals(2, contacts.size());
		assertEquals("Cleo Cruz", contacts.get(0).getDisplayName());
	}
}
