/*
 * Implemented by a context that hands out its ProNavigator to callers.
 */
package com.syroto.hometracker.light.gen.view.navigation;

public interface ProNavigatorHost {
  ProNavigator getProNavigator();
}
