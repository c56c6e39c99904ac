package org.obtebex.mobile.util.io;

/**
 * File helpers; the platform's own helpers extend this class.
 */
public class Files {
}
