package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.storage.Coordinates;
import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Stateful;

/**
 * Read side of RealEstateViewModel: per field its value, its title (the note) and its subtitle
 * (the error text). The main photo also has its rotation; the room, pro and con lists have only a
 * title.
 */
public interface RealEstateModel extends Entity,
                                         Stateful {

    String getTitle();
    String getSubtitle();
    String getMainTitle();
    String getTextFromInternetTitle();
    String getTextFromInternetSubtitle();
    String getTextFromInternet();
    String getContentFromInternetTitle();
    String getContentFromInternet();
    String getMainPhotoTitle();
    String getMainPhotoSubtitle();
    String getMainPhoto();
    Integer getMainPhotoRotation();
    String getHouseSurfaceTitle();
    String getHouseSurfaceSubtitle();
    Double getHouseSurface();
    String getGroundSurfaceTitle();
    String getGroundSurfaceSubtitle();
    Double getGroundSurface();
    String getDescriptionTitle();
    String getDescriptionSubtitle();
    String getDescription();
    String getLocalisationTitle();
    String getRoomListTitle();
    String getProListTitle();
    String getConListTitle();
    String getLocalisationSubtitle();
    String getLocalisationLatitudeSubtitle();
    Coordinates getLocalisation();
    String getAddressTitle();
    String getAddressSubtitle();
    String getAddress();
    String getNetCostTitle();
    String getNetCostSubtitle();
    Double getNetCost();
    String getAgencyCostTitle();
    String getAgencyCostSubtitle();
    Double getAgencyCost();
    String getNotaryFeesTitle();
    String getNotaryFeesSubtitle();
    Double getNotaryFees();
    String getHousingTaxesTitle();
    String getHousingTaxesSubtitle();
    Double getHousingTaxes();
    String getPropertyTaxesTitle();
    String getPropertyTaxesSubtitle();
    Double getPropertyTaxes();
    String getChargesTitle();
    String getChargesSubtitle();
    Double getCharges();
    String getCostCommentTitle();
    String getCostCommentSubtitle();
    String getCostComment();
    String getAgencyTitle();
    String getAgencySubtitle();
    String getAgency();
    String getContactTitle();
    String getContactSubtitle();
    String getContact();
    String getPhoneTitle();
    String getPhoneSubtitle();
    String getPhone();
    String getMobileTitle();
    String getMobileSubtitle();
    String getMobile();
    String getMailTitle();
    String getMailSubtitle();
    String getMail();
    String getWebSiteTitle();
    String getWebSiteSubtitle();
    String getWebSite();
    String getAgencyAddressTitle();
    String getAgencyAddressSubtitle();
    String getAgencyAddress();
    boolean isRoomSet();
    void clearRoomSet();
    boolean isProSet();
    void clearProSet();
    boolean isConSet();
    void clearConSet();
}
