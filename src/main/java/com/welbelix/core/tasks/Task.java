/*
 * A unit that is its own producer and guard: produce calls run, which runs execute when check
 * passes, or otherwise calls reject and returns false.
 */
package com.welbelix.core.tasks;

public abstract class Task implements Producer, Guard{
    public abstract Boolean execute();

    @Override
    public Object produce() {
        return run();
    }

    public Boolean run() {
        Boolean result = false;

        if ( check() ) {
            result = execute();
        } else {
            reject();
        }

        return result;
    }
}
