package org.obtebex.android.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.obtebex.android.Objects;
import org.obtebex.android.exception.NotImplementedException;
import org.obtebex.android.util.Contexts;
import org.obtebex.android.util.Databases;
import org.obtebex.android.util.text.Formatter;
import org.obtebex.mobile.exception.WrappedRuntimeException;
import org.obtebex.mobile.util.io.IOUtility;
import org.obtebex.mobile.util.unit.time.ExecutionProfile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An abstract implementation of a store that maps Serializable objects to combinations of a key and optional secondaryKey.
 */
public abstract class AbstractObjectStore<T> {
	private static final Logger logger = LoggerFactory.getLogger( AbstractObjectStore.class );

	/**
	 * addKey adds to this same set, so the set given to the constructor must be mutable. Its
	 * iteration order sets the column order in the CREATE TABLE statement and the PRIMARY KEY.
	 */
	private final Set<ColumnDefintion> keyColumns;
	/**
	 * Null with the one-argument constructor. A non-null set makes onCreate throw
	 * NotImplementedException.
	 */
	private final Set<ColumnDefintion> secondaryKeyColumns;
	/**
	 * Null with the one-argument constructor; appendColumns then adds only the key columns.
	 */
	private final Set<ColumnDefintion> valueColumns;

	/**
	 * readKeyMap skips this column by name, so no key or value column may use it.
	 */
	private static final String blobColumn = "instance";
	private DatabaseHelper databaseHelper;

	/**
	 * Every store uses the same table name; only getDatabaseName separates one store from another.
	 */
	protected static final String TABLE_NAME = "object_instances";

	protected abstract int getDatabaseVersion();

	protected abstract String getDatabaseName();

	/**
	 * Constructs a new instance.
	 * 
	 * @param keyColumns
	 *            the columns defining the key.
	 */
	protected AbstractObjectStore( Set<ColumnDefintion> keyColumns ) {
		this.keyColumns = keyColumns;
		secondaryKeyColumns = null;
		valueColumns = null;
	}

	/**
	 * Constructs a new instance.
	 * 
	 * @param keyColumns
	 *            the columns defining the key.
	 * @param secondaryKeyColumn
	 *            an optional set of columns defining a secondary key. If not using a secondaryKey, use the constructor
	 *            taking only one parameter, instead.
	 */
	protected AbstractObjectStore( Set<ColumnDefintion> keyColumns, Set<ColumnDefintion> secondaryKeyColumn,
	                        Set<ColumnDefintion> valueColumns ) {
		this.keyColumns = keyColumns;
		secondaryKeyColumns = secondaryKeyColumn;
		this.valueColumns = valueColumns;
	}

	/**
	 * Hands schema creation and upgrades back to the store. The no-argument form opens the
	 * database with Contexts.getMainContext().
	 */
	protected class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper() {
			super( Contexts.getMainContext(), AbstractObjectStore.this.getDatabaseName(), null,
					AbstractObjectStore.this.getDatabaseVersion() );
		}

		public DatabaseHelper( Context context ) {
			super( context, AbstractObjectStore.this.getDatabaseName(), null,
					AbstractObjectStore.this.getDatabaseVersion() );
		}

