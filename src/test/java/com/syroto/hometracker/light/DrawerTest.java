/*
 * Works the drawer the way a user does: the toolbar's toggle opens it, a row is clicked by its
 * shown text, and AppDriver starts whatever activity that asked for. The tests cover backing up to
 * Downloads, restoring from a picked file, removing all data, restoring defaults, answering No,
 * the information pages, and going home and exiting. Records are saved straight through the view
 * model before any screen opens. Results are read from the database file, from toasts and from
 * pager pages found by their fragment tags.
 */
package com.syroto.hometracker.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;
import com.syroto.hometracker.light.gen.view.viewmodel.RealEstateViewModel;
import com.welbelix.core.R;
import com.welbelix.core.view.activity.DatabaseActivity;
import com.welbelix.core.view.activity.HtmlExportDataActivity;
import com.welbelix.core.view.activity.InformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The drawer's jobs, chosen as a user does: the toolbar's toggle opens the drawer, then a row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerTest {
    /**
     * A new driver per test; its constructor runs background work inline, so backup and restore
     * results wait only on the main looper.
     */
    private final AppDriver phone = new AppDriver();

    /**
     * Saves through the view model with no screen involved, so the record is already stored when
     * home opens; the test fails if trySave refuses.
     */
    private static void saveRecord(String title) {
        RealEstateViewModel details = AppDriver.app().getDetails();
        details.createNew();
        details.setMainTitle(title);
        assertTrue(details.trySave());
    }

    /**
     * Returns the first match and throws instead of returning null, so a missing toggle or row
     * fails with the text it looked for. The flags choose between matching shown text and content
     * description.
     */
    private static View viewWith(View root, CharSequence text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, flags);
        if (found.isEmpty()) {
            throw new IllegalStateException("Nothing shows " + text);
        }
        return found.get(0);
    }

    /** Opens the drawer with the toolbar's toggle button. */
    private static void openDrawer(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.tb_toolbar);
        // The toggle has no id to look up, so it is found among the toolbar's children by the
        // toolbar's own navigation content description.
        viewWith(toolbar, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
                .performClick();
        AppDriver.idle();
    }

    /** Clicks the open drawer's row that shows the menu item's title. */
    private static void clickRow(Activity activity, int title) {
        // The search stays inside the navigation view so a view elsewhere on screen with the same
        // text is not clicked instead.
        viewWith(activity.findViewById(R.id.nav_view), activity.getString(title), View.FIND_VIEWS_WITH_TEXT)
                .performClick();
        AppDriver.idle();
    }

    /** Opens the drawer and clicks the row of a menu item. */
    private static void choose(Activity activity, int title) {
        openDrawer(activity);
        clickRow(activity, title);
    }

    /** The page the pager holds at a position, as its adapter tagged it. */
    private static View page(Activity activity, int pager, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". Only
        // pages already created are found; otherwise findFragmentByTag gives null and getView
        // throws.
        return activity.getFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":" + position).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Presses Yes on the newest dialog, then idles so its work and any activity it starts are
        // done before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static String storedTitles() {
        // Ordered by title so the result does not depend on insert order; it is an empty string
        // when the table has no rows.
        return AppDriver.rows("SELECT main_title FROM REAL_ESTATE ORDER BY main_title");
    }

    /** Backs the database up through the drawer's backup tab, and returns that screen. */
    private DatabaseActivity backUp(Activity from) {
        // Permissions are granted after the backup screen starts and before the click; without
        // them the click only asks for them, as a later test shows.
        choose(from, R.string.backup_data_to_archive_menu_item_title);
        DatabaseActivity database = phone.follow();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.click(database, R.id.bt_backup_data);
        return database;
    }

    @Test
    public void backUpCopiesTheDatabaseToANewNumberedFileInDownloadsThatOpensAsTheSameDatabase() throws Exception {
        saveRecord("Saved before");
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // With 0000 already taken, the backup must choose the next free number, so the copy is
        // expected as 0001.
        assertTrue(new File(downloads, "home_tracker_backup_0000.db").createNewFile());

        DatabaseActivity database = backUp(phone.home());
        AppDriver.shot(database, "drawer-backup-done");

        File backup = new File(downloads, "home_tracker_backup_0001.db");
        File db = AppDriver.app().getDatabasePath("home_tracker.db");
        View backupTab = page(database, R.id.database_activity_container, 0);
        assertEquals("home_tracker.db", text(backupTab, R.id.tv_display_name));
        // The backup tab shows the live database's name and its size in bytes, and the copy must
        // match that size.
        assertEquals(Long.toString(db.length()), text(backupTab, R.id.tv_size));
        assertEquals(db.length(), backup.length());
        assertEquals("La base de données a été archivée", ShadowToast.getTextOfLatestToast());
        // The copy is also registered once with the download manager as a completed download.
        assertEquals(1, shadowOf((DownloadManager) database.getSystemService(Context.DOWNLOAD_SERVICE))
                .getCompletedDownloadsCount());
        // Opening the copy as a database and reading back the saved title shows it is a usable
        // copy and not just a file of equal length.
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = copy.rawQuery("SELECT main_title FROM REAL_ESTATE", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Saved before", cursor.getString(0));
        }
    }

    @Test
    public void restoreCopiesAChosenBackupOverTheDatabaseAndGoesHomeShowingItsRecords() throws Exception {
        saveRecord("Kept in the backup");
        DatabaseActivity backedUp = backUp(phone.home());
        // This record is saved after the backup, so a restore that really replaces the database
        // must drop it.
        saveRecord("Saved after the backup");
        // Downloads held no backup before, so this first one is numbered 0000.
        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "home_tracker_backup_0000.db");

        choose(backedUp, R.string.restore_data_from_archive_menu_item_title);
        DatabaseActivity database = phone.follow();
        AppDriver.click(database, R.id.bt_open_file);
        // The open button asks for a file with ACTION_GET_CONTENT; the test answers that request
        // itself below.
        Intent picker = shadowOf(database).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // On a phone Downloads lies in external storage, which the app's file provider serves.
        ShadowEnvironment.setExternalStorageDirectory(backup.getParentFile().getParentFile().toPath());
        Uri chosen = FileProvider.getUriForFile(AppDriver.app(), "com.syroto.hometracker.light.gen.provider", backup);
        // Delivers the picked file's content uri to the screen as if the picker had returned it.
        shadowOf(database).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
        AppDriver.idle();
        // The restore tab is page 1 and shows the picked file's name and size.
        View restoreTab = page(database, R.id.database_activity_container, 1);
        assertEquals(backup.getName(), text(restoreTab, R.id.tv_display_name));
        assertEquals(Long.toString(backup.length()), text(restoreTab, R.id.tv_size));

        // Turning the phone keeps the chosen file.
        database = phone.rotate();
        // The restore runs on the rebuilt screen, so it only succeeds if the chosen file survived
        // the rotation.
        AppDriver.click(database, R.id.bt_restore_data);
        assertEquals("La base de données a été restorée", ShadowToast.getTextOfLatestToast());
        assertEquals("Kept in the backup\n", storedTitles());
        // After restoring, the screen starts home, which must show the kept record and load
        // exactly one item.
        RealEstateActivity home = phone.follow();
        viewWith(home.getWindow().getDecorView(), "Kept in the backup", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, AppDriver.app().getDetails().fetchItems().size());
        AppDriver.shot(home, "drawer-restored-home");
    }

    @Test
    public void removeAllDataAfterConfirmingDeletesEveryRecordAndGoesHome() throws Exception {
        saveRecord("First");
        saveRecord("Second");
        RealEstateActivity home = phone.home();
        openDrawer(home);
        AppDriver.shot(home, "drawer-open");
        clickRow(home, R.string.remove_all_data_menu_item_title);
        // Yes to the remove-all dialog; only after that does the table become empty.
        confirm();

        assertEquals("", storedTitles());
        // Home, with no record left, opens a blank record to edit (start action 0).
        RealEstateActivity again = phone.follow();
        // A loaded state with a null id is the unsaved blank record, and the view model finds no
        // items.
        assertTrue(again.updateView().isStateLoaded());
        assertNull(again.updateView().getId());
        assertEquals(0, AppDriver.app().getDetails().fetchItems().size());
    }

    @Test
    public void restoreDefaultDataAfterConfirmingWipesTheDataLoadsNothingAndStaysOnScreen() throws Exception {
        saveRecord("First");
        RealEstateActivity home = phone.home();
        choose(home, R.string.restore_default_data_menu_item_title);
        confirm();

        // restoreDefaultData(): deleteAllData() deletes everything, loadDefaultData() loads nothing
        // and answers false, so onDefaultDataNotLoaded() runs, which does nothing.
        assertEquals("", storedTitles());
        // No activity is started, the home screen does not finish, and it now shows its no-data
        // message.
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_real_estate_no_data_available).getVisibility());
    }

    @Test
    public void answeringNoKeepsTheDataAndTheScreen() throws Exception {
        saveRecord("First");
        RealEstateActivity home = phone.home();
        // Both destructive rows are opened and answered No, one after the other, on the same
        // screen.
        for (int title : new int[]{R.string.remove_all_data_menu_item_title, R.string.restore_default_data_menu_item_title}) {
            choose(home, title);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppDriver.idle();
        }
        // Back on home asks to exit; answering No there must also leave the data and the screen in
        // place.
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals("First\n", storedTitles());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void leavingTheBackupScreenWhileItCopiesStillReportsTheBackup() throws Exception {
        choose(phone.home(), R.string.backup_data_to_archive_menu_item_title);
        DatabaseActivity database = phone.follow();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clicked without idling, so the copy's result is still queued on the main looper when
        // back destroys the screen; back's own idle then delivers it, and the toast and download
        // must still appear.
        database.findViewById(R.id.bt_backup_data).performClick();
        phone.back();

        assertEquals("La base de données a été archivée", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf((DownloadManager) AppDriver.app().getSystemService(Context.DOWNLOAD_SERVICE))
                .getCompletedDownloadsCount());
    }

    @Test
    public void backUpWithoutTheFilePermissionAsksForItAndCopiesNothing() throws Exception {
        choose(phone.home(), R.string.backup_data_to_archive_menu_item_title);
        DatabaseActivity database = phone.follow();
        // No permissions are granted in this test.
        AppDriver.click(database, R.id.bt_backup_data);

        // The click records a permission request with code 5999, and no 0000 backup appears in
        // Downloads.
        assertEquals(5999, shadowOf(database).getLastRequestedPermission().requestCode);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertFalse(new File(downloads, "home_tracker_backup_0000.db").exists());
    }

    @Test
    public void informationPagesOpenOnTheirTabShowingTheirPage() throws Exception {
        int[] titles = {R.string.about_us_menu_item_title, R.string.terms_and_conditions_menu_item_title,
                R.string.consultants_menu_item_title, R.string.licences_menu_item_title};
        int[] webViews = {R.id.wv_about_us_content, R.id.wv_legal_notice_content,
                R.id.wv_consultants_content, R.id.wv_licences_content};
        String[] pages = {"about", "terms_and_conditions", "consultants", "licences"};
        Activity from = phone.home();
        for (int tab = 0; tab < titles.length; tab++) {
            choose(from, titles[tab]);
            InformationActivity information = phone.follow();
            ViewPager pager = information.findViewById(R.id.information_activity_container);
            // Each row opens the same four-page pager, on the tab matching the row's position in
            // the titles array.
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(tab, pager.getCurrentItem());
            WebView page = page(information, R.id.information_activity_container, tab).findViewById(webViews[tab]);
            // Each tab's web view loads its page from the app's raw resources by file URL.
            assertEquals("file:///android_res/raw/" + pages[tab] + ".html", shadowOf(page).getLastLoadedUrl());
            if (tab == 0) {
                AppDriver.shot(information, "drawer-about");
            }
            // The next row is chosen from the information screen, so its drawer is exercised too.
            from = information;
        }
    }

    @Test
    public void informationDatabaseAndExportScreensStartedWithoutExtrasOpenOnTheirFirstPage() throws Exception {
        InformationActivity information = phone.start(new Intent(AppDriver.app(), InformationActivity.class));
        assertEquals(0, ((ViewPager) information.findViewById(R.id.information_activity_container)).getCurrentItem());
        DatabaseActivity database = phone.start(new Intent(AppDriver.app(), DatabaseActivity.class));
        assertEquals("home_tracker.db", text(page(database, R.id.database_activity_container, 0), R.id.tv_display_name));
        // No check follows: this passes only if the export screen sets up and idles without
        // throwing.
        phone.start(new Intent(AppDriver.app(), HtmlExportDataActivity.class));
    }

    @Test
    public void homeOpensTheStartScreenWhereBackAsksToExitAndYesCloses() throws Exception {
        saveRecord("First");
        choose(phone.home(), R.string.about_us_menu_item_title);
        // The home row is clicked from the about screen, and following it opens the start screen
        // again.
        choose(phone.follow(), R.string.home_menu_item_title);
        RealEstateActivity home = phone.follow();

        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.application_confirm_exit_message),
                shadowOf(exit).getMessage().toString());
        // Yes on the exit dialog finishes the home screen.
        confirm();
        assertTrue(home.isFinishing());
    }
}
