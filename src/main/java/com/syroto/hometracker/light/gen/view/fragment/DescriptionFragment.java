/*
 * Shows one description card: an editable text field plus note, settings, delete and error
 * buttons, whose content and visibility come from the host activity, which onAttach requires to
 * implement ConModel and Marker. onLoadData copies the model's description into the field and its
 * title text into noteText. onRefresh then shows, hides, enables or disables the widgets from
 * isStateLoaded and the model's values. The note button opens a NoteDialogFragment whose confirmed
 * text comes back through onNoteConfirmed into noteText, which is saved under "description_note"
 * and restored when the view is rebuilt.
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

import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.view.activity.Marker;
import com.welbelix.core.view.fragment.NoteDialogFragment;
import com.welbelix.core.view.fragment.ViewModelFragment;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel;

/**
 * Description Fragment
 */
public class DescriptionFragment extends ViewModelFragment implements
        View.OnClickListener,
        NoteDialogFragment.NoteListener {

    // Code of the description note
    private static final int NOTE_DESCRIPTION_01 = 1001;

    // Member variables (private attributes) -----------------------------------------------------
    
    private EditText       descriptionInput      = null;
    private FrameLayout    descriptionContainer  = null;

    private ImageButton    deleteDataButton      = null;
    private ImageButton    errorButton           = null;
    private ImageButton    noteButton            = null;
    private ImageButton    settingsButton        = null;
    
    /**
     * Set in onAttach from the host activity; attaching fails with IllegalArgumentException if the
     * host does not implement Marker.
     */
    private Marker         marker                = null;
    /**
     * Set only when the application object implements FileLocator, so it stays null otherwise; the
     * same holds for registry and producerStore below.
     */
    private FileLocator    fileLocator;
    private Registry       registry;
    private ProducerStore  producerStore;

    /**
     * The host activity itself, cast in onAttach; every model read in this fragment goes through
     * getViewModel, which returns this field.
     */
    private ConModel   viewModel;

    /**
     * The note shown and edited in the note dialog; null means no note. It is set by
     * onNoteConfirmed, by restoreNoteText and by onLoadData, and it is written to the saved state
     * only when non-null.
     */
    private String         noteText              = null;
    /**
     * Which note the open dialog edits; -1 until showNoteDialog sets it. onNoteConfirmed stores
     * text only for NOTE_DESCRIPTION_01, so a confirmation arriving while this is still -1 changes
     * nothing.
     */
    private int            noteType              = -1;

    // Common callback methods ---------------------------------------------------------------------
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_con, container, false);

        descriptionContainer       = (FrameLayout) view.findViewById(R.id.cv_description);
        descriptionContainer.setOnClickListener(this);
        
        noteButton = (ImageButton) view.findViewById(R.id.bt_description_note);
        noteButton.setOnClickListener(this);
        settingsButton = (ImageButton) view.findViewById(R.id.bt_description_settings);
        settingsButton.setOnClickListener(this);
        
        descriptionInput = (EditText) view.findViewById(R.id.input_description);
        // Starts enabled; onRefresh later sets enabled and focusable from the model's loaded
        // state.
        descriptionInput.setEnabled(true);
        
        deleteDataButton           = (ImageButton) view.findViewById(R.id.bt_description_delete_data);
        deleteDataButton.setOnClickListener(this);
        
        errorButton                = (ImageButton) view.findViewById(R.id.bt_description_error);
        errorButton.setOnClickListener(this);

        // Restored here rather than in onLoadData, though onLoadData later replaces it with the
        // model's title.
        if (savedInstanceState != null) {
            restoreNoteText(savedInstanceState);
        }
        return view;
    }
    
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ConModel, or the fragment cannot attach at all.
        if(context instanceof ConModel) {
            viewModel = (ConModel) context;
        }
        else {
            throw new IllegalArgumentException("Context not implementing ConViewModelHandler");
        }

        if(context instanceof Marker) {
            marker = (Marker) context;
        }
        else {
            throw new IllegalArgumentException("Context not implementing OnAskForChangeState");
        }
        
        // These three application-level interfaces are optional; a missing one only leaves its
        // field null rather than failing the attach.
        if(context.getApplicationContext() instanceof Registry) {
            registry = (Registry) context.getApplicationContext();
        }
        if(context.getApplicationContext() instanceof ProducerStore) {
            producerStore = (ProducerStore) context.getApplicationContext();
        }
        if(context.getApplicationContext() instanceof FileLocator) {
            fileLocator = (FileLocator) context.getApplicationContext();
        }
    }

    
    @Override
    public void onEvent(Object payload) {
        super.onEvent(payload);

    }

    //ASK FOR NOTES
    @Override
    public void onNoteConfirmed(String text) {
        // Routes the confirmed text by the note type recorded when the dialog was opened; only the
        // description note is handled.
        switch(noteType) {
            case NOTE_DESCRIPTION_01 : {
                noteText = text;
                break;
            }
        }
    }

    
    
    @Override
    public void onRefresh() {

        // Whether the model reports a loaded state; it drives most of the visibility and enabled
        // choices below.
        boolean inState = getViewModel().isStateLoaded();

        //manages note button
        boolean showNoteDescription = (inState ||(getViewModel().getDescription()!=null)) ? true : false;
        // The card shows when the state is loaded or a description exists; for example, not loaded
        // with a null description gives GONE.
        descriptionContainer.setVisibility(showNoteDescription ? View.VISIBLE : View.GONE);
        
        // The note button shows, and is clickable, when the state is loaded or noteText has
        // non-blank text; for example, noteText "  " with no loaded state hides it because trim()
        // leaves an empty string.
        boolean showNote = (inState ||((noteText != null) && (!noteText.trim().equals("")))) ? true : false;
        noteButton.setVisibility(showNote ? View.VISIBLE : View.GONE);
        noteButton.setClickable(showNote);
 
        //manages errors button
        errorButton.setVisibility( (getViewModel().getSubtitle()!=null) ? View.VISIBLE : View.GONE );

        //enable disable on view status field
        if (descriptionInput != null) {
            // The text field is editable and can take focus only in the loaded state, and the
            // delete button below follows the same flag.
            descriptionInput.setEnabled(inState);
            descriptionInput.setFocusable(inState);
            descriptionInput.setFocusableInTouchMode(inState);

            deleteDataButton.setVisibility(inState ? View.VISIBLE : View.GONE);
            deleteDataButton.setClickable(inState);
            
        }
    }

   
    

    @Override
    public void onLoadData() {
        
        // Overwrites noteText with the model's title text, replacing any value restored from saved
        // state or confirmed in the dialog.
        noteText = getViewModel().getTitleText();
        
        // A null description writes an empty string, so text left from an earlier load does not
        // remain in the field.
        if(getViewModel().getDescription() != null) {
            descriptionInput.setText(getViewModel().getDescription());
        }
        else {
            descriptionInput.setText("");
        }
   }

    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // NoteText
        if(noteText != null) {
            // Stored only when non-null; restoreNoteText turns an absent key back into null.
            outState.putString("description_note", noteText);
        }

        releaseResources();
    }
    
    
    
    @Override
    public void onStart() {
        super.onStart();

    }

    
    
    
    private void clearDescriptionInput() {
        descriptionInput.setText("");
    }
    


    // Helpers -----------------------------------------------------------------------------------

    private void releaseResources() {
        
    }

    
    /**
     * Brings noteText back from the bundle written by onSaveInstanceState, clearing it to null
     * when no note was saved.
     */
    private void restoreNoteText(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("description_note")) {
                noteText = savedInstanceState.getString("description_note");
            }
            else {
                noteText = null;
            }
        }
    }

    
    /**
     * Builds a fresh note dialog each time, editable according to enable and reporting back to
     * this fragment. For NOTE_DESCRIPTION_01 it sets the title and current noteText and records
     * noteType so onNoteConfirmed knows which field to fill. For any other code the dialog is
     * shown without those settings and noteType stays as it was.
     */
    private void showNoteDialog(int codeNote, boolean enable) {
        
        // Show custom view dialog
        FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        NoteDialogFragment dialogFragment = new NoteDialogFragment();
        dialogFragment.setEditable(enable);
        dialogFragment.setNoteListener(this);
        
        switch (codeNote) {
            case NOTE_DESCRIPTION_01 : {
                dialogFragment.setTitleResId(R.string.description_01_note_title);
                dialogFragment.setNoteText(noteText);
                noteType = NOTE_DESCRIPTION_01;
                break;
            }
        }
        
        // Shown through the activity's support FragmentManager under the tag "fragment_note".
        dialogFragment.show(fragmentManager, "fragment_note");
    }

    
    private void showSettingsToast(int codeNote) {

        switch (codeNote) {
            case NOTE_DESCRIPTION_01 : {
                // Shows a fixed text; no settings screen is opened.
                Toast.makeText(getActivity().getBaseContext(), "Ask for DESCRIPTION settings", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    
    private void showErrorToast(int codeNote) {

        switch (codeNote) {
            case NOTE_DESCRIPTION_01 : {
                // Shows the model's subtitle as the error text; onRefresh shows the error button
                // only when that subtitle is non-null.
                Toast.makeText(getActivity().getBaseContext(), getViewModel().getSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
    
  
    // Getter/Setter methods ---------------------------------------------------------------------

    private ConModel getViewModel() {
        return viewModel;
    }
    
    public EditText getDescriptionInput() {
        return descriptionInput;
    }
    
    /**
     * Returns the current note, which may be null when none was loaded, restored or confirmed.
     */
    public String getDescriptionNote() {
        return noteText;
    }
  
    // Buttons methods -----------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each branch passes NOTE_DESCRIPTION_01 because this
        // card has only that one note.
        if(v.getId() == R.id.bt_description_delete_data) {
            clearDescriptionInput();
        }
        else if(v.getId() == R.id.bt_description_error) {
            showErrorToast(NOTE_DESCRIPTION_01);
        }
        else if(v.getId() == R.id.bt_description_note) {
            // The dialog is editable unless the model reports an empty state.
            showNoteDialog(NOTE_DESCRIPTION_01, !getViewModel().isStateEmpty());
        }
        else if(v.getId() == R.id.bt_description_settings) {
            showSettingsToast(NOTE_DESCRIPTION_01);
        }
        
    }

}
