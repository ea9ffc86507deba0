/*
 * Declares room data for display: surface, main photo with rotation, and description, each with
 * its title and subtitle texts.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Stateful;

/**
 * Read-only view of a room; isChanged reports the changed flag and resetChanged clears it.
 */
public interface RoomModel
  extends Entity, Stateful {

  @Override
  Long getId();

  String getMainTitle();
  String getMainTitleNote();
  String getSubtitle();
  Double getSurface();
  String getSurfaceTitle();
  String getSurfaceSubtitle();
  String getMainPhoto();
  String getMainPhotoTitle();
  String getMainPhotoSubtitle();
  /**
   * RoomViewModel starts this at null and clearId resets it to null.
   */
  Integer getMainPhotoRotation();
  String getPhotoListTitle();
  String getDescription();
  String getDescriptionTitle();
  String getDescriptionSubtitle();
  /**
   * RoomViewModel sets the flag when a DataEvent with flag 8 or 16 comes from a PhotoModel.
   */
  boolean isChanged();

  void resetChanged();
}
