package com.syroto.hometracker.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;
import com.syroto.hometracker.light.gen.view.viewmodel.ProViewModel;
import com.syroto.hometracker.light.gen.view.viewmodel.RealEstateViewModel;
import com.welbelix.core.storage.EntityEvents;
import com.welbelix.core.tasks.Guard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Application the manifest creates: its database, its models on it, its save guard and host. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    private static SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(AppDriver.app().getDatabasePath("home_tracker.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    @Test
    public void theApplicationCreatesItsDatabaseWithEveryTable() {
        try (SQLiteDatabase db = database();
             Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                     + " AND name IN ('REAL_ESTATE','ROOM','PHOTO','PRO','CON')", null)) {
            assertEquals(5, cursor.getCount());
        }
    }

    @Test
    public void itsModelsStoreARecordAndItsChildrenUnderItInTheDatabase() {
        RealEstateViewModel details = AppDriver.app().getDetails();
        details.reload();
        details.setMainTitle("Flat");
        assertTrue(details.tryLoad());
        ProViewModel pro = AppDriver.app().getProModel();
        assertSame(details, pro.getParent());
        pro.reload();
        pro.setDescription("Quiet");
        assertTrue(pro.tryLoad());

        try (SQLiteDatabase db = database();
             Cursor cursor = db.rawQuery("SELECT REAL_ESTATE.main_title, PRO.description FROM PRO"
                     + " JOIN REAL_ESTATE ON PRO.id_real_estate = REAL_ESTATE.id", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Flat", cursor.getString(0));
            assertEquals("Quiet", cursor.getString(1));
        }
        assertSame(details, AppDriver.app().getRoom().getParent());
        assertSame(details, AppDriver.app().getConModel().getParent());
        assertSame(AppDriver.app().getRoom(), AppDriver.app().getPhotoModel().getParent());
    }

    @Test
    public void theSaveGuardIsRegisteredAndTheResumedScreenIsTheHost() {
        Guard guard = AppDriver.app().get(EntityEvents.saveKey(RealEstateActivity.class));
        assertTrue(guard.check());
        for (String title : new String[]{"One", "Two"}) {
            AppDriver.app().getDetails().reload();
            AppDriver.app().getDetails().setMainTitle(title);
            AppDriver.app().getDetails().tryLoad();
        }
        // Unpaid, a third record is refused.
        assertFalse(guard.check());

        AppDriver.acceptTerms();
        ActivityController<RealEstateActivity> home =
                Robolectric.buildActivity(RealEstateActivity.class, AppDriver.app().getStartIntent()).setup();
        home.pause();
        assertNull(AppDriver.app().getHost());
        home.resume();
        assertSame(home.get(), AppDriver.app().getHost());
    }
}
