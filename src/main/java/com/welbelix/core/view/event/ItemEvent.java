/*
 * Event holding a source view model and change-kind flags; BaseViewModel sends it with flags 1
 * from requestAutoLoad.
 */
package com.welbelix.core.view.event;

import com.welbelix.core.view.model.BaseViewModel;

public class ItemEvent {

    private int flags = -1;
    private BaseViewModel source = null;

    public ItemEvent(BaseViewModel source, int changeKind) {
        this.source = source;
        flags = changeKind;
    }

    public int getFlags() {
        return flags;
    }
}
