/*
 * Holds one property listing as many title, subtitle and value field groups on top of
 * BaseViewModel, covering web text, photo, surfaces, location, costs and agency contacts. Titles
 * and values are the saved state: accepts() copies them from another RealEstateViewModel after
 * clearId() wipes them. The 24 subtitles are display state: onBeforeChange() nulls them, and any
 * one of them can make shouldAutoLoad() true. toString() prints the same 23 value fields that
 * hasDataToSave() tests. Separately, onEvent() raises three flags that stay set until the matching
 * clear method is called.
 */
package com.syroto.hometracker.light.gen.view.viewmodel;

import com.welbelix.core.storage.Coordinates;
import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.event.DataEvent;

public class RealEstateViewModel extends BaseViewModel implements RealEstateModel {

    /**
     * Free title read by getTitle() and getMainTitleNote(); unlike mainTitle it never makes
     * hasDataToSave() true.
     */
    private String title = null;
    /**
     * Subtitle fields in this class are never copied by accepts() nor reset by clearId();
     * onBeforeChange() is the one method here that nulls them all.
     */
    private String subtitle = null;
    /**
     * Counted by hasDataToSave() and printed first by toString(), unlike title.
     */
    private String mainTitle = null;

    /**
     * From here on, most data comes in threes: a Title and a Subtitle string beside the value
     * field they label.
     */
    private String textFromInternetTitle = null;
    private String textFromInternetSubtitle = null;
    private String textFromInternet = null;

    private String contentFromInternetTitle = null;
    private String contentFromInternetSubtitle = null;
    private String contentFromInternet = null;

    private String mainPhotoTitle = null;
    private String mainPhotoSubtitle = null;
    private String mainPhoto = null;

    /**
     * Copied by accepts() and reset by clearId() together with the main photo, but left out of
     * toString().
     */
    private Integer mainPhotoRotation = null;
    private String houseSurfaceTitle = null;
    private String houseSurfaceSubtitle = null;
    /**
     * Surfaces and costs are Double so that null means unset; any set value, even 0.0, counts in
     * hasDataToSave().
     */
    private Double houseSurface = null;

    private String groundSurfaceTitle = null;
    private String groundSurfaceSubtitle = null;
    private Double groundSurface = null;

    private String descriptionTitle = null;
    private String descriptionSubtitle = null;
    private String description = null;

    private String localisationTitle = null;
    /**
     * The three list titles have no value or subtitle fields; they pass only through accepts() and
     * clearId().
     */
    private String roomListTitle = null;
    private String proListTitle = null;
    private String conListTitle = null;
    private String localisationSubtitle = null;
    /**
     * A second localisation subtitle, checked by shouldAutoLoad() and nulled by onBeforeChange()
     * like the others.
     */
    private String localisationLatitudeSubtitle = null;
    /**
     * The only Coordinates value; toString() prints it through the object's own toString().
     */
    private Coordinates localisation = null;

    private String addressTitle = null;
    private String addressSubtitle = null;
    private String address = null;

    /**
     * Cost values are nullable Doubles; this class makes no range or sign check on them.
     */
    private String netCostTitle = null;
    private String netCostSubtitle = null;
    private Double netCost = null;

    private String agencyCostTitle = null;
    private String agencyCostSubtitle = null;
    private Double agencyCost = null;

    private String notaryFeesTitle = null;
    private String notaryFeesSubtitle = null;
    private Double notaryFees = null;

    private String housingTaxesTitle = null;
    private String housingTaxesSubtitle = null;
    private Double housingTaxes = null;

    private String propertyTaxesTitle = null;
    private String propertyTaxesSubtitle = null;
    private Double propertyTaxes = null;

    private String chargesTitle = null;
    private String chargesSubtitle = null;
    private Double charges = null;

    private String costCommentTitle = null;
    private String costCommentSubtitle = null;
    private String costComment = null;

    /**
     * Agency contact values are plain strings; each is reset by clearId() and copied by accepts().
     */
    private String agencyTitle = null;
    private String agencySubtitle = null;
    private String agency = null;

    private String contactTitle = null;
    private String contactSubtitle = null;
    private String contact = null;

    private String phoneTitle = null;
    private String phoneSubtitle = null;
    private String phone = null;

    private String mobileTitle = null;
    private String mobileSubtitle = null;
    private String mobile = null;

    private String mailTitle = null;
    private String mailSubtitle = null;
    private String mail = null;

