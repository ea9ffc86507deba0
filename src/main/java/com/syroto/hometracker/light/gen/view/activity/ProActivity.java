package com.syroto.hometracker.light.gen.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.activity.BaseNavigationActivity;
import com.welbelix.core.view.util.ValidationUtilities;
import com.welbelix.core.view.widget.CustomViewPager;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.fragment.ProDescriptionFragment;
import com.syroto.hometracker.light.gen.view.fragment.ProFragmentFinder;
import com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ProModel;
import com.syroto.hometracker.light.gen.view.viewmodel.ProSource;
import com.syroto.hometracker.light.gen.view.viewmodel.ProHolder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Hosts the list and detail fragments of the entity.
 */
public class ProActivity
        // Base
        extends BaseNavigationActivity
        // Listeners
        implements
        CustomViewPager.NavigationListener,
        ProModel, ProSource {

  /**
   * Stored only when the application implements ActivityFilter; otherwise it stays null.
   */
  private ValidationUtilities.ActivityFilter appHost;

  // ViewModel
  private ProViewModel viewModel;


  /**
   * Validates the required description text and writes the message into the subtitle; only a
   * result other than -1 or 0 counts as valid.
   */
  private boolean validateDescription(View view) {
    boolean valid = false;

    switch (ValidationUtilities.validateRequiredText((EditText) view, false)) {
      case -1:
        updateView().setSubtitle(getResources().getString(R.string.field_data_is_required));
        break;

      case 0:
        updateView().setSubtitle(getResources().getString(R.string.field_data_is_not_valid));
        break;

      default:
        updateView().setSubtitle((String) null);
        valid = true;
        break;
    }

    return valid;
  }


  /**
   * Shows the current item value in the action bar when the view mode is 1 or 2.
   */
  @Override
  protected void updateSubtitle() {
    // Call base
    super.updateSubtitle();

    // Leaves the base subtitle in place unless the current value is set and the view mode is 1 or
    // 2.
    if (updateView().getDescription() != null
            && (updateView().getViewMode() == 1
            || updateView().getViewMode() == 2)) {
      getSupportActionBar().setSubtitle(updateView().getDescription().toString());
    }
  }


  /**
   * Get the name of the detail fragment
   *
   * @return the name of the detail fragment
   */
  @Override
  protected String getDetailFragmentTag() {
    return "ProTabContentFragment";
  }


  /**
   * Get the name of the list fragment
   *
   * @return the name of the list fragment
   */
  @Override
  protected String getListFragmentTag() {
    return "ProListFragment";
  }


  /**
   * Indicates that detail fragment has to be put in the back stack.
   *
   * @return The flag status
   */
  @Override
  protected boolean useBackStack() {
    return false;
  }


  /**
   * Indicates that master fragment has to be put in the back stack.
   *
   * @return The flag status
   */
  @Override
  protected boolean keepListInBackStack() {
    return false;
  }


  /**
   * Getter.
   *
   * @return The ProViewModel instance
   */
  public ProViewModel updateView() {
    // Null until initLayout has run; every delegating getter here depends on that order.
    return viewModel;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getDescription() {
    return viewModel.getDescription();
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getTitleText() {
    return viewModel.getTitleText();
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getSubtitle() {
    return viewModel.getSubtitle();
  }

  /**
   * Forwards the event to the base class.
   *
   * @param event The event
   */
  @Override
  public void onEvent(Object event) {
    // Call base
    super.onEvent(event);
  }


  /**
   * Overridable to perform a complex check on view data validity.
   * @param view The field to check
   * @return true if the related field contains valid data
   */
  @Override
  protected boolean isViewValid(View view) {
    boolean valid = true;

    // Only the description input is checked; any other view passes as valid.
    if (view.getId() == R.id.input_description) {
      valid = validateDescription(view);
    }


    return valid;
  }

  /**
   * Loads the previous item when available.
   *
   * @return true if loading is started
   */
  @Override
  public boolean loadPreviousItem() {
    boolean hasPrevious = false;

    // Returns false without loading when there is no previous item.
    if (updateView().canLoadPrevious()) {
      updateView().loadPrevious();
      hasPrevious = true;
    }

    return hasPrevious;
  }

  /**
   * Gets the view model managed by this activity.
   *
   * @return The current ViewModel
   */
  @Override
  public BaseViewModel getActiveModel() {
    return updateView();
  }


  /**
   * Copies the values of the description fragment into the view model.
   *
   * @return Always true
   */
  @Override
  protected boolean copyViewsToModel() {
    // Assumes the tab content and description fragments exist; a missing fragment leads to a
    // NullPointerException.
    ProDescriptionFragment descriptionFragment = ProFragmentFinder.findProDescriptionFragment(new FragmentManager(ProFragmentFinder.findProTabContentFragment(getSupportFragmentManager())
            .getChildFragmentManager()));
    updateView().setTitle(descriptionFragment.getDescriptionNote());

    // A missing input or blank text stores null rather than an empty or whitespace string.
    if (descriptionFragment.getDescriptionInput() != null
            && StringUtils.isNotBlank(descriptionFragment.getDescriptionInput().getText())) {
      String value = descriptionFragment.getDescriptionInput().getText().toString();
      updateView().setDescription(value);
    }
    else {
      updateView().setDescription((String) null);
    }

    return true;
  }


  /**
   * Getter.
   *
   * @return The fragment instance
   */
  @Override
  public Fragment getListFragment() {
    return ProFragmentFinder.findProListFragment(getSupportFragmentManager());
  }

  /**
   * Allocate member resources.
   *
   * @param savedInstanceState The previous state
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Call base
    super.onCreate(savedInstanceState);

    // Tag of this activity
    logTag2 = "Pro";

    // Save the app filter
    if (getApplication() instanceof ValidationUtilities.ActivityFilter) {
      appHost = (ValidationUtilities.ActivityFilter) getApplication();
    }
  }

  @Override
  protected void onStart() {
    // Call base
    super.onStart();
  }

  @Override
  protected void onStop() {
    // Call base
    super.onStop();
  }

  /**
   * Gets the desired-tab fragment for entity management.
   *
   * @return The fragment instance
   */
  @Override
  public Fragment getDetailFragment() {
    return ProFragmentFinder.findProTabContentFragment(getSupportFragmentManager());
  }

  /**
   * Initializes the ViewModel for the current activity.
   */
  @Override
  protected void initLayout() {
    // Initialize the viewmodel
    if (getApplication() instanceof ProHolder) {
      // Reuses the view model held by the application, so its state is shared across activity
      // instances.
      viewModel = ((ProHolder)getApplication()).getProModel();
    }
    else {
      // Fails fast, because without the holder the view model would stay null and every getter
      // would throw.
      throw new IllegalArgumentException("Application not implementing ProViewModelHost");
    }
  }


  /**
   * Loads the next item when available.
   *
   * @return true if loading is started
   */
  @Override
  public boolean loadNextItem() {
    boolean hasNext = false;

    // Returns false without loading when there is no next item.
    if (updateView().canLoadNext()) {
      updateView().loadNext();
      hasNext = true;
    }

    return hasNext;
  }


  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public List<ProModel> getProModels() {
    // Unchecked cast; it assumes fetchItems yields ProModel items.
    return (List<ProModel>) viewModel.fetchItems();
  }

}
