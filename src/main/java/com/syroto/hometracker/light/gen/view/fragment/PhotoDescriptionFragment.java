/*
 * Shows and edits one photo and one text description for the hosting activity's PhotoModel. The
 * user can pick an image from the gallery or take one with the camera, rotate it in 90-degree
 * steps, open it full size, delete it, and attach a note to each card. An imported image is
 * written by generateImages into several copies in the application's FileLocator storage, all
 * named after the file name kept in photoPath. loadPhotoPreview then shows the screen copy through
 * Picasso, with photoRotation applied only at display time. onLoadData copies the model's record
 * into the fields, onRefresh shows or hides controls by whether the model reports its state as
 * loaded, and the public getters let the host read the edited values back. Codes 1001 and 1002
 * select the photo or the description card, and 2001 and 2002 are the gallery and camera request
 * codes.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.FragmentActivity;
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

import com.welbelix.core.storage.FileLocator;
import com.welbelix.core.storage.image.ImageProcessor;
import com.welbelix.core.tasks.ProducerStore;
import com.welbelix.core.tasks.Registry;
import com.welbelix.core.view.activity.Marker;
import com.welbelix.core.view.util.PermissionUtilities;
import com.welbelix.core.view.fragment.NoteDialogFragment;
import com.welbelix.core.view.fragment.ViewModelFragment;
import com.squareup.picasso.Picasso;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Acts as click listener for the layout's buttons through onClick, and as the note dialog's
 * listener so confirmed text returns through onNoteConfirmed.
 */
public class PhotoDescriptionFragment extends ViewModelFragment implements View.OnClickListener, NoteDialogFragment.NoteListener {

    /**
     * Set in onAttach only when the application object implements FileLocator; every preview,
     * import, view and delete path dereferences it without a null check.
     */
    private FileLocator imageStorage;

    /**
     * Target file the camera app writes into. Set just before the capture intent starts, kept
     * across recreation by onSaveInstanceState and restoreState, and set back to null after each
     * camera result.
     */
    private File tmpImageFile = null;

    /**
     * The host activity, cast in onAttach; it supplies the loaded record, the edit state and the
     * error subtitles.
     */
    private PhotoModel viewModelHandler;
    /**
     * The host activity as a Marker; onAttach throws when the activity does not implement it.
     */
    private Marker changeStateListener = null;

    // Shared registry
    private ProducerStore appConfig;
    /**
     * Both registry fields are set in onAttach only when the application object implements the
     * matching interface, and stay null otherwise.
     */
    private Registry appComponent2;

    // Temporary variable for state management
    private int pendingNoteType = -1;

    // Graphic components
    private ImageView photoView = null;
    /**
     * All views below are bound in onCreateView; onRefresh sets their visibility and clickability
     * from the model's state.
     */
    private ImageButton loadFromGalleryButton = null;
    private ImageButton loadFromCameraButton = null;
    private ImageButton rotateLeftButton = null;
    private ImageButton rotateRightButton = null;
    private EditText descriptionInput = null;
    private FrameLayout photoCard = null;
    private ImageButton deletePhotoButton = null;
    private ImageButton photoErrorButton = null;
    private ImageButton photoNoteButton = null;
    private ImageButton photoSettingsButton = null;
    private FrameLayout descriptionCard = null;
    private ImageButton deleteDescriptionButton = null;
    private ImageButton descriptionErrorButton = null;
    private ImageButton descriptionNoteButton = null;
    private ImageButton descriptionSettingsButton = null;

    // Model
    private String photoPath = null;
    /**
     * Display rotation in degrees, kept in 0..359 in steps of 90 by addAngle; null is read as 0.
     * It is applied only by Picasso when showing the preview; generateImages does not receive it.
     */
    private Integer photoRotation = null;
    /**
     * Filled from the model's title text in onLoadData and replaced by onNoteConfirmed when the
     * dialog was opened for card 1001.
     */
    private String photoNote = null;
    /**
     * Filled from the model's description title in onLoadData and replaced by onNoteConfirmed when
     * the dialog was opened for card 1002.
     */
    private String descriptionNote = null;


