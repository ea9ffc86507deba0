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
import com.syroto.hometracker.light.gen.view.viewmodel.ProModel;

/**
 * Hosts the description editor of the Pro view. The attached activity must implement ProModel and
 * Marker, otherwise onAttach throws; the application-level handlers are optional and stay null
 * when the application does not implement them.
 */
public class ProDescriptionFragment extends ViewModelFragment implements View.OnClickListener, NoteDialogFragment.NoteListener {
  private ProModel viewModel;

  // Call-backs (handlers)
  private Marker askForChangeListener = null;
  private ProducerStore appSettingsHandler;
  private Registry appStateHandler;
  private FileLocator appDataHandler;

  // Dialog identifier
  private int dialogId = -1;

  // Views
  private EditText descriptionInput = null;
  private FrameLayout descriptionContainer = null;
  private ImageButton deleteDataButton = null;
  private ImageButton errorButton = null;
  private ImageButton noteButton = null;
  private ImageButton settingsButton = null;

  // View related data
  private String descriptionNote = null;

  /**
   * Only id 1001 configures a title, text and dialogId; any other id still shows an untitled
   * dialog, and dialogId keeps its previous value, so onNoteConfirmed routes the result to
   * whatever dialog was last configured.
   */
  private void showNoteDialog(int id, boolean edit) {
    final FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
    NoteDialogFragment dialog = new NoteDialogFragment();
    dialog.setEditable(edit);
    dialog.setNoteListener(this);

    // Setting dialogId before show is what lets onNoteConfirmed know which field the confirmed
    // note belongs to.
    switch (id) {
      case 1001:
        dialog.setTitleResId(R.string.description_note_title);
        dialog.setNoteText(this.descriptionNote);
        // Remember dialog id
        this.dialogId = 1001;
        break;

      default:
        break;
    }

    dialog.show(fm, "fragment_note");
  }

  private ProModel getViewModel() {
    return viewModel;
  }

  private void clearDescriptionInput() {
    descriptionInput.setText("");
  }

  private void releaseResources() {
  }

  /**
   * Only id 1001 produces a toast; other ids do nothing.
   */
  private void showSettingsMessage(int id) {
    Context ctx = null;
    CharSequence msg = null;
    int duration = Toast.LENGTH_SHORT;

    switch (id) {
      case 1001:
        ctx = getActivity().getBaseContext();
        msg = "Ask for DESCRIPTION settings";
        Toast.makeText(ctx, msg, duration).show();
        break;

      default:
        break;
    }
  }

