/*
 * Drives the real-estate screen through a user's steps under Robolectric and checks what the
 * screen shows and what lands in the REAL_ESTATE table and its ROOM, PHOTO, PRO and CON rows.
 * Tests seed rows straight into the database with insert and record, then open the screen through
 * the shared AppDriver. They act through tap, menu, answer and open, each of which lets
 * AppDriver.idle run queued work before the next check. Results are read back from the views or
 * through count, which runs SQL via AppDriver.rows. tap and menu first assert that the target can
 * be reached, so a test fails where a real user could not press the control.
 */
package com.syroto.hometracker.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.database.DatabaseHelper;
import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;
import com.welbelix.core.text.StringIdentity;
import com.welbelix.core.view.widget.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/** Real-estate records as a user keeps them: list, open, add, edit, save, cancel, delete, navigate, the save guard. */
@RunWith(RobolectricTestRunner.class)
public class RealEstateRecordsTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own driver.
     */
    private final AppDriver phone = new AppDriver();

    /**
     * Opens a new writable connection on each call; callers close it when done, as insert and the
     * save test do.
     */
    private static SQLiteDatabase database() {
        return new DatabaseHelper(AppDriver.app()).getWritableDatabase();
    }

    /**
     * Takes alternating column names and values: ("main_title", "Villa", "net_cost", 250000) fills
     * two columns. Any Number is stored as a double and anything else is cast to String, so ids
     * for link columns are passed as strings. A value of another type fails with a
     * ClassCastException, and an odd-length list fails on the missing value. Returns the new row
     * id, or -1 when SQLiteDatabase.insert fails.
     */
    private static long insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            // int and double alike become doubles, so 250000 is stored as 250000.0.
            if (pairs[i + 1] instanceof Number) {
                values.put((String) pairs[i], ((Number) pairs[i + 1]).doubleValue());
            } else {
                values.put((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        SQLiteDatabase db = database();
        long id = db.insert(table, null, values);
        db.close();
        return id;
    }

    /**
     * Makes a minimal record holding only the title and net cost, the two values a list row shows.
     */
    private static long record(String title, double netCost) {
        return insert("REAL_ESTATE", "main_title", title, "net_cost", netCost);
    }

    /**
     * A null where counts the whole table, and args fill the ? placeholders in order. The text
     * from AppDriver.rows is trimmed before parsing so that a trailing newline does not break
     * Integer.parseInt.
     */
    private static int count(String table, String where, String... args) {
        return Integer.parseInt(AppDriver.rows("SELECT COUNT(*) FROM " + table
                + (where == null ? "" : " WHERE " + where), args).trim());
    }

    /** Taps a view the user can reach: shown and clickable. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The resource entry name, such as fab, labels each failed assertion; after the click the
        // idle lets listeners and posted work finish.
        assertTrue(activity.getResources().getResourceEntryName(id) + " is shown", view.isShown());
        assertTrue(activity.getResources().getResourceEntryName(id) + " is clickable", view.isClickable());
        view.performClick();
        AppDriver.idle();
    }

    /** Picks an item that the toolbar's menu shows. */
    private static void menu(Activity activity, int id) {
        // The menu is read from the toolbar view, and a hidden item fails the check before it is
        // triggered.
        Menu menu = ((Toolbar) activity.findViewById(R.id.tb_toolbar)).getMenu();
        assertTrue(activity.getResources().getResourceEntryName(id) + " is in the menu", menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        AppDriver.idle();
    }

    private static void answer(int button) {
        // Always answers the most recently shown AlertDialog, so the caller must open the dialog
        // just before; button is BUTTON_POSITIVE or BUTTON_NEGATIVE in these tests.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        AppDriver.idle();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.real_estate_list);
    }

    /** Taps the list row at the given position. */
    private static void open(Activity activity, int position) {
        ListView list = list(activity);
        ListAdapter adapter = list.getAdapter();
        // Builds the row view from the adapter and fires the list's item click with that
        // position's adapter id, as a real tap would; positions follow the list's title order.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        AppDriver.idle();
    }

    /**
     * The main title field tells which record the form is showing.
     */
    private static String shownTitle(Activity activity) {
        return AppDriver.text(activity, R.id.input_main_title);
    }

    @Test
    public void theListShowsTheTitleAndNetCostOfEachRecordInTitleOrder() {
        // The records go in out of title order, so seeing Appartement first proves the list sorts
        // by title and not by insert order.
        record("Villa", 250000);
        record("Appartement", 1234.5);
        RealEstateActivity home = phone.home();

        ListView list = list(home);
        assertTrue(list.isShown());
        // The no-data text is gone while the list has rows.
        assertEquals(View.GONE, home.findViewById(R.id.tv_real_estate_no_data_available).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Appartement", ((TextView) first.findViewById(R.id.tv_001)).getText().toString());
        // The net cost uses the default locale's currency format, so the expected text is built
        // the same way instead of hard-coding a symbol.
        assertEquals(NumberFormat.getCurrencyInstance().format(1234.5),
                ((TextView) first.findViewById(R.id.tv_002)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Villa", ((TextView) second.findViewById(R.id.tv_001)).getText().toString());
    }

    @Test
    public void openingARecordFromTheListShowsItsValuesReadOnly() {
        record("Appartement", 1234.5);
        insert("REAL_ESTATE", "main_title", "Villa", "net_cost", 250000, "agency", "Agence du port",
                "house_surface", 120);
        RealEstateActivity home = phone.home();

        // Position 1 is Villa because Appartement sorts first.
        open(home, 1);
        assertEquals(1, home.updateView().getViewMode());
        assertEquals("Villa", shownTitle(home));
        assertEquals("Agence du port", AppDriver.text(home, R.id.input_agency));
        // Number fields are compared as doubles because their shown text, such as 250000.0, may
        // differ from the typed form.
        assertEquals(250000.0, Double.parseDouble(AppDriver.text(home, R.id.input_net_cost)), 0);
        assertEquals(120.0, Double.parseDouble(AppDriver.text(home, R.id.input_house_surface)), 0);
        // Every field shown is disabled after opening, so the record cannot be changed until
        // editing starts.
        for (int id : new int[] {R.id.input_main_title, R.id.input_house_surface, R.id.input_net_cost, R.id.input_agency}) {
            assertFalse(home.findViewById(id).isEnabled());
        }
    }

    @Test
    public void theFloatingButtonOnTheListAddsABlankRecordInEditMode() {
        record("Villa", 250000);
        RealEstateActivity home = phone.home();

        // On the list the floating button adds a record instead of saving one.
        tap(home, R.id.fab);
        assertEquals(1, home.updateView().getViewMode());
        // A new record has no id until it is saved, and it is marked loaded so its fields are
        // editable.
        assertNull(home.updateView().getId());
        assertTrue(home.updateView().isStateLoaded());
        for (int id : new int[] {R.id.input_main_title, R.id.input_house_surface, R.id.input_net_cost, R.id.input_agency}) {
            assertEquals("", AppDriver.text(home, id));
            assertTrue(home.findViewById(id).isEnabled());
        }
        // Opening the blank form writes nothing: the seeded row is still the only one.
        assertEquals(1, count("REAL_ESTATE", null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h1700dp")
    public void everyFieldTypedIntoTheFourTabsIsStoredInItsColumnAndShowsAgainWhenReopened() throws Exception {
        RealEstateActivity home = phone.home();
        // A LinkedHashMap keeps the typing order, and the same order drives both checks below.
        Map<Integer, String> typed = new LinkedHashMap<>();
        typed.put(R.id.input_main_title, "Maison du lac");
        typed.put(R.id.input_text_from_internet, "Belle maison au bord du lac");
        typed.put(R.id.input_house_surface, "120.5");
        typed.put(R.id.input_ground_surface, "800");
        typed.put(R.id.input_description, "Quatre chambres");
        typed.put(R.id.input_localisation_longitude, "6.15");
        typed.put(R.id.input_localisation_latitude, "46.2");
        typed.put(R.id.input_address, "1 rue du Lac, Annecy");
        typed.put(R.id.input_net_cost, "350000");
        typed.put(R.id.input_agency_cost, "12000");
        typed.put(R.id.input_notary_fees, "25000");
        typed.put(R.id.input_housing_taxes, "900");
        typed.put(R.id.input_property_taxes, "1100");
        typed.put(R.id.input_charges, "150");
        typed.put(R.id.input_cost_comment, "Prix ferme");
        typed.put(R.id.input_agency, "Agence du port");
        typed.put(R.id.input_contact, "Mme Martin");
        typed.put(R.id.input_phone, "0450000001");
        typed.put(R.id.input_mobile, "0600000002");
        typed.put(R.id.input_mail, "martin@agence.fr");
        typed.put(R.id.input_web_site, "www.agence.fr");
        typed.put(R.id.input_agency_address, "2 quai du Port, Annecy");
        for (Map.Entry<Integer, String> field : typed.entrySet()) {
            AppDriver.type(home, field.getKey(), field.getValue());
        }
        // In editing the same floating button saves, as the success toast shows.
        tap(home, R.id.fab);
        assertEquals(home.getString(R.string.save_model_performed_ok), ShadowToast.getTextOfLatestToast());

        SQLiteDatabase db = database();
        Cursor row = db.rawQuery("SELECT * FROM REAL_ESTATE", null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        for (Map.Entry<Integer, String> field : typed.entrySet()) {
            // The column is the view id's name without its input_ prefix: input_house_surface maps
            // to house_surface.
            String column = home.getResources().getResourceEntryName(field.getKey()).substring("input_".length());
            String stored = row.getString(row.getColumnIndexOrThrow(column));
            // Float columns are compared as numbers, so a typed 800 matches a stored 800.0.
            if (row.getType(row.getColumnIndexOrThrow(column)) == Cursor.FIELD_TYPE_FLOAT) {
                assertEquals(column, Double.parseDouble(field.getValue()), Double.parseDouble(stored), 1e-9);
            } else {
                assertEquals(column, field.getValue(), stored);
            }
        }
        row.close();
        db.close();

        // Back returns to the list, where the one saved record sits at position 0.
        home.onBackPressed();
        AppDriver.idle();
        AppDriver.shot(home, "real-estate-list");
        open(home, 0);
        for (Map.Entry<Integer, String> field : typed.entrySet()) {
            String shown = AppDriver.text(home, field.getKey());
            String name = home.getResources().getResourceEntryName(field.getKey());
            // Text made only of digits and dots is compared as a number, such as a shown 800.0
            // against the typed 800; phone numbers take this branch too and still match, since
            // both sides parse to the same double.
            if (shown.matches("[0-9.]+")) {
                assertEquals(name, Double.parseDouble(field.getValue()), Double.parseDouble(shown), 1e-9);
            } else {
                assertEquals(name, field.getValue(), shown);
            }
        }
        CustomViewPager pager = (CustomViewPager) home.findViewById(R.id.container);
        String[] tabs = {"selection", "real-estate", "cost", "contact"};
        // Each of the four tab pages is brought up in turn and a screenshot is taken of it.
        for (int tab = 0; tab < tabs.length; tab++) {
            pager.setCurrentItem(tab);
            AppDriver.shot(home, "real-estate-tab-" + tabs[tab]);
        }
    }

    @Test
    public void aSaveIsRefusedAndTheFieldsErrorShowsForAnEmptyTitleANonNumericSurfaceCostOrLatitudeOrAMalformedMail() {
        RealEstateActivity home = phone.home();
        String required = home.getString(R.string.field_data_is_required);
        String notValid = home.getString(R.string.field_data_is_not_valid);
        // Each row gives the field to spoil, the bad value, the error button expected to show for
        // it, and the message that button toasts.
        Object[][] cases = {
                {R.id.input_main_title, "", R.id.bt_main_title_error, required},
                {R.id.input_house_surface, "grand", R.id.bt_house_surface_error, notValid},
                {R.id.input_localisation_latitude, "nord", R.id.bt_localisation_error, notValid},
                {R.id.input_net_cost, "cher", R.id.bt_net_cost_error, notValid},
                {R.id.input_mail, "martin-at-agence", R.id.bt_mail_error, notValid},
        };
        for (Object[] refused : cases) {
            // All five checked fields are reset to valid values on every pass, so only the row's
            // own field is invalid; the second pass, for example, keeps the title Maison and types
            // grand as the surface.
            AppDriver.type(home, R.id.input_main_title, "Maison");
            AppDriver.type(home, R.id.input_house_surface, "120");
            AppDriver.type(home, R.id.input_localisation_latitude, "46.2");
            AppDriver.type(home, R.id.input_net_cost, "350000");
            AppDriver.type(home, R.id.input_mail, "martin@agence.fr");
            AppDriver.type(home, (Integer) refused[0], (String) refused[1]);
            tap(home, R.id.fab);

            // No row is written and the form stays in its loaded editing state.
            assertEquals(0, count("REAL_ESTATE", null));
            assertTrue(home.updateView().isStateLoaded());
            // Rows are matched by identity, so only the refused field's error button is visible
            // and the other four are gone.
            for (Object[] other : cases) {
                assertEquals(other == refused ? View.VISIBLE : View.GONE,
                        home.findViewById((Integer) other[2]).getVisibility());
            }
            // Tapping the visible error button toasts the reason: required for the empty title,
            // not valid for the other four.
            tap(home, (Integer) refused[2]);
            assertEquals(refused[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cancellingEditsBringsBackTheStoredValues() {
        record("Villa", 250000);
        RealEstateActivity home = phone.home();
        open(home, 0);

        // On an opened record the floating button switches the form into editing.
        tap(home, R.id.fab);
        AppDriver.type(home, R.id.input_main_title, "Chalet");
        AppDriver.type(home, R.id.input_net_cost, "1");
        menu(home, R.id.cancel_data_model);

        // Cancel leaves the editing state and shows the stored values again, and the table still
        // holds the original title and cost.
        assertFalse(home.updateView().isStateLoaded());
        assertEquals("Villa", shownTitle(home));
        assertEquals(250000.0, Double.parseDouble(AppDriver.text(home, R.id.input_net_cost)), 0);
        assertEquals(1, count("REAL_ESTATE", "main_title=? AND net_cost=?", "Villa", "250000"));
    }

    /**
     * Opens the stored Villa, types Chalet as its title, presses Back and gives the save dialog the
     * answer; the list shows again, with the record's step popped and home still open.
     */
    private static void renameVillaAndAnswerOnBack(RealEstateActivity home, int which) {
        open(home, 0);
        assertEquals("Villa", shownTitle(home));
        tap(home, R.id.fab);
        AppDriver.type(home, R.id.input_main_title, "Chalet");
        home.onBackPressed();
        AppDriver.idle();
        answer(which);
        // Whichever answer is given, the screen is back on the list, no fragment is left on the
        // back stack and the activity keeps running.
        assertEquals(0, home.updateView().getViewMode());
        assertTrue(list(home).isShown());
        assertFalse(home.isFinishing());
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backWhileEditingAsksWhetherToSaveAndEachAnswerDoesWhatItSays() {
        record("Villa", 250000);
        RealEstateActivity home = phone.home();

        // The negative answer drops the rename, so Villa is still stored and the second call can
        // open it again.
        renameVillaAndAnswerOnBack(home, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, count("REAL_ESTATE", "main_title=?", "Villa"));

        // The positive answer saves the rename before the list returns, and the list's first row
        // then shows the new title.
        renameVillaAndAnswerOnBack(home, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("REAL_ESTATE", "main_title=?", "Chalet"));
        assertEquals(0, count("REAL_ESTATE", "main_title=?", "Villa"));
        assertEquals("Chalet", ((TextView) list(home).getAdapter().getView(0, null, list(home))
                .findViewById(R.id.tv_001)).getText().toString());
    }

    @Test
    public void deletingTheCurrentRecordAfterConfirmingRemovesItsRoomsProsAndConsAndShowsANeighbour() {
        // Alpha, Beta and Gamma sort in insert order, so position 1 opens Beta.
        record("Alpha", 1);
        long beta = record("Beta", 2);
        long gamma = record("Gamma", 3);
        // Beta gets a room with a photo, one pro and one con; Gamma gets a room that must survive
        // the delete.
        long room = insert("ROOM", "id_real_estate", String.valueOf(beta), "main_title", "Salon");
        insert("PHOTO", "id_room", String.valueOf(room), "description", "Vue");
        insert("PRO", "id_real_estate", String.valueOf(beta), "description", "Calme");
        insert("CON", "id_real_estate", String.valueOf(beta), "description", "Loin");
        insert("ROOM", "id_real_estate", String.valueOf(gamma), "main_title", "Cuisine");
        RealEstateActivity home = phone.home();
        open(home, 1);
        assertEquals("Beta", shownTitle(home));

        menu(home, R.id.delete_data_model);
        // Declining the confirmation keeps all three records and leaves Beta open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, count("REAL_ESTATE", null));
        assertEquals("Beta", shownTitle(home));
        menu(home, R.id.delete_data_model);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Confirming removes Beta together with its room, that room's photo, and Beta's pro and
        // con, while Gamma's room stays.
        assertEquals(0, count("REAL_ESTATE", "id=?", String.valueOf(beta)));
        assertEquals(0, count("ROOM", "id_real_estate=?", String.valueOf(beta)));
        assertEquals(0, count("PHOTO", null));
        assertEquals(0, count("PRO", null));
        assertEquals(0, count("CON", null));
        assertEquals(2, count("REAL_ESTATE", null));
        assertEquals(1, count("ROOM", "id_real_estate=?", String.valueOf(gamma)));
        // The form moves to Gamma, the record after Beta in title order, and the view's id follows
        // it.
        assertEquals("Gamma", shownTitle(home));
        assertEquals(Long.valueOf(gamma), home.updateView().getId());
    }

    @Test
    public void deletingAllFromTheListsMenuAfterConfirmingLeavesTheNoDataText() {
        record("Alpha", 1);
        record("Beta", 2);
        RealEstateActivity home = phone.home();

        // On the list the same delete item removes every record, and the confirmation message
        // gives their count.
        menu(home, R.id.delete_data_model);
        assertEquals("Delete all 2 records?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);

        // With no rows left the list is hidden, the no-data text shows and the view mode is back
        // to 0.
        assertEquals(0, count("REAL_ESTATE", null));
        assertEquals(0, home.updateView().getViewMode());
        assertTrue(home.findViewById(R.id.tv_real_estate_no_data_available).isShown());
        assertFalse(list(home).isShown());
    }

    @Test
    public void theNavigationToolbarGoesToTheFirstPreviousNextAndLastRecordInTitleOrder() {
        // Inserted out of title order; the navigation buttons follow the title order Alpha, Beta,
        // Gamma.
        record("Gamma", 3);
        record("Alpha", 1);
        record("Beta", 2);
        RealEstateActivity home = phone.home();
        open(home, 0);
        assertEquals("Alpha", shownTitle(home));
        // At the first record the previous and first buttons are not clickable, and at the last
        // record the next and last buttons are not.
        assertFalse(home.findViewById(R.id.bt_previous_record).isClickable());
        assertFalse(home.findViewById(R.id.bt_first_record).isClickable());

        tap(home, R.id.bt_next_record);
        assertEquals("Beta", shownTitle(home));
        tap(home, R.id.bt_last_record);
        assertEquals("Gamma", shownTitle(home));
        assertFalse(home.findViewById(R.id.bt_next_record).isClickable());
        assertFalse(home.findViewById(R.id.bt_last_record).isClickable());
        tap(home, R.id.bt_previous_record);
        assertEquals("Beta", shownTitle(home));
        tap(home, R.id.bt_first_record);
        assertEquals("Alpha", shownTitle(home));
    }

    private static void swipe(CustomViewPager pager, float fromX, float toX) {
        // Sends one drag along the pager's vertical middle as a down, two moves and an up within
        // 120 ms, then idles so the pager can settle.
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // The move to the midpoint gives the pager a position partway through the drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, toX, y, 0));
        AppDriver.idle();
    }

    @Test
    public void aSwipePastTheFirstOrLastTabGoesToThePreviousOrNextRecord() {
        record("Gamma", 3);
        record("Alpha", 1);
        record("Beta", 2);
        RealEstateActivity home = phone.home();
        // Starts on Beta, the middle record, so that both neighbours exist.
        open(home, 1);
        assertEquals("Beta", shownTitle(home));
        CustomViewPager pager = (CustomViewPager) home.findViewById(R.id.container);
        float width = pager.getWidth();

        // An opened record starts on the first tab, index 0.
        assertEquals(0, pager.getCurrentItem());
        // A left-to-right drag on the first tab has no page before it, so the screen goes to the
        // previous record, Alpha.
        swipe(pager, width * 0.2f, width * 0.8f);
        assertEquals("Alpha", shownTitle(home));

        // After a jump to the last tab, index 3, a right-to-left drag goes to the next record;
        // from Alpha that is Beta.
        pager.setCurrentItem(3);
        AppDriver.idle();
        swipe(pager, width * 0.8f, width * 0.2f);
        assertEquals("Beta", shownTitle(home));
    }

    @Test
    public void twoRecordsSaveAndAThirdIsRefusedUntilTheNoLimitProductIsOwned() {
        RealEstateActivity home = phone.home();
        // Un and Deux both save, and new_data_model from the menu starts each further blank
        // record.
        AppDriver.type(home, R.id.input_main_title, "Un");
        tap(home, R.id.fab);
        menu(home, R.id.new_data_model);
        AppDriver.type(home, R.id.input_main_title, "Deux");
        tap(home, R.id.fab);
        assertEquals(2, count("REAL_ESTATE", null));

        menu(home, R.id.new_data_model);
        AppDriver.type(home, R.id.input_main_title, "Trois");
        // The toast is reset so that the null check below sees only what this tap shows.
        ShadowToast.reset();
        tap(home, R.id.fab);
        // The third save writes nothing and shows no toast, the form stays in editing, and a
        // purchase of the no-limit product has started.
        assertEquals(2, count("REAL_ESTATE", null));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(home.updateView().isStateLoaded());
        // The product id is whatever StringIdentity.identity returns for this name, the same value
        // passed to the billing processor.
        String noLimit = StringIdentity.identity("com.syroto.hometracker.light.record.no.limit");
        assertTrue(BillingProcessor.purchaseStartedForTest(noLimit));

        // Granting the product finishes the pending save without another tap: Trois is stored and
        // the count reaches three.
        BillingProcessor.grantForTest(noLimit, true);
        AppDriver.idle();
        assertEquals(1, count("REAL_ESTATE", "main_title=?", "Trois"));
        assertEquals(3, count("REAL_ESTATE", null));
    }
}
