/*
 * Drives the parts of the real-estate screen beyond its plain fields: text shared in from another
 * app, the main photo from the gallery or the camera and the copies stored for it, the current
 * location and map links, contact actions, and the calculator, note, help and clear buttons. Each
 * test opens the screen through AppDriver and plays the outside side of every exchange by feeding
 * results, cursors, files or location fixes to Robolectric shadows. It then checks the stored row
 * via AppDriver.rows, the intents the screen started, or its toasts. The photo tests write real
 * bitmaps and EXIF tags, and shownPhoto polls because the picture reaches the view off the main
 * thread.
 */
package com.syroto.hometracker.light;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The real-estate tabs beyond their fields: sharing in, the main photo, location, contact, field helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealEstateTabsTest {
    /**
     * These 26 fields each have a note button named bt_<field>_note and a column named
     * <field>_note, and all of them are checked in one saved row.
     */
    private static final String[] NOTED = {"main_title", "text_from_internet", "content_from_internet",
            "main_photo", "house_surface", "ground_surface", "description", "room_list", "pro_list", "con_list",
            "localisation", "address", "net_cost", "agency_cost", "notary_fees", "housing_taxes", "property_taxes",
            "charges", "cost_comment", "agency", "contact", "phone", "mobile", "mail", "web_site", "agency_address"};

    /**
     * JUnit makes a new instance per test method, so each test gets its own driver.
     */
    private final AppDriver phone = new AppDriver();

    /**
     * Looks an id up by its name at run time, so loops can build names such as
     * bt_net_cost_calc_dialog; getIdentifier returns 0 for a name that does not exist.
     */
    private static int id(String name) {
        return AppDriver.app().getResources().getIdentifier(name, "id", AppDriver.app().getPackageName());
    }

    /**
     * Clicks the tab strip's child at the given position, 0 being the first tab.
     */
    private static void tab(Activity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(position).performClick();
        AppDriver.idle();
    }

    /**
     * Clicks the given buttons in order, like key presses in a dialog, with no idle between them.
     */
    private static void press(Dialog dialog, int... buttons) {
        for (int button : buttons) {
            dialog.findViewById(button).performClick();
        }
    }

    /**
     * Presses the positive button, which needs an AlertDialog, then idles so that the dialog's
     * result reaches the screen.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /**
     * Pops the next activity the app started, or null when none is queued; the drain loop in the
     * no-app test relies on that null.
     */
    private static Intent started() {
        return shadowOf(AppDriver.app()).getNextStartedActivity();
    }

    /**
     * Returns the latest toast's text, or null when none has shown since ShadowToast.reset.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Writes a solid picture of the given size at full quality and closes the stream. The fill has
     * red 40 and blue 200, which is what isPhoto looks for.
     */
    private static void writePicture(OutputStream out, int width, int height, Bitmap.CompressFormat format)
            throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        bitmap.compress(format, 100, out);
        out.close();
    }

    /** Plays the camera: writes a picture with its orientation tag where the capture intent asks, returns OK. */
    private static Uri takePhoto(Activity activity, int width, int height, int orientation) throws Exception {
        AppDriver.click(activity, R.id.bt_main_photo_load_image_from_camera);
        // The camera button must start an image capture for result, and the output uri it carries
        // is where the picture gets written.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(activity.getContentResolver().openOutputStream(output), width, height,
                Bitmap.CompressFormat.JPEG);
        // The EXIF tag is set on the file with the uri's last path segment in the app's external
        // pictures folder, so the uri is expected to name a file there.
        ExifInterface tags = new ExifInterface(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment()).getPath());
        tags.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        tags.saveAttributes();
        // Delivers RESULT_OK with no data, the way a camera answers after writing to the given
        // output.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        AppDriver.idle();
        return output;
    }

    /** Waits for the picture loader's threads to put the (blue) photo into the view. */
    private static Drawable shownPhoto(Activity activity) throws Exception {
        ImageView view = (ImageView) activity.findViewById(R.id.input_main_photo);
        // Polls up to 400 times with 25 ms pauses, about 10 seconds, idling on each pass so that
        // posted results run; it stops as soon as the view holds the photo.
        for (int tries = 0; tries < 400 && !isPhoto(view.getDrawable()); tries++) {
            Thread.sleep(25);
            AppDriver.idle();
        }
        assertTrue(isPhoto(view.getDrawable()));
        return view.getDrawable();
    }

    private static boolean isPhoto(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Samples the centre pixel: the written fill gives 200 > 40 + 100, while a grey or white
        // image fails the check.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.blue(pixel) > Color.red(pixel) + 100;
    }

    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so outWidth and outHeight are set without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private RealEstateActivity share(String text) {
        // A plain-text ACTION_SEND aimed straight at the screen, the way a share from another app
        // arrives.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(AppDriver.app(), RealEstateActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return phone.start(send);
    }

    /** Fills the contact tab of the record being edited and saves it. */
    private static void saveAgency(RealEstateActivity home) {
        AppDriver.type(home, R.id.input_agency, "Sunny Homes");
        AppDriver.type(home, R.id.input_contact, "Ann Lee");
        AppDriver.type(home, R.id.input_phone, "+33 1 23 45 67 89");
        AppDriver.type(home, R.id.input_mobile, "0612345678");
        AppDriver.type(home, R.id.input_mail, "ann@sunny.example");
        AppDriver.type(home, R.id.input_web_site, "https://sunny.example");
        AppDriver.type(home, R.id.input_agency_address, "2 Rue de la Paix, Paris");
        // The floating button saves the record that is being edited.
        AppDriver.click(home, R.id.fab);
    }

    @Test
    public void sharedTextAsksForATitleAndFillsANewRecordWhoseWebPageTheSelectionTabShows() {
        String text = "Nice flat, see https://example.com/flat/42 today";
        RealEstateActivity home = share(text);
        Dialog title = ShadowDialog.getLatestDialog();
        assertTrue(title.isShowing());
        ((EditText) title.findViewById(R.id.et_string_field)).setText("Shared flat");
        ok(title);
        assertEquals("Shared flat", AppDriver.text(home, R.id.input_main_title));
        // The whole shared text goes into text_from_internet.
        assertEquals(text, AppDriver.text(home, R.id.input_text_from_internet));

        AppDriver.click(home, R.id.fab);
        // After the save, content_from_internet holds only the link found inside the text; rows
        // joins the columns with | and ends each row with a newline.
        assertEquals("Shared flat|" + text + "|https://example.com/flat/42\n",
                AppDriver.rows("SELECT main_title, text_from_internet, content_from_internet FROM REAL_ESTATE"));
        // The selection tab shows the web card and loads that link.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_content_from_internet).getVisibility());
        WebView page = (WebView) home.findViewById(R.id.input_content_from_internet);
        assertEquals("https://example.com/flat/42", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void cancellingTheTitleAbandonsTheSharedRecordAndShowsTheList() {
        RealEstateActivity home = share("Look https://example.com/flat/7");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        // Declining the title returns to the list with the no-data text and stores nothing.
        assertEquals(0, home.updateView().getViewMode());
        assertTrue(home.findViewById(R.id.tv_real_estate_no_data_available).isShown());
        assertEquals(0, AppDriver.app().getDetails().fetchItems().size());
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsStoredTurnedShownAndOpened() throws Exception {
        // Storage permissions are granted so the gallery flow can read the picture file.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RealEstateActivity home = phone.home();
        AppDriver.type(home, R.id.input_main_title, "Garden house");
        // A 60 by 40 PNG is written to the DCIM folder of external storage.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/house.png");
        picture.getParentFile().mkdirs();
        writePicture(new FileOutputStream(picture), 60, 40, Bitmap.CompressFormat.PNG);

        AppDriver.click(home, R.id.bt_main_photo_load_image_from_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The gallery button starts ACTION_PICK for result.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a content uri whose DATA column holds the file's path.
        Uri chosen = Uri.parse("content://gallery.test/images/7");
        shadowOf(home.getContentResolver()).setCursor(chosen, AppDriver.galleryAnswer(true, picture.getPath()));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        // The load succeeds and says so with its toast.
        assertEquals(home.getString(R.string.load_photo_performed_ok), toast());
        // Rotate left and then save, which stores 270 as the rotation.
        AppDriver.click(home, R.id.bt_main_photo_rotate_left);
        AppDriver.click(home, R.id.fab);

        assertEquals("house.png|270\n", AppDriver.rows("SELECT main_photo, main_photo_rotation FROM REAL_ESTATE"));
        // The picture is kept under its file name in four folders: a source copy, a screen copy
        // and two print copies.
        for (String folder : new String[]{"images-source-normal", "images-screen-normal", "images-print-landscape",
                "images-print-normal"}) {
            assertTrue(folder, new File(AppDriver.app().getFilePath(folder, "house.png")).isFile());
        }
        Drawable shown = shownPhoto(home);
        // The 60 by 40 picture turned by 270 degrees is 40 wide and 60 high, so its height exceeds
        // its width.
        assertTrue("turned upright", shown.getIntrinsicHeight() > shown.getIntrinsicWidth());

        // Tapping the photo asks for a viewer on the source copy.
        AppDriver.click(home, R.id.input_main_photo);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("nestedDatabaseFiles/images/source/normal/house.png"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsStoredTurnedAndDeleted() throws Exception {
        RealEstateActivity home = phone.home();
        AppDriver.type(home, R.id.input_main_title, "Loft");
        // ORIENTATION_NORMAL, so the only turn comes from the rotate button, which stores 90.
        Uri output = takePhoto(home, 60, 40, ExifInterface.ORIENTATION_NORMAL);
        assertEquals(home.getString(R.string.load_photo_performed_ok), toast());
        AppDriver.click(home, R.id.bt_main_photo_rotate_right);
        AppDriver.click(home, R.id.fab);
        assertEquals(output.getLastPathSegment() + "|90\n",
                AppDriver.rows("SELECT main_photo, main_photo_rotation FROM REAL_ESTATE"));

        // Pressed once to edit again, and once more after the delete to save, which leaves both
        // photo columns null.
        AppDriver.click(home, R.id.fab);
        AppDriver.click(home, R.id.bt_main_photo_delete_data);
        assertEquals(home.getString(R.string.delete_photo_ok), toast());
        AppDriver.click(home, R.id.fab);
        assertEquals("null|null\n", AppDriver.rows("SELECT main_photo, main_photo_rotation FROM REAL_ESTATE"));
    }

    @Test
    public void aCancelledPickerOrAPhotoWhoseFilesAreGoneOrCannotBeWrittenSaySo() throws Exception {
        RealEstateActivity home = phone.home();
        AppDriver.type(home, R.id.input_main_title, "Barn");
        // The camera is started and answered with RESULT_CANCELED, which only shows a toast.
        AppDriver.click(home, R.id.bt_main_photo_load_image_from_camera);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.operation_canceled), toast());

        String name = takePhoto(home, 60, 40, ExifInterface.ORIENTATION_NORMAL).getLastPathSegment();
        AppDriver.click(home, R.id.fab);
        // As on a phone where the database was restored without its images.
        for (String folder : new String[]{"images-source-normal", "images-screen-normal", "images-print-landscape",
                "images-print-normal"}) {
            // Each copy must exist for the delete to succeed; with all four gone the row still
            // names the photo.
            assertTrue(new File(AppDriver.app().getFilePath(folder, name)).delete());
        }
        AppDriver.click(home, R.id.input_main_photo);
        // Tapping the photo then toasts the failure instead of opening a viewer.
        assertEquals(home.getString(R.string.load_photo_performed_nok), toast());

        // A file where the screen copies' folder belongs, so that copy cannot be written.
        File screens = new File(AppDriver.app().getDirectory("images-screen-normal"));
        // The folder is empty after its copy was removed, so it can be deleted and replaced by a
        // plain file.
        assertTrue(screens.delete() && screens.createNewFile());
        // Back into editing before the next photo is taken.
        AppDriver.click(home, R.id.fab);
        takePhoto(home, 60, 40, ExifInterface.ORIENTATION_NORMAL);
        // The new picture cannot be stored, and the failure is toasted.
        assertEquals(home.getString(R.string.load_photo_performed_nok), toast());
        AppDriver.click(home, R.id.fab);
        // After the save the row still names the earlier photo, so the failed one replaced
        // nothing.
        assertEquals(name + "\n", AppDriver.rows("SELECT main_photo FROM REAL_ESTATE"));
    }

    @Test
    public void theStoredCopiesAreTurnedByTheCameraTagCroppedAndSizedForPrint() throws Exception {
        RealEstateActivity home = phone.home();
        // A 400 by 300 camera picture tagged as turned 90 degrees.
        String name = takePhoto(home, 400, 300, ExifInterface.ORIENTATION_ROTATE_90).getLastPathSegment();

        // Read at half size; the source copy keeps the camera's tag, the screen copy is turned by it.
        String source = AppDriver.app().getFilePath("images-source-normal", name);
        // The source copy is 200 by 150 and keeps its tag; the screen copy is turned to 150 by 200
        // and its tag is normal.
        assertEquals(200, size(source).outWidth);
        assertEquals(150, size(source).outHeight);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(source).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        String screen = AppDriver.app().getFilePath("images-screen-normal", name);
        assertEquals(150, size(screen).outWidth);
        assertEquals(200, size(screen).outHeight);
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(screen).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        // Landscape print: a band two thirds of the width high, 14.5 cm high at 150 dpi.
        BitmapFactory.Options landscape = size(AppDriver.app().getFilePath("images-print-landscape", name));
        // 14.5 / 2.54 × 150 ≈ 856.3 gives 856 pixels, which is two thirds of the 1284 width;
        // likewise 6 / 2.54 × 150 ≈ 354.3 gives the 354 checked last.
        assertEquals(856, landscape.outHeight);
        assertEquals(1284, landscape.outWidth);
        // Normal print: 6 cm high at 150 dpi.
        assertEquals(354, size(AppDriver.app().getFilePath("images-print-normal", name)).outHeight);
    }

    @Test
    public void theLocationButtonTakesTheLatestFixAndTheMapButtonsOpenGeoViews() {
        // Location permissions are granted so the screen can read the fix.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        RealEstateActivity home = phone.home();
        AppDriver.type(home, R.id.input_main_title, "Lakeside");
        // A GPS fix at latitude 45.5 and longitude 9.25, stamped with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.5);
        fix.setLongitude(9.25);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated through the LocationManager shadow before the button is pressed.
        shadowOf(locations).simulateLocation(fix);
        AppDriver.idle();

        AppDriver.click(home, R.id.bt_localisation);
        // The button fills longitude and latitude into separate fields, and the save stores them
        // in the matching columns.
        assertEquals("9.25", AppDriver.text(home, R.id.input_localisation_longitude));
        assertEquals("45.5", AppDriver.text(home, R.id.input_localisation_latitude));
        AppDriver.type(home, R.id.input_address, "1 Main Street, Springfield");
        AppDriver.click(home, R.id.fab);
        assertEquals("9.25|45.5\n",
                AppDriver.rows("SELECT localisation_longitude, localisation_latitude FROM REAL_ESTATE"));

        AppDriver.click(home, R.id.bt_localisation_show_location);
        Intent map = started();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The point map puts latitude before longitude and the record title in brackets, at zoom
        // 18.
        assertEquals("geo:0,0?z=18&q=45.5,9.25(Lakeside)", map.getDataString());
        AppDriver.click(home, R.id.bt_address_show_location_from_address);
        // The address map sends the address URL-encoded, with spaces as %20 and the comma as %2C.
        assertEquals("geo:0,0?z=18&q=1%20Main%20Street%2C%20Springfield", started().getDataString());
    }

    @Test
    public void eachCalculatorButtonWritesItsResultIntoItsField() {
        RealEstateActivity home = phone.home();
        // Eight fields, each paired with the digit key at its index, one to eight.
        String[] fields = {"net_cost", "agency_cost", "notary_fees", "housing_taxes", "property_taxes", "charges",
                "house_surface", "ground_surface"};
        int[] digits = {R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour, R.id.btnFive, R.id.btnSix,
                R.id.btnSeven, R.id.btnEight};
        for (int index = 0; index < fields.length; index++) {
            AppDriver.click(home, id("bt_" + fields[index] + "_calc_dialog"));
            Dialog calculator = ShadowDialog.getLatestDialog();
            assertTrue(calculator.isShowing());
            // Keys 1, 0, plus and the field's digit give 10 + (index + 1): 11.0 for net_cost at
            // index 0 and 18.0 for ground_surface at index 7.
            press(calculator, R.id.btnOne, R.id.btnZero, R.id.btnPlus, digits[index]);
            ok(calculator);
            // OK writes the result into the field as a double's text.
            assertEquals(fields[index], (10.0 + index + 1) + "",
                    AppDriver.text(home, id("input_" + fields[index])));
        }
    }

    @Test
    public void theCalculatorChainsOperationsAndRestartsAfterAResult() {
        RealEstateActivity home = phone.home();
        AppDriver.click(home, R.id.bt_net_cost_calc_dialog);
        Dialog calculator = ShadowDialog.getLatestDialog();
        TextView display = (TextView) calculator.findViewById(R.id.txtCalc);

        // An operator without new input only replaces the pending one.
        press(calculator, R.id.btnOne, R.id.btnTwo, R.id.btnPlus, R.id.btnMinus, R.id.btnFive, R.id.btnMultiply);
        // 12, plus replaced by minus, then 5: pressing times works out 12 − 5 and shows 7.0.
        assertEquals("7.0", display.getText().toString());
        press(calculator, R.id.btnThree, R.id.btnDivide, R.id.btnTwo, R.id.btnEquals);
        // 7 × 3 = 21, and 21 ÷ 2 = 10.5 when equals is pressed.
        assertEquals("10.5", display.getText().toString());
        // After a result a digit starts over, and the decimal key starts "0.".
        press(calculator, R.id.btnFour);
        assertEquals("4", display.getText().toString());
        press(calculator, R.id.btnPlus, R.id.btnDecimal, R.id.btnDecimal, R.id.btnFive);
        // The second decimal press is ignored, so the entry reads 0.5 while plus is pending on 4.
        assertEquals("0.5", display.getText().toString());
        // Backspace, sign and clear-entry edit the entry only.
        press(calculator, R.id.btnBS, R.id.btnBS, R.id.btnBS);
        // Three backspaces from 0.5 leave 0.
        assertEquals("0", display.getText().toString());
        press(calculator, R.id.btnPM);
        // The sign key leaves 0 as it is but turns 8 into −8, and one backspace then clears −8 to
        // 0.
        assertEquals("0", display.getText().toString());
        press(calculator, R.id.btnEight, R.id.btnPM);
        assertEquals("-8", display.getText().toString());
        press(calculator, R.id.btnBS);
        assertEquals("0", display.getText().toString());
        press(calculator, R.id.btnCE, R.id.btnNine);
        ok(calculator);
        // CE clears the entry, 9 is typed, and OK finishes the pending plus: 4 + 9 = 13.0.
        assertEquals("13.0", AppDriver.text(home, R.id.input_net_cost));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theContactTabDialsTextsMailsAndMapsTheAgency() throws Exception {
        RealEstateActivity record = phone.home();
        AppDriver.type(record, R.id.input_main_title, "Villa");
        // Photo and costs too, for the picture of a full record.
        takePhoto(record, 60, 40, ExifInterface.ORIENTATION_NORMAL);
        AppDriver.type(record, R.id.input_net_cost, "320000");
        AppDriver.type(record, R.id.input_agency_cost, "9600");
        AppDriver.type(record, R.id.input_notary_fees, "24000");
        AppDriver.type(record, R.id.input_housing_taxes, "1100");
        AppDriver.type(record, R.id.input_property_taxes, "1300");
        AppDriver.type(record, R.id.input_charges, "150");
        AppDriver.type(record, R.id.input_cost_comment, "Price agreed");
        // Saves the contact values, then waits for the photo to show before taking screenshots of
        // tabs 1 to 3.
        saveAgency(record);
        shownPhoto(record);
        for (int position = 1; position <= 3; position++) {
            tab(record, position);
            AppDriver.shot(record, "real-estate-tab-" + position);
        }
        // A mail app is registered for message/rfc822 sends so that the mail button has an app to
        // start.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "Compose";
        shadowOf(AppDriver.app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);

        AppDriver.click(record, R.id.bt_phone_call);
        Intent intent = started();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The dial and SMS uris keep the phone number, with its spaces and plus sign, as their
        // scheme-specific part.
        assertEquals("+33 1 23 45 67 89", intent.getData().getSchemeSpecificPart());
        AppDriver.click(record, R.id.bt_phone_send_sms);
        intent = started();
        assertEquals("sms", intent.getData().getScheme());
        assertEquals("+33 1 23 45 67 89", intent.getData().getSchemeSpecificPart());
        AppDriver.click(record, R.id.bt_mobile_call);
        // The mobile number gives plain tel: and sms: uris.
        assertEquals("tel:0612345678", started().getDataString());
        AppDriver.click(record, R.id.bt_mobile_send_sms);
        assertEquals("sms:0612345678", started().getDataString());
        AppDriver.click(record, R.id.bt_mail_send_email);
        intent = started();
        assertEquals("message/rfc822", intent.getType());
        // The mail intent carries the address as a one-element EXTRA_EMAIL array.
        assertArrayEquals(new String[]{"ann@sunny.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        AppDriver.click(record, R.id.bt_agency_address_show_location_from_address);
        // The agency address is URL-encoded the same way as the property's address.
        assertEquals("geo:0,0?z=18&q=2%20Rue%20de%20la%20Paix%2C%20Paris", started().getDataString());
    }

    @Test
    public void withoutAnAppToTakeThemTheContactButtonsSaySo() {
        RealEstateActivity record = phone.home();
        AppDriver.type(record, R.id.input_main_title, "Villa");
        saveAgency(record);
        // With activity checks on, starting an intent that nothing resolves fails, and the screen
        // reports each kind of missing service with its own toast.
        shadowOf(AppDriver.app()).checkActivities(true);
        AppDriver.click(record, R.id.bt_phone_call);
        assertEquals(record.getString(R.string.no_phone_service_installed), toast());
        AppDriver.click(record, R.id.bt_mobile_send_sms);
        assertEquals(record.getString(R.string.no_sms_service_installed), toast());
        AppDriver.click(record, R.id.bt_agency_address_show_location_from_address);
        assertEquals(record.getString(R.string.no_location_service_installed), toast());
        // With no mail app the mail button starts nothing.
        ShadowToast.reset();
        // Drains the intents started earlier so the null check below sees only the mail tap.
        while (started() != null) {
        }
        AppDriver.click(record, R.id.bt_mail_send_email);
        // With no mail app registered, the mail tap neither starts anything nor shows a toast.
        assertNull(started());
        assertNull(toast());
    }

    @Test
    public void aNoteTypedInEachFieldsDialogIsSavedWithTheRecord() {
        RealEstateActivity home = phone.home();
        AppDriver.type(home, R.id.input_main_title, "Noted");
        // For each field the note dialog's text is set to about <field> and confirmed.
        for (String field : NOTED) {
            AppDriver.click(home, id("bt_" + field + "_note"));
            Dialog note = ShadowDialog.getLatestDialog();
            ((EditText) note.findViewById(R.id.et_note)).setText("about " + field);
            ok(note);
        }
        AppDriver.click(home, R.id.fab);
        // One saved row holds every note in NOTED order; with only the first two fields the
        // expected text would be about main_title|about text_from_internet and a newline, from
        // selecting main_title_note, text_from_internet_note.
        assertEquals("about " + TextUtils.join("|about ", NOTED) + "\n",
                AppDriver.rows("SELECT " + TextUtils.join("_note, ", NOTED) + "_note FROM REAL_ESTATE"));
    }

    @Test
    public void theHelpButtonsShowTheirFieldsPage() {
        RealEstateActivity home = phone.home();
        for (String field : new String[]{"main_title", "text_from_internet"}) {
            // Each help button opens a dialog whose WebView loads <field>_info.htm from the raw
            // resources.
            AppDriver.click(home, id("bt_" + field + "_help"));
            WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_content);
            assertEquals("file:///android_res/raw/" + field + "_info.htm", shadowOf(page).getLastLoadedUrl());
        }
    }

    @Test
    public void theClearButtonsEmptyTheirFields() {
        RealEstateActivity home = phone.home();
        String[] fields = {"main_title", "text_from_internet", "house_surface", "ground_surface", "description",
                "address", "net_cost", "agency_cost", "notary_fees", "housing_taxes", "property_taxes", "charges",
                "cost_comment", "agency", "contact", "phone", "mobile", "mail", "web_site", "agency_address",
                "localisation_longitude", "localisation_latitude"};
        for (String field : fields) {
            // Every field gets 12 so that each clear button has something to empty.
            AppDriver.type(home, id("input_" + field), "12");
        }
        for (String field : fields) {
            // Both coordinate fields map to one button: the regex strips _longitude or _latitude,
            // so localisation_latitude gives bt_localisation_delete_data, and the other names pass
            // through unchanged.
            AppDriver.click(home, id("bt_" + field.replaceFirst("_l[a-z]+itude$", "") + "_delete_data"));
            assertEquals(field, "", AppDriver.text(home, id("input_" + field)));
        }
    }
}
