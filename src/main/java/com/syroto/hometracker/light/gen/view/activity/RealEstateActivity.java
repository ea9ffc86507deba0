/*
 * Runs the screen for one real-estate entry, backed by a RealEstateViewModel that initLayout takes
 * from the application. Form values spread over four child fragments (selection, real estate, cost
 * and contact) are read into that model by copyViewsToModel. isViewValid checks them one view at a
 * time, sending each input id to a validator that writes an error subtitle back into the model,
 * and the many forwarding getters read the model back out. Room, pro and con lists come from the
 * model's children and are paired with three navigators built in onCreate. A plain-text share
 * intent starts a new entry through a title dialog, and fused location updates keep the latest fix
 * while the activity is started.
 */
package com.syroto.hometracker.light.gen.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbelix.core.storage.ApiClientProvider;
import com.welbelix.core.storage.Coordinates;
import com.welbelix.core.storage.LocationProvider;
import com.welbelix.core.storage.image.ContentExtractor;
import com.welbelix.core.storage.image.Validators;
import com.welbelix.core.view.activity.BaseNavigationActivity;
import com.welbelix.core.view.fragment.StringFieldDialogFragment;
import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.event.BundleEvent;
import com.welbelix.core.view.event.DataEvent;
import com.welbelix.core.view.util.PermissionUtilities;
import com.welbelix.core.view.util.ValidationUtilities;
import com.welbelix.core.view.util.ValidationUtilities.ActivityFilter;
import com.welbelix.core.view.widget.CustomViewPager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.fragment.ContactFragment;
import com.syroto.hometracker.light.gen.view.fragment.CostFragment;
import com.syroto.hometracker.light.gen.view.fragment.RealEstateFragment;
import com.syroto.hometracker.light.gen.view.fragment.RealEstateFragmentFinder;
import com.syroto.hometracker.light.gen.view.fragment.SelectionFragment;
import com.syroto.hometracker.light.gen.view.navigation.ConNavigator;
import com.syroto.hometracker.light.gen.view.navigation.ConNavigatorHost;
import com.syroto.hometracker.light.gen.view.navigation.ProNavigator;
import com.syroto.hometracker.light.gen.view.navigation.ProNavigatorHost;
import com.syroto.hometracker.light.gen.view.navigation.RoomNavigator;
import com.syroto.hometracker.light.gen.view.navigation.RoomNavigatorHost;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel2;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModelList;
import com.syroto.hometracker.light.gen.view.viewmodel.ConSource;
import com.syroto.hometracker.light.gen.view.viewmodel.ConViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ProModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ProSource;
import com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RealEstateViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ConDetailsHolder;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomModelList;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomViewModel;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class RealEstateActivity extends BaseNavigationActivity
        implements LocationProvider,
        StringFieldDialogFragment.StringFieldListener,
        CustomViewPager.PageListener,
        LocationListener,
        ConModelList,
        RoomModelList,
        ConModel2,
        ProSource,
        ConSource,
        ConNavigatorHost,
        ProNavigatorHost,
        RoomNavigatorHost {

    /**
     * Null until initLayout assigns it from the application, which throws instead when the
     * application cannot supply it. Every validator, getter and copy step reads it through
     * updateView, so none of them may run before initLayout.
     */
    private RealEstateViewModel viewModel;
    /**
     * Each navigator is created in onCreate with this activity as its host and is handed out
     * unchanged by the matching navigator-host getter.
     */
    private ConNavigator conNavigator;
    private ProNavigator proNavigator;
    private RoomNavigator roomNavigator;
    /**
     * Assigned in onCreate only when the application implements ActivityFilter; otherwise it stays
     * null.
     */
    private ActivityFilter applicationHost;
    /**
     * Built by createLocationRequest only when an API client was obtained, so it is non-null
     * whenever startLocationUpdates gets past its client check.
     */
    private LocationRequest locationRequest;
    /**
     * Obtained from the application when it is an ApiClientProvider. If it is null or not
     * connected, starting and stopping location updates both do nothing.
     */
    private GoogleApiClient apiClient;
    /**
     * Holds the most recent fix pushed by the fused provider; getLastLocation returns it as is.
     */
    private Location location;

    /**
     * Checks the title input as required text, passing true where every other text check passes
     * false, and maps the result onto the model's general subtitle. A result of -1 shows the
     * required message and 0 the not-valid message, and both return false. Any other value, for
     * example 1, sets the subtitle to null and returns true.
     */
    private boolean validateMainTitle(View view) {
        // The cast relies on isViewValid routing only the input_main_title view here; a view of
        // another type would throw ClassCastException.
        EditText viewInput = (EditText) view;
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, true);
        // Used only in the -1 branch; the 0 branch looks up its not-valid message directly.
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    /**
     * Opens an editable single-string dialog with this activity as its listener. The typed title
     * comes back through onStringConfirmed and a dismissal through onStringCancelled.
     */
    private void showStringFieldDialog() {
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        StringFieldDialogFragment fragment = new StringFieldDialogFragment();
        fragment.setEditable(true);
        fragment.setStringFieldListener(this);
        fragment.show(fragmentManager, "fragment_string_field");
    }

    /**
     * Called only from onCreate, right after the API client is taken from the application, so a
     * request exists whenever a client does.
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Updates are asked for every 10 seconds but may be delivered as often as every 5 seconds
        // when other location requests produce fixes sooner.
        locationRequest.setInterval(10000L); // Milliseconds
        locationRequest.setFastestInterval(5000L); // Milliseconds
        locationRequest.setPriority(100); // High accuracy
    }

    private void startLocationUpdates() {
        // Needs both a client and a live connection; before connection completes, or with no
        // client at all, the call returns without asking for updates.
        if(apiClient != null && apiClient.isConnected()){
            // The permission helper runs only once a connected client exists. When it reports
            // false no request is made, and nothing here retries later.
            if (PermissionUtilities.ensureLocationPermission(this)) {
                try {
                    // This activity is the listener, so each fix arrives in onLocationChanged and
                    // overwrites the stored location.
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                } catch (SecurityException ex) {
                    // A SecurityException from the request is logged under the tag set in onCreate
                    // and swallowed, so the screen carries on without updates.
                    Log.e(logTag2, ex.getMessage());
                }
            }
        }
    }

    private void stopLocationUpdates() {
        // Uses the same guard as startLocationUpdates, so onStop and onEvent can call this when no
        // client is connected.
        if(apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Keeps updates in step with the model: a loaded state starts them, any other state stops
     * them. onEvent calls this whenever a data event carries the 4 bit in its flags.
     */
    private void updateLocationUpdates() {
        if (updateView().isStateLoaded()) {
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    /**
     * The validators below all follow the same pattern as validateMainTitle. A result of -1 means
     * required and missing, 0 means present but invalid, and anything else means valid and clears
     * the message. Each one writes its message through its own view-model setter.
     */
    private boolean validateSourceText(View view) {
        EditText viewInput = (EditText) view;
        // Optional text check with false as second argument; its messages go to the
        // text-from-internet subtitle, which getTextFromInternetSubtitle reads back.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setTextFromInternetSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setTextFromInternetSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setTextFromInternetSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    /**
     * The only validator that casts to ImageView and calls validateRequiredImage. isViewValid
     * sends it the input_main_photo view, and its message lands in the main photo subtitle that
     * getMainPhotoSubtitle returns.
     */
    private boolean validatePhoto(View view) {
        ImageView viewInput = (ImageView) view;
        int returnValue = ValidationUtilities.validateRequiredImage(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setMainPhotoSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setMainPhotoSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setMainPhotoSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateHouseSurface(View view) {
        EditText viewInput = (EditText) view;
        // Uses validateRange with null for both bound arguments, the same call as the cost checks.
        // The -1, 0 and other results are read as in validateMainTitle, and the message goes to
        // the house surface subtitle.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setHouseSurfaceSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setHouseSurfaceSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setHouseSurfaceSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateGroundSurface(View view) {
        EditText viewInput = (EditText) view;
        // Same validateRange call with null bounds as the house surface check, writing to the
        // ground surface subtitle instead.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setGroundSurfaceSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setGroundSurfaceSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setGroundSurfaceSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateDescription(View view) {
        EditText viewInput = (EditText) view;
        // Optional text check; a result of 1 clears the description subtitle and returns true,
        // while -1 or 0 leave a message and return false.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setDescriptionSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setDescriptionSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setDescriptionSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    /**
     * Uses validateNumber rather than validateRequiredText, as does the latitude check below.
     */
    private boolean validateLongitude(View view) {
        EditText viewInput = (EditText) view;
        int returnValue = ValidationUtilities.validateNumber(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                // Longitude messages go to the general localisation subtitle, while
                // validateLatitude writes its own latitude subtitle. A maintainer adding a third
                // coordinate check must choose which of the two subtitles it feeds.
                updateView().setLocalisationSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setLocalisationSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setLocalisationSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateLatitude(View view) {
        EditText viewInput = (EditText) view;
        // Same validateNumber call as the longitude check; isViewValid routes the
        // input_localisation_latitude view here and keeps its result unchanged.
        int returnValue = ValidationUtilities.validateNumber(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setLocalisationLatitudeSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setLocalisationLatitudeSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setLocalisationLatitudeSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateAddress(View view) {
        EditText viewInput = (EditText) view;
        // Optional text check whose messages go to the address subtitle read back by
        // getAddressSubtitle.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setAddressSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setAddressSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setAddressSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateNetCost(View view) {
        EditText viewInput = (EditText) view;
        // The first of five cost checks that call validateRange with null bounds; this one writes
        // to the net cost subtitle.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setNetCostSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setNetCostSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setNetCostSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateAgencyCost(View view) {
        EditText viewInput = (EditText) view;
        // Range check with null bounds; messages go to the agency cost subtitle, which
        // getAgencyCostSubtitle exposes.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setAgencyCostSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setAgencyCostSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setAgencyCostSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateNotaryFees(View view) {
        EditText viewInput = (EditText) view;
        // Range check with null bounds; messages go to the notary fees subtitle.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setNotaryFeesSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setNotaryFeesSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setNotaryFeesSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateHousingTaxes(View view) {
        EditText viewInput = (EditText) view;
        // Range check with null bounds; messages go to the housing taxes subtitle.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setHousingTaxesSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setHousingTaxesSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setHousingTaxesSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validatePropertyTaxes(View view) {
        EditText viewInput = (EditText) view;
        // Range check with null bounds; messages go to the property taxes subtitle.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setPropertyTaxesSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setPropertyTaxesSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setPropertyTaxesSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateCharges(View view) {
        EditText viewInput = (EditText) view;
        // Range check with null bounds, the last numeric check in the cost group; messages go to
        // the charges subtitle.
        int returnValue = ValidationUtilities.validateRange(viewInput, false, null, null);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setChargesSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setChargesSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setChargesSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateCostComment(View view) {
        EditText viewInput = (EditText) view;
        // The cost comment is free text, so it uses the optional text check rather than a range
        // check, writing to the cost comment subtitle.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setCostCommentSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setCostCommentSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setCostCommentSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateAgency(View view) {
        EditText viewInput = (EditText) view;
        // First of the contact-group checks; optional text, with messages in the agency subtitle.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setAgencySubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setAgencySubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setAgencySubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateContact(View view) {
        EditText viewInput = (EditText) view;
        // Optional text check; messages go to the contact subtitle that getContactSubtitle reads
        // back.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setContactSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setContactSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setContactSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validatePhone(View view) {
        EditText viewInput = (EditText) view;
        // Phone is checked only as optional required-text, with no number format check, and its
        // messages go to the phone subtitle.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setPhoneSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setPhoneSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setPhoneSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateMobile(View view) {
        EditText viewInput = (EditText) view;
        // Same optional text check as the phone field, writing to the mobile subtitle.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setMobileSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setMobileSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setMobileSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    /**
     * This check is the only one that uses validateEmail.
     */
    private boolean validateMail(View view) {
        EditText viewInput = (EditText) view;
        // Passes false like the other optional checks; a 0 result here gives the not-valid message
        // in the mail subtitle.
        int returnValue = ValidationUtilities.validateEmail(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setMailSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setMailSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setMailSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateWebSite(View view) {
        EditText viewInput = (EditText) view;
        // The web site gets only the optional text check, with no address format check, and writes
        // to the web site subtitle.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setWebSiteSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setWebSiteSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setWebSiteSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    private boolean validateAgencyAddress(View view) {
        EditText viewInput = (EditText) view;
        // Last validator in isViewValid's chain; its messages go to the agency address subtitle.
        int returnValue = ValidationUtilities.validateRequiredText(viewInput, false);
        int textId = R.string.field_data_is_required;
        boolean valid = false;

        switch (returnValue) {
            case -1:
                updateView().setAgencyAddressSubtitle(getResources().getString(textId));
                break;

            case 0:
                updateView().setAgencyAddressSubtitle(getResources().getString(R.string.field_data_is_not_valid));
                break;

            default:
                updateView().setAgencyAddressSubtitle(null);
                valid = true;
                break;
        }
        return valid;
    }

    /**
     * Adds the view model's main title to the bar, but only when it is non-null and the
     * view mode is 1 or 2.
     */
    @Override
    protected void updateSubtitle() {
        // The base subtitle logic runs first, so the setSubtitle call below is the one that takes
        // effect whenever its condition holds. For view mode 0 or a null main title, the base
        // result stands.
        super.updateSubtitle();
        if (updateView().getMainTitle() != null &&
                (updateView().getViewMode() == 1 ||
                        updateView().getViewMode() == 2)) {
            getSupportActionBar().setSubtitle(updateView().getMainTitle().toString());
        }
    }

    @Override
    protected String getDetailFragmentTag() {
        // Fixed tag returned to the base class for the detail fragment; getDetailFragment finds it
        // through the finder helper instead.
        return "RealEstateTabContentFragment";
    }

    @Override
    protected String getListFragmentTag() {
        return "RealEstateListFragment";
    }

    /**
     * Returns the shared view model with no side effects; validators, copy steps and the
     * navigation methods all reach the model through it.
     */
    public RealEstateViewModel updateView() {
        return viewModel;
    }

    @Override
    public String getMainTitle() {
        return viewModel.getMainTitle();
    }

    /**
     * The note maps to the model's title field, which copyViewsToModel fills from the selection
     * fragment's main title note.
     */
    @Override
    public String getMainTitleNote() {
        return viewModel.getTitle();
    }

    @Override
    public String getSubtitle() {
        return viewModel.getSubtitle();
    }

    @Override
    public List<ConModel> getConModels() {
        // A raw List, so the child's items are returned as List<ConModel> without any element
        // check.
        List result = null;
        // Every child is scanned and the last ConViewModel seen wins; with no such child the
        // result stays null, so callers must handle null rather than an empty list.
        for (BaseViewModel child : viewModel.getChildren()) {
            result = child instanceof ConViewModel ? child.fetchItems() : result;
        }
        return result;
    }

    @Override
    public String getTextFromInternet() {
        return viewModel.getTextFromInternet();
    }

    @Override
    public String getTextFromInternetTitle() {
        return viewModel.getTextFromInternetTitle();
    }

    @Override
    public String getTextFromInternetSubtitle() {
        return viewModel.getTextFromInternetSubtitle();
    }

    /**
     * Keeps only the latest fix. getLastLocation returns null until the first update arrives.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public Location getLastLocation() {
        return location;
    }

    @Override
    public void onEvent(Object data) {
        super.onEvent(data);
        if (data instanceof DataEvent) {
            DataEvent dataEvent = (DataEvent) data;
            if ((dataEvent.getFlags() & 4) == 4) {
                updateLocationUpdates();
            }
        }
    }

    @Override
    public void onStringConfirmed(String mainTitle) {
        // Reached when the title dialog is confirmed. The shared text is read again from the
        // launching intent, so if it carries no EXTRA_TEXT nothing at all happens and the entry
        // prepared in handleStartAction stays as it is.
        Intent intent = getIntent();
        String textFromInternet = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (textFromInternet != null) {
            Bundle bundle = new Bundle();
            // The bundle carries the raw shared text, the content ContentExtractor derives from
            // it, and the title the user just typed.
            bundle.putString("text_from_internet", textFromInternet);
            bundle.putString(
                    "content_from_internet",
                    ContentExtractor.extractContent(textFromInternet));
            bundle.putString("main_title", mainTitle);
            // An entry that already has an id gives way to a new one before the shared content is applied.
            if (updateView().hasId()) {
                updateView().createNew();
            }
            // The event is built with the bundle and a code of 1. activate runs before
            // notifyListeners, so listeners receive the event after the model has been activated.
            BundleEvent bundleEvent = new BundleEvent(bundle, 1);
            updateView().activate();
            updateView().notifyListeners(bundleEvent);
        }
    }

    @Override
    protected boolean isViewValid(View view) {
        boolean valid = true;
        if (view.getId() == R.id.input_main_title) {
            valid = validateMainTitle(view);
        } else if (view.getId() == R.id.input_text_from_internet) {
            valid = validateSourceText(view);
        } else if (view.getId() == R.id.input_main_photo) {
            valid = validatePhoto(view);
        } else if (view.getId() == R.id.input_house_surface) {
            valid = validateHouseSurface(view);
        } else if (view.getId() == R.id.input_ground_surface) {
            valid = validateGroundSurface(view);
        } else if (view.getId() == R.id.input_description) {
            valid = validateDescription(view);
        } else if (view.getId() == R.id.input_localisation_longitude) {
            valid = validateLongitude(view);
        } else if (view.getId() == R.id.input_localisation_latitude) {
            valid = true & validateLatitude(view);
        } else if (view.getId() == R.id.input_address) {
            valid = validateAddress(view);
        } else if (view.getId() == R.id.input_net_cost) {
            valid = validateNetCost(view);
        } else if (view.getId() == R.id.input_agency_cost) {
            valid = validateAgencyCost(view);
        } else if (view.getId() == R.id.input_notary_fees) {
            valid = validateNotaryFees(view);
        } else if (view.getId() == R.id.input_housing_taxes) {
            valid = validateHousingTaxes(view);
        } else if (view.getId() == R.id.input_property_taxes) {
            valid = validatePropertyTaxes(view);
        } else if (view.getId() == R.id.input_charges) {
            valid = validateCharges(view);
        } else if (view.getId() == R.id.input_cost_comment) {
            valid = validateCostComment(view);
        } else if (view.getId() == R.id.input_agency) {
            valid = validateAgency(view);
        } else if (view.getId() == R.id.input_contact) {
            valid = validateContact(view);
        } else if (view.getId() == R.id.input_phone) {
            valid = validatePhone(view);
        } else if (view.getId() == R.id.input_mobile) {
            valid = validateMobile(view);
        } else if (view.getId() == R.id.input_mail) {
            valid = validateMail(view);
        } else if (view.getId() == R.id.input_web_site) {
            valid = validateWebSite(view);
        } else if (view.getId() == R.id.input_agency_address) {
            valid = validateAgencyAddress(view);
        }
        return valid;
    }

    /**
     * From here the getters forward directly to the view model to satisfy the implemented
     * interfaces; they hold no logic, so a value shows what copyViewsToModel or another writer
     * last stored.
     */
    @Override
    public String getNetCostTitle() {
        return viewModel.getNetCostTitle();
    }

    @Override
    public String getNetCostSubtitle() {
        return viewModel.getNetCostSubtitle();
    }

    @Override
    public Double getAgencyCost() {
        return viewModel.getAgencyCost();
    }

    @Override
    public String getAgencyCostTitle() {
        return viewModel.getAgencyCostTitle();
    }

    @Override
    public String getAgencyCostSubtitle() {
        return viewModel.getAgencyCostSubtitle();
    }

    @Override
    public Double getNotaryFees() {
        return viewModel.getNotaryFees();
    }

    @Override
    public String getNotaryFeesTitle() {
        return viewModel.getNotaryFeesTitle();
    }

    @Override
    public String getNotaryFeesSubtitle() {
        return viewModel.getNotaryFeesSubtitle();
    }

    @Override
    public Double getHousingTaxes() {
        return viewModel.getHousingTaxes();
    }

    @Override
    public String getHousingTaxesTitle() {
        return viewModel.getHousingTaxesTitle();
    }

    @Override
    public String getHousingTaxesSubtitle() {
        return viewModel.getHousingTaxesSubtitle();
    }

    @Override
    public Double getPropertyTaxes() {
        return viewModel.getPropertyTaxes();
    }

    @Override
    public String getPropertyTaxesTitle() {
        return viewModel.getPropertyTaxesTitle();
    }

    @Override
    public String getPropertyTaxesSubtitle() {
        return viewModel.getPropertyTaxesSubtitle();
    }

    @Override
    public Double getCharges() {
        return viewModel.getCharges();
    }

    @Override
    public String getChargesTitle() {
        return viewModel.getChargesTitle();
    }

    @Override
    public String getChargesSubtitle() {
        return viewModel.getChargesSubtitle();
    }

    @Override
    public String getCostComment() {
        return viewModel.getCostComment();
    }

    @Override
    public String getCostCommentTitle() {
        return viewModel.getCostCommentTitle();
    }

    @Override
    public String getCostCommentSubtitle() {
        return viewModel.getCostCommentSubtitle();
    }

    @Override
    public String getAgency() {
        return viewModel.getAgency();
    }

    @Override
    public String getAgencyTitle() {
        return viewModel.getAgencyTitle();
    }

    @Override
    public String getAgencySubtitle() {
        return viewModel.getAgencySubtitle();
    }

    @Override
    public String getContact() {
        return viewModel.getContact();
    }

    @Override
    public String getContactTitle() {
        return viewModel.getContactTitle();
    }

    @Override
    public String getContactSubtitle() {
        return viewModel.getContactSubtitle();
    }

    @Override
    public String getContentFromInternet() {
        return viewModel.getContentFromInternet();
    }

    @Override
    public String getContentFromInternetTitle() {
        return viewModel.getContentFromInternetTitle();
    }

    @Override
    public String getMainPhoto() {
        return viewModel.getMainPhoto();
    }

    @Override
    public String getMainPhotoTitle() {
        return viewModel.getMainPhotoTitle();
    }

    @Override
    public String getMainPhotoSubtitle() {
        return viewModel.getMainPhotoSubtitle();
    }

    /**
     * Null whenever no photo path was copied, since copyViewsToModel nulls photo and rotation
     * together.
     */
    @Override
    public Integer getMainPhotoRotation() {
        return viewModel.getMainPhotoRotation();
    }

    @Override
    public Double getHouseSurface() {
        return viewModel.getHouseSurface();
    }

    @Override
    public String getHouseSurfaceTitle() {
        return viewModel.getHouseSurfaceTitle();
    }

    @Override
    public String getHouseSurfaceSubtitle() {
        return viewModel.getHouseSurfaceSubtitle();
    }

    @Override
    public Double getGroundSurface() {
        return viewModel.getGroundSurface();
    }

    @Override
    public String getGroundSurfaceTitle() {
        return viewModel.getGroundSurfaceTitle();
    }

    @Override
    public String getGroundSurfaceSubtitle() {
        return viewModel.getGroundSurfaceSubtitle();
    }

    @Override
    public String getDescription() {
        return viewModel.getDescription();
    }

    @Override
    public String getDescriptionTitle() {
        return viewModel.getDescriptionTitle();
    }

    @Override
    public String getDescriptionSubtitle() {
        return viewModel.getDescriptionSubtitle();
    }

    @Override
    public String getRoomListTitle() {
        return viewModel.getRoomListTitle();
    }

    @Override
    public String getProListTitle() {
        return viewModel.getProListTitle();
    }

    @Override
    public String getConListTitle() {
        return viewModel.getConListTitle();
    }

    /**
     * Built by copyViewsToModel with latitude as the first constructor argument and longitude as
     * the second.
     */
    @Override
    public Coordinates getLocalisation() {
        return viewModel.getLocalisation();
    }

    @Override
    public String getLocalisationTitle() {
        return viewModel.getLocalisationTitle();
    }

    @Override
    public String getLocalisationSubtitle() {
        return viewModel.getLocalisationSubtitle();
    }

    /**
     * Separate from getLocalisationSubtitle: validateLatitude writes this one and
     * validateLongitude writes the other.
     */
    @Override
    public String getLocalisationLatitudeSubtitle() {
        return viewModel.getLocalisationLatitudeSubtitle();
    }

    @Override
    public String getAddress() {
        return viewModel.getAddress();
    }

    @Override
    public String getAddressTitle() {
        return viewModel.getAddressTitle();
    }

    @Override
    public String getAddressSubtitle() {
        return viewModel.getAddressSubtitle();
    }

    @Override
    public Double getNetCost() {
        return viewModel.getNetCost();
    }

    @Override
    public String getPhone() {
        return viewModel.getPhone();
    }

    @Override
    public String getPhoneTitle() {
        return viewModel.getPhoneTitle();
    }

    @Override
    public String getPhoneSubtitle() {
        return viewModel.getPhoneSubtitle();
    }

    @Override
    public String getMobile() {
        return viewModel.getMobile();
    }

    @Override
    public String getMobileTitle() {
        return viewModel.getMobileTitle();
    }

    @Override
    public String getMobileSubtitle() {
        return viewModel.getMobileSubtitle();
    }

    @Override
    public String getMail() {
        return viewModel.getMail();
    }

    @Override
    public String getMailTitle() {
        return viewModel.getMailTitle();
    }

    @Override
    public String getMailSubtitle() {
        return viewModel.getMailSubtitle();
    }

    @Override
    public String getWebSite() {
        return viewModel.getWebSite();
    }

    @Override
    public String getWebSiteTitle() {
        return viewModel.getWebSiteTitle();
    }

    @Override
    public String getWebSiteSubtitle() {
        return viewModel.getWebSiteSubtitle();
    }

    @Override
    public String getAgencyAddress() {
        return viewModel.getAgencyAddress();
    }

    @Override
    public String getAgencyAddressTitle() {
        return viewModel.getAgencyAddressTitle();
    }

    @Override
    public String getAgencyAddressSubtitle() {
        return viewModel.getAgencyAddressSubtitle();
    }

    @Override
    public List<ConModel2> getRealEstateItems() {
        // Unchecked cast of the model's own items; nothing verifies the element type here.
        return (List<ConModel2>) viewModel.fetchItems();
    }

    @Override
    public List<RoomModel> getItems() {
        // Same last-match scan as getConModels, here for RoomViewModel children; null when none
        // exists.
        List result = null;
        for (BaseViewModel child : viewModel.getChildren()) {
            result = child instanceof RoomViewModel ? child.fetchItems() : result;
        }
        return result;
    }

    @Override
    public RoomNavigator getRoomNavigator() {
        return roomNavigator;
    }

    @Override
    public List<ProModel> getProModels() {
        // Same last-match scan, for ProViewModel children; null when none exists.
        List result = null;
        for (BaseViewModel child : viewModel.getChildren()) {
            result = child instanceof ProViewModel ? child.fetchItems() : result;
        }
        return result;
    }

    @Override
    public ProNavigator getProNavigator() {
        return proNavigator;
    }

    @Override
    public ConNavigator getConNavigator() {
        return conNavigator;
    }

    /**
     * The set flags and their clear calls forward to the model; the navigators can reach them
     * through their host interfaces.
     */
    @Override
    public boolean isRoomSet() {
        return updateView().isRoomSet();
    }

    @Override
    public void clearRoomSet() {
        updateView().clearRoomSet();
    }

    @Override
    public boolean isProSet() {
        return updateView().isProSet();
    }

    @Override
    public void clearProSet() {
        updateView().clearProSet();
    }

    @Override
    public boolean isConSet() {
        return updateView().isConSet();
    }

    @Override
    public void clearConSet() {
        updateView().clearConSet();
    }

    @Override
    public boolean loadPreviousItem() {
        // Returns true only when the model allowed the move and loadPrevious ran; false means
        // loadPrevious was not called.
        boolean valid = false;
        if (updateView().canLoadPrevious()) {
            updateView().loadPrevious();
            valid = true;
        }
        return valid;
    }

    @Override
    public BaseViewModel getActiveModel() {
        // The active model is always the real-estate view model itself, never one of its children.
        return updateView();
    }

    @Override
    protected boolean copyViewsToModel() {
        SelectionFragment selectionFragment = RealEstateFragmentFinder.findSelectionFragment(
                new FragmentManager(RealEstateFragmentFinder.findRealEstateTabContentFragment(getSupportFragmentManager()).getChildFragmentManager()));
        // Notes are copied unconditionally, even when the matching input is absent.
        updateView().setTitle(selectionFragment.getMainTitleNote());
        if (selectionFragment.getMainTitleInput() != null
                && StringUtils.isNotBlank(selectionFragment.getMainTitleInput().getText())) {
            String mainTitleInput = selectionFragment.getMainTitleInput().getText().toString();
            updateView().setMainTitle(mainTitleInput);
        } else {
            updateView().setMainTitle(null);
        }
        updateView().setTextFromInternetTitle(selectionFragment.getTextFromInternetNote());
        if (selectionFragment.getTextFromInternetInput() != null
                && StringUtils.isNotBlank(selectionFragment.getTextFromInternetInput().getText())) {
            String textFromInternetInput =
                    selectionFragment.getTextFromInternetInput().getText().toString();
            updateView().setTextFromInternet(textFromInternetInput);
        } else {
            updateView().setTextFromInternet(null);
        }
        updateView().setContentFromInternetTitle(selectionFragment.getContentFromInternetNote());
        // Content from the internet is not an input: both branches store the fragment's value as
        // it is, so a null there becomes null in the model.
        if (selectionFragment.getContentFromInternet() != null) {
            updateView().setContentFromInternet(selectionFragment.getContentFromInternet());
        } else {
            updateView().setContentFromInternet(null);
        }
        RealEstateFragment realEstateFragment = RealEstateFragmentFinder.findRealEstateFragment(
                new FragmentManager(RealEstateFragmentFinder.findRealEstateTabContentFragment(getSupportFragmentManager()).getChildFragmentManager()));
        updateView().setMainPhotoTitle(realEstateFragment.getMainPhotoNote());
        // Rotation is read only when a photo path exists; with no path, photo and rotation are
        // both nulled, so a rotation never outlives its photo.
        if (realEstateFragment.getMainPhotoPath() != null) {
            updateView().setMainPhoto(realEstateFragment.getMainPhotoPath());
            updateView().setMainPhotoRotation(realEstateFragment.getMainPhotoRotation());
        } else {
            updateView().setMainPhoto(null);
            updateView().setMainPhotoRotation(null);
        }
        updateView().setHouseSurfaceTitle(realEstateFragment.getHouseSurfaceNote());
        if (realEstateFragment.getHouseSurfaceInput() != null
                && StringUtils.isNotBlank(realEstateFragment.getHouseSurfaceInput().getText())) {
            String houseSurfaceInput =
                    realEstateFragment.getHouseSurfaceInput().getText().toString();
            // Double.valueOf runs only on text that Validators.isNumeric accepts; any other
            // non-blank text stores null for the field rather than a number.
            if (Validators.isNumeric(houseSurfaceInput)) {
                updateView().setHouseSurface(Double.valueOf(houseSurfaceInput));
            } else {
                updateView().setHouseSurface((Double) null);
            }
        } else {
            updateView().setHouseSurface((Double) null);
        }
        updateView().setGroundSurfaceTitle(realEstateFragment.getGroundSurfaceNote());
        if (realEstateFragment.getGroundSurfaceInput() != null
                && StringUtils.isNotBlank(realEstateFragment.getGroundSurfaceInput().getText())) {
            String groundSurfaceInput =
                    realEstateFragment.getGroundSurfaceInput().getText().toString();
            if (Validators.isNumeric(groundSurfaceInput)) {
                updateView().setGroundSurface(Double.valueOf(groundSurfaceInput));
            } else {
                updateView().setGroundSurface((Double) null);
            }
        } else {
            updateView().setGroundSurface((Double) null);
        }
        updateView().setDescriptionTitle(realEstateFragment.getDescriptionNote());
        if (realEstateFragment.getDescriptionInput() != null
                && StringUtils.isNotBlank(realEstateFragment.getDescriptionInput().getText())) {
            String descriptionInput = realEstateFragment.getDescriptionInput().getText().toString();
            updateView().setDescription(descriptionInput);
        } else {
            updateView().setDescription(null);
        }
        // The three list titles are plain notes with no matching input and are copied as they
        // come.
        updateView().setRoomListTitle(realEstateFragment.getRoomListNote());
        updateView().setProListTitle(realEstateFragment.getProListNote());
        updateView().setConListTitle(realEstateFragment.getConListNote());
        updateView().setLocalisationTitle(realEstateFragment.getLocalisationNote());
        // Unlike the other fields there is no blank test: both inputs must exist and both texts
        // must pass isNumeric, or the whole localisation becomes null. For example, longitude 20.0
        // and latitude 10.0 give new Coordinates(10.0, 20.0).
        if (realEstateFragment.getLongitudeInput() != null
                && realEstateFragment.getLatitudeInput() != null) {
            String longitudeInput = realEstateFragment.getLongitudeInput().getText().toString();
            String latitudeInput = realEstateFragment.getLatitudeInput().getText().toString();
            if (Validators.isNumeric(longitudeInput) && Validators.isNumeric(latitudeInput)) {
                updateView().setLocalisation(
                        new Coordinates(Double.valueOf(latitudeInput), Double.valueOf(longitudeInput)));
            } else {
                updateView().setLocalisation((Coordinates) null);
            }
        } else {
            updateView().setLocalisation((Coordinates) null);
        }
        updateView().setAddressTitle(realEstateFragment.getAddressNote());
        if (realEstateFragment.getAddressInput() != null
                && StringUtils.isNotBlank(realEstateFragment.getAddressInput().getText())) {
            String addressInput = realEstateFragment.getAddressInput().getText().toString();
            updateView().setAddress(addressInput);
        } else {
            updateView().setAddress(null);
        }
        // Six numeric cost fields follow, each with the same blank, isNumeric and Double.valueOf
        // steps as the surfaces; the cost comment after them is stored as plain text.
        CostFragment costFragment = RealEstateFragmentFinder.findCostFragment(
                new FragmentManager(RealEstateFragmentFinder.findRealEstateTabContentFragment(getSupportFragmentManager()).getChildFragmentManager()));
        updateView().setNetCostTitle(costFragment.getNetCostNote());
        if (costFragment.getNetCostInput() != null
                && StringUtils.isNotBlank(costFragment.getNetCostInput().getText())) {
            String netCostInput = costFragment.getNetCostInput().getText().toString();
            if (Validators.isNumeric(netCostInput)) {
                updateView().setNetCost(Double.valueOf(netCostInput));
            } else {
                updateView().setNetCost((Double) null);
            }
        } else {
            updateView().setNetCost((Double) null);
        }
        updateView().setAgencyCostTitle(costFragment.getAgencyCostNote());
        if (costFragment.getAgencyCostInput() != null
                && StringUtils.isNotBlank(costFragment.getAgencyCostInput().getText())) {
            String agencyCostInput = costFragment.getAgencyCostInput().getText().toString();
            if (Validators.isNumeric(agencyCostInput)) {
                updateView().setAgencyCost(Double.valueOf(agencyCostInput));
            } else {
                updateView().setAgencyCost((Double) null);
            }
        } else {
            updateView().setAgencyCost((Double) null);
        }
        updateView().setNotaryFeesTitle(costFragment.getNotaryFeesNote());
        if (costFragment.getNotaryFeesInput() != null
                && StringUtils.isNotBlank(costFragment.getNotaryFeesInput().getText())) {
            String notaryFeesInput = costFragment.getNotaryFeesInput().getText().toString();
            if (Validators.isNumeric(notaryFeesInput)) {
                updateView().setNotaryFees(Double.valueOf(notaryFeesInput));
            } else {
                updateView().setNotaryFees((Double) null);
            }
        } else {
            updateView().setNotaryFees((Double) null);
        }
        updateView().setHousingTaxesTitle(costFragment.getHousingTaxesNote());
        if (costFragment.getHousingTaxesInput() != null
                && StringUtils.isNotBlank(costFragment.getHousingTaxesInput().getText())) {
            String housingTaxesInput = costFragment.getHousingTaxesInput().getText().toString();
            if (Validators.isNumeric(housingTaxesInput)) {
                updateView().setHousingTaxes(Double.valueOf(housingTaxesInput));
            } else {
                updateView().setHousingTaxes((Double) null);
            }
        } else {
            updateView().setHousingTaxes((Double) null);
        }
        updateView().setPropertyTaxesTitle(costFragment.getPropertyTaxesNote());
        if (costFragment.getPropertyTaxesInput() != null
                && StringUtils.isNotBlank(costFragment.getPropertyTaxesInput().getText())) {
            String propertyTaxesInput = costFragment.getPropertyTaxesInput().getText().toString();
            if (Validators.isNumeric(propertyTaxesInput)) {
                updateView().setPropertyTaxes(Double.valueOf(propertyTaxesInput));
            } else {
                updateView().setPropertyTaxes((Double) null);
            }
        } else {
            updateView().setPropertyTaxes((Double) null);
        }
        updateView().setChargesTitle(costFragment.getChargesNote());
        if (costFragment.getChargesInput() != null
                && StringUtils.isNotBlank(costFragment.getChargesInput().getText())) {
            String chargesInput = costFragment.getChargesInput().getText().toString();
            if (Validators.isNumeric(chargesInput)) {
                updateView().setCharges(Double.valueOf(chargesInput));
            } else {
                updateView().setCharges((Double) null);
            }
        } else {
            updateView().setCharges((Double) null);
        }
        updateView().setCostCommentTitle(costFragment.getCostCommentNote());
        if (costFragment.getCostCommentInput() != null
                && StringUtils.isNotBlank(costFragment.getCostCommentInput().getText())) {
            String costCommentInput = costFragment.getCostCommentInput().getText().toString();
            updateView().setCostComment(costCommentInput);
        } else {
            updateView().setCostComment(null);
        }
        // The seven contact values are stored as typed text with no parsing; format checks such as
        // validateMail happen in isViewValid, not here.
        ContactFragment contactFragment = RealEstateFragmentFinder.findContactFragment(
                new FragmentManager(RealEstateFragmentFinder.findRealEstateTabContentFragment(getSupportFragmentManager()).getChildFragmentManager()));
        updateView().setAgencyTitle(contactFragment.getAgencyNote());
        if (contactFragment.getAgencyInput() != null
                && StringUtils.isNotBlank(contactFragment.getAgencyInput().getText())) {
            String agencyInput = contactFragment.getAgencyInput().getText().toString();
            updateView().setAgency(agencyInput);
        } else {
            updateView().setAgency(null);
        }
        updateView().setContactTitle(contactFragment.getContactNote());
        if (contactFragment.getContactInput() != null
                && StringUtils.isNotBlank(contactFragment.getContactInput().getText())) {
            String contactInput = contactFragment.getContactInput().getText().toString();
            updateView().setContact(contactInput);
        } else {
            updateView().setContact(null);
        }
        updateView().setPhoneTitle(contactFragment.getPhoneNote());
        if (contactFragment.getPhoneInput() != null
                && StringUtils.isNotBlank(contactFragment.getPhoneInput().getText())) {
            String phoneInput = contactFragment.getPhoneInput().getText().toString();
            updateView().setPhone(phoneInput);
        } else {
            updateView().setPhone(null);
        }
        updateView().setMobileTitle(contactFragment.getMobileNote());
        if (contactFragment.getMobileInput() != null
                && StringUtils.isNotBlank(contactFragment.getMobileInput().getText())) {
            String mobileInput = contactFragment.getMobileInput().getText().toString();
            updateView().setMobile(mobileInput);
        } else {
            updateView().setMobile(null);
        }
        updateView().setMailTitle(contactFragment.getMailNote());
        if (contactFragment.getMailInput() != null
                && StringUtils.isNotBlank(contactFragment.getMailInput().getText())) {
            String mailInput = contactFragment.getMailInput().getText().toString();
            updateView().setMail(mailInput);
        } else {
            updateView().setMail(null);
        }
        updateView().setWebSiteTitle(contactFragment.getWebSiteNote());
        if (contactFragment.getWebSiteInput() != null
                && StringUtils.isNotBlank(contactFragment.getWebSiteInput().getText())) {
            String websiteInput = contactFragment.getWebSiteInput().getText().toString();
            updateView().setWebSite(websiteInput);
        } else {
            updateView().setWebSite(null);
        }
        updateView().setAgencyAddressTitle(contactFragment.getAgencyAddressNote());
        if (contactFragment.getAgencyAddressInput() != null
                && StringUtils.isNotBlank(contactFragment.getAgencyAddressInput().getText())) {
            String agencyAddressInput = contactFragment.getAgencyAddressInput().getText().toString();
            updateView().setAgencyAddress(agencyAddressInput);
        } else {
            updateView().setAgencyAddress(null);
        }
        // No path returns false, so callers cannot use this result to detect invalid fields.
        return true;
    }

    @Override
    public android.support.v4.app.Fragment getListFragment() {
        return RealEstateFragmentFinder.findRealEstateListFragment(getSupportFragmentManager());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base setup runs before any field here is assigned.
        super.onCreate(savedInstanceState);

        // This tag is what startLocationUpdates logs under when a request throws.
        logTag2 = "RealEstate";
        roomNavigator = new RoomNavigator(this);
        proNavigator = new ProNavigator(this);
        conNavigator = new ConNavigator(this);

        // The client and its location request are created together, so a null client also means no
        // request, and both update methods then do nothing.
        if (getApplication() instanceof ApiClientProvider) {
            apiClient = ((ApiClientProvider) getApplication()).getClient();
            createLocationRequest();
        }

        if (getApplication() instanceof ActivityFilter) {
            applicationHost = (ActivityFilter) getApplication();
        }
    }

    @Override
    protected void onStart() {
        // Updates start only when the base state is not empty; afterwards onEvent keeps them
        // matched to the loaded state.
        super.onStart();
        if (!isStateEmpty()) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Always asks to stop, since stopping is a no-op when the client is missing or
        // disconnected.
        stopLocationUpdates();
    }

    @Override
    public android.support.v4.app.Fragment getDetailFragment() {
        return RealEstateFragmentFinder.findRealEstateTabContentFragment(getSupportFragmentManager());
    }

    @Override
    protected void initLayout() {
        // The application must implement ConDetailsHolder; any other application makes this throw
        // IllegalArgumentException, and the screen cannot start.
        if (getApplication() instanceof ConDetailsHolder) {
            viewModel = ((ConDetailsHolder) getApplication()).getDetails();
        } else {
            throw new IllegalArgumentException(
                    "Application not implementing RealEstateViewModelHost");
        }
    }

    @Override
    public boolean loadNextItem() {
        // Mirrors loadPreviousItem: true only when canLoadNext allowed the move and loadNext ran.
        boolean valid = false;
        if (updateView().canLoadNext()) {
            updateView().loadNext();
            valid = true;
        }
        return valid;
    }

    @Override
    protected void handleStartAction() {
        // Stays true unless the share branch below takes over the start action.
        boolean result = true;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Text shared from another app: ask for a title before creating the entry
        if (Intent.ACTION_SEND.equals(action) &&
                (Objects.equals("text/plain", type) || type == null)) {
            // A fresh entry is prepared before the dialog opens. If the model already has an id
            // when the title is confirmed, onStringConfirmed calls createNew again.
            resetAndCreate();
            showStringFieldDialog();
            result = false;
        }
        // Any intent other than a plain-text or untyped ACTION_SEND, for example one with type
        // image/png, falls through to the base start action unchanged.
        if (result) {
            super.handleStartAction();
        }
    }

    @Override
    public void onStringCancelled() {
        // Dismissing the title dialog cancels the start action begun in handleStartAction; no
        // bundle event is sent, so the shared text is not applied.
        cancelStartAction();
    }
}
