/*
 * Runs the screen that edits one real estate entry. onAttach takes the view model, last-location
 * source and state listener from the host activity, and registers navigation producers with the
 * application. onCreateView binds each view to this click listener, onLoadData copies model values
 * into the inputs and notes, and onRefresh sets visibility and editability from the model state.
 * Clicks go through onClick to helpers keyed by section codes 1001 to 1009. Camera and gallery
 * photos return through onActivityResult, where processPhoto converts them and refreshPhoto shows
 * them; notes, photo name, rotation and pending capture file survive recreation through the
 * instance state.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import com.welbelix.core.storage.Coordinates;
import com.welbelix.core.storage.EntityEvents;
import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.storage.LocationProvider;
import com.welbelix.core.storage.image.ImageProcessor;
import com.welbelix.core.tasks.Guard;
import com.welbelix.core.tasks.GuardedTask;
import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.view.activity.Marker;
import com.welbelix.core.view.event.BundleEvent;
import com.welbelix.core.view.fragment.CalculatorDialogFragment;
import com.welbelix.core.view.fragment.NoteDialogFragment;
import com.welbelix.core.view.fragment.ViewModelFragment;
import com.welbelix.core.view.util.PermissionUtilities;
import com.squareup.picasso.Picasso;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.activity.ConActivity;
import com.syroto.hometracker.light.gen.view.activity.ProActivity;
import com.syroto.hometracker.light.gen.view.activity.RoomActivity;
import com.syroto.hometracker.light.gen.view.viewmodel.ConModel2;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Fragment editing a real estate entry.
 * <p/>
 * The host activity must provide the view model handler, the last location handler
 * and the state change listener.
 */
public class RealEstateFragment extends ViewModelFragment implements View.OnClickListener, NoteDialogFragment.NoteListener {

    /**
     * Host activity cast in onAttach. It supplies field values, the titles used as notes, the
     * error subtitles and the loaded or empty state that onLoadData, onRefresh and onClick read.
     */
    private ConModel2 viewModel;
    /**
     * Host activity cast in onAttach; fillLocation reads its last known location.
     */
    private LocationProvider lastLocationHandler;

    /**
     * Application-level producer store, set in onAttach only when the application implements
     * ProducerStore; it receives the three navigation producers.
     */
    private ProducerStore actionRegistry;
    /**
     * Application-level registry, set in onAttach when the application implements Registry. It
     * supplies the guard for each producer, and when it is null no producer is registered.
     */
    private Registry activityProvider;

    /**
     * Target file of a pending camera capture. capturePhotoFromCamera sets it, the instance state
     * stores it so the result can still be matched after recreation, and onActivityResult clears
     * it once a camera result is handled.
     */
    private File tmpImageFile = null;
    /**
     * Application-level file store, set in onAttach when the application implements FileLocator.
     * Each photo read or write resolves its file through it, keyed by a category name plus the
     * photo's file name.
     */
    private FileLocator imageStore;
    /**
     * Host activity cast in onAttach as a Marker; onAttach throws if the host does not implement
     * it.
     */
    private Marker stateChangeListener = null;

    /**
     * Section code of the note dialog last opened by showNoteEditor, so onNoteConfirmed knows
     * which note to update. It stays -1 until a dialog is opened, and then a confirmation changes
     * nothing.
     */
    private int pendingNoteId = -1;

    //Main photo visual components
    private android.widget.ImageView mainPhotoView = null;
    private android.widget.ImageButton mainPhotoGalleryButton = null;
    private android.widget.ImageButton mainPhotoCameraButton = null;
    private android.widget.ImageButton mainPhotoRotateLeftButton = null;
    private android.widget.ImageButton mainPhotoRotateRightButton = null;
    //House surface visual components
    private android.widget.EditText houseSurfaceInput = null;
    private android.widget.ImageButton houseSurfaceCalcButton = null;
    //Ground surface visual components
    private android.widget.EditText groundSurfaceInput = null;
    private android.widget.ImageButton groundSurfaceCalcButton = null;
    //Description visual components
    private android.widget.EditText descriptionInput = null;
    //Room list visual components
    private android.widget.ImageButton roomListAddButton = null;
    private android.widget.ImageButton reservedButton1 = null;
    private android.widget.ImageButton reservedButton2 = null;
    //Pro list visual components
    private android.widget.ImageButton proListAddButton = null;
    private android.widget.ImageButton reservedButton3 = null;
    private android.widget.ImageButton reservedButton4 = null;
    //Con list visual components
    private android.widget.ImageButton conListAddButton = null;
    private android.widget.ImageButton reservedButton5 = null;
    private android.widget.ImageButton reservedButton6 = null;
    //Localisation visual components
    private android.widget.EditText longitudeInput = null;
    private android.widget.EditText latitudeInput = null;
    private android.widget.ImageButton localisationButton = null;
    private android.widget.ImageButton localisationShowLocationButton = null;
    //Address visual components
    private android.widget.EditText addressInput = null;
    private android.widget.ImageButton addressShowLocationButton = null;

    private android.widget.FrameLayout mainPhotoCard = null;
    private android.widget.ImageButton mainPhotoDeleteButton = null;
    private android.widget.ImageButton mainPhotoErrorButton = null;
    private android.widget.ImageButton mainPhotoNoteButton = null;
    private android.widget.ImageButton mainPhotoSettingsButton = null;
    //House surface visual components
    private android.widget.FrameLayout houseSurfaceCard = null;
    private android.widget.ImageButton houseSurfaceDeleteButton = null;
    private android.widget.ImageButton houseSurfaceErrorButton = null;
    private android.widget.ImageButton houseSurfaceNoteButton = null;
    private android.widget.ImageButton houseSurfaceSettingsButton = null;
    //Ground surface visual components
    private android.widget.FrameLayout groundSurfaceCard = null;
    private android.widget.ImageButton groundSurfaceDeleteButton = null;
    private android.widget.ImageButton groundSurfaceErrorButton = null;
    private android.widget.ImageButton groundSurfaceNoteButton = null;
    private android.widget.ImageButton groundSurfaceSettingsButton = null;
    //Description visual components
    private android.widget.FrameLayout descriptionCard = null;
    private android.widget.ImageButton descriptionDeleteButton = null;
    private android.widget.ImageButton descriptionErrorButton = null;
    private android.widget.ImageButton descriptionNoteButton = null;
    private android.widget.ImageButton descriptionSettingsButton = null;
    //Room list visual components
    private android.widget.FrameLayout roomListCard = null;
    private android.widget.ImageButton roomListNoteButton = null;
    private android.widget.ImageButton roomListSettingsButton = null;
    //Pro list visual components
    private android.widget.FrameLayout proListCard = null;
    private android.widget.ImageButton proListNoteButton = null;
    private android.widget.ImageButton proListSettingsButton = null;
    //Con list visual components
    private android.widget.FrameLayout conListCard = null;
    private android.widget.ImageButton conListNoteButton = null;
    private android.widget.ImageButton conListSettingsButton = null;
    //Localisation visual components
    private android.widget.FrameLayout localisationCard = null;
    private android.widget.ImageButton localisationDeleteButton = null;
    private android.widget.ImageButton localisationErrorButton = null;
    private android.widget.ImageButton localisationNoteButton = null;
    private android.widget.ImageButton localisationSettingsButton = null;
    //Address visual components
    private android.widget.FrameLayout addressCard = null;
    private android.widget.ImageButton addressDeleteButton = null;
    private android.widget.ImageButton addressErrorButton = null;
    private android.widget.ImageButton addressNoteButton = null;
    private android.widget.ImageButton addressSettingsButton = null;

    /**
     * Bare file name of the main photo, not a full path, for example 1690000000000.jpg after a
     * camera capture. imageStore combines it with a category to find each stored format; null
     * means no photo.
     */
    private String mainPhotoPath = null;
    /**
     * Extra rotation in degrees used when drawing the main photo, null treated as 0. After a
     * rotate button it always lies in 0 to 359 through normalizeAngle.
     */
    private Integer mainPhotoRotation = null;
    /**
     * Note text per section, filled from the model's title getters in onLoadData, edited through
     * the note dialog and kept across recreation in the instance state; the note fields below
     * follow the same rule.
     */
    private String mainPhotoNote = null;
    private String houseSurfaceNote = null;
    private String groundSurfaceNote = null;
    private String descriptionNote = null;
    private String roomListNote = null;
    private String proListNote = null;
    private String conListNote = null;
    private String localisationNote = null;
    private String addressNote = null;

    int state = 0;

