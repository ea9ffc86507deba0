/*
 * Declares a text label and an integer code that implementers supply.
 */
package com.welbelix.core.view.labels;

public interface Labeled {
    String getLabel();
    int getCode();
}
