/*
 * Drives the application's five models directly: it saves a real-estate record, a room, a photo, a
 * pro and a con, then reads the database file through one join to check that each was stored and
 * linked to the one saved before it. It then builds the start screen and checks that the
 * application's host follows that activity's pause and resume.
 */
package com.syroto.hometracker.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Application the manifest creates: its database, its models on it, and its host. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void itsModelsStoreARecordAndItsChildrenInItsDatabaseAndTheResumedScreenIsItsHost() {
        HomeTrackerApplication app = AppDriver.app();
        // Each model needs createNew before its setters, and trySave must answer true. The join
        // returns the single expected row only if the room, pro and con carry the id of the record
        // just saved and the photo carries the room's id.
        app.getDetails().createNew();
        app.getDetails().setMainTitle("Flat");
        assertTrue(app.getDetails().trySave());
        app.getRoom().createNew();
        app.getRoom().setMainTitle("Kitchen");
        assertTrue(app.getRoom().trySave());
        app.getPhotoModel().createNew();
        app.getPhotoModel().setDescription("Sink");
        assertTrue(app.getPhotoModel().trySave());
        app.getProModel().createNew();
        app.getProModel().setDescription("Quiet");
        assertTrue(app.getProModel().trySave());
        app.getConModel().createNew();
        app.getConModel().setDescription("Dark");
        assertTrue(app.getConModel().trySave());
        assertEquals("Flat|Kitchen|Sink|Quiet|Dark\n", AppDriver.rows("SELECT REAL_ESTATE.main_title,"
                + " ROOM.main_title, PHOTO.description, PRO.description, CON.description FROM REAL_ESTATE"
                + " JOIN ROOM ON ROOM.id_real_estate = REAL_ESTATE.id JOIN PHOTO ON PHOTO.id_room = ROOM.id"
                + " JOIN PRO ON PRO.id_real_estate = REAL_ESTATE.id JOIN CON ON CON.id_real_estate = REAL_ESTATE.id"));

        // Terms are accepted first so that the start intent opens the record screen, as
        // AppDriver.home does.
        AppDriver.acceptTerms();
        ActivityController<RealEstateActivity> home =
                Robolectric.buildActivity(RealEstateActivity.class, app.getStartIntent()).setup();
        // Pausing after setup has resumed it shows the host is cleared on pause and not just left
        // over from setup. The resume then shows it is set again to that very activity.
        home.pause();
        assertNull(app.getHost());
        home.resume();
        assertSame(home.get(), app.getHost());
    }
}
