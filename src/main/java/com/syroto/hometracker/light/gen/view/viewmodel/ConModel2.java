package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.storage.Coordinates;
import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Stateful;

/**
 * Read-only view of an entity that also carries the room-set, pro-set and con-set flags; each of
 * these flags has only a one-way clearing operation here.
 */
public interface ConModel2
  extends Entity, Stateful {

  @Override
  Long getId();

  /**
   * Getter names follow RealEstateViewModel's (getMainTitleNote is its getTitle); the implementing
   * activity returns for each one the view-model field of its database column.
   */
  String getMainTitle();
  String getMainTitleNote();
  String getSubtitle();
  String getTextFromInternet();
  String getTextFromInternetTitle();
  String getTextFromInternetSubtitle();
  String getNetCostTitle();
  String getNetCostSubtitle();
  Double getAgencyCost();

  String getAgencyCostTitle();

  String getAgencyCostSubtitle();

  Double getNotaryFees();

  String getNotaryFeesTitle();

  String getNotaryFeesSubtitle();

  Double getHousingTaxes();

  String getHousingTaxesTitle();

  String getHousingTaxesSubtitle();

  Double getPropertyTaxes();

  String getPropertyTaxesTitle();

  String getPropertyTaxesSubtitle();

  Double getCharges();

  String getChargesTitle();

  String getChargesSubtitle();

  String getCostComment();

  String getCostCommentTitle();

  String getCostCommentSubtitle();

  String getAgency();

  String getAgencyTitle();

  String getAgencySubtitle();

  String getContact();

  String getContactTitle();

  String getContactSubtitle();

  String getContentFromInternet();

  String getContentFromInternetTitle();

  String getMainPhoto();

  String getMainPhotoTitle();

  String getMainPhotoSubtitle();

  Integer getMainPhotoRotation();

  Double getHouseSurface();

  String getHouseSurfaceTitle();

  String getHouseSurfaceSubtitle();

  Double getGroundSurface();

  String getGroundSurfaceTitle();

  String getGroundSurfaceSubtitle();

  String getDescription();

  String getDescriptionTitle();

  String getDescriptionSubtitle();

  String getRoomListTitle();

  String getProListTitle();

  String getConListTitle();

  /**
   * Location as one object (localisation longitude and latitude).
   */
  Coordinates getLocalisation();

  String getLocalisationTitle();

  String getLocalisationSubtitle();

  String getLocalisationLatitudeSubtitle();

  String getAddress();

  String getAddressTitle();

  String getAddressSubtitle();

  Double getNetCost();

  String getPhone();

  String getPhoneTitle();

  String getPhoneSubtitle();

  String getMobile();

  String getMobileTitle();

  String getMobileSubtitle();

  String getMail();

  String getMailTitle();

  String getMailSubtitle();

  String getWebSite();

  String getWebSiteTitle();

  String getWebSiteSubtitle();

  String getAgencyAddress();

  String getAgencyAddressTitle();

  String getAgencyAddressSubtitle();

  /**
   * No setters are declared here, so the room-set, pro-set and con-set flags can only be cleared
   * through this interface.
   */
  boolean isRoomSet();

  void clearRoomSet();

  boolean isProSet();

  void clearProSet();

  boolean isConSet();

  void clearConSet();
}
