/*
 * Lets a context supply the PhotoNavigator that photo fragments pass on.
 */
package com.syroto.hometracker.light.gen.view.navigation;

public interface PhotoNavigatorHost {
  PhotoNavigator getPhotoNavigator();
}
