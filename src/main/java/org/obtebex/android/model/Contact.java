/*
 * Holds one contact as an id, a display name, and lists of email addresses and phone numbers, all
 * set through setters. Nothing is filled by default, so getEmailAddresses returns null until
 * setEmailAddresses is called. The lists are stored as passed in.
 */
package org.obtebex.android.model;

import java.util.ArrayList;

import org.obtebex.android.util.contacts.EmailAddress;
import org.obtebex.android.util.contacts.PhoneNumber;

public class Contact {

	private long id;
	private String displayName;
	private ArrayList<EmailAddress> emailAddresses;
	private ArrayList<PhoneNumber> phoneNumbers;

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public ArrayList<EmailAddress> getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(ArrayList<EmailAddress> emailAddresses) {
		this.emailAddresses = emailAddresses;
	}

	public void setPhoneNumbers(ArrayList<PhoneNumber> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}
}
