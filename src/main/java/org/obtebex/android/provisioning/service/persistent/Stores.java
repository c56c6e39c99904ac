/*
 * Holds a shared store-name constant, LICENSE, as a string.
 */
package org.obtebex.android.provisioning.service.persistent;

public class Stores {
	public static final String LICENSE = "LICENSE";
}
