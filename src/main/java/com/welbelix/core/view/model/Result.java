/*
 * Holds either a value or an exception, set by whichever constructor is used; the other field
 * stays null.
 */
package com.welbelix.core.view.model;

public class Result<T> {
    private T value;
    private Exception error;

    public Result(Exception e) {
        error = e;
    }

    public Result(T result) {
        value = result;
    }

    public T getValue() {
        return value;
    }

    public Exception getError() {
        return error;
    }
}
