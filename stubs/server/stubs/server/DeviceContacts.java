/*
 * Stand-in for the device's contacts provider (test scope, authority com.android.contacts):
 * AppStart.install registers it, and tests register it with Robolectric.setupContentProvider. Every
 * answer is built from the data file stubs/server/contacts.txt, read again on each query, and from
 * the lines a test adds to this instance (add). A contact's id is its place in the file, then among
 * the added lines, from 1; its lookup key is that id as text; no contact has a photo.
 *
 * It answers the queries of the ContactsContract API that the app and its libraries make: the
 * contacts (contacts, contacts/<id>, contacts/lookup/<key>[/<id>]: _id, lookup, display_name), a
 * contact's photo (.../photo: data15, no rows), the e-mail addresses and phone numbers of a
 * contact (data/emails, data/phones, selected by "contact_id = ?": data1) and the names of the
 * contacts with a phone number (phone_lookup/<number>: display_name).
 */
package stubs.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DeviceContacts extends ContentProvider {

	private static final Path DATA = Paths.get(System.getProperty("basedir", ""), "stubs", "server", "contacts.txt");

	private static final String[] CONTACT = { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
			ContactsContract.Contacts.DISPLAY_NAME };

	/** Contacts added by a test, in the data file's form. */
	private final List<String> added = new ArrayList<String>();

	/** Adds a contact given as a line of the data file ("name | e-mail addresses | phone numbers"); returns its id. */
	public long add(String line) {
		added.add(line);
		return contacts().size();
	}

	/** The contacts: name, e-mail addresses, phone numbers; the id is the place in the list, from 1. */
	private List<String[]> contacts() {
		List<String> lines;
		try {
			lines = new ArrayList<String>(Files.readAllLines(DATA, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		lines.addAll(added);
		List<String[]> contacts = new ArrayList<String[]>();
		for (String line : lines) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				String[] fields = line.split("\\|");
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i].trim();
				}
				contacts.add(fields);
			}
		}
		return contacts;
	}

	private static List<String> list(String field) {
		return "-".equals(field) ? new ArrayList<String>() : Arrays.asList(field.split("\\s*,\\s*"));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		List<String[]> contacts = contacts();
		if (path.get(0).equals("contacts")) {
			if (path.get(path.size() - 1).equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
				return new MatrixCursor(new String[] { ContactsContract.Contacts.Photo.PHOTO });
			}
			String id = path.size() == 1 ? null : path.get(1).equals("lookup") ? path.get(2) : path.get(1);
			MatrixCursor cursor = new MatrixCursor(CONTACT);
			for (int i = 1; i <= contacts.size(); i++) {
				if (id == null || id.equals(String.valueOf(i))) {
					cursor.addRow(new Object[] { i, String.valueOf(i), contacts.get(i - 1)[0] });
				}
			}
			return cursor;
		}
		if (path.get(0).equals("phone_lookup")) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME });
			for (String[] contact : contacts) {
				for (String number : list(contact[2])) {
					if (PhoneNumberUtils.compare(number, path.get(1))) {
						cursor.addRow(new Object[] { contact[0] });
						break;
					}
				}
			}
			return cursor;
		}
		int field = path.get(1).equals("emails") ? 1 : 2;
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DATA1 });
		for (int i = 1; i <= contacts.size(); i++) {
			if (args == null || args[0].equals(String.valueOf(i))) {
				for (String value : list(contacts.get(i - 1)[field])) {
					cursor.addRow(new Object[] { i, value });
				}
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Always null here; the contacts provider names each URI's MIME type, such as
		// vnd.android.cursor.dir/contact.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts, deletes and updates change nothing here (tests use add), whereas the contacts
		// provider applies them.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