    private String webSiteTitle = null;
    private String webSiteSubtitle = null;
    private String webSite = null;

    private String agencyAddressTitle = null;
    private String agencyAddressSubtitle = null;
    private String agencyAddress = null;

    /**
     * Raised by onEvent() and lowered only by clearRoomSet(); accepts() and clearId() leave all
     * three flags as they are.
     */
    boolean roomSet = false;

    boolean proSet = false;
    boolean conSet = false;

    public RealEstateViewModel() {

        super();
        // Set after super() so this value replaces any tag the base constructor assigned.
        tag = "RealEstateViewModel";
    }

    @Override
    public int getAllowedActions() {

        // getMaxId() returns Long.MAX_VALUE, so the first test always holds and the result is 7
        // unless getMinId() also returns Long.MAX_VALUE, giving 5.
        return getMaxId() > 1 && getMaxId() > getMinId() ? 7 : 5;
    }

    @Override
    public long getMaxId() {

        // Fixed upper id bound that getAllowedActions() compares against.
        return Long.MAX_VALUE;
    }

    @Override
    public boolean shouldAutoLoad() {

        // True as soon as any one of the 24 subtitles is non-null, e.g. only webSiteSubtitle set,
        // even when super.shouldAutoLoad() is false; the || chain stops at the first hit.
        return super.shouldAutoLoad() || getSubtitle() != null || getTextFromInternetSubtitle() != null ||
               getContentFromInternetSubtitle() != null || getMainPhotoSubtitle() != null ||
               getHouseSurfaceSubtitle() != null || getGroundSurfaceSubtitle() != null ||
               getDescriptionSubtitle() != null || getLocalisationSubtitle() != null ||
               getLocalisationLatitudeSubtitle() != null || getAddressSubtitle() != null ||
               getNetCostSubtitle() != null || getAgencyCostSubtitle() != null || getNotaryFeesSubtitle() != null ||
               getHousingTaxesSubtitle() != null || getPropertyTaxesSubtitle() != null ||
               getChargesSubtitle() != null || getCostCommentSubtitle() != null || getAgencySubtitle() != null ||
               getContactSubtitle() != null || getPhoneSubtitle() != null || getMobileSubtitle() != null ||
               getMailSubtitle() != null || getWebSiteSubtitle() != null || getAgencyAddressSubtitle() != null;
    }

    @Override
    public void onBeforeChange() {

        // The base hook runs first; then every subtitle tested by shouldAutoLoad() is nulled, so
        // after this call only super.shouldAutoLoad() can make it true.
        super.onBeforeChange();

        setSubtitle((String) null);
        setTextFromInternetSubtitle((String) null);
        setContentFromInternetSubtitle((String) null);
        setMainPhotoSubtitle(null);

        setHouseSurfaceSubtitle(null);
        setGroundSurfaceSubtitle(null);
        setDescriptionSubtitle(null);

        setLocalisationSubtitle(null);
        setLocalisationLatitudeSubtitle(null);
        setAddressSubtitle(null);

        setNetCostSubtitle(null);
        setAgencyCostSubtitle(null);
        setNotaryFeesSubtitle(null);

        setHousingTaxesSubtitle(null);
        setPropertyTaxesSubtitle(null);
        setChargesSubtitle(null);
        setCostCommentSubtitle(null);

        setAgencySubtitle(null);
        setContactSubtitle(null);
        setPhoneSubtitle(null);

        setMobileSubtitle(null);
        setMailSubtitle(null);
        setWebSiteSubtitle(null);

        // Last of 24 setter calls. The list mirrors shouldAutoLoad() one for one, so a subtitle
        // added to one must be added to the other.
        setAgencyAddressSubtitle(null);
    }

    // Remembers which kind of model an event with flag 8 or 16 came from
    @Override
    public void onEvent(Object source) {

        // Any other argument type, including null, leaves the flags unchanged.
        if(source instanceof DataEvent) {

            DataEvent event = (DataEvent) source;

            // 0x10 is 16, so either of two bits is enough: flags 8, 16 or 24 pass, while flags 4
            // does not.
            if((event.getFlags() & 8) == 8 ||
               (event.getFlags() & 0x10) == 16) {

                // The three checks are independent, so a source that matches more than one model
                // type raises each matching flag.
                if(event.getSource() instanceof RoomModel) {
                    roomSet = true;
                }

                if(event.getSource() instanceof ProModel) {
                    proSet = true;
                }

                if(event.getSource() instanceof ConModel) {
                    conSet = true;
                }
            }
        }
    }

