/*
 * Item with a title and key; getSubtitle returns the key field, while getKey is left to
 * subclasses.
 */
package com.welbelix.core.view.model;

public abstract class NamedItem {
    String title;
    String key;

    public abstract String getKey();

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return key;
    }

}
