/*
 * Subclasses FileProvider unchanged, giving the support library file provider its own class.
 */
package com.welbelix.core.provider;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