    @Override
    public boolean accepts(BaseViewModel object) {

        boolean result = false;

        // The instanceof test yields null for a null argument or any other type; the copy block is
        // then skipped and false is returned with no field changed.
        RealEstateViewModel model = (object instanceof RealEstateViewModel) ? (RealEstateViewModel) object : null;

        if(model != null) {

            // clearId() runs before any copy, so every saved field, and whatever super.clearId()
            // resets, starts from null; a null in the source therefore stays null here.
            clearId();

            setId(model.getId());

            setMainTitle(model.getMainTitle());

            // Copies title through getTitle(), the same field that getMainTitleNote() returns.
            setTitle(model.getTitle());

            setTextFromInternet(model.getTextFromInternet());
            setTextFromInternetTitle(model.getTextFromInternetTitle());

            setContentFromInternet(model.getContentFromInternet());
            setContentFromInternetTitle(model.getContentFromInternetTitle());

            setMainPhoto(model.getMainPhoto());
            setMainPhotoTitle(model.getMainPhotoTitle());
            setMainPhotoRotation(model.getMainPhotoRotation());

            setHouseSurface(model.getHouseSurface());
            setHouseSurfaceTitle(model.getHouseSurfaceTitle());
            setGroundSurface(model.getGroundSurface());

            setGroundSurfaceTitle(model.getGroundSurfaceTitle());
            setDescription(model.getDescription());
            setDescriptionTitle(model.getDescriptionTitle());

            setLocalisationTitle(model.getLocalisationTitle());
            // The room, pro and con list titles are copied here even though
            // hasDataToSave() and toString() ignore them.
            setRoomListTitle(model.getRoomListTitle());
            setProListTitle(model.getProListTitle());

            // The setter stores the reference the source's getter returns, so both models then
            // refer to the same Coordinates object.
            setLocalisation(model.getLocalisation());
            setConListTitle(model.getConListTitle());
            setAddress(model.getAddress());

            setAddressTitle(model.getAddressTitle());
            setNetCost(model.getNetCost());
            setNetCostTitle(model.getNetCostTitle());

            setAgencyCost(model.getAgencyCost());
            setAgencyCostTitle(model.getAgencyCostTitle());
            setNotaryFees(model.getNotaryFees());

            setNotaryFeesTitle(model.getNotaryFeesTitle());
            setHousingTaxes(model.getHousingTaxes());
            setHousingTaxesTitle(model.getHousingTaxesTitle());

            setPropertyTaxes(model.getPropertyTaxes());
            setPropertyTaxesTitle(model.getPropertyTaxesTitle());
            setCharges(model.getCharges());

            setChargesTitle(model.getChargesTitle());
            setCostComment(model.getCostComment());
            setCostCommentTitle(model.getCostCommentTitle());

            setAgency(model.getAgency());
            setAgencyTitle(model.getAgencyTitle());
            setContact(model.getContact());

            setContactTitle(model.getContactTitle());
            setPhone(model.getPhone());
            setPhoneTitle(model.getPhoneTitle());

            setMobile(model.getMobile());
            setMobileTitle(model.getMobileTitle());
            setMail(model.getMail());

            setMailTitle(model.getMailTitle());
            setWebSite(model.getWebSite());
            setWebSiteTitle(model.getWebSiteTitle());

            setAgencyAddress(model.getAgencyAddress());
            setAgencyAddressTitle(model.getAgencyAddressTitle());

            // Subtitles and the room, pro and con flags are not touched, so this model keeps its
            // own display and event state.
            result = true;
        }

        return result;
    }

    /**
     * mainTitle counts although title does not. For example, a netCost of 0.0 alone still returns
     * true, because the test is for null, not for zero.
     */
    @Override
    public boolean hasDataToSave() {

        // Only value fields count as key data. Titles, subtitles and the main photo rotation
        // never make a key.
        return super.hasDataToSave() || getMainTitle() != null || getTextFromInternet() != null || getContentFromInternet() != null ||
               getMainPhoto() != null || getHouseSurface() != null || getGroundSurface() != null || getDescription() != null ||
               getLocalisation() != null || getAddress() != null || getNetCost() != null || getAgencyCost() != null ||
               getNotaryFees() != null || getHousingTaxes() != null || getPropertyTaxes() != null || getCharges() != null ||
               getCostComment() != null || getAgency() != null || getContact() != null || getPhone() != null ||
               getMobile() != null || getMail() != null || getWebSite() != null || getAgencyAddress() != null;
    }

