/*
 * Creates a NamedItem for a given integer type.
 */
package com.welbelix.core.view.model;

public interface ItemFactory {

    NamedItem createItem(int type);
}
