/*
 * A Task whose check and reject go to the guard given at construction; with a null guard, the
 * check passes and reject does nothing.
 */
package com.welbelix.core.tasks;

public abstract class GuardedTask extends Task {
    private Guard guard = null;

    public GuardedTask(Guard guard) {
        super();
        this.guard = guard;
    }

    @Override
    public boolean check() {
        return guard != null ? guard.check() : true;
    }

    @Override
    public void reject() {
        if (guard != null) {
            guard.reject();
        }
    }
}
