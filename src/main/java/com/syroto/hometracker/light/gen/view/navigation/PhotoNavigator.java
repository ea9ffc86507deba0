/*
 * Opens PhotoActivity for a tapped photo. onResult acts only on a Long id and a non-null context:
 * it puts the value 2 under start_action and the id under view_model_id, then starts the activity.
 * Any other event is ignored.
 */
package com.syroto.hometracker.light.gen.view.navigation;

import android.content.Context;
import android.content.Intent;

import com.welbelix.core.view.callback.ResultCallback;
import com.syroto.hometracker.light.gen.view.activity.PhotoActivity;

public class PhotoNavigator implements ResultCallback {
  private Context context = null;

  public PhotoNavigator(Context context) {
    this.context = context;
  }

  @Override
  public void onResult(Object event) {
    if (event instanceof Long && context != null) {
      Intent intent = new Intent(context, PhotoActivity.class);

      intent.putExtra("start_action", 2);
      intent.putExtra("view_model_id", (Long) event);

      context.startActivity(intent);
    }
  }
}
