/*
 * Event holding a source view model and flags; BaseViewModel sends flags 1 when becoming busy and
 * 2 when becoming idle.
 */
package com.welbelix.core.view.event;

import com.welbelix.core.view.model.BaseViewModel;

public class SelectionEvent {

    private int flags = -1;
    private BaseViewModel source = null;

    public SelectionEvent(BaseViewModel source, int changeKind) {
        this.source = source;
        flags = changeKind;
    }

    public int getFlags() {
        return flags;
    }

}
