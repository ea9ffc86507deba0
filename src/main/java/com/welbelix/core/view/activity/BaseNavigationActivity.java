package com.welbelix.core.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welbelix.core.R;
import com.welbelix.core.navigation.ActivityHost;
import com.welbelix.core.navigation.ActivityResultHandler;
import com.welbelix.core.print.HtmlToPdfPrinter;
import com.welbelix.core.print.TitleProvider;
import com.welbelix.core.storage.EntityEvents;
import com.welbelix.core.tasks.Guard;
import com.welbelix.core.tasks.GuardedTask;
import com.welbelix.core.tasks.Producer;
import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.tasks.Task;
import com.welbelix.core.view.callback.ResultCallback;
import com.welbelix.core.view.fragment.CardListFragment;
import com.welbelix.core.view.fragment.ExportManagerFragment;
import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.model.Entity;
import com.welbelix.core.view.model.Observable;
import com.welbelix.core.view.model.Pager;
import com.welbelix.core.view.model.Stateful;
import com.welbelix.core.view.event.DataEvent;
import com.welbelix.core.view.util.ValidationUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity with list / detail navigation over a view model.
 */
public abstract class BaseNavigationActivity extends DrawerMenuActivity implements NavigationView.OnNavigationItemSelectedListener, FragmentManager.OnBackStackChangedListener, Entity, Pager, Observable, Observable.Listener, Stateful, Marker, CardListFragment.ItemSelectionListener {

	private android.support.v4.app.Fragment toolbarFragment;

	private MenuItem cancelItem, newItem, duplicateItem, deleteItem, exportItem, pdfExportItem;
	private ResultCallback itemListener;

	private HtmlToPdfPrinter pdfExporter;

	private TitleProvider pdfNameProvider;

	private ValidationUtilities.ActivityFilter saveGuard;

	private ProducerStore commands;

	private Registry commandGuards;

	private void updateView() {
		// Fragments are placed for the mode first, so the menu and FAB refresh that follows sees
		// the same mode.
		placeFragmentsForMode();
		refreshAll();
	}

	protected String logTag2 = "SwiActivity";

	private class ModelSelectionCallback implements ResultCallback {

		private Context context = null;

		public ModelSelectionCallback(Context context) {
			this.context = context;
		}

		public void onResult(Object val) {
			if (val instanceof Long) {
				// The context is the activity passed in onCreate. The null and type checks keep
				// the callback inert for any other context.
				if (context != null && context instanceof BaseNavigationActivity) {
					Long id = (Long) val;
					((BaseNavigationActivity) context).getActiveModel().loadById(id);
					((BaseNavigationActivity) context).getActiveModel().setViewMode(1);
				}
			}
		}

	}

	private void updateToolbarFragment() {

		FragmentManager fm = getSupportFragmentManager();

		if (getActiveModel().getViewMode() != 0) {
			fm.beginTransaction().show(toolbarFragment).commit();
		} else {
			fm.beginTransaction().hide(toolbarFragment).commit();
		}
	}

	private void showExportManager() {
		FragmentManager fm = getSupportFragmentManager();

		ExportManagerFragment df = new ExportManagerFragment();
		df.show(fm, "fragment_export_manager");
	}

	private void registerCommands() {
		String commandTag = EntityEvents.insertKey(getClass());
		Guard guard = commandGuards.get(commandTag);
		// Each command is stored under a key built from getClass(), so every subclass gets its own
		// entries. This needs commandGuards and commands, which are set only when the
		// application implements Registry and ProducerStore. Otherwise both fields stay null and
		// this method cannot run.
		commands.putProducer(commandTag, new GuardedTask(guard) {

			@Override
			public Boolean execute() {
				if (getActiveModel().getViewMode() == 0) {
					getActiveModel().setViewMode(1);
				}
				getActiveModel().createNew();
				return true;
			}
		});

		commandTag = EntityEvents.duplicateKey(getClass());
		guard = commandGuards.get(commandTag);
		commands.putProducer(commandTag, new GuardedTask(guard) {

			@Override
			public Boolean execute() {
				getActiveModel().duplicate();
				return true;
			}
		});


		commandTag = EntityEvents.deleteKey(getClass());
		guard = commandGuards.get(commandTag);
		commands.putProducer(commandTag, new GuardedTask(guard) {

			@Override
			public Boolean execute() {
				showDeleteDialog();
				return true;
			}
		});

		commandTag = EntityEvents.deleteAllKey(getClass());
		guard = commandGuards.get(commandTag);
		commands.putProducer(commandTag, new GuardedTask(guard) {

			@Override
			public Boolean execute() {
				showDeleteDialog();
				return true;
			}
		});

		commandTag = EntityEvents.saveKey(getClass());
		guard = commandGuards.get(commandTag);
		commands.putProducer(commandTag, new GuardedTask(guard) {

			@Override
			public Boolean execute() {
				// The toast and the returned value both come from trySave, so a failed save
				// reports the failure message and returns false.
				Boolean result = getActiveModel().trySave();
				if (result) {
					Toast.makeText(getBaseContext(), R.string.save_model_performed_ok, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getBaseContext(), R.string.save_model_performed_nok, Toast.LENGTH_SHORT).show();
				}
				return result;
			}
		});

	}

