/*
 * A public class that declares no fields or methods.
 */
package org.obtebex.android;

public class AdapterViews {
}
