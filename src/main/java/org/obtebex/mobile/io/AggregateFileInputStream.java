package org.obtebex.mobile.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.input.CountingInputStream;
import org.obtebex.mobile.util.io.IOUtility;

/**
 * AggregateFileInputStream allows several files to be used as if they were a contiguous stream. 
 * File streams will be chained according to the order of the path list.
 * The file paths will be opened lazily (i.e. only when read() or skip() is called). 
 * Additionally, only a single file will be open at any given time.
 * 
 * No support for mark/reset.
 */
public abstract class AggregateFileInputStream extends InputStream {

    /**
     * Buffer size for each file's stream. Only one file is open at a time.
     */
    private static final int BUFFER_SIZE = 128;

    private final String[] filePaths;
    private final long[] fileSizes;
    private int fileIndex = 0;

    private CountingInputStream currentStream;

    public AggregateFileInputStream(String[] filePaths) {
        // At least one path is required, because index 0 is used for both the size and the path.
        if(filePaths.length == 0) {
            throw new IllegalArgumentException("The list of file paths cannot be empty");
        }
        this.filePaths = filePaths;
        fileSizes = new long[filePaths.length];
        // -1 means the size has not been asked for yet. Sizes are then fetched on demand and
        // cached.
        resetSizeCache(); // Set all the caches to -1 to indicate that the file size has not been calculated
    }

    private void resetSizeCache() {
        long[] sizeArray = getFileSizes();
        for(int i = 0; i < sizeArray.length; i++) {
            sizeArray[i] = -1;
        }
    }

    public int read() throws IOException {
        openCurrentStreamIfNeeded();

        int readByte = getCurrentStream().read();

        // At the end of any file but the last, the next file is opened and read. Empty files are
        // passed through by recursion, and -1 comes only from the last file.
        if (readByte == -1 && getFileIndex() < getLastFileIndex()) {
            closeCurrentAndAdvance();
            readByte = read();
        }
        return readByte;
    }

    private void closeCurrentAndAdvance() {
        IOUtility.safeClose(getCurrentStream());
        setCurrentStream(null);
        incrementFileIndex();
    }

    private void incrementFileIndex() {
        setFileIndex(getFileIndex() + 1);
    }

    public void close() throws IOException {
        // Only the current file can be open, so closing it releases everything.
        super.close();
        IOUtility.safeClose(getCurrentStream());
    }

    /**
     * Example with files of 100, 50 and 200 bytes, 30 already read from the first: skip(100)
     * closes the first file (70 left), then skips 30 into the second and returns 100.
     */
    public long skip(long byteCount) throws IOException {
        long numberOfBytesToSkip = byteCount;
        CountingInputStream currentStream = getCurrentStream();
        if(currentStream != null) {
            long currentFileSize = getCurrentFileSize();
            int bytesAlreadyReadFromCurrentStream = currentStream.getCount();
            long bytesLeftInCurrentStream = currentFileSize - bytesAlreadyReadFromCurrentStream;
            if(byteCount < bytesLeftInCurrentStream || getFileIndex() == getLastFileIndex()) {
                return currentStream.skip(byteCount);
            } else {
                closeCurrentAndAdvance();
                numberOfBytesToSkip -= bytesLeftInCurrentStream;
            }
        } 

        long currentFileSize = getCurrentFileSize();
        // Whole files before the last are passed over by size alone, without being opened; the
        // last file is opened and skipped, so a skip past the end leaves the stream at its end.
        while(numberOfBytesToSkip > currentFileSize && getFileIndex() < getLastFileIndex()) {
            numberOfBytesToSkip -= currentFileSize;
            closeCurrentAndAdvance();
            currentFileSize = getCurrentFileSize();
        }

        openCurrentStreamIfNeeded();
        // The result is the requested count less whatever the final skip fell short.
        return byteCount - (numberOfBytesToSkip - getCurrentStream().skip(numberOfBytesToSkip));
    }

    /**
     * Each file's size is asked for at most once and then served from the cache.
     */
    private long getCurrentFileSize() {
        long[] cachedSizes = getFileSizes();

        int fileIndex = getFileIndex();
        long currentFileSize = cachedSizes[fileIndex];
        if(currentFileSize == -1) {
            String currentFilePath = getCurrentFilePath();
            currentFileSize = getFileSize(currentFilePath);
            cachedSizes[fileIndex] = currentFileSize; // Put the new size in the cache
        }
                
        return currentFileSize;
    }

    private int getLastFileIndex() {return getFilePaths().length - 1;}

    /**
     * The following two methods implement platform-dependent file access.
     */

    protected abstract long getFileSize(String filePath);
    protected abstract InputStream openInputStream(String filePath) throws IOException;

    private String[] getFilePaths() {
        return filePaths;
    }

    private int getFileIndex() {
        return fileIndex;
    }

    private void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    private CountingInputStream getCurrentStream() {
        return currentStream;
    }

    private void openCurrentStreamIfNeeded() throws IOException {
        if (getCurrentStream() == null) {
            InputStream inputStream = openInputStream(getCurrentFilePath());
            InputStream bufferedInputStream = new m.java.io.BufferedInputStream(inputStream, BUFFER_SIZE);
            setCurrentStream(new CountingInputStream(bufferedInputStream));
        }
    }

    private String getCurrentFilePath() {
        return getFilePaths()[getFileIndex()];
    }

    private void setCurrentStream(CountingInputStream currentStream) {
        this.currentStream = currentStream;
    }

    private long[] getFileSizes() {
        return fileSizes;
    }
}
