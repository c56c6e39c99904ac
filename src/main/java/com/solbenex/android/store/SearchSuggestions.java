/*
 * Stores a list of search queries in the search.db SQLite file and returns those that start with a
 * typed prefix. The constructor opens the database through the nested helper; store replaces the
 * whole table, loadQueriesForString reads up to 25 matches, and destroy deletes all rows. After
 * close the other methods still use db without reopening it.
 */
package com.solbenex.android.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Vector;

public class SearchSuggestions {
	private static final String DATABASE_NAME = "search.db";
	
	private static final int DATABASE_VERSION = 2;
	
	private static final String TABLE_NAME = "search";

	private static final String TABLE_DROP = "DROP TABLE IF EXISTS search";
	
	private static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS search ( "
		+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ "searchQuery TEXT )";
		
	private static final String INSERT = "INSERT INTO search (searchQuery) values (?)";
	
	private SQLiteDatabase db;
	private final Context context;
	
	public SearchSuggestions(Context context) {
		this.context = context;
		
		open();

		// compile the insert statement, then release it
		db.compileStatement(INSERT).close();
	}

	private void open() {
		// Reuses the handle while it is still open; otherwise a new helper opens the database.
		if (db == null || !db.isOpen()) {
			SearchOpenHelper searchOpenHelper = new SearchOpenHelper( context );
			db = searchOpenHelper.getWritableDatabase();
		}
	}
	
	public void close() {
		if (db.isOpen()) {
            try{
			    db.close();
            }
            catch (Exception e){
                Log.e("SearchHelper#close", "closing database");
            }
		}
	}	

	public void store(String[] searchResults) {
		db.beginTransaction();
		
		try {
            // Dropping and recreating inside the transaction makes the new list replace the old
            // one as a whole; if any step throws, endTransaction without success rolls back and
            // the earlier rows stay.
            db.execSQL(TABLE_DROP);
            db.execSQL(TABLE_CREATE);

            for (int i= 0; i < searchResults.length; i++) {
				ContentValues searchRow = new ContentValues();
				searchRow.put("searchQuery", searchResults[i]);
				
				db.insert(TABLE_NAME, null, searchRow);
			}
			
			db.setTransactionSuccessful();	
		} catch (Exception ex) {
			Log.e("SearchSuggestions", "Error storing suggestions: " + ex.getLocalizedMessage());
		} finally {
			db.endTransaction();
		}
	}
	
	private Vector<String> loadSearchQueries(String whereClause, String[] whereClauseValues, String orderByClause, String limitClause) {				
		Vector<String> searchQueries = new Vector<String>();

		Cursor cursor = db.query(TABLE_NAME, new String[] { "searchQuery" }, 
				whereClause, 
				whereClauseValues, 
				null, null, // group by, having 
				orderByClause, 
				limitClause);
		
		
		// An empty result makes moveToFirst false, giving an empty vector.
		if(cursor.moveToFirst()) {
			do {
				searchQueries.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		
	    if(cursor != null && !cursor.isClosed()) {
            cursor.close ();
        }
	    
		return searchQueries;		
	}
	
	public Vector<String> loadQueriesForString(String search) {		
		// Case-insensitive prefix match: "Ap" becomes the pattern "ap%", which finds "Apple" and
		// "apricot" through LOWER; % or _ in the input act as wildcards, and with no order clause
		// the order is unspecified.
		return loadSearchQueries("LOWER(searchQuery) like ?", new String[] { search.toLowerCase() + "%" }, null, "25");
	}
	
	public void destroy() {
		db.delete(TABLE_NAME, null, null);
	}

	private static class SearchOpenHelper extends AbstractOpenHelper {

	    public SearchOpenHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION, SYNCHRONOUS_OFF);
        }
		
		@Override
        public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_CREATE);
        }

		@Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Moving an older file to version 2 drops the table, so stored queries are lost.
			Log.w("SearchOpenHelper#onUpgrade", "Upgrading database; Drop tables and recreate.");
            db.execSQL(TABLE_DROP);
			onCreate(db);
        }

}}
