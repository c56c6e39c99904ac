package com.solbenex.android.store;

/**
 * Column names for the object stores. Persisted rows are keyed by these, so renaming one orphans
 * existing data.
 */
public class Stores{
	
	/**
	 * This string is the name of the store that is used to persist the Streams object.
	 */
	public static final String STREAMS = "STREAMS"; 
    
    /**
     * This is the name of the store used to persist the Suggestions object.
     */
    public static final String SUGGESTIONS = "SUGGESTIONS";
	
}
