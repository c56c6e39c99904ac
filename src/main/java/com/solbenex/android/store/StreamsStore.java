/*
 * Object store holding one Streams value in a BLOB column named by Stores.STREAMS under the fixed
 * key primaryStream, in a database named after the class, StreamsStore, at version 1. instance
 * creates the store on first call; persist and load are synchronized on that instance, and
 * StreamsRuntimeStore calls both.
 */
package com.solbenex.android.store;

import com.solbenex.android.model.Streams;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

class StreamsStore extends AbstractObjectStore<Streams> {

    private static StreamsStore myself;
    private static final String PRIMARY_STREAM = "primaryStream";
	
    private StreamsStore(Set<ColumnDefintion> keyNames) {
        super(keyNames);
    }

    public static StreamsStore instance() {
        if (myself == null) {
            final Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
            keyNames.add( new ColumnDefintion(Stores.STREAMS, ColumnType.BLOB) );

            myself = new StreamsStore(keyNames);
        }

        return myself;
    }
	
    @Override
    protected int getDatabaseVersion() {
        return 1;
    }

    @Override
    protected String getDatabaseName() {
        return StreamsStore.class.getSimpleName();
    }
	
    public synchronized void persistStreams(Streams streams) {
        super.persist(Stores.STREAMS, PRIMARY_STREAM, streams);
    }
	
    public synchronized Streams loadStreams() {
        // Called by the StreamsRuntimeStore constructor to fill its in-memory copy.
        return super.get(Stores.STREAMS, PRIMARY_STREAM);
    }
	
}
