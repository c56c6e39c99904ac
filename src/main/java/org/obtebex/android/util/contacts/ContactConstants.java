/*
 * Resolves provider classes and their public static constants at run time, trying the
 * ContactsContract nested types first and falling back to the older Contacts types. The field
 * getters read a constant by name from whichever class was found, rename some older names to newer
 * ones on SDK 5 and above, and return null instead of throwing when anything fails.
 */
package org.obtebex.android.util.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;

import org.obtebex.android.Objects;
import org.obtebex.mobile.util.text.Text;

/**
 * Resolves contact related classes and fields by reflection, so that both the
 * older Contacts API (SDK below 5) and ContactsContract (SDK 5 and above) are
 * supported.
 *
 */
public class ContactConstants {
	
	public static final String BASE_CONTACT_CLASS_V3 = "android.provider.Contacts";
	public static final String BASE_CONTACT_CLASS_V5 = "android.provider.ContactsContract";
    /**
     * The older people URI, referenced directly; getContactPickerIntent uses it as the default.
     */
    private static final Uri peopleUri = Contacts.People.CONTENT_URI;
	
	/**
	 * Returns ContactsContract.Contacts when that class exists, else Contacts.People, else null.
	 */
	public static Class<?> getContactClass(){
		Class<?> contactClass = null;
		try {
			contactClass = Class.forName( BASE_CONTACT_CLASS_V5 + "$Contacts" );
		} catch ( ClassNotFoundException e ) {
			try {
				contactClass = Class.forName( BASE_CONTACT_CLASS_V3 + "$People" );
			} catch ( ClassNotFoundException e1 ){
				//intentionally left blank
			}
		}
		return contactClass;
	}
	
	public static Class<?> getEmailClass(){
		Class<?> contactClass = null;
		try {
			contactClass = Class.forName( BASE_CONTACT_CLASS_V5 + "$CommonDataKinds$Email" );
		} catch ( ClassNotFoundException e ) {
			try {
				contactClass = Class.forName( BASE_CONTACT_CLASS_V3 + "$ContactMethods" );
			} catch ( ClassNotFoundException e1 ){
				//intentionally left blank
			}
		}
		return contactClass;
	}
	
	public static Class<?> getPhoneClass(){
		Class<?> contactClass = null;
		try {
			contactClass = Class.forName( BASE_CONTACT_CLASS_V5 + "$CommonDataKinds$Phone" );
		} catch ( ClassNotFoundException e ) {
			try {
				contactClass = Class.forName( BASE_CONTACT_CLASS_V3 + "$Phones" );
			} catch ( ClassNotFoundException e1 ){
				//intentionally left blank
			}
		}
		return contactClass;
	}
	
	/**
	 * Any failure gives null: a missing class (null from getContactClass), a missing field or an
	 * access error. The caller's cast decides the result type, so "CONTENT_URI" is read as a Uri
	 * and "_ID" as a String.
	 */
	public static <T> T getContactField( String fieldName ){
		T field = null;
		try {
			field = Objects.uncheckedCast( getContactClass().getField( fieldName ).get( null ) );
		} catch ( Exception e ) {
			//intentionally left blank
		}
		return field;
	}
	
	/**
	 * On SDK below 5 the projection is just the "data" column. Null on newer levels asks the query
	 * for all columns.
	 */
	public static String[] getEmailData(){
		int sdkVersion = Integer.parseInt( Build.VERSION.SDK );
		if(sdkVersion < Build.VERSION_CODES.ECLAIR){
			return new String[]{ "data" };
		}else{
			return null;
		}
	}
	
	/**
	 * On SDK 5 and above the older names are mapped to newer ones, so "PERSON_ID" reads
	 * Email.CONTACT_ID and "CONTENT_EMAIL_URI" reads Email.CONTENT_URI. Other names pass through
	 * unchanged.
	 */
	public static <T> T getEmailField( String fieldName ){
		T field = null;
		if(Text.equals( fieldName, "PERSON_ID" ) && Integer.parseInt( Build.VERSION.SDK ) >= Build.VERSION_CODES.ECLAIR){
			fieldName = "CONTACT_ID";
		}else if(Text.equals( fieldName, "CONTENT_EMAIL_URI" ) && Integer.parseInt( Build.VERSION.SDK ) >= Build.VERSION_CODES.ECLAIR){
			fieldName = "CONTENT_URI";
		}
		
		try {
			field = Objects.uncheckedCast( getEmailClass().getField( fieldName ).get( null ) );
		} catch ( Exception e ) {
			//intentionally left blank
		}
		return field;
	}
		
	/**
	 * Keeps the default "person" column name unless Email.CONTACT_ID can be read, which happens
	 * only where ContactsContract exists.
	 */
	public static String getEmailPersonId() {
		String emailPersonId = "person";
		try{
			emailPersonId = (String) Class.forName( BASE_CONTACT_CLASS_V5 + "$CommonDataKinds$Email" ).getField( "CONTACT_ID" ).get( null );
		}catch ( Exception e ) {
			//intentionally left blank
		}		
		return emailPersonId;
	}

	/**
	 * On SDK 5 and above, "PERSON_ID" becomes CONTACT_ID, "CONTACT_ID" becomes CONTENT_URI, and
	 * "NUMBER" becomes DATA. The else-if chain applies at most one rename.
	 */
	public static <T> T getPhoneField( String fieldName ){
		T field = null;
		if(Text.equals( fieldName, "PERSON_ID" ) && Integer.parseInt( Build.VERSION.SDK ) >= Build.VERSION_CODES.ECLAIR){
			fieldName = "CONTACT_ID";
		}else if(Text.equals( fieldName, "CONTACT_ID" ) && Integer.parseInt( Build.VERSION.SDK ) >= Build.VERSION_CODES.ECLAIR){
			fieldName = "CONTENT_URI";
		}else if(Text.equals( fieldName, "NUMBER" ) && Integer.parseInt( Build.VERSION.SDK ) >= Build.VERSION_CODES.ECLAIR){
			fieldName = "DATA";
		}
		try {
			field = Objects.uncheckedCast( getPhoneClass().getField( fieldName ).get( null ) );
		} catch ( Exception e ) {
			//intentionally left blank
		}
		return field;
	}
    
	/**
	 * Starts from the people URI and replaces it with ContactsContract.Contacts.CONTENT_URI when
	 * that class is present. The argument passed to get is ignored because the field is static.
	 * The action string is the platform PICK action.
	 */
	public static Intent getContactPickerIntent(){
		Uri contentUri = peopleUri;
		try {
			contentUri = (Uri) Class.forName( BASE_CONTACT_CLASS_V5 + "$Contacts" ).getField( "CONTENT_URI" ).get( contentUri );
        } catch ( Exception e ) {
			// intentionally left blank
        }
        return new Intent("android.intent.action.PICK",contentUri); 
	}
	
}
