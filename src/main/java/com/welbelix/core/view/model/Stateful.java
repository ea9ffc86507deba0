/*
 * Query contract for whether an object's state is empty or loaded.
 */
package com.welbelix.core.view.model;

public interface Stateful {

    boolean isStateEmpty();

    boolean isStateLoaded();
}
