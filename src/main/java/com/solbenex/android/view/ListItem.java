/*
 * Common binding call for list rows, each given its own model object.
 */
package com.solbenex.android.view;

public interface ListItem {
    public void initialize(Object object);
}
