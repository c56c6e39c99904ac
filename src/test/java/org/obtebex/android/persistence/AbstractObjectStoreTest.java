/*
 * Tests the SQLite-backed object store through a minimal subclass keyed on text columns.
 * Persisting under a key replaces any row with the same key, objects survive reopening the
 * database, lookups and removals go by key, and a row whose stored object cannot be read back is
 * dropped. Each test builds its own store, and keys are given either as a column and value or as a
 * map that must name every key column.
 */
package org.obtebex.android.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.Application;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractObjectStoreTest {

	/** A store of strings under the given key columns, as a library caller writes one. */
	static class NameStore extends AbstractObjectStore<String> {
		/**
		 * Key columns are added one by one after the super constructor, each as a TEXT column, so
		 * key values are matched in their text form.
		 */
		NameStore(String... keys) {
			super(new HashSet<ColumnDefintion>());
			for (String key : keys) {
				addKey(new ColumnDefintion(key, "TEXT"));
			}
		}

		@Override
		protected int getDatabaseVersion() {
			return 1;
		}

		@Override
		protected String getDatabaseName() {
			return "names";
		}
	}

	@Test
	public void keepsReplacesListsAndRemovesAcrossAReopenedDatabase() throws Exception {
		NameStore store = new NameStore("id");
		assertTrue(store.isEmpty());
		// Storing under id a twice keeps a single row holding the later object, so the count after
		// reopening is 2, not 3.
		store.persist("id", "a", "Ann");
		store.persist("id", "b", "Bob");
		store.persist("id", "a", "Amy");
		// The helper is reset so the reads below come from a second store that opens the same
		// database name again.
		store.resetDatabaseHelper();

		NameStore reopened = new NameStore("id");
		assertEquals(2, reopened.getRowCount());
		assertEquals("Amy", reopened.get("id", "a"));
		assertEquals(new HashSet<String>(java.util.Arrays.asList("Amy", "Bob")), new HashSet<String>(reopened.loadAll()));
		assertEquals(1, reopened.remove("id", "b"));
		assertNull(reopened.get("id", "b"));

		File copy = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "copy.db");
		// The copy is opened read-only and read with the loadAll overload that takes a database,
		// and after Bob's removal it holds only Amy.
		reopened.writeToFile(copy.getPath());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("[Amy]", reopened.loadAll(db).toString());
		db.close();

		// removeAll returns the number of rows deleted, here the single row left.
		assertEquals(1, reopened.removeAll());
		assertTrue(reopened.isEmpty());
	}

	@Test
	public void keyRules() {
		// There are two key columns, shelf and id, and a key map must carry both.
		NameStore store = new NameStore("shelf", "id");
		Map<String, Object> key = new HashMap<String, Object>();
		key.put("shelf", "x");
		try {
			store.persist(key, "no id");
			fail("a key map without every key column is refused");
		} catch (IllegalArgumentException expected) {
		}

		// The id is given as Integer 1, String 2 and Long 3, and each is found again through its
		// text form.
		key.put("id", 1);
		store.persist(key, "one");
		key.put("id", "2");
		store.persist(key, "two");
		assertEquals("one", store.get("id", "1"));
		try {
			// Getting by shelf alone matches both rows and throws IllegalStateException instead of
			// picking one, while getAll with no selection returns every row.
			store.get("shelf", "x");
			fail("a key that matches two rows is refused");
		} catch (IllegalStateException expected) {
		}
		assertEquals(2, store.getAll(null, null).size());
		key.put("id", 3L);
		store.persist(key, "three");
		assertEquals("three", store.get("id", "3"));
		assertEquals(3, store.getRowCount());
	}

	@Test
	public void aRowThatCannotBeReadBackIsRemovedAlone() {
		NameStore store = new NameStore("id");
		store.persist("id", "a", "Ann");
		store.persist("id", "b", "Bob");
		ContentValues broken = new ContentValues();
		broken.put("instance", new byte[] { 1, 2, 3 });
		// Overwrites the instance column of row a with three bytes that the store cannot read back
		// as an object.
		store.getDatabase().update(AbstractObjectStore.TABLE_NAME, broken, "id = ?", new String[] { "a" });

		// loadAll skips the unreadable row and also deletes it, so the count falls to 1. getAll
		// does the same for a later broken row and leaves the readable row untouched.
		assertEquals("[Bob]", store.loadAll().toString());
		assertEquals(1, store.getRowCount());
		store.persist("id", "c", "Cy");
		store.getDatabase().update(AbstractObjectStore.TABLE_NAME, broken, "id = ?", new String[] { "c" });
		assertEquals("[Bob]", store.getAll(null, null).toString());
		assertEquals(1, store.getRowCount());
		assertEquals("Bob", store.get("id", "b"));
	}
}
