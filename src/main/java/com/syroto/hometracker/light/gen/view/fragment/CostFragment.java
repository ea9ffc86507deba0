/*
 * Runs a screen of seven cost fields. Each field has an input, a card, a note string and buttons,
 * and every click goes through onClick. onAttach binds the host activity as ConModel2 and Marker.
 * onCreateView inflates the layout, wires every card and button to onClick and restores notes from
 * saved state. onLoadData copies values and titles from the view model into the inputs and notes,
 * and onRefresh sets visibility, clickability and enablement from isStateLoaded. Codes 1001 to
 * 1007 name the fields in one fixed order, and pendingRequestCode carries the code from
 * showNoteDialog to onNoteConfirmed.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.welbelix.core.view.fragment.CalculatorDialogFragment;
import com.welbelix.core.view.fragment.NoteDialogFragment;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel2;

/**
 * Fragment for the cost fields of a real-estate entry. Each field has a card, an input, a note
 * kept in memory, and buttons for notes, settings, errors and clearing. All fields except cost
 * comment also have a calculator button. Field state is read from the host activity's
 * ConModel2.
 */
public class CostFragment extends
        com.welbelix.core.view.fragment.ViewModelFragment
        implements
        View.OnClickListener,
        NoteDialogFragment.NoteListener {

    // State Change Listener
    private Marker stateChangeListener = null;
    /**
     * The field whose note dialog was opened last. It starts at -1, which matches no case in
     * onNoteConfirmed, so a confirmation that arrives before any dialog was opened changes no
     * note. showNoteDialog overwrites it on each open, and nothing resets it afterwards.
     */
    private int pendingRequestCode = -1;

    // ViewModelHandler
    private ConModel2 viewModelHandler = null;

    // Providers and Managers
    private ProducerStore dataProvider;
    /**
     * settingsProvider, dataProvider and resourceProvider are filled in onAttach only when the
     * application object implements the matching type. Each one stays null otherwise, with no
     * error.
     */
    private Registry settingsProvider;
    private FileLocator resourceProvider;

    // Controls
    // Input Text Views
    private EditText netCostInput = null;
    // Button for launching Calculator
    private ImageButton netCostCalcButton = null;
    // Input Text Views
    private EditText agencyCostInput = null;
    // Button for launching Calculator
    private ImageButton agencyCostCalcButton = null;
    // Input Text Views
    private EditText notaryFeesInput = null;
    // Button for launching Calculator
    private ImageButton notaryFeesCalcButton = null;
    // Input Text Views
    private EditText housingTaxesInput = null;
    // Button for launching Calculator
    private ImageButton housingTaxesCalcButton = null;
    // Input Text Views
    private EditText propertyTaxesInput = null;
    // Button for launching Calculator
    private ImageButton propertyTaxesCalcButton = null;
    // Input Text Views
    private EditText chargesInput = null;
    // Button for launching Calculator
    private ImageButton chargesCalcButton = null;
    // Input Text Views
    private EditText costCommentInput = null;
    // CardView
    private FrameLayout netCostCard = null;
    // Button for clearing the input
    private ImageButton netCostDeleteButton = null;
    // Error Button
    private ImageButton netCostErrorButton = null;
    // Note Button
    private ImageButton netCostNoteButton = null;
    // Button for Settings
    private ImageButton netCostSettingsButton = null;
    // CardView
    private FrameLayout agencyCostCard = null;
    // Button for clearing the input
    private ImageButton agencyCostDeleteButton = null;
    // Error Button
    private ImageButton agencyCostErrorButton = null;
    // Note Button
    private ImageButton agencyCostNoteButton = null;
    // Button for Settings
    private ImageButton agencyCostSettingsButton = null;
    // CardView
    private FrameLayout notaryFeesCard = null;
    // Button for clearing the input
    private ImageButton notaryFeesDeleteButton = null;
    // Error Button
    private ImageButton notaryFeesErrorButton = null;
    // Note Button
    private ImageButton notaryFeesNoteButton = null;
    // Button for Settings
    private ImageButton notaryFeesSettingsButton = null;
    // CardView
    private FrameLayout housingTaxesCard = null;
    // Button for clearing the input
    private ImageButton housingTaxesDeleteButton = null;
    // Error Button
    private ImageButton housingTaxesErrorButton = null;
    // Note Button
    private ImageButton housingTaxesNoteButton = null;
    // Button for Settings
    private ImageButton housingTaxesSettingsButton = null;
    // CardView
    private FrameLayout propertyTaxesCard = null;
    // Button for clearing the input
    private ImageButton propertyTaxesDeleteButton = null;
    // Error Button
    private ImageButton propertyTaxesErrorButton = null;
    // Note Button
    private ImageButton propertyTaxesNoteButton = null;
    // Button for Settings
    private ImageButton propertyTaxesSettingsButton = null;
    // CardView
    private FrameLayout chargesCard = null;
    // Button for clearing the input
    private ImageButton chargesDeleteButton = null;
    // Error Button
    private ImageButton chargesErrorButton = null;
    // Note Button
    private ImageButton chargesNoteButton = null;
    // Button for Settings
    private ImageButton chargesSettingsButton = null;
    // CardView
    private FrameLayout costCommentCard = null;
    // Button for clearing the input
    private ImageButton costCommentDeleteButton = null;
    // Error Button
    private ImageButton costCommentErrorButton = null;
    // Note Button
    private ImageButton costCommentNoteButton = null;
    // Button for Settings
    private ImageButton costCommentSettingsButton = null;
    // Note
    private String netCostNote = null;
    // Note
    private String agencyCostNote = null;
    // Note
    private String notaryFeesNote = null;
    // Note
    private String housingTaxesNote = null;
    // Note
    private String propertyTaxesNote = null;
    // Note
    private String chargesNote = null;
    // Note
    private String costCommentNote = null;

    /**
     * Opens the shared note dialog for one field. It passes the field's title and current note,
     * and records the code so that onNoteConfirmed writes the result back to the same field.
     * editable comes from onClick as the negation of isStateEmpty on the view model. For example,
     * code 1003 shows the notary fees title with notaryFeesNote and sets pendingRequestCode to
     * 1003.
     */
    private void showNoteDialog(int callbackCode, boolean editable) {

        // Create an instance of the dialog fragment and show it
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        // A new dialog instance is built on every call, so no title, text or editable flag carries
        // over from an earlier opening.
        NoteDialogFragment noteDialog = new NoteDialogFragment();
        noteDialog.setEditable(editable);
        // The fragment registers itself as the listener, so a confirmed note comes back through
        // onNoteConfirmed below.
        noteDialog.setNoteListener(this);
        // A code outside 1001 to 1007 falls through with no title and no note set, and
        // pendingRequestCode keeps its previous value.
        switch (callbackCode) {
            case 1001:
                noteDialog.setTitleResId(R.string.net_cost_note_title);
                noteDialog.setNoteText(netCostNote);
                // This must be set before show. The dialog's callback carries only the note text
                // and no field code, so this value is the only link back to the field.
                pendingRequestCode = 1001;
                break;
            case 1002:
                noteDialog.setTitleResId(R.string.agency_cost_note_title);
                noteDialog.setNoteText(agencyCostNote);
                pendingRequestCode = 1002;
                break;
            case 1003:
                noteDialog.setTitleResId(R.string.notary_fees_note_title);
                noteDialog.setNoteText(notaryFeesNote);
                pendingRequestCode = 1003;
                break;
            case 1004:
                noteDialog.setTitleResId(R.string.housing_taxes_note_title);
                noteDialog.setNoteText(housingTaxesNote);
                pendingRequestCode = 1004;
                break;
            case 1005:
                noteDialog.setTitleResId(R.string.property_taxes_note_title);
                noteDialog.setNoteText(propertyTaxesNote);
                pendingRequestCode = 1005;
                break;
            case 1006:
                noteDialog.setTitleResId(R.string.charges_note_title);
                noteDialog.setNoteText(chargesNote);
                pendingRequestCode = 1006;
                break;
            case 1007:
                noteDialog.setTitleResId(R.string.cost_comment_note_title);
                noteDialog.setNoteText(costCommentNote);
                pendingRequestCode = 1007;
                break;
        }

        // The tag fragment_note is the one name used to add this dialog to the activity's support
        // fragment manager.
        noteDialog.show(fm, "fragment_note");
    }

    /**
     * Clears only the widget text. It is reached only from the property taxes delete button, which
     * onRefresh shows and makes clickable only while isStateLoaded is true.
     */
    private void clearPropertyTaxesInput() {
        propertyTaxesInput.setText("");
    }

    private void clearChargesInput() {
        chargesInput.setText("");
    }

    private void clearCostCommentInput() {
        costCommentInput.setText("");
    }

    /**
     * Runs as the last step of onSaveInstanceState, after all notes are written to the bundle. The
     * body is empty.
     */
    private void onSaveHook() {
    }

    /**
     * Returns the activity bound in onAttach. Every view-model read in this fragment goes through
     * here, so each caller must run after onAttach, or the call on the result throws
     * NullPointerException.
     */
    private ConModel2 getViewModelHandler() {
        return viewModelHandler;
    }

    private void clearNetCostInput() {
        netCostInput.setText("");
    }

    private void clearAgencyCostInput() {
        agencyCostInput.setText("");
    }

    private void clearNotaryFeesInput() {
        notaryFeesInput.setText("");
    }

    private void clearHousingTaxesInput() {
        housingTaxesInput.setText("");
    }

    /**
     * Shows a short toast with fixed text naming the field's settings for codes 1001 to 1007. Any
     * other code shows nothing. It needs an attached fragment because it goes through getActivity.
     */
    private void showSettingsMessage(int callbackCode) {

        switch (callbackCode) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(),
                        "Ask for NET_COST settings", Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(),
                        "Ask for AGENCY_COST settings", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1003:
                Toast.makeText(getActivity().getBaseContext(),
                        "Ask for NOTARY_FEES settings", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1004:
                Toast.makeText(getActivity().getBaseContext(),
                        "Ask for HOUSING_TAXES settings", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1005:
                Toast.makeText(getActivity().getBaseContext(),
                        "Ask for PROPERTY_TAXES settings", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1006:
                Toast.makeText(getActivity().getBaseContext(),
                        "Ask for CHARGES settings", Toast.LENGTH_SHORT).show();
                break;
            case 1007:
                Toast.makeText(getActivity().getBaseContext(),
                        "Ask for COST_COMMENT settings", Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

    /**
     * Restores the seven notes written by onSaveInstanceState. A missing key sets the note back to
     * null instead of keeping the current value. For example, if only chargesNote was non-null at
     * save time, the bundle holds only charges_note, and after restore the other six notes are
     * null. A null bundle leaves every note unchanged.
     */
    private void restoreNoteValues(Bundle savedInstanceState) {
        // Restore value of members from saved state
        if (savedInstanceState != null) {
            // Each key here must match, letter for letter, the key used in onSaveInstanceState. A
            // mismatch would silently drop that note on recreation.
            if (savedInstanceState.containsKey("net_cost_note")) {
                netCostNote = savedInstanceState
                        .getString("net_cost_note");
            } else {
                netCostNote = null;
            }
            if (savedInstanceState.containsKey("agency_cost_note")) {
                agencyCostNote = savedInstanceState
                        .getString("agency_cost_note");
            } else {
                agencyCostNote = null;
            }
            if (savedInstanceState.containsKey("notary_fees_note")) {
                notaryFeesNote = savedInstanceState
                        .getString("notary_fees_note");
            } else {
                notaryFeesNote = null;
            }
            if (savedInstanceState.containsKey("housing_taxes_note")) {
                housingTaxesNote = savedInstanceState
                        .getString("housing_taxes_note");
            } else {
                housingTaxesNote = null;
            }
            if (savedInstanceState.containsKey("property_taxes_note")) {
                propertyTaxesNote = savedInstanceState
                        .getString("property_taxes_note");
            } else {
                propertyTaxesNote = null;
            }
            if (savedInstanceState.containsKey("charges_note")) {
                chargesNote = savedInstanceState
                        .getString("charges_note");
            } else {
                chargesNote = null;
            }
            if (savedInstanceState
                    .containsKey("cost_comment_note")) {
                costCommentNote = savedInstanceState
                        .getString("cost_comment_note");
            } else {
                costCommentNote = null;
            }
        }
    }

    /**
     * Uses the activity's base context for the toast, so it needs the fragment to be attached. It
     * is called only from onClick with the error button codes.
     */
    private void showErrorMessage(int errorCode) {

        // Each code toasts the same view-model value that decides the visibility of the matching
        // error button in onRefresh. For example, 1001 pairs getNetCostSubtitle with the net cost.
        // An unknown code shows nothing.
        switch (errorCode) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getNetCostSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getAgencyCostSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1003:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getNotaryFeesSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1004:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getHousingTaxesSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1005:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getPropertyTaxesSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1006:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getChargesSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1007:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getCostCommentSubtitle(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Opens the calculator dialog for one numeric field. The bundle carries two values: a string
     * resource for the title and the id of the field's EditText under output_text_view_id. onClick
     * calls it only with 1001 to 1006, because cost comment has no calculator button.
     */
    private void showCalculatorDialog(int callbackCode) {
        // Create an instance of the dialog fragment and show it
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        CalculatorDialogFragment calculatorDialog = new CalculatorDialogFragment();
        Bundle bundle = new Bundle();
        // A code with no case here, such as 1007, still shows the dialog, but with an empty
        // arguments bundle.
        switch (callbackCode) {
            case 1001:
                // The key strings title_resource_id and output_text_view_id are shared with
                // CalculatorDialogFragment. Renaming them here alone would leave the dialog
                // without its arguments.
                bundle.putInt("title_resource_id", R.string.net_cost_label);
                // Only the view id is passed, not the EditText itself. The id is read from the
                // live view, so the widget must already exist from onCreateView.
                bundle.putInt("output_text_view_id",
                        netCostInput.getId());
                break;
            case 1002:
                bundle.putInt("title_resource_id", R.string.agency_cost_label);
                bundle.putInt("output_text_view_id",
                        agencyCostInput.getId());
                break;
            case 1003:
                bundle.putInt("title_resource_id", R.string.notary_fees_label);
                bundle.putInt("output_text_view_id",
                        notaryFeesInput.getId());
                break;
            case 1004:
                bundle.putInt("title_resource_id", R.string.housing_taxes_label);
                bundle.putInt("output_text_view_id",
                        housingTaxesInput.getId());
                break;
            case 1005:
                bundle.putInt("title_resource_id", R.string.property_taxes_label);
                bundle.putInt("output_text_view_id",
                        propertyTaxesInput.getId());
                break;
            case 1006:
                bundle.putInt("title_resource_id", R.string.charges_label);
                bundle.putInt("output_text_view_id",
                        chargesInput.getId());
                break;
        }
        // The arguments are set before show, so they are present when the dialog is first
        // displayed.
        calculatorDialog.setArguments(bundle);
        // The tag fragment_calculator identifies this dialog in the support fragment manager,
        // apart from the note dialog's tag.
        calculatorDialog.show(fm, "fragment_calculator");

    }

    /**
     * Inflates the layout, looks up every card, input and button of the seven fields by id, and
     * registers this fragment as their click listener. It restores notes from the saved bundle
     * last. The field references filled here are what onRefresh, onLoadData and the public getters
     * use later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base class result is discarded. The view returned to the system is the one inflated
        // from R.layout.fragment_cost below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cost, container,
                false);

        // Getting the Card View for this Fragment
        netCostCard = (FrameLayout) rootView.findViewById(R.id.cv_net_cost);
        // Cards get this fragment as click listener too, but onClick has no branch for any cv_ id,
        // so a card click has no effect.
        netCostCard.setOnClickListener(this);

        // Note Button
        netCostNoteButton = (ImageButton) rootView
                .findViewById(R.id.bt_net_cost_note);
        netCostNoteButton.setOnClickListener(this);

        // Settings Button
        netCostSettingsButton = (ImageButton) rootView
                .findViewById(R.id.bt_net_cost_settings);
        netCostSettingsButton.setOnClickListener(this);

        // Getting the Input view
        netCostInput = (EditText) rootView.findViewById(R.id.input_net_cost);
        // Enabled here only as a starting state. onRefresh then sets enabled, focusable and
        // focusable-in-touch-mode from isStateLoaded for every input.
        netCostInput.setEnabled(true);

        // Delete Button
        netCostDeleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_net_cost_delete_data);
        netCostDeleteButton.setOnClickListener(this);

        // Calc Button
        netCostCalcButton = (ImageButton) rootView
                .findViewById(R.id.bt_net_cost_calc_dialog);
        // Registering a listener does not decide whether the button can be pressed. onRefresh
        // later hides it and clears clickable when isStateLoaded is false.
        netCostCalcButton.setOnClickListener(this);

        // Error Button
        netCostErrorButton = (ImageButton) rootView
                .findViewById(R.id.bt_net_cost_error);
        netCostErrorButton.setOnClickListener(this);

        // Getting the Card View for this Fragment
        agencyCostCard = (FrameLayout) rootView.findViewById(R.id.cv_agency_cost);
        agencyCostCard.setOnClickListener(this);

        // Note Button
        agencyCostNoteButton = (ImageButton) rootView
                .findViewById(R.id.bt_agency_cost_note);
        agencyCostNoteButton.setOnClickListener(this);

        // Settings Button
        agencyCostSettingsButton = (ImageButton) rootView
                .findViewById(R.id.bt_agency_cost_settings);
        agencyCostSettingsButton.setOnClickListener(this);

        // Getting the Input view
        agencyCostInput = (EditText) rootView.findViewById(R.id.input_agency_cost);
        agencyCostInput.setEnabled(true);

        // Delete Button
        agencyCostDeleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_agency_cost_delete_data);
        agencyCostDeleteButton.setOnClickListener(this);

        // Calc Button
        agencyCostCalcButton = (ImageButton) rootView
                .findViewById(R.id.bt_agency_cost_calc_dialog);
        agencyCostCalcButton.setOnClickListener(this);

        // Error Button
        agencyCostErrorButton = (ImageButton) rootView
                .findViewById(R.id.bt_agency_cost_error);
        agencyCostErrorButton.setOnClickListener(this);

        // Getting the Card View for this Fragment
        notaryFeesCard = (FrameLayout) rootView.findViewById(R.id.cv_notary_fees);
        notaryFeesCard.setOnClickListener(this);

        // Note Button
        notaryFeesNoteButton = (ImageButton) rootView
                .findViewById(R.id.bt_notary_fees_note);
        notaryFeesNoteButton.setOnClickListener(this);

        // Settings Button
        notaryFeesSettingsButton = (ImageButton) rootView
                .findViewById(R.id.bt_notary_fees_settings);
        notaryFeesSettingsButton.setOnClickListener(this);

        // Getting the Input view
        notaryFeesInput = (EditText) rootView.findViewById(R.id.input_notary_fees);
        notaryFeesInput.setEnabled(true);

        // Delete Button
        notaryFeesDeleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_notary_fees_delete_data);
        notaryFeesDeleteButton.setOnClickListener(this);

        // Calc Button
        notaryFeesCalcButton = (ImageButton) rootView
                .findViewById(R.id.bt_notary_fees_calc_dialog);
        notaryFeesCalcButton.setOnClickListener(this);

        // Error Button
        notaryFeesErrorButton = (ImageButton) rootView
                .findViewById(R.id.bt_notary_fees_error);
        notaryFeesErrorButton.setOnClickListener(this);

        // Getting the Card View for this Fragment
        housingTaxesCard = (FrameLayout) rootView.findViewById(R.id.cv_housing_taxes);
        housingTaxesCard.setOnClickListener(this);

        // Note Button
        housingTaxesNoteButton = (ImageButton) rootView
                .findViewById(R.id.bt_housing_taxes_note);
        housingTaxesNoteButton.setOnClickListener(this);

        // Settings Button
        housingTaxesSettingsButton = (ImageButton) rootView
                .findViewById(R.id.bt_housing_taxes_settings);
        housingTaxesSettingsButton.setOnClickListener(this);

        // Getting the Input view
        housingTaxesInput = (EditText) rootView.findViewById(R.id.input_housing_taxes);
        housingTaxesInput.setEnabled(true);

        // Delete Button
        housingTaxesDeleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_housing_taxes_delete_data);
        housingTaxesDeleteButton.setOnClickListener(this);

        // Calc Button
        housingTaxesCalcButton = (ImageButton) rootView
                .findViewById(R.id.bt_housing_taxes_calc_dialog);
        housingTaxesCalcButton.setOnClickListener(this);

        // Error Button
        housingTaxesErrorButton = (ImageButton) rootView
                .findViewById(R.id.bt_housing_taxes_error);
        housingTaxesErrorButton.setOnClickListener(this);

        // Getting the Card View for this Fragment
        propertyTaxesCard = (FrameLayout) rootView.findViewById(R.id.cv_property_taxes);
        propertyTaxesCard.setOnClickListener(this);

        // Note Button
        propertyTaxesNoteButton = (ImageButton) rootView
                .findViewById(R.id.bt_property_taxes_note);
        propertyTaxesNoteButton.setOnClickListener(this);

        // Settings Button
        propertyTaxesSettingsButton = (ImageButton) rootView
                .findViewById(R.id.bt_property_taxes_settings);
        propertyTaxesSettingsButton.setOnClickListener(this);

        // Getting the Input view
        propertyTaxesInput = (EditText) rootView.findViewById(R.id.input_property_taxes);
        propertyTaxesInput.setEnabled(true);

        // Delete Button
        propertyTaxesDeleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_property_taxes_delete_data);
        propertyTaxesDeleteButton.setOnClickListener(this);

        // Calc Button
        propertyTaxesCalcButton = (ImageButton) rootView
                .findViewById(R.id.bt_property_taxes_calc_dialog);
        propertyTaxesCalcButton.setOnClickListener(this);

        // Error Button
        propertyTaxesErrorButton = (ImageButton) rootView
                .findViewById(R.id.bt_property_taxes_error);
        propertyTaxesErrorButton.setOnClickListener(this);

        // Getting the Card View for this Fragment
        chargesCard = (FrameLayout) rootView.findViewById(R.id.cv_charges);
        chargesCard.setOnClickListener(this);

        // Note Button
        chargesNoteButton = (ImageButton) rootView
                .findViewById(R.id.bt_charges_note);
        chargesNoteButton.setOnClickListener(this);

        // Settings Button
        chargesSettingsButton = (ImageButton) rootView
                .findViewById(R.id.bt_charges_settings);
        chargesSettingsButton.setOnClickListener(this);

        // Getting the Input view
        chargesInput = (EditText) rootView.findViewById(R.id.input_charges);
        chargesInput.setEnabled(true);

        // Delete Button
        chargesDeleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_charges_delete_data);
        chargesDeleteButton.setOnClickListener(this);

        // Calc Button
        chargesCalcButton = (ImageButton) rootView
                .findViewById(R.id.bt_charges_calc_dialog);
        chargesCalcButton.setOnClickListener(this);

        // Error Button
        chargesErrorButton = (ImageButton) rootView
                .findViewById(R.id.bt_charges_error);
        chargesErrorButton.setOnClickListener(this);

        // Getting the Card View for this Fragment
        costCommentCard = (FrameLayout) rootView.findViewById(R.id.cv_cost_comment);
        costCommentCard.setOnClickListener(this);

        // Note Button
        costCommentNoteButton = (ImageButton) rootView
                .findViewById(R.id.bt_cost_comment_note);
        costCommentNoteButton.setOnClickListener(this);

        // Settings Button
        costCommentSettingsButton = (ImageButton) rootView
                .findViewById(R.id.bt_cost_comment_settings);
        costCommentSettingsButton.setOnClickListener(this);

        // Getting the Input view
        costCommentInput = (EditText) rootView.findViewById(R.id.input_cost_comment);
        costCommentInput.setEnabled(true);

        // Delete Button
        costCommentDeleteButton = (ImageButton) rootView
                .findViewById(R.id.bt_cost_comment_delete_data);
        costCommentDeleteButton.setOnClickListener(this);

        // Error Button
        costCommentErrorButton = (ImageButton) rootView
                .findViewById(R.id.bt_cost_comment_error);
        // Cost comment gets no calculator button here. Its field holds text, and both
        // showCalculatorDialog and onRefresh treat it as having no calculator.
        costCommentErrorButton.setOnClickListener(this);

        // Notes are restored after the views are built, so the first onRefresh can see them when
        // it decides whether the note buttons show.
        if (savedInstanceState != null) {
            restoreNoteValues(savedInstanceState);
        }

        // Returned unattached, since inflate was called with attachToRoot false. The fragment
        // manager adds it to the container itself.
        return rootView;
    }

    /**
     * Only hands the result to the base class. No code in this fragment starts an activity for a
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the host activity as the view model source and state listener. Both types are
     * required, and attach throws IllegalArgumentException if either is missing. The three
     * providers are optional and come from the application object, not the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement both ConModel2 and
        // Marker, or attaching fails with IllegalArgumentException.
        if (context instanceof ConModel2) {
            viewModelHandler = (ConModel2) context;
        } else {
            throw new IllegalArgumentException(
                    "Context not implementing RealEstateViewModelHandler");
        }

        if (context instanceof Marker) {
            stateChangeListener = (Marker) context;
        } else {
            throw new IllegalArgumentException(
                    "Context not implementing OnAskForChangeState");
        }

        // Each provider type is checked on its own, so an application object may implement any mix
        // of the three. The ones it lacks stay null.
        if (context.getApplicationContext() instanceof Registry) {
            settingsProvider = (Registry) context.getApplicationContext();
        }
        if (context.getApplicationContext() instanceof ProducerStore) {
            dataProvider = (ProducerStore) context.getApplicationContext();
        }
        if (context.getApplicationContext() instanceof FileLocator) {
            resourceProvider = (FileLocator) context.getApplicationContext();
        }

    }

    /**
     * Passes every event to the base class first. A BundleEvent is only cast to be, and no other
     * step follows in this method.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);

        if (event instanceof BundleEvent) {
            BundleEvent be = (BundleEvent) event;

        }
    }

    /**
     * Stores the text returned by the note dialog in the field recorded by showNoteDialog. The
     * value is kept exactly as given, so a blank string is stored as is. onRefresh then still
     * hides the button unless isStateLoaded is true, because it trims the note before checking it.
     */
    @Override
    public void onNoteConfirmed(String noteToSet) {
        // pendingRequestCode is not reset after a match. If a second confirmation arrives without
        // a new showNoteDialog call, it overwrites the same field again.
        switch (pendingRequestCode) {
            case 1001:
                // Only the in-memory note changes here. The note button's visibility is recomputed
                // only on the next onRefresh.
                netCostNote = noteToSet;
                break;
            case 1002:
                agencyCostNote = noteToSet;
                break;
            case 1003:
                notaryFeesNote = noteToSet;
                break;
            case 1004:
                housingTaxesNote = noteToSet;
                break;
            case 1005:
                propertyTaxesNote = noteToSet;
                break;
            case 1006:
                chargesNote = noteToSet;
                break;
            case 1007:
                costCommentNote = noteToSet;
                break;
        }
    }

    /**
     * The public getters return the live widgets and current note strings for other code to read.
     * They return null before onCreateView has run, and notes stay null until loaded, restored or
     * confirmed.
     */
    public EditText getNetCostInput() {
        return netCostInput;
    }

    public String getNetCostNote() {
        return netCostNote;
    }

    public EditText getAgencyCostInput() {
        return agencyCostInput;
    }

    public String getAgencyCostNote() {
        return agencyCostNote;
    }

    public EditText getNotaryFeesInput() {
        return notaryFeesInput;
    }

    public String getNotaryFeesNote() {
        return notaryFeesNote;
    }

    public EditText getHousingTaxesInput() {
        return housingTaxesInput;
    }

    public String getHousingTaxesNote() {
        return housingTaxesNote;
    }

    public EditText getPropertyTaxesInput() {
        return propertyTaxesInput;
    }

    public String getPropertyTaxesNote() {
        return propertyTaxesNote;
    }

    public EditText getChargesInput() {
        return chargesInput;
    }

    public String getChargesNote() {
        return chargesNote;
    }

    public EditText getCostCommentInput() {
        return costCommentInput;
    }

    public String getCostCommentNote() {
        return costCommentNote;
    }

    /**
     * Sets every card, note button, error button, input, delete button and calculator button from
     * the view model. isLocked holds isStateLoaded. When it is true, all controls show and the
     * inputs accept editing. When it is false, cards and note buttons show only for present data,
     * and inputs are disabled. It needs onAttach and onCreateView to have run.
     */
    @Override
    public void onRefresh() {

        // Getting state
        boolean isLocked = getViewModelHandler().isStateLoaded();
        // The net cost card is always visible, unlike the six cards below, which hide when
        // isLocked is false and the view-model value is null.
        netCostCard.setVisibility(View.VISIBLE);
        // For example, with isStateLoaded false and getAgencyCost returning null the card is GONE.
        // With any non-null value it is VISIBLE, whatever isStateLoaded returns.
        agencyCostCard.setVisibility( isLocked || getViewModelHandler().getAgencyCost() != null
                ? View.VISIBLE : View.GONE);
        notaryFeesCard.setVisibility( isLocked || getViewModelHandler().getNotaryFees() != null
                ? View.VISIBLE : View.GONE);
        housingTaxesCard.setVisibility( isLocked || getViewModelHandler().getHousingTaxes() != null
                ? View.VISIBLE : View.GONE);
        propertyTaxesCard.setVisibility( isLocked || getViewModelHandler().getPropertyTaxes() != null
                ? View.VISIBLE : View.GONE);
        chargesCard.setVisibility( isLocked || getViewModelHandler().getCharges() != null
                ? View.VISIBLE : View.GONE);
        costCommentCard.setVisibility( isLocked || getViewModelHandler().getCostComment() != null
                ? View.VISIBLE : View.GONE);
        //Note
        boolean hasNetCostNote = isLocked || netCostNote != null
                && !netCostNote.trim().equals("") ? true : false;
        // The flag above parses as (isLocked || (note != null && !note.trim().equals(""))) ? true
        // : false, because && binds tighter than || and ?: binds loosest. With isStateLoaded
        // false, a note of two spaces trims to empty and hides the button, while a note such as ok
        // shows it.
        netCostNoteButton.setVisibility(hasNetCostNote ? View.VISIBLE
                : View.GONE);
        // Clickable follows visibility. A hidden note button can never reach showNoteDialog
        // through onClick.
        netCostNoteButton.setClickable(hasNetCostNote);
        //Note
        boolean hasAgencyCostNote = isLocked || agencyCostNote != null
                && !agencyCostNote.trim().equals("") ? true : false;
        agencyCostNoteButton.setVisibility(hasAgencyCostNote ? View.VISIBLE
                : View.GONE);
        agencyCostNoteButton.setClickable(hasAgencyCostNote);
        //Note
        boolean hasNotaryFeesNote = isLocked || notaryFeesNote != null
                && !notaryFeesNote.trim().equals("") ? true : false;
        notaryFeesNoteButton.setVisibility(hasNotaryFeesNote ? View.VISIBLE
                : View.GONE);
        notaryFeesNoteButton.setClickable(hasNotaryFeesNote);
        //Note
        boolean hasHousingTaxesNote = isLocked || housingTaxesNote != null
                && !housingTaxesNote.trim().equals("") ? true : false;
        housingTaxesNoteButton.setVisibility(hasHousingTaxesNote ? View.VISIBLE
                : View.GONE);
        housingTaxesNoteButton.setClickable(hasHousingTaxesNote);
        //Note
        boolean hasPropertyTaxesNote = isLocked || propertyTaxesNote != null
                && !propertyTaxesNote.trim().equals("") ? true : false;
        propertyTaxesNoteButton.setVisibility(hasPropertyTaxesNote ? View.VISIBLE
                : View.GONE);
        propertyTaxesNoteButton.setClickable(hasPropertyTaxesNote);
        //Note
        boolean hasChargesNote = isLocked || chargesNote != null
                && !chargesNote.trim().equals("") ? true : false;
        chargesNoteButton.setVisibility(hasChargesNote ? View.VISIBLE
                : View.GONE);
        chargesNoteButton.setClickable(hasChargesNote);
        //Note
        boolean hasCostCommentNote = isLocked || costCommentNote != null
                && !costCommentNote.trim().equals("") ? true : false;
        costCommentNoteButton.setVisibility(hasCostCommentNote ? View.VISIBLE
                : View.GONE);
        costCommentNoteButton.setClickable(hasCostCommentNote);
        //Error Button
        netCostErrorButton.setVisibility( getViewModelHandler().getNetCostSubtitle() != null ? View.VISIBLE
                : View.GONE);
        // The error button above and the six here depend only on whether the view model returns a
        // non-null subtitle, not on isLocked. showErrorMessage shows that same subtitle when one
        // is pressed.
        agencyCostErrorButton.setVisibility( getViewModelHandler().getAgencyCostSubtitle() != null ? View.VISIBLE
                : View.GONE);
        notaryFeesErrorButton.setVisibility( getViewModelHandler().getNotaryFeesSubtitle() != null ? View.VISIBLE
                : View.GONE);
        housingTaxesErrorButton.setVisibility( getViewModelHandler().getHousingTaxesSubtitle() != null ? View.VISIBLE
                : View.GONE);
        propertyTaxesErrorButton.setVisibility( getViewModelHandler().getPropertyTaxesSubtitle() != null ? View.VISIBLE
                : View.GONE);
        chargesErrorButton.setVisibility( getViewModelHandler().getChargesSubtitle() != null ? View.VISIBLE
                : View.GONE);
        costCommentErrorButton.setVisibility( getViewModelHandler().getCostCommentSubtitle() != null ? View.VISIBLE
                : View.GONE);
        //Input Text View
        if (netCostInput != null) {
            // The same flag drives input, delete and calculator. For example, isStateLoaded false
            // disables the input, removes its focus and hides both buttons, so no clear or
            // calculator action is reachable for that field.
            netCostInput.setEnabled(isLocked);
            netCostInput.setFocusable(isLocked);
            netCostInput.setFocusableInTouchMode(isLocked);
            netCostDeleteButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            netCostDeleteButton.setClickable(isLocked);
            netCostCalcButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            netCostCalcButton.setClickable(isLocked);
        }
        //Input Text View
        if (agencyCostInput != null) {
            agencyCostInput.setEnabled(isLocked);
            agencyCostInput.setFocusable(isLocked);
            agencyCostInput.setFocusableInTouchMode(isLocked);
            agencyCostDeleteButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            agencyCostDeleteButton.setClickable(isLocked);
            agencyCostCalcButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            agencyCostCalcButton.setClickable(isLocked);
        }
        //Input Text View
        if (notaryFeesInput != null) {
            notaryFeesInput.setEnabled(isLocked);
            notaryFeesInput.setFocusable(isLocked);
            notaryFeesInput.setFocusableInTouchMode(isLocked);
            notaryFeesDeleteButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            notaryFeesDeleteButton.setClickable(isLocked);
            notaryFeesCalcButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            notaryFeesCalcButton.setClickable(isLocked);
        }
        //Input Text View
        if (housingTaxesInput != null) {
            housingTaxesInput.setEnabled(isLocked);
            housingTaxesInput.setFocusable(isLocked);
            housingTaxesInput.setFocusableInTouchMode(isLocked);
            housingTaxesDeleteButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            housingTaxesDeleteButton.setClickable(isLocked);
            housingTaxesCalcButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            housingTaxesCalcButton.setClickable(isLocked);
        }
        //Input Text View
        if (propertyTaxesInput != null) {
            propertyTaxesInput.setEnabled(isLocked);
            propertyTaxesInput.setFocusable(isLocked);
            propertyTaxesInput.setFocusableInTouchMode(isLocked);
            propertyTaxesDeleteButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            propertyTaxesDeleteButton.setClickable(isLocked);
            propertyTaxesCalcButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            propertyTaxesCalcButton.setClickable(isLocked);
        }
        //Input Text View
        if (chargesInput != null) {
            chargesInput.setEnabled(isLocked);
            chargesInput.setFocusable(isLocked);
            chargesInput.setFocusableInTouchMode(isLocked);
            chargesDeleteButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            chargesDeleteButton.setClickable(isLocked);
            chargesCalcButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            chargesCalcButton.setClickable(isLocked);
        }
        //Input Text View
        if (costCommentInput != null) {
            // Cost comment has no calculator branch, matching its missing calculator button in
            // onCreateView.
            costCommentInput.setEnabled(isLocked);
            costCommentInput.setFocusable(isLocked);
            costCommentInput.setFocusableInTouchMode(isLocked);
            costCommentDeleteButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            costCommentDeleteButton.setClickable(isLocked);
        }
    }

    /**
     * Copies each field's value and title from the view model into the inputs and notes. Numeric
     * values go through String.valueOf, and a null value empties the input. Notes are replaced
     * outright by the view model's titles, so a note confirmed or restored earlier is overwritten,
     * even with null.
     */
    @Override
    public void onLoadData() {
        // The note comes from getNetCostTitle. If the view model returns null here, onRefresh
        // hides the note button unless isStateLoaded is true.
        netCostNote = getViewModelHandler().getNetCostTitle();
        if (getViewModelHandler().getNetCost() != null) {
            // The null check must come first. Without it, String.valueOf on a null object would
            // put the text null into the input.
            netCostInput.setText(String.valueOf(getViewModelHandler()
                    .getNetCost()));
        } else {
            netCostInput.setText("");
        }
        agencyCostNote = getViewModelHandler().getAgencyCostTitle();
        if (getViewModelHandler().getAgencyCost() != null) {
            agencyCostInput.setText(String.valueOf(getViewModelHandler()
                    .getAgencyCost()));
        } else {
            agencyCostInput.setText("");
        }
        notaryFeesNote = getViewModelHandler().getNotaryFeesTitle();
        if (getViewModelHandler().getNotaryFees() != null) {
            notaryFeesInput.setText(String.valueOf(getViewModelHandler()
                    .getNotaryFees()));
        } else {
            notaryFeesInput.setText("");
        }
        housingTaxesNote = getViewModelHandler().getHousingTaxesTitle();
        if (getViewModelHandler().getHousingTaxes() != null) {
            housingTaxesInput.setText(String.valueOf(getViewModelHandler()
                    .getHousingTaxes()));
        } else {
            housingTaxesInput.setText("");
        }
        propertyTaxesNote = getViewModelHandler().getPropertyTaxesTitle();
        if (getViewModelHandler().getPropertyTaxes() != null) {
            propertyTaxesInput.setText(String.valueOf(getViewModelHandler()
                    .getPropertyTaxes()));
        } else {
            propertyTaxesInput.setText("");
        }
        chargesNote = getViewModelHandler().getChargesTitle();
        if (getViewModelHandler().getCharges() != null) {
            chargesInput.setText(String.valueOf(getViewModelHandler()
                    .getCharges()));
        } else {
            chargesInput.setText("");
        }
        costCommentNote = getViewModelHandler().getCostCommentTitle();
        if (getViewModelHandler().getCostComment() != null) {
            // Cost comment's value goes to setText without String.valueOf, unlike the numeric
            // fields above.
            costCommentInput.setText(getViewModelHandler()
                    .getCostComment());
        } else {
            costCommentInput.setText("");
        }
    }

    /**
     * Only calls the base class. No extra setup happens here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Writes each non-null note under its own key. A null note is left out and not stored as an
     * empty entry, and restoreNoteValues later turns that missing key back into null. For example,
     * saving with only netCostNote set to paid stores one key, net_cost_note.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save notes if some are set
        if (netCostNote != null) {
            // The key net_cost_note is the one restoreNoteValues looks up. The two methods must
            // stay in step for every field.
            outState.putString("net_cost_note", netCostNote);
        }
        if (agencyCostNote != null) {
            outState.putString("agency_cost_note", agencyCostNote);
        }
        if (notaryFeesNote != null) {
            outState.putString("notary_fees_note", notaryFeesNote);
        }
        if (housingTaxesNote != null) {
            outState.putString("housing_taxes_note", housingTaxesNote);
        }
        if (propertyTaxesNote != null) {
            outState.putString("property_taxes_note", propertyTaxesNote);
        }
        if (chargesNote != null) {
            outState.putString("charges_note", chargesNote);
        }
        if (costCommentNote != null) {
            outState.putString("cost_comment_note", costCommentNote);
        }

        // Specific onSaveHook Action
        onSaveHook();
    }

    /**
     * Only calls the base class. Nothing here depends on the fragment being started.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The one click handler for every wired view, matched by resource id. The first branches open
     * calculators for codes 1001 to 1006. The rest handle clear, error, note and settings per
     * field, using the same codes as the helper methods. Card ids and any other id match no
     * branch.
     */
    @Override
    public void onClick(View view) {

        // Dispatch by the id of the clicked view
        if (view.getId() == R.id.bt_net_cost_calc_dialog) {
            // The calculator code here must equal the field's code in showCalculatorDialog, or the
            // result would go to another input.
            showCalculatorDialog(1001);
        } else if (view.getId() == R.id.bt_agency_cost_calc_dialog) {
            showCalculatorDialog(1002);
        } else if (view.getId() == R.id.bt_notary_fees_calc_dialog) {
            showCalculatorDialog(1003);
        } else if (view.getId() == R.id.bt_housing_taxes_calc_dialog) {
            showCalculatorDialog(1004);
        } else if (view.getId() == R.id.bt_property_taxes_calc_dialog) {
            showCalculatorDialog(1005);
        } else if (view.getId() == R.id.bt_charges_calc_dialog) {
            showCalculatorDialog(1006);
        } else if (view.getId() == R.id.bt_net_cost_delete_data) {
            clearNetCostInput();
        } else if (view.getId() == R.id.bt_net_cost_error) {
            showErrorMessage(1001);
        } else if (view.getId() == R.id.bt_net_cost_note) {
            // The dialog is editable only when isStateEmpty returns false. The button itself is
            // clickable only after onRefresh made it visible.
            showNoteDialog(1001, !getViewModelHandler().isStateEmpty());
        } else if (view.getId() == R.id.bt_net_cost_settings) {
            showSettingsMessage(1001);
        } else if (view.getId() == R.id.bt_agency_cost_delete_data) {
            clearAgencyCostInput();
        } else if (view.getId() == R.id.bt_agency_cost_error) {
            showErrorMessage(1002);
        } else if (view.getId() == R.id.bt_agency_cost_note) {
            showNoteDialog(1002, !getViewModelHandler().isStateEmpty());
        } else if (view.getId() == R.id.bt_agency_cost_settings) {
            showSettingsMessage(1002);
        } else if (view.getId() == R.id.bt_notary_fees_delete_data) {
            clearNotaryFeesInput();
        } else if (view.getId() == R.id.bt_notary_fees_error) {
            showErrorMessage(1003);
        } else if (view.getId() == R.id.bt_notary_fees_note) {
            showNoteDialog(1003, !getViewModelHandler().isStateEmpty());
        } else if (view.getId() == R.id.bt_notary_fees_settings) {
            showSettingsMessage(1003);
        } else if (view.getId() == R.id.bt_housing_taxes_delete_data) {
            clearHousingTaxesInput();
        } else if (view.getId() == R.id.bt_housing_taxes_error) {
            showErrorMessage(1004);
        } else if (view.getId() == R.id.bt_housing_taxes_note) {
            showNoteDialog(1004, !getViewModelHandler().isStateEmpty());
        } else if (view.getId() == R.id.bt_housing_taxes_settings) {
            showSettingsMessage(1004);
        } else if (view.getId() == R.id.bt_property_taxes_delete_data) {
            clearPropertyTaxesInput();
        } else if (view.getId() == R.id.bt_property_taxes_error) {
            showErrorMessage(1005);
        } else if (view.getId() == R.id.bt_property_taxes_note) {
            showNoteDialog(1005, !getViewModelHandler().isStateEmpty());
        } else if (view.getId() == R.id.bt_property_taxes_settings) {
            showSettingsMessage(1005);
        } else if (view.getId() == R.id.bt_charges_delete_data) {
            clearChargesInput();
        } else if (view.getId() == R.id.bt_charges_error) {
            showErrorMessage(1006);
        } else if (view.getId() == R.id.bt_charges_note) {
            showNoteDialog(1006, !getViewModelHandler().isStateEmpty());
        } else if (view.getId() == R.id.bt_charges_settings) {
            showSettingsMessage(1006);
        } else if (view.getId() == R.id.bt_cost_comment_delete_data) {
            clearCostCommentInput();
        } else if (view.getId() == R.id.bt_cost_comment_error) {
            showErrorMessage(1007);
        } else if (view.getId() == R.id.bt_cost_comment_note) {
            showNoteDialog(1007, !getViewModelHandler().isStateEmpty());
        } else if (view.getId() == R.id.bt_cost_comment_settings) {
            // The last branch. A click from any id not listed above does nothing.
            showSettingsMessage(1007);
        }

    }

}
