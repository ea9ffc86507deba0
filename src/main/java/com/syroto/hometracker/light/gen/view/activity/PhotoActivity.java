package com.syroto.hometracker.light.gen.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbelix.core.view.activity.BaseNavigationActivity;
import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.util.ValidationUtilities;
import com.welbelix.core.view.widget.CustomViewPager;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.fragment.PhotoDescriptionFragment;
import com.syroto.hometracker.light.gen.view.fragment.PhotoFragmentFinder;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoModel;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoSource;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoHolder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Hosts the list and detail fragments of the entity.
 */
public class PhotoActivity
        // Base
        extends BaseNavigationActivity
        // Listeners
        implements
        CustomViewPager.NavigationListener,
        PhotoModel, PhotoSource {

  /**
   * Stored only when the application implements ActivityFilter; otherwise it stays null.
   */
  private ValidationUtilities.ActivityFilter appHost;

  // ViewModel
  private PhotoViewModel viewModel;

  /**
   * Validates the photo field.
   */
  private boolean validatePhoto(View view) {
    // Validates the required image and writes any message into the subtitle; only a result other
    // than -1 or 0 counts as valid.
    boolean valid = false;

    switch (ValidationUtilities.validateRequiredImage((ImageView) view, false)) {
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

  private boolean validateDescription(View view) {
    // Description errors go to the description subtitle, so the photo and description messages do not
    // overwrite each other.
    boolean valid = false;

    switch (ValidationUtilities.validateRequiredText((EditText) view, false)) {
      case -1:
        updateView().setDescriptionSubtitle(getResources().getString(R.string.field_data_is_required));
        break;

      case 0:
        updateView().setDescriptionSubtitle(getResources().getString(R.string.field_data_is_not_valid));
        break;

      default:
        updateView().setDescriptionSubtitle((String) null);
        valid = true;
        break;
    }

    return valid;
  }


  /**
   * Get the name of the detail fragment
   *
   * @return the name of the detail fragment
   */
  @Override
  protected String getDetailFragmentTag() {
    return "PhotoTabContentFragment";
  }


  /**
   * Get the name of the list fragment
   *
   * @return the name of the list fragment
   */
  @Override
  protected String getListFragmentTag() {
    return "PhotoListFragment";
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
   * @return The PhotoViewModel instance
   */
  public PhotoViewModel updateView() {
    // Null until initLayout has run; every delegating getter here depends on that order.
    return viewModel;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getPhoto() {
    return viewModel.getPhoto();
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
   * Getter.
   *
   * @return The value
   */
  @Override
  public Integer getPhotoRotation() {
    return viewModel.getPhotoRotation();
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
  public String getDescriptionTitle() {
    return viewModel.getDescriptionTitle();
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public String getDescriptionSubtitle() {
    return viewModel.getDescriptionSubtitle();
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

    // Only the photo and description inputs are checked; any other view passes as valid.
    if (view.getId() == R.id.input_photo) {
      valid = validatePhoto(view);
    }
    else if (view.getId() == R.id.input_description) {
      valid = validateDescription(view);
    }

    return valid;
  }

  /**
   * Getter.
   *
   * @return The value
   */
  @Override
  public List<PhotoModel> getPhotoModels() {
    // Unchecked cast; it assumes fetchItems yields PhotoModel items.
    return (List<PhotoModel>) viewModel.fetchItems();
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
   * Copies the values of the photo fragment into the view model.
   *
   * @return Always true
   */
  @Override
  protected boolean copyViewsToModel() {
    // Assumes the tab content and photo fragments exist; a missing fragment leads to a
    // NullPointerException.
    PhotoDescriptionFragment descriptionFragment = PhotoFragmentFinder.findPhotoFragment(new FragmentManager(PhotoFragmentFinder.findTabContentFragment(getSupportFragmentManager())
            .getChildFragmentManager()));
    updateView().setTitle(descriptionFragment.getPhotoNote());

    // Restore image
    if (descriptionFragment.getPhotoPath() != null) {
      updateView().setPhoto(descriptionFragment.getPhotoPath());
      updateView().setPhotoRotation(descriptionFragment.getPhotoRotation());
    }
    else {
      updateView().setPhoto((String) null);
      updateView().setPhotoRotation(null);
    }

    updateView().setDescriptionTitle(descriptionFragment.getDescriptionNote());

    // A missing input or blank text stores null rather than an empty or whitespace string.
    if (descriptionFragment.getDescriptionInput() != null
            && StringUtils.isNotBlank(descriptionFragment.getDescriptionInput().getText())) {
      String value = descriptionFragment.getDescriptionInput().getText().toString();
      updateView().setDescription(value);
    }
    else {
      updateView().setDescription(null);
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
    return PhotoFragmentFinder.findPhotoListFragment(getSupportFragmentManager());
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
    logTag2 = "Photo";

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
    return PhotoFragmentFinder.findTabContentFragment(getSupportFragmentManager());
  }

  /**
   * Initializes the ViewModel for the current activity.
   */
  @Override
  protected void initLayout() {
    // Initialize the viewmodel
    if (getApplication() instanceof PhotoHolder) {
      // Reuses the view model held by the application, so its state is shared across activity
      // instances.
      viewModel = ((PhotoHolder)getApplication()).getPhotoModel();
    }
    else {
      // Fails fast, because without the holder the view model would stay null and every getter
      // would throw.
      throw new IllegalArgumentException("Application not implementing PhotoViewModelHost");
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

}