	private void runInsertCommand() {
		String commandTag = EntityEvents.insertKey(getClass());
		Producer producer = commands.getProducer(commandTag);
		producer.produce();
	}

	private void runDuplicateCommand() {
		String commandTag = EntityEvents.duplicateKey(getClass());
		Producer producer = commands.getProducer(commandTag);
		producer.produce();
	}

	/**
	 * Checks if menu actions are available
	 *
	 * @return true if the menu items are available
	 */
	private boolean hasMenuItems() {
		return cancelItem != null && deleteItem != null && duplicateItem != null;
	}

	/**
	 * Initialize layout
	 */
	protected abstract void initLayout();

	/**
	 * Secondary content based on current mode (list / detail)
	 */
	private void placeFragmentsForMode() {
		// Modes are 0 for list, 1 for detail and 2 for two-pane. A read-only model in list mode
		// shows the detail view instead of the list. Any other mode value changes nothing.
		switch (getActiveModel().getViewMode()) {
		case 0:
			if (!getActiveModel().isReadOnly()) {
				showListFragment();
			} else {
				showDetailFragment();
			}
			break;
		case 1:
			showDetailFragment();
			break;
		case 2:
			showBothPanes();
			break;
		}
	}

	/**
	 * @return the active model
	 */
	protected abstract BaseViewModel getActiveModel();

