/*
 * Caps the bytes readable from a wrapped stream at maxLength, using the count kept by
 * CountingInputStream; once the count reaches the cap, reads return -1. The three-argument
 * constructor can wrap the source in a CloseShieldInputStream so closing this stream leaves the
 * source open.
 */
package org.obtebex.mobile.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.CloseShieldInputStream;
import org.apache.commons.io.input.CountingInputStream;

public class BoundedInputStream extends CountingInputStream {

    private int maxLength;
    
    public BoundedInputStream(InputStream inputStream, int maxLength) {
        super(inputStream);
        setMaxLength(maxLength);
    }
    
    public BoundedInputStream(InputStream inputStream, int maxLength, boolean skipInputStreamClose) {
        super(skipInputStreamClose ? new CloseShieldInputStream(inputStream) : inputStream);
        setMaxLength(maxLength);
    }
    
    @Override
    public int read() throws IOException {
        if(getCount() == getMaxLength()){
            return -1;
        }else{
            return super.read();
        }
    }
    
    @Override
    public int read(byte[] buffer) throws IOException {
        // Routed through the three-argument read so the cap applies to it too.
        return read(buffer,0,buffer.length);
    }
    
    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int lengthLeft = getMaxLength() - getCount();
        if(lengthLeft == 0){
            return -1;
        }else{
            // Example: maxLength 100, count 90 and a request for 64 bytes reads at most 10; the
            // next call sees lengthLeft 0 and returns -1.
            int bytesToRead = Math.min(lengthLeft,count);
            return super.read(buffer, offset, bytesToRead);
        }
    }
    
    private int getMaxLength() {
        return maxLength;
    }
    
    private void setMaxLength(int lengthLimit) {
        maxLength = lengthLimit;
    }
    
}
