/*
 * Implemented by a context that hands out its RoomNavigator to callers.
 */
package com.syroto.hometracker.light.gen.view.navigation;

public interface RoomNavigatorHost {
  RoomNavigator getRoomNavigator();
}
