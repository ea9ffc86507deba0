/*
 * Lets a context supply the ConNavigator that list fragments pass on.
 */
package com.syroto.hometracker.light.gen.view.navigation;

public interface ConNavigatorHost {
  ConNavigator getConNavigator();
}
