/*
 * Exposes the rooms as a list of RoomModel items.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import java.util.List;

public interface RoomModelList {

  List<RoomModel> getItems();
}