    @Override
    public final void clearId() {

        // Resets exactly the fields that accepts() copies and no other field of this class;
        // subtitles and the three flags survive. Being final, it cannot be changed by subclasses,
        // so accepts() always starts from this state.
        super.clearId();

        // Titles are nulled along with their values, so a direct clearId() call outside accepts()
        // leaves no saved title or value behind.
        mainTitle = null;
        title = null;

        textFromInternet = null;
        textFromInternetTitle = null;

        contentFromInternet = null;
        contentFromInternetTitle = null;

        mainPhoto = null;
        mainPhotoTitle = null;
        mainPhotoRotation = null;

        houseSurface = null;
        houseSurfaceTitle = null;
        groundSurface = null;

        groundSurfaceTitle = null;
        description = null;
        descriptionTitle = null;

        localisationTitle = null;
        roomListTitle = null;
        proListTitle = null;

        localisation = null;
        conListTitle = null;
        address = null;

        addressTitle = null;
        netCost = null;
        netCostTitle = null;

        agencyCost = null;
        agencyCostTitle = null;
        notaryFees = null;

        notaryFeesTitle = null;
        housingTaxes = null;
        housingTaxesTitle = null;

        propertyTaxes = null;
        propertyTaxesTitle = null;
        charges = null;

        chargesTitle = null;
        costComment = null;
        costCommentTitle = null;

        agency = null;
        agencyTitle = null;
        contact = null;

        contactTitle = null;
        phone = null;
        phoneTitle = null;

        mobile = null;
        mobileTitle = null;
        mail = null;

        mailTitle = null;
        webSite = null;
        webSiteTitle = null;

        agencyAddress = null;
        agencyAddressTitle = null;

    }

    @Override
    public String getTitle() {

        return title;
    }

    @Override
    public String getMainTitleNote() {

        // Returns title, not mainTitle; the two are separate fields.
        return getTitle();
    }

    public void setTitle(String title) {

        this.title = title;
    }

    @Override
    public String getSubtitle() {

        return subtitle;
    }

    public void setSubtitle(String subtitle) {

        this.subtitle = subtitle;
    }

