/*
 * Record navigation contract: paging checks and moves to first, next, previous or last.
 */
package com.welbelix.core.view.model;

public interface Pager {

    boolean canLoadPrevious();

    boolean canLoadNext();

    void loadFirst();

    void loadNext();

    void loadPrevious();

    void loadLast();

}
