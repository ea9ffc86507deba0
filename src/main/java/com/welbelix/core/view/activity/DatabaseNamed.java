/*
 * Declares a way to read the name of the database something works on.
 */
package com.welbelix.core.view.activity;

public interface DatabaseNamed {
	String getDatabaseName();
}
