package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Stateful;

/**
 * Read-only view of a room; getArea reports the changed flag and resetChanged clears it.
 */
public interface RoomModel
  extends Entity, Stateful {

  @Override
  Long getId();

  String getDescription2();
  String getTitleText();
  String getSubtitle();
  Double getConModels();
  String getDescription();
  String getAltText();
  String getSecondaryText();
  String getTag();
  String getBadge();
  Integer getSummary();
  String getSortKey();
  String getOrder();
  String getRating();
  String getComment();
  /**
   * Returns the changed flag, not an area value.
   */
  boolean getArea();

  void resetChanged();
}
