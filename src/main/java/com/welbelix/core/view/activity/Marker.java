/*
 * Empty interface declaring no methods, so implementing it only tags a type.
 */
package com.welbelix.core.view.activity;

public interface Marker {
	
}
