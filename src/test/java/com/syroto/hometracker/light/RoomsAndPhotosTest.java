/*
 * Robolectric tests that drive the room and photo screens of a saved record through the AppDriver
 * helper, as a user would tap them, and then check the stored ROOM and PHOTO rows, the latest
 * toast and the visible views. Each test first calls phone.savedRecord, which the helpers depend
 * on: storedRoom saves through the app's room view model for the loaded record, and storedPhoto
 * saves through the photo view model for the loaded room. Rooms are added either through the
 * screens (addRoom) or directly through the view models and then opened by id (openRoom). Pictures
 * are real PNG files, written to the URI that the camera or gallery intent expects, before the
 * activity receives its result.
 */
package com.syroto.hometracker.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.activity.PhotoActivity;
import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;
import com.syroto.hometracker.light.gen.view.activity.RoomActivity;
import com.syroto.hometracker.light.gen.view.viewmodel.PhotoViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RoomViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;

/** Rooms of a saved record and their photos, as a user adds, opens, edits and deletes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomsAndPhotosTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own driver.
     */
    private final AppDriver phone = new AppDriver();

    /** Adds a room from the record's Real estate tab, fills it and saves it. */
    private RoomActivity addRoom(RealEstateActivity home, String title, String surface) {
        AppDriver.click(home, R.id.bt_room_list_add);
        // follow returns the activity that the click just started; the typing and the save below
        // act on that room screen.
        RoomActivity room = phone.follow();
        AppDriver.type(room, R.id.input_main_title, title);
        AppDriver.type(room, R.id.input_surface, surface);
        AppDriver.type(room, R.id.input_description, "Bright " + title);
        // The room stays open after this save, so callers use phone.back() to return to the record
        // and its room list. On invalid input the screen is left showing its errors.
        AppDriver.click(room, R.id.fab);
        return room;
    }

    /** Stores a room of the loaded record through the app's own room view model. */
    private static long storedRoom(String title) {
        // This bypasses the screens. The surface is always 12.0, which is why the cancel test
        // expects "12.0" in the field and "12" in the table.
        RoomViewModel rooms = AppDriver.app().getRoom();
        rooms.createNew();
        rooms.setMainTitle(title);
        rooms.setSurface(12.0);
        // assertTrue stops the test here if the view model refuses the save, instead of failing
        // later on a missing row.
        assertTrue(rooms.trySave());
        // The id is read after the save and is what openRoom passes to the room screen.
        return rooms.getId();
    }

    /** Stores a photo of the loaded room through the app's own photo view model. */
    private static long storedPhoto(String description) {
        PhotoViewModel photos = AppDriver.app().getPhotoModel();
        photos.createNew();
        // Only a file name derived from the description is stored, for example "Oven.png"; no
        // image file is written for it.
        photos.setPhoto(description + ".png");
        photos.setDescription(description);
        assertTrue(photos.trySave());
        return photos.getId();
    }

    /** Opens a room as a row of the record's room list does. */
    private RoomActivity openRoom(long id) {
        // The action code and the id extra copy what a row of the room list sends, so the screen
        // opens on the stored room.
        return phone.start(new Intent(AppDriver.app(), RoomActivity.class)
                .putExtra("start_action", 2).putExtra("view_model_id", id));
    }

    /** Writes a note in the dialog that the note button opens, and validates it. */
    private static void note(Activity activity, int button, String text) {
        AppDriver.click(activity, button);
        // The note button is expected to show an AlertDialog; it is read back as the latest dialog
        // the shadow recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_note)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the OK button finish before the caller
        // asserts.
        AppDriver.idle();
    }

    private static void confirmDelete(Activity activity) {
        // The delete menu item only asks for confirmation; the positive button of that dialog
        // performs the delete.
        shadowOf(activity).clickMenuItem(R.id.delete_data_model);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** A picture written where the camera is told to put it, or into the gallery. */
    private static void picture(Uri uri, int color) throws Exception {
        // A 60×40 bitmap in one flat color is enough for the app to decode and copy it.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream, so the PNG is complete before the activity reads
        // it. PNG ignores the quality of 100.
        try (OutputStream out = AppDriver.app().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Answers the gallery picker that the activity started last with a new picture. */
    private static void pickFromGallery(Activity activity, String name) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Checking the action makes sure the intent taken is the gallery picker and not some other
        // started activity.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a MediaStore row yields a content URI that the picture is then written to, as
        // a real gallery image would be.
        Uri uri = AppDriver.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        picture(uri, Color.BLUE);
        // The picker's answer carries the image URI as its data, which is how the activity
        // receives the chosen image.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppDriver.idle();
    }

    @Test
    public void aRoomAddedToASavedRecordIsStoredWithTheRecordAndListedOnIt() {
        RealEstateActivity home = phone.savedRecord("Flat");
        addRoom(home, "Kitchen", "12.5");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // rows joins the columns of each row with "|" and ends each row with a newline; for a
        // record with id 3 this reads "3|Kitchen|12.5|Bright Kitchen\n". The first column ties the
        // room to the record shown.
        assertEquals(home.updateView().getId() + "|Kitchen|12.5|Bright Kitchen\n",
                AppDriver.rows("SELECT id_real_estate, main_title, surface, description FROM ROOM"));

        phone.back();
        ListView list = home.findViewById(R.id.room_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView with no recycled view builds a fresh row; tv_001 is the row's title text.
        assertEquals("Kitchen", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_001)).getText());
    }

    @Test
    public void anotherRecordListsNoneOfTheFirstRecordsRooms() {
        RealEstateActivity home = phone.savedRecord("Flat");
        addRoom(home, "Kitchen", "12");
        phone.back();
        // The new-data menu clears the screen for a second record, which is then titled and saved
        // with the fab.
        shadowOf(home).clickMenuItem(R.id.new_data_model);
        AppDriver.idle();
        AppDriver.type(home, R.id.input_main_title, "House");
        AppDriver.click(home, R.id.fab);
        assertEquals("Flat\nHouse\n", AppDriver.rows("SELECT main_title FROM REAL_ESTATE ORDER BY id"));
        // The new record has no rooms, so its list is hidden and the empty message shows instead
        // of Kitchen.
        assertEquals(View.GONE, home.findViewById(R.id.room_list).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_room_no_data_available).getVisibility());
    }

    @Test
    public void aListedRoomOpensFromTheRecordAndItsEditIsSaved() {
        RealEstateActivity home = phone.savedRecord("Flat");
        addRoom(home, "Kitchen", "12");
        phone.back();
        addRoom(home, "Bedroom", "9");
        phone.back();

        // Rows go by title: Bedroom, then Kitchen.
        shadowOf((ListView) home.findViewById(R.id.room_list)).performItemClick(1);
        RoomActivity room = phone.follow();
        assertEquals("Kitchen", AppDriver.text(room, R.id.input_main_title));
        // An opened room is shown read-only; the first fab tap switches it to editing, and the
        // second one saves.
        AppDriver.click(room, R.id.fab);
        AppDriver.type(room, R.id.input_surface, "14");
        note(room, R.id.bt_surface_note, "Measured twice");
        AppDriver.click(room, R.id.fab);
        // Bedroom was never given a note, so its surface_note is null. Kitchen's surface changes
        // from 12 to 14.
        assertEquals("Bedroom|9|null\nKitchen|14|Measured twice\n",
                AppDriver.rows("SELECT main_title, surface, surface_note FROM ROOM ORDER BY main_title"));
    }

    @Test
    public void cancellingARoomEditShowsTheStoredValuesAgain() {
        phone.savedRecord("Flat");
        RoomActivity room = openRoom(storedRoom("Kitchen"));
        AppDriver.click(room, R.id.fab);
        AppDriver.type(room, R.id.input_surface, "99");
        shadowOf(room).clickMenuItem(R.id.cancel_data_model);
        AppDriver.idle();
        // Cancel brings back the stored 12.0 in place of the typed 99 and leaves the state empty;
        // the table still holds 12.
        assertEquals("12.0", AppDriver.text(room, R.id.input_surface));
        assertTrue(room.updateView().isStateEmpty());
        assertEquals("12\n", AppDriver.rows("SELECT surface FROM ROOM"));
    }

    @Test
    public void deletingARoomRemovesItWithItsPhotosAndShowsTheOtherRoom() {
        phone.savedRecord("Flat");
        storedRoom("Bedroom");
        long kitchen = storedRoom("Kitchen");
        // Sink is stored under Kitchen, the room saved last, so deleting Kitchen must remove it
        // too.
        storedPhoto("Sink");
        RoomActivity room = openRoom(kitchen);
        confirmDelete(room);
        assertEquals("Bedroom\n", AppDriver.rows("SELECT main_title FROM ROOM"));
        assertEquals("", AppDriver.rows("SELECT id FROM PHOTO"));
        // After the delete, the same screen moves to the remaining room instead of closing.
        assertEquals("Bedroom", AppDriver.text(room, R.id.input_main_title));
    }

    @Test
    public void theToolbarGoesToTheNextAndThePreviousRoom() {
        phone.savedRecord("Flat");
        long bedroom = storedRoom("Bedroom");
        storedRoom("Kitchen");
        RoomActivity room = openRoom(bedroom);
        // Bedroom is stored first and Kitchen second; next goes from Bedroom to Kitchen, and
        // previous goes back.
        AppDriver.click(room, R.id.bt_next_record);
        assertEquals("Kitchen", AppDriver.text(room, R.id.input_main_title));
        AppDriver.click(room, R.id.bt_previous_record);
        assertEquals("Bedroom", AppDriver.text(room, R.id.input_main_title));
    }

    @Test
    public void aRoomIsNotSavedWithAWordForSurfaceNorWithNothingFilled() {
        RoomActivity room = addRoom(phone.savedRecord("Flat"), "Kitchen", "big");
        // "big" is not a number, so the surface error button appears; tapping it shows the reason
        // as a toast.
        assertEquals(View.VISIBLE, room.findViewById(R.id.bt_surface_error).getVisibility());
        AppDriver.click(room, R.id.bt_surface_error);
        assertEquals("This value is not valid", ShadowToast.getTextOfLatestToast());

        // Clearing every field and saving must show the failure toast and leave ROOM empty.
        AppDriver.type(room, R.id.input_main_title, "");
        AppDriver.type(room, R.id.input_surface, "");
        AppDriver.type(room, R.id.input_description, "");
        AppDriver.click(room, R.id.fab);
        assertEquals("The data could not be saved", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppDriver.rows("SELECT id FROM ROOM"));
    }

    @Test
    public void theRoomsMainPhotoComesFromTheGalleryAndTurns() throws Exception {
        // The storage permissions are granted up front so that the gallery button opens the
        // picker, which pickFromGallery expects.
        shadowOf(AppDriver.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealEstateActivity home = phone.savedRecord("Flat");
        AppDriver.click(home, R.id.bt_room_list_add);
        RoomActivity room = phone.follow();
        AppDriver.type(room, R.id.input_main_title, "Kitchen");
        AppDriver.click(room, R.id.bt_main_photo_load_image_from_gallery);
        pickFromGallery(room, "kitchen.png");
        assertEquals("Photo loaded", ShadowToast.getTextOfLatestToast());
        // One turn to the right is stored as a main_photo_rotation of 90.
        AppDriver.click(room, R.id.bt_main_photo_rotate_right);
        AppDriver.click(room, R.id.fab);

        // trim drops the row's trailing newline; the stored name starts with the picked display
        // name "kitchen".
        String stored = AppDriver.rows("SELECT main_photo FROM ROOM").trim();
        assertTrue(stored.startsWith("kitchen"));
        assertEquals("90\n", AppDriver.rows("SELECT main_photo_rotation FROM ROOM"));
        // The picture is copied into the app's own images-screen-normal folder under the stored
        // name.
        assertTrue(AppDriver.app().getFile("images-screen-normal", stored).exists());
        // Idle, a tap on the photo opens it in a viewer.
        AppDriver.click(room, R.id.input_main_photo);
        // The viewer intent is read from the application's shadow.
        assertEquals(Intent.ACTION_VIEW, shadowOf(AppDriver.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void aCancelledPickLeavesTheRoomWithoutPhoto() {
        shadowOf(AppDriver.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealEstateActivity home = phone.savedRecord("Flat");
        AppDriver.click(home, R.id.bt_room_list_add);
        RoomActivity room = phone.follow();
        AppDriver.click(room, R.id.bt_main_photo_load_image_from_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        // A cancelled pick returns no data intent; the room must still save, with main_photo null.
        shadowOf(room).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        assertEquals("Operation cancelled", ShadowToast.getTextOfLatestToast());
        AppDriver.type(room, R.id.input_main_title, "Kitchen");
        AppDriver.click(room, R.id.fab);
        assertEquals("Kitchen|null\n", AppDriver.rows("SELECT main_title, main_photo FROM ROOM"));
    }

    @Test
    public void theCalculatorWritesItsResultIntoTheSurface() {
        RealEstateActivity home = phone.savedRecord("Flat");
        AppDriver.click(home, R.id.bt_room_list_add);
        RoomActivity room = phone.follow();
        AppDriver.type(room, R.id.input_main_title, "Kitchen");
        AppDriver.click(room, R.id.bt_surface_calc_dialog);
        AlertDialog calculator = (AlertDialog) ShadowDialog.getLatestDialog();
        // The keys 1, 2, +, 3 enter 12 + 3, so OK writes 15.0 into the surface, which is stored as
        // 15.
        for (int key : new int[] {R.id.btnOne, R.id.btnTwo, R.id.btnPlus, R.id.btnThree}) {
            calculator.findViewById(key).performClick();
        }
        calculator.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("15.0", AppDriver.text(room, R.id.input_surface));
        AppDriver.click(room, R.id.fab);
        assertEquals("15\n", AppDriver.rows("SELECT surface FROM ROOM"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aPhotoFromTheCameraIsAddedToASavedRoomAndShowsInItsGrid() throws Exception {
        phone.savedRecord("Flat");
        RoomActivity room = openRoom(storedRoom("Kitchen"));
        AppDriver.click(room, R.id.bt_photo_list_add);
        PhotoActivity photo = phone.follow();
        AppDriver.click(photo, R.id.bt_photo_load_image_from_camera);
        ShadowActivity.IntentForResult capture = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera is told where to write through EXTRA_OUTPUT, so the test writes the red
        // picture there before answering RESULT_OK with no data.
        picture(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
        shadowOf(photo).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppDriver.idle();
        // One left turn is stored as a photo_rotation of 270.
        AppDriver.click(photo, R.id.bt_photo_rotate_left);
        AppDriver.type(photo, R.id.input_description, "Sink");
        note(photo, R.id.bt_photo_note, "Leaks");
        AppDriver.click(photo, R.id.fab);
        // id_room ties the photo to the room that opened the photo screen.
        assertEquals(room.updateView().getId() + "|270|Sink|Leaks\n",
                AppDriver.rows("SELECT id_room, photo_rotation, description, photo_note FROM PHOTO"));

        phone.back();
        RecyclerView grid = room.findViewById(R.id.photo_list);
        assertEquals(1, grid.getChildCount());
        ImageView thumbnail = (ImageView) grid.getChildAt(0);
        // Picasso draws the thumbnail from its own threads: give it a moment before the picture.
        for (int wait = 0; wait < 100 && !thumbnail.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A last 300 ms of looper time lets the drawable settle before the screenshot is saved
        // under the given name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppDriver.shot(room, "room-with-photo-grid");
    }

    /** Opens the Kitchen room of a saved record, with two stored photos: Oven and Sink. */
    private RoomActivity kitchenWithOvenAndSink() {
        phone.savedRecord("Flat");
        long kitchen = storedRoom("Kitchen");
        storedPhoto("Oven");
        storedPhoto("Sink");
        // The room is opened only after both photos are stored, so its grid holds two photos from
        // the start.
        return openRoom(kitchen);
    }

    @Test
    public void aPickedPictureWithoutAFileOnThePhoneLoadsNoPhoto() {
        shadowOf(AppDriver.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.savedRecord("Flat");
        AppDriver.click(openRoom(storedRoom("Kitchen")), R.id.bt_photo_list_add);
        PhotoActivity photo = phone.follow();
        // The gallery answers with a picture kept online: its media row holds no file path, or there is no row.
        Uri online = Uri.parse("content://gallery.test/images/8");
        // The pick is answered twice: first with a cursor row that has no file path, then with no
        // row, and each pass must end in the failure toast.
        for (boolean hasRow : new boolean[] {true, false}) {
            AppDriver.click(photo, R.id.bt_photo_load_image_from_gallery);
            ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
            // setCursor makes the activity's resolver return galleryAnswer's cursor for the online
            // URI.
            shadowOf(photo.getContentResolver()).setCursor(online, AppDriver.galleryAnswer(hasRow, null));
            shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(online));
            AppDriver.idle();
            assertEquals("The photo could not be loaded", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPhotoOpensFromTheGridAndTheToolbarGoesToTheOtherPhoto() {
        RoomActivity room = kitchenWithOvenAndSink();
        // The grid goes by description: Oven, then Sink.
        ((RecyclerView) room.findViewById(R.id.photo_list)).getChildAt(1).performClick();
        PhotoActivity photo = phone.follow();
        assertEquals("Sink", AppDriver.text(photo, R.id.input_description));
        // Previous goes from Sink back to Oven, and next returns to Sink.
        AppDriver.click(photo, R.id.bt_previous_record);
        assertEquals("Oven", AppDriver.text(photo, R.id.input_description));
        AppDriver.click(photo, R.id.bt_next_record);
        assertEquals("Sink", AppDriver.text(photo, R.id.input_description));
    }

    @Test
    public void deletingAPhotoLeavesTheOtherInTheRoomsGrid() {
        RoomActivity room = kitchenWithOvenAndSink();
        ((RecyclerView) room.findViewById(R.id.photo_list)).getChildAt(0).performClick();
        PhotoActivity photo = phone.follow();
        confirmDelete(photo);
        assertEquals("Sink\n", AppDriver.rows("SELECT description FROM PHOTO"));
        // After the delete, the photo screen moves to the remaining photo, Sink.
        assertEquals("Sink", AppDriver.text(photo, R.id.input_description));
        phone.back();
        // Back on the room, the grid shows only the remaining photo.
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.photo_list)).getChildCount());
    }
}
