package com.syroto.hometracker.light.gen.view.viewmodel;

/**
 * Provides the room view model.
 */
public interface RoomViewModelHolder {

  /**
   * Getter.
   *
   * @return The ViewModel instance
   */
  RoomViewModel getRoom();
}
