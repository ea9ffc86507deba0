package com.syroto.hometracker.light.gen.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.view.activity.Marker;
import com.welbelix.core.view.event.BundleEvent;
import com.welbelix.core.view.fragment.HelpDialogFragment;
import com.welbelix.core.view.fragment.NoteDialogFragment;
import com.welbelix.core.view.fragment.ViewModelFragment;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel2;

/**
 * {@link android.support.v4.app.Fragment} showing the main title, the text from
 * the internet and the content from the internet, together with their note,
 * error, settings, help and delete buttons.
 * <p>
 * The containing {@link android.app.Activity} must implement {@link ConModel2}
 * and {@link Marker}.
 */
public class SelectionFragment extends ViewModelFragment implements View.OnClickListener, NoteDialogFragment.NoteListener {

	// Necessary objects
	private ConModel2 viewModel;
	private Registry settingsProvider;
	private ProducerStore noteStore;
	private Marker stateChangeListener = null;
	private int currentNoteType = -1;
	private FileLocator helpProvider;

	// Input fields
	private EditText mainTitleInput = null;
	private EditText textFromInternetInput = null;
	private WebView contentWebView = null;

	// Additional UI fields

	// MAIN_TITLE: Cover
	private FrameLayout cvMainTitle = null;
	private ImageButton btMainTitleDeleteData = null;
	private ImageButton btMainTitleError = null;
	private ImageButton btMainTitleNote = null;
	private ImageButton btMainTitleSettings = null;
	private ImageButton btMainTitleHelp = null;

	// TEXT_FROM_INTERNET
	private FrameLayout cvTextFromInternet = null;
	private ImageButton btTextFromInternetDeleteData = null;
	private ImageButton btTextFromInternetError = null;
	private ImageButton btTextFromInternetNote = null;
	private ImageButton btTextFromInternetSettings = null;
	private ImageButton btTextFromInternetHelp = null;

	// CONTENT_FROM_INTERNET
	private FrameLayout cvContentFromInternet = null;
	private ImageButton btContentFromInternetNote = null;
	private ImageButton btContentFromInternetSettings = null;

	// Notes
	private String mainTitleNote = null;
	private String textFromInternetNote = null;
	private String contentFromInternetNote = null;

	private String contentFromInternet = null;

	/**
	 * Stores the note text for the note type currently being edited.
	 * 
	 * @param noteContent
	 *            The content of the note, may be null.
	 */
	@Override
	public void onNoteConfirmed(String noteContent) {
		// currentNoteType is set by showNoteDialog just before the dialog opens, so the confirmed
		// text goes to the note that dialog was opened for. While it is still -1, or for any other
		// value, the text is dropped.
		switch (currentNoteType) {
		case 1001:
			mainTitleNote = noteContent;
			break;
		case 1002:
			textFromInternetNote = noteContent;
			break;
		case 1003:
			contentFromInternetNote = noteContent;
			break;
		}
	}

	/**
	 * Show a note window, using the provided noteType as reference.
	 * 
	 * @param noteType
	 *            The note type (1001 main title, 1002 text from internet,
	 *            1003 content from internet)
	 * @param isEditable
	 *            Whether the fields will be editable or not.
	 */
	private void showNoteDialog(int noteType, boolean isEditable) {
		FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
		NoteDialogFragment editDialog = new NoteDialogFragment();
		editDialog.setEditable(isEditable);
		editDialog.setNoteListener(this);
		switch (noteType) {
		// Main Title Note
		case 1001:
			editDialog.setTitleResId(R.string.main_title_01_note_title);
			editDialog.setNoteText(mainTitleNote);
			// This must be set before the dialog can confirm; onNoteConfirmed uses this value to
			// choose which note field to write.
			currentNoteType = 1001;
			break;
		// Text from Internet Note
		case 1002:
			editDialog
					.setTitleResId(R.string.text_from_internet_note_title);
			editDialog.setNoteText(textFromInternetNote);
			currentNoteType = 1002;
			break;
		// Webpage from Internet
		case 1003:
			editDialog
					.setTitleResId(R.string.content_from_internet_note_title);
			editDialog.setNoteText(contentFromInternetNote);
			currentNoteType = 1003;
			break;
		}
		// The note dialogs all use the same tag, whichever note type they show.
		editDialog.show(fm, "fragment_note");
	}