    int requestCount=0;


    /**
     * Opens a NoteDialogFragment titled and prefilled for the chosen card, and records that card
     * in pendingNoteType so onNoteConfirmed knows which note the returned text belongs to. For any
     * other type the dialog still opens, with no title or text set and pendingNoteType unchanged.
     */
    private void showNoteDialog(int type, boolean isEditEnabled){

        // Throws ClassCastException if the host is not a FragmentActivity.
        FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();

        NoteDialogFragment noteDialog = new NoteDialogFragment();
        noteDialog.setEditable(isEditEnabled);
        noteDialog.setNoteListener(PhotoDescriptionFragment.this);

        switch(type){
            case 1001:
                noteDialog.setTitleResId(R.string.photo_02_note_title);
                noteDialog.setNoteText(photoNote);
                pendingNoteType = 1001;
                break;
            case 1002:
                noteDialog.setTitleResId(R.string.description_02_note_title);
                noteDialog.setNoteText(descriptionNote);
                pendingNoteType = 1002;
                break;
            default:
                break;
        }
        noteDialog.show(fragmentManager, "fragment_note");
    }

    /**
     * Defers the Picasso load until the view has been laid out, because the target width comes
     * from view.getWidth(), which is 0 before layout. resize(width, 0) keeps the aspect ratio: a
     * 4000x3000 image shown in a 1080 px wide view is decoded at 1080x810. rot is passed to
     * Picasso's rotate in degrees.
     */
    private void loadRotatedImage(final ImageView view, final Uri a, final int rot){

        // ViewTreeObserver allow us to pre-draw the View so we can get the view
        // Dimensions and scale the bitmap with the correct ratio
        ViewTreeObserver vto = view.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // To prevent "ghost calls" when view is again in pre-draw mode
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Picasso.with(getContext())
                        .load(a)
                        .placeholder(R.drawable.progress_animation_margin_120)
                        .error(R.drawable.ic_action_halt)
                        .rotate(rot)
                        .resize(view.getWidth(), 0)
                        .into(view);

            }
        });

        // Forces a layout pass so the listener fires even when the view is already laid out and
        // nothing else would trigger one.
        view.requestLayout();
    }


    private PhotoModel getViewModelHandler(){
        return viewModelHandler;
    }

    private void clearDescription(){
        descriptionInput.setText("");
    }

    private void resetPhotoView() {
        clearPhotoImage();
    }

    private void clearPhotoImage() {
        if (photoView != null) {
            photoView.setImageBitmap(null);
        }
    }

    /**
     * Wraps the sum into 0..359. Java's % keeps the sign, so 0 + -90 gives -90, which is corrected
     * to 270; 270 + 90 gives 0.
     */
    private int addAngle(int base, int angle) {
        int res = (base + angle) % 360;
        if (res < 0) res += 360;
        return res;
    }

    /**
     * Only shows a fixed toast for each card; any other type does nothing.
     */
    private void showSettingsPrompt(int type) {
        switch (type) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(), "Ask for PHOTO settings", Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(), "Ask for DESCRIPTION settings", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Reads back the keys written by onSaveInstanceState. Because the save side skips null values,
     * a missing key resets that field to null, except tmpImageFile, which keeps its current value.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restore info about the photo
            if (savedInstanceState.containsKey("photo_note")) {
                photoNote = savedInstanceState.getString("photo_note");
            } else photoNote = null;

            if (savedInstanceState.containsKey("photo")) {
                photoPath = savedInstanceState.getString("photo");
            } else photoPath = null;

            if (savedInstanceState.containsKey("photo_rotation")) {
                photoRotation = savedInstanceState.getInt("photo_rotation");
            } else photoRotation = null;

            if (savedInstanceState.containsKey("tmp_image_file")) {
                tmpImageFile = new File(savedInstanceState.getString("tmp_image_file"));
            }

            if (savedInstanceState.containsKey("description_note")) {
                descriptionNote = savedInstanceState.getString("description_note");
            } else descriptionNote = null;

            if (savedInstanceState.containsKey("tmp_image_file")) {
                tmpImageFile = new File(savedInstanceState.getString("tmp_image_file"));
            }

        }
    }


    /**
     * Writes four files, each named photoPath, into four storage folders, so photoPath must
     * already hold the new name before the call. The source copy is saved before autoRotate and
     * fitToScreen run. The three chains run in order on the same processor. Any IOException
     * reaches onActivityResult, which then restores the previous photoPath. The folder keys must
     * match those read by loadPhotoPreview ("images-screen-normal") and viewPhoto
     * ("images-source-normal").
     */
    private void generateImages(String imagePath) throws IOException {

        // Builds the source, screen and print versions of the image
        ImageProcessor ip = new ImageProcessor(getActivity(), "com.syroto.hometracker.light.gen.provider", imagePath);

        ip
                .save(imageStorage.getFilePath("images-source-normal", photoPath))
                .autoRotate()
                .fitToScreen()
                .save(imageStorage.getFilePath("images-screen-normal", photoPath));


        ip
                .cropHeight(2f / 3f)
                .resizeByCm(0, 14.5f, 150)
                .save(imageStorage.getFilePath("images-print-landscape", photoPath));

        ip
                .resizeByCm(0, 6, 150)
                .save(imageStorage.getFilePath("images-print-normal", photoPath));

    }


    /**
     * Toasts the model's subtitle for the card. onRefresh shows each error button only when that
     * subtitle is non-null.
     */
    private void showErrorMessage(int type) {
        switch (type) {
            case 1001:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getSubtitle(), Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                Toast.makeText(getActivity().getBaseContext(), getViewModelHandler().getDescriptionSubtitle(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * runtime request with code req and returns false straight away, so the caller does not wait
     * for the user's answer.
     */
    private boolean ensureStoragePermission(int req) {
        boolean canRead = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            }
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, req);
        } else {
            canRead = true;
        }
        return canRead;
    }

    /**
     * Only type 1001 selects a path and a view. With a photoPath it loads the screen-sized copy
     * through a content uri; with no photoPath it shows the picture icon at 100x100.
     */
    private void loadPhotoPreview(int type){
        String imagePath = null;
        ImageView imageView = null;
        int rotation = 0;

        switch (type){
            case 1001:
                imagePath = photoPath;
                imageView = photoView;
                // A null rotation is shown as 0 degrees.
                rotation = photoRotation != null ? photoRotation : 0;
                break;
        }

        if (imagePath != null){
            File imageFile = imageStorage.getFile("images-screen-normal", imagePath);
            // When the storage gives no file, the view keeps whatever it currently shows.
            if(imageFile != null) {
                // The phone rotation setting may be enabled
                loadRotatedImage(imageView, FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", imageFile), rotation);
            }
        }else {
            Picasso.with(getContext()).load(R.drawable.ic_action_picture).resize(100,100).into(imageView);
        }

    }

    /**
     * Does nothing when no photo is set. Otherwise it clears photoPath and photoRotation and shows
     * the placeholder; this method does not write to the PhotoModel, and the host sees the change
     * through getPhotoPath.
     */
    private void deletePhoto(int type){
        switch (type){
            case 1001:
                if(photoPath != null){
                    // Clears Picasso's cache for the uri the photo was shown from, so a later photo
                    // with the same name is not shown from the cache; the stored image files stay
                    // on disk.
                    File shownFile = imageStorage.getFile("images-screen-normal", photoPath);
                    if (shownFile != null) {
                        Picasso.with(getContext()).invalidate(FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", shownFile));
                    }
                    photoPath = null;
                    photoRotation = null;
                    // With photoPath now null, this loads the picture icon.
                    loadPhotoPreview(1001);
                    Toast.makeText(getActivity().getBaseContext(), R.string.delete_photo_ok, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Turns the display by -90 degrees with wrap-around, for example 0 to 270 and 90 to 0; the
     * stored files are not changed. The preview is reloaded even when there is no photo, which
     * then just shows the placeholder.
     */
    private void rotatePhotoLeft(int type){
        switch (type){
            case 1001:
                if(photoPath != null) {
                    photoRotation = addAngle(photoRotation != null ? photoRotation : 0, -90);
                }
                break;
        }
        loadPhotoPreview(type);
    }

    /**
     * Turns the display by +90 degrees with wrap-around, for example 270 to 0; as with
     * rotatePhotoLeft, only photoRotation changes.
     */
    private void rotatePhotoRight(final int type){

        switch (type){
            case 1001:
                if(photoPath != null) {
                    photoRotation = addAngle(photoRotation != null ? photoRotation : 0, 90);
                }
                break;
        }
        loadPhotoPreview(type);
    }

    /**
     * Starts the picker only when PermissionUtilities reports the permission; otherwise nothing is
     * started here. The picked image returns in onActivityResult under req, which is 2001 from
     * onClick.
     */
    private void pickImageFromGallery(int req){
        if(PermissionUtilities.ensureGalleryPermission(getActivity())){
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, req);
        }
    }

    /**
     * Creates a target file in the app's external pictures folder, named from the current time in
     * milliseconds, and passes its content uri as EXTRA_OUTPUT so the camera app writes the image
     * there. onActivityResult finds the image through tmpImageFile, which is why that field
     * survives recreation.
     */
    private void captureImageFromCamera(int req){

        tmpImageFile = new File(
                getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                String.valueOf(System.currentTimeMillis()) + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri tmpImageUri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", tmpImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpImageUri);

        // The camera app runs in another package, so read and write access to the provider uri is
        // granted to every activity that can handle the capture intent.
        List<ResolveInfo> resolvedIntentActivities =
                getActivity().getPackageManager().queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, tmpImageUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, req);
    }

    /**
     * Opens the source copy of the photo in an external viewer, with temporary read access to its
     * uri. It toasts a failure when the file is missing and does nothing when no photo is set.
     */
    private void viewPhoto(int type){

        switch (type){
            case 1001:
                if(photoPath != null){
                    File imageFile = imageStorage.getFile("images-source-normal", photoPath);
                    if(imageFile != null && imageFile.exists()) {
                        Uri uri = FileProvider.getUriForFile(getContext(), "com.syroto.hometracker.light.gen.provider", imageFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_nok, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }


    /**
     * Public no-argument constructor, which the framework needs in order to recreate the fragment.
     */
    public PhotoDescriptionFragment() {
    }

    /**
     * Binds each view and makes this fragment its click listener; descriptionInput gets no
     * listener. Saved fields are restored only after the views exist. No preview is loaded here,
     * because onRefresh does that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);

        photoCard = (FrameLayout) rootView.findViewById(R.id.cv_photo);
        photoCard.setOnClickListener(this);

        photoNoteButton = (ImageButton) rootView.findViewById(R.id.bt_photo_note);
        photoNoteButton.setOnClickListener(this);

        photoSettingsButton = (ImageButton) rootView.findViewById(R.id.bt_photo_settings);
        photoSettingsButton.setOnClickListener(this);


        photoView = (ImageView) rootView.findViewById(R.id.input_photo);
        photoView.setOnClickListener(this);

        deletePhotoButton = (ImageButton) rootView.findViewById(R.id.bt_photo_delete_data);
        deletePhotoButton.setOnClickListener(this);

        loadFromGalleryButton = (ImageButton) rootView.findViewById(R.id.bt_photo_load_image_from_gallery);
        loadFromGalleryButton.setOnClickListener(this);

        loadFromCameraButton = (ImageButton) rootView.findViewById(R.id.bt_photo_load_image_from_camera);
        loadFromCameraButton.setOnClickListener(this);

        rotateLeftButton = (ImageButton) rootView.findViewById(R.id.bt_photo_rotate_left);
        rotateLeftButton.setOnClickListener(this);

        rotateRightButton = (ImageButton) rootView.findViewById(R.id.bt_photo_rotate_right);
        rotateRightButton.setOnClickListener(this);

        photoErrorButton = (ImageButton) rootView.findViewById(R.id.bt_photo_error);
        photoErrorButton.setOnClickListener(this);

        descriptionCard = (FrameLayout) rootView.findViewById(R.id.cv_description);
        descriptionCard.setOnClickListener(this);

        descriptionNoteButton = (ImageButton) rootView.findViewById(R.id.bt_description_note);
        descriptionNoteButton.setOnClickListener(this);

        descriptionSettingsButton = (ImageButton) rootView.findViewById(R.id.bt_description_settings);
        descriptionSettingsButton.setOnClickListener(this);

        descriptionInput = (EditText) rootView.findViewById(R.id.input_description);
        // Enabled here; onRefresh then sets it to match the model's loaded state.
        descriptionInput.setEnabled(true);

        deleteDescriptionButton = (ImageButton) rootView.findViewById(R.id.bt_description_delete_data);
        deleteDescriptionButton.setOnClickListener(this);

        descriptionErrorButton = (ImageButton) rootView.findViewById(R.id.bt_description_error);
        descriptionErrorButton.setOnClickListener(this);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        return rootView;
    }

    /**
     * A cancel toasts for any request code. RESULT_OK from 2001 or 2002 imports the image; any
     * other result or request code is ignored. For example, a camera result whose generateImages
     * throws restores the old photoPath, leaves type at -1 and shows the failure toast.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        boolean loadFromGallery = reqCode == 2001;
        boolean loadFromCamera = reqCode == 2002;

        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity().getBaseContext(), R.string.operation_canceled, Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_OK && (loadFromGallery || loadFromCamera)) {

            int type = -1;
            // The photo shown so far stays when the new one can not be stored.
            String shownPhoto = photoPath;
            boolean outcome = false;

            imageStorage.getDirectory("images");
            imageStorage.getDirectory("print-images");

            // The gallery branch runs only when read permission is already granted. Otherwise the
            // request is started with code 3001 and outcome stays false, which gives the failure
            // toast.
            if (loadFromGallery && ensureStoragePermission(3001)) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    if (cursor != null) {
                        // Reads the file path from the MediaStore DATA column of the first row,
                        // and the image is copied from that path. With no row or no path, nothing
                        // is copied and the pick fails.
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String sourceFilePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();

                        if (reqCode == 2001 && sourceFilePath != null) {
                            // Set before generateImages, since that method builds every target
                            // path from photoPath; a picked file therefore keeps its own name in
                            // storage.
                            photoPath = new File(sourceFilePath).getName();
                            try {
                                generateImages(sourceFilePath);
                                type = 1001;
                            } catch (IOException e) {
                                e.printStackTrace();
                                photoPath = shownPhoto;
                            }
                        }

                        // True once the cursor was read, even if no copy was made; type then stays
                        // -1, so the failure toast still shows.
                        outcome = true;
                    }
                }
            }

            if (loadFromCamera) {
                // With no tmpImageFile nothing is copied and outcome becomes false.
                if (reqCode == 2002 && tmpImageFile != null) {
                    photoPath = tmpImageFile.getName();
                    try {
                        generateImages(tmpImageFile.getAbsolutePath());
                        type = 1001;
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoPath = shownPhoto;
                    }
                }
                outcome = tmpImageFile != null;
                // Cleared after every camera result so a finished capture is not saved again by
                // onSaveInstanceState.
                tmpImageFile = null;
            }

            // Both are needed, because the gallery branch can set outcome while leaving type at -1
            // after a failed copy.
            if(outcome && type != -1){
                loadPhotoPreview(type);
                Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_ok, Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getActivity().getBaseContext(), R.string.load_photo_performed_nok, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Throws IllegalArgumentException unless the host activity implements both PhotoModel and
     * Marker. The three application-level interfaces are taken only if present, but imageStorage
     * is needed by every image operation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof PhotoModel)) {
            throw new IllegalArgumentException("Context not implementing PhotoViewModelHandler");
        } else {
            viewModelHandler = (PhotoModel) context;
        }

        if(!(context instanceof Marker)){
            throw new IllegalArgumentException("Context not implementing OnAskForChangeState");
        } else {
            changeStateListener = (Marker) context;
        }

        if (context.getApplicationContext() instanceof Registry) {
            appComponent2 = (Registry) context.getApplicationContext();
        }

        if (context.getApplicationContext() instanceof ProducerStore) {
            appConfig = (ProducerStore) context.getApplicationContext();
        }

        if (context.getApplicationContext() instanceof FileLocator) {
            imageStorage = (FileLocator) context.getApplicationContext();
        }
    }

    /**
     * Adds no handling of its own and passes every event to the base class.
     */
    @Override
    public void onEvent(Object data) {
        super.onEvent(data);
    }

    /**
     * Writes the text to the note chosen by the last showNoteDialog call. pendingNoteType starts
     * at -1, so a confirmation before any dialog is ignored; it is never reset, so it keeps
     * pointing at the last card opened.
     */
    @Override
    public void onNoteConfirmed(String message) {
        switch (pendingNoteType){
            case 1001:
                photoNote = message;
                break;
            case 1002:
                descriptionNote = message;
                break;
        }
    }

    /**
     * The getters return the fragment's current fields, not the model's; onLoadData is what copies
     * model values in.
     */
    public String getPhotoPath(){
        return this.photoPath;
    }

    public Integer getPhotoRotation(){
        return this.photoRotation;
    }

    public String getPhotoNote(){
        return this.photoNote;
    }

    /**
     * Returns the view itself, which is null before onCreateView; callers read the description
     * text from it.
     */
    public EditText getDescriptionInput(){
        return this.descriptionInput;
    }

    public String getDescriptionNote(){
        return this.descriptionNote;
    }


    /**
     * state is the model's isStateLoaded flag and means editing. Cards show while editing or when
     * the model holds a value, and note buttons show while editing or when the note has non-blank
     * text. Load, delete and description controls follow state, and rotation also needs a
     * photoPath. The photo is tappable only when not editing: with state false and a photoPath
     * set, the card shows, rotation is hidden, and a tap opens the viewer.
     */
    @Override
    public void onRefresh() {

        boolean state = getViewModelHandler().isStateLoaded();

        boolean isPhotoCardEnabled = (state) || (getViewModelHandler().getPhoto() != null);
        photoCard.setVisibility(isPhotoCardEnabled ? View.VISIBLE : View.GONE);

        boolean isDescriptionCardEnabled = (state) || (getViewModelHandler().getDescription() != null);
        descriptionCard.setVisibility(isDescriptionCardEnabled ? View.VISIBLE : View.GONE);

        boolean isPhotoNoteEnabled = (state) || (photoNote != null && !photoNote.trim().equals(""));
        photoNoteButton.setVisibility(isPhotoNoteEnabled ? View.VISIBLE : View.GONE);
        photoNoteButton.setClickable(isPhotoNoteEnabled);

        boolean isDescriptionNoteEnabled = (state) || (descriptionNote != null && !descriptionNote.trim().equals(""));
        descriptionNoteButton.setVisibility(isDescriptionNoteEnabled ? View.VISIBLE : View.GONE);
        descriptionNoteButton.setClickable(isDescriptionNoteEnabled);

        photoErrorButton.setVisibility(getViewModelHandler().getSubtitle() != null ? View.VISIBLE : View.GONE);
        descriptionErrorButton.setVisibility(getViewModelHandler().getDescriptionSubtitle() != null ? View.VISIBLE : View.GONE);

        if(photoView != null ) {
            deletePhotoButton.setVisibility(state ? View.VISIBLE : View.GONE);
            deletePhotoButton.setClickable(state);
            loadFromGalleryButton.setVisibility(state ? View.VISIBLE : View.GONE);
            loadFromGalleryButton.setClickable(state);
            loadFromCameraButton.setVisibility(state ? View.VISIBLE : View.GONE);
            loadFromCameraButton.setClickable(state);

            boolean rotationEnabled = photoPath!=null && state ? true : false;
            rotateLeftButton.setVisibility(rotationEnabled ? View.VISIBLE : View.GONE);
            rotateLeftButton.setClickable(rotationEnabled);
            rotateRightButton.setVisibility(rotationEnabled ? View.VISIBLE : View.GONE);
            rotateRightButton.setClickable(rotationEnabled);

            photoView.setClickable(state ? false : true);
        }

        if(descriptionInput != null){
            descriptionInput.setEnabled(state);
            descriptionInput.setFocusable(state);
            descriptionInput.setFocusableInTouchMode(state);
            deleteDescriptionButton.setVisibility(state ? View.VISIBLE: View.GONE);
            deleteDescriptionButton.setClickable(state);
        }

        // Reloads the preview on each refresh when a photo is set; otherwise the view keeps what
        // it shows, which is empty after onLoadData.
        if(this.photoPath != null){
            loadPhotoPreview(1001);
        }

    }

    /**
     * Copies the model's record into the fields and into the description text, and clears the
     * shown bitmap without loading a new one; onRefresh does that. It uses photoView and
     * descriptionInput without null checks, so it must run after onCreateView.
     */
    @Override
    public void onLoadData() {

        photoNote = getViewModelHandler().getTitleText();
        photoView.setImageBitmap(null);

        if (getViewModelHandler().getPhoto() != null){
            photoPath = getViewModelHandler().getPhoto();
            photoRotation = getViewModelHandler().getPhotoRotation();
        }else{
            photoPath = null;
            photoRotation = null;
        }

        descriptionNote = getViewModelHandler().getDescriptionTitle();

        if (getViewModelHandler().getDescription() != null){
            descriptionInput.setText(getViewModelHandler().getDescription());
        }else{
            descriptionInput.setText("");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Writes only non-null fields, under the keys restoreState reads. After saving it clears the
     * shown bitmap; onRefresh loads the preview again when photoPath is set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Note about the photo
        if (photoNote != null) {
            outState.putString("photo_note", photoNote);
        }

        // Save the photo
        if (photoPath != null) {
            outState.putString("photo", photoPath);
        }

        if (photoRotation != null) {
            outState.putInt("photo_rotation", photoRotation);
        }

        // Note about the description
        if (descriptionNote != null){
            outState.putString("description_note", descriptionNote);
        }

        // Pending camera capture file
        if (tmpImageFile != null) {
            outState.putString("tmp_image_file", tmpImageFile.getAbsolutePath());
        }

        resetPhotoView();

    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Maps the clicked view id to an action, passing card code 1001 or 1002, or request code 2001
     * or 2002 for the result in onActivityResult. Clicks on the two cards match no branch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_photo_load_image_from_gallery){
            pickImageFromGallery(2001);
        }else if(v.getId() == R.id.bt_photo_load_image_from_camera){
            captureImageFromCamera(2002);
        }else if(v.getId() == R.id.bt_photo_rotate_left){
            rotatePhotoLeft(1001);
        }else if(v.getId() == R.id.bt_photo_rotate_right){
            rotatePhotoRight(1001);
        }else if(v.getId() == R.id.input_photo){
            viewPhoto(1001);
        }else  if(v.getId() == R.id.bt_photo_delete_data){
            deletePhoto(1001);
        }else  if(v.getId() == R.id.bt_photo_error){
            showErrorMessage(1001);
        }else  if(v.getId() == R.id.bt_photo_note){
            // The note dialog is read-only when the model's state is empty and editable otherwise.
            boolean ed = getViewModelHandler().isStateEmpty() ? false : true;
            showNoteDialog(1001, ed);
        }else  if(v.getId() == R.id.bt_photo_settings){
            showSettingsPrompt(1001);
        }else  if(v.getId() == R.id.bt_description_delete_data){
            clearDescription();
        }else if(v.getId() == R.id.bt_description_error){
            showErrorMessage(1002);
        }else  if(v.getId() == R.id.bt_description_note){
            boolean ed = getViewModelHandler().isStateEmpty() ? false : true;
            showNoteDialog(1002, ed);
        }else  if(v.getId() == R.id.bt_description_settings){
            showSettingsPrompt(1002);
        }

    }

}