    /**
     * Opens the note dialog for a section code, read-only when editable is false. Each known code
     * sets the title and current note and records the code in pendingNoteId; an unknown code
     * leaves pendingNoteId unchanged and shows the dialog with no title or text set.
     */
    private void showNoteEditor(int field, boolean editable) {
        // The cast requires the host to be a FragmentActivity and throws ClassCastException
        // otherwise.
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();

        NoteDialogFragment noteDialog = new NoteDialogFragment();
        noteDialog.setEditable(editable);
        noteDialog.setNoteListener(this);

        switch (field) {
            case 1001:
                noteDialog.setTitleResId(R.string.main_photo_01_note_title);
                noteDialog.setNoteText(mainPhotoNote);
                pendingNoteId = field;
                break;
            case 1002:
                noteDialog.setTitleResId(R.string.house_surface_note_title);
                noteDialog.setNoteText(houseSurfaceNote);
                pendingNoteId = field;
                break;
            case 1003:
                noteDialog.setTitleResId(R.string.ground_surface_note_title);
                noteDialog.setNoteText(groundSurfaceNote);
                pendingNoteId = field;
                break;
            case 1004:
                noteDialog.setTitleResId(R.string.description_04_note_title);
                noteDialog.setNoteText(descriptionNote);
                pendingNoteId = field;
                break;
            case 1005:
                noteDialog.setTitleResId(R.string.room_list_note_title);
                noteDialog.setNoteText(roomListNote);
                pendingNoteId = field;
                break;
            case 1006:
                noteDialog.setTitleResId(R.string.pro_list_note_title);
                noteDialog.setNoteText(proListNote);
                pendingNoteId = field;
                break;
            case 1007:
                noteDialog.setTitleResId(R.string.con_list_note_title);
                noteDialog.setNoteText(conListNote);
                pendingNoteId = field;
                break;
            case 1008:
                noteDialog.setTitleResId(R.string.localisation_note_title);
                noteDialog.setNoteText(localisationNote);
                pendingNoteId = field;
                break;
            case 1009:
                noteDialog.setTitleResId(R.string.address_note_title);
                noteDialog.setNoteText(addressNote);
                pendingNoteId = field;
                break;
        }

        // The confirmation arrives later through onNoteConfirmed, which reads pendingNoteId;
        // opening a second dialog before confirming replaces the recorded code.
        noteDialog.show(fm, "fragment_note");
    }

