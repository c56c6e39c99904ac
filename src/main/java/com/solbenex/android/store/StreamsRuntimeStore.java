package com.solbenex.android.store;

import com.solbenex.android.model.Streams;

/**
 * In-memory copy of the persisted Streams, loaded once when instance() is first called. It is null
 * when nothing is stored.
 */
public class StreamsRuntimeStore {
    private static StreamsRuntimeStore self;
    private Streams streams;
	
    private StreamsRuntimeStore(){
        // Runs inside the synchronized instance(), so the disk load happens on whichever thread
        // calls first.
        setStreams( StreamsStore.instance().loadStreams() );
    }

    public static synchronized StreamsRuntimeStore instance(){
        if ( self == null ) {
            self = new StreamsRuntimeStore();
        }
		
        return self;
    }
	
    /**
     * Memory is updated immediately, so reads see the new value before the disk write finishes.
     * Each call starts its own writer thread; a writer whose streams are no longer the ones in
     * memory writes nothing, so an older write never lands after a newer one.
     */
    public synchronized void persistStreams(Streams streams){
        this.streams = streams;
		
        new PersistStreamsThread( streams ).start();
    }
	
    public synchronized Streams getStreams(){
        return streams;
    }
	
    private synchronized void setStreams(Streams streams){
        this.streams = streams;
    }
	
    private final class PersistStreamsThread extends Thread{
        private final Streams streams;
		
        private PersistStreamsThread(Streams streams){
            this.streams = streams;
        }
		
        @Override
        public void run(){
            synchronized(StreamsRuntimeStore.this){
                if ( streams == StreamsRuntimeStore.this.streams ) StreamsStore.instance().persistStreams( streams );
            }
        }
    }
}
