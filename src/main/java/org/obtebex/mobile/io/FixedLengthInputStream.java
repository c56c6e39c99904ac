package org.obtebex.mobile.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that limits the maximum number of bytes that can be read.
 * WARNING: There is nothing protecting this stream against an external close() or an external reads of
 * of the wrapped stream.  This will inaccurately inform the callers of how many bytes are truly left
 * to read.
 *
 */
public class FixedLengthInputStream extends InputStream {
    
    private InputStream wrappedStream;
    /**
     * Bytes handed out so far. The remaining allowance is maxLength minus this.
     */
    private int bytesRead = 0;
    private int maxLength;
    
    public FixedLengthInputStream(InputStream inputStream, int maxLength) {
        this.wrappedStream = inputStream;
        this.maxLength = maxLength;
    }
    
    @Override
    public int read() throws IOException {        
        // Check if maxLength reached
        if (bytesRead >= maxLength)
        {
            return -1;
        }
        
        // Increment bytesRead and delegate the read().
        bytesRead++;
        // The byte is counted before delegating, so a -1 from the wrapped stream still uses one
        // unit of maxLength.
        int rc = wrappedStream.read();
        
        return rc;
    }
    
    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer,0,buffer.length);
    }
    
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {        
        
        // Buffer not valid
        if (buffer == null)
        {
            throw new NullPointerException();
        }

        // Check if maxLength reached
        if (bytesRead >= maxLength)
        {
            return -1;
        }

        // Count cannot be less than 0
        if (count < 0)
        {
            throw new IllegalArgumentException("Count cannot be less than 0.");
        }

        // Offset must be positive and leave room for count bytes in the buffer
        if (offset < 0 || offset > buffer.length - count)
        {
            throw new IndexOutOfBoundsException();
        }

        // Calculate the actual number of bytes to be read.
        // Do not read past the combined length.
        int maxToRead = Math.min(count, maxLength - bytesRead);

        // Delegate the read to the remainder stream
        int originalStreamReadCount = wrappedStream.read(buffer, offset, maxToRead);

        // Increment byte counter by the number of bytes actually read
        if(originalStreamReadCount > 0) {
            bytesRead += originalStreamReadCount;
        }
        
        return originalStreamReadCount;
    }
    
    @Override
    public long skip(long byteCount) throws IOException {
        // Skipping is never supported, so callers must read through the bytes instead.
        throw new IOException("Not implemented");
    }
    
    /**
     * Note that this method could return zero while there's still serialized data remaining.
     * Although probably intended for informational purposes, decisions should not be made
     * based on this return value.
     */
    @Override
    public int available() throws IOException {
        // Capped by the remaining allowance as well as by what the wrapped stream reports.
        return Math.min(wrappedStream.available(), maxLength - bytesRead);
    }
    
    /**
     * Does not close the wrapped stream.
     */
    @Override
    public void close() throws IOException {
    }
    
    /**
     * Mark and Reset are NOT supported.
     */
    @Override
    public boolean markSupported() {
        return false;
    }
    
    @Override
    public synchronized void mark(int readlimit) {
    }
    
    @Override
    public synchronized void reset() throws IOException {
        throw new IOException("mark not supported");
    }
}