    @Override
    public String getMainTitle() {

        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {

        this.mainTitle = mainTitle;
    }

    @Override
    public String getTextFromInternetTitle() {

        return textFromInternetTitle;
    }

    public void setTextFromInternetTitle(String textFromInternetTitle) {

        this.textFromInternetTitle = textFromInternetTitle;
    }

    @Override
    public String getTextFromInternetSubtitle() {

        return textFromInternetSubtitle;
    }

    public void setTextFromInternetSubtitle(String textFromInternetSubtitle) {

        this.textFromInternetSubtitle = textFromInternetSubtitle;
    }

    /**
     * Counted by hasDataToSave() and printed by toString(); its title and subtitle are not.
     */
    @Override
    public String getTextFromInternet() {

        return textFromInternet;
    }

    public void setTextFromInternet(String textFromInternet) {

        this.textFromInternet = textFromInternet;
    }

    @Override
    public String getContentFromInternetTitle() {

        return contentFromInternetTitle;
    }

    public void setContentFromInternetTitle(String contentFromInternetTitle) {

        this.contentFromInternetTitle = contentFromInternetTitle;
    }

    public String getContentFromInternetSubtitle() {

        return contentFromInternetSubtitle;
    }

    public void setContentFromInternetSubtitle(String contentFromInternetSubtitle) {

        this.contentFromInternetSubtitle = contentFromInternetSubtitle;
    }

    @Override
    public String getContentFromInternet() {

        return contentFromInternet;
    }

    public void setContentFromInternet(String contentFromInternet) {

        this.contentFromInternet = contentFromInternet;
    }

    @Override
    public String getMainPhotoTitle() {

        return mainPhotoTitle;
    }

    public void setMainPhotoTitle(String mainPhotoTitle) {

        this.mainPhotoTitle = mainPhotoTitle;
    }

    @Override
    public String getMainPhotoSubtitle() {

        return mainPhotoSubtitle;
    }

    public void setMainPhotoSubtitle(String mainPhotoSubtitle) {

        this.mainPhotoSubtitle = mainPhotoSubtitle;
    }

    /**
     * Saved together with its title and rotation; only this string counts in hasDataToSave().
     */
    @Override
    public String getMainPhoto() {

        return mainPhoto;
    }

    public void setMainPhoto(String mainPhoto) {

        this.mainPhoto = mainPhoto;
    }

    @Override
    public Integer getMainPhotoRotation() {

        return mainPhotoRotation;
    }

    /**
     * Null is allowed and is also what clearId() sets.
     */
    public void setMainPhotoRotation(Integer mainPhotoRotation) {

        this.mainPhotoRotation = mainPhotoRotation;
    }

    @Override
    public String getHouseSurfaceTitle() {

        return houseSurfaceTitle;
    }

    public void setHouseSurfaceTitle(String houseSurfaceTitle) {

        this.houseSurfaceTitle = houseSurfaceTitle;
    }

    @Override
    public String getHouseSurfaceSubtitle() {

        return houseSurfaceSubtitle;
    }

    public void setHouseSurfaceSubtitle(String houseSurfaceSubtitle) {

        this.houseSurfaceSubtitle = houseSurfaceSubtitle;
    }

    /**
     * A Double such as 85.0 prints as "mHouseSurface = 85.0" in toString().
     */
    @Override
    public Double getHouseSurface() {

        return houseSurface;
    }

    public void setHouseSurface(Double houseSurface) {

        this.houseSurface = houseSurface;
    }

    @Override
    public String getGroundSurfaceTitle() {

        return groundSurfaceTitle;
    }

    public void setGroundSurfaceTitle(String groundSurfaceTitle) {

        this.groundSurfaceTitle = groundSurfaceTitle;
    }

    @Override
    public String getGroundSurfaceSubtitle() {

        return groundSurfaceSubtitle;
    }

    public void setGroundSurfaceSubtitle(String groundSurfaceSubtitle) {

        this.groundSurfaceSubtitle = groundSurfaceSubtitle;
    }

    /**
     * Kept apart from houseSurface; each counts on its own in hasDataToSave().
     */
    @Override
    public Double getGroundSurface() {

        return groundSurface;
    }

    public void setGroundSurface(Double groundSurface) {

        this.groundSurface = groundSurface;
    }

    @Override
    public String getDescriptionTitle() {

        return descriptionTitle;
    }

    public void setDescriptionTitle(String descriptionTitle) {

        this.descriptionTitle = descriptionTitle;
    }

    @Override
    public String getDescriptionSubtitle() {

        return descriptionSubtitle;
    }

    public void setDescriptionSubtitle(String descriptionSubtitle) {

        this.descriptionSubtitle = descriptionSubtitle;
    }

    @Override
    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    @Override
    public String getLocalisationTitle() {

        return localisationTitle;
    }

    public void setLocalisationTitle(String localisationTitle) {

        this.localisationTitle = localisationTitle;
    }

    @Override
    public String getRoomListTitle() {

        return roomListTitle;
    }

    public void setRoomListTitle(String roomListTitle) {

        this.roomListTitle = roomListTitle;
    }

    @Override
    public String getProListTitle() {

        return proListTitle;
    }

    public void setProListTitle(String proListTitle) {

        this.proListTitle = proListTitle;
    }

    @Override
    public String getConListTitle() {

        return conListTitle;
    }

    public void setConListTitle(String conListTitle) {

        this.conListTitle = conListTitle;
    }

    @Override
    public String getLocalisationSubtitle() {

        return localisationSubtitle;
    }

    public void setLocalisationSubtitle(String localisationSubtitle) {

        this.localisationSubtitle = localisationSubtitle;
    }

    @Override
    public String getLocalisationLatitudeSubtitle() {

        return localisationLatitudeSubtitle;
    }

    public void setLocalisationLatitudeSubtitle(String localisationLatitudeSubtitle) {

        this.localisationLatitudeSubtitle = localisationLatitudeSubtitle;
    }

    @Override
    public Coordinates getLocalisation() {

        return localisation;
    }

    /**
     * Stores the reference given; null removes the localisation line from toString().
     */
    public void setLocalisation(Coordinates localisation) {

        this.localisation = localisation;
    }

    @Override
    public String getAddressTitle() {

        return addressTitle;
    }

    public void setAddressTitle(String addressTitle) {

        this.addressTitle = addressTitle;
    }

    @Override
    public String getAddressSubtitle() {

        return addressSubtitle;
    }

    public void setAddressSubtitle(String addressSubtitle) {

        this.addressSubtitle = addressSubtitle;
    }

    @Override
    public String getAddress() {

        return address;
    }

    /**
     * Any non-null address makes hasDataToSave() true by itself.
     */
    public void setAddress(String address) {

        this.address = address;
    }

    /**
     * Title fields like this one are copied by accepts() and reset by clearId(), but toString()
     * never prints them.
     */
    @Override
    public String getNetCostTitle() {

        return netCostTitle;
    }

    public void setNetCostTitle(String netCostTitle) {

        this.netCostTitle = netCostTitle;
    }

    /**
     * Subtitle accessor: a non-null value here keeps shouldAutoLoad() true until onBeforeChange()
     * or this setter clears it.
     */
    @Override
    public String getNetCostSubtitle() {

        return netCostSubtitle;
    }

    public void setNetCostSubtitle(String netCostSubtitle) {

        this.netCostSubtitle = netCostSubtitle;
    }

    /**
     * Double.toString switches to exponent form at 10^7, so a netCost of 12000000.0 prints as
     * "mNetCost = 1.2E7".
     */
    @Override
    public Double getNetCost() {

        return netCost;
    }

    /**
     * Passing null drops the netCost line from toString() and takes netCost out of
     * hasDataToSave().
     */
    public void setNetCost(Double netCost) {

        this.netCost = netCost;
    }

    @Override
    public String getAgencyCostTitle() {

        return agencyCostTitle;
    }

    public void setAgencyCostTitle(String agencyCostTitle) {

        this.agencyCostTitle = agencyCostTitle;
    }

    @Override
    public String getAgencyCostSubtitle() {

        return agencyCostSubtitle;
    }

    public void setAgencyCostSubtitle(String agencyCostSubtitle) {

        this.agencyCostSubtitle = agencyCostSubtitle;
    }

    /**
     * The cost fields are kept separately; nothing in this class adds them up.
     */
    @Override
    public Double getAgencyCost() {

        return agencyCost;
    }

    public void setAgencyCost(Double agencyCost) {

        this.agencyCost = agencyCost;
    }

    @Override
    public String getNotaryFeesTitle() {

        return notaryFeesTitle;
    }

    public void setNotaryFeesTitle(String notaryFeesTitle) {

        this.notaryFeesTitle = notaryFeesTitle;
    }

    @Override
    public String getNotaryFeesSubtitle() {

        return notaryFeesSubtitle;
    }

    public void setNotaryFeesSubtitle(String notaryFeesSubtitle) {

        this.notaryFeesSubtitle = notaryFeesSubtitle;
    }

    @Override
    public Double getNotaryFees() {

        return notaryFees;
    }

    public void setNotaryFees(Double notaryFees) {

        this.notaryFees = notaryFees;
    }

    @Override
    public String getHousingTaxesTitle() {

        return housingTaxesTitle;
    }

    public void setHousingTaxesTitle(String housingTaxesTitle) {

        this.housingTaxesTitle = housingTaxesTitle;
    }

    @Override
    public String getHousingTaxesSubtitle() {

        return housingTaxesSubtitle;
    }

    public void setHousingTaxesSubtitle(String housingTaxesSubtitle) {

        this.housingTaxesSubtitle = housingTaxesSubtitle;
    }

    @Override
    public Double getHousingTaxes() {

        return housingTaxes;
    }

    public void setHousingTaxes(Double housingTaxes) {

        this.housingTaxes = housingTaxes;
    }

    @Override
    public String getPropertyTaxesTitle() {

        return propertyTaxesTitle;
    }

    public void setPropertyTaxesTitle(String propertyTaxesTitle) {

        this.propertyTaxesTitle = propertyTaxesTitle;
    }

    @Override
    public String getPropertyTaxesSubtitle() {

        return propertyTaxesSubtitle;
    }

    public void setPropertyTaxesSubtitle(String propertyTaxesSubtitle) {

        this.propertyTaxesSubtitle = propertyTaxesSubtitle;
    }

    @Override
    public Double getPropertyTaxes() {

        return propertyTaxes;
    }

    public void setPropertyTaxes(Double propertyTaxes) {

        this.propertyTaxes = propertyTaxes;
    }

    @Override
    public String getChargesTitle() {

        return chargesTitle;
    }

    public void setChargesTitle(String chargesTitle) {

        this.chargesTitle = chargesTitle;
    }

    @Override
    public String getChargesSubtitle() {

        return chargesSubtitle;
    }

    public void setChargesSubtitle(String chargesSubtitle) {

        this.chargesSubtitle = chargesSubtitle;
    }

    @Override
    public Double getCharges() {

        return charges;
    }

    public void setCharges(Double charges) {

        this.charges = charges;
    }

    @Override
    public String getCostCommentTitle() {

        return costCommentTitle;
    }

    public void setCostCommentTitle(String costCommentTitle) {

        this.costCommentTitle = costCommentTitle;
    }

    @Override
    public String getCostCommentSubtitle() {

        return costCommentSubtitle;
    }

    public void setCostCommentSubtitle(String costCommentSubtitle) {

        this.costCommentSubtitle = costCommentSubtitle;
    }

    @Override
    public String getCostComment() {

        // The only free-text field in the cost block; it counts in hasDataToSave() like the
        // numeric costs.
        return costComment;
    }

    public void setCostComment(String costComment) {

        this.costComment = costComment;
    }

    @Override
    public String getAgencyTitle() {

        return agencyTitle;
    }

    public void setAgencyTitle(String agencyTitle) {

        this.agencyTitle = agencyTitle;
    }

    @Override
    public String getAgencySubtitle() {

        return agencySubtitle;
    }

    public void setAgencySubtitle(String agencySubtitle) {

        this.agencySubtitle = agencySubtitle;
    }

    @Override
    public String getAgency() {

        // Agency, contact and agency address each count on their own toward hasDataToSave().
        return agency;
    }

    public void setAgency(String agency) {

        this.agency = agency;
    }

    @Override
    public String getContactTitle() {

        return contactTitle;
    }

    public void setContactTitle(String contactTitle) {

        this.contactTitle = contactTitle;
    }

    @Override
    public String getContactSubtitle() {

        return contactSubtitle;
    }

    public void setContactSubtitle(String contactSubtitle) {

        this.contactSubtitle = contactSubtitle;
    }

    @Override
    public String getContact() {

        return contact;
    }

    public void setContact(String contact) {

        this.contact = contact;
    }

    @Override
    public String getPhoneTitle() {

        return phoneTitle;
    }

    public void setPhoneTitle(String phoneTitle) {

        this.phoneTitle = phoneTitle;
    }

    @Override
    public String getPhoneSubtitle() {

        return phoneSubtitle;
    }

    public void setPhoneSubtitle(String phoneSubtitle) {

        this.phoneSubtitle = phoneSubtitle;
    }

    /**
     * Phone, mobile, mail and web site are stored as given, with no format check in this class.
     */
    @Override
    public String getPhone() {

        return phone;
    }

    public void setPhone(String phone) {

        this.phone = phone;
    }

    @Override
    public String getMobileTitle() {

        return mobileTitle;
    }

    public void setMobileTitle(String mobileTitle) {

        this.mobileTitle = mobileTitle;
    }

    @Override
    public String getMobileSubtitle() {

        return mobileSubtitle;
    }

    public void setMobileSubtitle(String mobileSubtitle) {

        this.mobileSubtitle = mobileSubtitle;
    }

    @Override
    public String getMobile() {

        return mobile;
    }

    public void setMobile(String mobile) {

        this.mobile = mobile;
    }

    @Override
    public String getMailTitle() {

        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {

        this.mailTitle = mailTitle;
    }

    @Override
    public String getMailSubtitle() {

        return mailSubtitle;
    }

    public void setMailSubtitle(String mailSubtitle) {

        this.mailSubtitle = mailSubtitle;
    }

    @Override
    public String getMail() {

        return mail;
    }

    public void setMail(String mail) {

        this.mail = mail;
    }

    @Override
    public String getWebSiteTitle() {

        return webSiteTitle;
    }

    public void setWebSiteTitle(String webSiteTitle) {

        this.webSiteTitle = webSiteTitle;
    }

    @Override
    public String getWebSiteSubtitle() {

        return webSiteSubtitle;
    }

    public void setWebSiteSubtitle(String webSiteSubtitle) {

        this.webSiteSubtitle = webSiteSubtitle;
    }

    @Override
    public String getWebSite() {

        return webSite;
    }

    public void setWebSite(String webSite) {

        this.webSite = webSite;
    }

    /**
     * Last field group: accepts(), clearId(), shouldAutoLoad(), onBeforeChange(), hasDataToSave()
     * and toString() each end with it, so a new group must be added to all six.
     */
    @Override
    public String getAgencyAddressTitle() {

        return agencyAddressTitle;
    }

    public void setAgencyAddressTitle(String agencyAddressTitle) {

        this.agencyAddressTitle = agencyAddressTitle;
    }

    @Override
    public String getAgencyAddressSubtitle() {

        return agencyAddressSubtitle;
    }

    public void setAgencyAddressSubtitle(String agencyAddressSubtitle) {

        this.agencyAddressSubtitle = agencyAddressSubtitle;
    }

    @Override
    public String getAgencyAddress() {

        return agencyAddress;
    }

    public void setAgencyAddress(String agencyAddress) {

        this.agencyAddress = agencyAddress;
    }

    /**
     * Several qualifying events before clearRoomSet() leave a single true value; the number of
     * events is not kept.
     */
    @Override
    public boolean isRoomSet() {

        return roomSet;
    }

    @Override
    public void clearRoomSet() {

        roomSet = false;
    }

    /**
     * Same read-and-clear pattern for pro-model events as isRoomSet() and clearRoomSet().
     */
    @Override
    public boolean isProSet() {

        return proSet;
    }

    @Override
    public void clearProSet() {

        proSet = false;
    }

    /**
     * Same read-and-clear pattern for con-model events as isRoomSet() and clearRoomSet().
     */
    @Override
    public boolean isConSet() {

        return conSet;
    }

    @Override
    public void clearConSet() {

        conSet = false;
    }

    @Override
    public String toString() {

        // Lines follow field order: main title, web text and content, photo, surfaces,
        // description, localisation, address, costs, then agency contacts. Titles, subtitles,
        // rotation and the list titles never appear.
        String temp = "";

        // A plain assignment here, then += for the rest. For example, mainTitle "Villa" and
        // houseSurface 120.5 alone give "mMainTitle = Villa\nmHouseSurface = 120.5\n".
        temp = (getMainTitle() != null ? "mMainTitle = " + getMainTitle() + "\n" : "");

        temp += (getTextFromInternet() != null ? "mTextFromInternet = " + getTextFromInternet() + "\n" : "");
        temp += (getContentFromInternet() != null ? "mContentFromInternet = " + getContentFromInternet() + "\n" : "");

        temp += (getMainPhoto() != null ? "mMainPhoto = " + getMainPhoto() + "\n" : "");

        temp += (getHouseSurface() != null ? "mHouseSurface = " + getHouseSurface() + "\n" : "");
        temp += (getGroundSurface() != null ? "mGroundSurface = " + getGroundSurface() + "\n" : "");

        temp += (getDescription() != null ? "mDescription = " + getDescription() + "\n" : "");
        temp += (getLocalisation() != null ? "mLocalisation = " + getLocalisation() + "\n" : "");
        temp += (getAddress() != null ? "mAddress = " + getAddress() + "\n" : "");

        temp += (getNetCost() != null ? "mNetCost = " + getNetCost() + "\n" : "");
        temp += (getAgencyCost() != null ? "mAgencyCost = " + getAgencyCost() + "\n" : "");
        temp += (getNotaryFees() != null ? "mNotaryFees = " + getNotaryFees() + "\n" : "");
        temp += (getHousingTaxes() != null ? "mHousingTaxes = " + getHousingTaxes() + "\n" : "");
        temp += (getPropertyTaxes() != null ? "mPropertyTaxes = " + getPropertyTaxes() + "\n" : "");
        temp += (getCharges() != null ? "mCharges = " + getCharges() + "\n" : "");
        temp += (getCostComment() != null ? "mCostComment = " + getCostComment() + "\n" : "");

        temp += (getAgency() != null ? "mAgency = " + getAgency() + "\n" : "");
        temp += (getContact() != null ? "mContact = " + getContact() + "\n" : "");
        temp += (getPhone() != null ? "mPhone = " + getPhone() + "\n" : "");

        temp += (getMobile() != null ? "mMobile = " + getMobile() + "\n" : "");
        temp += (getMail() != null ? "mMail = " + getMail() + "\n" : "");
        temp += (getWebSite() != null ? "mWebSite = " + getWebSite() + "\n" : "");
        temp += (getAgencyAddress() != null ? "mAgencyAddress = " + getAgencyAddress() + "\n" : "");

        // Returns an empty string when every value field is null.
        return temp;
    }

}
