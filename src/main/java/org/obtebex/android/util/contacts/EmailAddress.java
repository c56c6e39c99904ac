package org.obtebex.android.util.contacts;

/**
 * Model class to represent an email address retrieved from the device contact database.
 *
 */
public class EmailAddress{

	private String address;
	private String type;
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
}
