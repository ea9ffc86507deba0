package com.syroto.hometracker.light.gen.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welbelix.core.R;
import com.welbelix.core.navigation.StartIntentSource;

/**
 * Shows the splash layout for about three seconds, then opens the start intent supplied by the
 * application.
 */
public class SplashScreenActivity extends AppCompatActivity {
  private void startSplashTimer() {
    // Waits on a background thread so the UI thread is not blocked.
    Thread thread = new Thread() {
      @Override
      public void run() {
        try {
          sleep(3000);
        } catch (InterruptedException exception) {
          exception.printStackTrace();
        } finally {
          // Runs even when the sleep is interrupted, so the next screen still opens early.
          launchMainActivity();
        }
      }
    };

    thread.start();
  }

  private void launchMainActivity() {
    // If the application supplies no start intent, nothing is launched and the splash stays until
    // paused. A splash that was left (finished on pause) launches nothing.
    if (!isFinishing() && getApplication() instanceof StartIntentSource) {
      startActivity(((StartIntentSource) getApplication()).getStartIntent());
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splash_screen);
    startSplashTimer();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Finishing on pause keeps the splash out of the back stack once the next activity covers it.
    finish();
  }
}