		@Override
		public void onCreate( SQLiteDatabase db ) {
			AbstractObjectStore.this.onCreate( db );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
			AbstractObjectStore.this.onUpgrade( db, oldVersion, newVersion );
		}
	}

	/**
	 * 
	 * @param keyMap
	 *            a mapping from the key columns to their object values. Note that the {@link Object#toString()} method
	 *            will be called to translate the values between java and the db storage.
	 * @return the object or null
	 */
	protected T get( Map<String, Object> keyMap ) {
		// Returns null when nothing matches. Throws IllegalStateException when more than one row
		// matches.
		return getSingle( keyMap, null );
	}

	/**
	 * 
	 * @return
	 *         True if the AbstractObjectStore is empty.
	 */
	public boolean isEmpty() {
		return Databases.isEmpty( getDatabase(), TABLE_NAME );
	}

	/**
	 * 
	 * @return Returns the number of rows within this store.
	 */
	public long getRowCount() {
		return Databases.getRowCount( getDatabase(), TABLE_NAME );
	}

	/**
	 * 
	 * @param context
	 * @return Returns the number of rows within this store with the specified Context.
	 */
	public long getRowCount( Context context ) {
		return Databases.getRowCount( getDatabase( context ), TABLE_NAME );
	}

	/**
	 * Returns the only object matching the key map, or null if there is none.
	 */
	private T getSingle( Map<String, Object> keyMap, String orderBy ) {
		// The size check turns a non-unique key into an exception instead of returning one match
		// at random.
		T object = null;
		List<T> result = getAll( keyMap, orderBy );

		if ( result.size() == 1 ) {
			object = result.get( 0 );
		} else if ( result.size() > 1 ) {
			throw new IllegalStateException( "More than one entry exists in the database for the keyMap: " + Formatter.toDisplayString( keyMap ) );
		}

		return object;
	}

	/**
	 * Returns the only object matching the key map, or null if there is none.
	 */
	private T getSingle( Map<String, Object> keyMap, String orderBy, Context context ) {
		T object = null;
		List<T> result = getAll( keyMap, orderBy, context );

		if ( result.size() == 1 ) {
			object = result.get( 0 );
		} else if ( result.size() > 1 ) {
			throw new IllegalStateException( "More than one entry exists in the database for the keyMap: " + Formatter.toDisplayString( keyMap ) );
		}

		return object;
	}

	/**
	 * 
	 * @param orderBy
	 *            The order by clause
	 * @return a collection of all of the objects.
	 */
	protected synchronized Vector<T> getAll( String orderBy ) {
		return getAll( null, orderBy );
	}

	/**
	 * 
	 * @param key
	 *            The field name.
	 * @param value
	 *            The value.
	 * @param orderBy
	 *            The order by clause.
	 * @return Vector of all objects for the specified key.
	 */
	protected synchronized Vector<T> getAll( String key, Object value, String orderBy ) {
		return getAll( createKeyMap( key, value ), orderBy );
	}

	/**
	 * 
	 * @param keyMap
	 *            a mapping from the key columns to their object values. Note that the {@link Object#toString()} method
	 *            will be called to translate the values between java and the db storage.
	 * @return a collect of all objects for the given key
	 */
	protected synchronized Vector<T> getAll( Map<String, Object> keyMap, String orderBy ) {
		// A null keyMap gives a null where clause, so every row is read.
		String whereClause = buildWhereClause( keyMap );

		Cursor cursor = queryCursor( whereClause, instanceAndKeyColumns(), orderBy );

		Vector<T> output = new Vector<T>();

		try {
			if ( cursor.moveToFirst() ) {
				do {
					// The query asks for the blob column first, so it is always at index 0.
					byte[] bytes = cursor.getBlob( 0 );

					try {
						output.add( Objects.<T> uncheckedCast( deserialize( bytes ) ) );
					} catch ( Throwable e ) {
						logger.warn( "An error occurred while deserializing the object with keyMap: \""
								+ Formatter.toDisplayString( keyMap ) + "\n and database: \"" + getDatabaseName()
								+ "\".  This object must be removed." );

						// Only the row that failed is deleted, by its own key columns.
						// Rows that fail are left out of the returned Vector.
						remove( readKeyMap( cursor ) );
					}
				} while ( cursor.moveToNext() );
			}
		} finally {
			// Closed in finally so the cursor is released even if remove or the loop throws.
			cursor.close();
		}

		return output;
	}

	/**
	 * 
	 * @param keyMap
	 *            a mapping from the key columns to their object values. Note that the {@link Object#toString()} method
	 *            will be called to translate the values between java and the db storage.
	 * @param context
	 *            the context.
	 * @return a collect of all objects for the given key
	 */
	protected synchronized Vector<T> getAll( Map<String, Object> keyMap, String orderBy, Context context ) {
		String whereClause = buildWhereClause( keyMap );

		Cursor cursor = queryCursor( whereClause, instanceAndKeyColumns(), orderBy, context );

		Vector<T> output = new Vector<T>();

		try {
			if ( cursor.moveToFirst() ) {
				do {
					byte[] bytes = cursor.getBlob( 0 );

					try {
						output.add( Objects.<T> uncheckedCast( deserialize( bytes ) ) );
					} catch ( Throwable e ) {
						logger.warn( "An error occurred while deserializing the object with keyMap: \""
								+ Formatter.toDisplayString( keyMap ) + "\n and database: \"" + getDatabaseName()
								+ "\".  This object must be removed." );

						remove( readKeyMap( cursor ) );
					}
				} while ( cursor.moveToNext() );
			}
		} finally {
			cursor.close();
		}

		return output;
	}

	protected Map<String, Object> createKeyMap( String key, Object value ) {
		Map<String, Object> keyMap = new HashMap<String, Object>();
		keyMap.put( key, value );

		return keyMap;
	}

	/**
	 * 
	 * @param keyMap
	 *            a mapping from the key columns to their object values. Note that the {@link Object#toString()} method
	 *            will be called to translate the values between java and the db storage.
	 * @return the number of rows that were deleted
	 */
	protected int remove( Map<String, Object> keyMap ) {
		String where = buildWhereClause( keyMap );
		return removeSelection( where );
	}

	/**
	 * Failures are logged and reported as 0 rows deleted; nothing is thrown.
	 */
	protected synchronized int removeSelection( String where ) {
		int output = 0;

		try {
			output = getDatabase().delete( TABLE_NAME, where, null );
		} catch ( Throwable e ) {
			Log.e("AbstractObjectStore#removeSelection", "Error removing selection", e);
		}

		return output;
	}

	/**
	 * getWritableDatabase opens the database on first use and runs onCreate or onUpgrade when
	 * needed.
	 */
	protected SQLiteDatabase getDatabase() {
		return getDatabaseHelper().getWritableDatabase();
	}
	
	/**
	 * The context only matters if no helper exists yet. Otherwise the existing helper, and its
	 * context, is reused.
	 */
	protected SQLiteDatabase getDatabase(Context context) {
		return getDatabaseHelper( context ).getWritableDatabase();
	}

	/**
	 * Removes all entries from this database.
	 * 
	 * @return the number of objects deleted
	 */
	public synchronized int removeAll() {
		return getDatabase().delete( TABLE_NAME, null, null );
	}

	public synchronized int removeAll(Context context) {
		return getDatabase(context).delete( TABLE_NAME, null, null );
	}

	private Set<ColumnDefintion> getKeyColumns() {
		return keyColumns;
	}

	private Set<ColumnDefintion> getSecondaryKeyColumns() {
		return secondaryKeyColumns;
	}

	private Set<ColumnDefintion> getValueColumns() {
		return valueColumns;
	}

	protected void addKey( ColumnDefintion column ) {
		getKeyColumns().add( column );
	}

	/**
	 * Builds raw SQL for query and delete, with no selection arguments. A null map gives null,
	 * which matches every row. Each non-null value adds a comparison with its toString(), quoted.
	 * Example: {id=7} gives "id='7'\n". With two entries, their order follows HashMap iteration.
	 */
	private String buildWhereClause( Map<String, Object> keyMap ) {
		String output = null;

		if ( keyMap == null ) {
			output = null;
		} else {
			StringBuilder builder = new StringBuilder();

			Iterator<String> keys = keyMap.keySet().iterator();
			while ( keys.hasNext() ) {
				String key = keys.next();
				Object rawValue = keyMap.get( key );

				if ( builder.length() > 0 ) {
					builder.append( " AND " );
				}

				String value = null;

				if ( rawValue instanceof String ) {
					value = (String) rawValue;
				} else if ( rawValue != null ) {
					value = rawValue.toString();
				}

				if ( value != null ) {
					builder.append( key + "=" + DatabaseUtils.sqlEscapeString( value ) + "\n" );
				}
			}

			output = builder.toString();
		}

		return output;
	}

	/**
	 * 
	 * @param columnName
	 *            the name of the column which contains strings
	 * @return the requested set of values
	 */
	protected Vector<String> getStringColumn( String columnName ) {
		return getStringColumn( columnName, null );
	}

	protected Vector<String> getStringColumn( String columnName, String where ) {
		return getStringColumn( columnName, where, null );
	}

	protected Vector<String> getStringColumn( String columnName, String where, String orderBy ) {
		return getStringColumn( false, columnName, where, orderBy );
	}

	/**
	 * distinct is passed through to SQLiteDatabase.query. Null entries in the column come back as
	 * null elements.
	 */
	protected Vector<String> getStringColumn( boolean distinct, String columnName, String where, String orderBy ) {
		String[] columns = { columnName };
		Vector<String> output = new Vector<String>();

		Cursor cursor = queryCursor( distinct, where, columns, orderBy );

		if ( cursor.moveToFirst() ) {
			do {
				String value = cursor.getString( 0 );
				output.add( value );

			} while ( cursor.moveToNext() );
		}

		// Release resources immediately.
		cursor.close();

		return output;
	}

	private Cursor queryCursorAll( String where, String[] columns ) {
		return queryCursor( where, columns, null );
	}

	private Cursor queryCursor( String where, String[] columns, String orderBy ) {
		return queryCursor( false, where, columns, orderBy );
	}

	/**
	 * where is passed as literal SQL with no arguments, so any values in it must already be
	 * escaped.
	 */
	private Cursor queryCursor( boolean distinct, String where, String[] columns, String orderBy ) {
		SQLiteDatabase db = getDatabase();
		return db.query( distinct, TABLE_NAME, columns, where, null, null, null, orderBy, null );
	}

	private Cursor queryCursor( String where, String[] columns, String orderBy, Context context ) {
		return queryCursor( false, where, columns, orderBy, context );
	}

	private Cursor queryCursor( boolean distinct, String where, String[] columns, String orderBy, Context context ) {
		SQLiteDatabase db = getDatabase(context);
		return db.query( distinct, TABLE_NAME, columns, where, null, null, null, orderBy, null );
	}

	/**
	 * 
	 * @return all objects that are stored in this DB.
	 */
	public Vector<T> loadAll() {
		return readObjects( queryCursorAll( null, instanceAndKeyColumns() ) );
	}

	/**
	 * 
	 * @param database
	 * @return Vector of all objects from the specified database.
	 */
	public Vector<T> loadAll( SQLiteDatabase database ) {
		return readObjects( database.query( false, TABLE_NAME, instanceAndKeyColumns(), null, null, null, null, null, null ) );
	}

	/**
	 * 
	 * @param orderBy
	 *            The order by clause.
	 * @return all objects that are stored in this DB.
	 */
	public Vector<T> loadAllAndOrderBy( String orderBy ) {
		return readObjects( queryCursor( null, instanceAndKeyColumns(), orderBy ) );
	}

	/**
	 * 
	 * @param orderBy
	 *            The order by clause.
	 * @param context
	 *            The context.
	 * @return all objects that are stored in this DB.
	 */
	public Vector<T> loadAllAndOrderBy( String orderBy, Context context ) {
		return readObjects( queryCursor( null, instanceAndKeyColumns(), orderBy, context ) );
	}

	/**
	 * 
	 * @param cursor
	 *            the result of the query. This method will close the cursor.
	 * @return a vector of all of the objects found
	 */
	private Vector<T> readObjects( Cursor cursor ) {
		Vector<T> output = new Vector<T>();

		if ( cursor.moveToFirst() ) {
			do {
				byte[] bytes = cursor.getBlob( 0 );

				try {
					output.add( Objects.<T> uncheckedCast( deserialize( bytes ) ) );
				} catch ( Throwable e ) {
					Map<String, Object> keyMap = readKeyMap( cursor );

					logger.error( "An error occurred while deserializing the object with keyMap: "
							+ Formatter.toDisplayString( keyMap ) + "\n and database: \"" + getDatabaseName()
							+ "\".  This object must be removed: " + e.getMessage() );

					remove( keyMap );
				}
			} while ( cursor.moveToNext() );
		}

		cursor.close();

		return output;
	}

	/**
	 * The blob first, then the key columns, so that readKeyMap finds the key of a row that can't be
	 * read back.
	 */
	private String[] instanceAndKeyColumns() {
		Vector<String> columns = new Vector<String>();
		columns.add( blobColumn );
		for ( ColumnDefintion column : getKeyColumns() ) {
			columns.add( column.getColumnName() );
		}
		return columns.toArray( new String[0] );
	}

	protected Object deserialize( byte[] bytes ) throws ClassNotFoundException, IOException {
		return Objects.deserialize( bytes );
	}

	/**
	 * Reads every column except the blob as a String, keyed by column name.
	 */
	private Map<String, Object> readKeyMap( Cursor cursor ) {
		Map<String, Object> output = new HashMap<String, Object>();

		String[] columnNames = cursor.getColumnNames();
		for ( String name : columnNames ) {
			if ( name.equals( blobColumn ) ) {
				continue;
			} else {
				output.put( name, cursor.getString( cursor.getColumnIndex( name ) ) );
			}
		}

		return output;
	}

	/**
	 * CREATE TABLE IF NOT EXISTS leaves an existing table untouched. Upgrades that add columns
	 * must also call addColumn; otherwise the old layout stays.
	 */
	protected void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		onCreate( db );
	}

	/**
	 * Example: key columns {id INTEGER} and no value columns give "CREATE TABLE IF NOT EXISTS
	 * object_instances (instance BLOB, id INTEGER, PRIMARY KEY (id));".
	 */
	protected void onCreate( SQLiteDatabase db ) {
		StringBuilder sql = new StringBuilder();
		sql.append( "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" );
		sql.append( blobColumn + " BLOB" );

		appendColumns( sql );
		appendPrimaryKey( sql );
		appendSecondaryKey( sql );

		sql.append( ");" );

		db.execSQL( sql.toString() );
	}
	
	/**
	 * For use from onUpgrade. The name and type go into the SQL text verbatim.
	 */
	protected void addColumn(ColumnDefintion column, SQLiteDatabase db) {
		String sql = column.getColumnName() + " " + column.getColumnType();
		
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + sql + ";");
	}

	/**
	 * Appends all columns except blob to builder.
	 * 
	 * @param sql
	 */
	private void appendColumns( StringBuilder sql ) {
		for ( ColumnDefintion column : getKeyColumns() ) {
			appendColumn( sql, column );
		}
		if ( getValueColumns() != null ) {
			for ( ColumnDefintion column : getValueColumns() ) {
				appendColumn( sql, column );
			}
		}
	}

	/**
	 * Appends a comma-separated column defintion to builder.
	 * 
	 * @param builder
	 * @param column
	 */
	private void appendColumn( StringBuilder builder, ColumnDefintion column ) {
		builder.append( ", " + column.getColumnName() + " " + column.getColumnType() );
	}

	/**
	 * Example: keys a and b give ", PRIMARY KEY (a, b)". The order follows the key set's
	 * iteration.
	 */
	private void appendPrimaryKey( StringBuilder builder ) {
		builder.append( ", PRIMARY KEY (" );

		boolean first = true;
		Iterator<ColumnDefintion> keysItr = getKeyColumns().iterator();
		while ( keysItr.hasNext() ) {
			ColumnDefintion column = keysItr.next();
			if ( first ) {
				first = false;
			} else {
				builder.append( ", " );
			}

			builder.append( column.getColumnName() );
		}

		builder.append( ")" );
	}

	private void appendSecondaryKey( StringBuilder builder ) {
		if ( getSecondaryKeyColumns() != null ) {
			throw new NotImplementedException();
		}
	}

	/**
	 * Synchronized so that concurrent callers share one lazily created helper. resetDatabaseHelper
	 * sets it back to null.
	 */
	protected synchronized DatabaseHelper getDatabaseHelper() {
		if ( this.databaseHelper == null ) {
			setDatabaseHelper( createDatabaseHelper() );
		}

		return this.databaseHelper;
	}
	
	/**
	 * A null context falls back to the main-context helper. A non-null context is ignored once a
	 * helper exists.
	 */
	protected synchronized DatabaseHelper getDatabaseHelper(Context context) {
		if ( this.databaseHelper == null ) {
			if ( context != null ) {
				setDatabaseHelper( createDatabaseHelper( context ) );
			} else {
				setDatabaseHelper( createDatabaseHelper() );
			}
		}

		return this.databaseHelper;
	}

	protected DatabaseHelper createDatabaseHelper() {
		return new DatabaseHelper();
	}
	
	protected DatabaseHelper createDatabaseHelper(Context context) {
		return new DatabaseHelper( context );
	}

	protected void setDatabaseHelper( DatabaseHelper dbHelper ) {
		this.databaseHelper = dbHelper;
	}

	/*
	 * Stores the object using the provided keys. If the key combination already exists, the object is overwritten.
	 */
	protected synchronized void persist( Map<String, Object> keyMap, T obj ) {
		if ( isCollection( obj ) ) {
			logger.warn( "You should not persist a Collection, Map, Iterator, or Enumeration because serializing large groups of Objects has severe performance implications.  Use the store itself to group Objects by key instead." );
		}

		ExecutionProfile profile = new ExecutionProfile( "persist " + obj );
		profile.start();

		if ( logger.isDebugEnabled() ) {
			logger.debug( "Persisting object " + obj + " with keyMap: " + Formatter.toDisplayString( keyMap ) );
		}

		// A non-serializable object throws. A collection only logs a warning.
		if ( !Objects.isSerializable( obj ) ) {
			throw new RuntimeException( "The class " + obj.getClass() + " does not implement Persistable or Serializable!" );
		}

		try {
			profile.start( "serialize" );
			byte[] objectBytes = Objects.serialize( (Serializable) obj );
			profile.endLastStarted();

			profile.start( "getDatabase" );
			SQLiteDatabase db = getDatabase();
			profile.endLastStarted();

			profile.start( "createContentValues" );
			ContentValues contentValues = createContentValues( keyMap );
			contentValues.put( blobColumn, objectBytes );
			profile.endLastStarted();

			profile.start( "remove" );
			remove( keyMap );
			profile.endLastStarted();

			profile.start( "insert" );
			long insertId = db.insert( TABLE_NAME, null, contentValues );
			profile.endLastStarted();

			// insert returns -1 on failure. By this point the earlier row for these keys has
			// already been deleted.
			if ( insertId == -1 ) {
				throw new InvalidParameterException( "An error occurred persisting object with keyMap: " + Formatter.toDisplayString( keyMap ) );
			}
		} catch ( ConcurrentModificationException e ) {
			logger.warn( "The object (" + obj + ") could not be persisted because it was changed while it was being serialized." );
		}
	}

	protected synchronized void persist( Map<String, Object> keyMap, T obj, Context context ) {
		if ( isCollection( obj ) ) {
			logger.warn( "You should not persist a Collection, Map, Iterator, or Enumeration because serializing large groups of Objects has severe performance implications.  Use the store itself to group Objects by key instead." );
		}

		ExecutionProfile profile = new ExecutionProfile( "persist " + obj );
		profile.start();

		if ( logger.isDebugEnabled() ) {
			logger.debug( "Persisting object " + obj + " with keyMap: " + Formatter.toDisplayString( keyMap ) );
		}

		if ( !Objects.isSerializable( obj ) ) {
			throw new RuntimeException( "The class " + obj.getClass() + " does not implement Persistable or Serializable!" );
		}

		try {
			profile.start( "serialize" );
			byte[] objectBytes = Objects.serialize( (Serializable) obj );
			profile.endLastStarted();

			profile.start( "getDatabase" );
			SQLiteDatabase db = getDatabase( context );
			profile.endLastStarted();

			profile.start( "createContentValues" );
			ContentValues contentValues = createContentValues( keyMap );
			contentValues.put( blobColumn, objectBytes );
			profile.endLastStarted();

			profile.start( "remove" );
			remove( keyMap );
			profile.endLastStarted();

			profile.start( "insert" );
			long insertId = db.insert( TABLE_NAME, null, contentValues );
			profile.endLastStarted();

			if ( insertId == -1 ) {
				throw new InvalidParameterException( "An error occurred persisting object with keyMap: " + Formatter.toDisplayString( keyMap ) );
			}
		} catch ( ConcurrentModificationException e ) {
			logger.warn( "The object (" + obj + ") could not be persisted because it was changed while it was being serialized." );
		}
	}

	/**
	 * Checks both java.util and m.java.util types. It only decides whether persist logs a warning.
	 */
	private boolean isCollection( T obj ) {
		return obj instanceof Collection<?> || obj instanceof Map<?, ?> || obj instanceof Iterator<?> || obj instanceof Enumeration<?>
				|| obj instanceof m.java.util.Collection || obj instanceof m.java.util.Map
				|| obj instanceof m.java.util.Iterator;
	}

	/**
	 * Copy the database that is the backing for this store into a file at the specified path.
	 * 
	 * @param path
	 */
	public synchronized void writeToFile( String path ) {
		try {
			// Locate the database file backing this store.
			String dbPath = getDatabase().getPath();

			// Close any open SQLite resources.
			resetDatabaseHelper();

			FileInputStream in = new FileInputStream( dbPath );

			FileOutputStream out = new FileOutputStream( path );

			IOUtility.pipeStreams( in, out );
		} catch ( IOException e ) {
			throw new WrappedRuntimeException( "An error occurred while writing the database "
					+ " to file (" + path + ")", e );
		}
	}

	/**
	 * Closes and discards the underlying managed database resources. After this method call, managed database
	 * resources are created anew.
	 */
	protected synchronized void resetDatabaseHelper() {
		getDatabaseHelper().close();

		setDatabaseHelper( null );
	}

	/**
	 * Every key column must have a non-null entry in keyMap, or this throws
	 * IllegalArgumentException. Entries for other names are ignored. Each value is stored as its
	 * toString().
	 */
	private ContentValues createContentValues( Map<String, Object> keyMap ) {
		ContentValues output = new ContentValues();
		Iterator<ColumnDefintion> columnItr = getKeyColumns().iterator();

		while ( columnItr.hasNext() ) {
			ColumnDefintion column = columnItr.next();
			Object rawObject = keyMap.get( column.getColumnName() );

			if ( rawObject == null ) {
				throw new IllegalArgumentException( "The specified keyMap does not contain an entry for the key: " + column );
			}

			String value = null;
			if ( rawObject instanceof String ) {
				value = (String) rawObject;
			} else {
				value = rawObject.toString();
			}

			output.put( column.getColumnName(), value );
		}

		return output;
	}

	/**
	 * 
	 * @param column
	 * @param value
	 * @return the number of rows that were deleted
	 */
	protected int remove( String column, String value ) {
		return remove( createKeyMap( column, value ) );
	}

	protected T get( String column, Object value, String orderBy ) {
		return getSingle( createKeyMap( column, value ), orderBy );
	}
	
	protected T get( String column, String value ) {
		// The null context makes getDatabaseHelper fall back to the main context when no helper
		// exists yet.
		return get( column, value, (Context) null );
	}
	
	protected T get( String column, Object value, String orderBy, Context context ) {
		return getSingle( createKeyMap( column, value ), orderBy, context );
	}
	
	protected T get( String column, String value, Context context ) {
		return get( column, value, null, context );
	}

	protected void persist( String column, Object value, T obj ) {
		persist( createKeyMap( column, value ), obj );
	}
	
	protected void persist (String column, Object value, T obj, Context context ) {
		persist( createKeyMap(column, value), obj, context );
	}
}