    /**
     * Loads the image at uri into view with Picasso, rotated by rotation degrees and scaled to the
     * view's width. The load waits for a layout pass because the width is 0 before layout, and
     * resize needs a positive dimension.
     */
    private void bindPhoto(final android.widget.ImageView view, final Uri uri, final int rotation) {
        //Use getViewTreeObserver first to load image from global layout listener
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removes itself first, so the image loads once per bindPhoto call and not
                        // on every later layout pass.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // A target height of 0 lets Picasso derive the height from the width,
                        // keeping the aspect ratio; the placeholder shows while loading and the
                        // halt icon if loading fails.
                        Picasso.with(getContext())
                                .load(uri)
                                .placeholder(R.drawable.progress_animation_margin_120)
                                .error(R.drawable.ic_action_halt)
                                .rotate(rotation)
                                .resize(view.getWidth(), 0)
                                .into(view);
                    }
                });
        // Forces a layout pass so the listener above fires even when the view is already laid out.
        view.requestLayout();
    }


    /**
     * The producer key must match the one registered in onAttach(Context): insertKey(ProActivity.class) +
     * "From" + the host activity's simple name. If the application is not a ProducerStore, nothing
     * happens.
     */
    private void openProList() {
        // Run the action registered for ProActivity
        if (getActivity().getApplication() instanceof ProducerStore) {
            ((ProducerStore) getActivity().getApplication()).getProducer(EntityEvents.insertKey(ProActivity.class) + "From" + this.getActivity().getClass().getSimpleName()).produce();
        }
    }

    /**
     * The producer key must match the one registered in onAttach(Context) for ConActivity.
     */
    private void openConList() {
        // Run the action registered for ConActivity
        if (getActivity().getApplication() instanceof ProducerStore) {
            ((ProducerStore) getActivity().getApplication()).getProducer(EntityEvents.insertKey(ConActivity.class) + "From" + this.getActivity().getClass().getSimpleName()).produce();
        }
    }


    /**
     * Empties the input text only; nothing in this method touches the model or the section's note.
     */
    private void clearHouseSurface() {
        houseSurfaceInput.setText("");
    }

    private void clearGroundSurface() {
        groundSurfaceInput.setText("");
    }

    private void clearDescription() {
        descriptionInput.setText("");
    }

    /**
     * Clears both coordinate inputs together, since the localisation section holds a single point.
     */
    private void clearLocalisation() {
        longitudeInput.setText("");
        latitudeInput.setText("");
    }

    private void clearAddress() {
        addressInput.setText("");
    }


    /**
     * Returns true only when fine location permission is already granted. Otherwise it requests it
     * with code 3001 and returns false, so ensureLocationThenFill skips the fill for that call.
     */
    private boolean requestLocationPermission() {
        boolean ready = true;

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ready = false;

            // No rationale is shown before asking again
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            }

            requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    3001);
        }

        return ready;
    }

    /**
     * Called from onSaveInstanceState; it only drops the bitmap from the photo view, and
     * refreshPhoto draws the photo again on the next onRefresh when a name is set.
     */
    private void refreshPhotoView() {
        clearPhotoBitmap();
    }

    /**
     * The null check covers calls made before onCreateView has bound the view.
     */
    private void clearPhotoBitmap() {

        if (mainPhotoView != null) {
            mainPhotoView.setImageBitmap(null);
        }
    }

    /**
     * Returns the same host object held in viewModel; model reads in this class go through either
     * one.
     */
    private ConModel2 getViewModelHandler() {
        return this.viewModel;
    }

    /**
     * The producer key must match the one registered in onAttach(Context) for RoomActivity.
     */
    private void openRoomList() {
        // Run the action registered for RoomActivity
        if (getActivity().getApplication() instanceof ProducerStore) {
            ((ProducerStore) getActivity().getApplication()).getProducer(EntityEvents.insertKey(RoomActivity.class) + "From" + this.getActivity().getClass().getSimpleName()).produce();
        }
    }

    /**
     * Rotate requested angle in positive and negative and avoiding the case of more or less then 360
     *
     * @param rotation the current angle rotation
     * @param angle    the additional rotation degrees
     * @return the final and normalized rotation value
     */
    private int normalizeAngle(int rotation, int angle) {
        // Java's % keeps the sign of the left operand, so a negative total needs 360 added to land
        // in 0 to 359. Example: rotation 0 and angle -90 give -90 % 360 = -90, then 270; rotation
        // 270 and angle 90 give 360 % 360 = 0.
        int total = (rotation + angle) % 360;
        return total < 0 ? total + 360 : total;
    }

    /**
     * Opens a map app searching the model's address for section 1009; another code or a null
     * address does nothing.
     */
    private void showLocationFor(int field) {
        String locationDescription = null;
        int zoomFactor = 0;

        switch (field) {
            case 1009:
                String address = viewModel.getAddress();

                if (address != null) {
                    // Map point based on address
                    locationDescription = address;
                    zoomFactor = 18;
                }
                break;
        }

        if (locationDescription != null) {
            // Builds a geo URI that searches the encoded address at zoom 18, letting the query
            // choose the point; an address Main St 1 gives geo:0,0?z=18&q=Main%20St%201.
            Uri gmmIntentUri = Uri.parse("geo:0,0?z=" + zoomFactor + "&q=" + Uri.encode(locationDescription));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // With no app able to handle geo URIs, startActivity throws ActivityNotFoundException,
            // caught here to show a toast instead.
            try {
                startActivity(mapIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity().getBaseContext(), R.string.no_location_service_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A note key missing from the bundle resets that note to null. Since onSaveInstanceState() saves only non-null
     * values, null round-trips as a missing key. tmpImageFile is changed only when its key is
     * present.
     */
    private void restoreState(Bundle state) {
        // Reads the keys written by onSaveInstanceState; a null bundle changes nothing.
        if (state != null) {
            if (state.containsKey("main_photo_note")) {
                mainPhotoNote = state.getString("main_photo_note");
            } else {
                mainPhotoNote = null;
            }
            if (state.containsKey("main_photo")) {
                mainPhotoPath = state.getString("main_photo");
            } else {
                mainPhotoPath = null;
            }
            if (state.containsKey("main_photo_rotation")) {
                mainPhotoRotation = state.getInt("main_photo_rotation");
            } else {
                mainPhotoRotation = null;
            }
            // The capture file is rebuilt from its stored absolute path; whether the file exists
            // is not checked here.
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("house_surface_note")) {
                houseSurfaceNote = state.getString("house_surface_note");
            } else {
                houseSurfaceNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("ground_surface_note")) {
                groundSurfaceNote = state.getString("ground_surface_note");
            } else {
                groundSurfaceNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("description_note")) {
                descriptionNote = state.getString("description_note");
            } else {
                descriptionNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("room_list_note")) {
                roomListNote = state.getString("room_list_note");
            } else {
                roomListNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("pro_list_note")) {
                proListNote = state.getString("pro_list_note");
            } else {
                proListNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("con_list_note")) {
                conListNote = state.getString("con_list_note");
            } else {
                conListNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("localisation_note")) {
                localisationNote = state.getString("localisation_note");
            } else {
                localisationNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }

            if (state.containsKey("address_note")) {
                addressNote = state.getString("address_note");
            } else {
                addressNote = null;
            }
            if (state.containsKey("tmp_image_file")) {
                tmpImageFile = new File(state.getString("tmp_image_file"));
            }
        }
    }

    /**
     * Converts the picked or captured image at file into four stored formats, each saved under
     * mainPhotoPath in its own category: images-source-normal, images-screen-normal,
     * images-print-landscape and images-print-normal. mainPhotoPath must be set before the call
     * because each target path is built from it, and imageStore must be non-null.
     */
    private void processPhoto(String file) throws IOException {
        //Converti immagine in piu' formati per accessi successivi
        ImageProcessor extractor = new ImageProcessor(getActivity(), "com.syroto.hometracker.light.gen.provider", file);

        // The source-category copy is saved first in the chain, before autoRotate and fitToScreen;
        // the result of those is saved as the screen format that refreshPhoto displays.
        extractor.save(this.imageStore.getFilePath("images-source-normal", mainPhotoPath))
                .autoRotate()
                .fitToScreen()
                .save(this.imageStore.getFilePath("images-screen-normal", mainPhotoPath));

        // The next chains continue on the same extractor after the calls above; the landscape
        // print format uses cropHeight with 0.6666667 (two thirds) and then resizeByCm with 14.5
        // and 150.
        extractor.cropHeight(0.6666667F)
                .resizeByCm(0.0F, 14.5F, 150)
                .save(this.imageStore.getFilePath("images-print-landscape", mainPhotoPath));

        // The normal print format uses resizeByCm with 6.0 instead of 14.5 at the same 150. An
        // IOException from any step propagates to onActivityResult, which restores the previous
        // photo name.
        extractor.resizeByCm(0.0F, 6.0F, 150)
                .save(this.imageStore.getFilePath("images-print-normal", mainPhotoPath));
    }

    /**
     * Fills the coordinates only when permission is already granted; otherwise the permission
     * request starts and the inputs are left untouched.
     */
    private void ensureLocationThenFill(int field) {
        if (requestLocationPermission()) {
            fillLocation(field);

        }
    }

    /**
     * Writes the host's last known longitude and latitude into the inputs for section 1008; a null
     * location or any other code leaves them unchanged. Only the input text is set here, not the
     * model.
     */
    private void fillLocation(int field) {
        Location location = lastLocationHandler.getLastLocation();

        if (location != null) {
            switch (field) {
                case 1008:
                    longitudeInput.setText(String.valueOf(location.getLongitude()));
                    latitudeInput.setText(String.valueOf(location.getLatitude()));
                    break;
            }
        }
    }

    /**
     * Opens a map app at the model's stored coordinates for section 1008, labelled with the main
     * title when there is one; a null point or another code does nothing.
     */
    private void showMapLocation(int field) {
        Coordinates locationPoint = null;
        int zoomFactor = 0;

        switch (field) {
            case 1008:
                Coordinates point = viewModel.getLocalisation();

                if (point != null) {
                    locationPoint = point;
                    zoomFactor = 18; // larger number: higher zoom
                }
                break;
        }

        if (locationPoint != null) {
            // An empty label by default, so the URI ends right after the coordinates.
            String name = "";

            if (getViewModelHandler().getMainTitle() != null) {
                name = "(" + Uri.encode(getViewModelHandler().getMainTitle().toString()) + ")";
            }

            // Latitude comes first; latitude 45.46, longitude 9.19 and title Villa give
            // geo:0,0?z=18&q=45.46,9.19(Villa), the bracketed text being the pin label.
            Uri gmmIntentUri = Uri.parse("geo:0,0?z=" + zoomFactor + "&q=" + locationPoint.getLatitude() + "," + locationPoint.getLongitude() + name);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            try {
                startActivity(mapIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity().getBaseContext(), R.string.no_location_service_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a fixed text naming the section for codes 1001 to 1009; any other code shows nothing.
     */
    private void showSettingsToast(int field) {
        switch (field) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(), "Ask for MAIN_PHOTO settings", Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(), "Ask for HOUSE_SURFACE settings", Toast.LENGTH_SHORT).show();
                break;
            case 1003:
                Toast.makeText(getActivity().getBaseContext(), "Ask for GROUND_SURFACE settings", Toast.LENGTH_SHORT).show();
                break;
            case 1004:
                Toast.makeText(getActivity().getBaseContext(), "Ask for DESCRIPTION settings", Toast.LENGTH_SHORT).show();
                break;
            case 1005:
                Toast.makeText(getActivity().getBaseContext(), "Ask for ROOM_LIST settings", Toast.LENGTH_SHORT).show();
                break;
            case 1006:
                Toast.makeText(getActivity().getBaseContext(), "Ask for PRO_LIST settings", Toast.LENGTH_SHORT).show();
                break;
            case 1007:
                Toast.makeText(getActivity().getBaseContext(), "Ask for CON_LIST settings", Toast.LENGTH_SHORT).show();
                break;
            case 1008:
                Toast.makeText(getActivity().getBaseContext(), "Ask for LOCALISATION settings", Toast.LENGTH_SHORT).show();
                break;
            case 1009:
                Toast.makeText(getActivity().getBaseContext(), "Ask for ADDRESS settings", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Shows the model's subtitle for a section as its error text; onRefresh shows each error
     * button only while that subtitle is non-null. Codes 1005 to 1007 have no case here.
     */
    private void showErrorToast(int field) {
        switch (field) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getMainPhotoSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getHouseSurfaceSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1003:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getGroundSurfaceSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1004:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getDescriptionSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            // Localisation has two subtitles. Both set and equal give one line; both set and
            // different give them joined by a newline, so A and B show as A above B; only one set
            // gives that one; both null leave value null.
            case 1008:
                String floor = getViewModelHandler().getLocalisationSubtitle();

                String building = getViewModelHandler().getLocalisationLatitudeSubtitle();

                String value = null;

                if (floor != null && building != null) {
                    if (floor.equals(building)) {
                        value = floor;
                    } else {
                        value = floor + "\n" + building;
                    }
                } else if (floor == null && building != null) {
                    value = building;
                } else if (floor != null && building == null) {
                    value = floor;
                }

                Toast.makeText(getActivity().getBaseContext(), value, Toast.LENGTH_SHORT).show();
                break;
            case 1009:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getAddressSubtitle(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Same pattern as requestLocationPermission, for reading external storage with the caller's
     * request code; onActivityResult passes 3002 and skips the gallery import when this returns
     * false.
     */
    private boolean requestStoragePermission(int code) {
        boolean ready = true;

        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ready = false;

            // No rationale is shown before asking again
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }

            requestPermissions(
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, code);
        }

        return ready;
    }

    /**
     * Redraws the photo for a section code, where only 1001 is mapped. With a photo name it shows
     * the stored screen format through a FileProvider uri, rotated by mainPhotoRotation or 0 when
     * null; with no name it shows the default picture icon.
     */
    private void refreshPhoto(int field) {
        String filename = null;
        ImageView baseView = null;
        int rotation = 0;
        Uri uri = null;

        switch (field) {
            case 1001:
                filename = mainPhotoPath;
                baseView = mainPhotoView;
                if (mainPhotoRotation != null) {
                    rotation = mainPhotoRotation;
                }
                break;
        }

        if (filename != null) {
            File file = this.imageStore.getFile("images-screen-normal", filename);

            // If the store finds no screen-format file, the view is left as it was.
            if (file != null) {
                uri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", file);
                //Refresh only performed if a file is found
                bindPhoto(baseView, uri, rotation);
            }
        } else {
            // The icon is drawn at a fixed 100 by 100 pixels, while a photo is scaled to the
            // view's width in bindPhoto.
            Picasso.with(getContext()).load(R.drawable.ic_action_picture).resize(100, 100).into(baseView);
        }
    }

    /**
     * Drops Picasso's cached entry for the uri the photo was shown from before clearing the path,
     * so the old image is not reused. The files on disk are not touched here.
     */
    private void deletePhoto(int field) {

        // Acts only when a photo is set. It then clears name and rotation so later saves and
        // onRefresh see no photo, redraws the icon through refreshPhoto and confirms with a toast.
        switch (field) {
            case 1001:
                String photoFile = mainPhotoPath;
                if (photoFile != null) {
                    File shownFile = this.imageStore.getFile("images-screen-normal", photoFile);
                    if (shownFile != null) {
                        Picasso.with(getContext()).invalidate(FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", shownFile));
                    }
                    mainPhotoPath = null;
                    mainPhotoRotation = null;
                    refreshPhoto(1001);
                    Toast.makeText(getActivity().getBaseContext(), R.string.delete_photo_ok, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Subtracts 90 degrees when a photo is set: a null rotation starts at 0, so the first press
     * stores 270 and the next 180. Without a photo nothing is stored, but refreshPhoto still runs.
     */
    private void rotatePhotoLeft(int field) {
        switch (field) {
            case 1001:
                int rotation = 0;

                if (mainPhotoPath != null) {
                    if (mainPhotoRotation != null) {
                        rotation = mainPhotoRotation;
                    }
                    rotation = normalizeAngle(rotation, -90);
                    mainPhotoRotation = rotation;
                }
                break;
        }
        refreshPhoto(field);
    }

    /**
     * Same as rotatePhotoLeft but adding 90: from null or 0 it stores 90, and from 270 it wraps to
     * 0.
     */
    private void rotatePhotoRight(int field) {
        switch (field) {
            case 1001:
                int rotation = 0;

                if (mainPhotoPath != null) {
                    if (mainPhotoRotation != null) {
                        rotation = mainPhotoRotation;
                    }
                    rotation = normalizeAngle(rotation, 90);
                    mainPhotoRotation = rotation;
                }
                break;
        }
        refreshPhoto(field);
    }

    /**
     * Starts the system image picker with the given request code, which onClick sets to 2001; when
     * ensureGalleryPermission returns false nothing starts.
     */
    private void pickPhotoFromGallery(int field) {
        if (PermissionUtilities.ensureGalleryPermission(getActivity())) {
            android.content.Intent galleryIntent = new android.content.Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, field);
        }
    }

    /**
     * Prepares a capture file and starts the camera with the given request code, which onClick
     * sets to 2002.
     */
    private void capturePhotoFromCamera(int field) {
        //Creo file temporaneo per salvare la foto
        tmpImageFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()) + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app receives a content uri under this app's FileProvider authority rather
        // than a file path.
        Uri uri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", tmpImageFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        List<ResolveInfo> resInfoList =
                getActivity().getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // Each activity able to handle the capture intent gets read and write access to the uri,
        // since the receiving camera app must write the picture into it.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Grant both read and write access permission to the uri
            getActivity().grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // tmpImageFile stays set until onActivityResult handles a camera result and clears it.
        startActivityForResult(intent, field);
    }

    /**
     * Opens the main photo in an external viewer; with no photo name nothing happens, and a
     * missing file shows the failure toast.
     */
    private void viewPhoto(int field) {
        switch (field) {
            case 1001:
                if (mainPhotoPath != null) {
                    // The viewer gets the source-category copy, not the screen copy, and
                    // mainPhotoRotation is not applied to it.
                    File file = imageStore.getFile("images-source-normal", mainPhotoPath);

                    if (file != null && file.exists()) {
                        Uri uri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", file);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "image/*");
                        // The viewer needs this flag to read a content uri served by this app's
                        // FileProvider.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_nok, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Opens the calculator dialog for house surface (1002) or ground surface (1003), passing the
     * title string and the id of the section's EditText under title_resource_id and
     * output_text_view_id. Another code sends an empty argument bundle.
     */
    private void openCalculator(int field) {
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();

        CalculatorDialogFragment calculatorDialogFragment = new CalculatorDialogFragment();
        Bundle parameters = new Bundle();

        switch (field) {
            case 1002:
                parameters.putInt("title_resource_id", R.string.house_surface_label);
                parameters.putInt("output_text_view_id", houseSurfaceInput.getId());
                break;
            case 1003:
                parameters.putInt("title_resource_id", R.string.ground_surface_label);
                parameters.putInt("output_text_view_id", groundSurfaceInput.getId());
                break;
        }

        calculatorDialogFragment.setArguments(parameters);
        calculatorDialogFragment.show(fm, "fragment_calculator");
    }

    /**
     * Mandatory fragment constructor for no arguments
     */
    public RealEstateFragment() {
    }

    /**
     * Inflates the layout, binds every view and registers this fragment as the click listener,
     * then restores saved fields. onLoadData and onRefresh call methods on these views, several
     * without null checks, so binding must happen first.
     */
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        android.view.View rootView = inflater.inflate(R.layout.fragment_real_estate, container, false);

        //Main photo visual components
        this.mainPhotoCard = rootView.findViewById(R.id.cv_main_photo);
        this.mainPhotoCard.setOnClickListener(this);

        this.mainPhotoNoteButton = rootView.findViewById(R.id.bt_main_photo_note);
        this.mainPhotoNoteButton.setOnClickListener(this);

        this.mainPhotoSettingsButton = rootView.findViewById(R.id.bt_main_photo_settings);
        this.mainPhotoSettingsButton.setOnClickListener(this);

        this.mainPhotoView = rootView.findViewById(R.id.input_main_photo);
        this.mainPhotoView.setOnClickListener(this);

        this.mainPhotoDeleteButton = rootView.findViewById(R.id.bt_main_photo_delete_data);
        this.mainPhotoDeleteButton.setOnClickListener(this);

        this.mainPhotoGalleryButton = rootView.findViewById(R.id.bt_main_photo_load_image_from_gallery);
        this.mainPhotoGalleryButton.setOnClickListener(this);

        this.mainPhotoCameraButton = rootView.findViewById(R.id.bt_main_photo_load_image_from_camera);
        this.mainPhotoCameraButton.setOnClickListener(this);

        this.mainPhotoRotateLeftButton = rootView.findViewById(R.id.bt_main_photo_rotate_left);
        this.mainPhotoRotateLeftButton.setOnClickListener(this);

        this.mainPhotoRotateRightButton = rootView.findViewById(R.id.bt_main_photo_rotate_right);
        this.mainPhotoRotateRightButton.setOnClickListener(this);

        this.mainPhotoErrorButton = rootView.findViewById(R.id.bt_main_photo_error);
        this.mainPhotoErrorButton.setOnClickListener(this);

        //House surface visual components
        this.houseSurfaceCard = rootView.findViewById(R.id.cv_house_surface);
        this.houseSurfaceCard.setOnClickListener(this);

        this.houseSurfaceNoteButton = rootView.findViewById(R.id.bt_house_surface_note);
        this.houseSurfaceNoteButton.setOnClickListener(this);

        this.houseSurfaceSettingsButton = rootView.findViewById(R.id.bt_house_surface_settings);
        this.houseSurfaceSettingsButton.setOnClickListener(this);

        this.houseSurfaceInput = rootView.findViewById(R.id.input_house_surface);
        // Inputs start enabled here; onRefresh later sets enabled state, focus and clickability to
        // match the model.
        this.houseSurfaceInput.setEnabled(true);

        this.houseSurfaceDeleteButton = rootView.findViewById(R.id.bt_house_surface_delete_data);
        this.houseSurfaceDeleteButton.setOnClickListener(this);

        this.houseSurfaceCalcButton = rootView.findViewById(R.id.bt_house_surface_calc_dialog);
        this.houseSurfaceCalcButton.setOnClickListener(this);

        this.houseSurfaceErrorButton = rootView.findViewById(R.id.bt_house_surface_error);
        this.houseSurfaceErrorButton.setOnClickListener(this);

        //Ground surface visual components
        this.groundSurfaceCard = rootView.findViewById(R.id.cv_ground_surface);
        this.groundSurfaceCard.setOnClickListener(this);

        this.groundSurfaceNoteButton = rootView.findViewById(R.id.bt_ground_surface_note);
        this.groundSurfaceNoteButton.setOnClickListener(this);

        this.groundSurfaceSettingsButton = rootView.findViewById(R.id.bt_ground_surface_settings);
        this.groundSurfaceSettingsButton.setOnClickListener(this);

        this.groundSurfaceInput = rootView.findViewById(R.id.input_ground_surface);
        this.groundSurfaceInput.setEnabled(true);

        this.groundSurfaceDeleteButton = rootView.findViewById(R.id.bt_ground_surface_delete_data);
        this.groundSurfaceDeleteButton.setOnClickListener(this);

        this.groundSurfaceCalcButton = rootView.findViewById(R.id.bt_ground_surface_calc_dialog);
        this.groundSurfaceCalcButton.setOnClickListener(this);

        this.groundSurfaceErrorButton = rootView.findViewById(R.id.bt_ground_surface_error);
        this.groundSurfaceErrorButton.setOnClickListener(this);

        //Description visual components
        this.descriptionCard = rootView.findViewById(R.id.cv_description);
        this.descriptionCard.setOnClickListener(this);

        this.descriptionNoteButton = rootView.findViewById(R.id.bt_description_note);
        this.descriptionNoteButton.setOnClickListener(this);

        this.descriptionSettingsButton = rootView.findViewById(R.id.bt_description_settings);
        this.descriptionSettingsButton.setOnClickListener(this);

        this.descriptionInput = rootView.findViewById(R.id.input_description);
        this.descriptionInput.setEnabled(true);

        this.descriptionDeleteButton = rootView.findViewById(R.id.bt_description_delete_data);
        this.descriptionDeleteButton.setOnClickListener(this);

        this.descriptionErrorButton = rootView.findViewById(R.id.bt_description_error);
        this.descriptionErrorButton.setOnClickListener(this);

        //Room list visual components
        this.roomListCard = rootView.findViewById(R.id.cv_room_list);
        this.roomListCard.setOnClickListener(this);

        this.roomListNoteButton = rootView.findViewById(R.id.bt_room_list_note);
        this.roomListNoteButton.setOnClickListener(this);

        this.roomListSettingsButton = rootView.findViewById(R.id.bt_room_list_settings);
        this.roomListSettingsButton.setOnClickListener(this);

        this.roomListAddButton = rootView.findViewById(R.id.bt_room_list_add);
        this.roomListAddButton.setOnClickListener(this);

        //Pro list visual components
        this.proListCard = rootView.findViewById(R.id.cv_pro_list);
        this.proListCard.setOnClickListener(this);

        this.proListNoteButton = rootView.findViewById(R.id.bt_pro_list_note);
        this.proListNoteButton.setOnClickListener(this);

        this.proListSettingsButton = rootView.findViewById(R.id.bt_pro_list_settings);
        this.proListSettingsButton.setOnClickListener(this);

        this.proListAddButton = rootView.findViewById(R.id.bt_pro_list_add);
        this.proListAddButton.setOnClickListener(this);

        //Con list visual components
        this.conListCard = rootView.findViewById(R.id.cv_con_list);
        this.conListCard.setOnClickListener(this);

        this.conListNoteButton = rootView.findViewById(R.id.bt_con_list_note);
        this.conListNoteButton.setOnClickListener(this);

        this.conListSettingsButton = rootView.findViewById(R.id.bt_con_list_settings);
        this.conListSettingsButton.setOnClickListener(this);

        this.conListAddButton = rootView.findViewById(R.id.bt_con_list_add);
        this.conListAddButton.setOnClickListener(this);

        //Localisation visual components
        this.localisationCard = rootView.findViewById(R.id.cv_localisation);
        this.localisationCard.setOnClickListener(this);

        this.localisationNoteButton = rootView.findViewById(R.id.bt_localisation_note);
        this.localisationNoteButton.setOnClickListener(this);

        this.localisationSettingsButton = rootView.findViewById(R.id.bt_localisation_settings);
        this.localisationSettingsButton.setOnClickListener(this);

        this.longitudeInput = rootView.findViewById(R.id.input_localisation_longitude);
        this.latitudeInput = rootView.findViewById(R.id.input_localisation_latitude);

        this.longitudeInput.setEnabled(true);
        this.latitudeInput.setEnabled(true);

        this.localisationShowLocationButton = rootView.findViewById(R.id.bt_localisation_show_location);
        this.localisationShowLocationButton.setOnClickListener(this);

        this.localisationButton = rootView.findViewById(R.id.bt_localisation);
        this.localisationButton.setOnClickListener(this);

        this.localisationDeleteButton = rootView.findViewById(R.id.bt_localisation_delete_data);
        this.localisationDeleteButton.setOnClickListener(this);

        this.localisationErrorButton = rootView.findViewById(R.id.bt_localisation_error);
        this.localisationErrorButton.setOnClickListener(this);

        //Address visual components
        this.addressCard = rootView.findViewById(R.id.cv_address);
        this.addressCard.setOnClickListener(this);

        this.addressNoteButton = rootView.findViewById(R.id.bt_address_note);
        this.addressNoteButton.setOnClickListener(this);

        this.addressSettingsButton = rootView.findViewById(R.id.bt_address_settings);
        this.addressSettingsButton.setOnClickListener(this);

        this.addressInput = rootView.findViewById(R.id.input_address);
        this.addressInput.setEnabled(true);

        this.addressShowLocationButton = rootView.findViewById(R.id.bt_address_show_location_from_address);
        this.addressShowLocationButton.setOnClickListener(this);

        this.addressDeleteButton = rootView.findViewById(R.id.bt_address_delete_data);
        this.addressDeleteButton.setOnClickListener(this);

        this.addressErrorButton = rootView.findViewById(R.id.bt_address_error);
        this.addressErrorButton.setOnClickListener(this);

        // Restoring after binding brings back notes, photo name, rotation and capture file; the
        // photo itself is drawn by onRefresh.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        return rootView;
    }


    /**
     * Handles gallery (2001) and camera (2002) results. On RESULT_OK the image is converted by
     * processPhoto, mainPhotoPath takes its file name and the photo is redrawn; if conversion
     * throws, mainPhotoPath goes back to its previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Check which request it is that we're responding to
        boolean imageFromGallery = (requestCode == 2001);
        boolean imageFromCamera = (requestCode == 2002);

        // The cancel toast shows for any request code, including ones this method does not
        // otherwise handle.
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity().getBaseContext(), R.string.operation_canceled, Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_OK) {
            // Make sure the request was successful
            if (imageFromGallery || imageFromCamera) {
                // requestDerivedId stays -1 unless processPhoto completes, and then names the
                // section to redraw.
                String photoFile = null;
                int requestDerivedId = -1;

                // Both directories are requested before any conversion; their return values are
                // not used.
                this.imageStore.getDirectory("images");
                this.imageStore.getDirectory("print-images");

                boolean success = false;
                // The photo shown so far stays when the new one can not be stored.
                String shownPhoto = mainPhotoPath;

                // The gallery branch also needs external storage read permission; without it the
                // request is made under 3002, success stays false and the failure toast shows. A
                // null data intent is skipped the same way.
                if (imageFromGallery && requestStoragePermission(3002) && data != null) {
                    Uri selectedImage = data.getData();
                    // The media store's DATA column gives a file system path that processPhoto can
                    // open.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    // Get the cursor
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    if (cursor != null) {
                        // Reads the first row's path, if there is one; without it nothing is
                        // processed and the pick fails.
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imgDecodableString = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();

                        if (requestCode == 2001 && imgDecodableString != null) {
                            // Only the file name is kept as the key: a picked
                            // /storage/x/Pictures/a.jpg is stored as a.jpg in each format
                            // category.
                            photoFile = new File(imgDecodableString).getName();
                            mainPhotoPath = photoFile;
                            //Convert main photo to needed formats
                            try {
                                processPhoto(imgDecodableString);

                                // Set only after conversion succeeds, so a failure ends at the
                                // failure toast.
                                requestDerivedId = 1001;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The previous name is restored so the view keeps the earlier
                                // photo; files processPhoto already wrote before the throw are
                                // left in place.
                                mainPhotoPath = shownPhoto;
                            }
                        }

                        // Set once the cursor was read, even if no path was found or conversion
                        // failed; the final toast also needs requestDerivedId.
                        success = true;
                    }
                }

                // Uses the file set by capturePhotoFromCamera or restored from the instance state.
                if (imageFromCamera) {
                    if (requestCode == 2002 && tmpImageFile != null) {
                        photoFile = tmpImageFile.getName();
                        mainPhotoPath = photoFile;
                        //Convert main photo to needed formats
                        try {
                            processPhoto(tmpImageFile.getAbsolutePath());

                            requestDerivedId = 1001;
                        } catch (IOException e) {
                            e.printStackTrace();
                            mainPhotoPath = shownPhoto;
                        }
                    }
                    // Success follows whether a capture file existed; clearing it afterwards keeps
                    // a later result from reusing the same file.
                    success = tmpImageFile != null;
                    tmpImageFile = null;
                }


                // Both conditions are needed: a gallery pick whose conversion throws has success
                // true but requestDerivedId -1, so it shows the failure toast and keeps the
                // previous photo.
                if (success && requestDerivedId != -1) {
                    refreshPhoto(requestDerivedId);
                    Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_nok, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Binds the host activity's three required roles, then the optional application services.
     * Navigation producers are registered only when the application is both a Registry and a
     * ProducerStore.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Roles are checked in order; the first missing one throws IllegalArgumentException and
        // the later fields stay unset.
        if (context instanceof ConModel2) {
            viewModel = (ConModel2) context;
        } else {
            throw new IllegalArgumentException("Context not implementing RealEstateViewModelHandler");
        }

        if (context instanceof LocationProvider) {
            lastLocationHandler = (LocationProvider) context;
        } else {
            throw new IllegalArgumentException("Context not implementing LastLocationHandler");
        }

        if (context instanceof Marker) {
            stateChangeListener = (Marker) context;
        } else {
            throw new IllegalArgumentException("Context not implementing OnAskForChangeState");
        }

        if (context.getApplicationContext() instanceof Registry) {
            this.activityProvider = (Registry) context.getApplicationContext();
        }

        if (context.getApplicationContext() instanceof ProducerStore) {
            actionRegistry = (ProducerStore) context.getApplicationContext();

            // Each producer key is insertKey of the target activity plus From plus the host's
            // simple class name; with a host named EditActivity the room key ends in
            // FromEditActivity. openRoomList, openProList and openConList build the same key to
            // fetch and run it.
            if (activityProvider != null) {
                // Create an event producer for RoomActivity
                String producerName = EntityEvents.insertKey(RoomActivity.class);

                // Customize qualifier key
                String qualifier = producerName + "From" + this.getActivity().getClass().getSimpleName();

                // Get a guard to operate on an EventProducer
                Guard guard = activityProvider.get(producerName);

                // Register the event producer
                actionRegistry.putProducer(qualifier, new GuardedTask(guard) {
                    // Starts RoomActivity with start_action 1 and returns true; the guard fetched
                    // by the bare producer name is handed to GuardedTask.
                    @Override
                    public Boolean execute() {
                        Intent intent = new Intent(RealEstateFragment.this.getContext(), RoomActivity.class);
                        intent.putExtra("start_action", 1); // Pass a value to the secondary activity
                        RealEstateFragment.this.startActivity(intent);
                        return true;
                    }
                });

                // Create an event producer for ProActivity
                producerName = EntityEvents.insertKey(ProActivity.class);

                // Customize qualifier key
                qualifier = producerName + "From" + this.getActivity().getClass().getSimpleName();

                // Get a guard to operate on an EventProducer
                guard = activityProvider.get(producerName);

                // Register the event producer
                actionRegistry.putProducer(qualifier, new GuardedTask(guard) {
                    // Same shape as the room producer, starting ProActivity.
                    @Override
                    public Boolean execute() {
                        Intent intent = new Intent(RealEstateFragment.this.getContext(), ProActivity.class);
                        intent.putExtra("start_action", 1); // Pass a value to the secondary activity
                        RealEstateFragment.this.startActivity(intent);
                        return true;
                    }
                });

                // Create an event producer for ConActivity
                producerName = EntityEvents.insertKey(ConActivity.class);

                // Customize qualifier key
                qualifier = producerName + "From" + this.getActivity().getClass().getSimpleName();

                // Get a guard to operate on an EventProducer
                guard = activityProvider.get(producerName);

                // Register the event producer
                actionRegistry.putProducer(qualifier, new GuardedTask(guard) {
                    // Same shape as the room producer, starting ConActivity.
                    @Override
                    public Boolean execute() {
                        Intent intent = new Intent(RealEstateFragment.this.getContext(), ConActivity.class);
                        intent.putExtra("start_action", 1); // Pass a value to the secondary activity
                        RealEstateFragment.this.startActivity(intent);
                        return true;
                    }
                });
            }
        }

        // Without a FileLocator application imageStore stays null, yet each photo conversion,
        // redraw, view and delete here calls methods on it.
        if (context.getApplicationContext() instanceof FileLocator) {
            this.imageStore = (FileLocator) context.getApplicationContext();
        }
    }


    @Override
    public void onEvent(Object object) {
        super.onEvent(object);
        if (object instanceof BundleEvent) {
            BundleEvent event = (BundleEvent) object;
        }

    }

    /**
     * Stores the confirmed text in the note of the section last opened by showNoteEditor; with
     * pendingNoteId -1 the text is dropped. The code is not reset, and note button visibility
     * changes only on the next onRefresh.
     */
    @Override
    public void onNoteConfirmed(String text) {
        switch (pendingNoteId) {
            case 1001:
                mainPhotoNote = text;
                break;
            case 1002:
                houseSurfaceNote = text;
                break;
            case 1003:
                groundSurfaceNote = text;
                break;
            case 1004:
                descriptionNote = text;
                break;
            case 1005:
                roomListNote = text;
                break;
            case 1006:
                proListNote = text;
                break;
            case 1007:
                conListNote = text;
                break;
            case 1008:
                localisationNote = text;
                break;
            case 1009:
                addressNote = text;
                break;
        }
    }


    /**
     * Getters the host uses to collect edited values: photo name, rotation and notes come from
     * fields, while the inputs are returned as the live EditText views, null before onCreateView.
     */
    public String getMainPhotoPath() {
        return this.mainPhotoPath;
    }

    public Integer getMainPhotoRotation() {
        return this.mainPhotoRotation;
    }

    public String getMainPhotoNote() {
        return this.mainPhotoNote;
    }

    public android.widget.EditText getHouseSurfaceInput() {
        return this.houseSurfaceInput;
    }

    public String getHouseSurfaceNote() {
        return this.houseSurfaceNote;
    }

    public android.widget.EditText getGroundSurfaceInput() {
        return this.groundSurfaceInput;
    }

    public String getGroundSurfaceNote() {
        return this.groundSurfaceNote;
    }

    public android.widget.EditText getDescriptionInput() {
        return this.descriptionInput;
    }

    public String getDescriptionNote() {
        return this.descriptionNote;
    }

    public String getRoomListNote() {
        return this.roomListNote;
    }

    public String getProListNote() {
        return this.proListNote;
    }

    public String getConListNote() {
        return this.conListNote;
    }

    public android.widget.EditText getLongitudeInput() {
        return this.longitudeInput;
    }

    public android.widget.EditText getLatitudeInput() {
        return this.latitudeInput;
    }

    public String getLocalisationNote() {
        return this.localisationNote;
    }

    public android.widget.EditText getAddressInput() {
        return this.addressInput;
    }

    public String getAddressNote() {
        return this.addressNote;
    }

    /**
     * Sets visibility, enabled state, focus and clickability of each section from the model, with
     * isStateLoaded deciding editing mode. While editing, inputs and the clear, calculator, photo
     * source and location buttons show; outside it, sections without a value hide and the add and
     * show-on-map buttons can appear. Ends by redrawing the photo when one is set.
     */
    @Override
    public void onRefresh() {
        boolean sectionBlock = false;
        boolean elementBlock = false;
        boolean enabledInput = true;

        //Check if the current view components are enabled
        enabledInput = getViewModelHandler().isStateLoaded();

        //Manage section visibility based on state and data
        //Main photo always shown
        sectionBlock = true;
        // Both branches give VISIBLE, so this card shows in every state.
        this.mainPhotoCard.setVisibility(sectionBlock ? View.VISIBLE : View.VISIBLE);

        //House surface shown while editing or when it has a value
        sectionBlock = enabledInput || getViewModelHandler().getHouseSurface() != null;
        // Example: with the state not loaded and no house surface the card is GONE; with the state
        // loaded it shows even when empty.
        this.houseSurfaceCard.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        //Ground surface shown while editing or when it has a value
        sectionBlock = enabledInput || getViewModelHandler().getGroundSurface() != null;
        this.groundSurfaceCard.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        //Description shown while editing or when it has a value
        sectionBlock = enabledInput || getViewModelHandler().getDescription() != null;
        this.descriptionCard.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        //Room list always shown
        sectionBlock = true;
        this.roomListCard.setVisibility(sectionBlock ? View.VISIBLE : View.VISIBLE);

        //Pro list always shown
        sectionBlock = true;
        this.proListCard.setVisibility(sectionBlock ? View.VISIBLE : View.VISIBLE);

        //Con list always shown
        sectionBlock = true;
        this.conListCard.setVisibility(sectionBlock ? View.VISIBLE : View.VISIBLE);

        //Localisation visual components
        sectionBlock = enabledInput || getViewModelHandler().getLocalisation() != null;
        this.localisationCard.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        //Address visual components
        sectionBlock = enabledInput || getViewModelHandler().getAddress() != null;
        this.addressCard.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);


        //Manage note button visibility based on note content or editing
        sectionBlock = enabledInput || (mainPhotoNote != null && !mainPhotoNote.trim().equals(""));
        // A note button shows and is clickable while editing, or when its note holds more than
        // whitespace; a note of three spaces hides it outside editing.
        elementBlock = sectionBlock;
        this.mainPhotoNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.mainPhotoNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (houseSurfaceNote != null && !houseSurfaceNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.houseSurfaceNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.houseSurfaceNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (groundSurfaceNote != null && !groundSurfaceNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.groundSurfaceNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.groundSurfaceNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (descriptionNote != null && !descriptionNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.descriptionNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.descriptionNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (roomListNote != null && !roomListNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.roomListNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.roomListNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (proListNote != null && !proListNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.proListNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.proListNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (conListNote != null && !conListNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.conListNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.conListNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (localisationNote != null && !localisationNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.localisationNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.localisationNoteButton.setClickable(elementBlock);

        sectionBlock = enabledInput || (addressNote != null && !addressNote.trim().equals(""));
        elementBlock = sectionBlock;
        this.addressNoteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
        this.addressNoteButton.setClickable(elementBlock);


        //Error buttons shown only when the model reports an error
        sectionBlock = getViewModelHandler().getMainPhotoSubtitle() != null;
        // Error buttons depend only on the model's subtitle for that section, not on editing mode.
        elementBlock = sectionBlock;
        this.mainPhotoErrorButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        sectionBlock = getViewModelHandler().getHouseSurfaceSubtitle() != null;
        elementBlock = sectionBlock;
        this.houseSurfaceErrorButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        sectionBlock = getViewModelHandler().getGroundSurfaceSubtitle() != null;
        elementBlock = sectionBlock;
        this.groundSurfaceErrorButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        sectionBlock = getViewModelHandler().getDescriptionSubtitle() != null;
        elementBlock = sectionBlock;
        this.descriptionErrorButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        sectionBlock = getViewModelHandler().getLocalisationSubtitle() != null || getViewModelHandler().getLocalisationLatitudeSubtitle() != null;
        elementBlock = sectionBlock;
        // Localisation shows its error button when either of its two subtitles is set, matching
        // the two-value handling in showErrorToast.
        this.localisationErrorButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);

        sectionBlock = getViewModelHandler().getAddressSubtitle() != null;
        elementBlock = sectionBlock;
        this.addressErrorButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);


        //Main photo visual components
        sectionBlock = enabledInput;
        // Delete, gallery and camera buttons follow editing mode only.
        elementBlock = sectionBlock;
        if (mainPhotoView != null) {
            this.mainPhotoDeleteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.mainPhotoDeleteButton.setClickable(elementBlock);
            this.mainPhotoGalleryButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.mainPhotoGalleryButton.setClickable(elementBlock);
            this.mainPhotoCameraButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.mainPhotoCameraButton.setClickable(elementBlock);

            // Rotate buttons also need a photo name, since rotating without one stores nothing.
            sectionBlock = mainPhotoPath != null && enabledInput;
            elementBlock = sectionBlock;
            this.mainPhotoRotateLeftButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.mainPhotoRotateLeftButton.setClickable(elementBlock);
            this.mainPhotoRotateRightButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.mainPhotoRotateRightButton.setClickable(elementBlock);

            //Main photo should be clickabile only if you can not edit it's input field
            this.mainPhotoView.setClickable(!enabledInput);
        }

        //House surface visual components
        sectionBlock = enabledInput;
        elementBlock = sectionBlock;

        if (this.houseSurfaceInput != null) {
            // Enabled, focusable and focusable-in-touch-mode are set together, so a read-only
            // input can neither be typed into nor take focus.
            this.houseSurfaceInput.setEnabled(enabledInput);
            this.houseSurfaceInput.setFocusable(enabledInput);
            this.houseSurfaceInput.setFocusableInTouchMode(enabledInput);
            this.houseSurfaceDeleteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.houseSurfaceDeleteButton.setClickable(elementBlock);

            this.houseSurfaceCalcButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.houseSurfaceCalcButton.setClickable(elementBlock);
        }

        //Ground surface visual components
        sectionBlock = enabledInput;
        elementBlock = sectionBlock;

        if (this.groundSurfaceInput != null) {
            this.groundSurfaceInput.setEnabled(enabledInput);
            this.groundSurfaceInput.setFocusable(enabledInput);
            this.groundSurfaceInput.setFocusableInTouchMode(enabledInput);
            this.groundSurfaceDeleteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.groundSurfaceDeleteButton.setClickable(elementBlock);

            this.groundSurfaceCalcButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.groundSurfaceCalcButton.setClickable(elementBlock);
        }

        //Description visual components
        sectionBlock = enabledInput;
        elementBlock = sectionBlock;

        if (this.descriptionInput != null) {
            this.descriptionInput.setEnabled(enabledInput);
            this.descriptionInput.setFocusable(enabledInput);
            this.descriptionInput.setFocusableInTouchMode(enabledInput);
            this.descriptionDeleteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.descriptionDeleteButton.setClickable(elementBlock);
        }

        //Room list visual components
        boolean addEntityEnabled = enabledInput;
        // A list card shows only once the model has an id; this overrides the VISIBLE set earlier
        // in this method, so an entry with a null id ends with the card GONE.
        boolean cardsLoaded = getViewModelHandler().getId() != null;

        if (cardsLoaded) {
            this.roomListCard.setVisibility(View.VISIBLE);
            // The add button is the reverse of editing mode: it shows only when isStateLoaded is
            // false, and leads to the producers registered in onAttach.
            this.roomListAddButton.setVisibility(addEntityEnabled ? View.GONE : View.VISIBLE);
            this.roomListAddButton.setClickable(!addEntityEnabled);
        } else {
            this.roomListCard.setVisibility(View.GONE);
        }

        //Pro list visual components
        addEntityEnabled = enabledInput;
        cardsLoaded = getViewModelHandler().getId() != null;

        if (cardsLoaded) {
            this.proListCard.setVisibility(View.VISIBLE);
            this.proListAddButton.setVisibility(addEntityEnabled ? View.GONE : View.VISIBLE);
            this.proListAddButton.setClickable(!addEntityEnabled);
        } else {
            this.proListCard.setVisibility(View.GONE);
        }

        //Con list visual components
        addEntityEnabled = enabledInput;
        cardsLoaded = getViewModelHandler().getId() != null;

        if (cardsLoaded) {
            this.conListCard.setVisibility(View.VISIBLE);
            this.conListAddButton.setVisibility(addEntityEnabled ? View.GONE : View.VISIBLE);
            this.conListAddButton.setClickable(!addEntityEnabled);
        } else {
            this.conListCard.setVisibility(View.GONE);
        }

        //Localisation visual components
        if (this.longitudeInput != null && this.latitudeInput != null) {
            this.longitudeInput.setEnabled(enabledInput);
            this.latitudeInput.setEnabled(enabledInput);

            this.longitudeInput.setFocusable(enabledInput);
            this.longitudeInput.setFocusableInTouchMode(enabledInput);
            this.latitudeInput.setFocusable(enabledInput);
            this.latitudeInput.setFocusableInTouchMode(enabledInput);

            this.localisationButton.setVisibility(enabledInput ? View.VISIBLE : View.GONE);
            this.localisationButton.setClickable(enabledInput);
            this.localisationDeleteButton.setVisibility(enabledInput ? View.VISIBLE : View.GONE);
            this.localisationDeleteButton.setClickable(enabledInput);

            // Show-on-map needs read-only mode and stored coordinates, as showMapLocation does
            // nothing for a null point.
            sectionBlock = !enabledInput && viewModel.getLocalisation() != null;
            elementBlock = sectionBlock;

            this.localisationShowLocationButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.localisationShowLocationButton.setClickable(elementBlock);
        }


        //Address visual components
        sectionBlock = enabledInput;
        elementBlock = sectionBlock;
        if (this.addressInput != null) {
            this.addressInput.setEnabled(enabledInput);
            this.addressInput.setFocusable(enabledInput);
            this.addressInput.setFocusableInTouchMode(enabledInput);
            this.addressDeleteButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.addressDeleteButton.setClickable(elementBlock);

            // This button also requires address text beyond whitespace, while the address card
            // only needs a non-null address.
            sectionBlock = !enabledInput && getViewModelHandler().getAddress() != null && !getViewModelHandler().getAddress().trim().equals("");
            elementBlock = sectionBlock;

            this.addressShowLocationButton.setVisibility(sectionBlock ? View.VISIBLE : View.GONE);
            this.addressShowLocationButton.setClickable(elementBlock);
        }


        // The redraw comes after visibility is set; with no photo name the view keeps what it
        // showed.
        if (mainPhotoPath != null) {
            refreshPhoto(1001);
        }
    }


    /**
     * Copies the model into this fragment: notes from the model's title getters, photo name and
     * rotation, the text of each input, and a refresh of the three child list fragments. Null
     * model values become empty inputs; visibility is left to onRefresh.
     */
    @Override
    public void onLoadData() {
        // The state of the application is contained inside the model
        // Update the view with the current model content

        //Main photo visual components
        mainPhotoNote = getViewModelHandler().getMainPhotoTitle();
        // Drops the old bitmap so a previous photo does not stay on screen; onRefresh redraws when
        // a name is set.
        this.mainPhotoView.setImageBitmap(null);

        // Rotation is copied only together with a photo name, so a model rotation without a photo
        // is not kept.
        if (getViewModelHandler().getMainPhoto() != null) {
            mainPhotoPath = getViewModelHandler().getMainPhoto();
            mainPhotoRotation = getViewModelHandler().getMainPhotoRotation();
        } else {
            mainPhotoPath = null;
            mainPhotoRotation = null;
        }

        //House surface visual components
        houseSurfaceNote = getViewModelHandler().getHouseSurfaceTitle();
        if (getViewModelHandler().getHouseSurface() != null) {
            houseSurfaceInput.setText(String.valueOf(getViewModelHandler().getHouseSurface()));
        } else {
            houseSurfaceInput.setText("");
        }

        //Ground surface visual components
        groundSurfaceNote = getViewModelHandler().getGroundSurfaceTitle();

        if (getViewModelHandler().getGroundSurface() != null) {
            groundSurfaceInput.setText(String.valueOf(getViewModelHandler().getGroundSurface()));
        } else {
            groundSurfaceInput.setText("");
        }

        //Description visual components
        descriptionNote = getViewModelHandler().getDescriptionTitle();

        if (getViewModelHandler().getDescription() != null) {
            descriptionInput.setText(getViewModelHandler().getDescription());
        } else {
            descriptionInput.setText("");
        }

        //Room list visual components
        roomListNote = getViewModelHandler().getRoomListTitle();

        // The child in the room container is refreshed only when it is a ViewModelFragment, and a
        // missing child is skipped; the pro and con containers below follow the same rule.
        android.support.v4.app.Fragment viewModelFragment = new FragmentManager(getChildFragmentManager()).findFragmentById(R.id.fr_room_list);
        if (viewModelFragment instanceof ViewModelFragment) {
            ((ViewModelFragment) viewModelFragment).refreshView();
        }

        //Pro list visual components
        proListNote = getViewModelHandler().getProListTitle();

        android.support.v4.app.Fragment proListFragment = new FragmentManager(getChildFragmentManager()).findFragmentById(R.id.fr_pro_list);

        if (proListFragment instanceof ViewModelFragment) {
            ((ViewModelFragment) proListFragment).refreshView();
        }

        //Con list visual components
        conListNote = getViewModelHandler().getConListTitle();

        android.support.v4.app.Fragment conListFragment = new FragmentManager(getChildFragmentManager()).findFragmentById(R.id.fr_con_list);
        if (conListFragment instanceof ViewModelFragment) {
            ((ViewModelFragment) conListFragment).refreshView();
        }


        //Localisation visual components
        localisationNote = getViewModelHandler().getLocalisationTitle();

        // Both coordinate inputs come from one Coordinates object, or are both cleared when it is
        // null.
        if (getViewModelHandler().getLocalisation() != null) {
            longitudeInput.setText(String.valueOf(getViewModelHandler().getLocalisation().getLongitude()));
            latitudeInput.setText(String.valueOf(getViewModelHandler().getLocalisation().getLatitude()));
        } else {
            longitudeInput.setText("");
            latitudeInput.setText("");
        }


        //Address visual components
        addressNote = getViewModelHandler().getAddressTitle();

        if (getViewModelHandler().getAddress() != null) {
            addressInput.setText(getViewModelHandler().getAddress());
        } else {
            addressInput.setText("");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Writes each non-null note, photo name, rotation and capture file path under the keys
     * restoreState reads; null fields are not written, and restoreState turns a missing key back
     * into null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mainPhotoNote != null) {
            outState.putString("main_photo_note", mainPhotoNote);
        }
        if (mainPhotoPath != null) {
            outState.putString("main_photo", mainPhotoPath);
        }
        if (mainPhotoRotation != null) {
            outState.putInt("main_photo_rotation", mainPhotoRotation);
        }
        if (houseSurfaceNote != null) {
            outState.putString("house_surface_note", houseSurfaceNote);
        }

        if (groundSurfaceNote != null) {
            outState.putString("ground_surface_note", groundSurfaceNote);
        }

        if (descriptionNote != null) {
            outState.putString("description_note", descriptionNote);
        }

        if (roomListNote != null) {
            outState.putString("room_list_note", roomListNote);
        }

        if (proListNote != null) {
            outState.putString("pro_list_note", proListNote);
        }

        if (conListNote != null) {
            outState.putString("con_list_note", conListNote);
        }

        if (localisationNote != null) {
            outState.putString("localisation_note", localisationNote);
        }

        if (addressNote != null) {
            outState.putString("address_note", addressNote);
        }

        // Saving the capture path lets onActivityResult find the file when the fragment is
        // recreated while the camera is open.
        if (tmpImageFile != null) {
            outState.putString("tmp_image_file", tmpImageFile.getAbsolutePath());
        }

        // Clears the shown bitmap after saving; onRefresh draws it again from mainPhotoPath.
        refreshPhotoView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Routes each click by view id. Photo source buttons pass request codes 2001 and 2002, which
     * onActivityResult checks; other helpers receive section codes 1001 to 1009. Note dialogs open
     * read-only when the model state is empty and editable otherwise.
     */
    @Override
    public void onClick(android.view.View v) {

        if (v.getId() == R.id.bt_address_show_location_from_address) {
            showLocationFor(1009);
        } else if (
                v.getId() == R.id.bt_house_surface_calc_dialog) {
            openCalculator(1002);
        } else if (
                v.getId() == R.id.bt_ground_surface_calc_dialog) {
            openCalculator(1003);
        } else if (
                v.getId() == R.id.bt_main_photo_load_image_from_gallery) {
            pickPhotoFromGallery(2001);
        } else if (
                v.getId() == R.id.bt_main_photo_load_image_from_camera) {
            capturePhotoFromCamera(2002);
        } else if (
                v.getId() == R.id.bt_main_photo_rotate_left) {
            rotatePhotoLeft(1001);
        } else if (
                v.getId() == R.id.bt_main_photo_rotate_right) {
            rotatePhotoRight(1001);
        } else if (
                v.getId() == R.id.input_main_photo) {
            viewPhoto(1001);
        } else if (
                v.getId() == R.id.bt_localisation) {
            ensureLocationThenFill(1008);
        } else if (
                v.getId() == R.id.bt_localisation_show_location) {
            showMapLocation(1008);
        } else if (
                v.getId() == R.id.bt_room_list_add) {
            openRoomList();
        } else if (
                v.getId() == R.id.bt_pro_list_add) {
            openProList();
        } else if (
                v.getId() == R.id.bt_con_list_add) {
            openConList();
        } else if (
                v.getId() == R.id.bt_main_photo_delete_data) {
            deletePhoto(1001);
        } else if (
                v.getId() == R.id.bt_main_photo_error) {
            showErrorToast(1001);
        } else if (
                v.getId() == R.id.bt_main_photo_note) {
            showNoteEditor(1001, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_main_photo_settings) {
            showSettingsToast(1001);
        } else if (
                v.getId() == R.id.bt_house_surface_delete_data) {
            clearHouseSurface();
        } else if (
                v.getId() == R.id.bt_house_surface_error) {
            showErrorToast(1002);
        } else if (
                v.getId() == R.id.bt_house_surface_note) {
            showNoteEditor(1002, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_house_surface_settings) {
            showSettingsToast(1002);
        } else if (
                v.getId() == R.id.bt_ground_surface_delete_data) {
            clearGroundSurface();
        } else if (
                v.getId() == R.id.bt_ground_surface_error) {
            showErrorToast(1003);
        } else if (
                v.getId() == R.id.bt_ground_surface_note) {
            showNoteEditor(1003, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_ground_surface_settings) {
            showSettingsToast(1003);
        } else if (
                v.getId() == R.id.bt_description_delete_data) {
            clearDescription();
        } else if (
                v.getId() == R.id.bt_description_error) {
            showErrorToast(1004);
        } else if (
                v.getId() == R.id.bt_description_note) {
            showNoteEditor(1004, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_description_settings) {
            showSettingsToast(1004);
        } else if (
                v.getId() == R.id.bt_room_list_note) {
            showNoteEditor(1005, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_room_list_settings) {
            showSettingsToast(1005);
        } else if (
                v.getId() == R.id.bt_pro_list_note) {
            showNoteEditor(1006, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_pro_list_settings) {
            showSettingsToast(1006);
        } else if (
                v.getId() == R.id.bt_con_list_note) {
            showNoteEditor(1007, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_con_list_settings) {
            showSettingsToast(1007);
        } else if (
                v.getId() == R.id.bt_localisation_delete_data) {
            clearLocalisation();
        } else if (
                v.getId() == R.id.bt_localisation_error) {
            showErrorToast(1008);
        } else if (
                v.getId() == R.id.bt_localisation_note) {
            showNoteEditor(1008, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_localisation_settings) {
            showSettingsToast(1008);
        } else if (
                v.getId() == R.id.bt_address_delete_data) {
            clearAddress();
        } else if (
                v.getId() == R.id.bt_address_error) {
            showErrorToast(1009);
        } else if (
                v.getId() == R.id.bt_address_note) {
            showNoteEditor(1009, getViewModelHandler().isStateEmpty() ? false : true);
        } else if (
                v.getId() == R.id.bt_address_settings) {
            showSettingsToast(1009);
        }
    }

    /**
     * After the base call, reloads data when the model reports a room, pro or con set, then clears
     * each set flag. The check comes before the clears, so one call reloads and resets; a later
     * call reloads only if a flag is set again.
     */
    @Override
    public void v() {
        super.v();

        if (getViewModelHandler().isRoomSet() || getViewModelHandler().isProSet() || getViewModelHandler().isConSet()) {
            loadData();
        }

        if (getViewModelHandler().isRoomSet()) {
            getViewModelHandler().clearRoomSet();
        }
        if (getViewModelHandler().isProSet()) {
            getViewModelHandler().clearProSet();
        }
        if (getViewModelHandler().isConSet()) {
            getViewModelHandler().clearConSet();
        }
    }

}
