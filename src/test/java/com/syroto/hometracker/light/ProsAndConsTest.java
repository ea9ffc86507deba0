package com.syroto.hometracker.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syroto.hometracker.light.gen.R;
import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pros and cons of a saved record: added, listed on its real-estate tab, opened, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProsAndConsTest {
    private final AppDriver phone = new AppDriver();

    /** The rows of PRO or CON as "id_real_estate|description|description_note" lines, in id order. */
    private static String rows(String table) {
        // Ordered by id, so the expected strings follow the order the entries were added; a
        // missing note reads as "null".
        return AppDriver.rows("SELECT id_real_estate, description, description_note FROM " + table + " ORDER BY id");
    }

    /** Types the description and, through the note dialog, the note; then saves with the floating button. */
    private static void type(Activity screen, String description, String note) {
        AppDriver.type(screen, R.id.input_description, description);
        // A null note skips the dialog, so the note column stays unset, as the "Quiet|null" rows
        // expect.
        if (note != null) {
            AppDriver.click(screen, R.id.bt_description_note);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.et_note)).setText(note);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the dialog's result reach the screen before the floating button saves.
            AppDriver.idle();
        }
        AppDriver.click(screen, R.id.fab);
    }

    /** Presses the record tab's add button and fills in the screen it opens. */
    private Activity add(RealEstateActivity home, int addButton, String description, String note) {
        AppDriver.click(home, addButton);
        // The screen that the add button started.
        Activity adding = phone.follow();
        type(adding, description, note);
        return adding;
    }

    /**
     * Descriptions of the list's rows in adapter order, joined by single spaces; an empty list
     * gives "".
     */
    private static String listed(Activity home, int listId) {
        ListView list = home.findViewById(listId);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.description)).getText()).append(' ');
        }
        return text.toString().trim();
    }

    /**
     * Adds two entries and one of the other kind to the record through its tab, checks the stored rows
     * and the tab's list (pictured), opens the second from the list, goes to the previous and the next,
     * edits and saves, cancels an edit and deletes the opened one.
     */
    private void walk(int addButton, int listId, String table, int otherAddButton) throws Exception {
        RealEstateActivity home = phone.savedRecord("Flat");
        long record = home.updateView().getId();
        add(home, addButton, "Bright", "south side");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        phone.back();
        add(home, addButton, "Quiet", null);
        phone.back();
        // An entry of the other kind must show up neither in this table nor in this list.
        add(home, otherAddButton, "Lift", null);
        phone.back();
        // Each row carries the record's id, which ties the entries to the saved record.
        assertEquals(record + "|Bright|south side\n" + record + "|Quiet|null\n", rows(table));
        assertEquals("Bright Quiet", listed(home, listId));
        ((ViewPager) home.findViewById(R.id.container)).setCurrentItem(1);
        View pros = home.findViewById(R.id.cv_pro_list);
        ((View) pros.getParent().getParent()).scrollTo(0, pros.getTop());
        AppDriver.shot(home, "pros-and-cons");

        ListView list = home.findViewById(listId);
        // Position 1 is "Quiet", the second entry in id order.
        list.performItemClick(null, 1, list.getAdapter().getItemId(1));
        Activity opened = phone.follow();
        assertEquals("Quiet", AppDriver.text(opened, R.id.input_description));
        assertFalse(opened.findViewById(R.id.input_description).isEnabled());
        AppDriver.click(opened, R.id.bt_previous_record);
        assertEquals("Bright", AppDriver.text(opened, R.id.input_description));
        AppDriver.click(opened, R.id.bt_next_record);
        assertEquals("Quiet", AppDriver.text(opened, R.id.input_description));

        // On an opened entry the first press turns on editing; the press inside type saves.
        AppDriver.click(opened, R.id.fab);
        type(opened, "Quiet street", null);
        // The edit changes the row in place: still two rows, "Bright" untouched.
        assertEquals(record + "|Bright|south side\n" + record + "|Quiet street|null\n", rows(table));

        AppDriver.click(opened, R.id.fab);
        AppDriver.type(opened, R.id.input_description, "Noisy");
        shadowOf(opened).clickMenuItem(R.id.cancel_data_model);
        AppDriver.idle();
        assertEquals("Quiet street", AppDriver.text(opened, R.id.input_description));
        assertFalse(opened.findViewById(R.id.input_description).isEnabled());

        // After the confirmed delete the screen shows the remaining entry, "Bright".
        shadowOf(opened).clickMenuItem(R.id.delete_data_model);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals(record + "|Bright|south side\n", rows(table));
        assertEquals("Bright", AppDriver.text(opened, R.id.input_description));
    }

    @Test
    public void aProIsAddedListedOpenedNavigatedEditedCancelledAndDeleted() throws Exception {
        walk(R.id.bt_pro_list_add, R.id.pro_list, "PRO", R.id.bt_con_list_add);
    }

    @Test
    public void aConIsAddedListedOpenedNavigatedEditedCancelledAndDeleted() throws Exception {
        walk(R.id.bt_con_list_add, R.id.con_list, "CON", R.id.bt_pro_list_add);
    }

    /** The description is not a required field, but a new entry without one has nothing to store. */
    @Test
    public void aNewProOrConWithAnEmptyDescriptionIsNotSaved() {
        RealEstateActivity home = phone.savedRecord("Flat");
        for (int addButton : new int[] {R.id.bt_pro_list_add, R.id.bt_con_list_add}) {
            // Whitespace alone counts as an empty description, even with a note.
            Activity adding = add(home, addButton, "  ", "a note alone");
            assertEquals("The data could not be saved", ShadowToast.getTextOfLatestToast());
            // After the refusal the field stays editable, so the user can still fix it.
            assertTrue(adding.findViewById(R.id.input_description).isEnabled());
            phone.back();
        }
        assertEquals("", rows("PRO") + rows("CON"));
    }
}
