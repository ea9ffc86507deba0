/*
 * Event holding a source view model and change kind, sent by BaseViewModel when its view mode
 * changes.
 */
package com.welbelix.core.view.event;

import com.welbelix.core.view.model.BaseViewModel;

public class RefreshEvent {

    private int flags = -1;
    private BaseViewModel source = null;

    public RefreshEvent(BaseViewModel source, int changeKind) {
        this.source = source;
        flags = changeKind;
    }
}
