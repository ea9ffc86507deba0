/*
 * Event a view model sends when its data changes, holding the source model and a bit set of change
 * kinds.
 */
package com.welbelix.core.view.event;

import com.welbelix.core.view.model.BaseViewModel;

public class DataEvent {

    private int flags = -1;
    private BaseViewModel source = null;

    public DataEvent(BaseViewModel source, int changeKind) {
        this.source = source;
        flags = changeKind;
    }

    public int getFlags() {
        return flags;
    }

    public final BaseViewModel getSource() {
        return source;
    }

    // Lists the names of the bits set in the flags.
    @Override
    public String toString() {
        // For example, flags 22 (16+4+2) on a source named Name yields "Name: DATA_EMPTY
        // DATA_STATE DATA_DELETED", while a bit such as 32 has no name and adds nothing.
        String s = "";

        if (source != null) {
            s = s + source.getClass().getSimpleName();
        } else {
            s = s + "UNKNOWN SOURCE";
        }

        s = s + ":";

        // Names are appended in the order 2, 1, 4, 8, 16, not by bit value.
        if ((flags & 2) == 2) {
            s = s + " DATA_EMPTY";
        }

        if ((flags & 1) == 1) {
            s = s + " DATA_LOADED";
        }


        if ((flags & 4) == 4) {
            s = s + " DATA_STATE";
        }

        if ((flags & 8) == 8) {
            s = s + " DATA_UPDATED";
        }


        if ((flags & 16) == 16) {
            s = s + " DATA_DELETED";
        }

        return s;
    }

}
