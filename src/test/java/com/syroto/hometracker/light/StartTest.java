package com.syroto.hometracker.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syroto.hometracker.light.gen.view.activity.RealEstateActivity;
import com.syroto.hometracker.light.gen.view.activity.SplashScreenActivity;
import com.welbelix.core.R;
import com.welbelix.core.view.activity.TermsAndConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, as a phone runs it: launcher, splash, terms, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppDriver phone = new AppDriver();

    /** Starts the launcher activity of the manifest, the splash. */
    private void launch() {
        Intent launcher = AppDriver.app().getPackageManager()
                .getLaunchIntentForPackage(AppDriver.app().getPackageName());
        assertTrue(phone.start(launcher) instanceof SplashScreenActivity);
    }

    /** Launches the app and waits out the splash timer. */
    private Activity launchPastSplash() throws Exception {
        launch();
        Thread.sleep(3500);
        return phone.follow();
    }

    private static boolean accepted() {
        return AppDriver.app().getSharedPreferences("terms_and_conditions", 0)
                .getBoolean("terms_and_conditions_accepted", false);
    }

    @Test
    public void firstStartShowsTheTermsAndTickingThemOpensABlankRecordToEdit() throws Exception {
        Activity terms = launchPastSplash();
        assertTrue(terms instanceof TermsAndConditionsActivity);

        AppDriver.click(terms, R.id.cb_accept_terms_and_conditions);
        assertTrue(accepted());
        RealEstateActivity home = phone.follow();
        assertTrue(home.updateView().isStateLoaded());
        assertNull(home.updateView().getId());
        assertEquals(0, AppDriver.app().getDetails().fetchItems().size());
    }

    @Test
    public void aLaterStartGoesFromTheSplashStraightHome() throws Exception {
        AppDriver.acceptTerms();
        assertTrue(launchPastSplash() instanceof RealEstateActivity);
    }

    @Test
    public void backDuringTheSplashLeavesTheAppClosed() throws Exception {
        launch();
        phone.back();
        Thread.sleep(3500);
        assertNull(phone.follow());
    }

    @Test
    public void leavingTheBoxUntickedKeepsTheTermsScreen() throws Exception {
        Activity terms = launchPastSplash();
        AppDriver.click(terms, R.id.cb_accept_terms_and_conditions);
        AppDriver.click(terms, R.id.cb_accept_terms_and_conditions);
        assertFalse(accepted());
        // The most recent start comes first.
        Intent last = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(TermsAndConditionsActivity.class.getName(), last.getComponent().getClassName());
    }
}
