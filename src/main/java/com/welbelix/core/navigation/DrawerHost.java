/*
 * Supplies an activity's drawer layout and navigation view, plus a menu resource id.
 */
package com.welbelix.core.navigation;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

public interface DrawerHost {
    DrawerLayout getDrawerLayout(Activity host);
    NavigationView getNavigationView(Activity host);
    int getMenuId();
}
