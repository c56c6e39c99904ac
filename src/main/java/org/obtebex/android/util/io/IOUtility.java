/*
 * Reads a whole input stream into a String through commons-io IOUtils, decoding it as UTF-8.
 */
package org.obtebex.android.util.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class IOUtility {

	/**
	 * Reads the stream to its end as UTF-8. The stream is not closed.
	 */
	public static String getInputStreamAsString(InputStream input) throws IOException {
		return IOUtils.toString(input, "UTF-8");
	}
}