	private ConModel2 getViewModel() {
		return viewModel;
	}

	/**
	 * Clear the main title infos
	 */
	private void clearMainTitle() {
		mainTitleInput.setText("");
	}

	/**
	 * Clear the text from the internet
	 */
	private void clearTextFromInternet() {
		textFromInternetInput.setText("");
	}

	private void doNothing() {
	}

	/**
	 * Show settings associated with the specific selectionType, default Toast
	 * implementation
	 * 
	 * @param selectionType
	 *            The selection type (1001, 1002 or 1003)
	 */
	private void showSettingsToast(int selectionType) {
		switch (selectionType) {
		case 1001:
			// PLACEHOLDER
			Toast.makeText(getActivity().getBaseContext(),
					"Ask for MAIN_TITLE settings", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1002:
			// PLACEHOLDER
			Toast.makeText(getActivity().getBaseContext(),
					"Ask for TEXT_FROM_INTERNET settings", Toast.LENGTH_SHORT)
					.show();
			break;
		case 1003:
			// PLACEHOLDER
			Toast.makeText(getActivity().getBaseContext(),
					"Ask for CONTENT_FROM_INTERNET settings", Toast.LENGTH_SHORT)
					.show();
			break;

		}
	}

	/**
	 * Restore notes from the saved state and reload the web page
	 * 
	 * @param savedInstanceState
	 */
	private void restoreNotes(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Each missing key resets its note to null rather than keeping an older value, because
			// the save step writes a note only when it is non-null; a note that was null when
			// saved therefore comes back as null.
			if (savedInstanceState.containsKey("main_title_note")) {
				mainTitleNote = savedInstanceState
						.getString("main_title_note");
			} else {
				mainTitleNote = null;
			}
			if (savedInstanceState
					.containsKey("text_from_internet_note")) {
				textFromInternetNote = savedInstanceState
						.getString("text_from_internet_note");
			} else {
				textFromInternetNote = null;
			}
			if (savedInstanceState
					.containsKey("content_from_internet_note")) {
				contentFromInternetNote = savedInstanceState
						.getString("content_from_internet_note");
			} else {
				contentFromInternetNote = null;
			}
			
			// Reloads the page from the view model's URL only when a saved state exists, because
			// this method returns early on a null bundle; on a first creation the page is loaded
			// by onLoadData instead.
			contentWebView.loadUrl(getViewModel().getContentFromInternet());
		}
	}

