/*
 * Runs the room screen on top of the base navigation activity, using a RoomViewModel that
 * initLayout takes from the application. Most interface getters delegate straight to that model,
 * so attached fragments read room, list and photo data through the activity. When the base class
 * checks an input, isViewValid picks a validator by view id, and that validator writes an error
 * subtitle, or null, onto the model. copyViewsToModel reads the room fragment's inputs back into
 * the model and turns blank text into null. Previous/next loading and change tracking also go
 * through the model, while onCreate builds the PhotoNavigator handed to photo fragments.
 */
package com.syroto.hometracker.light.gen.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbelix.core.storage.image.Validators;
import com.welbelix.core.view.activity.BaseNavigationActivity;
import com.welbelix.core.view.model.BaseViewModel;
import com.welbelix.core.view.util.ValidationUtilities;
import com.welbelix.core.view.widget.CustomViewPager;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.fragment.RoomFragment;
import com.syroto.hometracker.light.gen.view.fragment.RoomFragmentFinder;
import com.syroto.hometracker.light.gen.view.navigation.PhotoNavigator;
import com.syroto.hometracker.light.gen.view.navigation.PhotoNavigatorHost;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoModel;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoSource;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomModelList;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomViewModelHolder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RoomActivity extends BaseNavigationActivity
		implements CustomViewPager.SwipeListener,
		PhotoSource,
		RoomModel,
		RoomModelList,
		PhotoNavigatorHost {
	/**
	 * Shared room model held by the application; it is assigned in initLayout, and every
	 * delegating getter below can only be used after that.
	 */
	private RoomViewModel viewModel;

	private ValidationUtilities.ActivityFilter viewModelHost;
	private PhotoNavigator photoNavigator;

	/**
	 * Maps the text check's result onto the title subtitle: -1 shows the required-field message, 0
	 * shows the not-valid message, and any other value clears the subtitle and returns true.
	 */
	private boolean validateMainTitle(View view) {
		boolean result = false;

		switch (ValidationUtilities.validateRequiredText((EditText) view, false)) {
			case -1:
				updateView().setSubtitle(getResources().getString(R.string.field_data_is_required));
				break;
			case 0:
				updateView().setSubtitle(getResources().getString(R.string.field_data_is_not_valid));
				break;
			default:
				updateView().setSubtitle((String) null);
				result = true;
				break;
		}

		return result;
	}

	/**
	 * Uses the same result mapping for the surface field, with a range check whose two bounds are
	 * passed as null; the messages go to the surface subtitle.
	 */
	private boolean validateSurface(View view) {
		boolean result = false;

		switch (ValidationUtilities.validateRange((EditText) view, false, null, null)) {
			case -1:
				updateView().setSurfaceSubtitle(getResources().getString(R.string.field_data_is_required));
				break;
			case 0:
				updateView().setSurfaceSubtitle(getResources().getString(R.string.field_data_is_not_valid));
				break;
			default:
				updateView().setSurfaceSubtitle(null);
				result = true;
				break;
		}

		return result;
	}

	/**
	 * Uses the same result mapping for the main photo, checked through its ImageView; the messages
	 * go to the main photo subtitle.
	 */
	private boolean validatePhoto(View view) {
		boolean result = false;

		switch (ValidationUtilities.validateRequiredImage((ImageView) view, false)) {
			case -1:
				updateView().setMainPhotoSubtitle(getResources().getString(R.string.field_data_is_required));
				break;
			case 0:
				updateView().setMainPhotoSubtitle(getResources().getString(R.string.field_data_is_not_valid));
				break;
			default:
				updateView().setMainPhotoSubtitle(null);
				result = true;
				break;
		}

		return result;
	}

	/**
	 * Uses the same result mapping as the title check for the description field; the messages go
	 * to the description subtitle.
	 */
	private boolean validateDescription(View view) {
		boolean result = false;

		switch (ValidationUtilities.validateRequiredText((EditText) view, false)) {
			case -1:
				updateView().setDescriptionSubtitle(getResources().getString(R.string.field_data_is_required));
				break;
			case 0:
				updateView().setDescriptionSubtitle(getResources().getString(R.string.field_data_is_not_valid));
				break;
			default:
				updateView().setDescriptionSubtitle(null);
				result = true;
				break;
		}

		return result;
	}

	@Override
	protected void updateSubtitle() {
		// The base subtitle is set first, so in the modes below the main title overwrites it on
		// the action bar.
		super.updateSubtitle();

		// The title only becomes the subtitle in view modes 1 and 2; any other state keeps
		// whatever the base class set.
		if (updateView().getMainTitle() != null) {
			if (updateView().getViewMode() == 1 ||
					updateView().getViewMode() == 2) {
				getSupportActionBar().setSubtitle(updateView().getMainTitle().toString());
			}
		}
	}

	/**
	 * Tag the base activity uses to find the detail fragment; getListFragmentTag supplies the tag
	 * for the list fragment.
	 */
	@Override
	protected String getDetailFragmentTag() {
		return "RoomTabContentFragment";
	}

	@Override
	protected String getListFragmentTag() {
		return "RoomListFragment";
	}

	/**
	 * Fragment switches are not added to the back stack, and keepListInBackStack keeps the list
	 * out of it as well.
	 */
	@Override
	protected boolean useBackStack() {
		return false;
	}

	@Override
	protected boolean keepListInBackStack() {
		return false;
	}

	/**
	 * Accessor for the shared model; the validators, copy step and navigation methods all read the
	 * model through it.
	 */
	public RoomViewModel updateView() {
		return viewModel;
	}

	@Override
	public String getMainTitleNote() {
		return viewModel.getMainTitleNote();
	}

	@Override
	public String getSubtitle() {
		return viewModel.getSubtitle();
	}

	@Override
	public String getMainTitle() {
		return viewModel.getMainTitle();
	}

	@Override
	public Double getSurface() {
		return viewModel.getSurface();
	}

	@Override
	public String getSurfaceTitle() {
		return viewModel.getSurfaceTitle();
	}

	@Override
	public String getSurfaceSubtitle() {
		return viewModel.getSurfaceSubtitle();
	}

	@Override
	public String getMainPhoto() {
		return viewModel.getMainPhoto();
	}

	@Override
	public void onEvent(Object event) {
		super.onEvent(event);
	}

	/**
	 * A view whose id matches none of the four inputs counts as valid. A matching view gets its
	 * result from its validator, which also updates the matching subtitle.
	 */
	@Override
	protected boolean isViewValid(View view) {
		boolean result = true;

		if (view.getId() == R.id.input_main_title) {
			result = validateMainTitle(view);
		} else if (view.getId() == R.id.input_surface) {
			result = validateSurface(view);
		} else if (view.getId() == R.id.input_main_photo) {
			result = validatePhoto(view);
		} else if (view.getId() == R.id.input_description) {
			result = validateDescription(view);
		}

		return result;
	}

	@Override
	public List<PhotoModel> getPhotoModels() {
		// Stays null when the model has no PhotoViewModel child. For children [photoA, other,
		// photoB], the loop returns photoB's items.
		List result = null;

		// The items of the last photo child view model win
		for (BaseViewModel model : viewModel.getChildren()) {
			result = model instanceof PhotoViewModel ? model.fetchItems() : result;
		}

		return result;
	}

	@Override
	public String getMainPhotoTitle() {
		return viewModel.getMainPhotoTitle();
	}

	@Override
	public String getMainPhotoSubtitle() {
		return viewModel.getMainPhotoSubtitle();
	}

	@Override
	public Integer getMainPhotoRotation() {
		return viewModel.getMainPhotoRotation();
	}

	@Override
	public String getPhotoListTitle() {
		return viewModel.getPhotoListTitle();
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
	public PhotoNavigator getPhotoNavigator() {
		return photoNavigator;
	}

	/**
	 * Change tracking lives on the model, so resetting it here clears it for any screen that
	 * shares the same application model.
	 */
	@Override
	public boolean isChanged() {
		return updateView().isChanged();
	}

	@Override
	public void resetChanged() {
		updateView().resetChanged();
	}

	@Override
	public List<RoomModel> getItems() {
		// The model's items are cast to room models as a whole; this method does not check the
		// elements.
		return (List<RoomModel>) viewModel.fetchItems();
	}

	/**
	 * Returns false and leaves the model untouched when no previous room exists; otherwise it
	 * moves the model back by one and returns true.
	 */
	@Override
	public boolean loadPreviousItem() {
		boolean result = false;

		if (updateView().canLoadPrevious()) {
			updateView().loadPrevious();
			result = true;
		}

		return result;
	}

	@Override
	public BaseViewModel getActiveModel() {
		return updateView();
	}

	@Override
	protected boolean copyViewsToModel() {
		// The room fragment sits inside the detail fragment's child fragments, so it is looked up
		// through that fragment's child manager.
		RoomFragment fragment =
				RoomFragmentFinder.findRoomFragment(
						new FragmentManager(RoomFragmentFinder.findRoomTabContentFragment(
								getSupportFragmentManager()
						).getChildFragmentManager()));

		// The note and title fields are copied without any check; the user-entered values below
		// are checked first.
		updateView().setMainTitleNote(fragment.getMainTitleNote());

		// A missing or blank title input stores null, so clearing the field in the UI also clears
		// it in the model.
		if (fragment.getMainTitleInput() != null &&
				StringUtils.isNotBlank(fragment.getMainTitleInput().getText())) {
			String mainTitle = fragment.getMainTitleInput().getText().toString();
			updateView().setMainTitle(mainTitle);
		} else {
			updateView().setMainTitle((String) null);
		}

		updateView().setSurfaceTitle(fragment.getSurfaceNote());

		if (fragment.getSurfaceInput() != null &&
				StringUtils.isNotBlank(fragment.getSurfaceInput().getText())) {
			String surface = fragment.getSurfaceInput().getText().toString();

			// Only text that Validators.isNumeric accepts reaches Double.valueOf; any other text
			// stores a null surface, just as blank input does.
			if (Validators.isNumeric(surface)) {
				updateView().setSurface(Double.valueOf(surface));
			} else {
				updateView().setSurface((Double) null);
			}
		} else {
			updateView().setSurface((Double) null);
		}

		updateView().setMainPhotoTitle(fragment.getMainPhotoNote());

		// The rotation is copied only together with a photo path; without a path, both the photo
		// and its rotation are cleared.
		if (fragment.getMainPhotoPath() != null) {
			updateView().setMainPhoto(fragment.getMainPhotoPath());
			updateView().setMainPhotoRotation(fragment.getMainPhotoRotation());
		} else {
			updateView().setMainPhoto(null);
			updateView().setMainPhotoRotation((Integer) null);
		}

		updateView().setPhotoListTitle(fragment.getPhotoListNote());
		updateView().setDescriptionTitle(fragment.getDescriptionNote());

		// Blank or missing description input stores null, the same rule the title follows.
		if (fragment.getDescriptionInput() != null &&
				StringUtils.isNotBlank(fragment.getDescriptionInput().getText())) {
			String description = fragment.getDescriptionInput().getText().toString();
			updateView().setDescription(description);
		} else {
			updateView().setDescription(null);
		}

		// Always reports success; no path in this method returns false.
		return true;
	}

	@Override
	public Fragment getListFragment() {
		return RoomFragmentFinder.findRoomListFragment(getSupportFragmentManager());
	}

	@Override
	public Fragment getDetailFragment() {
		return RoomFragmentFinder.findRoomTabContentFragment(getSupportFragmentManager());
	}

	@Override
	protected void initLayout() {
		// The application must implement RoomViewModelHolder; otherwise the activity stops with
		// IllegalArgumentException instead of running without a model.
		if (getApplication() instanceof RoomViewModelHolder) {
			viewModel = ((RoomViewModelHolder) getApplication()).getRoom();
		} else {
			throw new IllegalArgumentException("Application not implementing RoomViewModelHost");
		}
	}

	/**
	 * Mirror of loadPreviousItem: it returns true only when the model could move forward to a next
	 * room.
	 */
	@Override
	public boolean loadNextItem() {
		boolean result = false;

		if (updateView().canLoadNext()) {
			updateView().loadNext();
			result = true;
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logTag2 = "Room";
		// The navigator gets this activity as its context; photo fragments fetch it through
		// getPhotoNavigator.
		photoNavigator = new PhotoNavigator(this);

		// viewModelHost is assigned only when the application implements the filter interface;
		// otherwise it stays null.
		if (getApplication() instanceof ValidationUtilities.ActivityFilter) {
			viewModelHost = (ValidationUtilities.ActivityFilter) getApplication();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