	/**
	 * Show the list fragment in the main place holder
	 */
	private void showListFragment() {
		if (!getListFragment().isAdded()) {

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_place_holder, getListFragment(),
					getListFragmentTag());

			if (keepListInBackStack()) {
				ft.addToBackStack(null);
			}
			ft.commit();
		}
	}

	/**
	 * Get the tag name of the fragment to replace when details are loaded. 
	 * @return the tag name of the fragment to replace
	 */
	protected String getDetailFragmentTag() {
		return "TabContentFragment";
	}

	/**
	 * Get the tag name of the fragment to replace when lists are loaded. 
	 * @return the tag name of the fragment to replace
	 */
	protected String getListFragmentTag() {
		return "ListFragment";
	}

	/**
	 * Get a value if back stacking of detail fragments is required
	 * @return true if back stacking is enabled
	 */
	protected boolean useBackStack() {
		return true;
	}

	/**
	 * Get a value if back stacking of list fragments is required
	 * @return true if back stacking is enabled
	 */
	protected boolean keepListInBackStack() {
		return false;
	}

	/**
	 * Get the detail fragment instance (what usually shows the details of the model)
	 * @return the detail fragment instance
	 */
	public abstract android.support.v4.app.Fragment getDetailFragment();

	/**
	 * Load detail view
	 */
	private void showDetailFragment() {
		if (!getDetailFragment().isAdded()) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_place_holder,getDetailFragment(),getDetailFragmentTag());
			// A details entry is pushed only while the back stack is empty, so repeated detail
			// loads share one entry. With stack count 0 one entry is added; with count 1 the
			// fragment is replaced and no entry is added.
			if (useBackStack() && fm.getBackStackEntryCount() == 0) {
				ft.addToBackStack(getClass().getSimpleName()+"Details");
			}
			ft.commit();
		}
	}

	/**
	 * Load two pane configuration
	 */
	private void showBothPanes() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Add details view
		ft.replace(R.id.main_place_holder, getDetailFragment(), getDetailFragmentTag());

		// Hide the list pane on a read only view
		if (getActiveModel().isReadOnly()) {
			// The list container is hidden here and nothing in this class shows it again.
			findViewById(R.id.list_place_holder).setVisibility(View.GONE);
		} else {
			// Add list view
			ft.replace(R.id.list_place_holder, getListFragment(),
					getListFragmentTag());
		}

		ft.commit();
	}

	/**
	 * Get the list fragment instance (what usually shows the list of the models)
	 * @return the list fragment instance
	 */
	public abstract android.support.v4.app.Fragment getListFragment();

	/**
	 * Close activity or go back a step in the fragment back stack
	 */
	private void goBack() {
		if (!useBackStack()) {
			finishOrBack();
		} else {
			stepBack();
		}
	}

	/**
	 * Go back one step and switch to list mode when the model has no parent
	 */
	private void stepBack() {
		// This calls the superclass directly rather than this class's onBackPressed. Going through
		// the override would run the mode and state checks again and could reopen the save dialog.
		super.onBackPressed();
		// A model with a parent stays in its current mode. Only a top-level model drops back to
		// list mode and rebuilds the view.
		if (getActiveModel().getParent() == null) {
			getActiveModel().setViewMode(0);
			updateView();
		}
	}

	/**
	 * Show delete confirmation dialog
	 */
	private void showDeleteDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(BaseNavigationActivity.this);

		// Set title
		dialog.setTitle(R.string.confirm_delete_title);
		dialog.setIcon(R.drawable.ic_action_trash);

		// Set message with plural support
		if (getActiveModel().getViewMode() == 0) {
			// The count is passed both as the plural quantity and as the format argument. For
			// example, 3 items select the "other" plural form with 3 filled in.
			int count = getActiveModel().fetchItems().size();
			String message = getResources().getQuantityString(R.plurals.confirm_delete_message, count, count);
			dialog.setMessage(message);
		} else {
			// In detail modes one item is confirmed, so the quantity is fixed at 1 and no format
			// argument is given.
			String message = getResources().getQuantityString(R.plurals.confirm_delete_message, 1);
			dialog.setMessage(message);
		}

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The mode is read when the button is clicked, not when the dialog is built.
					if (getActiveModel().getViewMode() == 0) {
						getActiveModel().tryDeleteAll();
					} else {
						getActiveModel().tryDeleteCurrent();
					}
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
				default:
					dialog.dismiss();
					break;
				}
			}
		};

		dialog.setNegativeButton(R.string.confirm_delete_no, dialogClickListener);
		dialog.setPositiveButton(R.string.confirm_delete_yes, dialogClickListener);
		dialog.create().show();
	}

	/**
	 * Show save confirmation dialog
	 */
	private void showSaveDialog() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		// Set title
		dialog.setTitle(R.string.confirm_save_title);
		dialog.setIcon(R.drawable.ic_action_save);

		dialog.setMessage(R.string.confirm_save_message);

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The screen is left only after a successful save. On a failed save the dialog
					// closes and the edits stay on screen.
					if (saveModel()) {
						onBackPressed();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					// Choosing no discards the changes first, so the back step that follows sees
					// an idle state.
					cancelChanges();

					onBackPressed();
					break;
				default:
					dialog.dismiss();
					break;
				}
			}
		};

		dialog.setNegativeButton(R.string.confirm_save_no, dialogClickListener);
		dialog.setPositiveButton(R.string.confirm_save_yes, dialogClickListener);
		dialog.create().show();
	}

	protected abstract boolean copyViewsToModel();

	/**
	 * Persist model changes
	 *
	 * @return true if the views were valid, accepted and the model was saved
	 */
	@SuppressWarnings("ConstantConditions")
	private boolean saveModel() {
		boolean valid = allViewsValid();
		boolean format = true;
		boolean saved = false;

		if (valid) {
			if (saveGuard != null) {
				format = saveGuard.accept(BaseNavigationActivity.this);
			}

			if (format) {
				// The return value is ignored, so the save goes on whatever the copy method
				// returns.
				copyViewsToModel();

				String commandTag = EntityEvents.saveKey(getClass());
				Producer producer = commands.getProducer(commandTag);
				// The save result is used only when the stored producer is a Task. Any other
				// producer counts as not saved.
				if (producer instanceof Task) {
					saved = ((Task) producer).run();
				} else {
					saved = false;
				}

			}
		}
		// The model is reloaded only when the views are invalid or the save guard rejects the
		// save. A save that was accepted but then failed does not trigger requestAutoLoad.
		boolean reload = valid && format;
		if (!reload) {
			getActiveModel().requestAutoLoad();
		}

		return valid && format && saved;
	}


	/**
	 * Check if all views of the detail fragment are valid. Each view is checked by {@link #isViewValid(View)}
	 * @return true if all views are valid
	 */
	protected boolean allViewsValid() {
		boolean result = true;

		if (getDetailFragment() != null && getDetailFragment().getView() != null) {
			List<View> views = collectViews(this.getDetailFragment().getView());
			// The &= operator does not short-circuit, so isViewValid runs for every view even
			// after one has failed.
			for (View v : views) {
				result &= isViewValid(v);
			}
		}
		return result;
	}

	/**
	 * Check if the given view is valid
	 * @return true if the view is valid
	 */
	protected abstract boolean isViewValid(View v);

	/**
	 * Cancel current data changes but do not save data model
	 */
	private void cancelChanges() {
		// Cancel only in edit mode
		if (getActiveModel().hasId() && isStateLoaded()) {
			getActiveModel().loadCurrent();
		}
		getActiveModel().setIdle();
	}

	/**
	 * Cancel the start action: the new data model is dropped unsaved and the view steps back
	 */
	protected void cancelStartAction() {
		cancelChanges();
		onBackPressed();
	}

	/**
	 * Clear the application's host reference when it points to this activity
	 */
	private void releaseHost() {
		if (getApplication() instanceof ActivityHost) {
			ActivityHost application = (ActivityHost) getApplication();
			// The host is cleared only if it still points to this activity, so a newer activity
			// that has already registered itself keeps its registration.
			if (this.equals(application.getHost())) {
				application.setHost(null);
			}
		}
	}

	/**
	 * Utility method to get a flat list of views from a hierarchy. Recursive search used to find all children.
	 *
	 * @param view the root view
	 * @return a {@link java.util.List} of views
	 */
	private List<View> collectViews(View view) {
		List<View> result;
		// The root comes first, then its children depth-first. An empty ViewGroup counts as a
		// single leaf. For example, a layout holding two plain views gives three entries.
		if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() != 0) {
			result = new ArrayList<View>();
			result.add(view);
			final int N = ((ViewGroup) view).getChildCount();
			for (int i = 0; i < N; ++i) {
				result.addAll(collectViews(((ViewGroup) view).getChildAt(i)));
			}
		} else {
			result = new ArrayList<View>();
			result.add(view);
		}
		return result;
	}

	/**
	 * Update the options menu based on the view model state
	 */
	protected void updateMenu() {
		// The items are null until onCreateOptionsMenu has run, so menu updates before that point
		// only refresh the subtitle. All six items are assigned together, so checking three of
		// them is enough.
		if (hasMenuItems()) {
			// getAllowedActions() is read as a bit mask: 1 allows edit or save on the FAB, 2 allows
			// new, 4 delete, 8 duplicate (which also needs 2), and 16 export. For example, a
			// mask of 6 (2|4) shows new and delete but not duplicate.
			cancelItem.setVisible(!isStateEmpty() && !getActiveModel().hasNoItems() && getActiveModel().getViewMode() != 0);

			newItem.setVisible(
					isStateEmpty() &&
					getActiveModel().getViewMode() != 0 &&
					(getActiveModel().getAllowedActions() & 2) == 2

					);

			duplicateItem.setVisible(
					isStateEmpty() &&
					getActiveModel().getViewMode() != 0 &&
					(getActiveModel().getAllowedActions() & 8) == 8 &&
					(getActiveModel().getAllowedActions() & 2) == 2

					);

			deleteItem.setVisible(
					getActiveModel().hasId() && !getActiveModel().hasNoItems() &&
					(getActiveModel().getAllowedActions() & 4) == 4
					);

			exportItem.setVisible(
					getActiveModel().hasId() && !getActiveModel().hasNoItems() &&
					(getActiveModel().getAllowedActions() & 16) == 16
					);

			pdfExportItem.setVisible(
					pdfNameProvider != null &&
					isStateEmpty() &&
					getActiveModel().getViewMode() != 0
					);

		}

		updateSubtitle();
	}

	/**
	 * Set subtitle based on state
	 */
	protected void updateSubtitle() {
		// Modes outside 0 to 2 leave the current subtitle unchanged.
		if (getActiveModel().getViewMode() == 1) {
			getSupportActionBar().setSubtitle(getResources().getString(R.string.sub_title_detail));
		} else if (getActiveModel().getViewMode() == 0) {
			getSupportActionBar().setSubtitle(getResources().getString(R.string.sub_title_list));
		} else if (getActiveModel().getViewMode() == 2) {
			getSupportActionBar().setSubtitle(getResources().getString(R.string.sub_title_list_detail));
		}
	}

	/**
	 * Update FAB based on view state
	 */
	protected void updateFab() {
		// Modes 1 and 2 behave the same. The FAB shows save while the state is loaded and edit
		// otherwise.
		switch (getActiveModel().getViewMode()) {
		case 0:
			if ((getActiveModel().getAllowedActions() & 2) == 2) {
				fab.setVisibility(View.VISIBLE);
				fab.setImageResource(R.drawable.ic_action_add);
			} else {
				fab.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			if ((getActiveModel().getAllowedActions() & 1) == 1) {
				fab.setVisibility(View.VISIBLE);
				if (getActiveModel().isStateLoaded()) {
					fab.setImageResource(R.drawable.ic_action_save);
				} else {
					fab.setImageResource(R.drawable.ic_action_edit);
				}
			} else {
				fab.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			if ((getActiveModel().getAllowedActions() & 1) == 1) {
				fab.setVisibility(View.VISIBLE);
				if (getActiveModel().isStateLoaded()) {
					fab.setImageResource(R.drawable.ic_action_save);
				} else {
					fab.setImageResource(R.drawable.ic_action_edit);
				}
			} else {
				fab.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	@Override
	public boolean isStateLoaded() {
		return getActiveModel().getState().isLoaded();
	}

	@Override
	public boolean isStateEmpty() {
		return getActiveModel().getState().isEmpty();
	}

	@Override
	public Long getId() {
		return getActiveModel().getId();
	}

	@Override
	public String getDisplayName() {
		return getActiveModel().getDisplayName();
	}

	@Override
	public boolean isReadOnly() {
		return getActiveModel().isReadOnly();
	}

	/**
	 * Leave this activity or go to previous one based on check if this is the first activity in the stack
	 */
	protected void finishOrBack() {
		if (isTaskRoot()) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Export current content as PDF if a provider is set
	 */
	protected void exportPdf() {
		if (pdfNameProvider != null) {
			pdfExporter =
					new HtmlToPdfPrinter(BaseNavigationActivity.this, R.string.core_name);
			String html = pdfNameProvider.getTitle(BaseNavigationActivity.this);
			// When the provider returns null, nothing is printed, although a new printer has
			// already been created.
			if (html != null) {
				pdfExporter.printHtml(html);
			}
		}
	}

	@Override
	public void onItemSelected(long val, ResultCallback callback) {
        // A null callback falls back to the activity's own selection callback, which opens the
        // chosen id in detail mode.
        if (callback != null) {
            callback.onResult(val);
        } else {
            itemListener.onResult(val);
        }
	}

	@Override
	public void addListener(Listener listener) {
		getActiveModel().addListener(listener);
	}

	@Override
	public void onEvent(Object event) {
		if (event instanceof DataEvent) {
			DataEvent e = (DataEvent) event;
			// Flag 4 only refreshes the menu, the FAB and the toolbar. Flags 1, 2 or 8 also
			// re-place the fragments for the current mode. An event with flags 5 (4|1) does both,
			// so the refresh runs twice.
			if ((e.getFlags() & 4) == 4) {
				refreshAll();
			}
			if ((e.getFlags() & 8) == 8
					||
					(e.getFlags() & 1) == 1
					||
					(e.getFlags() & 2) == 2
					) {
				updateView();
			}
		}
	}

	@Override
	public void removeListener(Listener listener) {
		getActiveModel().removeListener(listener);
	}

	@Override
	public void onBackStackChanged() {
		refreshAll();
	}

	@Override
	public int getLayoutResource() {
		return R.layout.activity_main_content;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = true;
		if (getApplication() instanceof ActivityResultHandler) {
			result = ((ActivityResultHandler) getApplication()).handleActivityResult(requestCode, resultCode, data);
		}
		// An application handler that returns false stops the result from reaching the superclass
		// and its fragments.
		if (result)
			super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		if (getDrawerLayout().isDrawerOpen(Gravity.START)) {
			getDrawerLayout().closeDrawer(Gravity.START);

		} else {
			// Mode 0 (list), or mode 2 (two-pane) with an empty state, leaves the activity.
			// Otherwise an empty state steps back without asking, and a non-empty state (unsaved
			// edits) shows the save dialog first.
			if (getActiveModel().getViewMode() == 0 || (getActiveModel().getViewMode() == 2 && getActiveModel().isStateEmpty())) {
				finishOrBack();
			} else {
				if (getActiveModel().isStateEmpty()) {
					goBack();
				} else {
					showSaveDialog();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		initLayout();

		itemListener = new ModelSelectionCallback(this);

		// Set host
		if (getApplication() instanceof ActivityHost) {
			ActivityHost application = (ActivityHost) getApplication();
			application.setHost(this);
		}

		if (getApplication() instanceof Registry) {
			commandGuards = (Registry) getApplication();
		}

		if (getApplication() instanceof ProducerStore) {
			commands = (ProducerStore) getApplication();
		}

		// This must come after commandGuards and commands are assigned above, because the
		// command registration reads both fields.
		registerCommands();

		// Set save guard
		if (getApplication() instanceof ValidationUtilities.ActivityFilter) {
			saveGuard = (ValidationUtilities.ActivityFilter) getApplication();
		}

		// Set pdf namer
		if (getApplication() instanceof TitleProvider) {
			pdfNameProvider = (TitleProvider) getApplication();
		}

		FragmentManager fm = getSupportFragmentManager();
		fm.addOnBackStackChangedListener(this);
		toolbarFragment = fm.findFragmentById(R.id.fr_view_model_navigation_tool_bar);

		// Listen to FAB click based on visible view
		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an empty state the FAB switches into editing; otherwise it saves. The save
				// result is ignored here and the activity stays on the current screen.
				switch (getActiveModel().getViewMode()) {
				case 0:
					runInsertCommand();
					break;
				case 1:
					if (getActiveModel().isStateEmpty()) {
						getActiveModel().setLoading();
					} else {
						saveModel();
					}
					break;
				case 2:
					if (getActiveModel().isStateEmpty()) {
						getActiveModel().setLoading();
					} else {
						saveModel();
					}
					break;
				}
			}
		});

		Log.d(logTag2, " savedInstanceState = " + savedInstanceState + " - getIntent().getExtras() = " + getIntent().getExtras());

		// Handle start action for new instances only
		if (savedInstanceState == null && getIntent().getExtras() != null) {
			handleStartAction();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		cancelItem = menu.findItem(R.id.cancel_data_model);
		newItem = menu.findItem(R.id.new_data_model);
		duplicateItem = menu.findItem(R.id.duplicate_data_model);
		deleteItem = menu.findItem(R.id.delete_data_model);
		exportItem = menu.findItem(R.id.export_data_model);
		pdfExportItem = menu.findItem(R.id.pdf_export_data_model);

		updateMenu();
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		releaseHost();
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		int id = item.getItemId();
		boolean res = true;
		if (id == R.id.cancel_data_model) {
			getActiveModel().loadCurrent();
		} else if (id == R.id.duplicate_data_model) {
			runDuplicateCommand();
		} else if (id == R.id.new_data_model) {
			runInsertCommand();
		} else if (id == R.id.delete_data_model) {
			showDeleteDialog();
		} else if (id == R.id.export_data_model) {
			showExportManager();
		} else if (id == R.id.pdf_export_data_model) {
			exportPdf();
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Removes the listener and clears the host reference
	 */
	@Override
	public void onPause() {
		// The listener removed here is added again in onResume, keeping exactly one registration
		// while the activity is in the foreground.
		if (getActiveModel() != null) {
			getActiveModel().removeListener(this);
		}
		releaseHost();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPostResume()
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		updateView();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		// Each request code must match the code used when the permission was requested, or no
		// toast appears.
		switch (requestCode) {
		case 4999:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,
						R.string.permission_camera_rationale_accepted,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						R.string.permission_camera_rationale_denied,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2999:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,
						R.string.permission_contacts_rationale_accepted,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						R.string.permission_contacts_rationale_denied,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case 3999:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,
						R.string.permission_image_gallery_rationale_accepted,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						R.string.permission_image_gallery_rationale_denied,
						Toast.LENGTH_SHORT).show();
			}

			break;
		case 1999:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this,
						R.string.permission_location_rationale_accepted,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						R.string.permission_location_rationale_denied,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Adds the listener
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getActiveModel() != null) {
			getActiveModel().addListener(this);
			if (findViewById(R.id.list_place_holder) != null) {
				// The list_place_holder view exists only in the two-pane layout. Its presence
				// forces mode 2 on every resume, whatever mode was set before.
				getActiveModel().setViewMode(2);
			}
		}
		if (getApplication() instanceof ActivityHost) {
			ActivityHost application = (ActivityHost) getApplication();
			// onPause clears the host, so resuming takes it back only when no other activity has
			// claimed it in between.
			if (application.getHost() == null) {
				application.setHost(this);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android. os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The current mode is stored under the key "mode".
		outState.putInt("mode", getActiveModel().getViewMode());
	}

	/**
	 * Reset the active model data and create a new instance.
	 */
	protected void resetAndCreate() {
		getActiveModel().createNew();
		getActiveModel().setViewMode(1);
	}

	/**
	 * Apply the start action passed in the intent extras
	 */
	protected void handleStartAction() {

		final Intent intent = getIntent();
		final String action = intent.getAction();
		final String type = intent.getType();

		// Start actions run only while the model state is empty, so they never overwrite edits in
		// progress.
		if (getActiveModel() != null && getActiveModel().isStateEmpty() && intent.getExtras().containsKey(
				"start_action")) {

			// Known start actions are 0 to 4. Any other value leaves the model as it is.
			switch (getIntent().getExtras().getInt("start_action")) {

			case 0:
				// An empty list opens a new item in detail mode instead of showing an empty list.
				if (getActiveModel().fetchItems().size() == 0) {
					getActiveModel().createNew();
					getActiveModel().setViewMode(1);
				} else {
					getActiveModel().setViewMode(0);
				}
				break;
			case 1:
				resetAndCreate();
				break;
			case 2:
				// Without a view_model_id extra this action does nothing and leaves the mode
				// unchanged.
				if (getIntent().getExtras().containsKey("view_model_id")) {
					Long id = getIntent().getExtras().getLong("view_model_id");
					getActiveModel().loadById(id);
					getActiveModel().setViewMode(1);
				}				
				break;
			case 3:
				if (getIntent().getExtras().containsKey("view_model_id")) {
					Long id = getIntent().getExtras().getLong("view_model_id");

					getActiveModel().loadById(id);
					getActiveModel().setLoading();
					getActiveModel().setViewMode(1);
				}
				break;
			case 4:
				// Detail mode always follows. A new item is created when the list is empty,
				// otherwise the first item is shown.
				if (getActiveModel().fetchItems().size() == 0) {
					getActiveModel().createNew();
				} else {
					getActiveModel().loadFirst();
				}
				getActiveModel().setViewMode(1);
				break;
			}
		}
	}

	/**
	 * Refresh layout based on active data model
	 */
	protected void refreshAll() {
		updateMenu();
		updateFab();
		if (toolbarFragment != null) {
			updateToolbarFragment();
		}				
	}

	@Override
	public boolean canLoadPrevious() {
		return getActiveModel().canLoadPrevious();
	}

	@Override
	public boolean canLoadNext() {
		return getActiveModel().canLoadNext();
	}

	@Override
	public void loadFirst() {
		getActiveModel().loadFirst();
	}

	@Override
	public void loadNext() {
		getActiveModel().loadNext();
	}

	@Override
	public void loadPrevious() {
		getActiveModel().loadPrevious();
	}

	@Override
	public void loadLast() {
		getActiveModel().loadLast();
	}

}
