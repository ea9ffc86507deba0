package com.welbelix.core.text;

/**
 * A string function that returns passed string back
 */

public class StringIdentity {

    /**
     * Returns the same reference it was given, so null in gives null out.
     */
    public static String identity(String string) {
        return string;
    }
}