  /**
   * Private method for centralization, called during initialization.
   */
  private void restoreDescriptionNote(Bundle savedInstanceState) {
    // A null bundle leaves the note untouched, while a bundle without the key clears it to
    // null.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("description_note")) {
        this.descriptionNote = savedInstanceState.getString("description_note");
      } else {
        this.descriptionNote = null;
      }
    }
  }

  /**
   * The toast shows the view model subtitle, which onRefresh makes visible through the error
   * button only when that subtitle is non-null.
   */
  private void showErrorMessage(int id) {
    Context ctx = null;
    CharSequence msg = null;
    int duration = Toast.LENGTH_SHORT;

    switch (id) {
      case 1001:
        ctx = getActivity().getBaseContext();
        msg = getViewModel().getSubtitle();
        Toast.makeText(ctx, msg, duration).show();
        break;

      default:
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Let the related base-class do its job
    super.onCreateView(inflater, container, savedInstanceState);

    // Initialize variables
    View v = inflater.inflate(R.layout.fragment_pro, container, false);

    this.descriptionContainer = (FrameLayout) v.findViewById(R.id.cv_description);
    this.descriptionContainer.setOnClickListener(this);

    this.noteButton = (ImageButton) v.findViewById(R.id.bt_description_note);
    this.noteButton.setOnClickListener(this);

    this.settingsButton = (ImageButton) v.findViewById(R.id.bt_description_settings);
    this.settingsButton.setOnClickListener(this);

    // Initialize description input related data
    this.descriptionInput = (EditText) v.findViewById(R.id.input_description);
    // The input starts enabled; onRefresh later enables or disables it according to whether state
    // is loaded.
    this.descriptionInput.setEnabled(true);

    this.deleteDataButton = (ImageButton) v.findViewById(R.id.bt_description_delete_data);
    this.deleteDataButton.setOnClickListener(this);

    this.errorButton = (ImageButton) v.findViewById(R.id.bt_description_error);
    this.errorButton.setOnClickListener(this);

    // Restore saved state
    if (savedInstanceState != null) {
      // Runs after the views exist, but only the note text is restored here, not the input field
      // contents.
      restoreDescriptionNote(savedInstanceState);
    }

    return v;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Check the view model type and set local variables
    if (!(context instanceof ProModel)) {
      // Fails fast at attach time, so a host activity missing the interface is caught before any
      // view callback dereferences viewModel.
      throw new IllegalArgumentException("Context not implementing ProViewModelHandler");
    } else {
      this.viewModel = (ProModel) context;
    }

    // Check the change state listener and set local variables
    if (!(context instanceof Marker)) {
      throw new IllegalArgumentException("Context not implementing OnAskForChangeState");
    } else {
      this.askForChangeListener = (Marker) context;
    }

    // Check the Registry exposed by the running app and set local variables
    if (context.getApplicationContext() instanceof Registry) {
      this.appStateHandler = (Registry) context.getApplicationContext();
    }

    // Check the Producer Store exposed by the running app and set local variables
    if (context.getApplicationContext() instanceof ProducerStore) {
      this.appSettingsHandler = (ProducerStore) context.getApplicationContext();
    }

    // Check the File Locator exposed by the running app and set local variables
    if (context.getApplicationContext() instanceof FileLocator) {
      this.appDataHandler = (FileLocator) context.getApplicationContext();
    }
  }

  @Override
  public void onEvent(Object object) {
    super.onEvent(object);
  }

  /**
   * Ignored unless the last dialog shown was id 1001.
   */
  @Override
  public void onNoteConfirmed(String note) {
    // Retrieve input text, according to type of dialog shown .....
    switch (this.dialogId) {
      case 1001:
        this.descriptionNote = note;
        break;

      default:
        break;
    }
  }

  public EditText getDescriptionInput() {
    return this.descriptionInput;
  }

  public String getDescriptionNote() {
    return this.descriptionNote;
  }

  /**
   * Each block resets the shared locals before computing the flag for the next widget, so values
   * from one widget never leak into the next.
   */
  @Override
  public void onRefresh() {
    boolean showView = false;
    boolean enabled = true;
    int visibility = View.VISIBLE;
    // The container is hidden only when state is not loaded and there is no description; either
    // condition alone keeps it visible.
    showView = (!getViewModel().isStateLoaded() && (getViewModel().getDescription() == null) ? false : true);
    visibility = (showView ? View.VISIBLE : View.GONE);
    // Set description container visibility
    this.descriptionContainer.setVisibility(visibility);
    showView = false;
    enabled = true;
    visibility = View.VISIBLE;
    // The note button is hidden and made unclickable only when state is not loaded and the note is
    // null or blank, for example "   " counts as blank.
    showView = !getViewModel().isStateLoaded()
        && ((this.descriptionNote == null) || (this.descriptionNote.trim().equals("")))
            ? false : true;
    visibility = showView ? View.VISIBLE : View.GONE;
    enabled = showView ? true : false;
    // Set note button visibility and enable status
    this.noteButton.setVisibility(visibility);
    this.noteButton.setClickable(enabled);
    showView = false;
    enabled = true;
    visibility = View.VISIBLE;
    showView = getViewModel().getSubtitle() != null;
    visibility = (showView ? View.VISIBLE : View.GONE);
    enabled = showView ? true : false;
    // Set error button visibility
    this.errorButton.setVisibility(visibility);
    // The input and delete button are both shown and enabled exactly when state is loaded, so text
    // can be edited or cleared only then.
    if (this.descriptionInput != null) {
      showView = false;
      enabled = true;
      visibility = View.VISIBLE;
      showView = getViewModel().isStateLoaded();
      visibility = (showView ? View.VISIBLE : View.GONE);
      enabled = showView ? true : false;
      this.descriptionInput.setEnabled(enabled);
      this.descriptionInput.setFocusable(enabled);
      this.descriptionInput.setFocusableInTouchMode(enabled);
      showView = false;
      enabled = true;
      visibility = View.VISIBLE;
      showView = getViewModel().isStateLoaded();
      visibility = (showView ? View.VISIBLE : View.GONE);
      enabled = showView ? true : false;
      this.deleteDataButton.setVisibility(visibility);
      this.deleteDataButton.setClickable(enabled);
    }
  }

  @Override
  public void onLoadData() {
    // The saved note is replaced by the model title on each load, while the input text comes from
    // getDescription, or is empty when that is null.
    this.descriptionNote = getViewModel().getTitleText();
    if (getViewModel().getDescription() != null) {
      this.descriptionInput.setText(getViewModel().getDescription());
    } else {
      this.descriptionInput.setText("");
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stow away volatile data - if any
    if (this.descriptionNote != null) {
      // A null note is not written, so restoreDescriptionNote later finds no key and sets it to
      // null.
      outState.putString("description_note", this.descriptionNote);
    }
    // Release local resources
    this.releaseResources();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.bt_description_delete_data) {
      clearDescriptionInput();
      // END BUTTON
    } else if (v.getId() == R.id.bt_description_error) {
      showErrorMessage(1001);
      // END BUTTON
    } else if (v.getId() == R.id.bt_description_note) {
      // The note dialog is editable only when the view model state is not empty.
      showNoteDialog(1001, !getViewModel().isStateEmpty());
      // END BUTTON
    } else if (v.getId() == R.id.bt_description_settings) {
      showSettingsMessage(1001);
      // END BUTTON
    }
  }

}
