/*
 * Drives an editing screen with five cards (title, surface, main photo, photo list, description),
 * and routes every card's buttons through one click handler keyed by view id. The host context
 * must implement RoomModel and Marker. Optional services come from the Application object:
 * Registry, ProducerStore and FileLocator. onLoadData copies model values into the inputs and into
 * per-card note and photo fields. onRefresh then sets visibility and enabled state from the
 * model's loaded flag. A photo picked from the gallery or taken with the camera returns through
 * onActivityResult, is written as several image variants by createPhotoImages, and is shown
 * rotated through Picasso. Notes, photo name, rotation and the pending camera file survive
 * recreation through onSaveInstanceState and restoreState.
 */
package com.syroto.hometracker.light.gen.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.welbelix.core.storage.EntityEvents;
import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.storage.image.ImageProcessor;
import com.welbelix.core.tasks.Guard;
import com.welbelix.core.tasks.GuardedTask;
import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.view.activity.Marker;
import com.welbelix.core.view.util.PermissionUtilities;
import com.welbelix.core.view.fragment.CalculatorDialogFragment;
import com.welbelix.core.view.fragment.NoteDialogFragment;
import com.welbelix.core.view.fragment.ViewModelFragment;
import com.squareup.picasso.Picasso;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.activity.PhotoActivity;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoSource;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RoomFragment extends ViewModelFragment implements View.OnClickListener, NoteDialogFragment.NoteListener {

    /**
     * Target file for the camera app, created in capturePhotoWithCamera before the capture intent
     * starts. It is saved to and restored from instance state, so onActivityResult can still find
     * it after the fragment is recreated. Each camera result sets it back to null.
     */
    private File tmpImageFile = null;

    /**
     * The attached context cast to RoomModel in onAttach. Every model read and flag check goes
     * through getRoomHandler, so those calls need the fragment to be attached first.
     */
    private RoomModel roomHandler;

    // Host asked to change state
    private Marker stateChangeListener = null;

    // Application services
    private Registry stateProvider;
    /**
     * Set in onAttach only when the application implements ProducerStore. It is where the
     * PhotoActivity navigation producer is registered.
     */
    private ProducerStore producerStore;
    /**
     * Resolves a folder name plus a photo file name to files for each image variant. It stays null
     * when the application does not implement FileLocator.
     */
    private FileLocator imageStore;

    // Note currently being edited
    private int currentNoteId = -1;

    /**
     * The view fields from here on are bound once by findViewById in onCreateView and are null
     * before that. onRefresh checks only the inputs and the photo view for null, and onLoadData
     * checks none of them, so both need the view to exist.
     */
    private EditText mainTitleInput = null;
    private EditText surfaceInput = null;
    private ImageButton surfaceCalcButton = null;
    private ImageView mainPhotoView = null;
    private ImageButton mainPhotoGalleryButton = null;
    private ImageButton mainPhotoCameraButton = null;
    private ImageButton rotateLeftButton = null;
    private ImageButton rotateRightButton = null;
    private ImageButton photoListAddButton = null;
    private ImageButton photoListUnusedButton = null;
    private ImageButton descriptionUnusedButton = null;
    private EditText descriptionInput = null;

    /**
     * Each card container and per-card button registers this fragment as its click listener in
     * onCreateView. onRefresh then toggles their visibility and clickability.
     */
    private FrameLayout mainTitleCard = null;
    private ImageButton mainTitleDeleteButton = null;
    private ImageButton mainTitleErrorButton = null;
    private ImageButton mainTitleNoteButton = null;
    private ImageButton mainTitleSettingsButton = null;
    private FrameLayout surfaceCard = null;
    private ImageButton surfaceDeleteButton = null;
    private ImageButton surfaceErrorButton = null;
    private ImageButton surfaceNoteButton = null;
    private ImageButton surfaceSettingsButton = null;
    private FrameLayout mainPhotoCard = null;
    private ImageButton mainPhotoDeleteButton = null;
    private ImageButton mainPhotoErrorButton = null;
    private ImageButton mainPhotoNoteButton = null;
    private ImageButton mainPhotoSettingsButton = null;
    private FrameLayout photoListCard = null;
    private ImageButton photoListNoteButton = null;
    private ImageButton photoListSettingsButton = null;
    private FrameLayout descriptionCard = null;
    private ImageButton descriptionDeleteButton = null;
    private ImageButton descriptionErrorButton = null;
    private ImageButton descriptionNoteButton = null;
    private ImageButton descriptionSettingsButton = null;

    /**
     * After a gallery or camera pick this is a bare file name, not a full path, and it serves as
     * the key for every imageStore variant. A null value means no photo, so refreshPhotoView shows
     * the placeholder.
     */
    private String mainPhotoPath = null;
    /**
     * Boxed so that null can mean no stored rotation. The rotate methods and refreshPhotoView
     * treat null as 0, and the rotate buttons keep it within 0 to 359 through normalizeAngle.
     */
    private Integer mainPhotoRotation = null;

    // Notes
    private String mainTitleNote = null;
    /**
     * Each note field pairs with one of the constants below. showNoteDialog passes the field's
     * text into the dialog, and onNoteConfirmed writes the confirmed text back, chosen by
     * currentNoteId.
     */
    private String surfaceNote = null;
    private String mainPhotoNote = null;
    private String photoListNote = null;
    private String descriptionNote = null;

    // Constant values for note type
    private final static int MAIN_TITLE_NOTE = 1001;
    /**
     * The same five constants also pick the target in showSettingsPrompt, showErrorMessage and the
     * photo methods. They are only compared with each other and are never written to the saved
     * state.
     */
    private final static int SURFACE_NOTE = 1002;
    private final static int MAIN_PHOTO_NOTE = 1003;
    private final static int PHOTO_LIST_NOTE = 1004;
    private final static int DESCRIPTION_NOTE = 1005;

    int pendingCount = 0;

    /**
     * Builds a new NoteDialogFragment with this fragment as its listener, fills in the title and
     * text for the chosen card, and records currentNoteId so that onNoteConfirmed knows which
     * field to update. An unmatched valueType still shows the dialog, skips both setters and
     * leaves currentNoteId unchanged.
     */
    private void showNoteDialog(int valueType, boolean editable) {
        // The cast requires the host activity to be a FragmentActivity, or a ClassCastException is
        // thrown.
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        NoteDialogFragment noteDialogFragment = new NoteDialogFragment();
        noteDialogFragment.setEditable(editable);
        noteDialogFragment.setNoteListener(this);

        switch (valueType) {
            case MAIN_TITLE_NOTE:
                noteDialogFragment.setTitleResId(R.string.main_title_note_title);
                noteDialogFragment.setNoteText(mainTitleNote);
                // currentNoteId is a single slot, so only the card whose dialog was opened last
                // receives the next confirmed text.
                currentNoteId = MAIN_TITLE_NOTE;
                break;
            case SURFACE_NOTE:
                noteDialogFragment.setTitleResId(R.string.surface_note_title);
                noteDialogFragment.setNoteText(surfaceNote);
                currentNoteId = SURFACE_NOTE;
                break;
            case MAIN_PHOTO_NOTE:
                noteDialogFragment.setTitleResId(R.string.main_photo_note_title);
                noteDialogFragment.setNoteText(mainPhotoNote);
                currentNoteId = MAIN_PHOTO_NOTE;
                break;
            case PHOTO_LIST_NOTE:
                noteDialogFragment.setTitleResId(R.string.photo_list_note_title);
                noteDialogFragment.setNoteText(photoListNote);
                currentNoteId = PHOTO_LIST_NOTE;
                break;
            case DESCRIPTION_NOTE:
                noteDialogFragment.setTitleResId(R.string.description_03_note_title);
                noteDialogFragment.setNoteText(descriptionNote);
                currentNoteId = DESCRIPTION_NOTE;
                break;
        }
        // Every dialog is shown under the same tag, whichever card opened it.
        noteDialogFragment.show(fm, "fragment_note");

    }


    /**
     * Loads the image into the view once its layout is done, rotated
     * and scaled to the view width.
     *
     * @param imageView
     * @param uri
     * @param rotation
     */
    private void loadRotatedImage(final ImageView imageView, final Uri uri, final int rotation) {

        // load image only after resizing has occurred, with final height
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        // Picasso needs the final view width for its resize. Waiting for a global layout pass
        // avoids reading a width of 0 before the view has been measured.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener removes itself on its first call, so each call to loadRotatedImage
                // loads once, not on every later layout pass.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // A target height of 0 lets Picasso derive the height from the width and keep the
                // aspect ratio. For example, an unrotated 4000×3000 image in a 1000-pixel-wide
                // view is scaled to 1000×750. The rotation is applied at display time only.
                Picasso.with(getContext())
                        .load(uri)
                        .placeholder(R.drawable.progress_animation_margin_120)
                        .error(R.drawable.ic_action_halt)
                        .rotate(rotation)
                        .resize(imageView.getWidth(), 0)
                        .into(imageView);
            }
        });
        // Requesting a layout makes sure a layout pass happens, so the listener above fires even
        // when the view already has its final size.
        imageView.requestLayout();
    }

    private RoomModel getRoomHandler() {
        return roomHandler;
    }

    /**
     * Looks up the producer that onAttach registered and runs it; that producer starts
     * PhotoActivity with start_action 1. The lookup runs only when the application is a
     * ProducerStore.
     */
    private void registerPhotoNavigation() {

        if (getActivity().getApplication() instanceof ProducerStore) {
            ProducerStore store = (ProducerStore) getActivity().getApplication();
            // This key must match the one built in onAttach exactly: the PhotoActivity insert key,
            // then "From", then the host activity's simple class name. Changing either side breaks
            // the link.
            store.getProducer(EntityEvents.insertKey(PhotoActivity.class) + "From" + getActivity().getClass().getSimpleName()).produce();
        }
    }

    // Clears main title content
    private void clearMainTitle() {
        // Clears only the visible text; neither the model nor the note is changed here.
        mainTitleInput.setText("");
    }

    // Clears surface content
    private void clearSurface() {
        surfaceInput.setText("");
    }

    // Clears description content
    private void clearDescription() {
        descriptionInput.setText("");
    }

    //  Clears preview image content.
    private void clearPhotoPreview() {
        // Preview image
        clearPhotoImage();
    }

    //  Clears preview image content.
    private void clearPhotoImage() {
        // Preview image
        if (mainPhotoView != null) {
            // The null check matters because onSaveInstanceState calls this path, and the field
            // stays null until onCreateView has run.
            mainPhotoView.setImageBitmap(null);
        }
    }

    /**
     * Utility method to help rotate multiple turns a particular angle
     *
     * @param currentAngle
     * @param deltaAngle
     * @return
     */
    private int normalizeAngle(int currentAngle, int deltaAngle) {
        // Java's % keeps the sign of the left operand, so a left turn can give a negative result
        // here. For example, 0 plus -90 gives -90, and -90 % 360 is still -90.
        currentAngle = (currentAngle + deltaAngle) % 360;
        // Negative results are shifted by 360 so the angle stays in 0 to 359. For example, -90
        // becomes 270, and 270 plus 90 gives 360 % 360, which is 0.
        return currentAngle < 0 ? currentAngle + 360 : currentAngle;
    }

    /**
     * Pops up a settings prompt
     *
     * @param valueType
     */
    private void showSettingsPrompt(int valueType) {
        // Shows a fixed text toast per card. A valueType that matches no case shows nothing.
        switch (valueType) {
            case MAIN_TITLE_NOTE:
                Toast.makeText(getActivity().getBaseContext()
                        , "Ask for MAIN_TITLE settings", Toast.LENGTH_SHORT).show();
                break;
            case SURFACE_NOTE:
                Toast.makeText(getActivity().getBaseContext()
                        , "Ask for SURFACE settings", Toast.LENGTH_SHORT).show();
                break;
            case MAIN_PHOTO_NOTE:
                Toast.makeText(getActivity().getBaseContext()
                        , "Ask for MAIN_PHOTO settings", Toast.LENGTH_SHORT).show();
                break;
            case PHOTO_LIST_NOTE:
                Toast.makeText(getActivity().getBaseContext()
                        , "Ask for PHOTO_LIST settings", Toast.LENGTH_SHORT).show();
                break;
            case DESCRIPTION_NOTE:
                Toast.makeText(getActivity().getBaseContext()
                        , "Ask for DESCRIPTION settings", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Restores state from argument
     *
     * @param savedInstanceState
     */
    private void restoreState(Bundle savedInstanceState) {

        // Restores saved state in variables

        if (savedInstanceState != null) {
            // onSaveInstanceState writes only non-null values, so a missing note key is read back
            // as null rather than keeping the old field value.
            if (savedInstanceState.containsKey("main_title_note")) {
                this.mainTitleNote = savedInstanceState.getString("main_title_note");
            } else {
                this.mainTitleNote = null;
            }
            // tmpImageFile is replaced only when the key is present. Otherwise the current value
            // is kept, unlike the note fields.
            if (savedInstanceState.containsKey("tmp_image_file")) {
                this.tmpImageFile = new File(savedInstanceState.getString("tmp_image_file"));
            }
            if (savedInstanceState.containsKey("surface_note")) {
                this.surfaceNote = savedInstanceState.getString("surface_note");
            } else {
                this.surfaceNote = null;
            }
            if (savedInstanceState.containsKey("tmp_image_file")) {
                this.tmpImageFile = new File(savedInstanceState.getString("tmp_image_file"));
            }
            if (savedInstanceState.containsKey("main_photo_note")) {
                this.mainPhotoNote = savedInstanceState.getString("main_photo_note");
            } else {
                this.mainPhotoNote = null;
            }
            if (savedInstanceState.containsKey("main_photo")) {
                this.mainPhotoPath = savedInstanceState.getString("main_photo");
            } else {
                this.mainPhotoPath = null;
            }
            // The int is read only when the key exists, because the save path skips a null
            // rotation. This keeps null distinct from 0 after recreation.
            if (savedInstanceState.containsKey("main_photo_rotation")) {
                this.mainPhotoRotation = savedInstanceState.getInt("main_photo_rotation");
            } else {
                this.mainPhotoRotation = null;
            }
            if (savedInstanceState.containsKey("tmp_image_file")) {
                this.tmpImageFile = new File(savedInstanceState.getString("tmp_image_file"));
            }
            if (savedInstanceState.containsKey("photo_list_note")) {
                this.photoListNote = savedInstanceState.getString("photo_list_note");
            } else {
                this.photoListNote = null;
            }
            if (savedInstanceState.containsKey("tmp_image_file")) {
                this.tmpImageFile = new File(savedInstanceState.getString("tmp_image_file"));
            }
            if (savedInstanceState.containsKey("description_note")) {
                this.descriptionNote = savedInstanceState.getString("description_note");
            } else {
                this.descriptionNote = null;
            }
            if (savedInstanceState.containsKey("tmp_image_file")) {
                this.tmpImageFile = new File(savedInstanceState.getString("tmp_image_file"));
            }
        }
    }

    // Resizes loaded bitmap, rotates it, and stores it application storage
    private void createPhotoImages(String filePath) throws IOException {

        // Create photo
        ImageProcessor done = new ImageProcessor(getActivity(), "com.syroto.hometracker.light.gen.provider", filePath);

        // Full applied size images
        done.save(imageStore.getFilePath("images-source-normal", mainPhotoPath))
                .autoRotate()
                .fitToScreen()
                .save(imageStore.getFilePath("images-screen-normal", mainPhotoPath));

        // Print
        done.cropHeight(2.0f / 3)
                .resizeByCm(0.0f, 14.5f, 150)
                .save(imageStore.getFilePath("images-print-landscape", mainPhotoPath));

        // The print-normal variant is written by further calls on the same processor object, made
        // after the landscape print variant. Any IOException from any step reaches the caller,
        // which restores the previously shown photo name.
        done.resizeByCm(0.0f, 6.0f, 150)
                .save(imageStore.getFilePath("images-print-normal", mainPhotoPath));

    }

    /**
     * Displays an error message
     *
     * @param valueType Where the error comes from
     */
    private void showErrorMessage(int valueType) {

        // Shows the model's subtitle for the card as a toast. PHOTO_LIST_NOTE has no case and
        // shows nothing. onRefresh shows an error button only when its subtitle is non-null.
        switch (valueType) {
            case MAIN_TITLE_NOTE:
                Toast.makeText(getActivity().getBaseContext(),
                        getRoomHandler().getSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case SURFACE_NOTE:

                Toast.makeText(getActivity().getBaseContext(),
                        getRoomHandler().getSurfaceSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case MAIN_PHOTO_NOTE:
                Toast.makeText(getActivity().getBaseContext(),
                        getRoomHandler().getMainPhotoSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case DESCRIPTION_NOTE:
                Toast.makeText(getActivity().getBaseContext(),
                        getRoomHandler().getDescriptionSubtitle(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Checks manifest permission for storage reading.
     *
     * @param requestCode Code put in the intent.
     * @return true if permission is already allowed.
     */
    private boolean ensureStoragePermission(int requestCode) {

        boolean granted = false;

        // When read permission is missing, a request is sent with the given request code and the
        // method returns false. The current caller then drops its result, and the user's answer
        // arrives later through the permission callback.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }

            // For reading
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);

        } else {
            // Permisssion is granted
            granted = true;
        }
        // Returns true only when the permission was already granted at the time of the call.
        return granted;

    }

    /**
     * Only MAIN_PHOTO_NOTE has a case, which sets the name, the target view and the rotation;
     * rotation defaults to 0 when the field is null. Any other valueType leaves photoName and
     * destination null.
     */
    private void refreshPhotoView(int valueType) {

        String photoName = null;
        int rotation = 0;
        ImageView destination = null;

        switch (valueType) {
            case MAIN_PHOTO_NOTE:
                photoName = mainPhotoPath;
                destination = mainPhotoView;
                if (mainPhotoRotation != null) {
                    rotation = mainPhotoRotation;
                }
                break;
        }

        // The screen-normal variant written by createPhotoImages is the one displayed. Rotation is
        // applied when it is drawn, so the rotate buttons only need to redraw. If getFile returns
        // null, nothing new is loaded.
        if (photoName != null) {

            // Preview for an higher quality photo
            File photoFile = imageStore.getFile("images-screen-normal", photoName);
            if (photoFile != null) {
                loadRotatedImage(destination,
                        FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", photoFile), rotation);
            }

        } else {
            // With no photo, a placeholder drawable is drawn at 100×100 into the destination view.
            Picasso.with(getContext())
                    .load(R.drawable.ic_action_picture)
                    .resize(100, 100)
                    .into(destination);
        }
    }

    /**
     * Deletes picture relative to current {@code valueType}.
     *
     * @param valueType indicator to which picture should be deleted (only main photo at the moment)
     */
    private void deletePhoto(int valueType) {
        // Does nothing when there is no photo. Otherwise it drops the photo name and rotation,
        // redraws the placeholder, and shows a confirmation toast. The stored image files are not
        // touched here.
        switch (valueType) {
            case MAIN_PHOTO_NOTE:
                if (mainPhotoPath != null) {
                    // The Picasso cache entry for the uri the photo was shown from is cleared before
                    // the path is dropped, so a later photo with the same name is not served stale.
                    File shownFile = imageStore.getFile("images-screen-normal", mainPhotoPath);
                    if (shownFile != null) {
                        Picasso.with(getContext()).invalidate(FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", shownFile));
                    }
                    // The rotation is cleared along with the name, so the next photo starts
                    // unrotated.
                    mainPhotoPath = null;
                    mainPhotoRotation = null;
                    refreshPhotoView(MAIN_PHOTO_NOTE);
                    Toast.makeText(getActivity().getBaseContext(), R.string.delete_photo_ok, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Rotates current {@code valueType} picture left.
     *
     * @param valueType indicator to which picture should be rotated (only main photo at the moment)
     */
    private void rotatePhotoLeft(int valueType) {
        // Turns the photo 90 degrees counterclockwise, treating a null rotation as 0. For example,
        // null or 0 gives 270, and 90 gives 0. The view is redrawn even when there is no photo.
        switch (valueType) {
            case MAIN_PHOTO_NOTE:
                if (mainPhotoPath != null) {
                    mainPhotoRotation = normalizeAngle(mainPhotoRotation != null ? mainPhotoRotation : 0, -90);
                }
                break;
        }
        refreshPhotoView(valueType);
    }

    /**
     * Rotates current {@code valueType} picture right.
     *
     * @param valueType indicator to which picture should be rotated (only main photo at the moment)
     */
    private void rotatePhotoRight(int valueType) {
        switch (valueType) {
            case MAIN_PHOTO_NOTE:
                if (mainPhotoPath != null) {
                    // Turns the photo 90 degrees clockwise. For example, null gives 90, and 270
                    // wraps to 0.
                    mainPhotoRotation = normalizeAngle(mainPhotoRotation != null ? mainPhotoRotation : 0, 90);
                }
                break;
        }
        refreshPhotoView(valueType);
    }

    /**
     * Entry point to launch photo picker from gallery, and specify to
     * which {@code requestCode} it applies.
     *
     * @param requestCode
     */
    private void pickPhotoFromGallery(int requestCode) {

        // The picker is launched only when PermissionUtilities reports the gallery permission as
        // available. Otherwise the click starts nothing.
        if (PermissionUtilities.ensureGalleryPermission(getActivity())) {

            // Get image from Gallery
            Intent pickPhoto = new Intent(Intent.ACTION_PICK
                    , android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // The picked image comes back through onActivityResult under this request code, which
            // onClick passes as 2001.
            startActivityForResult(pickPhoto, requestCode);
        }
    }

    /**
     * Entry point to launch the camera, and specify to which
     * {@code requestCode} it applies.
     *
     * @param requestCode
     */
    private void capturePhotoWithCamera(int requestCode) {

        // Uses the current millisecond time as a unique file name in the app's external Pictures
        // directory. The field is set before the intent starts so that onActivityResult and the
        // saved state can find the file.
        tmpImageFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                String.valueOf(System.currentTimeMillis()) + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // A FileProvider content URI is built for the file and passed as the output location, so
        // the camera app writes into this app's directory.
        Uri imageUri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", tmpImageFile);

        // Give permission to all intent compatible apps
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Every activity that can handle the capture intent is granted read and write access to
        // the output URI, so whichever camera app the user picks can write the file.
        List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Starts activity for result
        startActivityForResult(intent, requestCode);

    }

    /**
     * Loads current {@code valueType} photo (only on main photo at the moment).
     *
     * @param valueType target image view viewer
     */
    private void viewPhoto(int valueType) {
        // Opens the source-normal variant in an external viewer with a temporary read grant. If
        // the file is missing it shows the failure toast, and with no photo set it does nothing.
        switch (valueType) {
            case MAIN_PHOTO_NOTE:
                if (mainPhotoPath != null) {
                    File photoFile = imageStore.getFile("images-source-normal", mainPhotoPath);
                    // Checking exists() matters because imageStore may return a file object even
                    // when no variant was ever written under that name.
                    if (photoFile != null && photoFile.exists()) {
                        Uri contentUri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", photoFile);

                        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                        shareIntent.setDataAndType(contentUri, "image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(shareIntent);
                    } else {
                        Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_nok, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Shows the calculator dialog for the given {@code valueType}.
     *
     * @param valueType field that receives the result
     */
    private void showCalculatorDialog(int valueType) {

        // Passes the dialog a title resource and the id of the view that should receive the
        // result. Only SURFACE_NOTE fills these in; any other type sends an empty argument bundle.
        FragmentManager fm = ((FragmentActivity) getActivity()).getSupportFragmentManager();
        CalculatorDialogFragment calculatorDialogFragment = new CalculatorDialogFragment();
        Bundle arguments = new Bundle();

        switch (valueType) {
            case SURFACE_NOTE:
                arguments.putInt("title_resource_id", R.string.surface_label);
                arguments.putInt("output_text_view_id", surfaceInput.getId());
                break;
        }

        calculatorDialogFragment.setArguments(arguments);
        calculatorDialogFragment.show(fm, "fragment_calculator");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds every view, registers each control with this click handler, and then restores the
        // saved fields. restoreState only fills fields; the views show those values once onRefresh
        // or onLoadData run.
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_room, container, false);

        mainTitleCard = rootView.findViewById(R.id.cv_main_title);
        mainTitleCard.setOnClickListener(this);
        mainTitleNoteButton = rootView.findViewById(R.id.bt_main_title_note);
        mainTitleNoteButton.setOnClickListener(this);
        mainTitleSettingsButton = rootView.findViewById(R.id.bt_main_title_settings);
        mainTitleSettingsButton.setOnClickListener(this);
        mainTitleInput = rootView.findViewById(R.id.input_main_title);
        mainTitleInput.setEnabled(true);
        mainTitleDeleteButton = rootView.findViewById(R.id.bt_main_title_delete_data);
        mainTitleDeleteButton.setOnClickListener(this);
        mainTitleErrorButton = rootView.findViewById(R.id.bt_main_title_error);
        mainTitleErrorButton.setOnClickListener(this);
        surfaceCard = rootView.findViewById(R.id.cv_surface);
        surfaceCard.setOnClickListener(this);
        surfaceNoteButton = rootView.findViewById(R.id.bt_surface_note);
        surfaceNoteButton.setOnClickListener(this);
        surfaceSettingsButton = rootView.findViewById(R.id.bt_surface_settings);
        surfaceSettingsButton.setOnClickListener(this);
        surfaceInput = rootView.findViewById(R.id.input_surface);
        surfaceInput.setEnabled(true);
        surfaceDeleteButton = rootView.findViewById(R.id.bt_surface_delete_data);
        surfaceDeleteButton.setOnClickListener(this);
        surfaceCalcButton = rootView.findViewById(R.id.bt_surface_calc_dialog);
        surfaceCalcButton.setOnClickListener(this);
        surfaceErrorButton = rootView.findViewById(R.id.bt_surface_error);
        surfaceErrorButton.setOnClickListener(this);
        mainPhotoCard = rootView.findViewById(R.id.cv_main_photo);
        mainPhotoCard.setOnClickListener(this);
        mainPhotoNoteButton = rootView.findViewById(R.id.bt_main_photo_note);
        mainPhotoNoteButton.setOnClickListener(this);
        mainPhotoSettingsButton = rootView.findViewById(R.id.bt_main_photo_settings);
        mainPhotoSettingsButton.setOnClickListener(this);
        mainPhotoView = rootView.findViewById(R.id.input_main_photo);
        // The photo view itself opens the external viewer through onClick. onRefresh makes it
        // clickable only when the screen is not editable.
        mainPhotoView.setOnClickListener(this);
        mainPhotoDeleteButton = rootView.findViewById(R.id.bt_main_photo_delete_data);
        mainPhotoDeleteButton.setOnClickListener(this);
        mainPhotoGalleryButton = rootView.findViewById(R.id.bt_main_photo_load_image_from_gallery);
        mainPhotoGalleryButton.setOnClickListener(this);
        mainPhotoCameraButton = rootView.findViewById(R.id.bt_main_photo_load_image_from_camera);
        mainPhotoCameraButton.setOnClickListener(this);
        rotateLeftButton = rootView.findViewById(R.id.bt_main_photo_rotate_left);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = rootView.findViewById(R.id.bt_main_photo_rotate_right);
        rotateRightButton.setOnClickListener(this);
        mainPhotoErrorButton = rootView.findViewById(R.id.bt_main_photo_error);
        mainPhotoErrorButton.setOnClickListener(this);
        photoListCard = rootView.findViewById(R.id.cv_photo_list);
        photoListCard.setOnClickListener(this);
        photoListNoteButton = rootView.findViewById(R.id.bt_photo_list_note);
        photoListNoteButton.setOnClickListener(this);
        photoListSettingsButton = rootView.findViewById(R.id.bt_photo_list_settings);
        photoListSettingsButton.setOnClickListener(this);
        photoListAddButton = rootView.findViewById(R.id.bt_photo_list_add);
        photoListAddButton.setOnClickListener(this);
        descriptionCard = rootView.findViewById(R.id.cv_description);
        descriptionCard.setOnClickListener(this);
        descriptionNoteButton = rootView.findViewById(R.id.bt_description_note);
        descriptionNoteButton.setOnClickListener(this);
        descriptionSettingsButton = rootView.findViewById(R.id.bt_description_settings);
        descriptionSettingsButton.setOnClickListener(this);
        descriptionInput = rootView.findViewById(R.id.input_description);
        descriptionInput.setEnabled(true);
        descriptionDeleteButton = rootView.findViewById(R.id.bt_description_delete_data);
        descriptionDeleteButton.setOnClickListener(this);
        descriptionErrorButton = rootView.findViewById(R.id.bt_description_error);
        descriptionErrorButton.setOnClickListener(this);

        // Restores previous state
        if (savedInstanceState != null) {
            // The views are bound above before this runs, but restoreState itself touches only
            // plain fields.
            restoreState(savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // These codes match the ones onClick passes to pickPhotoFromGallery and
        // capturePhotoWithCamera.
        boolean gallery = (requestCode == 2001);
        boolean camera = (requestCode == 2002);

        // The cancel toast is shown for any request code, because the request code is checked only
        // in the OK branch.
        if (resultCode == Activity.RESULT_CANCELED) {
            // ImageModel capture or picking aborted
            Toast.makeText(getActivity().getBaseContext(), R.string.operation_canceled, Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_OK) {
            if (gallery || camera) {

                imageStore.getDirectory("images");
                imageStore.getDirectory("print-images");

                boolean fetchSuccess = false;
                // The photo shown so far stays when the new one can not be stored.
                String shownPhoto = mainPhotoPath;
                int valueType = -1;

                // Returns with image path
                if (gallery && ensureStoragePermission(3001) && data != null) {
                    // The gallery branch runs only when read permission is already granted and
                    // intent data exists. Otherwise the permission request is sent and this pick
                    // ends with the failure toast.
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column gives a file path for the picked content URI. A
                    // provider without that column gives an index of -1, so the path becomes null.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);

                    if (cursor != null) {
                        // Without a first row or a path, nothing is copied and the pick fails.
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        // Both conditions matter: a cursor with no first row or without the column
                        // gives a null path, so nothing is copied and fetchSuccess stays false.
                        String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();

                        if (requestCode == 2001 && filePath != null) {

                            // The photo name must be set before createPhotoImages, because every
                            // output file is named from it. If an IOException is thrown, the name
                            // is reset to shownPhoto so the old photo stays.
                            mainPhotoPath = new File(filePath).getName();
                            try {
                                createPhotoImages(filePath);
                                fetchSuccess = true;
                                valueType = MAIN_PHOTO_NOTE;
                            } catch (IOException e) {
                                e.printStackTrace();
                                mainPhotoPath = shownPhoto;
                            }
                        }
                    }
                }

                // Returns with image path (that has here same name of picker temp file).
                if (camera) {
                    // The file is null when the fragment was recreated without a saved camera
                    // file, and then no image is processed.
                    if (requestCode == 2002 && tmpImageFile != null) {
                        mainPhotoPath = tmpImageFile.getName();
                        try {
                            createPhotoImages(tmpImageFile.getAbsolutePath());
                            valueType = MAIN_PHOTO_NOTE;
                        } catch (IOException e) {
                            e.printStackTrace();
                            mainPhotoPath = shownPhoto;
                        }
                    }

                    // fetchSuccess becomes true whenever a camera file existed, even if processing
                    // failed. In that case valueType stays -1, so the check below still shows the
                    // failure toast.
                    if (tmpImageFile != null) {
                        fetchSuccess = true;
                    }
                    // Cleared after every camera result, so a later result cannot reuse an old
                    // file.
                    tmpImageFile = null;
                }

                // Property set view as interface
                if (fetchSuccess && valueType != -1) {
                    // Reached only when both flags are set: an image was fetched and
                    // createPhotoImages finished, which is what sets valueType. The photo is then
                    // redrawn from its new screen variant.
                    refreshPhotoView(valueType);
                    Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_ok, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_nok, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Override
    public void onAttach(Context context) {

        // The host must implement both RoomModel and Marker, or attaching throws
        // IllegalArgumentException. Registry, ProducerStore and FileLocator are optional and are
        // read from the application context.
        super.onAttach(context);

        // Verification if context implements proper listener
        if (!(context instanceof RoomModel)) {
            throw new IllegalArgumentException("Context not implementing RoomViewModelHandler");
        }

        // Instantiate the roomHandler so we can send events to the host
        this.roomHandler = (RoomModel) context;

        // Verification if context implements proper listener
        if (!(context instanceof Marker)) {
            throw new IllegalArgumentException("Context not implementing OnAskForChangeState");
        }

        // Instantiate the stateChangeListener so we can send events to the host
        this.stateChangeListener = (Marker) context;

        // The registry is needed before the producer below, because the producer's guard is taken
        // from it.
        if (context.getApplicationContext() instanceof Registry) {
            this.stateProvider = (Registry) context.getApplicationContext();
        }

        if (context.getApplicationContext() instanceof ProducerStore) {
            this.producerStore = (ProducerStore) context.getApplicationContext();

            if (this.stateProvider != null) {
                // The registry key and the producer key are built from the same parts that
                // registerPhotoNavigation uses. getActivity can be called here because it runs
                // after super.onAttach.
                final String photoActivityKey = EntityEvents.insertKey(PhotoActivity.class);
                final String navigatorProducerKey = photoActivityKey + "From" + getActivity().getClass().getSimpleName();
                final Guard navigatorGuard = this.stateProvider.get(photoActivityKey);

                // The task is built around the guard looked up from the registry under the
                // PhotoActivity key. Its execute method starts PhotoActivity with start_action set
                // to 1 and returns true.
                this.producerStore.putProducer(navigatorProducerKey, new GuardedTask(navigatorGuard) {
                    @Override
                    public Boolean execute() {
                        Intent callIntent = new Intent(RoomFragment.this.getContext(), PhotoActivity.class);
                        callIntent.putExtra("start_action", 1);
                        RoomFragment.this.startActivity(callIntent);
                        return true;
                    }
                });
            }
        }

        // Without this service, every image method that calls imageStore cannot run.
        if (context.getApplicationContext() instanceof FileLocator) {
            this.imageStore = (FileLocator) context.getApplicationContext();
        }

    }

    @Override
    public void onEvent(Object event) {
        // Hands the event straight to the base class.
        super.onEvent(event);
    }

    @Override
    // NoteDialogFragment.NoteListener interface
    public void onNoteConfirmed(String noteText) {

        // Writes the confirmed text into the field chosen by currentNoteId. Before any dialog has
        // opened, currentNoteId is -1, which matches no case, so the text is dropped.
        switch (currentNoteId) {
            case MAIN_TITLE_NOTE:
                this.mainTitleNote = noteText;
                break;
            case SURFACE_NOTE:
                this.surfaceNote = noteText;
                break;
            case MAIN_PHOTO_NOTE:
                this.mainPhotoNote = noteText;
                break;
            case PHOTO_LIST_NOTE:
                this.photoListNote = noteText;
                break;
            case DESCRIPTION_NOTE:
                this.descriptionNote = noteText;
                break;
        }
    }

    /**
     * @return the mainTitleInput
     */
    public EditText getMainTitleInput() {
        return mainTitleInput;
    }

    /**
     * @return the mainTitleNote
     */
    public String getMainTitleNote() {
        return mainTitleNote;
    }

    /**
     * @return the surfaceInput
     */
    public EditText getSurfaceInput() {
        return surfaceInput;
    }

    /**
     * @return the surfaceNote
     */
    public String getSurfaceNote() {
        return surfaceNote;
    }

    /**
     * @return the mainPhotoPath
     */
    public String getMainPhotoPath() {
        // After a pick this is a bare file name. After onLoadData it is whatever the model's
        // getMainPhoto returned.
        return mainPhotoPath;
    }

    /**
     * @return the mainPhotoRotation
     */
    public Integer getMainPhotoRotation() {
        return mainPhotoRotation;
    }

    /**
     * @return the mainPhotoNote
     */
    public String getMainPhotoNote() {
        return mainPhotoNote;
    }

    /**
     * @return the photoListNote
     */
    public String getPhotoListNote() {
        return photoListNote;
    }

    /**
     * @return the descriptionInput
     */
    public EditText getDescriptionInput() {
        return descriptionInput;
    }

    /**
     * @return the descriptionNote
     */
    public String getDescriptionNote() {
        return descriptionNote;
    }

    /**
     * Uses isStateLoaded as the editable flag. The surface and description cards hide only when
     * the screen is not editable and the model value is null. Note buttons show when editable or
     * when the note has non-blank text, so a note of only spaces hides the button.
     */
    @Override
    public void onRefresh() {

        // Toggles card visibility
        boolean isEditable = getRoomHandler().isStateLoaded();

        mainTitleCard.setVisibility(View.VISIBLE);
        surfaceCard.setVisibility(isEditable || getRoomHandler().getSurface() != null ? View.VISIBLE : View.GONE);
        mainPhotoCard.setVisibility(View.VISIBLE);
        photoListCard.setVisibility(View.VISIBLE);
        descriptionCard.setVisibility(isEditable || getRoomHandler().getDescription() != null ? View.VISIBLE : View.GONE);

        // Toggles note buttons visibility
        boolean displayNote;
        displayNote = isEditable || (!(mainTitleNote == null || mainTitleNote.trim().equals("")));
        mainTitleNoteButton.setVisibility(displayNote ? View.VISIBLE : View.GONE);
        mainTitleNoteButton.setClickable(displayNote);
        displayNote = isEditable || (!(surfaceNote == null || surfaceNote.trim().equals("")));
        surfaceNoteButton.setVisibility(displayNote ? View.VISIBLE : View.GONE);
        surfaceNoteButton.setClickable(displayNote);
        displayNote = isEditable || (!(mainPhotoNote == null || mainPhotoNote.trim().equals("")));
        mainPhotoNoteButton.setVisibility(displayNote ? View.VISIBLE : View.GONE);
        mainPhotoNoteButton.setClickable(displayNote);
        displayNote = isEditable || (!(photoListNote == null || photoListNote.trim().equals("")));
        photoListNoteButton.setVisibility(displayNote ? View.VISIBLE : View.GONE);
        photoListNoteButton.setClickable(displayNote);
        displayNote = isEditable || (!(descriptionNote == null || descriptionNote.trim().equals("")));
        descriptionNoteButton.setVisibility(displayNote ? View.VISIBLE : View.GONE);
        descriptionNoteButton.setClickable(displayNote);

        // An error button appears only when the model has a subtitle for its card.
        // showErrorMessage shows that same subtitle.
        mainTitleErrorButton.setVisibility(getRoomHandler().getSubtitle() != null ? View.VISIBLE : View.GONE);
        surfaceErrorButton.setVisibility(getRoomHandler().getSurfaceSubtitle() != null ? View.VISIBLE : View.GONE);
        mainPhotoErrorButton.setVisibility(getRoomHandler().getMainPhotoSubtitle() != null ? View.VISIBLE : View.GONE);
        descriptionErrorButton.setVisibility(getRoomHandler().getDescriptionSubtitle() != null ? View.VISIBLE : View.GONE);

        if (mainTitleInput != null) {

            // Each input is enabled and focusable only while editable. Its delete button is shown
            // and clickable under the same rule.
            mainTitleInput.setEnabled(isEditable);
            mainTitleInput.setFocusable(isEditable);
            mainTitleInput.setFocusableInTouchMode(isEditable);

            mainTitleDeleteButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            mainTitleDeleteButton.setClickable(isEditable);
        }

        if (surfaceInput != null) {

            surfaceInput.setEnabled(isEditable);
            surfaceInput.setFocusable(isEditable);
            surfaceInput.setFocusableInTouchMode(isEditable);

            surfaceDeleteButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            surfaceDeleteButton.setClickable(isEditable);

            surfaceCalcButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            surfaceCalcButton.setClickable(isEditable);
        }

        if (mainPhotoView != null) {
            mainPhotoDeleteButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            mainPhotoDeleteButton.setClickable(isEditable);
            mainPhotoGalleryButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            mainPhotoGalleryButton.setClickable(isEditable);
            mainPhotoCameraButton.setVisibility(isEditable ? View.VISIBLE : View.GONE);
            mainPhotoCameraButton.setClickable(isEditable);

            // The rotate buttons need both a photo and an editable screen. For example, a loaded
            // photo on a screen that is not editable shows no rotate buttons.
            boolean showingImage = mainPhotoPath != null && isEditable;
            rotateLeftButton.setVisibility(showingImage ? View.VISIBLE : View.GONE);
            rotateLeftButton.setClickable(showingImage);
            rotateRightButton.setVisibility(showingImage ? View.VISIBLE : View.GONE);
            rotateRightButton.setClickable(showingImage);

            // Clickable only when not editable, so tapping the image opens the viewer only in view
            // mode.
            mainPhotoView.setClickable(!isEditable);
        }

        // Photo list card is only shown when the model provides a list
        if (((PhotoSource) getRoomHandler()).getPhotoModels() != null) {
            // The host must also implement PhotoSource, or the cast above throws. This block
            // overrides the VISIBLE set earlier for the photo list card. The add button shows only
            // when the screen is not editable.
            photoListCard.setVisibility(View.VISIBLE);
            photoListAddButton.setVisibility(isEditable ? View.GONE : View.VISIBLE);
            photoListAddButton.setClickable(!isEditable);
        } else {
            photoListCard.setVisibility(View.GONE);
        }

        if (descriptionInput != null) {
            descriptionInput.setEnabled(isEditable);
            descriptionInput.setFocusable(isEditable);
            descriptionInput.setFocusableInTouchMode(isEditable);
            descriptionDeleteButton.setVisibility(!isEditable ? View.GONE : View.VISIBLE);
            descriptionDeleteButton.setClickable(isEditable);
        }

        // Here because views are fully initialized
        if (mainPhotoPath != null) {
            // Redrawn last because it needs the photo view to have been laid out with its final
            // size.
            refreshPhotoView(MAIN_PHOTO_NOTE);
        }
    }

    /**
     * Copies the model's values into the inputs and into the note and photo fields. A null model
     * value becomes empty text or a null field. The photo view is cleared here and drawn later by
     * onRefresh.
     */
    @Override
    public void onLoadData() {

        // Loads all data from the model

        this.mainTitleNote = getRoomHandler().getMainTitleNote();
        if (getRoomHandler().getMainTitle() != null) {
            this.mainTitleInput.setText(getRoomHandler().getMainTitle());
        } else {
            mainTitleInput.setText("");
        }

        // The surface note comes from getSurfaceTitle, and String.valueOf turns the numeric
        // surface into text. For example, a value of 12.5 shows as "12.5", assuming the value is a
        // double.
        this.surfaceNote = getRoomHandler().getSurfaceTitle();
        if (getRoomHandler().getSurface() != null) {
            this.surfaceInput.setText(String.valueOf(getRoomHandler().getSurface()));
        } else {
            surfaceInput.setText("");
        }

        this.mainPhotoNote = getRoomHandler().getMainPhotoTitle();

        // Preview image
        mainPhotoView.setImageBitmap(null);
        // The photo name and rotation are taken together from the model, or both set to null, so a
        // rotation never remains without its photo.
        if (getRoomHandler().getMainPhoto() != null) {
            mainPhotoPath = getRoomHandler().getMainPhoto();
            mainPhotoRotation = getRoomHandler().getMainPhotoRotation();
        } else {
            mainPhotoPath = null;
            mainPhotoRotation = null;
        }

        this.photoListNote = getRoomHandler().getPhotoListTitle();
        // Calls child fragment refreshing
        Fragment childRepresentation = new FragmentManager(getChildFragmentManager()).findFragmentById(R.id.fr_photo_list);
        if (childRepresentation instanceof ViewModelFragment) {
            ((ViewModelFragment) childRepresentation).refreshView();
        }

        this.descriptionNote = getRoomHandler().getDescriptionTitle();
        if (getRoomHandler().getDescription() != null) {
            this.descriptionInput.setText(getRoomHandler().getDescription());
        } else {
            descriptionInput.setText("");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only hands the call to the base class.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Null fields are skipped, so restoreState reads a missing key as null. After saving, only the
     * preview bitmap is cleared; the fields themselves stay as they were.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        if (mainTitleNote != null) {
            outState.putString("main_title_note", mainTitleNote);
        }

        if (surfaceNote != null) {
            outState.putString("surface_note", surfaceNote);
        }

        if (mainPhotoNote != null) {
            outState.putString("main_photo_note", mainPhotoNote);
        }

        if (mainPhotoPath != null) {
            outState.putString("main_photo", mainPhotoPath);
        }

        if (mainPhotoRotation != null) {
            outState.putInt("main_photo_rotation", mainPhotoRotation);
        }

        if (photoListNote != null) {
            outState.putString("photo_list_note", photoListNote);
        }

        if (descriptionNote != null) {
            outState.putString("description_note", descriptionNote);
        }

        // Saving the pending camera file lets a capture result that arrives after recreation still
        // find the image it wrote.
        if (tmpImageFile != null) {
            outState.putString("tmp_image_file", tmpImageFile.getAbsolutePath());
        }

        // Clears preview image content.
        clearPhotoPreview();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The gallery and camera buttons pass 2001 and 2002, which
        // onActivityResult checks. The delete buttons clear only their input.
        if (v.getId() == R.id.bt_surface_calc_dialog) {
            showCalculatorDialog(SURFACE_NOTE);
        } else if (v.getId() == R.id.bt_main_photo_load_image_from_gallery) {
            pickPhotoFromGallery(2001);
        } else if (v.getId() == R.id.bt_main_photo_load_image_from_camera) {
            capturePhotoWithCamera(2002);
        } else if (v.getId() == R.id.bt_main_photo_rotate_left) {
            rotatePhotoLeft(MAIN_PHOTO_NOTE);
        } else if (v.getId() == R.id.bt_main_photo_rotate_right) {
            rotatePhotoRight(MAIN_PHOTO_NOTE);
        } else if (v.getId() == R.id.input_main_photo) {
            viewPhoto(MAIN_PHOTO_NOTE);
        } else if (v.getId() == R.id.bt_photo_list_add) {
            registerPhotoNavigation();
        } else if (v.getId() == R.id.bt_main_title_delete_data) {
            clearMainTitle();
        } else if (v.getId() == R.id.bt_main_title_error) {
            showErrorMessage(MAIN_TITLE_NOTE);
        } else if (v.getId() == R.id.bt_main_title_note) {
            // Each note dialog is editable unless the model reports read-only.
            showNoteDialog(MAIN_TITLE_NOTE, !getRoomHandler().isReadOnly());
        } else if (v.getId() == R.id.bt_main_title_settings) {
            showSettingsPrompt(MAIN_TITLE_NOTE);
        } else if (v.getId() == R.id.bt_surface_delete_data) {
            clearSurface();
        } else if (v.getId() == R.id.bt_surface_error) {
            showErrorMessage(SURFACE_NOTE);
        } else if (v.getId() == R.id.bt_surface_note) {
            showNoteDialog(SURFACE_NOTE, !getRoomHandler().isReadOnly());
        } else if (v.getId() == R.id.bt_surface_settings) {
            showSettingsPrompt(SURFACE_NOTE);
        } else if (v.getId() == R.id.bt_main_photo_delete_data) {
            deletePhoto(MAIN_PHOTO_NOTE);
        } else if (v.getId() == R.id.bt_main_photo_error) {
            showErrorMessage(MAIN_PHOTO_NOTE);
        } else if (v.getId() == R.id.bt_main_photo_note) {
            showNoteDialog(MAIN_PHOTO_NOTE, !getRoomHandler().isReadOnly());
        } else if (v.getId() == R.id.bt_main_photo_settings) {
            showSettingsPrompt(MAIN_PHOTO_NOTE);
        } else if (v.getId() == R.id.bt_photo_list_note) {
            showNoteDialog(PHOTO_LIST_NOTE, !getRoomHandler().isReadOnly());
        } else if (v.getId() == R.id.bt_photo_list_settings) {
            showSettingsPrompt(PHOTO_LIST_NOTE);
        } else if (v.getId() == R.id.bt_description_delete_data) {
            clearDescription();
        } else if (v.getId() == R.id.bt_description_error) {
            showErrorMessage(DESCRIPTION_NOTE);
        } else if (v.getId() == R.id.bt_description_note) {
            showNoteDialog(DESCRIPTION_NOTE, !getRoomHandler().isReadOnly());
        } else if (v.getId() == R.id.bt_description_settings) {
            showSettingsPrompt(DESCRIPTION_NOTE);
        }
    }

    /**
     * Runs the base behaviour first, then reloads through the base class's loadData when the model
     * reports a change.
     */
    @Override
    public void v() {

        super.v();

        // Reloads data when the model asks for it
        if (getRoomHandler().isChanged()) {
            // The reload happens before the changed flag is cleared, so the model is not marked
            // unchanged until its data has been read.
            loadData();
        }

        // isChanged is checked again here, so resetChanged is called only when the flag is still
        // set after loadData.
        if (getRoomHandler().isChanged()) {
            getRoomHandler().resetChanged();
        }

    }
}
