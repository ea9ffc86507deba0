/*
 * Identity and display contract: a nullable id, a name and a read-only flag.
 */
package com.welbelix.core.view.model;

public interface Entity {

    Long getId();

    String getDisplayName();

    boolean isReadOnly();
}
