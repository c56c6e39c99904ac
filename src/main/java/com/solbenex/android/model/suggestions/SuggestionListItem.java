/*
 * Carries one suggestion as four independent strings, with plain getters and setters and no
 * checks, so any of them may be null. Being Persistable and Serializable, it can be stored or put
 * into an Intent the same way Stream is.
 */
package com.solbenex.android.model.suggestions;

import java.io.Serializable;

import org.obtebex.mobile.rt.persistence.Persistable;

/**
 * One suggestion of an interest list: a name, the query that becomes the stream's url when it is
 * followed, and its icon (a category key, or "__url__" with the picture at iconUrl).
 */
public class SuggestionListItem implements Persistable, Serializable {

    private String name;

    private String query;

    private String icon;

    private String iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
