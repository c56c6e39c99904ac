package com.solbenex.android.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

abstract class AbstractOpenHelper extends SQLiteOpenHelper{
	private static final String PRAGMA_TEMP_STORE_MEMORY = "PRAGMA temp_store = MEMORY";
	/**
	 * The value after the equals sign is one of the SYNCHRONOUS constants passed to the
	 * constructor; SearchSuggestions passes OFF.
	 */
	private static final String PRAGMA_SYNCHRONOUS = "PRAGMA synchronous = ";
	private static final String PRAGMA_AUTO_VACUUM_ON = "PRAGMA auto_vacuum = 1";
	private static final String LOCALE_TABLE_INSERT = "INSERT INTO android_metadata VALUES ( 'en_US' )";
	private static final String LOCALE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS android_metadata ( locale TEXT DEFAULT 'en_US' )";
		
	public static final String SYNCHRONOUS_OFF = "OFF";
	public static final String SYNCHRONOUS_NORMAL = "NORMAL";
	public static final String SYNCHRONOUS_FULL = "FULL";
	
	/**
	 * Last handle produced by createWritableDatabase, or null after a rejected one; both methods
	 * read and write it.
	 */
	public SQLiteDatabase db = null;
	
	private final Context context;
	private final String databaseName;
	private final String synchronousValue;
	
	public AbstractOpenHelper(Context context, String databaseName, int version, String synchronousValue) {
		super(context, databaseName, null, version);
		this.context = context;
		this.databaseName = databaseName;
		this.synchronousValue = synchronousValue;
	}
	
	@Override
	public void onCreate (SQLiteDatabase db) {
        // Runs only for a new database file; a subclass that overrides onCreate without calling
        // super skips this locale table.
        db.execSQL(LOCALE_TABLE_CREATE);
		db.execSQL(LOCALE_TABLE_INSERT);
    }
	
	@Override
	public synchronized SQLiteDatabase getWritableDatabase () {
		SQLiteDatabase db;
		// Class-wide lock on top of the instance lock, so helpers for different databases go
		// through this method one at a time.
		synchronized(AbstractOpenHelper.class) {
			db = createWritableDatabase();
			
			if(db == null){
				Log.w("AbstractOpenHelper#getWritableDatabase", "First attempt at obtaining a Database was null and unsuccessful; attempting again.");
				try{
					db = createWritableDatabase();
					if(db == null){
						Log.w("AbstractOpenHelper#getWritableDatabase", "second attempt at obtaining a Database was null and unsuccessful;");
					}
					
				}
				catch (Exception ex){
					//if we still cant get a DB, delete the database file.
					if(db == null){
						// Reached only if the second attempt throws: the file is removed and null
						// returned without a third attempt.
						Log.e("AbstractOpenHelper#getWritableDatabase", "2- Error creating database and table: " + databaseName + "; Deleting database file.", ex);
						context.getDatabasePath(databaseName).delete();
						return null;
					}
					
				}
				if(db == null){
					//Check one last time to see if Get is successful
					try{
						db = createWritableDatabase();
						if(db == null){
							Log.e("AbstractOpenHelper#getWritableDatabase", "third attempt at obtaining a Database was null and unsuccessful; " +
				    		"Error creating database and table: " + databaseName + "; Deleting database file."); 
							context.getDatabasePath(databaseName).delete();
							db = createWritableDatabase();
							return db;
						}
						
					}
					catch (Exception e){	
						if(db == null){
  							Log.e("AbstractOpenHelper#getWritableDatabase", "3- third attempt at obtaining a Database was null and unsuccessful; " +
				    		"Now deleting all databases and resetting application.");
  							context.getDatabasePath(databaseName).delete();
  							return null;
						}
						
					}
				}
			}
						
		    db.execSQL(PRAGMA_AUTO_VACUUM_ON);
		    db.execSQL(PRAGMA_TEMP_STORE_MEMORY);
		    db.execSQL(PRAGMA_SYNCHRONOUS + synchronousValue);

			onOpen(db);
		}
		return db;
    }
	
	/**
	 * Also stores its result in the public db field. It returns null when the superclass call
	 * throws or gives a closed or read-only handle.
	 */
	private synchronized SQLiteDatabase createWritableDatabase(){
		try {
			db = super.getWritableDatabase();
		    // A closed or read-only handle is not accepted. The code releases memory, closes
		    // that handle and returns null.
		    if (db != null && db.isOpen() && !db.isReadOnly()) {
		        return db;
		    } else {
		    	if(db != null){
		    		try{
		    			Log.w("AbstractOpenHelper#getWritableDatabase", "trying to release memory");
		    			SQLiteDatabase.releaseMemory();
		    		}
		    		catch (Exception e){
		    			Log.e("AbstractOpenHelper#createWritableDatabase", "error trying to release db page blocks");
		    		}
		    		try{
			    		db.close();	    		
		    		}
		    		catch(Exception e){
		    			Log.e("AbstractOpenHelper#createWritableDatabase", "error in closing database");
		    		}
		    		db = null;
		    	}
		    }
		}
		catch (Exception e){
			Log.w("AbstractOpenHelper#getWritableDatabase", "in exception");

			int counter = 0;
			// If super.getWritableDatabase threw, db still holds the handle from an earlier call,
			// so these loops wait on that handle; each waits at most three sleeps of 500 ms, 1.5
			// seconds, and an interrupted sleep is not counted.
			while(db !=null && db.isDbLockedByCurrentThread()){
				try{
			    	Log.w("AbstractOpenHelper#getWritableDatabase", "locked by current thread....");
					
					Thread.sleep(500);
					counter++;
					if(counter == 3){	
						break;
					}
				}catch (InterruptedException e1){
					e1.printStackTrace();
		    	}
			}
			counter = 0;
			while(db !=null && db.isDbLockedByOtherThreads()){
				try{
			    	Log.w("AbstractOpenHelper#getWritableDatabase", "locked by other thread....");
					
					Thread.sleep(500);
					counter++;
					if(counter == 3){	
						break;
					}
				}catch (InterruptedException e1){
					e1.printStackTrace();
		    	}
			}
		   	// Null after any exception, whatever the locks show, so getWritableDatabase moves on
		   	// to its next attempt.
		   	return null;
	    }
		return db;
	}
}
