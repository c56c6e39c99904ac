package org.obtebex.android.util.contacts;

/**
 * Model class to represent a phone number retrieved from 
 * the devices internal contact database.
 *
 */
public class PhoneNumber{

	private String number;
	private String type;
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getNumber() {
		return number;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
}
