package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.storage.Coordinates;
import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Stateful;

/**
 * Read-only view of an entity that also carries selection, lock and visibility state; each of
 * these flags has only a one-way clearing operation here.
 */
public interface ConModel2
  extends Entity, Stateful {

  @Override
  Long getId();

  /**
   * Getter names differ from RealEstateViewModel's; the implementing activity returns for each one
   * the view-model field of its database column.
   */
  String getDescription2();
  String getTitleText();
  String getSubtitle();
  String getDescription();
  String getAltText();
  String getSecondaryText();
  String getCreatedDate();
  String getUpdatedDate();
  Double getLatitude();

  String getDistrict();

  String getProvince();

  Double getLongitude();

  String getCounty();

  String getType();

  Double getAltitude();

  String getCategory();

  String getKind();

  Double getScore();

  String getLabelText();

  String getSubtitleText();

  Double getWeight();

  String getPhotoUrl();

  String getThumbnail();

  String getDetailUrl();

  String getStreetNumber();

  String getApartment();

  String getRoomCount();

  String getBathroomCount();

  String getCreatedBy();

  String getModifiedBy();

  String getSource();

  String getReference();

  String getPhotoModels();

  String getTag();

  String getBadge();

  String getSummary();

  String getSortKey();

  Integer getOrder();

  Double getRating();

  String getComment();

  String getPhotoNavigator();

  Double getArea();

  String getCity();

  String getZip();

  String getCountry();

  String getPhone();

  String getEmail();

  String getWebsite();

  String getPrice();

  String getNotes();

  /**
   * Location as one object (localisation longitude and latitude); getLatitude, getLongitude and
   * getAltitude are costs.
   */
  Coordinates getLocation();

  String getStreet();

  String getFloor();

  String getBuilding();

  String getOwner();

  String getAgent();

  String getStatus();

  Double getAreaSize();

  String getPropertyType();

  String getListingType();

  String getHeatingType();

  String getParking();

  String getKitchen();

  String getGarden();

  String getPool();

  String getTerrace();

  String getBalcony();

  String getElevator();

  String getSecurity();

  String getAirConditioning();

  String getFurnished();

  String getOrientation();

  String getEnergyClass();

  /**
   * No setters are declared here, so selection, lock and visibility can only be cleared through
   * this interface.
   */
  boolean isSelected();

  void deselect();

  boolean isLocked();

  void unlock();

  boolean isVisible();

  void hide();
}
