/*
 * Shows seven contact fields (agency, contact, phone, mobile, mail, web site and agency address).
 * Each field sits in its own card with a text input and buttons for note, settings, delete and
 * error, and some fields add call, SMS, send-mail or map buttons. The host context must implement
 * ConModel2 and Marker, or onAttach throws. ConModel2 supplies the field values, the subtitles
 * shown as errors, the titles used as notes, and the loaded and empty state flags. onLoadData
 * copies these values into the inputs and note fields, and onRefresh then sets visibility and
 * editability from isStateLoaded. Clicks go through onClick by view id to helpers keyed by the
 * codes 1001 to 1007, and notes survive recreation through onSaveInstanceState and restoreNotes.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.view.activity.Marker;
import com.welbelix.core.view.event.BundleEvent;
import com.welbelix.core.view.fragment.NoteDialogFragment;
import com.welbelix.core.view.fragment.ViewModelFragment;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel2;

import java.util.List;

/**
 * Fragment showing the contact information: agency, contact, phone, mobile,
 * mail, web site and agency address.
 */
public class ContactFragment extends ViewModelFragment
        implements View.OnClickListener, NoteDialogFragment.NoteListener {

    /**
     * Host context cast to ConModel2 in onAttach. Every getViewModelHandler() call reads it, so
     * the refresh, load, click and intent helpers must only run after the fragment is attached.
     */
    private ConModel2 viewModelHandler;

    /**
     * Host context cast to Marker in onAttach; attaching to a context that is not a Marker throws
     * IllegalArgumentException before this is set.
     */
    private Marker stateChangeListener = null;

    /**
     * The three fields below are set only when the application context implements the matching
     * type; otherwise they stay null.
     */
    private Registry settingsHelper;
    private ProducerStore dataHelper;
    private FileLocator storageHelper;

    /**
     * Code (1001 to 1007) of the field whose note dialog was opened last, set by showNoteDialog
     * and read by onNoteConfirmed. While it is still -1, a confirmed note matches no case and is
     * dropped. It is not reset after a confirm, so a later confirm goes to the same field until
     * another dialog is opened.
     */
    private int noteType = -1;

    /**
     * Text inputs bound in onCreateView. The clear helpers, onLoadData and the getters return or
     * touch these widgets, so they are null before the view exists.
     */
    private EditText agencyInput = null;
    private EditText contactInput = null;
    private EditText phoneInput = null;
    /**
     * Phone call and SMS buttons; onRefresh shows them only outside the loaded state and only when
     * the view model's phone value is not blank.
     */
    private ImageButton phoneCallButton = null;
    private ImageButton phoneSmsButton = null;
    private EditText mobileInput = null;
    private ImageButton mobileCallButton = null;
    private ImageButton mobileSmsButton = null;
    private EditText mailInput = null;
    private ImageButton mailSendButton = null;
    private EditText webSiteInput = null;
    private EditText agencyAddressInput = null;
    private ImageButton agencyAddressMapButton = null;

    /**
     * Each card has its own delete, error, note and settings button, and onCreateView registers
     * this fragment as the click listener on all of them and on the card itself.
     */
    private FrameLayout agencyCard = null;
    private ImageButton agencyDeleteButton = null;
    private ImageButton agencyErrorButton = null;
    private ImageButton agencyNoteButton = null;
    private ImageButton agencySettingsButton = null;

    private FrameLayout contactCard = null;
    private ImageButton contactDeleteButton = null;
    private ImageButton contactErrorButton = null;
    private ImageButton contactNoteButton = null;
    private ImageButton contactSettingsButton = null;

    private FrameLayout phoneCard = null;
    private ImageButton phoneDeleteButton = null;
    private ImageButton phoneErrorButton = null;
    private ImageButton phoneNoteButton = null;
    private ImageButton phoneSettingsButton = null;

    private FrameLayout mobileCard = null;
    private ImageButton mobileDeleteButton = null;
    private ImageButton mobileErrorButton = null;
    private ImageButton mobileNoteButton = null;
    private ImageButton mobileSettingsButton = null;

    private FrameLayout mailCard = null;
    private ImageButton mailDeleteButton = null;
    private ImageButton mailErrorButton = null;
    private ImageButton mailNoteButton = null;
    private ImageButton mailSettingsButton = null;

    private FrameLayout webSiteCard = null;
    private ImageButton webSiteDeleteButton = null;
    private ImageButton webSiteErrorButton = null;
    private ImageButton webSiteNoteButton = null;
    private ImageButton webSiteSettingsButton = null;

    private FrameLayout agencyAddressCard = null;
    private ImageButton agencyAddressDeleteButton = null;
    private ImageButton agencyAddressErrorButton = null;
    private ImageButton agencyAddressNoteButton = null;
    private ImageButton agencyAddressSettingsButton = null;

    /**
     * Note text per field, indexed by the same codes as the dialogs (1001 agency through 1007
     * agency address). It is filled from the view model titles in onLoadData, from the dialog in
     * onNoteConfirmed, or from saved state in restoreNotes. Null means no note.
     */
    private String agencyNote = null;
    private String contactNote = null;
    private String phoneNote = null;
    private String mobileNote = null;
    private String mailNote = null;
    private String webSiteNote = null;
    private String agencyAddressNote = null;

    /**
     * Shows the note dialog for the given field.
     *
     * @param type The field type (1001 to 1007)
     * @param editable Whether edit is enabled or not
     */
    private void showNoteDialog(int type, boolean editable) {
        // The cast assumes the host activity is a FragmentActivity; any other activity type fails
        // here with a ClassCastException.
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        NoteDialogFragment noteDialogFragment = new NoteDialogFragment();
        // Callers pass false when the view model reports an empty state, so the dialog then only
        // displays the note.
        noteDialogFragment.setEditable(editable);
        noteDialogFragment.setNoteListener(this);
        // Each case sets the title and the current note text, and it records the code in noteType
        // so onNoteConfirmed knows which note field to overwrite. Any other code sets neither and
        // leaves noteType as it was, but the dialog is still shown.
        switch (type) {
            case 1001:
                noteDialogFragment.setTitleResId(R.string.agency_note_title);
                noteDialogFragment.setNoteText(agencyNote);
                this.noteType = 1001;
                break;
            case 1002:
                noteDialogFragment.setTitleResId(R.string.contact_01_note_title);
                noteDialogFragment.setNoteText(contactNote);
                this.noteType = 1002;
                break;
            case 1003:
                noteDialogFragment.setTitleResId(R.string.phone_note_title);
                noteDialogFragment.setNoteText(phoneNote);
                this.noteType = 1003;
                break;
            case 1004:
                noteDialogFragment.setTitleResId(R.string.mobile_note_title);
                noteDialogFragment.setNoteText(mobileNote);
                this.noteType = 1004;
                break;
            case 1005:
                noteDialogFragment.setTitleResId(R.string.mail_note_title);
                noteDialogFragment.setNoteText(mailNote);
                this.noteType = 1005;
                break;
            case 1006:
                noteDialogFragment.setTitleResId(R.string.web_site_note_title);
                noteDialogFragment.setNoteText(webSiteNote);
                this.noteType = 1006;
                break;
            case 1007:
                noteDialogFragment.setTitleResId(R.string.agency_address_note_title);
                noteDialogFragment.setNoteText(agencyAddressNote);
                this.noteType = 1007;
                break;
            default:
        }
        // The dialog is added under the tag "fragment_note" through the activity's support
        // fragment manager.
        noteDialogFragment.show(fm, "fragment_note");
    }

    /**
     * Empties only the visible input; the view model value and the note for the field are left
     * unchanged.
     */
    private void clearMailInput() {
        mailInput.setText("");
    }

    private void clearWebSiteInput() {
        webSiteInput.setText("");
    }

    private void clearAgencyAddressInput() {
        agencyAddressInput.setText("");
    }

    private void noOp() {
        return;
    }

    /**
     * Returns null until onAttach has run, so the callers below dereference it only after attach.
     */
    private ConModel2 getViewModelHandler() {
        return viewModelHandler;
    }

    /**
     * Like the other clear helpers, this is reached only from the delete button, which onRefresh
     * shows only in the loaded state.
     */
    private void clearAgencyInput() {
        agencyInput.setText("");
    }

    private void clearContactInput() {
        contactInput.setText("");
    }

    private void clearPhoneInput() {
        phoneInput.setText("");
    }

    private void clearMobileInput() {
        mobileInput.setText("");
    }

    /**
     * Opens a map application at the selected location.
     *
     * @param type The field type holding the address
     */
    private void showLocation(int type) {
        // Only code 1007 (agency address) maps to a location. Other codes leave location null, and
        // the method then does nothing.
        String location = null;
        int zoom = 0;
        switch (type) {
            case 1007:
                location = getViewModelHandler().getAgencyAddress();
                // Zoom level placed in the geo URI query; 18 is a close street-level zoom in map
                // apps.
                zoom = 18;
                break;
        }
        if (location != null) {
            // The address is URI-encoded into the q parameter. For example, "12 Main St" becomes
            // "geo:0,0?z=18&q=12%20Main%20St", which map apps treat as a search for that text.
            Uri gmmIntentUri = Uri.parse("geo:0,0?z=" + zoom + "&q=" + Uri.encode(location));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            try {
                startActivity(mapIntent);
            } catch (ActivityNotFoundException e) {
                // When no installed app handles geo URIs, startActivity throws, and a toast is
                // shown instead of a crash.
                Toast.makeText(getActivity().getBaseContext(),
                        R.string.no_location_service_installed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Restores the local values of the notes from the saved state, if present.
     */
    private void restoreNotes(Bundle savedInstanceState) {
        // A null bundle leaves all notes untouched. With a bundle, a missing key resets that note
        // to null, which matches onSaveInstanceState writing only non-null notes.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("agency_note")) {
                agencyNote = savedInstanceState.getString("agency_note");
            }
            else {
                agencyNote = null;
            }
            if (savedInstanceState.containsKey("contact_note")) {
                contactNote = savedInstanceState.getString("contact_note");
            }
            else {
                contactNote = null;
            }
            if (savedInstanceState.containsKey("phone_note")) {
                phoneNote = savedInstanceState.getString("phone_note");
            }
            else {
                phoneNote = null;
            }
            if (savedInstanceState.containsKey("mobile_note")) {
                mobileNote = savedInstanceState.getString("mobile_note");
            }
            else {
                mobileNote = null;
            }
            if (savedInstanceState.containsKey("mail_note")) {
                mailNote = savedInstanceState.getString("mail_note");
            }
            else {
                mailNote = null;
            }
            if (savedInstanceState.containsKey("web_site_note")) {
                webSiteNote = savedInstanceState.getString("web_site_note");
            }
            else {
                webSiteNote = null;
            }
            if (savedInstanceState.containsKey("agency_address_note")) {
                agencyAddressNote = savedInstanceState.getString("agency_address_note");
            }
            else {
                agencyAddressNote = null;
            }
        }
    }

    /**
     * Settings of the fields are not implemented yet; only a toast is shown.
     *
     * @param type The field type
     */
    private void showSettingsToast(int type) {
        // The toast text is a fixed literal per code, not a string resource. Codes outside 1001 to
        // 1007 show nothing.
        switch (type) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(),"Ask for AGENCY settings", Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(),"Ask for CONTACT settings", Toast.LENGTH_SHORT).show();
                break;
            case 1003:
                Toast.makeText(getActivity().getBaseContext(),"Ask for PHONE settings", Toast.LENGTH_SHORT).show();
                break;
            case 1004:
                Toast.makeText(getActivity().getBaseContext(),"Ask for MOBILE settings", Toast.LENGTH_SHORT).show();
                break;
            case 1005:
                Toast.makeText(getActivity().getBaseContext(),"Ask for MAIL settings", Toast.LENGTH_SHORT).show();
                break;
            case 1006:
                Toast.makeText(getActivity().getBaseContext(),"Ask for WEB_SITE settings", Toast.LENGTH_SHORT).show();
                break;
            case 1007:
                Toast.makeText(getActivity().getBaseContext(),"Ask for AGENCY_ADDRESS settings", Toast.LENGTH_SHORT).show();
                break;
            default:
                // No popup supported for other values
        }
    }

    /**
     * Shows the error of the given field in a toast.
     *
     * @param type The field type
     */
    private void showErrorToast(int type) {
        // Shows the view model's subtitle for the field as the toast text. onRefresh shows each
        // error button only when that subtitle is non-null, so a click normally has text to show.
        switch (type) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(),getViewModelHandler().getAgencySubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(),getViewModelHandler().getContactSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1003:
                Toast.makeText(getActivity().getBaseContext(),getViewModelHandler().getPhoneSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1004:
                Toast.makeText(getActivity().getBaseContext(),getViewModelHandler().getMobileSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1005:
                Toast.makeText(getActivity().getBaseContext(),getViewModelHandler().getMailSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1006:
                Toast.makeText(getActivity().getBaseContext(),getViewModelHandler().getWebSiteSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1007:
                Toast.makeText(getActivity().getBaseContext(),getViewModelHandler().getAgencyAddressSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            default:
                // No popup supported for other values
        }
    }

    /**
     * Starts an e-mail intent when clicking on the send mail icon.
     *
     * @param type The field type holding the address
     */
    private void sendEmail(int type) {
        // Only code 1005 (mail) maps to an address; any other code leaves email null, and nothing
        // happens.
        String email = null;
        switch (type) {
            case 1005:
                email = getViewModelHandler().getMail();
                break;
        }
        if (email != null) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // The message/rfc822 type limits matching activities to apps that declare they handle
            // mail messages.
            intent.setType("message/rfc822");
            final PackageManager pm = getContext().getPackageManager();
            // Lists the activities able to handle the intent. If the list is empty, best stays
            // null and the method returns without starting anything or showing a toast.
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            ResolveInfo best = null;
            if (!matches.isEmpty()) best = matches.get(0);
            // EXTRA_EMAIL expects an array of recipients, here holding the single address from the
            // view model.
            String[] to = {email};
            if (best != null) {
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
                // Subject and body are sent as empty strings, so the mail app opens with only the
                // recipient filled in.
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                try {
                    // The intent itself is started, not the first match; best serves only to check
                    // that some handler exists. The catch still covers a handler that disappears
                    // between the query and the start.
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity().getBaseContext(),
                            R.string.no_email_client_installed,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Starts the dial intent when clicking on the telephone icon.
     *
     * @param type The field type holding the number
     */
    private void dialCall(int type) {
        // Code 1003 reads the phone value and 1004 the mobile value; other codes leave number
        // null, and nothing happens.
        String number = null;
        switch (type) {
            case 1003:
                number = getViewModelHandler().getPhone();
                break;
            case 1004:
                number = getViewModelHandler().getMobile();
                break;
        }
        if (number != null) {
            // ACTION_DIAL opens the dialer with a "tel:" URI built from the number, so the user
            // still has to press call; no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.fromParts("tel", number,null));
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getActivity().getBaseContext(),
                        R.string.no_phone_service_installed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts an SMS intent when clicking on the send SMS icon.
     *
     * @param type The field type holding the number
     */
    private void sendSms(int type) {
        // Uses the same code mapping as dialCall: 1003 for phone, 1004 for mobile, and nothing
        // happens for any other code.
        String number = null;
        switch (type) {
            case 1003:
                number = getViewModelHandler().getPhone();
                break;
            case 1004:
                number = getViewModelHandler().getMobile();
                break;
        }
        if (number != null) {
            // ACTION_VIEW on an "sms:" URI opens a messaging app addressed to the number, with no
            // message text.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getActivity().getBaseContext(),
                        R.string.no_sms_service_installed,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Inflates the fragment layout, binds the views and restores the saved notes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // The base class runs first; its return value is not used, because this method inflates
        // and returns its own layout.
        super.onCreateView(inflater, container, savedState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        // Each field block below binds its card, note, settings, input, delete and error views,
        // plus any action buttons, and routes their clicks to onClick. Views are found in the
        // inflated layout, so a missing id returns null and the next setOnClickListener throws.
        agencyCard = (FrameLayout) view.findViewById(R.id.cv_agency);
        agencyCard.setOnClickListener(this);
        agencyNoteButton = (ImageButton) view.findViewById(R.id.bt_agency_note);
        agencyNoteButton.setOnClickListener(this);
        agencySettingsButton = (ImageButton) view.findViewById(R.id.bt_agency_settings);
        agencySettingsButton.setOnClickListener(this);
        agencyInput = view.findViewById(R.id.input_agency);
        // Inputs start enabled here; onRefresh later sets their enabled and focus state from
        // isStateLoaded.
        agencyInput.setEnabled(true);
        agencyDeleteButton = (ImageButton) view.findViewById(R.id.bt_agency_delete_data);
        agencyDeleteButton.setOnClickListener(this);
        agencyErrorButton = (ImageButton) view.findViewById(R.id.bt_agency_error);
        agencyErrorButton.setOnClickListener(this);

        contactCard = (FrameLayout) view.findViewById(R.id.cv_contact);
        contactCard.setOnClickListener(this);
        contactNoteButton = (ImageButton) view.findViewById(R.id.bt_contact_note);
        contactNoteButton.setOnClickListener(this);
        contactSettingsButton = (ImageButton) view.findViewById(R.id.bt_contact_settings);
        contactSettingsButton.setOnClickListener(this);
        contactInput = view.findViewById(R.id.input_contact);
        contactInput.setEnabled(true);
        contactDeleteButton = (ImageButton) view.findViewById(R.id.bt_contact_delete_data);
        contactDeleteButton.setOnClickListener(this);
        contactErrorButton = (ImageButton) view.findViewById(R.id.bt_contact_error);
        contactErrorButton.setOnClickListener(this);

        phoneCard = (FrameLayout) view.findViewById(R.id.cv_phone);
        phoneCard.setOnClickListener(this);
        phoneNoteButton = (ImageButton) view.findViewById(R.id.bt_phone_note);
        phoneNoteButton.setOnClickListener(this);
        phoneSettingsButton = (ImageButton) view.findViewById(R.id.bt_phone_settings);
        phoneSettingsButton.setOnClickListener(this);
        phoneInput = view.findViewById(R.id.input_phone);
        phoneInput.setEnabled(true);
        // Phone and mobile each get call and SMS buttons, mail gets a send button and agency
        // address gets a map button. onRefresh decides when these show.
        phoneCallButton = (ImageButton) view.findViewById(R.id.bt_phone_call);
        phoneCallButton.setOnClickListener(this);
        phoneSmsButton = (ImageButton) view.findViewById(R.id.bt_phone_send_sms);
        phoneSmsButton.setOnClickListener(this);
        phoneDeleteButton = (ImageButton) view.findViewById(R.id.bt_phone_delete_data);
        phoneDeleteButton.setOnClickListener(this);
        phoneErrorButton = (ImageButton) view.findViewById(R.id.bt_phone_error);
        phoneErrorButton.setOnClickListener(this);

        mobileCard = (FrameLayout) view.findViewById(R.id.cv_mobile);
        mobileCard.setOnClickListener(this);
        mobileNoteButton = (ImageButton) view.findViewById(R.id.bt_mobile_note);
        mobileNoteButton.setOnClickListener(this);
        mobileSettingsButton = (ImageButton) view.findViewById(R.id.bt_mobile_settings);
        mobileSettingsButton.setOnClickListener(this);
        mobileInput = view.findViewById(R.id.input_mobile);
        mobileInput.setEnabled(true);
        mobileCallButton = (ImageButton) view.findViewById(R.id.bt_mobile_call);
        mobileCallButton.setOnClickListener(this);
        mobileSmsButton = (ImageButton) view.findViewById(R.id.bt_mobile_send_sms);
        mobileSmsButton.setOnClickListener(this);
        mobileDeleteButton = (ImageButton) view.findViewById(R.id.bt_mobile_delete_data);
        mobileDeleteButton.setOnClickListener(this);
        mobileErrorButton = (ImageButton) view.findViewById(R.id.bt_mobile_error);
        mobileErrorButton.setOnClickListener(this);

        mailCard = (FrameLayout) view.findViewById(R.id.cv_mail);
        mailCard.setOnClickListener(this);
        mailNoteButton = (ImageButton) view.findViewById(R.id.bt_mail_note);
        mailNoteButton.setOnClickListener(this);
        mailSettingsButton = (ImageButton) view.findViewById(R.id.bt_mail_settings);
        mailSettingsButton.setOnClickListener(this);
        mailInput = view.findViewById(R.id.input_mail);
        mailInput.setEnabled(true);
        mailSendButton = (ImageButton) view.findViewById(R.id.bt_mail_send_email);
        mailSendButton.setOnClickListener(this);
        mailDeleteButton = (ImageButton) view.findViewById(R.id.bt_mail_delete_data);
        mailDeleteButton.setOnClickListener(this);
        mailErrorButton = (ImageButton) view.findViewById(R.id.bt_mail_error);
        mailErrorButton.setOnClickListener(this);

        webSiteCard = (FrameLayout) view.findViewById(R.id.cv_web_site);
        webSiteCard.setOnClickListener(this);
        webSiteNoteButton = (ImageButton) view.findViewById(R.id.bt_web_site_note);
        webSiteNoteButton.setOnClickListener(this);
        webSiteSettingsButton = (ImageButton) view.findViewById(R.id.bt_web_site_settings);
        webSiteSettingsButton.setOnClickListener(this);
        webSiteInput = view.findViewById(R.id.input_web_site);
        webSiteInput.setEnabled(true);
        webSiteDeleteButton = (ImageButton) view.findViewById(R.id.bt_web_site_delete_data);
        webSiteDeleteButton.setOnClickListener(this);
        webSiteErrorButton = (ImageButton) view.findViewById(R.id.bt_web_site_error);
        webSiteErrorButton.setOnClickListener(this);

        agencyAddressCard = (FrameLayout) view.findViewById(R.id.cv_agency_address);
        agencyAddressCard.setOnClickListener(this);
        agencyAddressNoteButton = (ImageButton) view.findViewById(R.id.bt_agency_address_note);
        agencyAddressNoteButton.setOnClickListener(this);
        agencyAddressSettingsButton = (ImageButton) view.findViewById(R.id.bt_agency_address_settings);
        agencyAddressSettingsButton.setOnClickListener(this);
        agencyAddressInput = view.findViewById(R.id.input_agency_address);
        agencyAddressInput.setEnabled(true);
        agencyAddressMapButton = (ImageButton) view.findViewById(R.id.bt_agency_address_show_location_from_address);
        agencyAddressMapButton.setOnClickListener(this);
        agencyAddressDeleteButton = (ImageButton) view.findViewById(R.id.bt_agency_address_delete_data);
        agencyAddressDeleteButton.setOnClickListener(this);
        agencyAddressErrorButton = (ImageButton) view.findViewById(R.id.bt_agency_address_error);
        agencyAddressErrorButton.setOnClickListener(this);

        // The notes are restored only when there is saved state. On a fresh creation they keep
        // their field values until onLoadData sets them.
        if (savedState != null) {
            restoreNotes(savedState);
        }

        // The returned view holds every widget bound above, and the fields keep references to
        // those widgets after this method returns.
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The ConModel2 check runs before the Marker check, so a context lacking both fails with
        // the ConModel2 message.
        if (context instanceof ConModel2) {
            viewModelHandler = (ConModel2) context;
        } else {
            throw new IllegalArgumentException("Context not implementing RealEstateViewModelHandler");
        }
        if (context instanceof Marker) {
            stateChangeListener = (Marker) context;
        } else {
            throw new IllegalArgumentException("Context not implementing OnAskForChangeState");
        }
        // The application context may implement any, all or none of these three types; each one is
        // checked separately and is optional.
        if (context.getApplicationContext() instanceof Registry) {
            settingsHelper = (Registry) context.getApplicationContext();
        }
        if (context.getApplicationContext() instanceof ProducerStore) {
            dataHelper = (ProducerStore) context.getApplicationContext();
        }
        if (context.getApplicationContext() instanceof FileLocator) {
            storageHelper = (FileLocator) context.getApplicationContext();
        }
    }

    @Override
    public void onEvent(Object event) {
        // The event is handed to the base class first; no event type changes this fragment's
        // fields or views.
        super.onEvent(event);
        if (event instanceof BundleEvent) {
            BundleEvent be = (BundleEvent) event;
        }
    }

    /**
     * Saves the new note.
     *
     * @param note Note from the dialog
     */
    @Override
    public void onNoteConfirmed(String note) {
        // Save the note in the appropriate variable
        switch (noteType) {
            // noteType picks the target set by the last showNoteDialog, for example 1003 stores
            // the text in phoneNote. The note is kept only in this fragment's field, where the
            // getters and onSaveInstanceState read it.
            case 1001:
                this.agencyNote = note;
                break;
            case 1002:
                this.contactNote = note;
                break;
            case 1003:
                this.phoneNote = note;
                break;
            case 1004:
                this.mobileNote = note;
                break;
            case 1005:
                this.mailNote = note;
                break;
            case 1006:
                this.webSiteNote = note;
                break;
            case 1007:
                this.agencyAddressNote = note;
                break;
            default:
                // No popup supported for other values
        }
    }

    /**
     * These getters return the live input widgets and the current note strings; widgets are null
     * before onCreateView and notes may be null.
     */
    public EditText getAgencyInput() {
        return agencyInput;
    }

    public String getAgencyNote() {
        return agencyNote;
    }

    public EditText getContactInput() {
        return contactInput;
    }

    public String getContactNote() {
        return contactNote;
    }

    public EditText getPhoneInput() {
        return phoneInput;
    }

    public String getPhoneNote() {
        return phoneNote;
    }

    public EditText getMobileInput() {
        return mobileInput;
    }

    public String getMobileNote() {
        return mobileNote;
    }

    public EditText getMailInput() {
        return mailInput;
    }

    public String getMailNote() {
        return mailNote;
    }

    public EditText getWebSiteInput() {
        return webSiteInput;
    }

    public String getWebSiteNote() {
        return webSiteNote;
    }

    public EditText getAgencyAddressInput() {
        return agencyAddressInput;
    }

    public String getAgencyAddressNote() {
        return agencyAddressNote;
    }


    /**
     * Configures the visibility and the editable state of the fields
     * according to the state of the view model.
     */
    @Override
    public void onRefresh() {
        // State variable
        boolean isStateLoaded = getViewModelHandler().isStateLoaded();

        // CARD view visibility
        boolean agencyShow = isStateLoaded || (getViewModelHandler().getAgency() != null);
        // In the loaded state every card shows. Otherwise a card shows only when its view model
        // value is non-null, for example phone null gives phoneCard GONE. The contact card is
        // always visible.
        agencyCard.setVisibility(agencyShow ? View.VISIBLE : View.GONE);
        contactCard.setVisibility(View.VISIBLE);
        boolean phoneShow = isStateLoaded || (getViewModelHandler().getPhone() != null);
        phoneCard.setVisibility(phoneShow ? View.VISIBLE : View.GONE);
        boolean mobileShow = isStateLoaded || (getViewModelHandler().getMobile() != null);
        mobileCard.setVisibility(mobileShow ? View.VISIBLE : View.GONE);
        boolean mailShow = isStateLoaded || (getViewModelHandler().getMail() != null);
        mailCard.setVisibility(mailShow ? View.VISIBLE : View.GONE);
        boolean webShow = isStateLoaded || (getViewModelHandler().getWebSite() != null);
        webSiteCard.setVisibility(webShow ? View.VISIBLE : View.GONE);
        boolean addressShow = isStateLoaded || (getViewModelHandler().getAgencyAddress() != null);
        agencyAddressCard.setVisibility(addressShow ? View.VISIBLE : View.GONE);

        // NOTE button visibility
        boolean agencyNoteEnable = isStateLoaded || ((agencyNote != null) && !agencyNote.trim().equals(""));
        // The note button is visible and clickable in the loaded state, or when the note has
        // non-whitespace text. For example, outside the loaded state a note of "  " hides the
        // button, while "call after 5" shows it.
        agencyNoteButton.setVisibility(agencyNoteEnable ? View.VISIBLE : View.GONE);
        agencyNoteButton.setClickable(agencyNoteEnable);
        boolean contactNoteEnable = isStateLoaded || ((contactNote != null) && !contactNote.trim().equals(""));
        contactNoteButton.setVisibility(contactNoteEnable ? View.VISIBLE : View.GONE);
        contactNoteButton.setClickable(contactNoteEnable);
        boolean phoneNoteEnable = isStateLoaded || ((phoneNote != null) && !phoneNote.trim().equals(""));
        phoneNoteButton.setVisibility(phoneNoteEnable ? View.VISIBLE : View.GONE);
        phoneNoteButton.setClickable(phoneNoteEnable);
        boolean mobileNoteEnable = isStateLoaded || ((mobileNote != null) && !mobileNote.trim().equals(""));
        mobileNoteButton.setVisibility(mobileNoteEnable ? View.VISIBLE : View.GONE);
        mobileNoteButton.setClickable(mobileNoteEnable);
        boolean mailNoteEnable = isStateLoaded || ((mailNote != null) && !mailNote.trim().equals(""));
        mailNoteButton.setVisibility(mailNoteEnable ? View.VISIBLE : View.GONE);
        mailNoteButton.setClickable(mailNoteEnable);
        boolean webNoteEnable = isStateLoaded || ((webSiteNote != null) && !webSiteNote.trim().equals(""));
        webSiteNoteButton.setVisibility(webNoteEnable ? View.VISIBLE : View.GONE);
        webSiteNoteButton.setClickable(webNoteEnable);
        boolean addressNoteEnable = isStateLoaded || ((agencyAddressNote != null) && !agencyAddressNote.trim().equals(""));
        agencyAddressNoteButton.setVisibility(addressNoteEnable ? View.VISIBLE : View.GONE);
        agencyAddressNoteButton.setClickable(addressNoteEnable);

        // Errors button visibility
        agencyErrorButton.setVisibility((getViewModelHandler().getAgencySubtitle() != null) ? View.VISIBLE : View.GONE);
        // Error buttons depend only on the subtitle being non-null, whatever the loaded state.
        contactErrorButton.setVisibility((getViewModelHandler().getContactSubtitle() != null) ? View.VISIBLE : View.GONE);
        phoneErrorButton.setVisibility((getViewModelHandler().getPhoneSubtitle() != null) ? View.VISIBLE : View.GONE);
        mobileErrorButton.setVisibility((getViewModelHandler().getMobileSubtitle() != null) ? View.VISIBLE : View.GONE);
        mailErrorButton.setVisibility((getViewModelHandler().getMailSubtitle() != null) ? View.VISIBLE : View.GONE);
        webSiteErrorButton.setVisibility((getViewModelHandler().getWebSiteSubtitle() != null) ? View.VISIBLE : View.GONE);
        agencyAddressErrorButton.setVisibility((getViewModelHandler().getAgencyAddressSubtitle() != null) ? View.VISIBLE : View.GONE);

        // Main INFORMATION (data) visibility and action
        if (agencyInput != null) {
            // Inputs are editable and focusable only in the loaded state, and the delete button is
            // shown and clickable only then. Outside that state the inputs are read-only displays.
            agencyInput.setEnabled(isStateLoaded);
            agencyInput.setFocusable(isStateLoaded);
            agencyInput.setFocusableInTouchMode(isStateLoaded);
            agencyDeleteButton.setVisibility(isStateLoaded ? View.VISIBLE : View.GONE);
            agencyDeleteButton.setClickable(isStateLoaded);
        }
        if (contactInput != null) {
            contactInput.setEnabled(isStateLoaded);
            contactInput.setFocusable(isStateLoaded);
            contactInput.setFocusableInTouchMode(isStateLoaded);
            contactDeleteButton.setVisibility(isStateLoaded ? View.VISIBLE : View.GONE);
            contactDeleteButton.setClickable(isStateLoaded);
        }
        if (phoneInput != null) {
            // Call and SMS follow the view model's phone value, not the text in the input. For
            // example, in the loaded state they are hidden; outside it, with phone "  " they are
            // hidden, and with "555 0100" they are shown.
            boolean callEnabled = !isStateLoaded && (getViewModelHandler().getPhone() != null) && !getViewModelHandler().getPhone().trim().equals("");
            phoneInput.setEnabled(isStateLoaded);
            phoneInput.setFocusable(isStateLoaded);
            phoneInput.setFocusableInTouchMode(isStateLoaded);
            phoneDeleteButton.setVisibility(isStateLoaded ? View.VISIBLE : View.GONE);
            phoneDeleteButton.setClickable(isStateLoaded);
            phoneCallButton.setVisibility(callEnabled ? View.VISIBLE : View.GONE);
            phoneCallButton.setClickable(callEnabled);
            phoneSmsButton.setVisibility(callEnabled ? View.VISIBLE : View.GONE);
            phoneSmsButton.setClickable(callEnabled);
        }
        if (mobileInput != null) {
            // Uses the same rule as the phone block, applied to the view model's mobile value.
            boolean callEnabled = !isStateLoaded && (getViewModelHandler().getMobile() != null) && !getViewModelHandler().getMobile().trim().equals("");
            mobileInput.setEnabled(isStateLoaded);
            mobileInput.setFocusable(isStateLoaded);
            mobileInput.setFocusableInTouchMode(isStateLoaded);
            mobileDeleteButton.setVisibility(isStateLoaded ? View.VISIBLE : View.GONE);
            mobileDeleteButton.setClickable(isStateLoaded);
            mobileCallButton.setVisibility(callEnabled ? View.VISIBLE : View.GONE);
            mobileCallButton.setClickable(callEnabled);
            mobileSmsButton.setVisibility(callEnabled ? View.VISIBLE : View.GONE);
            mobileSmsButton.setClickable(callEnabled);
        }
        if (mailInput != null) {
            // The send-mail button follows the same rule: shown only outside the loaded state and
            // only when the view model's mail value is not blank.
            boolean callEnabled = !isStateLoaded && (getViewModelHandler().getMail() != null) && !getViewModelHandler().getMail().trim().equals("");
            mailInput.setEnabled(isStateLoaded);
            mailInput.setFocusable(isStateLoaded);
            mailInput.setFocusableInTouchMode(isStateLoaded);
            mailDeleteButton.setVisibility(isStateLoaded ? View.VISIBLE : View.GONE);
            mailDeleteButton.setClickable(isStateLoaded);
            mailSendButton.setVisibility(callEnabled ? View.VISIBLE : View.GONE);
            mailSendButton.setClickable(callEnabled);
        }
        if (webSiteInput != null) {
            webSiteInput.setEnabled(isStateLoaded);
            webSiteInput.setFocusable(isStateLoaded);
            webSiteInput.setFocusableInTouchMode(isStateLoaded);
            webSiteDeleteButton.setVisibility(isStateLoaded ? View.VISIBLE : View.GONE);
            webSiteDeleteButton.setClickable(isStateLoaded);
        }
        if (agencyAddressInput != null) {
            agencyAddressInput.setEnabled(isStateLoaded);
            agencyAddressInput.setFocusable(isStateLoaded);
            agencyAddressInput.setFocusableInTouchMode(isStateLoaded);
            agencyAddressDeleteButton.setVisibility(isStateLoaded ? View.VISIBLE : View.GONE);
            agencyAddressDeleteButton.setClickable(isStateLoaded);
            // The map button uses the same rule as the call buttons, shown only outside the loaded
            // state and only with a non-blank agency address in the view model.
            boolean mapEnabled = !isStateLoaded && (getViewModelHandler().getAgencyAddress() != null) && !getViewModelHandler().getAgencyAddress().trim().equals("");
            agencyAddressMapButton.setVisibility(mapEnabled ?  View.VISIBLE : View.GONE);
            agencyAddressMapButton.setClickable(mapEnabled);
        }
    }

    /**
     * Loads the fields and the notes from the view model.
     */
    @Override
    public void onLoadData() {
        // Each note comes from the view model's title getter, and each input gets the value, or ""
        // when the value is null. This overwrites any note restored from saved state or confirmed
        // in a dialog, and it needs onCreateView to have bound the inputs.
        agencyNote = getViewModelHandler().getAgencyTitle();
        if (getViewModelHandler().getAgency() != null) {
            agencyInput.setText(getViewModelHandler().getAgency());
        }
        else {
            agencyInput.setText("");
        }

        contactNote = getViewModelHandler().getContactTitle();
        if (getViewModelHandler().getContact() != null) {
            contactInput.setText(getViewModelHandler().getContact());
        }
        else {
            contactInput.setText("");
        }

        phoneNote = getViewModelHandler().getPhoneTitle();
        if (getViewModelHandler().getPhone() != null) {
            phoneInput.setText(getViewModelHandler().getPhone());
        }
        else {
            phoneInput.setText("");
        }

        mobileNote = getViewModelHandler().getMobileTitle();
        if (getViewModelHandler().getMobile() != null) {
            mobileInput.setText(getViewModelHandler().getMobile());
        }
        else {
            mobileInput.setText("");
        }

        mailNote = getViewModelHandler().getMailTitle();
        if (getViewModelHandler().getMail() != null) {
            mailInput.setText(getViewModelHandler().getMail());
        }
        else {
            mailInput.setText("");
        }

        webSiteNote = getViewModelHandler().getWebSiteTitle();
        if (getViewModelHandler().getWebSite() != null) {
            webSiteInput.setText(getViewModelHandler().getWebSite());
        }
        else {
            webSiteInput.setText("");
        }

        agencyAddressNote = getViewModelHandler().getAgencyAddressTitle();
        if (getViewModelHandler().getAgencyAddress() != null) {
            agencyAddressInput.setText(getViewModelHandler().getAgencyAddress());
        }
        else {
            agencyAddressInput.setText("");
        }
    }

    /**
     * Performs actions after the hosting activity's {@code onCreate(Bundle)}
     * method has returned.
     *
     * @param savedInstanceState received parameter with saved user inserted data
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only delegates to the base class; the notes are restored in onCreateView instead.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Stores the notes before the fragment state is lost.
     *
     * @param outState the bundle where the notes are saved
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null notes are written, under the same keys restoreNotes reads, so a renamed
        // key must change in both places. A null note is left out, and restoreNotes turns the
        // missing key back into null.
        if (this.agencyNote != null) {
            outState.putString("agency_note", agencyNote);
        }
        if (this.contactNote != null) {
            outState.putString("contact_note", contactNote);
        }
        if (this.phoneNote != null) {
            outState.putString("phone_note", phoneNote);
        }
        if (this.mobileNote != null) {
            outState.putString("mobile_note", mobileNote);
        }
        if (this.mailNote != null) {
            outState.putString("mail_note", mailNote);
        }
        if (this.webSiteNote != null) {
            outState.putString("web_site_note", webSiteNote);
        }
        if (this.agencyAddressNote != null) {
            outState.putString("agency_address_note", agencyAddressNote);
        }
        noOp();
    }

    @Override
    public void onDestroyView() {
        // Only delegates to the base class; the widget fields keep their references until the next
        // onCreateView rebinds them.
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to a helper with the field's code. Clicks on the cards themselves
        // match no branch and do nothing.
        if (view.getId() == R.id.bt_phone_call) {
            dialCall(1003);
        } else if (view.getId() == R.id.bt_phone_send_sms) {
            sendSms(1003);
        } else if (view.getId() == R.id.bt_mobile_call) {
            dialCall(1004);
        } else if (view.getId() == R.id.bt_mobile_send_sms) {
            sendSms(1004);
        } else if (view.getId() == R.id.bt_agency_address_show_location_from_address) {
            showLocation(1007);
        } else if (view.getId() == R.id.bt_mail_send_email) {
            sendEmail(1005);
        } else if (view.getId() == R.id.bt_agency_delete_data) {
            clearAgencyInput();
        } else if (view.getId() == R.id.bt_agency_error) {
            showErrorToast(1001);
        } else if (view.getId() == R.id.bt_agency_note) {
            // The note dialog is editable unless the view model reports an empty state; for
            // example, isStateEmpty() true opens it read-only. The same rule applies to every note
            // button below.
            boolean isStateNew = getViewModelHandler().isStateEmpty();
            showNoteDialog(1001, !isStateNew);
        } else if (view.getId() == R.id.bt_agency_settings) {
            showSettingsToast(1001);
        } else if (view.getId() == R.id.bt_contact_delete_data) {
            clearContactInput();
        } else if (view.getId() == R.id.bt_contact_error) {
            showErrorToast(1002);
        } else if (view.getId() == R.id.bt_contact_note) {
            boolean isStateNew = getViewModelHandler().isStateEmpty();
            showNoteDialog(1002, !isStateNew);
        } else if (view.getId() == R.id.bt_contact_settings) {
            showSettingsToast(1002);
        } else if (view.getId() == R.id.bt_phone_delete_data) {
            clearPhoneInput();
        } else if (view.getId() == R.id.bt_phone_error) {
            showErrorToast(1003);
        } else if (view.getId() == R.id.bt_phone_note) {
            boolean isStateNew = getViewModelHandler().isStateEmpty();
            showNoteDialog(1003, !isStateNew);
        } else if (view.getId() == R.id.bt_phone_settings) {
            showSettingsToast(1003);
        } else if (view.getId() == R.id.bt_mobile_delete_data) {
            clearMobileInput();
        } else if (view.getId() == R.id.bt_mobile_error) {
            showErrorToast(1004);
        } else if (view.getId() == R.id.bt_mobile_note) {
            boolean isStateNew = getViewModelHandler().isStateEmpty();
            showNoteDialog(1004, !isStateNew);
        } else if (view.getId() == R.id.bt_mobile_settings) {
            showSettingsToast(1004);
        } else if (view.getId() == R.id.bt_mail_delete_data) {
            clearMailInput();
        } else if (view.getId() == R.id.bt_mail_error) {
            showErrorToast(1005);
        } else if (view.getId() == R.id.bt_mail_note) {
            boolean isStateNew = getViewModelHandler().isStateEmpty();
            showNoteDialog(1005, !isStateNew);
        } else if (view.getId() == R.id.bt_mail_settings) {
            showSettingsToast(1005);
        } else if (view.getId() == R.id.bt_web_site_delete_data) {
            clearWebSiteInput();
        } else if (view.getId() == R.id.bt_web_site_error) {
            showErrorToast(1006);
        } else if (view.getId() == R.id.bt_web_site_note) {
            boolean isStateNew = getViewModelHandler().isStateEmpty();
            showNoteDialog(1006, !isStateNew);
        } else if (view.getId() == R.id.bt_web_site_settings) {
            showSettingsToast(1006);
        } else if (view.getId() == R.id.bt_agency_address_delete_data) {
            clearAgencyAddressInput();
        } else if (view.getId() == R.id.bt_agency_address_error) {
            showErrorToast(1007);
        } else if (view.getId() == R.id.bt_agency_address_note) {
            boolean isStateNew = getViewModelHandler().isStateEmpty();
            showNoteDialog(1007, !isStateNew);
        } else if (view.getId() == R.id.bt_agency_address_settings) {
            showSettingsToast(1007);
        }
    }

}
