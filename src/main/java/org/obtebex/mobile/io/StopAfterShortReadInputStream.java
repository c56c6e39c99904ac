package org.obtebex.mobile.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.ProxyInputStream;

/**
 * A proxy InputStream that reports the end of the stream once a read returns fewer bytes than were requested.
 * Specifically, it monitors the number of bytes requested for a read and the number returned.  If the number
 * returned by the InputStream is less, every following read of this stream returns -1.
 */
public class StopAfterShortReadInputStream extends ProxyInputStream {
    
    // -----------------------------------------------------
    // Private members
    // -----------------------------------------------------
    
    private boolean reachedEnd = false;
    
    // -----------------------------------------------------
    // Constructors
    // -----------------------------------------------------
    
    public StopAfterShortReadInputStream(InputStream stream) {
        super(stream);
    }
    
    // -----------------------------------------------------
    // Public methods
    // -----------------------------------------------------
    
    public int read() throws IOException {
        
        int result;
        
        // Once set, the end flag is never cleared and the wrapped stream is not read again.
        if (reachedEnd) {
            result = -1;
        } else {
            result = super.read();
            if (result < 0) {      //Signals return
                reachedEnd = true;
            }
        }
        
        return result;
    }
    
    public int read(byte buffer[], int offset, int length) throws IOException {
        
        int result;
        
        if (reachedEnd) {
            result = -1;
        } else {
            
            result = super.read(buffer, offset, length);
            // Any short result, including -1, ends the stream. A request for 512 that returns 300
            // gives back 300, and the next read gives -1. A zero-length request returns 0 and does
            // not end the stream.
            if (result < length) {
                reachedEnd = true;
            }
        }
        
        return result;
    }
    
    public int read(byte buffer[]) throws IOException {
        
        int result;
        
        if (reachedEnd) {
            result = -1;
        } else {
            
            // Taken before the read so it can be compared with the result afterwards.
            int length = buffer.length;
            result = super.read(buffer);
            if (result < length) {
                reachedEnd = true;
            }
        }
        
        return result;
    }
}