	/**
	 * Show errors associated with the viewType, default Toast implementation
	 * 
	 * @param viewType
	 */
	private void showErrorToast(int viewType) {
		// Only 1001 and 1002 have an error message. Any other type shows nothing, matching the two
		// error buttons wired in onCreateView.
		switch (viewType) {
		case 1001:
			Toast.makeText(getActivity().getBaseContext(),
					getViewModel().getSubtitle(), Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			Toast.makeText(getActivity().getBaseContext(),
					getViewModel().getTextFromInternetSubtitle(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Show an help attached to the specific viewType
	 * 
	 * @param viewType
	 */
	private void showHelp(int viewType) {
		// Each help dialog gets the raw file name through its argument bundle. The tag includes
		// the view type, so each field's help is told apart in the fragment manager.
		switch (viewType) {
		case 1001:
			// SHOW HELP WINDOW AS DIALOG
			FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
			HelpDialogFragment helpDialog = new HelpDialogFragment();
			// Send information through bundle
			Bundle mBundle = new Bundle();
			mBundle.putString("rawFileName", "main_title_info.htm");
			helpDialog.setArguments(mBundle);
			helpDialog.show(fm, "fragment_help:" + viewType);
			break;
		case 1002:
			// SHOW HELP WINDOW AS DIALOG
			FragmentManager fmT = ((FragmentActivity) getActivity()).getSupportFragmentManager();
			HelpDialogFragment helpDialogT = new HelpDialogFragment();
			// Send information through bundle
			Bundle mBundleT = new Bundle();
			mBundleT.putString("rawFileName", "text_from_internet_info.htm");
			helpDialogT.setArguments(mBundleT);
			helpDialogT.show(fmT, "fragment_help:" + viewType);
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Call super
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout
		final View view = inflater.inflate(R.layout.fragment_selection,
				container, false);

		// MAIN_TITLE: Cover
		cvMainTitle = (FrameLayout) view
				.findViewById(R.id.cv_main_title);
		cvMainTitle.setOnClickListener(this);
		btMainTitleNote = (ImageButton) view
				.findViewById(R.id.bt_main_title_note);
		btMainTitleNote.setOnClickListener(this);
		btMainTitleSettings = (ImageButton) view
				.findViewById(R.id.bt_main_title_settings);
		btMainTitleSettings.setOnClickListener(this);
		btMainTitleHelp = (ImageButton) view
				.findViewById(R.id.bt_main_title_help);
		btMainTitleHelp.setOnClickListener(this);
		mainTitleInput = (EditText) view
				.findViewById(R.id.input_main_title);
		// Enabled unconditionally when the view is created. onRefresh later sets the real state
		// from the view model.
		mainTitleInput.setEnabled(true); // Always enable this.
		btMainTitleDeleteData = (ImageButton) view
				.findViewById(R.id.bt_main_title_delete_data);
		btMainTitleDeleteData.setOnClickListener(this);
		btMainTitleError = (ImageButton) view
				.findViewById(R.id.bt_main_title_error);
		btMainTitleError.setOnClickListener(this);
		
		// TEXT_FROM_INTERNET: Cover
		cvTextFromInternet = (FrameLayout) view
				.findViewById(R.id.cv_text_from_internet);
		cvTextFromInternet.setOnClickListener(this);
		btTextFromInternetNote = (ImageButton) view
				.findViewById(R.id.bt_text_from_internet_note);
		btTextFromInternetNote.setOnClickListener(this);
		btTextFromInternetSettings = (ImageButton) view
				.findViewById(R.id.bt_text_from_internet_settings);
		btTextFromInternetSettings.setOnClickListener(this);
		btTextFromInternetHelp = (ImageButton) view
				.findViewById(R.id.bt_text_from_internet_help);
		btTextFromInternetHelp.setOnClickListener(this);
		textFromInternetInput = (EditText) view
				.findViewById(R.id.input_text_from_internet);
		textFromInternetInput.setEnabled(true); // Always enable this.
		btTextFromInternetDeleteData = (ImageButton) view
				.findViewById(R.id.bt_text_from_internet_delete_data);
		btTextFromInternetDeleteData.setOnClickListener(this);
		btTextFromInternetError = (ImageButton) view
				.findViewById(R.id.bt_text_from_internet_error);
		btTextFromInternetError.setOnClickListener(this);
		
		// CONTENT_FROM_INTERNET: Cover
		cvContentFromInternet = (FrameLayout) view
				.findViewById(R.id.cv_content_from_internet);
		cvContentFromInternet.setOnClickListener(this);
		btContentFromInternetNote = (ImageButton) view
				.findViewById(R.id.bt_content_from_internet_note);
		btContentFromInternetNote.setOnClickListener(this);
		btContentFromInternetSettings = (ImageButton) view
				.findViewById(R.id.bt_content_from_internet_settings);
		btContentFromInternetSettings.setOnClickListener(this);
		contentWebView = (WebView) view
				.findViewById(R.id.input_content_from_internet);
		// Web view settings: JavaScript enabled, pages open inside the view
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.setWebViewClient(new WebViewClient());
		
		if (getAppComponent() != null) {
			
		}

		// Restore all notes
		if (savedInstanceState != null) {
			restoreNotes(savedInstanceState);
		}

		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called when the fragment is attached to its context. Keeps the view
	 * model and the state change listener offered by the context.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Check if context implements the correct control model
		if (context instanceof ConModel2) {
			viewModel = (ConModel2) context;
		} else {
			throw new IllegalArgumentException(
					"Context not implementing RealEstateViewModelHandler");
		}
		// Get state change listener
		if (context instanceof Marker) {
			stateChangeListener = (Marker) context;
		} else {
			throw new IllegalArgumentException(
					"Context not implementing OnAskForChangeState");
		}
		// Optional providers offered by the application
		if (context.getApplicationContext() instanceof Registry) {
			settingsProvider = (Registry) context
					.getApplicationContext();
		}
		if (context.getApplicationContext() instanceof ProducerStore) {
			noteStore = (ProducerStore) context.getApplicationContext();
		}
		if (context.getApplicationContext() instanceof FileLocator) {
			helpProvider = (FileLocator) context.getApplicationContext();
		}
	}

	/**
	 * Receives an event; a {@link BundleEvent} syncs the field data with its
	 * bundle, other events are ignored here.
	 * 
	 * @param event
	 */
	@Override
	public void onEvent(Object event) {
		super.onEvent(event);
		// A BundleEvent overwrites both inputs and the stored content string. A key missing from
		// its bundle sets that input to empty text, because setText is given null.
		if (event instanceof BundleEvent) {
			BundleEvent eventBundle = (BundleEvent) event;
			// Sync field data with event
			textFromInternetInput.setText(eventBundle.getBundle()
					.getString("text_from_internet"));
			// This value is only stored and returned by getContentFromInternet; it does not load
			// the web view.
			contentFromInternet = eventBundle.getBundle().getString(
					"content_from_internet");
			mainTitleInput.setText(eventBundle.getBundle().getString(
					"main_title"));
		}
	}

	public EditText getMainTitleInput() {
		return mainTitleInput;
	}

	public String getMainTitleNote() {
		return mainTitleNote;
	}

	public EditText getTextFromInternetInput() {
		return textFromInternetInput;
	}

	public String getTextFromInternetNote() {
		return textFromInternetNote;
	}

	public String getContentFromInternet() {
		return contentFromInternet;
	}

	public String getContentFromInternetNote() {
		return contentFromInternetNote;
	}

	/**
	 * React to state editing by updating visibility and enabled state of the
	 * views
	 */
	@Override
	public void onRefresh() {
		// ENABLE/DISABLE and SHOW/HIDE TOP BUTTONS
		boolean isVisible = false;
		// Loaded state controls several things here: the main title cover, every note button, and
		// the editing and delete controls. It also hides the content cover even when the URL is
		// valid.
		boolean isLoaded = getViewModel().isStateLoaded();
		boolean isEnabled = false;
		// MAIN_TITLE
		isVisible = isLoaded
				|| getViewModel().getMainTitle() != null;
		cvMainTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// TEXT_FROM_INTERNET
		// Always show this
		isVisible = true;
		cvTextFromInternet.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// CONTENT_FROM_INTERNET
		// Show only if the URL is valid
		isVisible = URLUtil.isValidUrl(getViewModel().getContentFromInternet())
				&& !isLoaded;
		cvContentFromInternet.setVisibility(isVisible ? View.VISIBLE : View.GONE);

		// NOTES
		// MAIN_TITLE
		isVisible = isLoaded
				|| !(mainTitleNote == null || mainTitleNote.trim().equals(""));
		btMainTitleNote.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		btMainTitleNote.setClickable(isVisible);

		// TEXT_FROM_INTERNET
		isVisible = isLoaded
				|| !(textFromInternetNote == null || textFromInternetNote
						.trim().equals(""));
		btTextFromInternetNote.setVisibility(isVisible ? View.VISIBLE
				: View.GONE);
		btTextFromInternetNote.setClickable(isVisible);

		// CONTENT_FROM_INTERNET
		isVisible = isLoaded
				|| !(contentFromInternetNote == null || contentFromInternetNote
						.trim().equals(""));
		btContentFromInternetNote.setVisibility(isVisible ? View.VISIBLE
				: View.GONE);
		btContentFromInternetNote.setClickable(isVisible);

		// ERRORS
		// MAIN_TITLE
		isVisible = getViewModel().getSubtitle() != null;
		btMainTitleError.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		// TEXT_FROM_INTERNET
		isVisible = getViewModel().getTextFromInternetSubtitle() != null;
		btTextFromInternetError.setVisibility(isVisible ? View.VISIBLE : View.GONE);

		// DELETE DATA
		// MAIN_TITLE
		if (mainTitleInput != null) {
			// Editing the field and deleting its data are both tied to the loaded state, so the
			// delete button is only there while the field can be edited.
			isEnabled = isLoaded;
			mainTitleInput.setEnabled(isEnabled);
			mainTitleInput.setFocusable(isEnabled);
			mainTitleInput.setFocusableInTouchMode(isEnabled);
			btMainTitleDeleteData.setVisibility(isLoaded ? View.VISIBLE : View.GONE);
			btMainTitleDeleteData.setClickable(isLoaded);
		}
		// TEXT_FROM_INTERNET
		if (textFromInternetInput != null) {
			isEnabled = isLoaded;
			textFromInternetInput.setEnabled(isEnabled);
			textFromInternetInput.setFocusable(isEnabled);
			textFromInternetInput.setFocusableInTouchMode(isEnabled);
			btTextFromInternetDeleteData.setVisibility(isLoaded ? View.VISIBLE : View.GONE);
			btTextFromInternetDeleteData.setClickable(isLoaded);
		}
	}

	/**
	 * Populate the fields and notes from the view model on each load
	 */
	@Override
	public void onLoadData() {
		// The notes come from the view model's note values, the visible text from the main title and
		// the text from internet. Null text becomes "" so that old input does
		// not stay in the field.
		mainTitleNote = getViewModel().getMainTitleNote();
		if (getViewModel().getMainTitle() != null) {
			mainTitleInput.setText(getViewModel().getMainTitle());
		} else {
			mainTitleInput.setText("");
		}
		textFromInternetNote = getViewModel().getTextFromInternetTitle();
		if (getViewModel().getTextFromInternet() != null) {
			textFromInternetInput.setText(getViewModel().getTextFromInternet());
		} else {
			textFromInternetInput.setText("");
		}
		contentFromInternetNote = getViewModel().getContentFromInternetTitle();
		// Restore web page
		contentWebView.loadUrl(getViewModel()
				.getContentFromInternet());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Saves the notes into the outState object, only if they're not null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Null notes are skipped on purpose: the restore step reads a missing key as null, so
		// saving and restoring a note keeps its null or non-null value.
		if (mainTitleNote != null) {
			outState.putString("main_title_note", mainTitleNote);
		}
		if (textFromInternetNote != null) {
			outState.putString("text_from_internet_note",
					textFromInternetNote);
		}
		if (contentFromInternetNote != null) {
			outState.putString("content_from_internet_note",
					contentFromInternetNote);
		}
		doNothing();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Dispatches the clicks of the buttons to their actions
	 */
	@Override
	public void onClick(View view) {

		// MAIN_TITLE
		if (view.getId() == R.id.bt_main_title_delete_data) {
			clearMainTitle();
		} else if (view.getId() == R.id.bt_main_title_error) {
			showErrorToast(1001);
		} else if (view.getId() == R.id.bt_main_title_note) {
			// The note dialog is read-only when the view model state is empty, and editable
			// otherwise.
			showNoteDialog(1001, getViewModel().isStateEmpty() ? false : true );
		} else if (view.getId() == R.id.bt_main_title_settings) {
			showSettingsToast(1001);
		} else if (view.getId() == R.id.bt_main_title_help) {
			showHelp(1001);
		} 
		// TEXT_FROM_INTERNET
		  else if (view.getId() == R.id.bt_text_from_internet_delete_data) {
			  clearTextFromInternet();
		} else if (view.getId() == R.id.bt_text_from_internet_error) {
			showErrorToast(1002);
		} else if (view.getId() == R.id.bt_text_from_internet_note) {
			showNoteDialog(1002, getViewModel().isStateEmpty() ? false : true );
		} else if (view.getId() == R.id.bt_text_from_internet_settings) {
			showSettingsToast(1002);
		} else if (view.getId() == R.id.bt_text_from_internet_help) {
			showHelp(1002);
		} 
		// CONTENT_FROM_INTERNET
		else if (view.getId() == R.id.bt_content_from_internet_note) {
			showNoteDialog(1003, getViewModel().isStateEmpty() ? false : true );
		} else if (view.getId() == R.id.bt_content_from_internet_settings) {
			showSettingsToast(1003);
		} 
	}
}
