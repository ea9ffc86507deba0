/*
 * Event object carrying a Bundle and a change-kind integer; only the Bundle has a getter.
 */
package com.welbelix.core.view.event;

import android.os.Bundle;

public class BundleEvent {

    private int flags = -1;
    private Bundle bundle = null;

    public BundleEvent(Bundle bundle, int changeKind) {
        this.bundle = bundle;
        flags = changeKind;
    }

    public final Bundle getBundle() {
        return bundle;
    }
}
