package org.obtebex.mobile.license;

import org.obtebex.mobile.persistence.mako.SerialObject;

/**
 * A licence that can be stored as JSON.
 */
public interface License extends SerialObject {
}
