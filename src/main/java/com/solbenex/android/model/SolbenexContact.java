/*
 * Wraps a Contact together with a checked flag that starts true, and exposes the contact's first
 * email address.
 */
package com.solbenex.android.model;

import org.obtebex.android.model.Contact;

public class SolbenexContact {

	private Contact contact;
	
	private boolean checked;
	
	public SolbenexContact(Contact contact) {
		checked = true;
		setContact(contact);
	}

	/**
	 * Reads only the first entry in the contact's email list.
	 */
	public String getEmailAddress() {
		return getContact().getEmailAddresses().get(0).getAddress();
	}
	

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	private void setContact(Contact contact) {
		this.contact = contact;
	}

	public Contact getContact() {
		return contact;
	}

}
