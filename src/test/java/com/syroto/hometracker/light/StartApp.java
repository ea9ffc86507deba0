package com.syroto.hometracker.light;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.welbelix.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric plays the phone. The manifest's Application is created, the launcher
 * activity starts, its timer runs, and each activity the app starts is followed; the user ticks
 * the terms box when the terms screen shows. A picture of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver phone = new AppDriver();
        Intent launcher = AppDriver.app().getPackageManager()
                .getLaunchIntentForPackage(AppDriver.app().getPackageName());
        Activity screen = phone.start(launcher);
        int step = 0;
        while (screen != null && step < 5) {
            String name = (++step) + "-" + screen.getClass().getSimpleName();
            AppDriver.shot(screen, name);
            System.out.println("Reached screen " + name);
            CheckBox accept = screen.findViewById(R.id.cb_accept_terms_and_conditions);
            if (accept != null) {
                accept.performClick();
            } else if (step == 1) {
                // The splash screen opens the next one after its three-second timer.
                Thread.sleep(3500);
            }
            screen = phone.follow();
        }
        assertNotNull(AppDriver.app().getDetails());
    }
}
