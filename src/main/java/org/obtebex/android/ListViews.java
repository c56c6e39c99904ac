/*
 * A class with no members of its own, extending AdapterViews.
 */
package org.obtebex.android;

public class ListViews extends AdapterViews {
}
