/*
 * Holds suggestion categories and lists as one serializable object; each getter creates an empty
 * collection on first access, so callers never receive null, even after a setter stored null.
 */
package com.solbenex.android.model.suggestions;

import java.io.Serializable;

import org.obtebex.mobile.persistence.PersistableTable;
import org.obtebex.mobile.persistence.PersistableVector;

public class Suggestions implements Serializable {
    
    private PersistableVector categories;

    private PersistableTable lists;

    public void setCategories(PersistableVector categories) {
        this.categories = categories;
    }

    /**
     * A null left by setCategories is replaced here with a fresh empty vector.
     */
    public PersistableVector getCategories() {
        if (null == categories) {
            categories = new PersistableVector();
        }
        return categories;
    }

    public void setLists(PersistableTable lists) {
        this.lists = lists;
    }

    public PersistableTable getLists() {
        if (null == lists) {
            lists = new PersistableTable();
        }
        return lists;
    }

}
